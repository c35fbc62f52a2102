// Stand-in for the SVGA player library's parser (com.opensource.svgaplayer). It does not decode the real
// SVGA format: it reads the project's placeholder .svga files, which are plain text lines of key=value:
//   fps=20, frames=40, color=#RRGGBB (the colour of the shape drawn on each frame), size=WxH.
package com.opensource.svgaplayer

import android.content.Context
import android.graphics.Color
import java.io.File

class SVGAParser private constructor() {

    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    interface PlayCallback {
        fun onPlay(file: List<File>)
    }

    private var frameWidth = 0
    private var frameHeight = 0

    fun init(context: Context) {}

    fun setFrameSize(frameWidth: Int, frameHeight: Int) {
        this.frameWidth = frameWidth
        this.frameHeight = frameHeight
    }

    /** Reads the placeholder file at [path] on the calling thread and answers [callback]. */
    fun decodeFromLocalPath(path: String, callback: ParseCompletion?, playCallback: PlayCallback?) {
        val entity = try {
            val values = File(path).readLines().mapNotNull { line ->
                line.split("=", limit = 2).takeIf { it.size == 2 }?.let { it[0].trim() to it[1].trim() }
            }.toMap()
            val size = values["size"]?.split("x")
            SVGAVideoEntity(
                values["fps"]?.toInt() ?: 20, values["frames"]?.toInt() ?: 0,
                Color.parseColor(values["color"] ?: "#FFFFFF"),
                size?.get(0)?.toInt() ?: frameWidth, size?.get(1)?.toInt() ?: frameHeight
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
