/*
 * PopupWindow base with helpers that show the window at the bottom, at the right, above an anchor
 * view, or at the bottom without clipping. The bottom, right and unclipped helpers add the window
 * to the owning EditorBaseActivity's list and notify an optional visibility listener. dismiss
 * notifies that listener and clears pending handler messages, while dismissNotCallBack does
 * neither. handler sends its messages to afterCompletionExecute for subclasses.
 */
package com.bridatix.common.base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bridatix.editvideo.R;

public class EditorBasePopupWindow extends PopupWindow {

    private OnPopupWindowVisibleListener onPopupWindowVisibleListener;
    protected Activity activity;

    public EditorBasePopupWindow(View view, int width, int height, Activity activity) {
        super(view, width, height);
        this.activity = activity;
        // 弹出软键盘时不调整窗口
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * 设置是否有
     * 取消功能
     *
     * @param outsideTouchable true 表示能点击外部取消
     *                         false 表示不能点击外部取消
     */
    public void cancelEnable(boolean outsideTouchable) {
        // Always touchable and never focusable. outsideTouchable alone decides whether a touch
        // outside closes the window.
        this.setTouchable(true);
        this.setFocusable(false);
        this.setOutsideTouchable(outsideTouchable);
    }

    /**
     * 设置是否有
     * 取消功能
     *
     * @param outsideTouchable true 表示能点击外部取消
     *                         false 表示不能点击外部取消
     * @param focusable        true 表示有焦点
     */
    public void cancelEnable(boolean outsideTouchable, boolean focusable) {
        this.setTouchable(true);
        this.setFocusable(focusable);
        this.setOutsideTouchable(outsideTouchable);
    }

    /**
     * 设置背景
     */
    public void setBackgroundStyle(int color) {
        // -1 means keep the current background. Opaque white, whose ARGB int value is also -1,
        // therefore cannot be set through this method.
        if (color != -1) {//设置背景颜色
            ColorDrawable colorDrawable = new ColorDrawable(color);
            this.setBackgroundDrawable(colorDrawable);
        }

    }

    /**
     * 显示在底部
     *
     * @param playerView 弹出的父亲试图
     */
    public void setBottomPopup(View playerView) {
        // The animation is set before showAtLocation so it applies to this showing.
        this.setAnimationStyle(R.style.CommonDialogBottomAnim);

        this.showAtLocation(playerView, Gravity.BOTTOM, 0, 0);
        // The window is added to the activity's list only after it is shown, so onDestroy can
        // dismiss it.
        if (activity != null && activity instanceof EditorBaseActivity) {
            ((EditorBaseActivity) activity).addPopupWindow(this);
        }
        if (null != onPopupWindowVisibleListener) {
            onPopupWindowVisibleListener.onShowWindow();
        }
    }

    /**
     * 显示在View上面
     *
     * @param anchorView 锚点视图
     * @param v          向上的偏移量
     */
    public void setAbovePopup(View anchorView, int v) {
        // The x position is the anchor's left edge plus half its width, and y is the anchor's top
        // minus v. For example, an anchor at (100, 800) that is 200 wide, with v = 150, gives a
        // top-left corner at (200, 650). This helper neither registers the window with the
        // activity nor notifies the listener.
        int[] location = new int[2];
        int[] position = new int[2];
        anchorView.getLocationOnScreen(location);// 获取父视图在屏幕中位置
        position[0] = location[0] + anchorView.getWidth() / 2;// 计算得到要显示的位置第一个参数：距离左边；第二个参数：距离顶部
        position[1] = location[1] - v;
        super.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, position[0], position[1]);
    }

    /**
     * 显示在右边
     *
     * @param playerView 弹出的父亲试图
     */
    public void setRightPopup(View playerView) {
        this.setAnimationStyle(R.style.CommonRightAnim);
        this.showAtLocation(playerView, Gravity.RIGHT, 0, 0);
        if (null != onPopupWindowVisibleListener) {
            onPopupWindowVisibleListener.onShowWindow();
        }
        if (activity != null && activity instanceof EditorBaseActivity) {
            ((EditorBaseActivity) activity).addPopupWindow(this);
        }
    }

    /**
     * 显示底部(不包括导航栏)
     */
    public void setClippingBottomPopup(View playerView) {
        // With clipping off, the window may extend past the screen bounds, so it can sit over the
        // area normally kept for the navigation bar.
        this.setClippingEnabled(false);
        this.setAnimationStyle(R.style.CommonDialogBottomAnim);
        this.showAtLocation(playerView, Gravity.BOTTOM, 0, 0);
        if (activity != null && activity instanceof EditorBaseActivity) {
            ((EditorBaseActivity) activity).addPopupWindow(this);
        }
        if (null != onPopupWindowVisibleListener) {
            onPopupWindowVisibleListener.onShowWindow();
        }
    }

    @Override
    public void dismiss() {
        // The listener hears about the close before the window goes away. Pending handler messages
        // are dropped so afterCompletionExecute does not run after dismissal.
        if (null != onPopupWindowVisibleListener) {
            onPopupWindowVisibleListener.onDismissWindow();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.dismiss();
    }

    /**
     * 关闭不会回调
     */
    public void dismissNotCallBack() {
        // Skips both the listener and the handler cleanup, so queued messages can still reach
        // afterCompletionExecute.
        super.dismiss();
    }

    /**
     * 设置回调函数
     */
    public void setOnPopupWindowVisibleListener(OnPopupWindowVisibleListener onPopupWindowVisibleListener) {
        this.onPopupWindowVisibleListener = onPopupWindowVisibleListener;
    }

    public interface OnPopupWindowVisibleListener {
        void onShowWindow();

        void onDismissWindow();
    }

    /**
     * Created in a field initializer, so it is bound to the Looper of the thread that constructs
     * the popup.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            afterCompletionExecute(msg);
        }
    };

    public void afterCompletionExecute(Message msg) {

    }
}
