/*
 * Lists saved video drafts and lets the user open, delete or rename them. initView queues
 * initCache on a background executor; it reads configuration.json from each subfolder of the video
 * cache directory, sorts the drafts newest first, and posts message 103. The handler for 103 then
 * passes the list to the adapter and wires the item and check clicks. The configurations list is
 * shared by the loader, the popup actions and the adapter, so every delete or rename changes both
 * the list and the files on disk, then pushes the list back to the adapter. The clicked flag stops
 * a second screen from opening until onResume resets it.
 */
package com.bridatix.editvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.google.android.material.tabs.TabLayout;
import com.bridatix.common.base.EditorBaseActivity;
import com.bridatix.common.util.EditorFileUtil;
import com.bridatix.common.util.EditorMeasureUtil;
import com.bridatix.common.util.EditorNotchAdapter;
import com.bridatix.common.util.EditorPermissionManager;
import com.bridatix.common.util.EditorTimeUtil;
import com.bridatix.common.util.EditorViewUtil;
import com.bridatix.editvideo.adapter.EditorVideoCacheAdapter;
import com.bridatix.editvideo.dialog.EditorInputTextDialog;
import com.bridatix.editvideo.popup.EditorVideoCachePopupWindow;
import com.bridatix.editvideo.util.EditorVideoCacheConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EditorEditVideoMainActivity extends EditorBaseActivity {

    ImageView close;
    TabLayout tabLayout;
    RecyclerView videoCacheList;
    ImageView videoEditEntry;
    RelativeLayout videoEditEntryContainer;
    LinearLayout videoEditEntryContent;
    LinearLayout manager;
    TextView itemCount;

    //进入视频编辑页防抖
    private boolean clicked = false;
    //缓存管理
    private List<EditorVideoCacheConfiguration> configurations = new ArrayList<>();
    EditorVideoCacheAdapter videoCacheAdapter;
    ImageView manageDismiss;
    //缓存视频类型管理
    EditorVideoCachePopupWindow videoCachePopupWindow;
    /**
     * 缓存类型管理pop的高
     */
    int videoCachePopupWindowHeight;

    /**
     * Set in onStop and checked in onResume, so only a resume that follows a stop reloads the
     * drafts, picking up drafts saved on other screens.
     */
    private boolean hasStop = false;

    public EditorEditVideoMainActivity() {
        super(R.layout.editor_activity_edit_video_main);
    }

    /**
     * 启动主页面
     */
    public static void launchActivity(Context context, Class<?> mainClass) {
        // Kept in a static field so EditorPreviewPictureActivity can later return straight to this
        // class after saving a picture.
        EditorViewUtil.mainClass = mainClass;
        Intent intent = new Intent(context, EditorEditVideoMainActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as an application context.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean customImmersive() {
        // Only devices with a notch get a transparent, immersive navigation bar; returning false
        // leaves the window as it was.
        if (EditorNotchAdapter.isHasNotch()) {
            EditorNotchAdapter.transparentNavBarImmersive(getWindow());
            return true;
        }
        return false;
    }


    @Override
    protected void initHandler(Message msg) {
        switch (msg.what) {
            // Posted by initCache after the drafts are read; the listeners are set again on every
            // reload.
            case 103:
                itemCount.setText("" + configurations.size());
                videoCacheAdapter.setConfigurations(configurations);
                videoCacheAdapter.setOnClickItemListener(new EditorVideoCacheAdapter.OnClickItemListener() {
                    @Override
                    public void onClickItem(int position, EditorVideoCacheConfiguration item) {
                        // Opening a draft sets clicked, so a second tap cannot open another editor
                        // before onResume clears the flag.
                        if (!clicked) {
                            clicked = true;
                            EditorVideoEditorDemoActivity.loadFromDraftBox(EditorEditVideoMainActivity.this, item);
                        }
                    }
                });
                videoCacheAdapter.setOnClickCheckListener(new EditorVideoCacheAdapter.OnClickCheckListener() {
                    @Override
                    public void onClickCheck(int position) {
                        // Opens the single-draft popup for the tapped position; view type 1 is the
                        // same type the dismiss listener restores.
                        if (configurations.size() != 0) {
                            initVideoCachePopupWindow(position, false);
                            videoCacheAdapter.setViewType(1);
                        }
                    }
                });

                break;
        }
    }

    private void findViews() {
        close = (ImageView) findViewById(R.id.video_cache_finish);
        tabLayout = (TabLayout) findViewById(R.id.video_cache_tab);
        videoCacheList = (RecyclerView) findViewById(R.id.video_cache_list);
        videoEditEntry = (ImageView) findViewById(R.id.video_edit_entry);
        videoEditEntryContainer = (RelativeLayout) findViewById(R.id.video_edit_entry_container);
        videoEditEntryContent = (LinearLayout) findViewById(R.id.video_edit_entry_content);
        manager = (LinearLayout) findViewById(R.id.video_cache_manage_ll);
        manageDismiss = (ImageView) findViewById(R.id.popup_manage_dismiss);
    }

    @Override
    public void initView() {
        findViews();
        ((LinearLayout.LayoutParams) videoCacheList.getLayoutParams()).bottomMargin = EditorMeasureUtil.getNavigationBarHeight(getApplicationContext());
        //(四)添加状态栏高度内边距，避免刘海越界画面被吃
        if (EditorNotchAdapter.isHasNotch()) {
            // The container grows by the notch height and the content gets the same extra top
            // padding, so the background fills the notch area while the controls sit below it.
            ViewGroup.LayoutParams layoutParams = videoEditEntryContainer.getLayoutParams();
            layoutParams.height += EditorNotchAdapter.getNotchHeight();
            videoEditEntryContainer.setLayoutParams(layoutParams);
            videoEditEntryContent.setPadding(videoEditEntryContent.getPaddingLeft(),
                    videoEditEntryContent.getPaddingTop() + EditorNotchAdapter.getNotchHeight(),
                    videoEditEntryContent.getPaddingRight(),
                    videoEditEntryContent.getPaddingBottom());
            //关闭按钮动态对齐
            EditorNotchAdapter.viewMoveToSafeInset2(close);
        }
        //添加tab
        View tabView = initCustomTab();
        // The count view inside the custom tab is updated on every load and every delete.
        itemCount = (TextView) tabView.findViewById(R.id.tab_item_text_count);
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
        videoCacheAdapter = new EditorVideoCacheAdapter(this);
        videoCacheList.setAdapter(videoCacheAdapter);
        videoCacheList.setLayoutManager(new LinearLayoutManager(this));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditorViewUtil.singleClick(v);
                // Manage mode passes index -1 because its actions work on the checked items, not
                // on one position; deleteVideoCache ignores -1 through its range check.
                if (configurations.size() != 0) {
                    videoCacheAdapter.setViewType(2);
                    initVideoCachePopupWindow(-1, true);
                    manager.setVisibility(View.GONE);
                    manageDismiss.setVisibility(View.VISIBLE);
                }
            }
        });
        manageDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button only becomes visible after manage mode has created the popup.
                // Dismissing the popup runs its dismiss listener, which brings back the manage
                // button, view type 1 and zero bottom padding.
                videoCachePopupWindow.dismiss();
            }
        });
        // The serial executor runs initCache off the main thread, so the file reads and JSON
        // parsing do not block the UI.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                initCache();
            }
        });

        videoEditEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditorViewUtil.singleClick(v);
                // The editor picker opens only when storage permission is granted and no other
                // screen is already being opened.
                if (EditorPermissionManager.checkStorage(EditorEditVideoMainActivity.this, 0) && !clicked) {
                    clicked = true;
                    EditorVideoEditSelectorResActivity.launchActivity(EditorEditVideoMainActivity.this, true);
                }

            }
        });
    }

    private View initCustomTab() {
        return LayoutInflater.from(this).inflate(R.layout.editor_tab_item_layout, tabLayout, false);
    }


    /**
     * 读取草稿箱中cache
     */
    private void initCache() {
        // Without storage permission, no message is posted, so the list and count stay as they
        // were.
        if (EditorPermissionManager.checkStorage(this, 0)) {
            final String tVideoCacheRoot = EditorFileUtil.getVideoCachePath(getApplicationContext());
            File tCacheRoot = new File(tVideoCacheRoot);
            if (tCacheRoot.exists()) {
                File[] files = tCacheRoot.listFiles();
                // An empty cache folder returns before message 103 is posted, so the adapter keeps
                // whatever list it last showed.
                if (files.length == 0) return;
                // Clearing first stops a reload after onStop from adding every draft a second
                // time.
                if (configurations != null) {
                    configurations.clear();
                }
                for (File f : files) {
                    EditorVideoCacheConfiguration configuration = null;
                    String tVideoCacheDir = tVideoCacheRoot + "/" + f.getName();
                    String configJson = tVideoCacheDir + "/configuration.json";
                    String s = EditorFileUtil.readFile(configJson);
                    // An empty result from readFile counts as a missing file. Drafts with missing
                    // or malformed JSON are skipped, not added.
                    if (!"".equalsIgnoreCase(s)) {
                        try {
                            configuration = JSON.parseObject(s, EditorVideoCacheConfiguration.class);
                        } catch (JSONException e) {
                            configuration = null;
                        }
                    }
                    if (configuration != null) {
                        configurations.add(configuration);
                    }
                }
                //时间排序
                Collections.sort(configurations, new Comparator<EditorVideoCacheConfiguration>() {
                    @Override
                    public int compare(EditorVideoCacheConfiguration lhs, EditorVideoCacheConfiguration rhs) {
                        //时间的降序
                        return Long.compare(EditorTimeUtil.stringToTime(rhs.getUpdateTime()), EditorTimeUtil.stringToTime(lhs.getUpdateTime()));
                    }
                });
            }
            // This is still sent when the cache root does not exist, so the adapter receives an
            // empty list and the count shows 0.
            Message msg = mHandler.obtainMessage();
            msg.what = 103;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * The popup is built once and sized to 169dp. Manage mode halves its height, disables cancel,
     * and pads the list bottom by the same half height so the last rows can scroll above it. The
     * single-draft mode restores the full height and enables cancel.
     */
    private void initVideoCachePopupWindow(final int cacheIndex, boolean isManager) {
        if (videoCachePopupWindow == null) {
            videoCachePopupWindowHeight = EditorMeasureUtil.dip2px(this, 169);
            videoCachePopupWindow = new EditorVideoCachePopupWindow(getLayoutInflater().inflate(R.layout.editor_popupwindow_video_cache, null), LinearLayout.LayoutParams.MATCH_PARENT, videoCachePopupWindowHeight, this);
        }
        if (isManager) {
            videoCachePopupWindow.cancelEnable(false);
            videoCachePopupWindow.setHeight(videoCachePopupWindowHeight / 2);
            //底部预留位置
            videoCacheList.setPadding(videoCacheList.getPaddingLeft(),
                    videoCacheList.getPaddingTop(),
                    videoCacheList.getPaddingRight(),
                    videoCachePopupWindowHeight / 2);
        } else {
            videoCachePopupWindow.cancelEnable(true);
            videoCachePopupWindow.setHeight(EditorMeasureUtil.dip2px(this, 169));
        }
        videoCachePopupWindow.isManagerMode(isManager);
        videoCachePopupWindow.setBottomPopup(videoCacheList);
        // The listeners are set again on each call, so each one captures the cacheIndex of the
        // current call.
        videoCachePopupWindow.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除cache
                deleteVideoCache(cacheIndex);
                videoCacheAdapter.setConfigurations(configurations);
                videoCachePopupWindow.dismiss();
            }
        });

        videoCachePopupWindow.manageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditorViewUtil.singleClick(v);
                if (videoCacheAdapter.getCheckItemList().size() != 0) {
                    //删除cache
                    List<Integer> checkedPositions = videoCacheAdapter.getCheckItemList();
                    // Deleting from the end of the list backwards keeps lower positions valid when
                    // the checked positions are in ascending order. With [1, 3], removing 3 first
                    // leaves 1 in place; removing 1 first would shift the old item 4 into index 3.
                    for (int i = checkedPositions.size() - 1; i >= 0; i--) {
                        deleteVideoCache(checkedPositions.get(i));
                    }
                    videoCacheAdapter.setConfigurations(configurations);
                    videoCachePopupWindow.dismiss();
                }
            }
        });

        videoCachePopupWindow.rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹框
                EditorInputTextDialog inputTextDialog = new EditorInputTextDialog(EditorEditVideoMainActivity.this, false);
                inputTextDialog.setEditText(configurations.get(cacheIndex).getCustomName());
                inputTextDialog.setOnInputTextConfirmListener(new EditorInputTextDialog.OnInputTextConfirmListener() {
                    @Override
                    public void onConfirm(String inputText) {
                        EditorVideoCacheConfiguration cacheConfiguration = configurations.get(cacheIndex);
                        //替换
                        EditorVideoCacheConfiguration configuration = new EditorVideoCacheConfiguration();
                        configuration.setThumbnailPath(cacheConfiguration.getThumbnailPath());
                        configuration.setUpdateTime(cacheConfiguration.getUpdateTime());
                        configuration.setVideoDuration(cacheConfiguration.getVideoDuration());
                        configuration.setJsonFileDir(cacheConfiguration.getJsonFileDir());
                        configuration.setJsonPath(cacheConfiguration.getJsonPath());
                        configuration.setBitmapPath(cacheConfiguration.getBitmapPath());
                        configuration.setCustomName(inputText);
                        String jsonString = JSON.toJSONString(configuration);
                        if (!"".equalsIgnoreCase(jsonString)) {
                            replaceConfig(configuration.getJsonFileDir(), jsonString);
                        }
                        configurations.set(cacheIndex, configuration);

                        videoCacheAdapter.setConfigurations(configurations);
                    }
                });
                inputTextDialog.show();
            }
        });
        // This undoes what manage mode changed, whichever way the popup is closed.
        videoCachePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                manageDismiss.setVisibility(View.GONE);
                manager.setVisibility(View.VISIBLE);
                videoCacheAdapter.setViewType(1);
                videoCacheList.setPadding(videoCacheList.getPaddingLeft(),
                        videoCacheList.getPaddingTop(),
                        videoCacheList.getPaddingRight(),
                        0);
            }
        });
    }

    /**
     * 删除指定项的cache
     */
    private void deleteVideoCache(int label) {
        // The range check ignores -1 and positions that no longer exist. The folder is deleted
        // before the entry is removed, because the path comes from that entry. Callers refresh the
        // adapter afterwards.
        if (label >= 0 && label < configurations.size()) {
            EditorFileUtil.deleteDir(configurations.get(label).getJsonFileDir(), true);
            configurations.remove(label);
            itemCount.setText("" + configurations.size());
        }
    }

    /**
     * 重命名时 替换配置文件
     *
     * @param dir    文件夹全路径
     * @param config configuration jsonString
     */
    private void replaceConfig(String dir, String config) {
        // 替换
        EditorFileUtil.deleteFile(dir + "/configuration.json");
        EditorFileUtil.saveJson(dir, "configuration.json", config);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasStop) {
            initCache();
            hasStop = false;
        }
        // Resetting the flag here lets drafts and the picker be opened again after returning from
        // those screens.
        clicked = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        hasStop = true;
    }
}
