/*
 * Holds the quit-confirmation popup and exposes its confirm and cancel text views publicly, so the
 * caller attaches its own click handling; no behaviour is wired here.
 */
package com.bridatix.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bridatix.common.base.EditorBasePopupWindow;
import com.bridatix.editvideo.R;

public class EditorQuitEditPopupWindow extends EditorBasePopupWindow {

    public TextView quit_confirm;
    public TextView quit_cancel;

    public EditorQuitEditPopupWindow(View contentView, int w, int h,
                                     Activity activity) {
        super(contentView, w, h, activity);
        quit_confirm = contentView.findViewById(R.id.quit_confirm);
        quit_cancel = contentView.findViewById(R.id.quit_cancel);
    }
}
