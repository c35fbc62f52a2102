/*
 * Shows the result bitmap held by the EditorEditIconManager singleton, or shows a toast and closes
 * after 1.5 seconds if there is no bitmap. Next saves that bitmap to the album on a background
 * executor and then posts 1103. The handler for 1103 closes the loading dialog and, 2.5 seconds
 * later, starts the class that EditorEditVideoMainActivity.launchActivity stored, in a fresh task.
 * onDestroy releases the shared bitmap, so it is only available while this screen exists.
 */
package com.bridatix.editvideo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bridatix.common.base.EditorBaseActivity;
import com.bridatix.common.util.EditorFileUtil;
import com.bridatix.common.util.EditorNotchAdapter;
import com.bridatix.common.util.EditorViewUtil;
import com.bridatix.editvideo.util.EditorEditIconManager;

public class EditorPreviewPictureActivity extends EditorBaseActivity {

    ImageView photoView;
    Button next;

    public EditorPreviewPictureActivity() {
        super(R.layout.editor_activity_edit_preview_picture);
    }

    @Override
    protected boolean customImmersive() {
        if (EditorNotchAdapter.isHasNotch()) {
            EditorNotchAdapter.notchNoImmersive(getWindow(), 0);
            return true;
        }
        return false;
    }

    @Override
    public void initView() {
        photoView = (ImageView) findViewById(R.id.preview_picture_image_view);
        next = (Button) findViewById(R.id.preview_picture_next_btn);
        //设置 resultCode
        setResult(2011);
        if (EditorEditIconManager.getInstance(getApplicationContext()).getResultBitmap() != null) {
            photoView.setImageBitmap(EditorEditIconManager.getInstance(getApplicationContext()).getResultBitmap());
        } else {
            toastUtil.toastLongShow(" 图片加载异常 , 请重试  ");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1500);
        }
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingUtil.setMessage(getResources().getString(R.string.vision_dialog_SpecialEffectsDialog_message_loading));
                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The save runs off the main thread, and the completion message is posted
                        // only after saveBitmapToAlbum returns.
                        EditorFileUtil.saveBitmapToAlbum(getApplicationContext(), EditorEditIconManager.getInstance(getApplicationContext()).getResultBitmap());
                        //发消息
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1103;
                        mHandler.sendMessage(msg);
                    }
                });
            }
        });
        findViewById(R.id.close_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initHandler(Message msg) {
        super.initHandler(msg);
        switch (msg.what) {
            case 1103:
                loadingUtil.dismiss();
                toastUtil.toastShortShow(getResources().getString(R.string.save_local) + ",即将跳转到主页...");
                // If no main class was stored, the screen stays open after the toast.
                if (EditorViewUtil.mainClass != null) {
                    next.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //直接退到首页
                            Intent intent = new Intent();
                            intent.setClass(EditorPreviewPictureActivity.this, EditorViewUtil.mainClass);
                            // NEW_TASK with CLEAR_TASK removes the whole editing back stack, so
                            // the main screen is the only activity left.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }, 2500);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EditorEditIconManager.getInstance(getApplicationContext()).releaseResultBitmap();
    }
}
