/*
 * Base activity that gives every screen the same lifecycle setup and teardown. onCreate sets the
 * layout id passed to the constructor, builds the toast and loading helpers, and fetches the media
 * loader. It then calls the getIntentData and initView hooks for subclasses and starts a worker
 * handler thread. EditorBaseDialog and EditorBasePopupWindow register themselves here, so
 * onDestroy can dismiss any that are still open. onDestroy also quits the worker looper, detaches
 * the presenter and releases the helpers. queueEvent sends work to the worker thread, and mHandler
 * forwards main-thread messages to the initHandler hook.
 */
package com.bridatix.common.base;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.bridatix.common.mvp.EditorBasePresenter;
import com.bridatix.common.mvp.EditorBaseView;
import com.bridatix.common.util.EditorLoadingUtil;
import com.bridatix.common.util.EditorLocalMediaLoader;
import com.bridatix.common.util.EditorNotchAdapter;
import com.bridatix.common.util.EditorToastUtil;
import com.bridatix.editvideo.R;

import java.util.ArrayList;
import java.util.List;

public class EditorBaseActivity<T extends EditorBasePresenter> extends AppCompatActivity implements EditorBaseView {

    /**
     * Set to this in onCreate and cleared in onDestroy, so it is null outside that span.
     */
    protected EditorBaseActivity activity = null;

    private boolean saveExistingActivity = true;

    private final Handler mUIHandler = new Handler(Looper.getMainLooper());
    private final Thread mUiThread = mUIHandler.getLooper().getThread();
    private Handler mWorkerHandler;
    /**
     * Stays -1 until the worker handler exists. queueEvent compares it with the current thread id
     * to decide whether a task can run inline.
     */
    private long mWorkerThreadID = -1;

    /**
     * Must be a valid layout id, because onCreate passes it straight to setContentView.
     */
    protected int mLayoutResID = -1;
    protected boolean mNeedFinishApp = false;
    private List<Dialog> dialogList;
    private List<PopupWindow> popupWindows;
    private boolean isPermissionOk = false;
    protected EditorLocalMediaLoader localMediaLoader;



    public EditorBaseActivity(int mLayoutResID, boolean saveExistingActivity) {
        this.mLayoutResID = mLayoutResID;
        this.saveExistingActivity = saveExistingActivity;
    }

    public EditorBaseActivity(int mLayoutResID) {
        this.mLayoutResID = mLayoutResID;
    }

    public EditorLoadingUtil loadingUtil;
    public EditorToastUtil toastUtil;
    protected T presenter;
    protected Message message;

    public T getPresenter() {
        return presenter;
    }

    /**
     * Shows a short toast and returns true when no presenter is set, so callers can return before
     * using it.
     */
    protected boolean isPresenterNull() {
        if (presenter == null) {
            onToast(" 当前无法进行操作  mPresenter = null ", false);
            return true;
        } else {
            return false;
        }
    }

    public EditorLocalMediaLoader getLocalMediaLoader() {
        return localMediaLoader;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The notch adapter is set up before initImmersive, because initImmersive asks it whether
        // the device has a notch.
        EditorNotchAdapter.initAdapter(this);
        initImmersive();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set first and getIntentData runs before initView. This way initView
        // can find its views and use data read from the intent.
        setContentView(mLayoutResID);
        activity = this;
        toastUtil = new EditorToastUtil(getApplicationContext());
        loadingUtil = new EditorLoadingUtil(this);
        localMediaLoader = EditorLocalMediaLoader.getInstance(getApplicationContext());
        getIntentData();
        initView();

        Window window = this.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //创建工作线程
        if (mWorkerHandler == null) {
            // The worker handler is created only once. The id of its looper thread is kept so that
            // queueEvent can tell when it is already running on that thread.
            mWorkerHandler = EditorHandlerThreadHandler.createHandler("BaseActivity");
            mWorkerThreadID = mWorkerHandler.getLooper().getThread().getId();
        }

    }


    /**
     * 给当前Activity 添加弹出框
     */
    public void addDialog(Dialog dialog) {
        try {
            // A dialog added while the activity is finishing is not tracked, so onDestroy will not
            // dismiss it.
            if (!isFinishing()) {
                if (dialogList == null) {
                    dialogList = new ArrayList<>();
                }
                dialogList.add(dialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 给当前Activity 添加弹出框
     */
    public void addPopupWindow(PopupWindow popupWindow) {
        // Unlike addDialog, this tracks windows even while the activity is finishing. The same
        // window can be added twice, and removePopupWindow removes only one entry per call.
        if (popupWindows == null) {
            popupWindows = new ArrayList<>();
        }
        popupWindows.add(popupWindow);
    }

    /**
     * 给当前Activity 移除弹出框
     */
    public void removeDialog(Dialog dialog) {
        try {
            if (dialogList != null) {
                dialogList.remove(dialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 给当前Activity 移除弹出框
     */
    public void removePopupWindow(PopupWindow popupWindow) {
        try {
            if (popupWindows != null) {
                popupWindows.remove(popupWindow);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed so that initHandler is not called after the activity is
        // destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mWorkerHandler != null) {
            try {
                // Quitting the looper ends the worker thread, and tasks still queued there never
                // run. The handler is then set to null, so later queueEvent calls return at once.
                mWorkerHandler.getLooper().quit();
            } catch (Exception e) {
            }
            mWorkerHandler = null;
        }
        //销毁弹出框
        if (dialogList != null && dialogList.size() != 0) {
            // Each dialog is taken out of the list before dismiss is called.
            // EditorBaseDialog.dismiss calls removeDialog, which then finds nothing to remove, so
            // the backward index stays valid.
            for (int i = dialogList.size() - 1; i >= 0; i--) {
                dialogList.remove(i).dismiss();
            }
        }
        //销毁PopupWindow
        if (popupWindows != null && popupWindows.size() != 0) {
            for (int i = popupWindows.size() - 1; i >= 0; i--) {
                // dismiss runs before removal. EditorBasePopupWindow.dismiss does not touch this
                // list, so index i still points at the same window.
                popupWindows.get(i).dismiss();
                popupWindows.remove(i);
            }
        }
        if (presenter != null) {
            presenter.detachView();
        }

        if (loadingUtil != null) {
            loadingUtil.cancel();
            loadingUtil = null;
        }
        if (toastUtil != null) {
            toastUtil.clean();
            toastUtil = null;
        }
        activity = null;
        super.onDestroy();
    }

    /*****************
     * 处理沉浸式
     ********************/
    private void initImmersive() {
        // Subclasses can turn the styling off with setEnableImmersive or take it over with
        // customImmersive. Otherwise, notch devices get a colorPrimary status bar and other
        // devices get the immersive status bar.
        if (!setEnableImmersive()) {
            return;
        }
        if (customImmersive()) {
            return;
        } else {
            //处理刘海屏
            if (EditorNotchAdapter.isHasNotch()) {
                EditorNotchAdapter.notchNoImmersive(getWindow(), getResources().getColor(R.color.colorPrimary));
            } else {
                EditorNotchAdapter.immersiveShowStatusBar(getWindow());
            }
        }
    }

    /**
     * 自定义沉浸式
     */
    protected boolean customImmersive() {
        return false;

    }

    /**
     * 说明：是否设置沉浸式
     */
    protected boolean setEnableImmersive() {
        return true;
    }


    /**
     * Created in a field initializer, so it is bound to the Looper of the thread that constructs
     * the activity. Exceptions thrown by initHandler are printed instead of crashing that thread.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                initHandler(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    protected void initHandler(Message msg) {

    }


    /**
     * Requests every permission declared in the manifest. isPermissionOk records the last result,
     * and a denial shows a long warning toast.
     */
    protected void testPermission() {
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                isPermissionOk = true;
            }

            @Override
            public void onDenied(String permission) {
                isPermissionOk = false;
                toastUtil.toastLongShow(getResources().getString(R.string.permission_warning));
            }
        });
    }


    /**
     * 在工作线程执行任务
     *
     * @param delayMillis 延迟时间，小于等于0立即执行
     */
    protected final synchronized void queueEvent(final Runnable task, final long delayMillis) {
        // Calls before onCreate has built the worker handler, or after onDestroy has cleared it,
        // are dropped silently.
        if ((task == null) || (mWorkerHandler == null)) return;
        try {
            // Any pending post of the same Runnable is removed first, so queuing it again replaces
            // the earlier request instead of running it twice.
            mWorkerHandler.removeCallbacks(task);
            if (delayMillis > 0) {
                mWorkerHandler.postDelayed(task, delayMillis);
            } else if (mWorkerThreadID == Thread.currentThread().getId()) {
                // Because the task runs inside the try, any exception it throws is swallowed by
                // the empty catch.
                task.run();
            } else {
                mWorkerHandler.post(task);
            }
        } catch (final Exception e) {

        }
    }


    public void initView() {

    }

    public void getIntentData() {

    }

    @Override
    public void showLoading(String msg) {
        // Only passes the text to setMessage. Once onDestroy has cleared loadingUtil, this and the
        // other view callbacks do nothing.
        if (loadingUtil != null) {
            loadingUtil.setMessage(msg);
        }
    }

    @Override
    public void hideLoading() {
        if (loadingUtil != null) {
            loadingUtil.dismiss();
        }
    }

    @Override
    public void onError(String msg) {
        // Errors always use the long toast, while onToast lets the caller choose the length.
        if (toastUtil != null) {
            toastUtil.toastLongShow(msg);
        }
    }


    @Override
    public void onToast(String msg, boolean isLongTime) {
        if (toastUtil != null) {
            if (isLongTime) {
                toastUtil.toastLongShow(msg);
            } else {
                toastUtil.toastShortShow(msg);
            }
        }

    }
}
