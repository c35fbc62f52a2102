/*
 * A custom view shows a preview image for a downloadable asset and switches between two looks. The
 * remote look shows the download icon and gray cover and leaves the preview unclickable; the local
 * look hides both and makes the preview clickable. setLsoDownload must be called before either
 * setUrl overload. setUrl asks the downloader whether the files are already local and, if they are
 * not, downloads them right away or when the download icon is tapped. The download callbacks show
 * the progress bar on prepare and then restore the right look through setHasLocal.
 */
package com.bridatix.common.net.netview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bridatix.common.util.EditorGlideUtils;
import com.bridatix.common.util.EditorListUtil;
import com.bridatix.common.view.EditorRoundCornerImageView;
import com.bridatix.editvideo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditorNetImageView extends EditorNetBaseView {

    /**
     * previewImg starts unclickable in initView, matching the remote look until setHasLocal(true)
     * is called.
     */
    private EditorRoundCornerImageView previewImg, coverImg; //预览图和灰色遮罩层
    private ImageView downloadIcon; //下载的图标
    private ProgressBar progressBar;//下载进度条


    /**
     * Set by either setUrl overload and read later by downloads() or download(), so a download
     * started by a tap uses the most recent URLs.
     */
    private List<String> urls; //网络URL
    private EditorILSODownloader lsoDownload; //下载管理类
    private boolean hasLocal = false; //是否有本地文件

    public EditorNetImageView(Context context) {
        this(context, null);
    }

    public EditorNetImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorNetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected int setViewLayout() {
        return R.layout.editor_net_image_view;
    }

    @Override
    protected void initView(View view) {
        previewImg = view.findViewById(R.id.lso_net_preview_img);
        coverImg = view.findViewById(R.id.lso_net_gray_cover_view);
        downloadIcon = view.findViewById(R.id.lso_net_download_img);
        progressBar = view.findViewById(R.id.lso_net_download_progress);
        // Matches the remote look that every item starts in, so a tap does nothing before a file
        // is known to be local.
        previewImg.setClickable(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    public void setLsoDownload(EditorILSODownloader lsoDownload) {
        this.lsoDownload = lsoDownload;
    }

    /**
     * Every call hides the progress bar, so each download callback ends the visible progress by
     * calling this method.
     */
    public void setHasLocal(boolean hasLocal) {
        this.hasLocal = hasLocal;
        if (hasLocal) {
            downloadIcon.setVisibility(GONE);
            coverImg.setVisibility(GONE);
            previewImg.setClickable(true);
        } else {
            downloadIcon.setVisibility(VISIBLE);
            coverImg.setVisibility(VISIBLE);
            previewImg.setClickable(false);
        }
        progressBar.setVisibility(GONE);

    }

    public boolean isHasLocal() {
        return hasLocal;
    }


    /**
     * A check mark is only drawn when the asset is local, while deselecting always clears it;
     * super.setSelected is not called, so the View's own selected state stays unchanged.
     */
    @Override
    public void setSelected(boolean selected) {
        if (previewImg != null) {
            if (selected) {
                if (hasLocal) {
                    previewImg.setCheck(true);
                }
            } else {
                previewImg.setCheck(false);
            }
        }
    }

    /**
     * The listener goes on the preview image rather than on this whole view.
     */
    public void setSelectOnClickListener(OnClickListener onClickListener) {
        if (previewImg != null) {
            previewImg.setOnClickListener(onClickListener);
        }
    }


    /**
     * Null or empty URLs are ignored, so the previously loaded image stays on screen.
     */
    public void setPreviewImgUrl(String PreviewImgUrl) {
        if (PreviewImgUrl != null && !PreviewImgUrl.isEmpty()) {
            EditorGlideUtils.loadImageNoDefault(getContext(), PreviewImgUrl, previewImg, true);
        }
    }

    /**
     * If the same list instance is passed again, the method returns early, so rebinding with an
     * unchanged list neither re-checks local files nor re-registers the icon handler. When open is
     * true the download starts at once; when it is false the download waits for a tap on the
     * download icon.
     */
    public void setUrl(List<String> urls, boolean open, final EditorOnNetViewDownloadListener<HashMap<String, File>> onNetViewDownLoadListener) {
        if (lsoDownload == null) {
            Log.e(" LSONetImageView  ", "setUrl: 'lsoDownload' can not null !  please first use #setLsoDownload()  ");
            return;
        }
        if (urls == null || urls.size() == 0) {
            return;
        }
        if (this.urls == urls) {
            return;
        }
        this.urls = urls;
        EditorListUtil.removeDuplicateWithOrder(this.urls);
        // A non-null map is taken to mean the files are already local, so the listener gets it
        // immediately and no download starts.
        HashMap<String, File> fileURL = lsoDownload.inspectHasLocal(this.urls);
        if (fileURL != null) {
            if (onNetViewDownLoadListener != null) {
                onNetViewDownLoadListener.onSuccess(fileURL);
            }
            setHasLocal(true);
            return;
        }
        setHasLocal(false);
        // If downloadIcon is missing, the download starts immediately even when open is false.
        if (downloadIcon != null && !open) {
            downloadIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloads(onNetViewDownLoadListener);
                }
            });
        } else {
            downloads(onNetViewDownLoadListener);
        }
    }


    /**
     * Downloads the stored list. On failure it returns to the remote look, and the icon's click
     * handler is still attached, so a tap retries. On success it switches to the local look before
     * handing the map to the listener.
     */
    private void downloads(final EditorOnNetViewDownloadListener<HashMap<String, File>> onNetViewDownLoadListener) {
        lsoDownload.downLoad(urls, new EditorOnLSODownloaderListener<HashMap<String, File>>() {
            @Override
            public void onPrepare() {
                // The progress bar replaces the download icon while the download runs.
                progressBar.setVisibility(VISIBLE);
                downloadIcon.setVisibility(GONE);
            }

            @Override
            public void onFailure(Throwable e) {
                setHasLocal(false);
                e.printStackTrace();
                if (onNetViewDownLoadListener != null) {
                    onNetViewDownLoadListener.onFailure();
                }
            }

            @Override
            public void onSuccess(HashMap<String, File> urlToFile) {
                setHasLocal(true);
                if (onNetViewDownLoadListener != null) {
                    onNetViewDownLoadListener.onSuccess(urlToFile);
                }
            }
        });
    }

    /**
     * Single-URL variant with no same-input check, so each call re-inspects local state. The
     * listener receives only the File that the map holds for url.
     */
    public void setUrl(String url, boolean open, final EditorOnNetViewDownloadListener<File> onNetViewDownLoadListener) {
        if (lsoDownload == null) {
            Log.e(" LSONetImageView  ", "setUrl: lsoDownload can not null !  please first use #setLsoDownload()  ");
            return;
        }
        if (url == null || url.isEmpty()) {
            return;
        }
        // urls gets a new list, so afterwards it holds exactly this one URL, which download() relies on.
        urls = new ArrayList<>();
        urls.add(url);
        HashMap<String, File> fileURL = lsoDownload.inspectHasLocal(urls);
        if (fileURL != null) {
            if (onNetViewDownLoadListener != null) {
                onNetViewDownLoadListener.onSuccess(fileURL.get(url));
            }
            setHasLocal(true);
            return;
        }
        setHasLocal(false);

        if (downloadIcon != null && !open) {
            downloadIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    download(onNetViewDownLoadListener);
                }
            });
        } else {
            download(onNetViewDownLoadListener);
        }
    }


    /**
     * Same callback handling as downloads(), but for one file, so onSuccess forwards a single File
     * instead of a map.
     */
    private void download(final EditorOnNetViewDownloadListener<File> onNetViewDownLoadListener) {
        lsoDownload.downLoad(urls.get(0), new EditorOnLSODownloaderListener<File>() {
            @Override
            public void onPrepare() {
                progressBar.setVisibility(VISIBLE);
                downloadIcon.setVisibility(GONE);
            }

            @Override
            public void onFailure(Throwable e) {
                setHasLocal(false);
                e.printStackTrace();
                if (onNetViewDownLoadListener != null) {
                    onNetViewDownLoadListener.onFailure();
                }
            }

            @Override
            public void onSuccess(File file) {
                setHasLocal(true);
                if (onNetViewDownLoadListener != null) {
                    onNetViewDownLoadListener.onSuccess(file);
                }
            }
        });
    }


}
