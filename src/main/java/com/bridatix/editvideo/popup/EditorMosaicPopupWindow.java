/*
 * Drives four mosaic slots and a strength seek bar, and reports the user's choices through
 * OnMosaicClickListener. Tapping a slot clears any earlier selection, asks the listener to create
 * or select the mosaic for that slot's view id, and highlights the slot. The seek bar stays hidden
 * until setProgress is called; while a slot is selected, each move of the bar reports a level
 * equal to progress divided by 100. The caller keeps the mosaic map and passes it back through
 * onMosaicCountChange to draw solid or dashed slot borders. The caller also calls delete when the
 * selected mosaic is removed.
 */
package com.bridatix.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridatix.common.base.EditorBasePopupWindow;
import com.bridatix.common.view.EditorCustomSeekBar;
import com.bridatix.editvideo.R;
import com.lansosdk.box.videoEditor.LSOMosaicRect;

import java.util.Map;

public class EditorMosaicPopupWindow extends EditorBasePopupWindow implements View.OnClickListener {
    private View contentView;
    private TextView tvMosaic1;
    private TextView tvMosaic2;
    private TextView tvMosaic3;
    private TextView tvMosaic4;
    private ImageView iv_confirm;
    private ImageView iv_close;
    private EditorCustomSeekBar seekBarMosaic;
    private OnMosaicClickListener onMosaicClickListener;
    /**
     * View id of the selected slot, or 0 when none is selected; the seek bar reports nothing while
     * this is 0.
     */
    private int mSelectId = 0;

    public EditorMosaicPopupWindow(View contentView, int w, int h, Activity activity) {
        super(contentView, w, h, activity);
        this.contentView = contentView;
        tvMosaic1 = contentView.findViewById(R.id.tv_mosaic1);
        tvMosaic2 = contentView.findViewById(R.id.tv_mosaic2);
        tvMosaic3 = contentView.findViewById(R.id.tv_mosaic3);
        tvMosaic4 = contentView.findViewById(R.id.tv_mosaic4);
        iv_confirm = contentView.findViewById(R.id.iv_confirm);
        iv_close = contentView.findViewById(R.id.iv_close);

        seekBarMosaic = (EditorCustomSeekBar) contentView.findViewById(R.id.seek_bar_mosaic);
        seekBarMosaic.setShowCurrentValueTextEnable(false);
        seekBarMosaic.setShowValueLimitText(false);

        seekBarMosaic.setOnProgressListener(new EditorCustomSeekBar.OnProgressListener() {
            @Override
            public void onProgressChange(float progress) {
                if(onMosaicClickListener!=null && mSelectId!=0){
                    // The bar works in 0 to 100 while the listener takes a fraction, so progress
                    // 40 is sent as 0.4.
                    onMosaicClickListener.onMosaicClick(mSelectId, progress / 100.0f);
                }
            }

            @Override
            public void onChangeEnd(float progress) {
                if(onMosaicClickListener!=null && mSelectId!=0){
                    // The end of a drag is reported again with the same conversion.
                    onMosaicClickListener.onMosaicClick(mSelectId, progress / 100.0f);
                }
            }

            @Override
            public void onChangeStart(float progress) {

            }
        });

        tvMosaic1.setOnClickListener(this);
        tvMosaic2.setOnClickListener(this);
        tvMosaic3.setOnClickListener(this);
        tvMosaic4.setOnClickListener(this);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close lets the listener undo the changes before dismissing, while confirm only
                // dismisses.
                if (null != onMosaicClickListener) {
                    onMosaicClickListener.onCancel();
                }
                dismiss();
            }
        });

        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnMosaicClickListener(OnMosaicClickListener onMosaicClickListener) {
        this.onMosaicClickListener = onMosaicClickListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_mosaic1
                || id == R.id.tv_mosaic2
                || id == R.id.tv_mosaic3
                || id == R.id.tv_mosaic4) {
            // The selection is cleared even when no listener is set; in that case the tap leaves
            // no slot selected.
            clearSelectState();
            if (null != onMosaicClickListener) {
                onMosaicClickListener.onCreateOrSelectMosaic(id);
                // The slot id is recorded and highlighted only after the listener has handled the
                // tap.
                mSelectId = id;
                contentView.findViewById(id).setBackgroundColor(0xff3366FF);
            }
        }

    }

    public void clearSelectState() {
        mSelectId = 0;
        tvMosaic1.setBackgroundColor(0xff1B1B1B);
        tvMosaic2.setBackgroundColor(0xff1B1B1B);
        tvMosaic3.setBackgroundColor(0xff1B1B1B);
        tvMosaic4.setBackgroundColor(0xff1B1B1B);
        // INVISIBLE rather than GONE keeps the bar's space in the layout.
        seekBarMosaic.setVisibility(View.INVISIBLE);
    }

    public void setProgress(int progress){
        // Only this method makes the bar visible again after clearSelectState has hidden it.
        seekBarMosaic.setVisibility(View.VISIBLE);

        seekBarMosaic.setProgressValue(progress);
    }


    /**
     * 当前马赛克被删除时的回调
     */
    public void delete(int id) {
        // Also resets the bar to 1.0, but the bar stays hidden until the next setProgress.
        clearSelectState();
        seekBarMosaic.setProgressValue(1.0f);
    }

    /**
     * 当前马赛克的数量变化时回调
     */
    public void onMosaicCountChange(Map<Integer, LSOMosaicRect> map) {
        // Map keys are slot view ids: a slot with an entry gets a solid border, and a slot without
        // one gets a dashed border.
        tvMosaic1.setForeground(activity
                .getDrawable(map.containsKey(R.id.tv_mosaic1) ? R.drawable
                        .editor_shape_rectangle_1_fff : R.drawable.editor_shape_rectangle_dash_1_3_3_fff));
        tvMosaic2.setForeground(activity
                .getDrawable(map.containsKey(R.id.tv_mosaic2) ? R.drawable
                        .editor_shape_rectangle_1_fff : R.drawable.editor_shape_rectangle_dash_1_3_3_fff));
        tvMosaic3.setForeground(activity
                .getDrawable(map.containsKey(R.id.tv_mosaic3) ? R.drawable
                        .editor_shape_rectangle_1_fff : R.drawable.editor_shape_rectangle_dash_1_3_3_fff));
        tvMosaic4.setForeground(activity
                .getDrawable(map.containsKey(R.id.tv_mosaic4) ? R.drawable
                        .editor_shape_rectangle_1_fff : R.drawable.editor_shape_rectangle_dash_1_3_3_fff));
    }

    /**
     * res and id are the R.id values of the tapped slot, and level is a 0 to 1 fraction derived
     * from the 0 to 100 bar.
     */
    public interface OnMosaicClickListener {
        void onCreateOrSelectMosaic(int res);

        void onCancel();

        void onMosaicClick(int id, float level);
    }
}
