// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** Small helpers of the SDK internals. */
public class FileUtils {
    /** Budget for cached Ae video frames: the total must stay within 2 GiB. */
    public static boolean canCompress(int size, long totalSize) {
        return size >= 0 && totalSize + size <= Integer.MAX_VALUE;
    }

    public static int toScaleTypeValue(LSOScaleType type) {
        return type == null ? 0 : type.ordinal();
    }

    public static void sleepMs(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Handle of the native matting defaults; the plain renderer has none. */
    public static int loadDefaultConfig(Context context) {
        return 0;
    }

    /** An asset as text, or "" when it is missing. */
    public static String loadString(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
