/*
 * Download control that shows a download icon, a progress bar or a use button, depending on
 * whether the assets behind one or several URLs are on disk. A downloader must be set first.
 * setUrl then checks the cache through it and either reports the local files at once or starts a
 * download, immediately or when the icon is clicked. Download callbacks switch between the three
 * child views and are forwarded to the caller's listener.
 */
package com.bridatix.common.net.netview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bridatix.common.util.EditorListUtil;
import com.bridatix.editvideo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditorNetButtonView extends EditorNetBaseView {

  /**
   * These are assigned in initView during construction. They have no initializer, so those
   * assignments survive the subclass field initialization that runs afterwards.
   */
  private ImageView downloadIcon;
  private Button useButton;
  private ProgressBar progressBar;
  private EditorILSODownloader lsoDownloader;
  private List<String> urls;
  private boolean hasLocal = false;

  public EditorNetButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public EditorNetButtonView(Context context) {
    this(context, null);
  }

  public EditorNetButtonView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public void setLsoDownloader(EditorILSODownloader lsoDownloader) {
    this.lsoDownloader = lsoDownloader;
  }

  /**
   * Shows exactly one of the icon or the use button and hides the progress bar in both cases, so
   * it also ends the downloading state on screen.
   */
  public void setHasLocal(boolean hasLocal) {
    this.hasLocal = hasLocal;
    if (hasLocal) {
      downloadIcon.setVisibility(GONE);
      useButton.setVisibility(VISIBLE);
    } else {
      downloadIcon.setVisibility(VISIBLE);
      useButton.setVisibility(GONE);
    }

    progressBar.setVisibility(GONE);
  }

  public boolean isHasLocal() {
    return hasLocal;
  }

  public void setUseButtonOnClickListener(OnClickListener listener) {
    if (useButton != null)
      this.useButton.setOnClickListener(listener);
  }

  public void setUrl(List<String> urls, boolean autoDo,
      final EditorOnNetViewDownloadListener<HashMap<String, File>> onNetViewDownLoadListener) {
    if (lsoDownloader == null) {
      Log.e(" LSONetImageView  ", "setUrl: 'lsoDownload' can not null !  please first use #setLsoDownload()  ");
      return;
    }

    if (urls == null || urls.size() == 0) return;
    // Keeps the caller's list rather than a copy. The dedupe call, and a batch download that
    // removes cached entries, both change that same list.
    this.urls = urls;
    EditorListUtil.removeDuplicateWithOrder(this.urls);

    // Null means at least one URL has no local file. The whole list then goes to downloads, where
    // the downloader itself skips the URLs already cached.
    HashMap<String, File> cachedFiles = lsoDownloader.inspectHasLocal(this.urls);
    // every file is already cached locally
    if (cachedFiles != null) {
      if (onNetViewDownLoadListener != null) {
        onNetViewDownLoadListener.onSuccess(cachedFiles);
      }
      setHasLocal(true);
      return;
    }

    setHasLocal(false);
    // With no download icon there is nothing to click, so the download starts at once, as if
    // autoDo were set.
    if (downloadIcon == null || autoDo) {
      downloads(onNetViewDownLoadListener);
    } else {
      // Each call replaces the icon's click listener, so a click uses the listener from the most
      // recent setUrl.
      downloadIcon.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {

          downloads(onNetViewDownLoadListener);
        }
      });

    }
  }

  private void downloads(final EditorOnNetViewDownloadListener<HashMap<String, File>> onNetViewDownLoadListener) {
    lsoDownloader.downLoad(urls, new EditorOnLSODownloaderListener<HashMap<String, File>>() {
      @Override
      public void onPrepare() {
        // The spinner replaces both the icon and the button until onFailure or onSuccess calls
        // setHasLocal.
        progressBar.setVisibility(VISIBLE);
        downloadIcon.setVisibility(GONE);
        useButton.setVisibility(GONE);
      }

      @Override
      public void onFailure(Throwable e) {
        // Puts the download icon back so the user can try again.
        setHasLocal(false);
        e.printStackTrace();
        if (onNetViewDownLoadListener != null)
          onNetViewDownLoadListener.onFailure();
      }

      @Override
      public void onSuccess(HashMap<String, File> stringFileHashMap) {
        setHasLocal(true);
        if (onNetViewDownLoadListener != null)
          onNetViewDownLoadListener.onSuccess(stringFileHashMap);

      }
    });

  }


  /**
   * Sets the urls field to a fresh list holding exactly one entry, leaving whatever list an
   * earlier multi-URL setUrl stored there untouched.
   */
  public void setUrl(String url, boolean autoDo,
      final EditorOnNetViewDownloadListener<File> onNetViewDownLoadListener) {
    if (lsoDownloader == null) {
      Log.e(" LSONetImageView  ", "setUrl: lsoDownload can not null !  please first use #setLsoDownload()  ");
      return;
    }
    if (url == null || url.isEmpty()) return;
    urls = new ArrayList<>();

    urls.add(url);
    HashMap<String, File> cachedFiles = lsoDownloader.inspectHasLocal(urls);
    // the file is already cached locally
    if (cachedFiles != null) {
      if (onNetViewDownLoadListener != null) {
        // The cache map is keyed by URL, so this picks out the single File.
        onNetViewDownLoadListener.onSuccess(cachedFiles.get(url));
      }
      setHasLocal(true);
      return;
    }

    setHasLocal(false);
    if (downloadIcon == null || autoDo) {
      download(onNetViewDownLoadListener);
    } else {
      downloadIcon.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          download(onNetViewDownLoadListener);
        }
      });

    }
  }

  private void download(final EditorOnNetViewDownloadListener<File> onNetViewDownLoadListener) {
    // Reads the urls field when it runs, not when the click listener was set, so a click after a
    // later setUrl downloads that call's first URL.
    lsoDownloader.downLoad(urls.get(0), new EditorOnLSODownloaderListener<File>() {
      @Override
      public void onPrepare() {
        progressBar.setVisibility(VISIBLE);
        downloadIcon.setVisibility(GONE);
        useButton.setVisibility(GONE);
      }

      @Override
      public void onFailure(Throwable e) {
        setHasLocal(false);
        e.printStackTrace();
        if (onNetViewDownLoadListener != null)
          onNetViewDownLoadListener.onFailure();
      }

      @Override
      public void onSuccess(File file) {
        setHasLocal(true);
        if (onNetViewDownLoadListener != null)
          onNetViewDownLoadListener.onSuccess(file);
      }
    });
  }


  @Override
  protected int setViewLayout() {
    return R.layout.editor_net_button_view;
  }

  @Override
  protected void initView(View view) {
    // These ids are looked up in the view inflated from the layout that setViewLayout returns.
    this.downloadIcon = (ImageView) view.findViewById(R.id.lso_net_btn_download_res);
    this.useButton = (Button) view.findViewById(R.id.lso_net_btn_use_res);
    this.progressBar = (ProgressBar) view.findViewById(R.id.lso_net_btn_progress);
  }
  

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    Math.min(w, h);
  }
}
