/*
 * Progress dialog that cannot be dismissed by touch or back, with an optional close control shown
 * or hidden once the dialog is created.
 */
package com.bridatix.common.util;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bridatix.common.dialog.EditorExportProgressDialog;

public class EditorLoadingUtil extends EditorExportProgressDialog {
    boolean closeEnable = false;

    public EditorLoadingUtil(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Must be called before the first show(). onCreate runs only once per dialog instance, so
     * later changes do not update the close view.
     */
    public void setCloseEnable(boolean closeEnable) {
        this.closeEnable = closeEnable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (closeEnable) {
            close.setVisibility(View.VISIBLE);
        } else {
            close.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMessage(String text) {
        super.setMessage(text);
    }

    @Override
    public void show() {
        super.show();
    }
}
