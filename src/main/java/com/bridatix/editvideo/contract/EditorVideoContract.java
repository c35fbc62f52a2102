/*
 * Declares the MVP contract for the video editing screen. The Presenter and Model roles are empty
 * interfaces, and View, built on EditorBaseView, lists the callbacks a screen must implement for
 * preview, timeline layers, key frames, thumbnail-strip edits, export caching and access to its
 * LSOEditPlayer.
 */
package com.bridatix.editvideo.contract;

import com.bridatix.common.bean.EditorTotalLayer;
import com.bridatix.common.mvp.EditorBaseView;
import com.bridatix.editvideo.util.EditorVideoCacheConfiguration;
import com.lansosdk.box.videoEditor.LSOEditPlayer;

/**
 * description：视频编辑的MVP契约，View层需要实现的方法声明
 */
public interface EditorVideoContract {

    interface Presenter {

    }

    interface View extends EditorBaseView {

        /**
         * 开始预览
         */
        void onStartPreview();

        /**
         * 根据时间轴滚动的距离控制播放器的操作
         */
        void onCheckedAutoScroll(int oldIndex, int newIndex, boolean isTouch);

        /**
         * 添加的图层在时间轴中展示
         */
        void onAddedLayerToTimeView(EditorTotalLayer totalLayer,String path,boolean isScrollByPixel);

        /**
         * 删除添加的图层
         */
        void onDeleteAddedLayerInTimeView(EditorTotalLayer totalLayer);

        /**
         * 添加画中画图层并设置起始位置
         */
        void onAddPIPAndSetStartX(EditorTotalLayer totalLayer);

        /**
         * 删除全部的关键帧
         */
        void onDeleteAllKeyFrame();

        /**
         * 增加关键帧
         */
        void onAddKeyFrame(int videoIndex,long pts);

        /**
         * 删除关键帧
         */
        void onDeleteKeyFrame(int videoIndex);

        /**
         * 经过关键帧
         */
        void onPassKeyFrame(boolean isInKeyFrame, int keyFrameIndex, int videoIndex);

        /**
         * 重置各各图层 触摸的子View
         */
        void onResetLayerTouchView();

        /**
         * 缩略图及时间轴 的操作
         */
        void onInsertVideoThumbnails(int setItemPosition);

        /**
         * Takes the same item position as the insert callback above; the replace and reverse
         * callbacks below follow the same pattern.
         */
        void onDeleteVideoThumbnails(int setItemPosition);

        void onReplaceVideoThumbnails(int setItemPosition);

        void onReverseVideoThumbnails(int setItemPosition);

        /**
         * Both cut values are microsecond longs, matching the Us suffix used for times throughout
         * this contract.
         */
        void onThumbnailsViewClip(int videoIndex,long cutStartUs,long cutEndOffsetUs,boolean scrollByPixel);

        void onThumbnailsViewSetTransition(int transitionIndex, int videoIndex, long transitionDurationUs);

        void onThumbnailsViewReverse(int setItemPosition);

        void onCancelCheckStatus();

        /**
         * Receives an array of positions, so one call can cover several clips.
         */
        void onAsyncLoadVideoThumbnailBitmaps(int[] selectItemPosition);

        /**
         * Passes an EditorVideoCacheConfiguration after a successful export; this is the same type
         * that EditorVideoCacheAdapter lists.
         */
        void onExportSuccessSaveCache(EditorVideoCacheConfiguration configuration);

        /**
         * Exposes the view's player instance to whoever holds the View.
         */
        LSOEditPlayer getLSOEditPlayer();
    }

    interface Model {

    }
}
