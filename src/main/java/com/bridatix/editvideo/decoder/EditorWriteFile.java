/*
 * Writes raw buffers of bytes, ints or floats to one file through a buffered stream. A constructor
 * opens the writer, any writeFile overload feeds it, and closeWriteFile or release finishes it.
 * The no-argument constructor also creates a file in the video cache directory and keeps its path,
 * which closeWriteFile returns unless an error cleared it. Open, write and close errors are
 * logged, not thrown.
 */
package com.bridatix.editvideo.decoder;

import android.util.Log;

import com.bridatix.common.util.EditorFileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * description：将内存数据保存写入到磁盘文件
 */
public class EditorWriteFile {
    FileOutputStream fos = null;
    BufferedOutputStream bos = null;
    private String mSavePath =null;
    public EditorWriteFile() {
        mSavePath=EditorFileUtil.createFileInVideoCacheDir();
        if (!openWriteFile(mSavePath)) {
            // A failed open leaves the path null, so closeWriteFile reports no file.
            mSavePath = null;
        }
    }

    public EditorWriteFile(String file) {
        // This form does not store the path, so closeWriteFile returns null for writers built this
        // way.
        openWriteFile(file);
    }

    /**
     * 测试：存放方便
     */
    public static void saveData(int[] input, String file) {
        EditorWriteFile save = new EditorWriteFile(file);
        IntBuffer intBuffer = IntBuffer.wrap(input);
        save.writeFile(intBuffer);
        save.closeWriteFile();
    }

    public boolean openWriteFile(String file) {
        if (file != null) {
            try {
                fos = new FileOutputStream(new File(file));
                bos = new BufferedOutputStream(fos);
                // The buffered stream now owns the file stream and closes it, so the direct
                // reference is dropped to avoid closing it twice.
                fos = null;
                return true;
            } catch (IOException e) {
                Log.e("WriteFile ", "video yuvEncoder cannot open write file: " + e.toString());
            }
        }
        return false;
    }

    /**
     * 用于存储RGB流
     */
    public void writeFile(ByteBuffer buffer) {
        // Writes the whole buffer from index 0 up to its limit, whatever its position was on
        // entry.
        buffer.rewind();
        byte[] bs = new byte[buffer.remaining()];
        if (bos != null) {
            buffer.get(bs);
            try {
                bos.write(bs);
            } catch (IOException e) {
                Log.e("WriteFile ", e.toString());
                // A failed write clears the saved path, so closeWriteFile returns null.
                mSavePath = null;
            }
        } else {
            Log.e("WriteFile ", "video encoder write file error " + "bos" + " is null");
            new Throwable("当前调用层级 lsdelete").printStackTrace();
        }
    }

    /**
     * RGBA流
     */
    public void writeFile(IntBuffer buffer) {
        // Direct buffers default to big-endian, so each int is written high byte first; 0x11223344
        // becomes bytes 11 22 33 44. Only the ints from the source buffer's current position
        // onward are copied.
        ByteBuffer bb = ByteBuffer.allocateDirect(buffer.remaining() * 4);
        bb.asIntBuffer().put(buffer);
        writeFile(bb);
    }


    public void writeFile(float[] js) {
        // Each float takes 4 bytes in the same big-endian order as the int overload.
        ByteBuffer bb = ByteBuffer.allocateDirect(js.length * 4);
        bb.asFloatBuffer().put(js);
        writeFile(bb);
    }

    public void writeFile(byte[] bs) {
        if (bos != null) {
            try {
                bos.write(bs);
            } catch (IOException e) {
                Log.e("WriteFile ", e.toString());
                mSavePath = null;
            }
        } else {
            Log.e("WriteFile ", "video encoder write file error " + "bos" + " is null");
        }
    }

    /**
     * Returns the saved path, or null if it was never set or any write or close failed.
     */
    public String closeWriteFile() {
        try {
            if (bos != null) {
                bos.close();
                bos = null;
            }
            if (fos != null) {
                fos.close();
                fos = null;
            }
        } catch (IOException e) {
            Log.e("WriteFile ", "write file error. " + e);
            mSavePath = null;
        }
        return mSavePath;
    }

    public  String release(){
       return closeWriteFile();
    }
}
