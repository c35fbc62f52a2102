/*
 * Demo screen whose two buttons drive the UCustomUniAPPCallAPI entry points. One opens a preview
 * editor on a single asset video. The other starts an automatic export that places eight asset
 * clips back to back on one output timeline. Both paths copy assets from the APK into the app's
 * files directory and pass the resulting file paths to the API, after registering completion and
 * error listeners that report back as alert dialogs on this activity. The automatic path also
 * shows progress through UCustomProgressDialog and releases it on completion or on error.
 */
package com.bridatix.editvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.bridatix.common.util.EditorViewUtil;
import com.lansosdk.box.OnBridaTixSDKCompletedListener;
import com.lansosdk.box.OnBridaTixSDKErrorListener;
import com.lansosdk.box.OnBridaTixSDKExportProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class UCustomUniAppAPIActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.u_custom_uni_app_layout);
        findViewById(R.id.id_test_uni_btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview editor starts only if both the storage and the record checks return
                // true, each called with 0; the second button runs the automatic export without
                // these checks.
                if (UCustomPermissionManager.checkStorage(UCustomUniAppAPIActivity.this, 0)
                        && UCustomPermissionManager.checkRecord(UCustomUniAppAPIActivity.this, 0)) {
                    runPreviewEditor();
                }

            }
        });
        findViewById(R.id.id_test_uni_btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runAutoEditor();
            }
        });
    }

    /**
     * 运行预览编辑界面相关的测试.
     */
    private void runPreviewEditor() {
        // copyAssets returns null when the copy fails, and that null is handed to startPreviewEdit
        // unchanged.
        String videoPath = copyAssets(getApplicationContext(), "testDemoWJ.mp4");
        // 设置相关的回调
        UCustomUniAPPCallAPI.setOnBridaTixSDKCompletedListener(new OnBridaTixSDKCompletedListener() {
            @Override
            public void onBridaTixSDKCompleted(String path) {
                showDialog(UCustomUniAppAPIActivity.this, "预览导出完毕,路径是:" + path);
            }
        });

        UCustomUniAPPCallAPI.setOnBridaTixSDKErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int what) {
                showDialog(UCustomUniAppAPIActivity.this, "导出错误,错误码是:" + what);
            }
        });

        EditorViewUtil.mainClass = UCustomUniAppAPIActivity.class;
        // The listeners and EditorViewUtil.mainClass are assigned before this call starts the
        // preview edit.
        UCustomUniAPPCallAPI.startPreviewEdit(this, videoPath);
    }

    private void runAutoEditor() {
        UCustomUniAPPCallAPI.setOnBridaTixSDKExportProgressListener(new OnBridaTixSDKExportProgressListener() {
            @Override
            public void onBridaTixSDKExportProgress(long ptsUs, int percent) {
                // Each progress callback hands the current percent to
                // UCustomProgressDialog.showMessage.
                UCustomProgressDialog.showMessage(UCustomUniAppAPIActivity.this,"导出进度:"+percent);
            }
        });
        UCustomUniAPPCallAPI.setOnBridaTixSDKCompletedListener(new OnBridaTixSDKCompletedListener() {
            @Override
            public void onBridaTixSDKCompleted(String path) {
                // The progress dialog is released before the result dialog is shown, here and on
                // the error path.
                UCustomProgressDialog.releaseDialog();
                showDialog(UCustomUniAppAPIActivity.this, "导出完毕,路径是:" + path);
            }
        });

        UCustomUniAPPCallAPI.setOnBridaTixSDKErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int what) {
                UCustomProgressDialog.releaseDialog();
                showDialog(UCustomUniAppAPIActivity.this, "导出错误,错误码是:" + what);
            }
        });

        List<UCustomInputFileInfo> infoList = new ArrayList<>();
        // The three arrays are parallel: index i pairs an asset with its start and end time on the
        // output timeline in microseconds, and each end equals the next start. For example
        // testDemoWJ2.mp4 covers 0 to 2508000 us (2.508 s) and testDemoWJ3.mp4 covers 2508000 to
        // 4877000 us.
        String assetsName[] = {"testDemoWJ2.mp4", "testDemoWJ3.mp4", "testDemoWJ4.mp4","testDemoWJ5.mp4", "testDemoWJ6.mp4", "testDemoWJ7.mp4",
                               "testDemoWJ8.mp4", "testDemoWJ9.mp4"};
        long[] startCompUsArr = {0, 2508000, 4877000, 7478000, 9917000, 13702000, 16071000, 18579000};
        long[] endCompUsArr = {2508000, 4877000, 7478000, 9917000, 13702000, 16071000, 18579000,20994000};

        // The loop bound comes from assetsName, so both time arrays must be at least as long.
        for(int i=0;i < assetsName.length;i++ ) {
            UCustomInputFileInfo info = getInfo(assetsName[i], startCompUsArr[i], endCompUsArr[i]);
            infoList.add(info);
        }

        // The 1088 by 1920 size matches the crop and scaled sizes set in getInfo for every clip,
        // and the last two arguments are passed as null.
        UCustomUniAPPCallAPI.startAutoEdit(getApplicationContext(), 1088, 1920, 20000000, infoList, null,null);
    }

    /**
     * 获取资源文件信息
     */
    private UCustomInputFileInfo getInfo(String name, long startCompUs, long endCompUs) {
        UCustomInputFileInfo info = new UCustomInputFileInfo();
        info.type = 1;
        info.path = UCustomUniAppAPIActivity.copyAssets(getApplicationContext(), name);

        // 原媒体的的裁剪区域,第一次是整个区域.
        info.cropStartX = 0;
        info.cropStartY = 0;
        info.cropWidth = 1088;
        info.cropHeight = 1920;

        // The center is the middle of the full frame, 1088 / 2 = 544 and 1920 / 2 = 960, and the
        // scaled size is set equal to the crop size.
        info.centerX = 1088 / 2;
        info.centerY = 1920 / 2;
        info.scaledWidth = 1088;
        info.scaledHeight = 1920;
        info.positionType = "NONE";
        info.scaleType = "NONE";
        info.startCompUs = startCompUs;// 在输出中开始时间.us
        info.endCompUs = endCompUs;// 在输出中结束时间.us
        info.mirrorX = true;
        return info;
    }

    /**
     * 拷贝资源文件
     */
    private static String copyAssets(Context context, String assetsName) {
        // The target is named after the asset inside getFilesDir(), so each asset maps to one
        // fixed file that later calls reuse.
        String targetFileName = context.getFilesDir().getAbsolutePath() + "/" + assetsName;
        Log.d("BridaTixSDK", "[拷贝模型] copy to: " + targetFileName);
        try {
            // An existing file is returned as it is, without comparing contents; only a missing
            // file triggers a copy.
            if (!new File(targetFileName).exists()) {
                try (InputStream fs = context.getResources().getAssets().open(assetsName);
                     FileOutputStream fos = new FileOutputStream(targetFileName)) {
                    byte[] buf = new byte[1024 * 7];
                    int cnt;
                    // The copy runs in 7 KB chunks until read signals the end of the stream.
                    while ((cnt = fs.read(buf)) > 0) {
                        fos.write(buf, 0, cnt);
                    }
                } catch (Exception e) {
                    // A copy cut short leaves no partial file to be reused later.
                    new File(targetFileName).delete();
                    // Rethrown so that the outer catch logs the asset name and returns null
                    // instead of the path.
                    throw e;
                }
                return targetFileName;
            }

        } catch (Exception e) {
            Log.d("BridaTixSDK", "[拷贝模型] 错误.assetsName:" + assetsName);
            return null;
        }
        return targetFileName;
    }


    public static void showDialog(final Activity act, String msg) {
        try {
            // Nothing is shown once the activity is destroyed, and any exception while building or
            // showing the dialog is printed and swallowed.
            if (!act.isDestroyed()) {
                new AlertDialog.Builder(act)
                        .setTitle("提示")
                        .setMessage(msg)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            // The button has no action of its own, so clicking it only dismisses
                            // the dialog.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
