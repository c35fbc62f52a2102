// Stand-in for the SVGA player library's drawable: draws the current frame of a placeholder movie.
package com.opensource.svgaplayer

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.opensource.svgaplayer.drawer.SVGACanvasDrawer

class SVGADrawable(val videoItem: SVGAVideoEntity, val dynamicItem: SVGADynamicEntity) : Drawable() {

    var cleared = true
    var currentFrame = 0
        private set

    fun setCurrentFrame(frame: Int) {
        if (currentFrame == frame) return
        currentFrame = frame
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        if (cleared) return
        SVGACanvasDrawer(videoItem, dynamicItem).drawFrame(canvas, currentFrame, ImageView.ScaleType.FIT_CENTER)
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
