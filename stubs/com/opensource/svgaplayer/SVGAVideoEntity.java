// Stand-in for SVGAPlayer (com.opensource.svgaplayer.SVGAVideoEntity): a loaded animation. This
// stand-in has no renderer and decodes nothing: it keeps the file's bytes and gives every
// animation the same length (40 frames at 20 fps).
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    final byte[] data;
    final int fps = 20;
    final int frames = 40;

    SVGAVideoEntity(byte[] data) {
        this.data = data;
    }
}
