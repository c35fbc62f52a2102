/*
 * Contract for downloaders: fetch one URL or a list into local files with listener callbacks,
 * report whether a list is fully cached, and cancel pending work.
 */
package com.bridatix.common.net.netview;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public interface EditorILSODownloader {

    void downLoad(String url, EditorOnLSODownloaderListener<File> onLSODownloaderListener);

    void downLoad(List<String> urls, EditorOnLSODownloaderListener<HashMap<String, File>> onLSODownloaderListener);

    HashMap<String, File> inspectHasLocal(List<String> urls);

    void release();

}
