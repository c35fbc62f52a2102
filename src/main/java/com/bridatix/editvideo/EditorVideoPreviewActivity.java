/*
 * Plays the video whose path arrives in the intent, on a loop. The back button and the system back
 * key share one bottom popup, which either returns to the screen below or restarts the task at the
 * home class held in EditorViewUtil.mainClass. initView reads videoPath, so getIntentData must
 * have run before it. With no path the screen finishes at once. Playback follows the lifecycle: it
 * pauses in onPause, starts again in onResume and stops in onDestroy.
 */
package com.bridatix.editvideo;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bridatix.common.base.EditorBaseActivity;
import com.bridatix.common.popup.EditorQuitPreviewPopupWindowEditor;
import com.bridatix.common.util.EditorMeasureUtil;
import com.bridatix.common.util.EditorViewUtil;

/**
 * Plays the exported video (extra "videopath", looping) and leaves either back to editing or to
 * the home screen held in EditorViewUtil.mainClass.
 */
public class EditorVideoPreviewActivity extends EditorBaseActivity {

    VideoView videoView;
    ImageView back;
    String videoPath;
    EditorQuitPreviewPopupWindowEditor quitPopupWindow;

    public EditorVideoPreviewActivity() {
        super(R.layout.editor_activity_video_preview);
    }

    @Override
    public void getIntentData() {
        videoPath = getIntent().getStringExtra("videopath");
    }

    @Override
    public void initView() {
        videoView = (VideoView) findViewById(R.id.video_preview_video_view);
        back = (ImageView) findViewById(R.id.video_preview_back);
        // A null path ends the screen before any listener or video path is set on the views.
        if (videoPath == null) {
            toastUtil.toastLongShow(" 视频路径为空 ");
            finish();
            return;
        }
        ((TextView) findViewById(R.id.video_preview_path)).setText(videoPath);
        // Looping is set in onPrepared because the MediaPlayer only exists once the view has
        // prepared the file.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        videoView.setVideoPath(videoPath);
        // Called before preparation finishes; VideoView keeps the request and plays once the file
        // is prepared.
        videoView.start();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuitPopupWindow();
            }
        });
    }

    /**
     * The popup is built and wired only on the first call; later calls show the same instance
     * again, anchored to back.
     */
    private void showQuitPopupWindow() {
        if (quitPopupWindow == null) {
            // Full width and 120 dp high, converted to pixels for this screen's density.
            quitPopupWindow = new EditorQuitPreviewPopupWindowEditor(getLayoutInflater().inflate(R.layout.editor_popupwindow_quit_preview, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, EditorMeasureUtil.dip2px(this, 120), this);
            quitPopupWindow.cancelEnable(true);
            quitPopupWindow.backEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quitPopupWindow.dismiss();
                    finish();
                }
            });
            quitPopupWindow.backHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quitPopupWindow.dismiss();
                    // Without a home screen set, going home is the same as leaving the preview.
                    if (EditorViewUtil.mainClass != null) {
                        Intent intent = new Intent(EditorVideoPreviewActivity.this, EditorViewUtil.mainClass);
                        // NEW_TASK with CLEAR_TASK clears the existing task, so the home screen
                        // starts as its only activity; the finish below runs whether or not a home
                        // class is set.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                    finish();
                }
            });
        }
        quitPopupWindow.setBottomPopup(back);
    }

    @Override
    public void onBackPressed() {
        showQuitPopupWindow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // videoPath is checked because videoView is assigned even when initView finished early on
        // a null path, and onResume can still run after that.
        if (videoView != null && videoPath != null && !videoView.isPlaying()) {
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping before super.onDestroy releases the player while the view still exists.
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
