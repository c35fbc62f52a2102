/*
 * Shows a popup that creates subtitles. Tapping the create row opens a text-input dialog, and
 * confirming it passes any non-empty text to OnCreateSubtitleListener. The back button only
 * dismisses the popup. The listener must be set before the first confirm.
 */
package com.bridatix.editvideo.popup;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hb.dialog.myDialog.MyAlertInputDialog;
import com.bridatix.common.base.EditorBasePopupWindow;
import com.bridatix.editvideo.R;

public class EditorSubtitlePopupWindow extends EditorBasePopupWindow {
    private LinearLayout createSubtitle;
    /**
     * Holds the text read from the last confirmed dialog; it keeps its value between dialogs.
     */
    String result = "";
    MyAlertInputDialog myAlertInputDialog;
    private ImageView back;
    private OnCreateSubtitleListener onCreateSubtitleListener;

    public EditorSubtitlePopupWindow(View view, int width, int height, Activity activity) {
        super(view, width, height, activity);
        createSubtitle = view.findViewById(R.id.create_subtitle_ll);
        back = view.findViewById(R.id.iv_subtitle_return);

        createSubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputTextDialog();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * A new dialog is built on every tap, with its title and edit text taken from string
     * resources.
     */
    private void inputTextDialog() {
        myAlertInputDialog = new MyAlertInputDialog(activity).builder()
                .setTitle(activity.getResources().getString(R.string.jianying_VideoOperateActivity_tips_inputText))
                .setEditText(activity.getResources().getString(R.string.jianying_VideoOperateActivity_tips_input));
        myAlertInputDialog.setPositiveButton(activity.getResources().getString(R.string.visionsdk_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before its text is read. Empty or null text is ignored, so
                // no subtitle is created from blank input.
                myAlertInputDialog.dismiss();
                result = myAlertInputDialog.getResult();
                if (!TextUtils.isEmpty(result)) {
                    onCreateSubtitleListener.OnCreateSubtitle(result);
                }
            }
        }).setNegativeButton(activity.getResources().getString(R.string.visionsdk_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog, so result and the listener are left untouched.
                myAlertInputDialog.dismiss();
            }
        });
        myAlertInputDialog.show();
    }

    public void setOnCreateSubtitleListener(OnCreateSubtitleListener onCreateSubtitleListener) {
        this.onCreateSubtitleListener = onCreateSubtitleListener;
    }

    /**
     * Receives the confirmed non-empty text for the new subtitle.
     */
    public interface OnCreateSubtitleListener {
        void OnCreateSubtitle(String newText);
    }
}
