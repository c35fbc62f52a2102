/*
 * Queries the device MediaStore for videos, images and audio, and caches them in per-type lists
 * held by a process-wide singleton. Each load method returns immediately if its list is already
 * filled. Otherwise it queries on AsyncTask's serial executor and reports through
 * OnLoadMediaListener from that background thread. Selection and "added" state live as flags on
 * the cached beans. The find* methods mark beans matching paths in selects or addedPathList, and
 * the cancel* methods reset them. release drops the video and picture lists and the singleton, so
 * the next getInstance starts fresh.
 */
package com.bridatix.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.bridatix.common.bean.EditorMediaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于加载本地的音乐，图片，视频
 */
public class EditorLocalMediaLoader {

  private static final String AUDIO_TYPE = "audio";
  private static final String IMAGE_TYPE = "image";
  private static final String VIDEO_TYPE = "video";


  private static final String GIF_TYPE = "gif";


  private static EditorLocalMediaLoader instance;
  /**
   * Guards only the lazy creation in getInstance.
   */
  private static Object mLock = new Object();


  private Context mContext;
  /**
   * Column names are also read by index from this array, so reordering it changes which field each
   * bean gets.
   */
  private static final String[] PROJECTION = {
      MediaStore.Files.FileColumns._ID,
      MediaStore.MediaColumns.DATA,
      MediaStore.MediaColumns.MIME_TYPE,
      MediaStore.MediaColumns.DURATION,
      MediaStore.MediaColumns.DISPLAY_NAME,
      MediaStore.MediaColumns.WIDTH,
      MediaStore.MediaColumns.HEIGHT
  };

  /**
   * Double-checked creation. The context from the first call is kept for the life of the instance,
   * and contexts passed later are ignored.
   */
  public static EditorLocalMediaLoader getInstance(Context context) {
    if (instance == null) {
      synchronized (mLock) {
        if (instance == null) {
          instance = new EditorLocalMediaLoader(context);
        }
      }
    }
    return instance;
  }

  private EditorLocalMediaLoader(Context context) {
    this.mContext = context;
  }

  public List<EditorMediaBean> getVideos() {
    return videos;
  }

  public List<EditorMediaBean> getPictures() {
    return pictures;
  }

  /**
   * Each call resets every cached track's cut range to the full track. For example, a 180000 ms
   * track gets start 0, end 180000, and not cut. Earlier trims are lost whenever the list is
   * fetched.
   */
  public List<EditorMediaBean> getMusics() {
    if (musics != null) {
      for (EditorMediaBean bean : musics) {
        bean.cutStartTime = 0;//清除之前剪切过的时间
        bean.cutEndTime = bean.duration;
        bean.hasCutDuration = false;
      }
    }

    return musics;
  }

  public List<EditorMediaBean> getSelects() {
    return selects;
  }


  List<EditorMediaBean> videos = new ArrayList<>();
  List<EditorMediaBean> pictures = new ArrayList<>();
  List<EditorMediaBean> musics = new ArrayList<>();
  List<EditorMediaBean> selects = new ArrayList<>();

  /**
   * Live list returned by getAddedPathList. Callers fill it with paths that findAddedVideo and
   * findAddedPicture then consume.
   */
  List<String> addedPathList = new ArrayList<>();

  /**
   * 加载一组视频；
   * onLoadMediaListener 完成加载回调；
   */
  public void loadVideo(final OnLoadMediaListener onLoadMediaListener) {
    // A filled cache completes synchronously on the caller's thread. A fresh load completes later
    // on a background thread.
    if (videos.size() != 0) {
      onLoadMediaListener.onComplete();
      return;
    }
    if (videos != null) {
      videos.clear();
    }
    synchronized (this) {
      if (videos != null) {
        videos.clear();
      }
      final Context context = mContext;
      // The serial executor runs queued tasks one at a time, so video, picture and music queries
      // never overlap each other.
      AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
        @Override
        public void run() {
          ContentResolver cr = context.getContentResolver();
          Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
          // Sorted newest first by the date-added column.
          Cursor cur = cr.query(uri, PROJECTION, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
          if (cur != null) {
            try {
              // A second loadVideo queued before the first finished finds the list already filled.
              // It completes without adding duplicates, and the finally block still closes the
              // cursor.
              if (videos.size() != 0) {
                onLoadMediaListener.onComplete();
                return;
              }
              if (cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                  EditorMediaBean mediaBean = new EditorMediaBean();
                  mediaBean.id = cur.getLong(cur.getColumnIndexOrThrow(PROJECTION[0]));
                  mediaBean.path = cur.getString(cur.getColumnIndexOrThrow(PROJECTION[1]));
                  mediaBean.type = cur.getString(cur.getColumnIndexOrThrow(PROJECTION[2]));
                  mediaBean.duration = cur.getLong(cur.getColumnIndexOrThrow(PROJECTION[3]));
                  mediaBean.name = cur.getString(cur.getColumnIndexOrThrow(PROJECTION[4]));
                  // Keeps only video MIME types with a non-zero duration. Entries without a known
                  // duration are skipped.
                  if (mediaBean.type.startsWith(VIDEO_TYPE) && mediaBean.duration != 0) {
                    videos.add(mediaBean);
                  }
                } while (cur.moveToNext());
                onLoadMediaListener.onComplete();
              } else {
                // An empty result is reported as an error, not as an empty success.
                onLoadMediaListener.onError();
              }
            } catch (Exception e) {
              e.printStackTrace();
              onLoadMediaListener.onError();
            } finally {
              cur.close();
            }

          } else {
            onLoadMediaListener.onError();
          }
        }
      });
    }

  }

  public void loadPicture(final OnLoadMediaListener onLoadMediaListener) {
    if (pictures.size() != 0) {
      onLoadMediaListener.onComplete();
      return;
    }
    if (pictures != null) {
      pictures.clear();
    }
    synchronized (this) {
      if (pictures != null) {
        pictures.clear();
      }
      final Context context = mContext;
      AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
        @Override
        public void run() {
          ContentResolver cr = context.getContentResolver();
          Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
          // The query requests all columns, but fields are read by the names in PROJECTION. A
          // missing column throws, which is caught and reported through onError.
          Cursor cur = cr.query(uri, null, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
          if (cur != null) {
            try {
              if (pictures.size() != 0) {
                onLoadMediaListener.onComplete();
                return;
              }
              if (cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                  EditorMediaBean mediaBean = new EditorMediaBean();
                  mediaBean.id = cur.getLong(cur.getColumnIndexOrThrow(PROJECTION[0]));
                  mediaBean.path = cur.getString(cur.getColumnIndexOrThrow(PROJECTION[1]));
                  mediaBean.type = cur.getString(cur.getColumnIndexOrThrow(PROJECTION[2]));
                  mediaBean.name = cur.getString(cur.getColumnIndexOrThrow(PROJECTION[4]));
                  // Stores pixel count, not bytes. A 1920x1080 image gives 2073600.
                  mediaBean.size = cur.getLong(cur.getColumnIndexOrThrow(PROJECTION[5])) * cur.getLong(cur.getColumnIndexOrThrow(PROJECTION[6]));
                  // Excludes animated images whose MIME type ends in "gif", such as "image/gif".
                  if (mediaBean.type.startsWith(IMAGE_TYPE) && !mediaBean.type.endsWith(GIF_TYPE)) {
                    pictures.add(mediaBean);
                  }
                } while (cur.moveToNext());
                onLoadMediaListener.onComplete();
              } else {
                onLoadMediaListener.onError();
              }
            } catch (Exception e) {
              e.printStackTrace();
              onLoadMediaListener.onError();
            } finally {
              cur.close();
            }
          } else {
            onLoadMediaListener.onError();
          }
        }
      });
    }
  }

  public void loadMusic(final OnLoadMediaListener onLoadMediaListener) {
    if (musics.size() != 0) {
      onLoadMediaListener.onComplete();
      return;
    }
    if (musics != null) {
      musics.clear();
    }
    synchronized (this) {
      if (musics != null) {
        musics.clear();
      }

      final Context context = mContext;
      AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
        @Override
        public void run() {
          ContentResolver cr = context.getContentResolver();
          Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
          Cursor cur = cr.query(uri, null, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
          if (cur != null) {
            try {
              if (musics.size() != 0) {
                onLoadMediaListener.onComplete();
                return;
              }
              if (cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                  EditorMediaBean mediaBean = new EditorMediaBean();
                  mediaBean.id = cur.getLong(cur.getColumnIndexOrThrow(PROJECTION[0]));
                  mediaBean.path = cur.getString(cur.getColumnIndexOrThrow(PROJECTION[1]));
                  mediaBean.type = cur.getString(cur.getColumnIndexOrThrow(PROJECTION[2]));
                  mediaBean.duration = cur.getLong(cur.getColumnIndexOrThrow(PROJECTION[3]));
                  mediaBean.name = cur.getString(cur.getColumnIndexOrThrow(PROJECTION[4]));
                  // Marks each music bean as a device file. No duration filter applies to audio,
                  // unlike videos.
                  mediaBean.hasLocal = true;

                  if (mediaBean.type.startsWith(AUDIO_TYPE)) {
                    musics.add(mediaBean);
                  }
                } while (cur.moveToNext());
                onLoadMediaListener.onComplete();
              } else {
                onLoadMediaListener.onError();
              }
            } catch (Exception e) {
              e.printStackTrace();
              onLoadMediaListener.onError();
            } finally {
              cur.close();
            }
          } else {
            onLoadMediaListener.onError();
          }
        }
      });
    }
  }


  /**
   * The old list object is emptied before the reference is swapped. Anyone still holding it sees
   * it empty, and the caller's list becomes the shared selection.
   */
  public void setSelects(List<EditorMediaBean> s) {
    if (selects.size() > 0) {
      selects.clear();
    }
    selects = s;
  }

  /**
   * Palette of 24 colours parsed once when the class loads.
   */
  public static int[] colors = new int[]{
      Color.parseColor("#494949"),
      Color.parseColor("#ffffff"),
      Color.parseColor("#eacd72"),
      Color.parseColor("#c51e39"),
      Color.parseColor("#4ffdff"),
      Color.parseColor("#5baacd"),
      Color.parseColor("#3094b3"),
      Color.parseColor("#398fde"),
      Color.parseColor("#3964b4"),
      Color.parseColor("#e7cb2a"),
      Color.parseColor("#222222"),
      Color.parseColor("#a5b261"),
      Color.parseColor("#8aa420"),
      Color.parseColor("#31b070"),
      Color.parseColor("#1b7d53"),
      Color.parseColor("#fbb7cc"),
      Color.parseColor("#f15d8a"),
      Color.parseColor("#c55399"),
      Color.parseColor("#6f389f"),
      Color.parseColor("#195170"),
      Color.parseColor("#1d2088"),
      Color.parseColor("#7e9a0b"),
      Color.parseColor("#68019e"),
      Color.parseColor("#31004a")

  };

  public List<String> getAddedPathList() {
    return addedPathList;
  }

  List<Bitmap> resultBitmap = new ArrayList<>();

  public List<Bitmap> getResultBitmap() {
    return resultBitmap;
  }

  /**
   * Recycles each bitmap before dropping it. Walking from the end keeps the remaining indices
   * valid while removing.
   */
  public void releaseBitmap() {
    if (resultBitmap != null) {
      for (int i = resultBitmap.size() - 1; i >= 0; i--) {
        resultBitmap.get(i).recycle();
        resultBitmap.remove(i);
      }
    }
  }

  public interface OnLoadMediaListener {
    void onComplete();

    void onError();
  }

  /**
   * Walks backwards so remove(i) does not shift entries still to be visited. Each matched path,
   * compared ignoring case, flags its video as added and leaves the list. Only unmatched or
   * non-video paths remain. Empty strings are skipped.
   */
  public void findAddedVideo() {
    if (addedPathList.size() == 0) return;
    for (int i = addedPathList.size() - 1; i >= 0; i--) {
      String path = addedPathList.get(i);
      if (!"".equalsIgnoreCase(path) && EditorFileUtil.isVideo(path)) {
        for (int j = 0; j < videos.size(); j++) {
          if (videos.get(j).path.equalsIgnoreCase(path)) {
            videos.get(j).added = true;
            addedPathList.remove(i);
            break;
          }
        }
      }
    }
  }

  /**
   * Same matching as findAddedVideo, but for any non-video path against the picture cache.
   */
  public void findAddedPicture() {
    if (addedPathList.size() == 0) return;
    for (int i = addedPathList.size() - 1; i >= 0; i--) {
      String path = addedPathList.get(i);
      if (!"".equalsIgnoreCase(path) && !EditorFileUtil.isVideo(path)) {
        for (int j = 0; j < pictures.size(); j++) {
          if (pictures.get(j).path.equalsIgnoreCase(path)) {
            pictures.get(j).added = true;
            addedPathList.remove(i);
            break;
          }
        }
      }
    }
  }

  /**
   * Flags cached videos whose path matches a selected bean and removes those beans from selects.
   * Picture selections and unmatched entries are left in selects for findSelectedPic.
   */
  public void findSelectedVideo() {
    if (selects.size() == 0) return;
    for (int i = selects.size() - 1; i >= 0; i--) {
      String path = selects.get(i).path;
      if (!"".equalsIgnoreCase(path) && EditorFileUtil.isVideo(path)) {

        for (int j = 0; j < videos.size(); j++) {
          if (videos.get(j).path.equalsIgnoreCase(path)) {
            videos.get(j).selected = true;
            selects.remove(i);
            break;
          }
        }
      }
    }
  }

  /**
   * Counterpart of findSelectedVideo for non-video paths. Run together, the two leave in selects
   * only beans found in neither cache.
   */
  public void findSelectedPic() {
    if (selects.size() == 0) return;
    for (int i = selects.size() - 1; i >= 0; i--) {
      String path = selects.get(i).path;
      if (!"".equalsIgnoreCase(path) && !EditorFileUtil.isVideo(path)) {
        for (int j = 0; j < pictures.size(); j++) {
          if (pictures.get(j).path.equalsIgnoreCase(path)) {
            pictures.get(j).selected = true;
            selects.remove(i);
            break;
          }
        }
      }
    }
  }


  /**
   * Picks the list by MIME prefix and locates the bean with indexOf, i.e. by
   * EditorMediaBean.equals. Unknown types give -1.
   */
  public int findResIndex(EditorMediaBean res) {
    if (res.type.startsWith(VIDEO_TYPE)) {
      return videos.indexOf(res);
    } else if (res.type.startsWith(IMAGE_TYPE)) {
      return pictures.indexOf(res);
    } else if (res.type.startsWith(AUDIO_TYPE)) {
      return musics.indexOf(res);
    }
    return -1;
  }

  /**
   * Clears the selected flag on the beans held in selects, then empties the list. Flags on cached
   * beans that are different objects are not touched.
   */
  public void cancelSelected() {
    for (int i = 0; i < selects.size(); i++) {
      selects.get(i).selected = false;
    }
    selects.clear();
  }

  public int cancelSelected(EditorMediaBean res) {
    // Returns -1 whenever either cache is empty, even if the bean's own list holds it. For
    // example, with 5 videos and 0 pictures, a video bean still gives -1.
    if (videos.size() == 0 || pictures.size() == 0) return -1;
    if (res.type.startsWith(VIDEO_TYPE)) {
      int ind = videos.indexOf(res);
      if (ind != -1 && ind < videos.size()) {
        videos.get(ind).selected = false;
        return ind;
      }
    } else if (res.type.startsWith(IMAGE_TYPE)) {
      int ind = pictures.indexOf(res);
      if (ind != -1 && ind < pictures.size()) {
        pictures.get(ind).selected = false;
        return ind;
      }
    }
    return -1;
  }

  public boolean cancelSelected(String path) {
    if (pictures.size() == 0 || videos.size() == 0 || "".equalsIgnoreCase(path))
      return false;

    // Paths not recognised as images are searched in the video cache. Only the first
    // case-insensitive match is cleared.
    boolean isPic = EditorFileUtil.isImage(path);
    if (isPic) {
      for (int i = 0; i < pictures.size(); i++) {
        if (pictures.get(i).path.equalsIgnoreCase(path)) {
          pictures.get(i).selected = false;
          return true;
        }
      }
    } else {
      for (int i = 0; i < videos.size(); i++) {
        if (videos.get(i).path.equalsIgnoreCase(path)) {
          videos.get(i).selected = false;
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Resets selection, including selectedPosition back to -1, and added flags on pictures and
   * videos, then empties selects. The music cache is untouched.
   */
  public void cancelAllSelectedOrAdded() {
    for (int i = 0; i < pictures.size(); i++) {
      if (pictures.get(i).selected) {
        pictures.get(i).selected = false;
        pictures.get(i).selectedPosition = -1;
      }
      if (pictures.get(i).added) {
        pictures.get(i).added = false;
      }
    }

    for (int i = 0; i < videos.size(); i++) {
      if (videos.get(i).selected) {
        videos.get(i).selected = false;
        videos.get(i).selectedPosition = -1;
      }
      if (videos.get(i).added) {
        videos.get(i).added = false;
      }
    }
    selects.clear();
  }

  /**
   * Unlike cancelAllSelectedOrAdded, this leaves selectedPosition and the selects list as they
   * are.
   */
  public void cancelVideoAddedAndSelected() {
    for (int i = 0; i < videos.size(); i++) {
      if (videos.get(i).added) {
        videos.get(i).added = false;
      }
      if (videos.get(i).selected) {
        videos.get(i).selected = false;
      }
    }
  }

  public void cancelPictureAddedAndSelected() {
    for (int i = 0; i < pictures.size(); i++) {
      if (pictures.get(i).added) {
        pictures.get(i).added = false;
      }
      if (pictures.get(i).selected) {
        pictures.get(i).selected = false;
      }
    }
  }

  /**
   * Video and picture lists become null, while selects is only emptied and musics is kept.
   * Clearing instance makes the next getInstance build a new loader with a new context.
   */
  public void release() {
    if (pictures != null) {
      pictures.clear();
      pictures = null;
    }

    if (videos != null) {
      videos.clear();
      videos = null;
    }

    if (selects != null) {
      selects.clear();
    }

    if (instance != null) {
      instance = null;
    }

    if (mContext != null) {
      mContext = null;
    }
  }
}
