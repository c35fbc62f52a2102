/*
 * Finds a seek bar and close and confirm icons and makes them public. The dialog attaches no
 * listeners, so callers must do that themselves.
 */
package com.bridatix.editvideo.dialog;

import android.app.Activity;
import android.widget.ImageView;

import com.bridatix.common.base.EditorBaseDialog;
import com.bridatix.common.view.EditorCustomSeekBar;
import com.bridatix.editvideo.R;

public class EditorVolumeDialog extends EditorBaseDialog {
    /**
     * Holds the view with id seek_bar_volume.
     */
    public EditorCustomSeekBar seekBarSpeed;
    public ImageView iv_close, iv_confirm;

    public EditorVolumeDialog(Activity context, boolean flag, int theme) {
        super(context, flag, theme);
        seekBarSpeed = (EditorCustomSeekBar) findViewById(R.id.seek_bar_volume);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_confirm = (ImageView) findViewById(R.id.iv_confirm);
    }
}
