/*
 * Lets the user pick local videos and pictures from grids, collects the picks in an ordered strip,
 * and passes the selection on. Intent extras set the mode: the result code decides which grids and
 * tabs appear, the pick limit, and whether tapping a picture starts a UCrop crop instead of
 * selecting it. Grid taps, the preview popup and the strip's delete button all go through
 * checkVideo, checkPic and removeSelectedRes, which keep selectedList, the adapters'
 * selected/selectedPosition badges and the next button in step. On next, a copy of selectedList
 * goes to the shared localMediaLoader, and the page either starts the editor demo or sets a result
 * and finishes.
 */
package com.bridatix.editvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.bridatix.common.base.EditorBaseActivity;
import com.bridatix.common.bean.EditorMediaBean;
import com.bridatix.common.util.EditorLocalMediaLoader;
import com.bridatix.common.util.EditorViewUtil;
import com.bridatix.common.view.EditorCircleCheckView;
import com.bridatix.editvideo.adapter.EditorMediaAdapter;
import com.bridatix.editvideo.adapter.EditorSelectorResAdapter;
import com.bridatix.editvideo.popup.EditorResPreviewPopupWindow;
import com.lansosdk.box.videoEditor.LSOAsset;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EditorVideoEditSelectorResActivity extends EditorBaseActivity {
    /**
     * Read only when resultCode is 2006; a missing extra gives -1, which makes toCrop refuse to
     * crop. In other modes the fields stay 0.
     */
    private int cropMaxWidth, cropMaxHeight;
    /**
     * Serves two roles: it picks which grids initView builds, and it is sent back unchanged
     * through setResult when the page returns a selection.
     */
    private int resultCode;
    private int maxCount;

    /**
     * True means next starts the editor demo; false means the page reports a result to its caller
     * instead.
     */
    private boolean first;

    /**
     * Defaults to 4401, and only 4401 makes jumpToVideoOperationAc start the editor demo.
     */
    private int type;

    /**
     * Set by toCrop just before UCrop starts, and checked in onActivityResult when request 2007
     * returns.
     */
    File outPutFile;

    /**
     * 2 * 60 * 1000 = 120000; initResource drops any video whose duration is greater than this
     * value.
     */
    private final int MAX_DURATION_MS = 2 * 60 * 1000;
    // all view
    LinearLayout containerAllView;
    // resource list
    RecyclerView picResource, videoResource, selector;
    // tabs
    TabLayout tabLayout;
    TextView tipsTv;
    // next
    LinearLayout nextRl;
    TextView nextTv;
    // close
    ImageView close;
    // adapter
    EditorMediaAdapter videoAdapter, picAdapter;

    /**
     * Built over the same selectedList object, so every add or remove on that list must be
     * followed by notifyDataSetChanged.
     */
    EditorSelectorResAdapter selectedResAdapter;

    // 预览界面
    EditorResPreviewPopupWindow resPreviewPopupWindow;
    //选择后的数据
    private List<EditorMediaBean> selectedList = new ArrayList<>();

    /**
     * Filled by the loader callbacks. Indexes from localMediaLoader.findResIndex are applied both
     * to these lists and to the matching adapter's getDatas, so the two must stay aligned.
     */
    private List<EditorMediaBean> videoList, picList;

    public EditorVideoEditSelectorResActivity() {
        super(R.layout.editor_activity_video_edit_selector);
    }

    @Override
    public void getIntentData() {
        first = getIntent().getBooleanExtra("first", false);
        // The limit defaults to 20 picks and the result code to 1998 when the caller does not send
        // them.
        maxCount = getIntent().getIntExtra("max_count", 20);
        resultCode = getIntent().getIntExtra("result_code", 1998);
        type = getIntent().getIntExtra("type", 4401);
        if(resultCode == 2006){
            cropMaxWidth = getIntent().getIntExtra("crop_max_width", -1);
            cropMaxHeight = getIntent().getIntExtra("crop_max_height", -1);
        }
        // Resets the shared loader's selection before this page builds its own.
        localMediaLoader.cancelSelected();
    }



    private void findViews() {
        containerAllView = findViewById(R.id.video_edit_selector_container_all);
        picResource = findViewById(R.id.video_edit_selector_rv_pic);
        videoResource = findViewById(R.id.video_edit_selector_rv_video);
        selector = findViewById(R.id.video_edit_selector_rv_material);
        tabLayout = findViewById(R.id.video_edit_selector_res_tab);
        tipsTv = findViewById(R.id.video_edit_selector_tv_selected_tips);
        nextRl = findViewById(R.id.video_edit_selector_ll_next);
        nextTv = findViewById(R.id.video_edit_selector_tv_next);
        close = findViewById(R.id.video_edit_selector_iv_finish);
    }

    @Override
    public void initView() {
        findViews();
        // Deleting from the strip reports the strip position, which removeSelectedRes takes
        // directly as an index into selectedList.
        selectedResAdapter = new EditorSelectorResAdapter(selectedList, getApplicationContext());
        selectedResAdapter.setOnSelectedResDeleteListener(new EditorSelectorResAdapter.OnSelectedResDeleteListener() {
            @Override
            public void onResDelete(int position) {
                removeSelectedRes(position);
            }
        });
        selector.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        selector.setAdapter(selectedResAdapter);

        tipsTv.setText(getResources().getString(R.string.visionsdk_AEVideoActivity_res_select_3));
        // The list is empty on first setup, so next starts grey, not clickable, and shows no
        // count.
        if (selectedList.size() == 0) {
            nextTv.setClickable(false);
            nextTv.setBackgroundColor(Color.GRAY);
            nextTv.setText(getResources().getString(R.string.next));
        }
        // Modes: 1998/1999 show both grids with tabs; 2000/2002/2006 show pictures only; 2003
        // shows videos only. Any other code builds no grid, which leaves both adapters null.
        if(resultCode == 1998 || resultCode == 1999){
            initVideoAndPicType();
        }
        if(resultCode == 2000
                || resultCode == 2002
                || resultCode == 2006){
            initPicType();
        }
        if(resultCode == 2003){
            initVideoType();
        }
        // Runs after the adapters exist, so the load callbacks find them non-null and can push
        // data into them.
        initResource();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 该界面可能会是二级页面
                 * 如果返回 , 需要返回给一级页面
                 *
                 */
                if(resultCode == 2006){
                    setResult(0);
                    finish();
                    return;
                }
                // When launched as a sub-page, closing tells the caller 2005; as a first page, no
                // result is set.
                if (!first) {
                    setResult(2005);
                }
                // Clears the flag on the shared beans so that closing does not leave them marked
                // as selected.
                for (int i = 0; i < selectedList.size(); i++) {
                    selectedList.get(i).selected = false;
                }
                finish();
            }
        });
        nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EditorViewUtil.singleClick is called on the view before navigating.
                EditorViewUtil.singleClick(v);
                jumpToVideoOperationAc();
            }
        });
    }

    private void jumpToVideoOperationAc() {
        // An empty selection only shows a toast, and the page stays open.
        if (selectedList.size() == 0) {
            toastUtil.toastLongShow(getResources().getString(R.string.visionsdk_SelectorResActivity_no_path));
        } else {
            // Stores a copy, so later changes to the page's own list do not reach what the
            // receiver reads.
            localMediaLoader.setSelects(new ArrayList<>(selectedList));
            // A first page with a type other than 4401 just finishes, with no navigation and no
            // result.
            if (first) {
                if (type == 4401) {
                    startActivity(new Intent(EditorVideoEditSelectorResActivity.this, EditorVideoEditorDemoActivity.class));
                }
            } else {
                setResult(resultCode);
            }
            finish();
        }
    }

    /**
     * Keeps the button and any open preview popup in step; for example, three picks give red,
     * clickable "next (3)", and zero picks give grey, unclickable, plain text.
     */
    private void initNextBtn() {
        if (selectedList.size() != 0) {
            nextTv.setClickable(true);
            nextTv.setBackgroundColor(getResources().getColor(R.color.color_red));
            nextTv.setText(getResources().getString(R.string.next) + " (" + selectedList.size() + ")");
            if (resPreviewPopupWindow != null && resPreviewPopupWindow.isShowing()) {
                resPreviewPopupWindow.setNextBtnText(nextTv.getText().toString(), getResources().getColor(R.color.color_red), true);
            }
        } else {
            nextTv.setClickable(false);
            nextTv.setBackgroundColor(Color.GRAY);
            nextTv.setText(getResources().getString(R.string.next));
            if (resPreviewPopupWindow != null && resPreviewPopupWindow.isShowing()) {
                resPreviewPopupWindow.setNextBtnText(nextTv.getText().toString(), Color.GRAY, false);
            }
        }
    }

    private void removeSelectedRes(int position) {
        /**
         * 如果删除的未超过本身的大小
         */
        if (position >= 0 && selectedList.size() > position) {
            EditorMediaBean mediaBean = selectedList.remove(position);

            // Another entry with the same path (compared ignoring case) can remain after the
            // removal; in that case the grid item keeps its badge.
            boolean findAgain = false;
            for (int i = 0; i < selectedList.size(); i++) {
                if (selectedList.get(i).path.equalsIgnoreCase(mediaBean.path)) {
                    findAgain = true;
                }
            }
            selectedResAdapter.notifyDataSetChanged();
            //比较地址
            int index = localMediaLoader.findResIndex(mediaBean);
            // If the loader cannot find the bean, only an error is logged; the grid badge stays,
            // but the next button below is still refreshed.
            if (index == -1) {
                Log.e("Error ----------", " 取消选中状态失败 ");
            } else {
                if (!findAgain) {
                    // Turns the check circles back on once the count is under the limit, undoing
                    // the disable done by checkPic/checkVideo at the limit.
                    if (selectedList.size() < maxCount) {
                        if (picAdapter != null) {
                            picAdapter.setCircleCheckEnable(true);
                        }
                        if (videoAdapter != null) {
                            videoAdapter.setCircleCheckEnable(true);
                        }
                    }
                    //先找到视频列表中对应的媒体资源 再找到左上角显示的第几个
                    if (mediaBean.type.startsWith("video")) {
                        videoList.get(index).selected = false;
                        videoAdapter.getDatas().get(index).selectedPosition = -1;
                        videoAdapter.getDatas().get(index).selected = false;
                        videoAdapter.notifyItemChanged(index);
                    } else {
                        picList.get(index).selected = false;
                        picAdapter.getDatas().get(index).selectedPosition = -1;
                        picAdapter.getDatas().get(index).selected = false;
                        picAdapter.notifyItemChanged(index);
                    }
                    // Renumbers the remaining badges; for example, removing B from A,B,C changes
                    // C's badge from 3 to 2.
                    resumeSelectedCount();
                }
            }
            initNextBtn();
        }
    }

    private void initVideoType() {
        videoResource.setVisibility(View.VISIBLE);
        // Single-grid modes add one tab and no tab listener, so the visible grid never changes.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.content_Video));
        initVideoAdapter();
    }

    private void initPicType() {
        picResource.setVisibility(View.VISIBLE);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.content_Picture));
        initPicAdapter();
    }

    private void initPicAdapter() {
        picAdapter = new EditorMediaAdapter(this);
        // With no item animator, the notifyItemChanged calls redraw badges without a change
        // animation.
        picResource.setItemAnimator(null);
        picResource.setLayoutManager(new GridLayoutManager(this, 3));
        picResource.setAdapter(picAdapter);
        picAdapter.setOnCheckListener(new EditorMediaAdapter.OnCheckListener() {
            @Override
            public void onCheck(int position, EditorMediaBean mediaEntityBean) {
                // In crop mode, both checking and tapping a picture start the crop; nothing is
                // added to selectedList.
                if(resultCode == 2006){
                    toCrop(mediaEntityBean.path);
                }else{
                    checkPic(position);
                }
            }

            @Override
            public void onUnCheck(int position, EditorMediaBean mediaEntityBean) {
                // The lookup is by path, because the order of the selection differs from grid
                // positions.
                int index = findSelectedRes(mediaEntityBean);
                if (index == -1) {
                    //该资源没有被添加过
                    return;
                }
                //如果列表中存在,删除
                removeSelectedRes(index);
            }
        });
        picAdapter.setOnItemClickListener(new EditorMediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, EditorMediaBean mediaEntityBean) {
                if(resultCode == 2006){
                    toCrop(mediaEntityBean.path);
                }else{
                    initResPreviewPopupWindow(mediaEntityBean, position);
                }
            }
        });
    }

    private void initVideoAndPicType() {
        videoResource.setVisibility(View.VISIBLE);
        // The video tab is added first, so tab 0 shows videos and tab 1 shows pictures.
        picResource.setVisibility(View.GONE);

        tabLayout.addTab(tabLayout.newTab().setText(R.string.content_Video));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.content_Picture));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    videoResource.setVisibility(View.VISIBLE);
                    picResource.setVisibility(View.GONE);
                } else if (tab.getPosition() == 1) {
                    videoResource.setVisibility(View.GONE);
                    picResource.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        initVideoAdapter();
        initPicAdapter();

    }

    private void toCrop(String path){
        if(cropMaxWidth == -1 || cropMaxHeight == -1){
            toastUtil.toastLongShow(" 当前视频尺寸不正确 ");
            return;
        }
        Uri sourceUri = Uri.fromFile(new File(path));
        // The output goes into the app's external cache directory as a time-stamped .png, which is
        // created if missing.
        String saveFile = getExternalCacheDir().getAbsolutePath();
        File file = new File(saveFile);
        if (!file.exists()) {
            file.mkdirs();
        }
        outPutFile = new File(file, System.currentTimeMillis() + ".png");
        Uri targetUri = Uri.fromFile(outPutFile);
        UCrop uCrop = UCrop.of(sourceUri, targetUri);
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(1, 0, 3);
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(false);
        // The maximum size also sets the aspect ratio, so a 1080x1920 bound gives a 9:16 crop no
        // larger than 1080x1920.
        options.withMaxResultSize(cropMaxWidth, cropMaxHeight);
        options.withAspectRatio(cropMaxWidth, cropMaxHeight);
        uCrop.withOptions(options);
        // Request code 2007 is the one onActivityResult checks for.
        uCrop.start(this, 2007);
    }

    private void checkPic(int position) {
        // The limit is checked first: at the limit, the picture check circles are disabled and a
        // toast shows the limit.
        if (maxCount <= selectedList.size()) {
            picAdapter.setCircleCheckEnable(false);
            toastUtil.toastLongShow("最多选择" + maxCount + "个素材哦.");
            return;
        }
        // A picture already in the selection is not added twice.
        if (selectedList.contains(picList.get(position))) {
            return;
        }

        selectedList.add(picList.get(position));
        if (resultCode == 1998
                || resultCode == 1999
                || resultCode == 2000
                || resultCode == 2002) {
            // The badge is the 1-based place in the selection, taken after the add; for example,
            // the third pick shows 3.
            picAdapter.getDatas().get(position).selectedPosition = selectedList.size();
            picAdapter.getDatas().get(position).selected = true;
            picAdapter.notifyItemChanged(position);
        }
        selectedResAdapter.notifyDataSetChanged();
        // Scrolls the strip to the newly added item at the end.
        selector.scrollToPosition(selectedList.size() - 1);
        initNextBtn();
    }

    private void initVideoAdapter() {
        videoAdapter = new EditorMediaAdapter(this);
        videoResource.setItemAnimator(null);
        videoResource.setLayoutManager(new GridLayoutManager(this, 3));
        videoResource.setAdapter(videoAdapter);
        videoAdapter.setOnCheckListener(new EditorMediaAdapter.OnCheckListener() {
            @Override
            public void onCheck(int position, EditorMediaBean mediaEntityBean) {
                checkVideo(position);
            }

            @Override
            public void onUnCheck(int position, EditorMediaBean mediaEntityBean) {
                int index = findSelectedRes(mediaEntityBean);
                if (index == -1) {
                    //该资源没有被添加过
                    return;
                }
                //如果列表中存在,删除
                removeSelectedRes(index);
            }
        });
        videoAdapter.setOnItemClickListener(new EditorMediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, EditorMediaBean mediaEntityBean) {
                initResPreviewPopupWindow(mediaEntityBean, position);
            }
        });
    }

    private void checkVideo(int position) {
        // Checks run in this order: the limit, then whether LSOAsset supports the file, then
        // duplicates. Only the support failure refreshes the grid item.
        if (maxCount <= selectedList.size()) {
            videoAdapter.setCircleCheckEnable(false);
            toastUtil.toastLongShow("最多选择" + maxCount + "个素材哦.");
            return;
        }
        if(!(LSOAsset.isVideoSupport( videoList.get(position).path))){
            toastUtil.toastLongShow("当前素材不支持");
            // Refreshes the item so it is drawn again from its data, which was not marked
            // selected.
            videoAdapter.notifyItemChanged(position);
            return;
        }
        if (selectedList.contains(videoList.get(position))) {
            return;
        }
        selectedList.add(videoList.get(position));
        if (resultCode == 1998
                || resultCode == 1999
                || resultCode == 1997
                || resultCode == 2003) {
            // As in checkPic, the badge number equals the selection size after the add.
            videoAdapter.getDatas().get(position).selectedPosition = selectedList.size();
            videoAdapter.getDatas().get(position).selected = true;
            videoAdapter.notifyItemChanged(position);
        }
        selectedResAdapter.notifyDataSetChanged();
        selector.scrollToPosition(selectedList.size() - 1);
        initNextBtn();
    }

    /**
     * 返回-1为未添加过,返回非负数为添加过的position
     */
    private int findSelectedRes(EditorMediaBean mediaBean) {
        // Returns the first entry whose path matches ignoring case, so the same file reached
        // through a different bean still counts as added.
        if (selectedList == null || selectedList.size() == 0) {
            return -1;
        } else {
            for (int i = 0; i < selectedList.size(); i++) {
                if (selectedList.get(i).path.equalsIgnoreCase(mediaBean.path)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Rewrites each selected item's badge as its place in selectedList plus one, in order. Beans
     * whose type starts with neither "video" nor "image" are skipped, and so are beans the loader
     * cannot find.
     */
    private void resumeSelectedCount() {
        EditorMediaBean mediaEntityBean;
        int index;

        for (int i = 0; i < selectedList.size(); i++) {
            mediaEntityBean = selectedList.get(i);
            index = localMediaLoader.findResIndex(mediaEntityBean);
            if (index == -1)
                Log.e("Bridatix Error  ", "resumeSelectedCount:  not find mediaEntityBean   " + mediaEntityBean);
            else {
                if (mediaEntityBean.type.startsWith("video")) {
                    if (videoAdapter != null) {
                        videoAdapter.getDatas().get(index).selected = true;
                        videoAdapter.getDatas().get(index).selectedPosition = i + 1;
                        videoAdapter.notifyItemChanged(index);
                    }
                } else if (mediaEntityBean.type.startsWith("image")) {
                    if (picAdapter != null) {
                        picAdapter.getDatas().get(index).selected = true;
                        picAdapter.getDatas().get(index).selectedPosition = i + 1;
                        picAdapter.notifyItemChanged(index);
                    }
                }
            }
        }
    }

    private void initResource() {
        // Called once from initView, while both lists are still null.
        if (picList != null || videoList != null) {
            picList.clear();
            videoList.clear();
        }
        // Both loads report back through callbacks. Adapter updates are posted with runOnUiThread,
        // because the callbacks may not run on the UI thread.
        localMediaLoader.loadVideo(new EditorLocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onComplete() {
                //还原已被选中的video
                localMediaLoader.cancelVideoAddedAndSelected();
                videoList = localMediaLoader.getVideos();
                /**
                 * 过滤视频的时长
                 * <2min 的视频
                 */
                Iterator<EditorMediaBean> iterator = videoList.iterator();
                while (iterator.hasNext()) {
                    EditorMediaBean result = iterator.next();
                    long duration = result.duration;
                    if (duration > MAX_DURATION_MS) {
                        iterator.remove();
                    }
                }

                localMediaLoader.findAddedVideo();
                if (videoAdapter != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoAdapter.setDatas(videoList);
                        }
                    });
                }
                // Only the video load turns the close button back on.
                if (!close.isClickable()) {
                    close.setClickable(true);
                }
            }

            @Override
            public void onError() {

            }
        });
        localMediaLoader.loadPicture(new EditorLocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onComplete() {
                //还原已被选中的pic
                localMediaLoader.cancelPictureAddedAndSelected();
                picList = localMediaLoader.getPictures();
                localMediaLoader.findAddedPicture();
                if (picAdapter != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            picAdapter.setDatas(picList);
                        }
                    });
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    private void initResPreviewPopupWindow(EditorMediaBean mediaEntityBean, int position) {
        // One popup is built on first use and reused; each call below binds it again to the tapped
        // bean and position and replaces its listeners.
        if (resPreviewPopupWindow == null) {
            resPreviewPopupWindow = new EditorResPreviewPopupWindow(getLayoutInflater().inflate(R.layout.editor_popupwindow_res_preview, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, EditorVideoEditSelectorResActivity.this);
            resPreviewPopupWindow.cancelEnable(false);
        }
        resPreviewPopupWindow.setClippingBottomPopup(selector);
        resPreviewPopupWindow.setResPath(mediaEntityBean);
        initNextBtn();
        if (mediaEntityBean.type.startsWith("video")) {
            // The check state and the number shown come from the adapter item at the grid position
            // that was tapped.
            resPreviewPopupWindow.checkView.setCheck(videoAdapter.getDatas().get(position).selected);
            resPreviewPopupWindow.checkView.setCount(videoAdapter.getDatas().get(position).selectedPosition);
        } else if (mediaEntityBean.type.startsWith("image")) {
            resPreviewPopupWindow.checkView.setCheck(picAdapter.getDatas().get(position).selected);
            resPreviewPopupWindow.checkView.setCount(picAdapter.getDatas().get(position).selectedPosition);
        }
        resPreviewPopupWindow.checkView.setOnCircleCheckListener(new EditorCircleCheckView.OnCircleCheckListener() {
            @Override
            public void onCheck() {
                // Ticks the circle early when under the limit, runs the normal check path, then
                // unticks it if the bean is still not in the selection (for example, an
                // unsupported video or the limit reached).
                if (selectedList.size() < maxCount) {
                    resPreviewPopupWindow.checkView.setCheck(true);
                }
                if (mediaEntityBean.type.startsWith("video")) {
                    checkVideo(position);
                } else if (mediaEntityBean.type.startsWith("image")) {
                    checkPic(position);
                }
                if (findSelectedRes(mediaEntityBean) == -1) {
                    resPreviewPopupWindow.checkView.setCheck(false);
                }
                if (resPreviewPopupWindow.checkView.isCheck()) {
                    // A successful add puts the bean last, so the selection size is its badge
                    // number.
                    resPreviewPopupWindow.checkView.setCount(selectedList.size());
                }
            }

            @Override
            public void onUnCheck() {
                resPreviewPopupWindow.checkView.setCheck(false);
                // findSelectedRes can return -1 here, which removeSelectedRes ignores.
                int index = findSelectedRes(mediaEntityBean);
                removeSelectedRes(index);
            }
        });
        resPreviewPopupWindow.next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before moving on, so it does not remain over the finishing
                // page.
                resPreviewPopupWindow.dismiss();
                jumpToVideoOperationAc();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the page's own list; the copy handed to the loader (or the crop result) stays for
        // the receiver, which may read it after this page is gone.
        if (selectedList != null) {
            selectedList.clear();
            selectedList = null;
        }

        if (resPreviewPopupWindow != null && resPreviewPopupWindow.isShowing()) {
            resPreviewPopupWindow.dismiss();
        }
    }

    @Override
    protected void onPause() {
        // Pauses the preview video while the page is in the background, and onResume starts it
        // again.
        super.onPause();
        if (resPreviewPopupWindow != null && resPreviewPopupWindow.isShowing()) {
            resPreviewPopupWindow.pauseVideo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resPreviewPopupWindow != null && resPreviewPopupWindow.isShowing()) {
            resPreviewPopupWindow.playVideo();
        }
    }

    /**
     * Sends only "first", so the other extras use their defaults: limit 20, result code 1998, type
     * 4401.
     */
    public static void launchActivity(Context c, boolean first) {
        Intent intent = new Intent(c, EditorVideoEditSelectorResActivity.class);
        if (!(c instanceof Activity)) {
            // Android requires a new task when starting an activity from a context that is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("first", first);
        c.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The resultCode parameter shadows the field; this.resultCode is the code the page was
        // launched with.
        if(requestCode == 2007){
            if(resultCode == RESULT_OK){
                // The cropped result replaces any selection with a single bean that has only its
                // path set, and only if the output file exists.
                localMediaLoader.cancelSelected();
                if(outPutFile.exists()){
                    EditorMediaBean bean = new EditorMediaBean();
                    bean.path = outPutFile.getPath();
                    localMediaLoader.getSelects().add(bean);
                }
                setResult(this.resultCode);
            }else if(resultCode == 0){
                setResult(0);
            }
            // Every return of request 2007 finishes the page; codes other than OK and 0 finish
            // without setting a result.
            finish();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back with the preview open only closes the popup, and the page stays.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (resPreviewPopupWindow != null && resPreviewPopupWindow.isShowing()) {
                resPreviewPopupWindow.dismiss();
                return false;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

}
