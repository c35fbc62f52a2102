// Stand-in for the SVGA player library's canvas drawer. A placeholder movie is one solid circle in its colour,
// fitted to the canvas, that grows from a third to the full size over the frames.
package com.opensource.svgaplayer.drawer

import android.graphics.Canvas
import android.graphics.Paint
import android.widget.ImageView
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAVideoEntity

class SVGACanvasDrawer(private val videoItem: SVGAVideoEntity, private val dynamicItem: SVGADynamicEntity) {

    fun drawFrame(canvas: Canvas, frameIndex: Int, scaleType: ImageView.ScaleType) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = videoItem.color }
        val progress = if (videoItem.frames > 1) frameIndex.toFloat() / (videoItem.frames - 1) else 1f
        val full = minOf(canvas.width, canvas.height) / 2f
        canvas.drawCircle(canvas.width / 2f, canvas.height / 2f, full * (1 + 2 * progress) / 3, paint)
    }
}
