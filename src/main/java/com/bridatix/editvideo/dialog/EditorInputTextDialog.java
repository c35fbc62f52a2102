/*
 * Collects text from an edit field. Confirm passes the field's current text to the registered
 * listener and then dismisses, while cancel dismisses with no callback. setEditText and
 * setInputTitle prefill the field and the title. The listener must be set before confirm is
 * tapped, because the handler calls it without a null check.
 */
package com.bridatix.editvideo.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bridatix.common.base.EditorBaseDialog;
import com.bridatix.editvideo.R;

/**
 * Text input dialog with a title, an edit field and confirm/cancel buttons.
 */
public class EditorInputTextDialog extends EditorBaseDialog {

    public EditorInputTextDialog(Activity context, boolean cancelable) {
        super(context, cancelable, R.layout.editor_dialog_input_text);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputTextConfirmListener.onConfirm(changeText.getText().toString());
                dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Bound in field initializers that run after the base constructor has received the fixed input
     * layout, so the views exist before the constructor body registers the clicks.
     */
    private TextView inputTitle = findViewById(R.id.video_cache_dialog_input_title);
    private Button confirm = findViewById(R.id.video_cache_dialog_input_confirm);
    private Button cancel = findViewById(R.id.video_cache_dialog_input_cancel);
    private EditText changeText = findViewById(R.id.video_cache_dialog_input_edit_text);
    private OnInputTextConfirmListener onInputTextConfirmListener;

    public void setEditText(String changeFileName) {
        this.changeText.setText(changeFileName);
    }

    public void setInputTitle(String inputTitle) {
        this.inputTitle.setText(inputTitle);
    }

    public void setOnInputTextConfirmListener(OnInputTextConfirmListener onInputTextConfirmListener) {
        this.onInputTextConfirmListener = onInputTextConfirmListener;
    }

    public interface OnInputTextConfirmListener {
        void onConfirm(String text);
    }
}
