/*
 * Static helpers for the editor demo screens: they show toasts and "提示" dialogs, launch the video
 * preview screen with a path, and write bitmaps as numbered PNG files under /sdcard/extractf/. An
 * instance also keeps a small sample of bitmaps: pushBitmap keeps every fifth one pushed, up to
 * five, and saveToSdcard then writes them through savePng. The PNG counter is static, so file
 * numbering continues across instances and calls for the life of the process.
 */
package com.bridatix.editvideo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.bridatix.editvideo.EditorVideoPreviewActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Demo 中用到的一些工具方法
 */
public class EditorDemoUtil {
    /**
     * Call counter for pushBitmap. It starts at 5 and is incremented before the test, so the first
     * bitmap kept is the fifth push (interval 10).
     */
    private int interval=5;
    private List<Bitmap> bmpLists=new ArrayList<Bitmap>();

	public static void savePng(Bitmap bitmap) {
		
		if( bitmap != null){	
			File file = new File("/sdcard/extractf/");
			if (!file.exists()) {
				file.mkdirs();
			}
			try {
				// The counter is incremented while the name is built, before the stream opens, so
				// a failed open still uses up a number.
				String name="/sdcard/extractf/tt"+ (bmtcnt++) +".png";
				Log.i("saveBitmap", "name:"+ name);
				BufferedOutputStream fos = new BufferedOutputStream( new FileOutputStream(name));
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			Log.i("saveBitmap", "error  bmp  is null");
		}
	}
	/**
	 * Shared by all instances and changed only by savePng; nothing resets it.
	 */
	static int bmtcnt=0;
	
    public static void showToast(Context context, String msg){
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();/* 显示提示信息 */
        Log.i("x", msg);
    }

    public static void showDialog(Activity activity, int resId){
        try {
            new AlertDialog.Builder(activity).setTitle("提示").setMessage(resId)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    }).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled, so it closes only through the button; when finish is true,
     * that button also finishes the activity.
     */
    public static void showDialog(final Activity activity, String message, final boolean finish){
        try {
            // No dialog is shown for a destroyed activity, and any other failure while showing it
            // is caught and printed.
            if (!activity.isDestroyed()) {
                new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (finish) {
                                    activity.finish();
                                }
                            }
                        }).setCancelable(false).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void showDialog(Activity activity, String message){
        try {
            if (!activity.isDestroyed()) {
                new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void pushBitmap(Bitmap bitmap)
    {
        interval++;
        // Trace: calls 1 to 4 take interval to 6 through 9 and are dropped; call 5 reaches 10 and
        // is kept, and calls 10, 15, 20 and 25 fill the list to five. A null bitmap still advances
        // the counter.
        if(bmpLists.size()<5  && bitmap!=null && (interval % 5)==0){
            bmpLists.add(bitmap);
        }else{
            Log.i("T"," size >20; push error!");
        }
    }




    public void saveToSdcard(){

        for(Bitmap bitmap:bmpLists)
        {
            savePng(bitmap);
        }
    }


    public static void startPreviewVideo(Activity activity,String path){
        Intent intent = new Intent(activity, EditorVideoPreviewActivity.class);
        intent.putExtra("videopath", path);
        activity.startActivity(intent);
    }

    /**
     * maskPath is passed under the extra key "type", next to "videopath".
     */
    public static void startPreviewVideo(Activity activity,String path,String maskPath){
        Intent intent = new Intent(activity, EditorVideoPreviewActivity.class);
        intent.putExtra("videopath", path);
        intent.putExtra("type",maskPath);
        activity.startActivity(intent);
    }


}
