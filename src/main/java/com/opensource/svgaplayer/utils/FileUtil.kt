/*
 * Saves a bitmap as a PNG file in a named folder under external storage and returns its path. It
 * returns null when the bitmap is null, compression fails or any exception is thrown.
 */
package com.opensource.svgaplayer.utils

import android.graphics.Bitmap
import android.os.Environment
import android.util.Log
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

object FileUtil {
    /**
     * Prefixed to each file name so saves within the same millisecond get distinct names; it keeps
     * growing for the whole process.
     */
    var i = 0
    fun saveBitmapToAlbum(bmp: Bitmap?, dir: String): String? {//把bitmap保存到sd文件中
        if (bmp == null) return null
        try {
            val mFolderPath = Environment.getExternalStorageDirectory().absolutePath + "/" + dir + "/"
            val file = File(mFolderPath)
            if (!file.exists()) {
                // mkdir creates only the last folder level, so if the parent is missing the write
                // below fails into the catch.
                file.mkdir()
            }
            i++
            val outputPath = file.absolutePath + "/" + i + "_" + System.currentTimeMillis() + ".png" //获取系统时间,确定名称
            val pictureFile = File(outputPath) //申明储存的空文件
            //将图片转换为字节流 读取流
            val fos = FileOutputStream(pictureFile)//将空文件对象放入
            val bos = BufferedOutputStream(fos)//将空文件对象放入缓冲批量操作
            // PNG is lossless, so the quality value 90 is ignored by compress.
            val ok = bmp.compress(Bitmap.CompressFormat.PNG, 90, bos)//执行压缩
            bos.close()
            if (!ok) { pictureFile.delete(); return null }
            return pictureFile.path
        } catch (e: Exception) {
            Log.i("quietmoss", "saveBitmapToAlbum $e")
            e.printStackTrace()
            return null
        }
    }
}
