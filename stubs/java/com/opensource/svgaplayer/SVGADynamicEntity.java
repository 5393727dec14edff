// Stand-in for the SVGA player's replaceable images and texts (SVGAPlayer is not served): keeps
// what is set under its key.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.text.StaticLayout;

import java.util.HashMap;
import java.util.Map;

public class SVGADynamicEntity {

    private final Map<String, Bitmap> dynamicImages = new HashMap<>();
    private final Map<String, StaticLayout> dynamicTexts = new HashMap<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImages.put(forKey, bitmap);
    }

    public void setDynamicText(StaticLayout layoutText, String forKey) {
        dynamicTexts.put(forKey, layoutText);
    }
}
