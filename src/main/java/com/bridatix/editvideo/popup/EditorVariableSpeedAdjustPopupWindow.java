/*
 * Shows a speed popup in one of two modes picked by setType: type 1 shows a seek bar that sets a
 * uniform speed through the presenter, any other type shows a horizontal list of curve presets.
 * Each show in seek-bar mode reads the current layer's speed into speed, the seek bar applies each
 * new value as soon as a drag ends, and the close button writes the saved speed back, so close
 * undoes seek-bar changes while confirm keeps them.
 */
package com.bridatix.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.base.EditorBasePopupWindow;
import com.bridatix.common.bean.EditorClipBean;
import com.bridatix.common.bean.EditorMenuBean;
import com.bridatix.common.view.EditorCustomSeekBar;
import com.bridatix.editvideo.EditorVideoEditorDemoActivity;
import com.bridatix.editvideo.R;
import com.bridatix.editvideo.adapter.EditorVariableSpeedCurveAdapter;

import java.util.ArrayList;
import java.util.List;

//自定义弹窗，点击显示的弹窗
public class EditorVariableSpeedAdjustPopupWindow extends EditorBasePopupWindow {
    public EditorVariableSpeedAdjustPopupWindow(View layout, int w, int h, Activity context) {
        super(layout, w, h, context);
        // initData has to run before the adapter is built, because the adapter receives the curves
        // list it fills.
        initData();

        seekBar = layout.findViewById(R.id.seek_bar_speed);
        // Starts at 1 until setBottomPopup loads the layer's actual speed.
        seekBar.setProgressValue(1);
        recyclerView = layout.findViewById(R.id.variable_speed_curve_recycle);
        confirm = layout.findViewById(R.id.variable_speed_normal_iv_confirm);
        close = layout.findViewById(R.id.variable_speed_normal_iv_close);
        variableSpeedCurveAdapter = new EditorVariableSpeedCurveAdapter(curves, context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(variableSpeedCurveAdapter);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In seek-bar mode, close restores the speed captured when the popup was shown,
                // dropping any value applied while dragging.
                if (type == 1) {
                    ((EditorVideoEditorDemoActivity) context).getPresenter().setVideoSpeed(speed);
                }
                dismiss();
            }
        });
        seekBar.setOnProgressListener(new EditorCustomSeekBar.OnProgressListener() {
            @Override
            public void onProgressChange(float progress) {

            }

            @Override
            public void onChangeEnd(float progress) {
                ((EditorVideoEditorDemoActivity) context).getPresenter().setVideoSpeed(progress);
                // Speed is applied only when a drag ends, not on every progress change; hasChange
                // records that at least one value was applied.
                if (!hasChange) {
                    hasChange = true;
                }
            }

            @Override
            public void onChangeStart(float progress) {

            }
        });

    }

    private EditorCustomSeekBar seekBar;
    /**
     * Layer speed captured when the popup is shown; close restores it.
     */
    private float speed;
    private boolean hasChange = false;
    private String[] title;
    /**
     * 1 selects seek-bar mode; setType switches it.
     */
    private int type = 1;
    private List<EditorClipBean> curves = new ArrayList<>();
    public EditorVariableSpeedCurveAdapter variableSpeedCurveAdapter;
    private RecyclerView recyclerView;
    private ImageView confirm;
    private ImageView close;

    /**
     * Forwards the listener to the adapter, which exists from the constructor on.
     */
    public void setOnClickCurveSpeedListener(EditorVariableSpeedCurveAdapter.OnClickCurveSpeedListener onClickCurveSpeedListener) {
        this.onClickCurveSpeedListener = onClickCurveSpeedListener;
        variableSpeedCurveAdapter.setOnClickCurveSpeedListener(onClickCurveSpeedListener);
    }

    private EditorVariableSpeedCurveAdapter.OnClickCurveSpeedListener onClickCurveSpeedListener;


    /**
     * Only seek-bar mode syncs the bar with the current layer's speed on each show.
     */
    @Override
    public void setBottomPopup(View view) {
        super.setBottomPopup(view);
        if (type == 1) {
            float currentSpeed = ((EditorVideoEditorDemoActivity) activity).getPresenter().getCurrentLayer().getVideoSpeed();
            speed = currentSpeed;
            seekBar.setProgressValue(currentSpeed);
        }
    }

    /**
     * Should come before showing, since setBottomPopup checks type to decide whether to load the
     * current speed.
     */
    public void setType(int type) {
        this.type = type;
        if (this.type == 1) {
            seekBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            seekBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds seven presets pairing a curve icon with titles 0 to 6 of the string array, so that
     * array needs at least seven entries.
     */
    private void initData() {
        title = activity.getResources().getStringArray(R.array.curve_variable_speed_title);

        curves.add(new EditorClipBean(new EditorMenuBean(R.drawable.editor_ic_var_speed_none, title[0]), false));
        curves.add(new EditorClipBean(new EditorMenuBean(R.drawable.editor_ic_var_speed_curve1, title[1]), false));
        curves.add(new EditorClipBean(new EditorMenuBean(R.drawable.editor_ic_var_speed_curve2, title[2]), false));
        curves.add(new EditorClipBean(new EditorMenuBean(R.drawable.editor_ic_var_speed_curve3, title[3]), false));
        curves.add(new EditorClipBean(new EditorMenuBean(R.drawable.editor_ic_var_speed_curve4, title[4]), false));
        curves.add(new EditorClipBean(new EditorMenuBean(R.drawable.editor_ic_var_speed_curve5, title[5]), false));
        curves.add(new EditorClipBean(new EditorMenuBean(R.drawable.editor_ic_var_speed_curve6, title[6]), false));
    }
}
