/*
 * Static entry points that pass each call unchanged to UCustomUniAPPCallAPIEntry. The only
 * exception is SDK initialization, which is passed on only the first time. Listeners, status,
 * progress and the result path all live in that entry class, so the values read here are whatever
 * it currently holds.
 */
package com.bridatix.editvideo;

import android.content.Context;

import com.lansosdk.box.OnBridaTixSDKCompletedListener;
import com.lansosdk.box.OnBridaTixSDKErrorListener;
import com.lansosdk.box.OnBridaTixSDKExportProgressListener;

import java.util.List;

/**
 * 给UniAPP调用的API
 * 
 */
public class UCustomUniAPPCallAPI {
	/**
	 * Set before the call is forwarded and never cleared.
	 */
	private static boolean isInitSDK=false;

	/**
	 * Only the first call is forwarded; later calls with another context or license name are ignored.
	 */
	public static void initBridaTixSDK(Context context,String licenseName) {
		if(!isInitSDK){
		    isInitSDK=true;
			UCustomUniAPPCallAPIEntry.initBridaTixSDK( context, licenseName);
		}
	}

	public static void startPreviewEdit(Context context, String videoFilePath) {
		UCustomUniAPPCallAPIEntry.videoPreviewEdit(context, videoFilePath);

	}

	/**
	 * Shortest form of the automatic edit: only the source file and the destination path are
	 * given.
	 */
	public static void startAutoEdit(Context context, String inputFile,
			String dstPath) {

		UCustomUniAPPCallAPIEntry.startAutoEdit(context, inputFile, dstPath);

	}
	/**
	 * Fixed-slot form: one main video, an effect name, two extra videos and two audio inputs, all
	 * passed through unchanged.
	 */
	public static void startAutoEdit(Context context, int compWidth,
			int compHeight, long durationUs, UCustomInputFileInfo mainVideo,
			String effectName, UCustomInputFileInfo subVideo1,
			UCustomInputFileInfo subVideo2, UCustomInputAudio subAudio1,
			UCustomInputAudio subAudio2) {

		UCustomUniAPPCallAPIEntry.startAutoEdit(context,  compWidth,
				 compHeight,  durationUs,  mainVideo,
				 effectName,  subVideo1,
				 subVideo2,  subAudio1, subAudio2) ;
	}

	/**
	 * Same edit, but the inputs and audio tracks are given as lists instead of fixed slots.
	 */
	public static void startAutoEdit(Context context, int compWidth,
									 int compHeight, long durationUs, List<UCustomInputFileInfo> files,
									 String effectName, List<UCustomInputAudio> audios){

		UCustomUniAPPCallAPIEntry.startAutoEdit(context,  compWidth,
				compHeight,  durationUs,  files,
				effectName,  audios) ;
	}

    /** 设置 进度监听 */
	public static void setOnBridaTixSDKExportProgressListener(OnBridaTixSDKExportProgressListener listener) {
		// The listener is handed on directly, so whatever the entry class stores decides which
		// registration wins.
		UCustomUniAPPCallAPIEntry.setOnBridaTixSDKExportProgressListener(listener);
	}
    /** 设置 完成 监听 */
	public static void setOnBridaTixSDKCompletedListener(OnBridaTixSDKCompletedListener listener) {
		UCustomUniAPPCallAPIEntry.setOnBridaTixSDKCompletedListener(listener);
	}
    /** 设置 错误 监听 */
	public static void setOnBridaTixSDKErrorListener(OnBridaTixSDKErrorListener listener) {
		UCustomUniAPPCallAPIEntry.setOnBridaTixSDKErrorListener(listener);
	}

	/**
	 * Status, progress and the result path are read fresh from the entry class on each call;
	 * nothing is cached here.
	 */
	public static int getCurrentStatus() {
		return UCustomUniAPPCallAPIEntry.getCurrentStatus();
	}

	public static int getProcessPercent() {
		return UCustomUniAPPCallAPIEntry.getProcessPercent();
	}

	public static String getResultVideo() {
		return UCustomUniAPPCallAPIEntry.getResultVideo();
	}

}
