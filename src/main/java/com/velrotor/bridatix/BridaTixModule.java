/*
 * Exposes native features to uni-app JavaScript: permission requests, file downloads, and starting
 * the BridaTix video editor or its automatic edit with parameters parsed from JSON. Activity and
 * permission results are forwarded to the shared PermissionUtil instance, which completes the
 * listeners given by checkPermission and checkFilePermission. Each start method first registers
 * completion, error and, for automatic edits, export-progress listeners on the static
 * UCustomUniAPPCallAPI, and only then starts the work. Downloads are handed to UpdateDownloader
 * for one file or to DownloadManager for a list, with events relayed to JS through CallbackUtil.
 */
package com.velrotor.bridatix;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bridatix.common.util.EditorViewUtil;
import com.bridatix.editvideo.UCustomInputAudio;
import com.bridatix.editvideo.UCustomInputFileInfo;
import com.bridatix.editvideo.UCustomUniAPPCallAPI;
import com.lansosdk.box.OnBridaTixSDKCompletedListener;
import com.lansosdk.box.OnBridaTixSDKErrorListener;
import com.lansosdk.box.OnBridaTixSDKExportProgressListener;
import com.velrotor.bridatix.download.DownloadManager;
import com.velrotor.bridatix.download.UpdateDownloader;
import com.velrotor.bridatix.util.CallbackUtil;
import com.velrotor.bridatix.util.PermissionUtil;

import io.dcloud.PandoraEntryActivity;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BridaTixModule extends UniModule {
    /**
     * Licence file name handed to the SDK by initBridaTixSDK; it is a static constant, so every
     * module instance passes the same name.
     */
    private final static String mLicenseName = "xingqu_BridaTixSDK_androidv1.license";

    /**
     * Forwards activity results to PermissionUtil so a request it started, such as the
     * file-permission request, can receive the outcome; the superclass call runs first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Passes runtime-permission answers on to PermissionUtil, the same singleton on which
     * checkPermission and checkFilePermission start their requests.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @UniJSMethod
    public void checkPermission(final UniJSCallback jsCallback) {
        // Requests need an Activity; when the context is not one, nothing is requested and
        // jsCallback is never invoked.
        if (mUniSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mUniSDKInstance.getContext();
            PermissionUtil.getInstance().requestPermissions(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onCompleted(boolean result, String message) {
                    // The outcome reaches JS as an object with a boolean "result" and the
                    // listener's message under "msg"; a null callback just drops it.
                    if (jsCallback != null) {
                        JSONObject object = new JSONObject();
                        object.put("result", result);
                        object.put("msg", message);
                        jsCallback.invoke(object);
                    }
                }
            });
        }
    }

    @UniJSMethod
    public void checkFilePermission(final UniJSCallback jsCallback) {
        // Same flow as checkPermission but through requestFilePermission, and the JS side gets the
        // same result/msg shape.
        if (mUniSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mUniSDKInstance.getContext();
            PermissionUtil.getInstance().requestFilePermission(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onCompleted(boolean result, String message) {
                    if (jsCallback != null) {
                        JSONObject object = new JSONObject();
                        object.put("result", result);
                        object.put("msg", message);
                        jsCallback.invoke(object);
                    }
                }
            });
        }
    }

    /**
     * 判断Application是否初始化完成
     */
    @UniJSMethod(uiThread = false)
    public boolean isAppStarted() {
        // True only when the counter exceeds 1: a value of 1 still reads as not started, 2 or more
        // as started. The annotation keeps this method off the UI thread.
        return BridaTixAppProxy.started > 1;
    }

    @UniJSMethod
    public void initBridaTixSDK() {
        // Hands the module's context and the fixed licence name to the SDK; nothing is sent back
        // to JS, so the outcome is not reported by this method.
        UCustomUniAPPCallAPI.initBridaTixSDK(mUniSDKInstance.getContext(), mLicenseName);
    }

    @UniJSMethod
    public void download(String fileUrl, String outPath, final UniJSCallback jsCallBack) {
        // mkdirs creates every missing folder above outPath. A path with no parent skips this
        // step.
        File file = new File(outPath);
        File parent = file.getParentFile();
        if (parent != null) {
            if (!parent.exists() || !parent.isDirectory()) {
                parent.mkdirs();
            }
        }
        // onStart and onProgress use the keep-alive helper because they can repeat, while onError
        // and onFinish end the stream through onCallback; the error payload carries code and msg,
        // and progress is passed as a bare int.
        UpdateDownloader downloader = new UpdateDownloader(mUniSDKInstance.getContext(), fileUrl, file, new UpdateDownloader.OnDownloadListener() {
            @Override
            public void onStart(UpdateDownloader downloader) {
                CallbackUtil.onKeepAliveCallback("onStart", null, jsCallBack);
            }

            @Override
            public void onProgress(UpdateDownloader downloader, int progress) {
                CallbackUtil.onKeepAliveCallback("onProgress", progress, jsCallBack);
            }

            @Override
            public void onError(UpdateDownloader downloader, int code, String message) {
                JSONObject object = new JSONObject();
                object.put("code", code);
                object.put("msg", message);
                CallbackUtil.onCallback("onError", object, jsCallBack);
            }

            @Override
            public void onFinish(UpdateDownloader downloader) {
                CallbackUtil.onCallback("onFinish", null, jsCallBack);
            }
        });
        // The listener is fully built before execute is called, so the downloader has it from the
        // very first event.
        downloader.execute();
    }

    @UniJSMethod
    public void downloadList(List<String> fileUrls, List<String> outPaths, final UniJSCallback jsCallBack) {
        // Batch downloads go through the shared DownloadManager, which tags each event with the
        // list index and adds a final onFinishTotal event.
        DownloadManager.getInstance().downloadList(mUniSDKInstance.getContext(), fileUrls, outPaths, jsCallBack);
    }

    @UniJSMethod
    public void startPreviewEdit(String videoPath, final UniJSCallback jsCallBack) {
        // Listeners are registered before the editor starts so an early completion or error
        // already has somewhere to go; they are set on the static API that startAutoEdit and both
        // Ex variants also set.
        UCustomUniAPPCallAPI.setOnBridaTixSDKCompletedListener(new OnBridaTixSDKCompletedListener() {
            @Override
            public void onBridaTixSDKCompleted(String s) {
                CallbackUtil.onCallback("onBridaTixSDKCompleted", s, jsCallBack);
            }
        });
        UCustomUniAPPCallAPI.setOnBridaTixSDKErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int i) {
                CallbackUtil.onCallback("onBridaTixSDKError", i, jsCallBack);

            }
        });
        // Assigned before startPreviewEdit runs, so the editor already sees PandoraEntryActivity
        // as its main class when it starts.
        EditorViewUtil.mainClass = PandoraEntryActivity.class;
        UCustomUniAPPCallAPI.startPreviewEdit(mUniSDKInstance.getContext(), videoPath);
    }

    @UniJSMethod
    public void startAutoEdit(String inputPath, String outPath, final UniJSCallback jsCallBack) {
        UCustomUniAPPCallAPI.setOnBridaTixSDKCompletedListener(new OnBridaTixSDKCompletedListener() {
            @Override
            public void onBridaTixSDKCompleted(String s) {
                CallbackUtil.onCallback("onBridaTixSDKCompleted", s, jsCallBack);
            }
        });
        UCustomUniAPPCallAPI.setOnBridaTixSDKErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int i) {
                CallbackUtil.onCallback("onBridaTixSDKError", i, jsCallBack);

            }
        });
        // Only the int argument of the export-progress event is forwarded and the long one is
        // dropped; progress repeats, so it uses the keep-alive helper unlike completion and error.
        UCustomUniAPPCallAPI.setOnBridaTixSDKExportProgressListener(new OnBridaTixSDKExportProgressListener() {
            @Override
            public void onBridaTixSDKExportProgress(long l, int i) {
                CallbackUtil.onKeepAliveCallback("onBridaTixSDKExportProgress", i, jsCallBack);
            }
        });
        UCustomUniAPPCallAPI.startAutoEdit(mUniSDKInstance.getContext(), inputPath, outPath);
    }

    @UniJSMethod
    public void startAutoEditEx(JSONObject params, final UniJSCallback jsCallBack) {
        // A null params object starts nothing and never calls jsCallBack.
        if (params != null) {
            UCustomUniAPPCallAPI.setOnBridaTixSDKCompletedListener(new OnBridaTixSDKCompletedListener() {
                @Override
                public void onBridaTixSDKCompleted(String s) {
                    CallbackUtil.onCallback("onBridaTixSDKCompleted", s, jsCallBack);
                }
            });
            UCustomUniAPPCallAPI.setOnBridaTixSDKErrorListener(new OnBridaTixSDKErrorListener() {
                @Override
                public void onBridaTixSDKError(int i) {
                    CallbackUtil.onCallback("onBridaTixSDKError", i, jsCallBack);

                }
            });
            UCustomUniAPPCallAPI.setOnBridaTixSDKExportProgressListener(new OnBridaTixSDKExportProgressListener() {
                @Override
                public void onBridaTixSDKExportProgress(long l, int i) {
                    CallbackUtil.onKeepAliveCallback("onBridaTixSDKExportProgress", i, jsCallBack);
                }
            });
            // getIntValue yields 0 for a missing key, so an absent width, height or durationUs
            // reaches the SDK as 0.
            int width = params.getIntValue("width");
            int height = params.getIntValue("height");
            // durationUs is read as an int before widening to long, so it holds at most 2147483647
            // µs, about 35.8 minutes; 5000000 µs, 5 seconds, fits.
            long durationUs = params.getIntValue("durationUs");
            UCustomInputFileInfo info0 = JSON.toJavaObject(params.getJSONObject("info0"), UCustomInputFileInfo.class);
            String effectName = params.getString("effectName");
            // info1 and info2 stay null when their keys are absent, whereas a missing audio1 or
            // audio2 key below is replaced by a new UCustomInputAudio instead of null.
            UCustomInputFileInfo info1 = null;
            if (params.containsKey("info1")) {
                info1 = JSON.toJavaObject(params.getJSONObject("info1"), UCustomInputFileInfo.class);
            }
            UCustomInputFileInfo info2 = null;
            if (params.containsKey("info2")) {
                info2 = JSON.toJavaObject(params.getJSONObject("info2"), UCustomInputFileInfo.class);
            }
            UCustomInputAudio audio1 = null;
            if (params.containsKey("audio1")) {
                audio1 = JSON.toJavaObject(params.getJSONObject("audio1"), UCustomInputAudio.class);
            } else {
                audio1 = new UCustomInputAudio();
            }
            UCustomInputAudio audio2 = null;
            if (params.containsKey("audio2")) {
                audio2 = JSON.toJavaObject(params.getJSONObject("audio2"), UCustomInputAudio.class);
            } else {
                audio2 = new UCustomInputAudio();
            }
            // This overload takes single file infos and two audio objects; startAutoEditEx2 calls
            // the list overload instead.
            UCustomUniAPPCallAPI.startAutoEdit(mUniSDKInstance.getContext(), width, height, durationUs, info0, effectName, info1, info2, audio1, audio2);
        }
    }

    @UniJSMethod
    public void startAutoEditEx2(JSONObject params, final UniJSCallback jsCallBack) {
        if (params != null) {
            UCustomUniAPPCallAPI.setOnBridaTixSDKCompletedListener(new OnBridaTixSDKCompletedListener() {
                @Override
                public void onBridaTixSDKCompleted(String s) {
                    CallbackUtil.onCallback("onBridaTixSDKCompleted", s, jsCallBack);
                }
            });
            UCustomUniAPPCallAPI.setOnBridaTixSDKErrorListener(new OnBridaTixSDKErrorListener() {
                @Override
                public void onBridaTixSDKError(int i) {
                    CallbackUtil.onCallback("onBridaTixSDKError", i, jsCallBack);
                }
            });
            UCustomUniAPPCallAPI.setOnBridaTixSDKExportProgressListener(new OnBridaTixSDKExportProgressListener() {
                @Override
                public void onBridaTixSDKExportProgress(long l, int i) {
                    CallbackUtil.onKeepAliveCallback("onBridaTixSDKExportProgress", i, jsCallBack);
                }
            });
            int width = params.getIntValue("width");
            int height = params.getIntValue("height");
            long durationUs = params.getIntValue("durationUs");

            // info0List is always created, so the SDK gets an empty list rather than null when
            // info0 is missing or empty; an info0 array of two objects gives two
            // UCustomInputFileInfo entries in the same order.
            List<UCustomInputFileInfo> info0List = new ArrayList<>();
            if (params.containsKey("info0")) {
                JSONArray info0Arr = params.getJSONArray("info0");
                if(info0Arr != null && info0Arr.size() > 0) {
                    for(int i=0; i<info0Arr.size(); i++) {
                        info0List.add(JSON.toJavaObject(info0Arr.getJSONObject(i), UCustomInputFileInfo.class));
                    }
                }
            }
            String effectName = params.getString("effectName");

            // Unlike info0List, audioList is null when the audio1 key is absent and an empty list
            // when the key holds null or an empty array; here audio1 is an array, not the single
            // object startAutoEditEx reads.
            List<UCustomInputAudio> audioList = null;
            if (params.containsKey("audio1")) {
                audioList = new ArrayList<>();
                JSONArray audioArr = params.getJSONArray("audio1");
                if(audioArr != null && audioArr.size() > 0) {
                    for(int i=0; i<audioArr.size(); i++) {
                        audioList.add(JSON.toJavaObject(audioArr.getJSONObject(i), UCustomInputAudio.class));
                    }
                }
            }
            UCustomUniAPPCallAPI.startAutoEdit(mUniSDKInstance.getContext(), width, height, durationUs, info0List, effectName, audioList);
        }
    }


    //复制文件操作
    public void copyFile(String oldPath, String newPath) {
        // Not annotated for JS; copies oldPath to newPath in 1444-byte chunks. A missing source
        // copies nothing, and any exception is caught and printed, so the caller gets no result
        // either way.
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                // Both streams are closed by try-with-resources even when a read or write throws,
                // and FileOutputStream creates newPath or overwrites it.
                try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    // Prints the running total after each chunk, so a 3000-byte file read in full
                    // chunks prints 1444, 2888 and 3000.
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                }
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }
}
