/*
 * Presents a dialog with an opacity slider and close and confirm buttons. The slider is set to
 * percent on every showing, and close puts it back to percent before dismissing, so percent must
 * hold the value to return to. Confirm only dismisses, and no progress listener is attached here.
 */
package com.bridatix.editvideo.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bridatix.common.base.EditorBaseDialog;
import com.bridatix.common.view.EditorCustomSeekBar;
import com.bridatix.editvideo.R;

/*
        1.	非透明

                功能：调节当前选中层的非透明度。显示时滑动条进度设为 percent。

                取消：将滑动条进度恢复为 percent，并关闭对话框。

                确认：关闭对话框。
*/
public class EditorVideoNoTransparentDialog extends EditorBaseDialog {
    public EditorCustomSeekBar seekBarSpeed;
    public ImageView iv_close, iv_confirm;
    /**
     * The value the slider shows on opening and returns to on close.
     */
    public float        percent;

    public EditorVideoNoTransparentDialog(Activity activity, boolean cancel, int themeResId) {
        super(activity, cancel, themeResId);
        seekBarSpeed = (EditorCustomSeekBar) findViewById(R.id.seek_bar_no_transparent);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_confirm = (ImageView) findViewById(R.id.iv_confirm);
        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seekBarSpeed.setProgressValue(percent);
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // The progress is set after super.show() on every showing, so a percent changed since the
        // last showing is picked up.
        super.show();
        seekBarSpeed.setProgressValue(percent);
    }
}
