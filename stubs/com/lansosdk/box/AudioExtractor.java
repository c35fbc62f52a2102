// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box;

/** Audio of a video; plain: the video file itself carries it, so its path is the answer. */
public class AudioExtractor {
    public String extractAudio(String videoPath) {
        return videoPath;
    }
}
