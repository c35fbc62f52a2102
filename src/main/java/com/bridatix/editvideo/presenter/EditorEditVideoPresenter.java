/*
 * Presenter between the editing view and an EditorEditManager built around the view's
 * LSOEditPlayer. attachView takes the player from the view and creates the manager. Almost every
 * other method first checks that the manager exists, either through inspectHasNull (which shows a
 * toast) or through a silent null test, and then forwards the call. Long-running manager
 * operations report back through listener objects: progress becomes loading messages and
 * completion becomes view updates, each guarded by a null check on mView. initListener connects
 * the manager's event callbacks to the view and must run after attachView. Drafts are loaded
 * asynchronously and saved on a serial background executor as JSON plus a thumbnail.
 */
package com.bridatix.editvideo.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.bridatix.common.EditorThreadPoolExecutor;
import com.bridatix.common.bean.EditorConnectLayer;
import com.bridatix.common.bean.EditorLayerWrapper;
import com.bridatix.common.bean.EditorMediaBean;
import com.bridatix.common.bean.EditorTextInfo;
import com.bridatix.common.bean.EditorTotalLayer;
import com.bridatix.common.callback.EditorOnAddTotalLayerListener;
import com.bridatix.common.mvp.EditorBasePresenter;
import com.bridatix.common.util.EditorFileUtil;
import com.bridatix.common.util.EditorTimeUtil;
import com.bridatix.editvideo.R;
import com.bridatix.editvideo.contract.EditorVideoContract;
import com.bridatix.editvideo.decoder.EditorSvgaDecoder;
import com.bridatix.editvideo.manager.EditorDraftBox;
import com.bridatix.editvideo.manager.EditorEditManager;
import com.bridatix.editvideo.model.EditorEditVideoModel;
import com.bridatix.editvideo.util.EditorVideoCacheConfiguration;
import com.lansosdk.box.LSORatioType;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.videoEditor.LSOEditPlayer;
import com.lansosdk.box.videoEditor.LSOLayer;

import java.io.File;
import java.util.List;

/**
 * Holds one player and one manager per attached view. Both stay null until attachView finds a
 * player, and the manager is the gate that nearly every operation checks.
 */
public class EditorEditVideoPresenter extends EditorBasePresenter<EditorVideoContract.View> implements EditorVideoContract.Presenter {
    private EditorVideoContract.Model model = new EditorEditVideoModel();
    /**
     * Player taken from the view in attachView. It is also used directly for the current playback
     * time in addAudioLayer and for the cache path in saveToDraftBox.
     */
    private LSOEditPlayer editPlayer;
    private EditorEditManager editManager;
    /**
     * Context of the player, set together with editManager, so it is non-null whenever the manager
     * exists. It loads string resources for progress messages and is handed to the SVGA decoder.
     */
    private Context mContext;

    /**
     * Returns the manager as it is, which is null until a player has been attached.
     */
    public EditorEditManager getEditManager() {
        return editManager;
    }

    @Override
    public void attachView(EditorVideoContract.View view) {
        // The base class stores the view; if it then reports no view attached, an error is logged
        // and the player and manager are left untouched.
        super.attachView(view);
        if (!isViewAttached()) {
            Log.e(" BridaTixError ", "EditVideoPresenter.attachView()  view is null");
            return;
        }
        editPlayer = mView.getLSOEditPlayer();
        // The context and manager are created only when the view supplies a player; otherwise the
        // guarded methods below return early.
        if (editPlayer != null) {
            mContext = editPlayer.getContext();
            editManager = new EditorEditManager(editPlayer);
        }
    }


    /**
     * 当前是否无法操作.
     * editManager 为空时,不能操作
     *
     * @return true:禁止操作
     */
    public boolean inspectHasNull() {
        // Besides answering, this shows a toast when the manager is missing, so guarded methods
        // notify the user. Methods that test editManager directly, such as findConnectLSOLayer or
        // getCurrentVideoIndex, return their fallback silently instead.
        if (editManager == null) {
            if (isViewAttached()) {
                mView.onToast(" 当前无法进行操作 ", false);
            }
            return true;
        } else {
            return false;
        }
    }

    public void updateVideoInfo() {
        if (inspectHasNull()) {
            return;
        }
        editManager.updateInfo();
    }

    public int findConnectLSOLayer(LSOLayer lsoLayer) {
        // Returns -1 without a toast when there is no manager; otherwise returns the manager's
        // index for the given layer.
        if (editManager == null) {
            return -1;
        } else {
            return editManager.findConnectLSOLayer(lsoLayer);
        }
    }

    /**
     * 查找图层在列表中的位置
     *
     * @param totalLayer
     * @return 返回-1, 表示没有找到
     */
    public int findTotalLayerPosition(EditorTotalLayer totalLayer) {
        if (inspectHasNull()) {
            return -1;
        }
        return editManager.findTotalLayerPosition(totalLayer);
    }


    /**
     * 当前选中的视频索引,(用以定位)
     */
    public int getCurrentVideoIndex() {
        // Yields -1 when no manager exists. Callers such as setVideoSpeed(float) and
        // deleteConnectLayer() pass this on, and the inner method then returns at its own manager
        // check.
        return editManager != null ? editManager.getCurrentPosition() : -1;
    }

    public void setCurrentVideoIndex(int index) {
        // Silently ignored when there is no manager.
        if (editManager != null) {
            editManager.setCurrentPosition(index);
        }
    }

    public int getConnectLayersSize() {
        // Returns -1 rather than 0 when there is no manager, so a test like position <
        // getConnectLayersSize() fails for every non-negative position in that case.
        if (editManager == null) {
            return -1;
        } else {
            return editManager.getConnectLayers().size();
        }
    }

    public LSOLayer getCurrentLayer() {
        if (editManager == null) {
            return null;
        } else {
            return editManager.getCurrentLayer();
        }
    }

    public LSOLayer getLayerByIndex(int index) {
        if (editManager == null) {
            return null;
        } else {
            // Resolves the index through getConnectLayerByIndex, then takes that connect layer's
            // concat video layer.
            return getConnectLayerByIndex(index).getLsoConcatVideoLayer();
        }
    }

    public EditorConnectLayer getCurrentConnectLayer() {
        if (editManager == null) {
            return null;
        } else {
            return editManager.getCurrentConnectLayer();
        }
    }

    public EditorConnectLayer getConnectLayerByIndex(int index) {
        if (editManager == null) {
            return null;
        } else {
            return editManager.getConnectLayer(index);
        }
    }

    public long getTotalDurationUs() {
        // -1 marks the missing-manager case and comes after the toast.
        if (inspectHasNull()) {
            return -1;
        } else {
            return editManager.getTotalDurationUs();
        }
    }

    public List<Integer> getAllVideoStartTime() {
        if (inspectHasNull()) {
            return null;
        } else {
            return editManager.getAllVideoStartTime();
        }
    }

    public void setCheckLayer(int position) {
        if (inspectHasNull()) {
            return;
        }
        editManager.checkLayer(position);
    }

    public void removeTransition(int transitionIndex) {
        if (inspectHasNull()) {
            return;
        }
        editManager.removeTransition(transitionIndex);
    }

    public void setChangeTransitionDuration(int hitTransitionIndex, long durationUs, boolean isFinish) {
        if (inspectHasNull()) {
            return;
        }
        // Looks up the connect layer at hitTransitionIndex and changes its transition on that
        // layer, rather than through a manager-level method.
        editManager.getConnectLayer(hitTransitionIndex).changeTransitionDuration(durationUs, isFinish);
    }

    public void setVirtualBackground(float blur, boolean isFinish) {
        if (inspectHasNull()) {
            return;
        }
        editManager.setVirtualBackground(blur, isFinish);
    }

    public void setColorBackground(int color, boolean isFinish) {
        if (inspectHasNull()) {
            return;
        }
        editManager.setColorBackground(color, isFinish);
    }

    public void setVideoBackgroundApplyAll() {
        if (inspectHasNull()) {
            return;
        }
        editManager.setVideoBackgroundApplyAll();
    }

    public void setBitmapBackground(String bitmapPath, boolean isRemoveBitmap) {
        if (inspectHasNull()) {
            return;
        }
        editManager.setBitmapBackground(bitmapPath, isRemoveBitmap);
    }

    public void cancelVideoBackground() {
        if (inspectHasNull()) {
            return;
        }
        editManager.cancelVideoBackground();
    }

    public void setMute() {
        if (inspectHasNull()) {
            return;
        }
        editManager.setMute();
    }

    public void cancelMute() {
        if (inspectHasNull()) {
            return;
        }
        editManager.cancelMute();
    }

    public void setVideoSpeed(int position, float speed) {
        if (inspectHasNull()) {
            return;
        }
        editManager.setVideoSpeed(position, speed);
    }

    public void setVideoSpeed(float speed) {
        // Applies the speed to the currently selected video.
        setVideoSpeed(getCurrentVideoIndex(), speed);
    }

    public void unLockAllLayer() {
        if (inspectHasNull()) {
            return;
        }
        editManager.unLockAllLayer();
    }

    public void lockAllLayer() {
        if (inspectHasNull()) {
            return;
        }
        editManager.lockAllLayer();
    }

    public void setVideoSizeRatio(LSORatioType lsoRatio) {
        if (inspectHasNull()) {
            return;
        }
        // Runs once the manager has applied the new ratio. It resets the view's layer touch
        // overlay, then re-applies the video background through resumeVideoBackground, which does
        // its own manager check.
        editManager.setVideoSizeRatio(lsoRatio, () -> {
            if (mView != null) {
                mView.onResetLayerTouchView();
            }
            resumeVideoBackground();
        });
    }

    /**
     * 恢复视频背景
     */
    public void resumeVideoBackground() {
        if (inspectHasNull()) {
            return;
        }
        editManager.resumeVideoBackground();
    }

    public void autoChangeCurrentPosition(long timeToSeek) {
        if (inspectHasNull()) {
            return;
        }
        editManager.autoChangeCurrentPosition(timeToSeek);
    }

    public int getConnectLayerAnimationCount() {
        if (inspectHasNull()) {
            return -1;
        }
        return editManager.getConnectLayerAnimationCount();
    }


    public List<EditorTotalLayer> getAddedLayers() {
        if (inspectHasNull()) {
            return null;
        }
        return editManager.getAddedLayers();
    }

   public EditorTotalLayer getAddedLayersByIndex(int index) {
     // getAddedLayers is called twice, and each call toasts if the manager is missing. The index
     // must lie within the list, or List.get throws IndexOutOfBoundsException.
     if (getAddedLayers() != null) {
         return getAddedLayers().get(index);
     }else{
       return null;
     }

   }


    public List<EditorConnectLayer> getConnectLayers() {
        if (inspectHasNull()) {
            return null;
        }
        return editManager.getConnectLayers();
    }

    /**
     * auto connect.
     *
     * @param medias .
     * @throws Exception .
     */
    public void connectLayer(List<EditorMediaBean> medias) throws Exception {
        if (inspectHasNull()) {
            return;
        }
        final long start = System.currentTimeMillis();
        // Progress shows only the current item position in the loading text; completion hides the
        // loading indicator without using the returned layers.
        editManager.connectLayer(medias, new EditorEditManager.OnConnectVideoListener() {
            @Override
            public void onProgress(int progress, int crtPosition, int totalSize) {
                if (mView != null) {
                    mView.showLoading("正在加载:" + crtPosition);
                }
            }

            @Override
            public void onComplete(List<LSOLayer> layers) {
                long end = System.currentTimeMillis();
                if (mView != null) {
                    mView.hideLoading();
                }
            }
        });
    }


    /**
     * 复制// 添加一个新层.
     *
     * @throws Exception
     */
    public void copyLayer(EditorEditManager.OnConnectVideoListener onConnectVideoListener) throws Exception {
        // Calls the manager without inspectHasNull, so attachView must already have created it.
        // The caller's listener receives progress and completion.
        editManager.copyVideoLayer(onConnectVideoListener);
    }

    public int deleteConnectLayer() {
       // Deletes the currently selected connect layer and returns -1 when no manager exists.
       return deleteConnectLayer(getCurrentVideoIndex());
    }
    /**
     * 删除指定的拼接层
     * @param videoIndex
     */
    public int deleteConnectLayer(int videoIndex) {
        if (inspectHasNull()) {
            return -1;
        }
        // The second argument is fixed at false for calls from this presenter; the manager's
        // return value goes back to the caller.
        return editManager.deleteConnectLayer(videoIndex,false);
    }

    /**
     * 视频倒播
     *
     * @param videoIndex
     * @param isReverse
     */
    public void reverseVideo(int videoIndex, boolean isReverse) {
        if (inspectHasNull()) {
            return;
        }
        // The listener captures videoIndex, so after hiding the loading indicator the view
        // rebuilds thumbnails for the same index that was reversed. The hasCache value is not
        // read.
        editManager.reverseVideo(videoIndex, isReverse, new EditorEditManager.OnReverseVideoProgressListener() {
            @Override
            public void onProgress(int progress) {
                if (mView != null) {
                    mView.showLoading(" 倒序中" + progress + "%");
                }
            }

            @Override
            public void onCompleted(boolean hasCache) {
                if (mView != null) {
                    mView.hideLoading();
                    mView.onReverseVideoThumbnails(videoIndex);
                }
            }
        });
    }

    public void reverseVideo(boolean isReverse) {
      reverseVideo(getCurrentVideoIndex(),isReverse);
    }


    public void replaceVideoLayer(EditorMediaBean editMediaBean) throws Exception {
        if (inspectHasNull()) {
            return;
        }
        // Progress text joins a localized string with the overall percentage and the current item
        // count: at 40% on item 2 of 5 it reads as the string, then 40% (2/5). mContext is
        // non-null here because it is set alongside editManager.
        editManager.replaceVideoLayer(editMediaBean, new EditorEditManager.OnConnectVideoListener() {
            @Override
            public void onProgress(int totalProgress, int crtPosition, int totalSize) {
                if (mView != null) {
                    mView.showLoading(mContext.getResources().getString(R.string.jianying_VideoOperateActivity_to_replace) + " " + totalProgress + "% (" + crtPosition + "/" + totalSize + ")");
                }
            }

            @Override
            public void onComplete(List<LSOLayer> lsoLayers) {
                if (mView != null) {
                    mView.hideLoading();
                }
            }
        });
    }


    public void setCutoffLayerDuration(EditorConnectLayer connectLayer, long costTime, long srcCostStartUs, long cutStartEnd) {
        if (inspectHasNull()) {
            return;
        }
        // A null connect layer is skipped without any message; the three times are forwarded
        // unchanged.
        if (connectLayer != null) {
            editManager.cutoffLayerDuration(connectLayer, costTime, srcCostStartUs, cutStartEnd);
        }
    }

    public void setCutoffLayerDuration(long costTime, long srcCostStartUs, long cutStartEnd) {
        // Trims the currently selected connect layer.
        setCutoffLayerDuration(getCurrentConnectLayer(), costTime, srcCostStartUs, cutStartEnd);
    }

    public long getCutStarTimeUs() {
        return getCutStarTimeUs(getCurrentVideoIndex());
    }

    /**
     * 斩头时间
     *
     * @return
     */
    public long getCutStarTimeUs(int position) {
        if (inspectHasNull()) {
            return -1;
        }
        // Bounds-checked against the connect layer list. With 3 layers, positions 0 to 2 read that
        // layer's cut start, while 3 or -1 return -1. The same -1 also covers the missing-manager
        // case.
        if (position >= 0 && position < editManager.getConnectLayers().size()) {
            return getConnectLayerByIndex(position).getCutStarTimeUs();
        }
        return -1;
    }

    public long getCutEndTimeUs() {
        return getCutEndTimeUs(getCurrentVideoIndex());
    }

    /**
     * 斩尾时间
     *
     * @return
     */
    public long getCutEndTimeUs(int position) {
        if (inspectHasNull()) {
            return -1;
        }
        // Same bounds rule as getCutStarTimeUs, reading the cut end instead.
        if (position >= 0 && position < editManager.getConnectLayers().size()) {
            return getConnectLayerByIndex(position).getCutEndTimeUs();
        }
        return -1;
    }

    public long getDuration(int position) {
        if (inspectHasNull()) {
            return -1;
        }
        // getConnectLayersSize is reached only after inspectHasNull has passed, so here it returns
        // the real list size, not -1.
        if (position >= 0 && position < getConnectLayersSize()) {
            return editManager.getConnectLayer(position).getDuration();
        }
        return -1;
    }

    public long getDuration() {
        return getDuration(getCurrentVideoIndex());
    }

     public EditorTotalLayer findAddedLSOLayer(LSOLayer lsoLayer) {
        if (inspectHasNull()) {
            return null;
        }
        return editManager.findAddedLSOLayer(lsoLayer);
     }
    /**
     * 根据LSOLayer查找其在List对应的位置
     * @param lsoLayer
     * @return 返回-1, 表示没有对应的LSOLayer
     */
     public int findAddedLSOLayerPosition(LSOLayer lsoLayer) {
        if (inspectHasNull()) {
            return -1;
        }
        return editManager.findAddedLSOLayerPosition(lsoLayer);
     }

     public void deleteAddedLayer(EditorTotalLayer totalLayer) {
        if (inspectHasNull()) {
            return;
        }
        editManager.deleteAddedLayer(totalLayer);
     }

     public void deleteAddedLayer(LSOLayer lsoLayer) {
        if (inspectHasNull()) {
            return;
        }
        editManager.deleteAddedLayer(lsoLayer);
     }

     public void setAddedLayerDuration(EditorTotalLayer selectLayer, long durationUs, long costTimeUs, long cutStartUs, long cutEndUs, boolean isFinished) {
        if (inspectHasNull()) {
            return;
        }
        // Selection, duration, cost time, cut start, cut end and the finish flag all pass
        // unchanged to the manager's setDuration.
        editManager.setDuration(selectLayer, durationUs, costTimeUs, cutStartUs, cutEndUs, isFinished);
     }


     public void setAddedLayerStartTimeOfComp(EditorTotalLayer selectLayer, long offsetTimeUs) {
        if (inspectHasNull()) {
            return;
        }
        editManager.setOffsetStartTime(selectLayer, offsetTimeUs);
     }

     public long getLastCalcAddedLayersMaxDurationUs() {
        // Reads from the manager with no null check, so a manager must exist.
        return editManager.getLastCalcAddedLayersMaxDurationUs();
     }

    /**
     * 添加的图层最大结束位置
     *
     * @return
     */
     public long calcAddedLayersMaxDurationUs() {
        // Passes 0 as the argument to the manager's calculation. Like the method above, it has no
        // manager check.
        return editManager.calcAddedLayersMaxDurationUs(0);
     }

    public void addCutPipVideoLayerAsync(String videoPath, long addTimeUs, long cutDurationUs, long startTimeUs) throws Exception {
        if (inspectHasNull()) {
            return;
        }
        // On completion, only the first added layer goes to the time view, tagged pip with false
        // as the last flag, so the list must hold at least one entry.
        editManager.addCutPipVideoLayerAsync(videoPath, addTimeUs, cutDurationUs, startTimeUs, new EditorEditManager.OnAddedLayerAsyncListener() {
            @Override
            public void onProgress(int totalProgress, int crtProgress, int totalSize) {
                if (mView != null) {
                    mView.showLoading(mContext.getResources().getString(R.string.jianying_VideoOperateActivity_tips_addProgress) + totalProgress + "(" + crtProgress + "/" + totalSize + ")");
                }
            }

            @Override
            public void onAddComplete(List<EditorTotalLayer> addTotalLayers) {
                if (mView != null) {
                    mView.hideLoading();
                    mView.onAddedLayerToTimeView(addTotalLayers.get(0),"pip",false);
                }
            }
        });

    }

    /**
     * 主剪辑转画中画
     *
     * @param videoIndex 当前主剪辑角标
     */
    public void switchMainToPip(int videoIndex) {
        // No manager check and no loading messages. Completion forwards the first new layer with
        // the pip tag and true as the last flag, where the add paths pass false.
        editManager.switchMainToPip(videoIndex, new EditorEditManager.OnAddedLayerAsyncListener() {
            @Override
            public void onProgress(int totalProgress, int crtProgress, int totalSize) {
            }

            @Override
            public void onAddComplete(List<EditorTotalLayer> addTotalLayers) {
                if (mView != null) {
                    mView.onAddedLayerToTimeView(addTotalLayers.get(0),"pip",true);
                }
            }
        });
    }

    /**
     * 画中画转主剪辑
     *
     * @param totalLayer
     * @param onPipToConnectListener
     * @throws Exception
     */
    public void switchPipToMain(EditorTotalLayer totalLayer, EditorEditManager.OnPipToConnectListener onPipToConnectListener) throws Exception {
        // Forwards directly without a manager check; the caller's listener handles the result.
        editManager.switchPipToMain(totalLayer, onPipToConnectListener);
    }

    /**
     * 异步方式添加视频图层. 画中画
     *
     * @param videoPath   添加的视频地址
     * @param startTimeUs 添加时间
     * @throws Exception
     */
    public void addVideoLayerAsync(String videoPath, long startTimeUs) throws Exception {
        if (inspectHasNull()) {
            return;
        }
        // Same progress text and completion handling as addCutPipVideoLayerAsync, but with no cut
        // duration or cut start passed.
        editManager.addVideoLayerAsync(videoPath, startTimeUs, new EditorEditManager.OnAddedLayerAsyncListener() {
            @Override
            public void onProgress(int totalProgress, int crtProgress, int totalSize) {
                if (mView != null) {
                    mView.showLoading(mContext.getResources().getString(R.string.jianying_VideoOperateActivity_tips_addProgress) + totalProgress + "(" + crtProgress + "/" + totalSize + ")");
                }
            }

            @Override
            public void onAddComplete(List<EditorTotalLayer> addTotalLayers) {
                if (mView != null) {
                    mView.hideLoading();
                    mView.onAddedLayerToTimeView(addTotalLayers.get(0),"pip",false);
                }
            }
        });
    }

    /**
     * 添加 svga, 解码完成后再异步添加图层
     * @param svgaUrl           svga路径
     * @param type
     * @param text
     * @param frameWidth        传给解码器的参数
     * @param frameHeight       传给解码器的参数
     * @param onAddTotalLayerListener
     * @throws Exception
     */
    public void addSvgaLayer(String svgaUrl, String type,String text, int frameWidth, int frameHeight, EditorOnAddTotalLayerListener onAddTotalLayerListener) throws Exception {
        if (inspectHasNull()) {
            return;
        }
        // The decoder receives the context, the url, the fixed values 720 and 1280, and the
        // caller's frame size.
        EditorSvgaDecoder svgaDecoder = new EditorSvgaDecoder(mContext, svgaUrl, 720, 1280, frameWidth, frameHeight);
        // The listener is set before the decoder is queued, so it is already in place when
        // decoding finishes. It ignores the reported duration and hands the decoder to the manager
        // to add the layer asynchronously.
        svgaDecoder.setDecoderListener(duration -> EditorEditVideoPresenter.this.editManager.addSvgaLayerAsync(svgaDecoder, svgaUrl, type,text, onAddTotalLayerListener));
        // Decoding runs on the shared thread pool, so this method returns before the layer exists;
        // the layer is added later, from the decoder's callback.
        EditorThreadPoolExecutor.getInstance().pushRunnable(svgaDecoder);
    }

    /**
     * 添加音频层
     *
     * @param musicPath
     * @param musicName
     * @return
     */
    public EditorTotalLayer addAudioLayer(String musicPath, String musicName) {
        // Uses the player's current playback time as the start. editPlayer is read before any
        // manager check, so a player must be attached.
        return addAudioLayer(musicPath, editPlayer.getCurrentTimeUs(), musicName);
    }

    public EditorTotalLayer addAudioLayer(String musicPath, long startTimeUs, String musicName) {
        if (inspectHasNull()) {
            return null;
        }
        return editManager.addAudioLayer(musicPath, startTimeUs, musicName);
    }

    /**
     * 添加字体图层
     */
    public void addTextLayer(Bitmap textBitmap, EditorTextInfo textInfo, boolean addAsAnimation, EditorOnAddTotalLayerListener onAddTotalLayerListener) {
        if (inspectHasNull()) {
            return;
        }
        editManager.addTextLayer(textBitmap, textInfo, true, onAddTotalLayerListener);
    }

    public void addTextLayer(Bitmap textBitmap, long startTimeUs, long durationUs, EditorTextInfo textInfo, boolean addAsAnimation, EditorOnAddTotalLayerListener onAddTotalLayerListener) {
        if (inspectHasNull()) {
            return;
        }
        editManager.addTextLayer(textBitmap, startTimeUs, durationUs, textInfo, true, onAddTotalLayerListener);
    }


    /**
     * 添加图片层
     *
     * @param res
     * @param type
     * @param onAddTotalLayerListener
     */
    public void addBitmapLayer(int res, String type, String showName, EditorOnAddTotalLayerListener onAddTotalLayerListener) {
        if (inspectHasNull()) {
            return;
        }
        editManager.addBitmapLayer(res, type, showName, onAddTotalLayerListener);
    }

    public void addBitmapLayer(String bitmapPath, long startTimeUs, long durationUs, String type, String showName, EditorOnAddTotalLayerListener onAddTotalLayerListener) {
        if (inspectHasNull()) {
            return;
        }
        editManager.addBitmapLayer(bitmapPath, startTimeUs, durationUs, type, showName, onAddTotalLayerListener);
    }

    public void addBitmapLayer(String bitmapPath, String type, String showName, EditorOnAddTotalLayerListener onAddTotalLayerListener) {
        if (inspectHasNull()) {
            return;
        }
        editManager.addBitmapLayer(bitmapPath, type, showName, onAddTotalLayerListener);
    }

    public void addGifLayer(String gifCacheFile, String type, String showName, EditorOnAddTotalLayerListener onAddTotalLayerListener) {
        // Silent null check: unlike most add methods here, no toast appears when the manager is
        // missing.
        if (editManager != null) {
            editManager.addGIFLayer(gifCacheFile, type, showName, onAddTotalLayerListener);
        }
    }


    public void addLSOMvEffectPreview(String mvEffectJsonPath, String mvEffectFolder, long startTimeUs) {
        if (inspectHasNull()) {
            return;
        }
        editManager.addLSOMvEffectPreview(mvEffectJsonPath, mvEffectFolder, startTimeUs, new EditorEditManager.OnAddedMvLayerProgressListener() {
            @Override
            public void onProgress(int totalProgress, int crtProgress, int totalSize) {
                // Also checks mContext, because the progress text is loaded from its resources.
                if (mView != null && mContext != null) {
                    mView.showLoading(mContext.getResources().getString(R.string.jianying_VideoOperateActivity_tips_addProgress) + totalProgress + "(" + crtProgress + "/" + totalSize + ")");
                }
            }

            @Override
            public void onComplete(List<LSOLayer> totalLayer) {
                if (mView != null) {
                    mView.hideLoading();
                }
            }
        });
    }

    public int addLSOEffectPreview(String fileFolder, boolean isPreview) {
        if (inspectHasNull()) {
            return -1;
        }
        // Returns the manager's result, or -1 after the toast when there is no manager.
        return editManager.addLSOEffectPreview(fileFolder, isPreview);
    }

    public void addMvEffectComplete() {
        if (inspectHasNull()) {
            return;
        }
        editManager.addLSOMvEffectComplete();
    }

    public void addLSOEffectComplete() {
        if (inspectHasNull()) {
            return;
        }
        editManager.addLSOEffectComplete();
    }

    public void cancelLSOMvEffect() {
        if (inspectHasNull()) {
            return;
        }
        editManager.cancelLSOMvEffect();
    }

    public void cancelLSOEffect() {
        if (inspectHasNull()) {
            return;
        }
        editManager.cancelLSOEffect();
    }

    public void setKeyFrameManual(long currentPositionInTimeline) {
        // This and the six keyframe methods that follow forward a timeline position or index to
        // the manager after the usual inspectHasNull check.
        if (inspectHasNull()) {
            return;
        }
        editManager.setKeyFrameManual(currentPositionInTimeline);
    }

    public void setKeyFrameAuto(long currentPositionInTimeline) {
        if (inspectHasNull()) {
            return;
        }
        editManager.setKeyFrameAuto(currentPositionInTimeline);
    }

    public void setValueAtTimeUs(long time) {
        if (inspectHasNull()) {
            return;
        }
        editManager.setValueAtTimeUs(time);
    }

    public void findKeyFrame(long currentPositionInTimeline) {
        if (inspectHasNull()) {
            return;
        }
        editManager.findKeyFrame(currentPositionInTimeline);
    }

    public void removeKeyFrame(int index) {
        if (inspectHasNull()) {
            return;
        }
        editManager.removeKeyFrame(index);
    }

    public void removeVideoAllKeyFrame(int position) {
        if (inspectHasNull()) {
            return;
        }
        editManager.removeVideoAllKeyFrame(position);
    }

    public void removeAllKeyFrame() {
        if (inspectHasNull()) {
            return;
        }
        editManager.removeAllKeyFrame();
    }


    public void initListener() {
        // Registers five manager callbacks. Each setter returns early with a toast if attachView
        // has not yet created the manager, so this must be called after attachView.
        setOnCurrentLayerChangeListener();
        setOnAddedLayerListener();
        setOnConnectVideoEventListener();
        setOnKeyFrameListener();
        setOnPassKeyFrameListener();
    }
    /**
     * 当前选中图层发生变化时回调
     *
     */
    private void setOnCurrentLayerChangeListener() {
        if (inspectHasNull()) {
            return;
        }
        // On a selection change, the view first clears its checked state and then auto-scrolls
        // from the old index to the new one, with isTouch passed along.
        editManager.setOnCurrentLayerChangeListener((oldIndex, newIndex, isTouch) -> {
            if (mView != null) {
                mView.onCancelCheckStatus();
                mView.onCheckedAutoScroll(oldIndex,newIndex,isTouch);
            }
        });
    }

    private void setOnKeyFrameListener() {
        if (inspectHasNull()) {
            return;
        }
        // On add, only the layer position and keyframe time reach the view; on delete, only the
        // layer position; on delete-all, nothing.
        editManager.setOnKeyFrameListener(new EditorLayerWrapper.OnKeyFrameListener() {
            @Override
            public void OnKeyFrameAdd(int keyFrameIndex, int layerPosition, long keyFrameTimeUs) {
                if(mView!=null){
                    mView.onAddKeyFrame(layerPosition,keyFrameTimeUs);
                }
            }

            @Override
            public void OnKeyFrameDelete(int keyFrameIndex, int layerPosition, long keyFrameTimeUs) {
                if (mView!=null){
                    mView.onDeleteKeyFrame(layerPosition);
                }
            }

            @Override
            public void OnKeyFrameDeleteAll() {
                if (mView!=null){
                    mView.onDeleteAllKeyFrame();
                }
            }
        });
    }

    private void setOnPassKeyFrameListener() {
        if (inspectHasNull()) {
            return;
        }
        editManager.setOnPassKeyFrameListener(new EditorLayerWrapper.OnPassKeyFrameListener() {
            @Override
            public void OnPassKeyFrame(boolean isPass, int keyFrameIndex, int layerPosition) {
                if(mView!=null){
                    mView.onPassKeyFrame(isPass,keyFrameIndex,layerPosition);
                }
            }
        });
    }

    private void setOnConnectVideoEventListener() {
        if (inspectHasNull()) {
            return;
        }
        // Each change to the main track (add, delete, replace or insert) first updates the view's
        // thumbnails, then clears every keyframe through removeAllKeyFrame, which does its own
        // manager check.
        editManager.setOnConnectVideoEventListener(new EditorEditManager.OnConnectVideoEventListener() {
            @Override
            public void onAddVideo(int[] positions) {
                if (mView != null) {
                    mView.onAsyncLoadVideoThumbnailBitmaps(positions);
                }
                removeAllKeyFrame();
            }

            @Override
            public void onDeleteVideo(int position) {
                if (mView != null) {
                    mView.onDeleteVideoThumbnails(position);
                }
                removeAllKeyFrame();
            }

            @Override
            public void onReplaceVideo(int position) {
                if (mView != null) {
                    mView.onReplaceVideoThumbnails(position);
                }
                removeAllKeyFrame();
            }

            @Override
            public void onInsertVideo(int position) {
                if (mView != null) {
                    mView.onInsertVideoThumbnails(position);
                }
                removeAllKeyFrame();
            }
        });
    }

    /**
     * 增加/删除图层时回调
     */
    private void setOnAddedLayerListener() {
        if (inspectHasNull()) {
            return;
        }
        editManager.setOnAddedLayerListener(new EditorEditManager.OnAddedLayerListener() {
            @Override
            public void onAddLayer(EditorTotalLayer addedLayer, String type) {
                // Added layers reach the time view with the type chosen by the manager and false
                // as the last flag.
                if (mView != null) {
                    mView.onAddedLayerToTimeView(addedLayer,type,false);
                }
            }

            @Override
            public void onDeleteAddedLayer(EditorTotalLayer deleteLayer) {
                if (mView != null) {
                    mView.onDeleteAddedLayerInTimeView(deleteLayer);
                }
            }
        });
    }


    /**
     * load 草稿
     *
     * @param cacheConfiguration
     */
    public void loadDraftBox(EditorDraftBox cacheConfiguration) {
        // Returns early when there is no manager, no draft, or a load already flagged as in
        // progress.
        if (editManager == null || cacheConfiguration == null || editManager.loadingVideoCache) {
            return;
        }
        // The flag is set before the async load starts, so a second call made while it is still
        // set returns at the check above.
        editManager.loadingVideoCache = true;
        // Each callback replays one restored step onto the view: transitions, trims,
        // picture-in-picture layers and reversals. onLoadCacheEnd hides the loading indicator.
        editManager.loadDraftBoxAsync(cacheConfiguration, new EditorEditManager.OnLoadVideoCacheListener() {
            @Override
            public void onSetTransition(int position, int transitionAnimation, long durationUs) {
                if (mView != null) {
                    mView.onThumbnailsViewSetTransition(position, transitionAnimation, durationUs);
                }
            }

            @Override
            public void onCutoffVideo(int position, long costStartTime, long costEndTime) {
                if (mView != null) {
                    mView.onThumbnailsViewClip(position, costStartTime, costEndTime, false);
                }
            }

            @Override
            public void onAddedPIP(EditorTotalLayer pipVideoLayer) {
                if (mView != null) {
                    mView.onAddPIPAndSetStartX(pipVideoLayer);
                }
            }

            @Override
            public void onVideoReverse(int position) {
                if (mView != null) {
                    mView.onThumbnailsViewReverse(position);
                }
            }

            @Override
            public void onLoadCacheEnd() {
                if (mView != null) {
                    mView.hideLoading();
                }
            }
        });
    }

    /**
     * 保存草稿数据
     *
     * @param cacheConfiguration 为空时新建草稿目录
     * @param surfaceBitmap      草稿预览图
     */
    public void saveToDraftBox(EditorVideoCacheConfiguration cacheConfiguration, Bitmap surfaceBitmap) {

        // Runs on AsyncTask's serial executor, so draft saves execute one at a time, in submission
        // order and off the calling thread. The view callback at the end therefore also arrives on
        // that background thread.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs: with no manager or no connect layers, nothing is
                // written and the view is not notified.
                if (editManager == null || editManager.getConnectLayers().size() == 0) {
                    return;
                }
                long time = System.currentTimeMillis();
                // One timestamp names the JSON file and the thumbnail; for a new draft it also
                // names the folder and serves as the custom name.
                String timeString = EditorTimeUtil.formatCurrentTime(time);
                String jsonFileDir;
                String jsonFileName;
                String customName;
                if (cacheConfiguration != null) {
                    // An existing draft keeps its folder and custom name, but that folder goes
                    // through deleteDir before the new files are written into it.
                    EditorFileUtil.deleteDir(cacheConfiguration.getJsonFileDir(), false);
                    customName = cacheConfiguration.getCustomName();
                    jsonFileDir = cacheConfiguration.getJsonFileDir();
                    jsonFileName = timeString + ".json";
                } else {
                    // A new draft gets a folder named after the timestamp under the player's video
                    // cache path.
                    jsonFileDir = EditorFileUtil.getVideoCachePath(editPlayer.getContext()) + "/" + timeString;
                    jsonFileName = timeString + ".json";
                    customName = timeString;
                }
                String dataJson = editManager.saveAllOperation();
                // saveJson writes the manager's saveAllOperation string into the draft folder and
                // returns the File, whose absolute path goes into the configuration.
                File file = EditorFileUtil.saveJson(jsonFileDir, jsonFileName, dataJson);
                //缓存当前预览图
                String thumbnailFile = EditorFileUtil.saveBitmapToDir(surfaceBitmap, jsonFileDir, timeString);

                // The configuration records where the JSON and thumbnail live, the manager's total
                // duration and a formatted update time, all taken from the same time value.
                EditorVideoCacheConfiguration configuration = new EditorVideoCacheConfiguration();
                configuration.setJsonPath(file.getAbsolutePath());
                configuration.setJsonFileDir(jsonFileDir);
                configuration.setVideoDuration(editManager.getTotalDurationUs());
                configuration.setCustomName(customName);
                configuration.setThumbnailPath(thumbnailFile);
                configuration.setUpdateTime(EditorTimeUtil.formatTime(time));

                Gson gson = new Gson();
                String data = gson.toJson(configuration);
                // The Gson output is written as configuration.json in the same folder, but only
                // when it is non-empty.
                if (!"".equalsIgnoreCase(data)) {
                    EditorFileUtil.writeFile(jsonFileDir + "/" + "configuration.json", data);
                }

                // The view receives the new configuration only if it is still attached when the
                // save finishes.
                if (isViewAttached()) {
                    mView.onExportSuccessSaveCache(configuration);
                }
            }
        });
    }
}
