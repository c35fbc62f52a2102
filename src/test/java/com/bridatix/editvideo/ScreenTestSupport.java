package com.bridatix.editvideo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Helpers of the screen tests: the phone's clock, real media made with Debian's ffmpeg, and the device's MediaStore.
 */
public final class ScreenTestSupport {

    private ScreenTestSupport() {
    }

    /** Runs the main looper (and its clock) until done holds, as the phone would while the user waits. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits for the screens' loads queued on AsyncTask.SERIAL_EXECUTOR, then delivers their messages. */
    public static void drainWorkers() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
        assertTrue(latch.await(30, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Makes a real file with ffmpeg from lavfi sources, e.g. "testsrc=s=64x48:d=2" for a 2 s video. */
    public static File ffmpeg(File out, String... lavfi) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-y", "-loglevel", "error"));
        for (String source : lavfi) {
            cmd.addAll(List.of("-f", "lavfi", "-i", source));
        }
        cmd.add(out.getPath());
        assertTrue(new ProcessBuilder(cmd).inheritIO().start().waitFor() == 0);
        return out;
    }

    /** "WxH seconds" of a video file, from ffprobe (seconds to one decimal). */
    public static String probe(String path) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height:format=duration", "-of", "csv=p=0", path).start();
        String[] lines = new String(p.getInputStream().readAllBytes()).trim().split("\\s+");
        p.waitFor();
        return lines[0].replace(',', 'x') + " " + String.format("%.1f", Double.parseDouble(lines[1]));
    }

    /** Runs the main looper for 100 ms of the phone's clock. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A finger's tap on the centre of target, delivered to root (target or an ancestor) as the window delivers it. */
    public static void tap(View root, View target) {
        int[] at = new int[2], origin = new int[2];
        target.getLocationInWindow(at);
        root.getLocationInWindow(origin);
        float x = at[0] - origin[0] + target.getWidth() / 2f, y = at[1] - origin[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The content of the popup window shown last. */
    public static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(window);
        return window.getContentView();
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** Lays the list out on a large screen and gives its row at position. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 4000);
        return list.getChildAt(position);
    }

    /** Taps the editor's bottom menu row with this title. */
    public static void menu(EditorVideoEditorDemoActivity editor, String name) {
        RecyclerView list = editor.findViewById(R.id.editor_rv_video_operate);
        row(list, 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_operate_name);
            if (title != null && name.contentEquals(title.getText())) {
                list.getChildAt(i).findViewById(R.id.ll_operate).performClick();
                idle();
                return;
            }
        }
        fail("no menu row " + name);
    }

    public static void tab(ViewGroup tabs, int index) {
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
    }

    /** A value kept without a getter: a field of the owner (or its superclasses), or a static field of a Class owner. */
    public static Object field(Object owner, String name) throws ReflectiveOperationException {
        boolean isStatic = owner instanceof Class;
        for (Class<?> c = isStatic ? (Class<?>) owner : owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(isStatic ? null : owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * The device's MediaStore: rows per collection (content://media/external/{video,images,audio}/media), listed
     * newest first; a row inserted by the app gets a file in a temp folder that it writes through openOutputStream.
     */
    public static class FakeMediaStore extends ContentProvider {
        private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DATE_ADDED};
        final List<Uri> uris = new ArrayList<>();
        final List<ContentValues> rows = new ArrayList<>();

        public static FakeMediaStore install() {
            return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        }

        /** A file already on the device, as the media scanner would have listed it. */
        public void add(Uri collection, File file, String mime, long durationMs) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getPath());
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            values.put(MediaStore.MediaColumns.DURATION, durationMs);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            insert(collection, values);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
            for (int i = rows.size() - 1; i >= 0; i--) {
                if (uris.get(i).getPath().startsWith(uri.getPath() + "/")) {
                    Object[] row = new Object[cursor.getColumnCount()];
                    for (int c = 0; c < row.length; c++) {
                        row[c] = rows.get(i).get(cursor.getColumnName(c));
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            row.put(MediaStore.MediaColumns._ID, rows.size() + 1);
            row.put(MediaStore.MediaColumns.DATE_ADDED, rows.size() + 1);
            if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
                try {
                    row.put(MediaStore.MediaColumns.DATA, File.createTempFile("album", null).getPath());
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            rows.add(row);
            uris.add(ContentUris.withAppendedId(uri, rows.size()));
            return uris.get(uris.size() - 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            File file = new File(rows.get(uris.indexOf(uri)).getAsString(MediaStore.MediaColumns.DATA));
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
