package com.lansosdk.BridaTixAe;

import com.lansosdk.box.FileUtils;
import com.lansosdk.box.LSOFileNotSupportException;
import com.lansosdk.box.LSOLog;
import com.lansosdk.box.LSOScaleType;
import com.lansosdk.box.MediaReader;
import com.lansosdk.box.VideoFramePlayer;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Video source for one image layer of an AeComposition. The constructor throws IOException unless
 * the file prepares, the id is non-null and some layer carries that id. Lifetime is reference
 * counted through retain and release.
 */
public final class AeVideoAsset {
    private String imageId;           // The unique ID of the video layer
    private VideoFramePlayer player;
    private int imageWidth;
    private int imageHeight;
    private long startTimeUs = 0;
    private long endTimeUs = Long.MAX_VALUE;

    // Video duration, limited by the matching layers and the start/end range
    private long durationUs;

    private AtomicInteger refCount = new AtomicInteger(0);
    private AtomicBoolean released = new AtomicBoolean(false);

    public AeVideoAsset(String imageID, String videoPath, long start, long end,
                        AeComposition composition) throws IOException, LSOFileNotSupportException {

        this.imageId = imageID;

        MediaReader reader=new MediaReader(videoPath);
        boolean is =reader.prepare();
        if (is && imageID!=null && containsImage(composition)) {

            // A range is only adopted when end is after start and past one second (1,000,000 µs).
            // Otherwise the whole file from 0 is used.
            if (end > start && end>(1000*1000) ) {
                this.startTimeUs = start;
                this.endTimeUs = end;
            }

            player = new VideoFramePlayer(reader,videoPath);
            player.prepare();

            // Duration is the smallest of file length, shortest matching layer and range. For
            // example, a 10 s file, a 6 s layer and a range of 2–5 s give 3 s.
            long duration=reader.getDurationUs();
            // This also fills imageWidth and imageHeight, which the size estimate and setImageSize
            // below read, so it must run first.
            long compositionDuration = findMinDuration(composition);
            if (duration > compositionDuration) {
                duration = compositionDuration;
            }
            if (duration > this.endTimeUs - this.startTimeUs) {
                duration = this.endTimeUs - this.startTimeUs;
            }
            durationUs = duration;

            //Compressed bit table
            AeResourceManager lxbase = AeResourceManager.getInstance();

            int compress = 10;
            // Four bytes per pixel, times 10, times whole seconds plus 0.5, plus 15. For example,
            // 720×1280 for 3 s gives 3,686,400 × 10 × 3.5 + 15 = 129,024,015. The float result is
            // cast to int, so values past Integer.MAX_VALUE saturate.
            int compressBit = (int) (((imageWidth * imageHeight) << 2) * compress * ((durationUs / 1000000) + 0.5f) + 15);


            if( FileUtils.canCompress(compressBit,lxbase.getTotalCompressSize() ) == false ){
                player.release();
                player = null;
                throw new LSOFileNotSupportException("LXAeUpdateVideoAsset ERROR. video Compress ERROR: imageID:"+imageID);
            }
            // The size is registered under imageId, and release removes that same key.
            lxbase.addCompressSize(this.imageId, compressBit);

            player.setImageSize(imageWidth,imageHeight);

            // The cut ends at start plus the clamped duration, so 2 s + 3 s ends at 5 s.
            player.setCutRange(this.startTimeUs, durationUs+this.startTimeUs);

            // Frame interval in microseconds, so 25 fps gives 40,000.
            player.setFrameIntervalUs((long) (1000000f / composition.getFrameRate()));
        } else {
            throw new IOException("LXAeUpdateVideoAsset error . input data error");
        }
    }

    /** Check Layer's ID is included in AE layer shear or not */
    private boolean containsImage(AeComposition composition) {
        for (LSOAeImageLayer layer : composition.getImageLayers()) {
            // This assumes every layer's imgId is non-null.
            if (layer.imgId.equals(imageId)) {
                return true;
            }
        }
        return false;
    }

    /** Calculate the minimum duration of the matching layers and save their image size */
    private long findMinDuration(AeComposition mComposition) {
        long duration = 0;
        for (LSOAeImageLayer layer : mComposition.getImageLayers()) {
            if (layer.imgId.equals(imageId)) {
                // With several matching layers, the size comes from the last one in the list.
                this.imageWidth = layer.imageWidth;
                this.imageHeight = layer.imageHeight;
                // 0 means nothing has been found yet, and it is also what comes back when no layer
                // matches.
                if (duration == 0 || duration > layer.getDurationUs()) {
                    duration = layer.getDurationUs();
                }
            }
        }
        return duration;
    }

    /**
     * Set the rotation of the video played in this layer.
     *
     * @param rotation : rotation angle
     **/
    public final void setRotation(int rotation) {
        if (player != null) {
            player.setRotation(rotation);
        }
    }

    /**
     * You can reset the layer temporarily to place video
     *
     * @param x : Video x-axis position.
     * @param y : Video y-axis position.
     **/
    public final void setViewport(int x, int y) {
        if (player != null) {
            player.setPosition(x, y);
        }
    }

    /**
     * The Video scaleType in a layer.
     *
     * @param scaleType : the scale type to set.
     **/
    public final void setScaleType(LSOScaleType scaleType) {
        if (player != null) {
            player.setScaleType(FileUtils.toScaleTypeValue(scaleType));
        }
    }

    /**
     * Select this layer enabled state or not
     **/
    public final void setEnabled(boolean isEnable) {
        if (player != null) {
            player.setEnabled(isEnable);
        }
    }

    /** Increase the reference count by 1. */
    protected final void retain() {
        int count;
        synchronized (this) {
            count = refCount.get();
            count++;
            refCount.set(count);
        }
    }

    /**
     * Adjust this layer video's volume.
     **/
    public final void setVolume(int volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    /**
     * Set this layer's video' offset.
     **/
    public final void setOffset(int x, int y){
        if (player != null) {
            player.setOffset(x, y);
        }
    }


    /**
     * Drops one reference. The count starts at 0, so a release without a prior retain frees at
     * once. The released flag keeps a later call, such as the one from finalize, from freeing the
     * player and removing the entry again.
     */
    public final void release() {
        int count = refCount.get();
        count--;
        refCount.set(count);
        if (count <= 0 && released.get() == false) {
            if (player != null) {
                player.release();
            }
            released.set(true);
            // Release the video layer of the object in a layer
            AeResourceManager.getInstance().remove(this.imageId);
            LSOLog.d("LXAeUpdateVideoAsset released....");
        }
    }

    /**
     * Seek the layer video to the given position.
     **/
    public final void seekTo(int posTimeMs){

        // The position is in milliseconds, unlike the microsecond times used in the constructor.
        if(player!=null){
            player.seekTo(posTimeMs);
        }
    }

    public final VideoFramePlayer getPlayer() {
        return player;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        release();
        LSOLog.d("LXAeUpdateVideoAsset finalize....");
    }
}
