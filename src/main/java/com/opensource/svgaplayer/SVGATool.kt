/*
 * Renders an SVGA animation offline into a series of bitmaps. setVideoItem wraps a video entity in
 * an SVGADrawable. svgaToBitmap then steps through its frames on a timeline built from the FPS,
 * draws selected frames onto new canvases and passes each bitmap with its timestamp to a listener.
 * setVideoItem must run first, or svgaToBitmap does nothing.
 */
package com.opensource.svgaplayer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.ImageView
import com.opensource.svgaplayer.drawer.SVGACanvasDrawer

class SVGATool {

    /**
     * Receives each rendered bitmap with its timeline position in microseconds; a new bitmap is
     * created for every call.
     */
    interface SaveBitmapListener {
        fun onGetBitmap(bitmap: Bitmap, timeStampUs: Long)
    }

    private var drawable: Drawable? = null
    private var mStartFrame = 0;
    private var mEndFrame = 0;

    fun setVideoItem(videoItem: SVGAVideoEntity?) {
        setVideoItem(videoItem, SVGADynamicEntity())
    }

    fun setVideoItem(videoItem: SVGAVideoEntity?, dynamicItem: SVGADynamicEntity?) {
        if (videoItem == null) {
            setImageDrawable(null)
            return
        }
        // A null dynamic entity is replaced by an empty one, so the drawable always holds one.
        setImageDrawable(SVGADrawable(videoItem, dynamicItem ?: SVGADynamicEntity()).also {
            it.cleared = true
        })
    }

    fun setImageDrawable(drawable: Drawable?) {
        this.drawable = drawable
    }

    /**
     * Returns null when nothing is set or the drawable is another type, which makes svgaToBitmap a
     * no-op.
     */
    private fun getSVGADrawable(): SVGADrawable? {
        return drawable as? SVGADrawable
    }

    fun svgaToBitmap(listener: SaveBitmapListener, width: Int, height: Int) {
        getSVGADrawable()?.let { drawable ->
            drawable.setCurrentFrame(0)

            mStartFrame = 0
            mEndFrame = drawable.videoItem.frames - 1
            Log.i("BridaTixSDKLSDelete", "svgaToBitmap $mStartFrame -> $mEndFrame frames:${drawable.videoItem.frames} fps:${drawable.videoItem.FPS}")

            // Draws with a fresh, empty dynamic entity, not the one passed to setVideoItem.
            val mDrawer = SVGACanvasDrawer(drawable.videoItem, SVGADynamicEntity())
            var timestampUs: Long = 0
            var lastTimestampUs: Long = -1
            // Microseconds per frame. At 30 FPS this is 33333, so the 50 ms gate emits at 0,
            // 66666, 133332 and so on, which is every second frame. At 20 FPS every frame passes.
            val interval = 1000000 / drawable.videoItem.FPS.toLong()
            Log.i("BridaTixSDKLSDelete", "draw bitmap start: interval is $interval")
            val diffFrame = mEndFrame - mStartFrame
            var currentFrame = mStartFrame
            while (currentFrame <= diffFrame) {
                // Emit a bitmap at most every 50 ms of timeline
                if (timestampUs >= 50000 + lastTimestampUs || lastTimestampUs == -1L) {
                    // Returns from the whole method if the drawable is no longer an SVGADrawable.
                    getSVGADrawable()?.let {
                        Log.i("BridaTixSDKLSDelete", "onAnimatorUpdate $currentFrame $timestampUs")
                        it.setCurrentFrame( currentFrame)
                        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(bitmap)
                        mDrawer.drawFrame(canvas, currentFrame, ImageView.ScaleType.FIT_CENTER)
                        listener.onGetBitmap(bitmap, timestampUs)
                    } ?: return
                    // Updated only on emission, so the gate measures from the last delivered
                    // bitmap, not the last frame.
                    lastTimestampUs = timestampUs
                }
                // Stop after 10 seconds of timeline
                if(timestampUs >10000000) {
                    // The check runs after the emit, so the frame whose timestamp first passes 10
                    // s is still delivered if the gate allows it.
                    break
                }
                timestampUs += interval
                currentFrame += 1
            }
            Log.i("BridaTixSDKLSDelete", "draw bitmap stop ")
        }
    }

}
