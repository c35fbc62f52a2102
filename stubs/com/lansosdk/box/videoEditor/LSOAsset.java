// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box.videoEditor;

import android.graphics.BitmapFactory;

import com.lansosdk.box.FfmpegTool;
import com.lansosdk.box.LSOFileNotSupportException;

import java.io.File;

/**
 * A media file the player can use: a video, a gif, a picture, or an MV pair (colour video + mask).
 * Its facts come from ffprobe; a picture's size comes from BitmapFactory bounds. Pictures last
 * PICTURE_DURATION_US.
 */
public class LSOAsset {
    public static final long PICTURE_DURATION_US = 3_000_000L;

    final String path;
    final String maskPath;
    final boolean picture;
    final boolean gif;
    final long durationUs;
    final float frameRate;
    private final int width;
    private final int height;

    public LSOAsset(String path) throws Exception {
        this(path, null);
    }

    /** An MV asset: the colour video and its mask video. */
    public LSOAsset(String colorPath, String maskPath) throws Exception {
        if (colorPath == null || !new File(colorPath).isFile()) {
            throw new LSOFileNotSupportException("file not found: " + colorPath);
        }
        if (maskPath != null && !new File(maskPath).isFile()) {
            throw new LSOFileNotSupportException("mask not found: " + maskPath);
        }
        FfmpegTool.Probe p = FfmpegTool.probe(colorPath);
        BitmapFactory.Options bounds = null;
        if (p == null || p.picture) {
            bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(colorPath, bounds);
            if (p == null && bounds.outWidth <= 0) {
                throw new LSOFileNotSupportException("not supported: " + colorPath);
            }
        }
        this.path = colorPath;
        this.maskPath = maskPath;
        if (bounds != null) {
            picture = true;
            gif = false;
            width = bounds.outWidth > 0 ? bounds.outWidth : p.width;
            height = bounds.outHeight > 0 ? bounds.outHeight : p.height;
            durationUs = PICTURE_DURATION_US;
            frameRate = 25;
        } else {
            if (!p.hasVideo || (maskPath != null && p.gif)) {
                throw new LSOFileNotSupportException("no video in: " + colorPath);
            }
            picture = false;
            gif = p.gif;
            width = p.width;
            height = p.height;
            durationUs = p.durationUs > 0 ? p.durationUs : PICTURE_DURATION_US;
            frameRate = p.frameRate > 0 ? p.frameRate : 25;
        }
    }

    /** True for a video file with a picture track and a duration. */
    public static boolean isVideoSupport(String path) {
        FfmpegTool.Probe p = FfmpegTool.probe(path);
        return p != null && p.hasVideo && !p.picture && !p.gif && p.durationUs > 0;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
