// Stand-in for the SVGA player library's movie entity: frame rate, frame count, and the placeholder's
// colour (see SVGAParser.kt for the placeholder form).
package com.opensource.svgaplayer

class SVGAVideoEntity(val FPS: Int, val frames: Int, val color: Int)
