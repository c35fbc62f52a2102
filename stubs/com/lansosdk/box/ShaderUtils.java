// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box;

/** Shader helper of the renderer; plain: no GL program is built (0). */
public class ShaderUtils {
    public static int createProgram(String vertexShader, String fragmentShader) {
        return 0;
    }
}
