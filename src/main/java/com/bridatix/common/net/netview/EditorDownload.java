/*
 * Downloads remote assets into the download directory through Retrofit and RxJava, either one URL
 * reported as a File or a batch reported as a URL-to-File map. URLs whose generated file already
 * exists are reported without any request. Network reads and file writes run on io threads, and
 * listener callbacks are switched to the Android main thread. Every subscription goes into one
 * CompositeDisposable so that release can cancel work still in flight.
 */
package com.bridatix.common.net.netview;

import com.bridatix.common.net.service.EditorCombinedAssetService;
import com.bridatix.common.util.EditorFileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

public class EditorDownload extends EditorBaseDownLoad {

  private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

  public EditorDownload(String baseUrl, String saveRootPath) {
    super(baseUrl, saveRootPath);
  }

  @Override
  public void downLoad(final String url,
      final EditorOnLSODownloaderListener<File> onLSODownloaderListener) {
    final String fileName = generateFileName(url);
    // In the cached case onSuccess fires synchronously on the caller's thread, and onPrepare is
    // never called.
    if (inspectLocalHas(url)) {
      if (onLSODownloaderListener != null) {
        onLSODownloaderListener.onSuccess(new File(downLoadPath + "/" + fileName));
      }
      return;
    }
    // EditorFileUtil.saveFile writes the response body into the file on an io thread, so only the
    // resulting File crosses to the main thread.
    retrofit.create(EditorDownloadService.class).loadAsset(url)
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io()).map(new Function<ResponseBody, File>() {
      @Override
      public File apply(ResponseBody body) throws Exception {
        return EditorFileUtil.saveFile(body, downLoadPath, fileName);
      }
    }).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<File>() {
          @Override
          public void onSubscribe(Disposable d) {
            // Registering the subscription here lets release cancel the request. onPrepare fires
            // at subscription, before any network result arrives.
            mCompositeDisposable.add(d);
            if (onLSODownloaderListener != null) {
              onLSODownloaderListener.onPrepare();
            }
          }

          @Override
          public void onNext(File file) {
            if (onLSODownloaderListener != null) {
              onLSODownloaderListener.onSuccess(file);
            }
          }

          @Override
          public void onError(Throwable e) {
            if (onLSODownloaderListener != null) {
              onLSODownloaderListener.onFailure(e);
            }
          }

          @Override
          public void onComplete() {

          }
        });

  }

  @Override
  public void downLoad(final List<String> urls,
      final EditorOnLSODownloaderListener<HashMap<String, File>> onLSODownloaderListener) {
    if (urls.size() == 0) {
      if (onLSODownloaderListener != null) {
        onLSODownloaderListener.onFailure(new Throwable(" There is no URL !"));
      }
      return;
    }
    final HashMap<String, File> fileHashMap = new HashMap<>();
    // The loop walks backwards so that urls.remove(i) never shifts an index it has not visited
    // yet. For [a, b, c] with c cached, index 2 is removed while b and a stay at 1 and 0. Cached
    // entries are removed from the caller's own list, and later code treats that list as the set
    // of pending downloads.
    for (int i = urls.size() - 1; i >= 0; i--) {
      if (urls.get(i) == null || urls.get(i).isEmpty()) {
        if (onLSODownloaderListener != null) {
          onLSODownloaderListener.onFailure(new Throwable(" 'ulrs'  container  empty" + "  URL, index : " + i));
          return;
        }
      }
      String fileName = generateFileName(urls.get(i));
      if (EditorFileUtil.fileExists(downLoadPath + "/" + fileName)) {
        fileHashMap.put(urls.get(i), new File(downLoadPath + "/" + fileName));
        urls.remove(i);
      }
    }
    if (urls.size() == 0) {
      if (onLSODownloaderListener != null) {
        onLSODownloaderListener.onSuccess(fileHashMap);
      }
      return;
    }

    // Counts finished downloads across the overlapping inner requests. It is compared with
    // urls.size(), which by now holds only uncached URLs.
    final AtomicInteger index = new AtomicInteger(0);
    final EditorCombinedAssetService service = retrofit.create(EditorCombinedAssetService.class);
    // flatMap starts one inner request per remaining URL and merges the results, so downloads
    // overlap and can finish in any order.
    Observable.fromIterable(urls).flatMap(new Function<String, Observable<File>>() {
      @Override
      public Observable<File> apply(final String url) throws Exception {
        return Observable
            .create(new ObservableOnSubscribe<File>() {
              @Override
              public void subscribe(final ObservableEmitter<File> emitter) throws Exception {
                service.loadAsset(url)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<ResponseBody, File>() {
                      @Override
                      public File apply(ResponseBody body) throws Exception {
                        String fileName = generateFileName(url);
                        File file = EditorFileUtil.saveFile(body, downLoadPath, fileName);
                        // Inner pipelines save on io threads at the same time, so writes to the
                        // shared map are serialized here. The map already holds the cached
                        // entries.
                        synchronized (fileHashMap) {
                          fileHashMap.put(url, file);
                        }
                        return file;
                      }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<File>() {
                      private Disposable mDisposable;

                      @Override
                      public void onSubscribe(Disposable d) {
                        mDisposable = d;
                        mCompositeDisposable.add(d);
                      }

                      @Override
                      public void onNext(File file) {
                        emitter.onNext(file);
                        // With 3 URLs of which 1 was cached, urls.size() is 2. The second finished
                        // download raises the count to 2, and onSuccess receives the map holding
                        // all 3 files.
                        if (urls.size() == index.incrementAndGet()) {
                          if (onLSODownloaderListener != null) {
                            if (fileHashMap.size() == 0) {
                              onLSODownloaderListener.onFailure(new Throwable("  There is no file download success ! "));
                            } else
                              onLSODownloaderListener.onSuccess(fileHashMap);
                          }
                        }
                      }

                      @Override
                      public void onError(Throwable e) {
                        mCompositeDisposable.delete(mDisposable);
                        // Forwards the failure into the merged stream. There flatMap ends the
                        // outer subscription and disposes the other emitters, so later failures
                        // are skipped here instead of being sent to a disposed emitter.
                        if (!emitter.isDisposed()) {
                          emitter.onError(e);
                        }
                      }

                      @Override
                      public void onComplete() {
                        mCompositeDisposable.delete(mDisposable);
                      }
                    });


              }
            });
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<File>() {
          @Override
          public void onSubscribe(Disposable d) {
            // For a batch, onPrepare is called once, when the merged stream is subscribed.
            mCompositeDisposable.add(d);
            if (onLSODownloaderListener != null) {
              onLSODownloaderListener.onPrepare();
            }
          }

          @Override
          public void onNext(File file) {
          }

          @Override
          public void onError(Throwable e) {
            if (onLSODownloaderListener != null) {
              onLSODownloaderListener.onFailure(e);
            }
            e.printStackTrace();
          }

          @Override
          public void onComplete() {

          }
        });
  }

  /**
   * Does the same lookup as inspectHasLocal for a single URL, but a null or empty URL returns
   * false without reaching generateFileName.
   */
  private boolean inspectLocalHas(String url) {
    if (url == null || url.isEmpty()) return false;
    String fileName = this.generateFileName(url);
    if (EditorFileUtil.fileExists(downLoadPath + "/" + fileName)) {
        return true;
    }
    return false;
  }

  @Override
  public void release() {
    // Clearing disposes every tracked subscription, so callbacks still pending are not delivered
    // after release.
    if (mCompositeDisposable != null)
      mCompositeDisposable.clear();
  }

}
