// Stand-in for the SVGA player's decoded animation (SVGAPlayer is not served). Nothing is decoded
// here: an entity has no frames, images or sounds.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    SVGAVideoEntity() {
    }
}
