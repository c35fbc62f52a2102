// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box;

import java.io.File;

public class PathUtils {
    public static boolean isFile(String path) {
        return path != null && new File(path).isFile();
    }
}
