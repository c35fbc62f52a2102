/*
 * Popup that looks up its two buttons from the inflated view, leaving click handling to the code
 * that creates it.
 */
package com.bridatix.common.popup;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bridatix.common.base.EditorBasePopupWindow;
import com.bridatix.editvideo.R;

/**
 * 预览界面选择返回的弹窗
 */
public class EditorQuitPreviewPopupWindowEditor extends EditorBasePopupWindow {
    /**
     * Public so the owner can attach listeners; each is null if the view passed in lacks the
     * matching id.
     */
    public TextView backHome, backEdit;
    public EditorQuitPreviewPopupWindowEditor(View view, int dialogWidth, int dialogHeight, Activity activity) {
        super(view, dialogWidth, dialogHeight,activity);
        backHome = view.findViewById(R.id.quit_preview_back_home);
        backEdit = view.findViewById(R.id.quit_preview_back_edit);
    }
}
