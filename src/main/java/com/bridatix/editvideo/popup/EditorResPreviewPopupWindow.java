/*
 * Previews a chosen media item full screen: images are loaded with Glide, and videos play in a
 * looping MediaPlayer drawn onto a TextureView. For a video, setResPath checks the file with
 * MediaInfo and then waits for the texture surface. Once the surface is available, the player is
 * created, prepared asynchronously and started, and a runnable polls its position every 100 ms to
 * move the progress bar. Dragging the bar stops polling and playback, seeks, and resumes when the
 * seek completes. The player is released both when the popup is dismissed and when the surface is
 * destroyed.
 */
package com.bridatix.editvideo.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bridatix.common.base.EditorBasePopupWindow;
import com.bridatix.common.bean.EditorMediaBean;
import com.bridatix.common.util.EditorMeasureUtil;
import com.bridatix.common.util.EditorNotchAdapter;
import com.bridatix.common.view.EditorCircleCheckView;
import com.bridatix.common.view.EditorCustomSeekBar;
import com.bridatix.editvideo.R;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.oldVersion.TextureRenderView2;

import java.io.IOException;

public class EditorResPreviewPopupWindow extends EditorBasePopupWindow {
    public EditorCircleCheckView checkView;
    private RelativeLayout titleBar;
    private ImageView close;
    private TextureRenderView2 videoPreviewRender;
    private ImageView picPreview;
    private EditorCustomSeekBar progressSeekBar;
    public TextView next;
    /** 暂停/播放 */
    private ImageView videoSwitch;

    private String resPath = null;
    private MediaPlayer mediaPlayer = null;
    private MediaInfo mediaInfo;
    /**
     * True while the user drags the progress bar, so the polling runnable does not move the thumb
     * under the finger.
     */
    private boolean manual = false;
    /**
     * Position poll that reposts itself on the handler inherited from the base popup.
     */
    private Runnable positionRunnable;
    /**
     * Surface wrapping the TextureView's texture; it is released in onSurfaceTextureDestroyed.
     */
    private Surface videoSurface;

    public EditorResPreviewPopupWindow(View contentView, int w, int h, Activity activity) {
        super(contentView, w, h, activity);
        final RelativeLayout progressContainer =
                contentView.findViewById(R.id.progress_container);
        // The container grows by the navigation bar height and its bottom is padded by the same
        // amount, so the bar sits above the navigation bar; with a 48 px navigation bar, a 100 px
        // container becomes 148 px with 48 px of padding.
        progressContainer.getLayoutParams().height += EditorMeasureUtil.getNavigationBarHeight(activity);
        progressContainer.setPadding(0, 0, 0, EditorMeasureUtil.getNavigationBarHeight(activity));
        titleBar = contentView.findViewById(R.id.res_preview_title_bar);
        // On notched screens the title bar is moved into the safe area.
        if (EditorNotchAdapter.isHasNotch()) {
            EditorNotchAdapter.viewMoveToSafeInset2(titleBar);
        }
        close = contentView.findViewById(R.id.res_preview_close);
        checkView = contentView.findViewById(R.id.res_preview_circle_check_view);
        videoPreviewRender = contentView.findViewById(R.id.res_preview_texture_render_view);
        picPreview = contentView.findViewById(R.id.res_preview_pic_preview_iv);
        progressSeekBar = contentView.findViewById(R.id.res_preview_video_progress_seek_bar);
        next = contentView.findViewById(R.id.res_preview_selector_tv_next);
        videoSwitch = contentView.findViewById(R.id.res_preview_video_switch);

        progressSeekBar.setShowValueLimitText(false);
        progressSeekBar.setShowCurrentValueTextEnable(false);
        progressSeekBar.setOnProgressListener(new EditorCustomSeekBar.OnProgressListener() {
            @Override
            public void onChangeStart(float value) {
                if (mediaPlayer != null) {
                    // A drag is flagged only when a player exists, so image previews never set
                    // this.
                    manual = true;
                }
            }

            @Override
            public void onProgressChange(float progress) {

            }

            @Override
            public void onChangeEnd(final float value) {
                if (mediaPlayer != null) {
                    // Polling stops first so the runnable cannot redraw the thumb at the old
                    // position while the seek runs.
                    handler.removeCallbacks(positionRunnable);
                    mediaPlayer.pause();
                    // Playback resumes from the seek-complete callback, which also ends the drag
                    // state; until then manual stays true.
                    mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mediaPlayer) {
                            manual = false;
                            playVideo();
                        }
                    });
                    if (Build.VERSION.SDK_INT >= 26) {
                        // The bar value is a fraction of the duration, so a 10000 ms video with
                        // value 0.25 seeks to 2500 ms; from API 26, SEEK_CLOSEST lands on the
                        // nearest frame rather than a sync frame.
                        EditorResPreviewPopupWindow.this.mediaPlayer.seekTo((int) (mediaPlayer.getDuration() * 1.0f * value), MediaPlayer.SEEK_CLOSEST);
                    } else {
                        EditorResPreviewPopupWindow.this.mediaPlayer.seekTo((int) (mediaPlayer.getDuration() * 1.0f * value));
                    }
                }
            }
        });

        videoSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles by the player's real state; with no player it falls to playVideo, which
                // then only updates the icon and polling.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pauseVideo();
                } else {
                    playVideo();
                }
            }
        });

        checkView.setCircleColor(Color.parseColor("#FFDB3253"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditorResPreviewPopupWindow.this.dismiss();
            }
        });

        // Every dismissal, including the one setResPath makes for an unsupported video, releases
        // the player.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                release();
            }
        });
    }

    public void setResPath(EditorMediaBean mediaBean) {
        resPath = mediaBean.path;
        // The MIME-style type prefix picks the mode; a type that starts with neither prefix leaves
        // the views as they were.
        if (mediaBean.type.startsWith("video")) {
            picPreview.setVisibility(View.GONE);
            videoPreviewRender.setVisibility(View.VISIBLE);
            progressSeekBar.setVisibility(View.VISIBLE);
            videoSwitch.setVisibility(View.VISIBLE);
            mediaInfo = new MediaInfo(resPath);
            // A file MediaInfo cannot parse is logged and the popup is dismissed before any player
            // is created.
            if(!mediaInfo.prepare()){
                Log.e("Bridatix error", " setResPath:  not support  video format  ," + resPath);
                dismiss();
                return;
            }
            // Playback waits for the surface: startVPlayer runs from onSurfaceTextureAvailable.
            initTextureView();
        } else if (mediaBean.type.startsWith("image")) {
            picPreview.setVisibility(View.VISIBLE);
            videoPreviewRender.setVisibility(View.GONE);
            progressSeekBar.setVisibility(View.GONE);
            videoSwitch.setVisibility(View.GONE);
            Glide.with(activity).load(resPath).into(picPreview);
        }
    }

    private void initTextureView() {
        videoPreviewRender.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                videoSurface = new Surface(surface);
                startVPlayer(videoSurface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The player stops rendering and the wrapping Surface is released here; returning
                // true lets the view release the SurfaceTexture.
                release();
                if (videoSurface != null) {
                    videoSurface.release();
                    videoSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

    }

    private void startVPlayer(final Surface surface) {
        // The poll turns position into a 0 to 1 fraction, so 3000 ms of 12000 ms gives 0.25; it
        // reposts itself only while the player exists, so releasing the player ends the loop.
        positionRunnable = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    float progress = mediaPlayer.getCurrentPosition() * 1.0F / mediaPlayer.getDuration();
                    if (!manual) {
                        progressSeekBar.setProgressValue(progress);
                    }
                    if (null != EditorResPreviewPopupWindow.this.handler) {
                        handler.postDelayed(positionRunnable, 100);
                    }
                }
            }
        };
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(resPath);
        } catch (IOException e) {
            // If the path cannot be opened, the player is dropped and playback never starts.
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The surface is attached only once the player is prepared, and the render view is
                // given the source size from MediaInfo before layout is requested.
                mediaPlayer.setSurface(surface);
                videoPreviewRender.setVideoSize(mediaInfo.getWidth(), mediaInfo.getHeight());
                videoPreviewRender.setDisplayRatio(0);
                videoPreviewRender.requestLayout();
                playVideo();
                // With looping on, playback restarts at the end instead of stopping.
                mediaPlayer.setLooping(true);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                /*looping*/
            }
        });
        mediaPlayer.prepareAsync();

    }

    public void playVideo() {
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }
        // The icon and polling are updated only while the inherited handler exists, and each call
        // posts the poll again.
        if (null != handler) {
            videoSwitch.setImageResource(R.drawable.editor_ic_video_stop);
            handler.postDelayed(positionRunnable, 100);
        }
    }

    public void pauseVideo() {
        // Pausing does nothing unless the player is actually playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (null != handler) {
                videoSwitch.setImageResource(R.drawable.editor_ic_video_play);
                handler.removeCallbacks(positionRunnable);
            }
        }
    }

    /**
     * Lets the caller relabel and recolour the next button and turn its clicks off.
     */
    public void setNextBtnText(String tip, int backgroundColor, boolean isClickable) {
        if (next != null) {
            next.setText(tip);
            next.setBackgroundColor(backgroundColor);
            next.setClickable(isClickable);
        }
    }

    public void release() {
        // Both dismiss and surface destruction call this, and the null check makes the second call
        // do nothing.
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
