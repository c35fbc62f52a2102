// Stand-in for the SVGA player library's dynamic entity (replaced texts and images); the callers set none.
package com.opensource.svgaplayer

class SVGADynamicEntity
