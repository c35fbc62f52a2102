/*
 * A modal progress dialog that shows a loading view with text and a close icon. onCreate inflates
 * the layout and wires the close icon, which first notifies an optional OnClickCloseListener and
 * then cancels the dialog. setMessage updates the text and shows the dialog if it is not already
 * visible. show() adjusts the window for a notched or plain status bar before displaying it, then
 * starts the loading animation.
 */
package com.bridatix.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bridatix.common.util.EditorNotchAdapter;
import com.bridatix.common.view.progressview.EditorLoadingView;
import com.bridatix.editvideo.R;

public class EditorExportProgressDialog extends Dialog {
    private EditorLoadingView loadingView;

    public EditorExportProgressDialog(Context context) {
        super(context, R.style.custom_dialog);
        // Neither outside touches nor the back key dismiss it; the close icon is the on-screen way
        // out, calling cancel().
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    protected ImageView close;
    OnClickCloseListener onClickCloseListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_dialog_export_loading);
        loadingView = (EditorLoadingView) findViewById(R.id.export_dialog_loadView);
        close = (ImageView) findViewById(R.id.export_dialog_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickCloseListener != null) {
                    onClickCloseListener.onClose();
                }
                cancel();
            }
        });
        loadingView.setLoadingText("加载中...");
    }

    /**
     * 在这里现实loadingView
     */
    public void setMessage(String message) {
        // Before the first show, onCreate has not run and loadingView is null, so the message is
        // dropped and the default text set in onCreate is what appears.
        if (loadingView != null && message != null) {
            loadingView.setLoadingText(message);
        }
        if (!isShowing()) {
            show();
        }
    }

    @Override
    public void show() {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        if (EditorNotchAdapter.isHasNotch()){
            EditorNotchAdapter.notchNoImmersive(getWindow(),
                    getContext().getResources().getColor(R.color.colorPrimary));
        }else{
            EditorNotchAdapter.immersiveShowStatusBar(getWindow());
        }
        super.show();
        // Focus is given back only after super.show(), so the window is first displayed while not
        // focusable.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // On the first show, onCreate runs inside super.show(), so loadingView is assigned by this
        // point.
        if (loadingView != null) {
            loadingView.startLoading();
        }
    }

    /**
     * 设置取消按钮的回调
     */
    public void setOnClickCloseListener(OnClickCloseListener onClickCloseListener) {
        this.onClickCloseListener = onClickCloseListener;
    }

    public interface OnClickCloseListener {
        void onClose();
    }
}
