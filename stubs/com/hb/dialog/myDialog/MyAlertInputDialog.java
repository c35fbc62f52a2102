// Stand-in for the hb.dialog library's MyAlertInputDialog: a dialog with a title, an edit field (setEditText gives
// its hint) and two buttons; the negative one closes it, both call their listener; getResult is the field's text.
package com.hb.dialog.myDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyAlertInputDialog {

    private final Context context;
    private Dialog dialog;
    private TextView title;
    private EditText edit;
    private Button positive;
    private Button negative;

    public MyAlertInputDialog(Context context) {
        this.context = context;
    }

    public MyAlertInputDialog builder() {
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setTextSize(18);
        edit = new EditText(context);
        LinearLayout buttons = new LinearLayout(context);
        negative = new Button(context);
        positive = new Button(context);
        negative.setVisibility(View.GONE);
        positive.setVisibility(View.GONE);
        buttons.addView(negative, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positive, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(title);
        root.addView(edit);
        root.addView(buttons);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public MyAlertInputDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public MyAlertInputDialog setEditText(String hint) {
        edit.setHint(hint);
        return this;
    }

    public MyAlertInputDialog setPositiveButton(String text, View.OnClickListener listener) {
        return button(positive, text, listener);
    }

    public MyAlertInputDialog setNegativeButton(String text, View.OnClickListener listener) {
        return button(negative, text, v -> {
            listener.onClick(v);
            dialog.dismiss();
        });
    }

    private MyAlertInputDialog button(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener);
        return this;
    }

    public String getResult() {
        return edit.getText().toString();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
