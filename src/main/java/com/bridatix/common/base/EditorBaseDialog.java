/*
 * Dialog base that uses CommonDialogTheme, sets its layout from an id and has chainable helpers to
 * place the window at the bottom or centre. show and dismiss add and remove the dialog in the
 * owning EditorBaseActivity's list. That way the activity can dismiss dialogs still open when it
 * is destroyed.
 */
package com.bridatix.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bridatix.common.util.EditorNotchAdapter;
import com.bridatix.editvideo.R;

public class EditorBaseDialog extends Dialog {
    protected Activity mActivity;
    protected Resources resources;

    /**
     * 构造方法
     */
    public EditorBaseDialog(Activity activity,boolean isCancel, int layoutId) {
        super(activity, R.style.CommonDialogTheme);
        mActivity = activity;
        // Resources are cached from the activity for subclasses to use.
        resources = mActivity.getResources();
        setContentView(layoutId);
        setCancelable(isCancel);
    }

    /**
     * 设置窗口显示在底部
     *
     * @param dimAmout 窗口意外区域的暗淡度数 0-1
     */
    public EditorBaseDialog setBottom(float dimAmout,boolean isAnim) {
        // Places the window at the bottom at full width. A dim value outside 0 to 1 (for example
        // -1) is ignored, so the theme's dim is kept; 0.5 dims the area behind the window halfway.
        Window window = getWindow();
        //底部显示
        window.setGravity(Gravity.BOTTOM);
        //宽度全屏
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //背景昏暗度

        if(dimAmout>=0&&dimAmout<=1) {
            window.setDimAmount(dimAmout);
        }
        if(isAnim)
        window.setWindowAnimations(R.style.CommonDialogBottomAnim);
        return this;
    }

    public EditorBaseDialog setBottom() {
        // Shortcut for no dimming (0) with the bottom slide-in animation.
        setBottom(0, true);
        return this;
    }

    /**
     * 设置窗口显示在中心
     *
     * @param dimAmout 窗口意外区域的暗淡度数 0-1
     */
    public EditorBaseDialog setCenter(float dimAmout,boolean isAnim) {
        // Same as setBottom but centred. It still stretches to full width and uses the bottom
        // animation.
        Window window = getWindow();
        //居中显示
        window.setGravity(Gravity.CENTER);
        //宽度全屏
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //背景昏暗度
        if(dimAmout>=0&&dimAmout<=1) {
            window.setDimAmount(dimAmout);
        }
        if(isAnim)
        window.setWindowAnimations(R.style.CommonDialogBottomAnim);
        return this;
    }

    /**
     * 设置窗口显示在中心
     *
     * @param dimAmout 窗口意外区域的暗淡度数 0-1
     */
    public EditorBaseDialog setCenter(float dimAmout,boolean isAnim,int Width,int Height) {
        Window window = getWindow();
        //居中显示
        window.setGravity(Gravity.CENTER);
        // Width and Height go straight to Window.setLayout, so they take pixel sizes or the
        // LayoutParams MATCH_PARENT and WRAP_CONTENT constants.
        window.setLayout(Width, Height);
        //背景昏暗度
        if(dimAmout>=0&&dimAmout<=1) {
            window.setDimAmount(dimAmout);
        }
        if(isAnim)
        window.setWindowAnimations(R.style.CommonDialogBottomAnim);
        return this;
    }

    @Override
    public void show() {
        try {
            // The dialog is added to the activity's list before it is shown.
            if(mActivity!=null&& mActivity instanceof EditorBaseActivity){
                ((EditorBaseActivity) mActivity).addDialog(this);
            }
            // The window is non-focusable while the status-bar styling is applied and the dialog
            // first appears. Focusability is restored right after super.show.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            if (EditorNotchAdapter.isHasNotch()) {
                EditorNotchAdapter.notchNoImmersive(getWindow(), getContext().getResources().getColor(R.color.colorPrimary));
            } else {
                EditorNotchAdapter.immersiveShowStatusBar(getWindow());
            }
            super.show();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            // The dialog is removed from the activity's list first, so onDestroy will not dismiss
            // it again.
            if(mActivity!=null&& mActivity instanceof EditorBaseActivity){
                ((EditorBaseActivity) mActivity).removeDialog(this);
            }
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
