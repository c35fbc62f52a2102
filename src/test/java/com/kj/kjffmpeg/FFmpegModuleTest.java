/*
 * Calls FFmpegModule's rate and command entry points on a 160x120, 25 fps, two-second clip made
 * with ffmpeg. Each of the four JS callbacks is captured in its own Recorder. The tests expect the
 * result callback to have fired by the time the call returns. The complete callback is awaited on
 * a latch for up to 60 s. Output files are measured with ffprobe to check the sped-up durations
 * and the cut length.
 */
package com.kj.kjffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bridatix.editvideo.ScreenTestSupport;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FFmpegModuleTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * There is one recorder per callback, passed in the order the module's methods take them:
     * complete, statistics, result, log.
     */
    private final Recorder complete = new Recorder();
    private final Recorder statistics = new Recorder();
    private final Recorder result = new Recorder();
    private final Recorder log = new Recorder();

    @Test
    public void startVideoRateDoublesTheSpeed() throws Exception {
        File out = new File(tmp.getRoot(), "fast.mp4");
        JSONObject params = new JSONObject();
        params.put("filePath", makeVideo().getPath());
        params.put("savePath", out.getPath());
        // The rate is passed as a string. At 2, the command must contain setpts=0.5*PTS, the
        // reciprocal of the rate applied to timestamps.
        params.put("rate", "2");
        new FFmpegModule().startVideoRate(params, complete, statistics, result, log);

        assertEquals(1, result.payloads.size());
        JSONObject done = await();
        assertEquals(0, done.getIntValue("returnCode"));
        // The matching sessionId ties the immediate result to the completion of the same run.
        assertEquals(result.payloads.get(0).getLongValue("sessionId"), done.getLongValue("sessionId"));
        assertTrue(done.getString("command").contains("setpts=0.5*PTS"));
        assertFalse(statistics.payloads.isEmpty());
        assertTrue(statistics.payloads.get(statistics.payloads.size() - 1).getDoubleValue("time") > 0);
        // All log payloads are serialised into one string, so the substring search spans every
        // line ffmpeg printed.
        assertTrue(JSON.toJSONString(log.payloads).contains("Output #0"));
        // Two seconds at double speed gives about 1 s. The test accepts anything from 0.75 to
        // 1.25.
        assertEquals(1.0, Double.parseDouble(ScreenTestSupport.probe(out.getPath()).split(" ")[1]), 0.25);
    }

    @Test
    public void startVideoRateSixTimesCutsTheClipToASixth() throws Exception {
        File out = new File(tmp.getRoot(), "faster.mp4");
        JSONObject params = new JSONObject();
        params.put("filePath", makeVideo().getPath());
        params.put("savePath", out.getPath());
        params.put("rate", "6");
        new FFmpegModule().startVideoRate(params, complete, statistics, result, log);

        assertEquals(0, await().getIntValue("returnCode"));
        // At six times speed, 2 s becomes 2/6 ≈ 0.33 s. The tolerance of 0.1 accepts about 0.23 to
        // 0.43.
        assertEquals(2.0 / 6, Double.parseDouble(ScreenTestSupport.probe(out.getPath()).split(" ")[1]), 0.1);
    }

    @Test
    public void startVideoRateOnAMissingFileEndsWithAnErrorCode() throws Exception {
        JSONObject params = new JSONObject();
        params.put("filePath", new File(tmp.getRoot(), "missing.mp4").getPath());
        params.put("savePath", new File(tmp.getRoot(), "out.mp4").getPath());
        params.put("rate", "2");
        new FFmpegModule().startVideoRate(params, complete, statistics, result, log);

        // A missing input must end with a nonzero return code, and the log must carry ffmpeg's "No
        // such file" message.
        assertNotEquals(0, await().getIntValue("returnCode"));
        assertTrue(JSON.toJSONString(log.payloads).contains("No such file"));
    }

    @Test
    public void startCommandRunsTheCommand() throws Exception {
        File out = new File(tmp.getRoot(), "cut.mp4");
        // The command holds only ffmpeg's arguments, without the program name. -t 1 keeps the
        // first second of the input.
        String command = "-i " + makeVideo().getPath() + " -t 1 " + out.getPath();
        JSONObject params = new JSONObject();
        params.put("command", command);
        new FFmpegModule().startCommand(params, complete, statistics, result, log);

        assertEquals(1, result.payloads.size());
        assertEquals(command, result.payloads.get(0).getString("command"));
        JSONObject done = await();
        assertEquals(0, done.getIntValue("returnCode"));
        assertEquals(command, done.getString("command"));
        String[] probe = ScreenTestSupport.probe(out.getPath()).split(" ");
        // Cutting leaves the size at 160x120, and the length must be 1 s within 0.15.
        assertEquals("160x120", probe[0]);
        assertEquals(1.0, Double.parseDouble(probe[1]), 0.15);
    }

    private JSONObject await() throws InterruptedException {
        // The latch opens on the first completion, and its payload is the first one recorded.
        assertTrue(complete.called.await(60, TimeUnit.SECONDS));
        return complete.payloads.get(0);
    }

    private File makeVideo() throws Exception {
        return ScreenTestSupport.ffmpeg(new File(tmp.getRoot(), "in.mp4"), "testsrc=s=160x120:r=25:d=2", "sine=d=2");
    }

    /**
     * Both invoke paths record the payload, so the test sees it whichever one the module calls.
     * CopyOnWriteArrayList allows the test thread to read while another thread appends.
     */
    private static class Recorder implements JSCallback {
        final List<JSONObject> payloads = new CopyOnWriteArrayList<>();
        /**
         * The latch starts at one, so only the first call opens it. Later countDown calls at zero
         * do nothing.
         */
        final CountDownLatch called = new CountDownLatch(1);

        @Override
        public void invoke(Object data) {
            invokeAndKeepAlive(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            // Every payload is cast to JSONObject. A payload of any other type would throw
            // ClassCastException in the calling thread.
            payloads.add((JSONObject) data);
            called.countDown();
        }
    }
}
