/*
 * Presents a dialog with a beauty slider and close and confirm buttons for the layer that the host
 * activity's presenter reports as current. Close writes the saved beauty value back to that layer
 * before dismissing, while confirm dismisses without touching it. No progress listener is attached
 * here; the slider is exposed through a public field.
 */
package com.bridatix.editvideo.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bridatix.common.base.EditorBaseDialog;
import com.bridatix.common.view.EditorCustomSeekBar;
import com.bridatix.editvideo.EditorVideoEditorDemoActivity;
import com.bridatix.editvideo.R;

/*
        1.	磨皮

                功能：对当前选中的层进行磨皮。

                取消：将当前层的磨皮强度恢复为 beauty 中保存的值，并关闭对话框。

                确认：保留磨皮参数并关闭对话框。
*/
public class EditorVideoBeautyDialog extends EditorBaseDialog {

    public EditorCustomSeekBar seekBarSpeed;
    public ImageView iv_close, iv_confirm;

    public EditorVideoBeautyDialog(Activity activity, boolean cancel, int themeResId) {
        super(activity, cancel, themeResId);
        seekBarSpeed = (EditorCustomSeekBar) findViewById(R.id.seek_bar_video_beauty);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_confirm = (ImageView) findViewById(R.id.iv_confirm);
        // Close casts mActivity to EditorVideoEditorDemoActivity, so the dialog must be created
        // with that activity.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((EditorVideoEditorDemoActivity) mActivity).getPresenter().getCurrentLayer().setBeautyLevel(beauty);
                dismiss();
            }
        });
        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public EditorBaseDialog setBottom() {
        return super.setBottom();
    }

    /**
     * Beauty level restored on close. It stays -1 unless set beforehand, and close then passes -1
     * to the layer.
     */
    public float beauty = -1;
}
