// Stand-in for the SVGA player library's parser (com.opensource.svgaplayer). It does not decode the real
// SVGA format: it reads the project's placeholder .svga files, which are plain text lines of key=value:
//   fps=20, frames=40, color=#RRGGBB (the colour of the shape drawn on each frame); frames are drawn at the
//   size the caller asks.
package com.opensource.svgaplayer

import android.content.Context
import android.graphics.Color
import java.io.File

class SVGAParser private constructor() {

    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    interface PlayCallback

    fun init(context: Context) {}

    fun setFrameSize(frameWidth: Int, frameHeight: Int) {}

    /** Reads the placeholder file at [path] on the calling thread and answers [callback]. */
    fun decodeFromLocalPath(path: String, callback: ParseCompletion?, playCallback: PlayCallback?) {
        val entity = try {
            val values = File(path).readLines().mapNotNull { line ->
                line.split("=", limit = 2).takeIf { it.size == 2 }?.let { it[0].trim() to it[1].trim() }
            }.toMap()
            SVGAVideoEntity(
                values["fps"]?.toInt() ?: 20, values["frames"]?.toInt() ?: 0,
                Color.parseColor(values["color"] ?: "#FFFFFF")
            )
        } catch (e: Exception) {
            null
        }
        if (entity == null || entity.frames <= 0) callback?.onError() else callback?.onComplete(entity)
    }

    companion object {
        private val parser = SVGAParser()
        fun shareParser(): SVGAParser = parser
    }
}
