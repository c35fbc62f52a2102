/*
 * Drives EditorAudioTimeViewManager on a 30000 ms clip. It checks how handle drags in pixels turn
 * into cut times in milliseconds, how the handles are clamped, and how a saved cut repositions
 * them.
 */
package com.bridatix.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridatix.common.bean.EditorMediaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditorAudioTimeViewManagerTest {

    @Test
    public void handlesTrimInMillisecondsOfTheClip() {
        EditorMediaBean bean = new EditorMediaBean("/a.mp3", "a", "", 0, 0, 30000);
        EditorAudioTimeViewManager manager = new EditorAudioTimeViewManager(bean);
        float[] end = new float[2];
        manager.setOnWidthChangeListener(new EditorAudioTimeViewManager.OnWidthChangeListener() {
            public void onLeftChange(float left) {
            }

            public void onRightChange(float right) {
            }

            public void onChangeEnd(float left, float right) {
                end[0] = left;
                end[1] = right;
            }
        });
        // The asserted values fit a 1000 px track over 30000 ms, so each pixel is 30 ms.
        manager.initWaveformData(1000, 40);
        assertEquals(0f, manager.getCutStartTime(), 0);
        assertEquals(30000f, manager.getCutEndTime(), 0);

        // The left handle moves 100 px right, giving 100 × 30 = 3000 ms. The right handle moves
        // 200 px left, from 1000 to 800, giving 800 × 30 = 24000 ms. onChangeEnd reports those
        // pixel positions.
        manager.clipLeft(100);
        manager.clipRight(-200);
        manager.clipEnd();
        assertEquals(3000f, manager.getCutStartTime(), 0.5f);
        assertEquals(24000f, manager.getCutEndTime(), 0.5f);
        assertEquals(100f, end[0], 0);
        assertEquals(800f, end[1], 0);
        // x 105 falls within the left handle, which now sits near 100 px.
        assertTrue(manager.whetherInLeftRectF(105, 20));

        // clamped to the edges and kept apart
        manager.clipLeft(-500);
        manager.clipRight(5000);
        assertEquals(0f, manager.getCutStartTime(), 0);
        assertEquals(30000f, manager.getCutEndTime(), 0);
        // Dragging the left handle past the right one stops it short of that handle.
        manager.clipLeft(5000);
        assertTrue(manager.getCutStartTime() < manager.getCutEndTime());

        // a saved cut places the handles again
        bean.hasCutDuration = true;
        bean.cutStartTime = 6000;
        bean.cutEndTime = 15000;
        // 6000 and 15000 ms map back to 200 and 500 px.
        manager.setMediaEntityBean(bean);
        assertEquals(6000f, manager.getCutStartTime(), 0.5f);
        assertEquals(15000f, manager.getCutEndTime(), 0.5f);
    }
}
