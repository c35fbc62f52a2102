/*
 * Lets the user pick a video cover, either from a scrollable strip of video frames (tab 0) or from
 * an album image (tab 1). setThumbnailManager takes the strips from the editor's manager and gives
 * them to a local manager drawn inside this popup's scroll view; scrolling makes the host activity
 * seek to the matching time. Confirm places the chosen bitmap on the editor's scroll view set by
 * setTrulyCustomHorizontalScrollView. setVideoSize must run before the album tab can open the
 * picker, and setCoverImageToView records the picked path that confirm decodes.
 */
package com.bridatix.editvideo.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.bridatix.common.base.EditorBasePopupWindow;
import com.bridatix.common.bean.EditorConstant;
import com.bridatix.common.view.timeview.EditorCustomHorizontalScrollView;
import com.bridatix.common.view.timeview.EditorThumbnailStrip;
import com.bridatix.common.view.timeview.EditorThumbnailsManager;
import com.bridatix.common.view.timeview.EditorThumbnailsView;
import com.bridatix.editvideo.EditorVideoEditSelectorResActivity;
import com.bridatix.editvideo.EditorVideoEditorDemoActivity;
import com.bridatix.editvideo.R;

public class EditorCoverPopupWindow extends EditorBasePopupWindow {

    EditorCustomHorizontalScrollView customHorizontalScrollView;
    EditorThumbnailsView thumbnailsView;
    EditorThumbnailsManager thumbnailsManager;
    TabLayout tabLayout;
    ImageView close, confirm;
    RelativeLayout horizontalScrollViewContainer, addCoverContainer;
    TextView addCoverTips;
    RelativeLayout addCoverAlbumIcon;
    ImageView selectedImage;
    /**
     * This is the editor's own timeline view that receives the cover on confirm;
     * customHorizontalScrollView is only the picker inside this popup.
     */
    EditorCustomHorizontalScrollView trulyCustomHorizontalScrollView;//实际的滑动控件

    // 封面裁剪比例
    int cropWidth = 0;
    /**
     * Both stay 0 until setVideoSize runs, and while either is 0 the album tab does not open the
     * picker.
     */
    int cropHeight = 0;

    //"相册导入"路径
    String selectedPath = "";
    //"相册导入"裁剪得到 Bitmap
    Bitmap selectedBitmap = null;

    public EditorCoverPopupWindow(View contentView, int width, int height, Activity activity) {
        super(contentView, width, height, activity);

        customHorizontalScrollView = contentView.findViewById(R.id.add_cover_pop_horizontal_scroll_view);
        thumbnailsView = contentView.findViewById(R.id.add_cover_pop_thumbnails_view);
        tabLayout = contentView.findViewById(R.id.add_cover_pop_tab_layout);
        close = contentView.findViewById(R.id.add_cover_pop_iv_close);
        confirm = contentView.findViewById(R.id.add_cover_pop_iv_confirm);
        horizontalScrollViewContainer = contentView.findViewById(R.id.add_cover_pop_horizontal_container_rl);
        addCoverContainer = contentView.findViewById(R.id.add_cover_pop_album_container);
        addCoverTips = contentView.findViewById(R.id.add_cover_pop_tips);
        addCoverAlbumIcon = contentView.findViewById(R.id.add_cover_pop_album_rl);

        selectedImage = contentView.findViewById(R.id.add_cover_pop_album_image);

        // The tab order matters: position 0 means frames and position 1 means album, in both the
        // tab listener and confirm.
        tabLayout.addTab(tabLayout.newTab().setText("视频帧"));
        tabLayout.addTab(tabLayout.newTab().setText("相册导入"));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    horizontalScrollViewContainer.setVisibility(View.VISIBLE);
                    addCoverContainer.setVisibility(View.GONE);
                    addCoverTips.setText("左右滑动选择封面");
                } else {
                    // The picker opens only when a crop size is known and no image has been picked
                    // yet; after that, reselecting the tab just shows the previous image. The
                    // result goes back to the host activity under EditorConstant.RESULT_OK as the
                    // request code.
                    if (cropWidth > 0 && cropHeight > 0 && selectedPath.isEmpty()) {
                        Intent mIntent = new Intent(activity, EditorVideoEditSelectorResActivity.class);
                        mIntent.putExtra("result_code", EditorConstant.PICTURE_CROP_CODE);
                        mIntent.putExtra("crop_max_width", cropWidth);
                        mIntent.putExtra("crop_max_height", cropHeight);
                        activity.startActivityForResult(mIntent, EditorConstant.RESULT_OK);
                    }

                    horizontalScrollViewContainer.setVisibility(View.GONE);
                    addCoverContainer.setVisibility(View.VISIBLE);
                    addCoverTips.setText("点击替换");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        addCoverAlbumIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Close dismisses without changing the cover.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabLayout.getSelectedTabPosition() == 0) {
                    // Requires setThumbnailManager to have run and the first strip to hold at
                    // least one thumbnail. The cover is the thumbnail under the centre line, where
                    // the strip was scrolled to; unscrolled, the first thumbnail of the first strip.
                    Bitmap cover = (Bitmap) ((EditorThumbnailStrip) thumbnailsManager.getThumbnailStrips().get(0)).getThumbnail().get(0);
                    // x is the content position under the reference line: scroll offset plus the
                    // manager's start offset. For example, with scrollX 150 and startX 40, x is
                    // 190.
                    float x = customHorizontalScrollView.getScrollX() + thumbnailsManager.startX;
                    for (EditorThumbnailStrip strip : thumbnailsManager.getThumbnailStrips()) {
                        // Thumbnails are drawn one after another from the strip's source left.
                        float left = strip.getThumbnailSrcRectF().left;
                        for (Bitmap thumbnail : strip.getThumbnail()) {
                            // Every thumbnail whose start is at or left of x overwrites cover, so
                            // the last match wins. With starts at 0, 100 and 200 and x = 190, the
                            // second thumbnail is chosen, provided the strip's destination left is
                            // also at most 190.
                            if (strip.getThumbnailDstRectF().left <= x && left <= x) {
                                cover = thumbnail;
                            }
                            left += thumbnail.getWidth();
                        }
                    }
                    trulyCustomHorizontalScrollView.setAddCoverViewIcon(cover);
                } else if (tabLayout.getSelectedTabPosition() == 1) {
                    // The bitmap decoded at an earlier confirm is released before a new decode,
                    // and the view gets the new bitmap in the same call.
                    if (selectedBitmap != null) {
                        selectedBitmap.recycle();
                    }

                    if (!selectedPath.isEmpty()) {
                        selectedBitmap = BitmapFactory.decodeFile(selectedPath);
                        trulyCustomHorizontalScrollView.setAddCoverViewIcon(selectedBitmap);
                    }
                }
                // Both tabs dismiss after applying; an album confirm with no picked path leaves
                // the cover unchanged.
                dismiss();
            }
        });
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * The video size is passed to the picker as the largest crop width and height.
     */
    public void setVideoSize(int w, int h) {
        cropWidth = w;
        cropHeight = h;
    }

    public void setThumbnailManager(EditorThumbnailsManager manager) {
        // The local manager is built once and kept; later calls reuse it, and only the listeners
        // and strips are set again. With no thumbnailsView, the method does nothing.
        if (thumbnailsManager == null) {
            if (thumbnailsView == null) {
                return;
            }
            thumbnailsManager = new EditorThumbnailsManager(activity, thumbnailsView);
            /**
             * 去除item间距
             */
            thumbnailsManager.setSpaceX(0);
            // Selection and transition icons are turned off so the strip shows only frames.
            thumbnailsView.setCheckEnable(false);
            thumbnailsView.setShowTransitionIcon(false);
        }
        // Only the total width is used, to set how far the picker can scroll; the other callbacks
        // do nothing here.
        thumbnailsManager.setOnLimitChangeListener(new EditorThumbnailsManager.OnLimitChangeListener() {
            @Override
            public void onTotalWidthChange(int totalWidth, boolean isEnd) {
                customHorizontalScrollView.setTotalWidth(totalWidth);
            }

            @Override
            public void onLeftChange(int position, float left, float totalWidth) {

            }

            @Override
            public void onLeftChangeEnd(int position, float left, boolean isEnd) {

            }

            @Override
            public void onPrepare(int oldRecycler) {

            }

            @Override
            public void onRightChange(int position, float left, float totalWidth) {

            }

            @Override
            public void onRightChangeEnd(int position, float left, boolean isEnd) {

            }
        });

        thumbnailsManager.setOnResetDistanceListener(new EditorThumbnailsManager.OnResetDistanceListener() {
            @Override
            public void onRest(float minDistance, float maxDistance) {
                // These bounds limit scrolling so the reference line stays within the frames.
                customHorizontalScrollView.setMinScrollDistance((int) minDistance);
                customHorizontalScrollView.setMaxScrollDistance((int) maxDistance);
            }
        });
        // The strips come from the given manager, so the picker shows the same frames as the
        // editor.
        thumbnailsManager.setThumbnailStrips(manager.getThumbnailStrips());
        thumbnailsView.setThumbnailsManager(thumbnailsManager);
        initHorizontalScrollView();
    }

    public void setTrulyCustomHorizontalScrollView(EditorCustomHorizontalScrollView ch) {
        trulyCustomHorizontalScrollView = ch;
    }

    public void setCoverImageToView(String path) {
        // A null or empty path is ignored, so selectedPath keeps its earlier value; Glide loads
        // the image into the preview asynchronously.
        if (selectedImage == null || path == null || path.isEmpty()) return;
        selectedPath = path;
        Glide.with(activity)
                .load(path)
                .into(selectedImage);
    }

    private void initHorizontalScrollView() {
        customHorizontalScrollView.setShowTextTime(false);
        customHorizontalScrollView.hideAddCoverView();
        // Each scroll change makes the host activity turn the distance into a time and seek, so
        // the preview follows the frame under the line. This cast requires the popup to be opened
        // from EditorVideoEditorDemoActivity.
        customHorizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (activity != null) {
                    ((EditorVideoEditorDemoActivity) activity).distanceTransTimeAndSeekTo(scrollX);
                }
            }
        });
    }

    @Override
    public void setBottomPopup(View view) {
        super.setBottomPopup(view);
        // Each time the popup is shown, the picker returns to the start, so confirming without
        // scrolling takes the first frame.
        customHorizontalScrollView.setScrollX(0);
    }
}
