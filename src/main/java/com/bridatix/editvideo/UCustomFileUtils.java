/*
 * Builds time-stamped file paths under a shared working directory, and also checks, sizes, copies
 * and deletes files and saves bitmaps as PNG. createMp4FileInBox, createFileInBox and saveBitmap
 * first call getTempFileDir, which normalizes the static directory string and creates the
 * directory. They then call createFile, which builds the file name from the current clock.
 * createFile returns only a path and never creates the file itself. The directory, prefix and
 * suffix are static, so every caller shares them, and a change through setTempFileDir affects only
 * later calls.
 */
package com.bridatix.editvideo;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

public class UCustomFileUtils {
    public static final boolean VERBOSE = false;
    /**
     * Serializes createFile, so each call's clock read and its 1 ms sleep finish before the next
     * call starts.
     */
    private static final Object mLock = new Object();
    //---------------------------文件存储路径
    private static final String DEFAULT_DIR = Environment.getExternalStorageDirectory().getPath()+"/bridatixBox/";
    /**
     * Starts as bridatixBox under external storage; getTempFileDir adds the trailing slash and
     * creates the directory on first use.
     */
    protected static String mFileDefaultDir = DEFAULT_DIR;

    /**
     * Placed by createFile after the timestamp digits and before the extension dot; the prefix
     * goes before the digits, and both start empty.
     */
    protected static String mTmpFileSuffix = "";//文件后缀
    protected static String mTmpFilePreFix = "";//文件前缀

    /**
     * 设置临时文件的存放目录;
     * @param dir
     */
    public static void setTempFileDir(String dir){
        // Stored as given; the next getTempFileDir call adds the slash and creates the directory,
        // and paths already handed out keep the old directory.
        mFileDefaultDir = dir;
    }

    public static String getTempFileDir(){

        // Writing the slash back into the shared field means it is added once, and every later
        // caller sees the normalized value.
        if(!mFileDefaultDir.endsWith("/")){
            mFileDefaultDir+="/";
        }
        File tmpFile=new File(mFileDefaultDir);
        if(!tmpFile.exists()){
            tmpFile.mkdirs();
        }
        return mFileDefaultDir;
    }

    /**
     * 创建一个指定后缀的文件,保存在指定目录下.
     *
     * @param $dir 保存的目录
     * @param $sub 文件后缀名.
     * @return 创建的文件的路径.
     */
    public static String createFile(String $dir, String $sub) {
        synchronized (mLock) {

            // All fields come from one Calendar snapshot, so the digits in a name agree with each
            // other.
            Calendar $cal = Calendar.getInstance();
            int $hour = $cal.get(Calendar.HOUR_OF_DAY);
            int $min = $cal.get(Calendar.MINUTE);
            int $year = $cal.get(Calendar.YEAR);
            int $month = $cal.get(Calendar.MONTH) + 1;
            int $day = $cal.get(Calendar.DAY_OF_MONTH);
            int $second = $cal.get(Calendar.SECOND);
            int $mSecond = $cal.get(Calendar.MILLISECOND);

            // Two-digit year for 2000 to 2099; for example, 2024 gives 24.
            int $tmpYear = $year - 2000;

            // Only the directory is created here; the returned path names a file that does not
            // exist yet.
            File $tmpFile = new File($dir);
            if (!$tmpFile.exists()) {
                $tmpFile.mkdirs();
            }

            String $fullPath = $dir;
            if (!$dir.endsWith("/")) {
                $fullPath += "/";
            }
            String $tmpName = mTmpFilePreFix;
            // Parts are joined without zero padding; for example, 2024-03-05 09:07:03.045 gives
            // 24, 3, 5, 9, 7, 3, 45, which is "243597345".
            $tmpName += String.valueOf($tmpYear);
            $tmpName += String.valueOf($month);
            $tmpName += String.valueOf($day);
            $tmpName += String.valueOf($hour);
            $tmpName += String.valueOf($min);
            $tmpName += String.valueOf($second);
            $tmpName += String.valueOf($mSecond);

            $tmpName += mTmpFileSuffix;
            // "mp4" and ".mp4" both end with a single dot before the extension, for example
            // "243597345.mp4"; an empty $sub leaves the name ending in a dot.
            if (!$sub.startsWith("."))
                $tmpName += ".";
            $tmpName += $sub;

            try {
                // The sleep happens while the lock is held, so the next caller reads a clock at
                // least one millisecond later.
                Thread.sleep(1); // 延时1ms
            } catch (InterruptedException e) {

                // An interrupted sleep is only printed, and the path is still returned.
                e.printStackTrace();
            }
            $fullPath += $tmpName;

            return $fullPath;
        }
    }
    public static String createMp4FileInBox(){
        // The extension is passed with its dot, so createFile adds no second dot.
        return createFile(getTempFileDir(),".mp4");
    }

    /**
     * type may be given with or without the leading dot, for example "png" or ".png".
     */
    public static String createFileInBox(String type){
        return createFile(getTempFileDir(),type);
    }
    /**
     * 删除指定的文件.
     * @param filePath
     */
    public static synchronized void deleteFile(String filePath) {
        // Null or a missing path does nothing; this method locks on the class object, not on
        // mLock.
        if(filePath!=null){
            File tmpFile = new File(filePath);
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
        }
    }

    /**
     * 比较两个文件的大小,
     * @param file1
     * @param file2
     * @return 返回true时表示两个文件的大小相同,否则不相同;
     */
    public static boolean equalSize(String file1,String file2){
        File mfile1=new File(file1);
        File mfile2=new File(file2);

        // File.length gives 0 for a missing path, so two missing files, or a missing file and an
        // empty one, count as equal.
        return (mfile1.length()==mfile2.length());
    }

    /**
     * Gets the name portion of the given file. If file is null, then an empty string is returned.
     *
     * @param pathname A pathname, or null.
     * @return The name portion of the given file, or an empty string.
     */
    public static String getFileNameFromPath(String pathname) {
        if (pathname == null) {
            return "";
        }
        // Only '/' counts as a separator; "/a/b.mp4" gives "b.mp4", "b.mp4" stays "b.mp4", and
        // "/a/" gives "".
        int separatorIndex = pathname.lastIndexOf('/');
        return (separatorIndex < 0) ? pathname : pathname.substring(separatorIndex + 1);
    }

    protected static String getFileSuffix(String filePath) {
        if (filePath == null) {
            return "";
        }
        // Returns the text after the last dot without the dot; "x.tar.gz" gives "gz", and a path
        // with no dot gives "".
        int separatorIndex = filePath.lastIndexOf('.');
        return (separatorIndex > -1) ? filePath.substring(separatorIndex + 1) : "";
    }
    /**
     * Gets the parent pathname of the given file.
     * Note that the parent is not validated.
     *
     * @param pathname A pathname.
     * @return The parent of the given file.
     */
    public static String getParent(String pathname) {
        // pathname must not be null, because endsWith is called on it next.
        if ("/".equals(pathname)) {
            return pathname;
        }
        // The trailing slash is dropped first, so "/a/b/" is treated as "/a/b" and gives "/a".
        if (pathname.endsWith("/")) {
            pathname = pathname.substring(0, pathname.length() - 1);
        }

        int index = pathname.lastIndexOf('/');
        String parent = "/";
        // "/a/b" has its slash at index 2 and gives "/a"; "/a" has it at index 0 and keeps "/";
        // "a" has no slash and is returned unchanged.
        if (index > 0) {
            parent = pathname.substring(0, index);
        } else if (index != 0) {
            parent = pathname;
        }
        return parent;
    }

    /**
     * 判断指定的文件路径的文件 是否存在
     * @param path
     * @return
     */
    public static boolean fileExist(String path){
        if(path==null )
            return false;

        // Directories count as well as files.
        File tmpFile=new File(path);
        if(tmpFile.exists()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 获取文件大小,只有文件存在返回才有意义.
     *
     * @param filePath
     * @return
     */
    public static long fileSize(String filePath) {
        long fileLen = 0;
        if(filePath==null){
            return fileLen;
        }

        File file = new File(filePath);
        // A missing path keeps 0, so a 0 result cannot tell a missing file from an empty one.
        if (file.exists()) {
            fileLen = file.length();

        }
        return fileLen;
    }

    /**
     * 判断指定的几个文件/目录 是否存在
     * @param res
     * @return
     */
    public static boolean filesExist(String[] res) {
        // An empty array gives true; the loop stops at the first path that does not exist.
        boolean isExist=true;
        for(String r: res){
            if(!fileExist(r)){
                isExist=false;
                break;
            }
        }

        return isExist;
    }

    public static void copyFile(final InputStream $in, final OutputStream $out)
            throws IOException {
        // Copies until the end of the stream in 1 KB chunks; neither stream is flushed or closed
        // here.
        final byte[] buf = new byte[1024];
        int len = 0;
        while ((len = $in.read(buf)) != -1) {
            $out.write(buf, 0, len);
        }
    }

    /**
     * 文件拷贝
     *
     * @param src
     * @param dst
     * @return
     */
    public static boolean copyFile(File src, File dst) {
        boolean result = true;
        // Each child is copied under dst with the same name; results are ANDed, so one failure
        // makes the whole result false but the other children are still copied.
        if (src.isDirectory()) {
            File[] files = src.listFiles();
            // listFiles gives null on an I/O error, and the method then returns false before dst
            // is created.
            if (files == null) {
                return false;
            }
            dst.mkdirs();
            for (File file : files) {
                result &= copyFile(file, new File(dst, file.getName()));
            }
        } else if (src.isFile()) {
            BufferedInputStream bufferedInputStream = null;
            BufferedOutputStream bufferedOutputStream = null;
            try {
                bufferedInputStream = new BufferedInputStream(new FileInputStream(
                        src));
                // FileOutputStream creates or truncates dst, and its parent must exist; the
                // directory branch makes sure of this with mkdirs before it recurses.
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(dst));
                byte[] byf = new byte[1024];
                int len = 0;
                while ((len = bufferedInputStream.read(byf)) > 0) {
                    bufferedOutputStream.write(byf, 0, len);
                }
                result = true;
            } catch (Exception e) {
                result = false;
            } finally {
                // Closing the output flushes its buffer. A failed close of the output makes result
                // false.
                close(bufferedInputStream);
                result &= close(bufferedOutputStream);
            }
        }
        return result;
    }

    public static boolean close(Closeable closeable) {
        // True only when a non-null closeable closes without throwing; null gives false, and any
        // exception is swallowed.
        boolean result = false;
        if (closeable != null) {
            try {
                closeable.close();
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static void deleteEmptyDir(String path) {
        File directory = new File(path);
        // File.delete removes only a plain file or an empty directory; the outcome is only
        // printed.
        boolean deleted = directory.delete();
        if (deleted) {
            System.out.println("Successfully deleted empty directory: " + path);
        } else {
            System.out.println("Failed to delete empty directory: " + path);
        }
    }
    /**
     * 删除默认目录下的所有内容,遇到删除失败时停止.
     */
    public static void deleteDefaultDir() {
        // getTempFileDir creates the directory if it is missing; the directory is kept, and only
        // its children are removed, in list order, stopping at the first one that fails.
        File dir = new File(getTempFileDir());
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Depth first: children go before their parent, and the first failure returns false, leaving
     * entries already deleted gone.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    /**
     * Bitmap保存
     * @param bitmap
     * @return
     */
    public static String saveBitmap(Bitmap bitmap) {
        String filepath = null;
        if (bitmap != null) {
            // The path is built under the shared working directory; "png" gets its dot added by
            // createFile.
            String pathTmp = createFileInBox("png");
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(
                        new FileOutputStream(pathTmp));
                // The quality argument has no effect for PNG, which is lossless.
                boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
                // Closing here flushes the buffer, so a write error throws into the catch and
                // filepath stays null; the close in finally swallows any error from closing a
                // second time.
                bos.close();
                if (compressed) {
                    filepath = pathTmp;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close(bos);
            }
        }
        // Null when the bitmap is null, compressing failed or saving threw.
        return filepath;
    }
}
