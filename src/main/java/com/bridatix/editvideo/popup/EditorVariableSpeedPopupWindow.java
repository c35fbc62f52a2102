/*
 * Builds a speed menu popup over an LSOEditPlayer. Confirm and close both dismiss it. Each option
 * row opens a new EditorVariableSpeedAdjustPopupWindow, set to type 1 at 120 dp tall or type 2 at
 * 150 dp tall, and passes the host activity's getRvVideoOperate view to setBottomPopup. For type 2
 * a curve listener is added: tapping a curve refreshes that adapter item, and editing a curve at
 * position 2 or above opens an EditorVarSpeedCurveEditPopupWindow that gets the position and the
 * player. Both option rows cast the activity to EditorVideoEditorDemoActivity, so the popup must
 * be hosted there.
 */
package com.bridatix.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridatix.common.base.EditorBasePopupWindow;
import com.bridatix.common.util.EditorMeasureUtil;
import com.bridatix.editvideo.EditorVideoEditorDemoActivity;
import com.bridatix.editvideo.R;
import com.bridatix.editvideo.adapter.EditorVariableSpeedCurveAdapter;
import com.lansosdk.box.videoEditor.LSOEditPlayer;

public class EditorVariableSpeedPopupWindow extends EditorBasePopupWindow {

    public ImageView    ivConfirm;
    public ImageView    ivClose;
    public LinearLayout variableSpeedNormal;
    public LinearLayout variableSpeedCurve;

    /**
     * Holds the curve edit popup opened most recently; each edit click replaces it with a new
     * instance.
     */
    public EditorVarSpeedCurveEditPopupWindow varSpeedCurveEditPopupWindow;

    /**
     * The player passed to the constructor; this class only hands it on to each curve edit popup.
     */
    LSOEditPlayer mCompositionView;





    /**
     * The layout must contain the four ids read in initView, because listeners are attached to the
     * found views straight away.
     */
    public EditorVariableSpeedPopupWindow(View contentView, int width, int height, Activity context, LSOEditPlayer composition) {
        super(contentView, width, height,context);
        this.mCompositionView = composition;
        initView(contentView);
    }

    private void initView(View contentView) {
        ivConfirm = (ImageView) contentView.findViewById(R.id.variable_speed_iv_confirm);
        ivClose = (ImageView) contentView.findViewById(R.id.variable_speed_iv_close);
        variableSpeedNormal = (LinearLayout) contentView.findViewById(R.id.variable_speed_normal);
        variableSpeedCurve = (LinearLayout) contentView.findViewById(R.id.variable_speed_curve);
        ivConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        variableSpeedNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new adjust popup is built on every click; dip2px turns the 120 dp height into
                // pixels for the screen density.
                EditorVariableSpeedAdjustPopupWindow varSpeedWin = new EditorVariableSpeedAdjustPopupWindow(activity.getLayoutInflater().inflate(R.layout.editor_popupwindow_variable_speed_adjust,null),
                        ViewGroup.LayoutParams.MATCH_PARENT, EditorMeasureUtil.dip2px(activity, 120),activity);
                varSpeedWin.cancelEnable(true);
                varSpeedWin.setType(1);
                varSpeedWin.setBottomPopup(((EditorVideoEditorDemoActivity) activity).getRvVideoOperate());
            }
        });
        variableSpeedCurve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditorVariableSpeedAdjustPopupWindow varSpeedWin = new EditorVariableSpeedAdjustPopupWindow(activity.getLayoutInflater().inflate(R.layout.editor_popupwindow_variable_speed_adjust, null),
                        ViewGroup.LayoutParams.MATCH_PARENT, EditorMeasureUtil.dip2px(activity, 150), activity);
                varSpeedWin.cancelEnable(true);
                varSpeedWin.setType(2);
                varSpeedWin.setBottomPopup(((EditorVideoEditorDemoActivity) activity).getRvVideoOperate());
                // The listener is registered on the adjust window just built, so curve taps
                // refresh that window's own adapter; varSpeedWin is final so the inner class can
                // read it.
                varSpeedWin.setOnClickCurveSpeedListener(new EditorVariableSpeedCurveAdapter.OnClickCurveSpeedListener() {
                    @Override
                    public void onClickCurve(int position) {
                        varSpeedWin.variableSpeedCurveAdapter.refreshItem(position);
                    }

                    @Override
                    public void onClickCurveEdit(final int position) {
                        // Positions 0 and 1 open no editor; from position 2 up a new edit popup is
                        // inflated for that curve.
                        if (position < 2) {
                        } else {
                            View contentView = activity.getLayoutInflater().inflate(R.layout.editor_popupwindow_var_speed_curve_edit, null);
                            varSpeedCurveEditPopupWindow = new EditorVarSpeedCurveEditPopupWindow(contentView,
                                    ViewGroup.LayoutParams.MATCH_PARENT, EditorMeasureUtil.dip2px(activity, 280), activity, position, mCompositionView);
                            // The edit popup uses the same operation view the adjust popups pass
                            // to setBottomPopup.
                            varSpeedCurveEditPopupWindow.loadAndShow(((EditorVideoEditorDemoActivity) activity).getRvVideoOperate());
                            varSpeedCurveEditPopupWindow.cancelEnable(false);
                        }
                    }
                });
            }
        });
    }
}
