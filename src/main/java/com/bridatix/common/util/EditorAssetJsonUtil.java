/*
 * Reads a text file bundled in the app's assets into one string, mainly for JSON. An IOException
 * is printed, not thrown, so the caller gets whatever was read before the failure, possibly an
 * empty string.
 */
package com.bridatix.common.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class EditorAssetJsonUtil {
    //获取 assets 下的json 文件。
    public static String getJson(String fileName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {
            AssetManager assetManager = context.getAssets();
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            // readLine drops line terminators, so lines are joined with no separator between them,
            // which is harmless for JSON outside string values.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }
}
