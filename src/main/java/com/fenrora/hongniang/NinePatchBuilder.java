package com.fenrora.hongniang;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a plain bitmap into a NinePatchDrawable whose stretchable areas are the regions added
 * here, e.g. a 2 px wide band through the middle of a chat bubble.
 */
public class NinePatchBuilder {
    /**
     * Chunk colour value meaning "this patch has no single colour".
     */
    private static final int NO_COLOR = 0x00000001;

    private final Resources resources;
    private final Bitmap bitmap;
    private final List<Integer> xDivs = new ArrayList<>();
    private final List<Integer> yDivs = new ArrayList<>();

    public NinePatchBuilder(Resources resources, Bitmap bitmap) {
        this.resources = resources;
        this.bitmap = bitmap;
    }

    /**
     * Adds a stretchable column of the given width centred in the bitmap.
     */
    public NinePatchBuilder addXCenteredRegion(int width) {
        if (bitmap != null) {
            int start = (bitmap.getWidth() - width) / 2;
            xDivs.add(start);
            xDivs.add(start + width);
        }
        return this;
    }

    /**
     * Adds a stretchable row of the given height centred in the bitmap.
     */
    public NinePatchBuilder addYCenteredRegion(int height) {
        if (bitmap != null) {
            int start = (bitmap.getHeight() - height) / 2;
            yDivs.add(start);
            yDivs.add(start + height);
        }
        return this;
    }

    /**
     * Returns null when there is no usable bitmap or a region does not fit inside it.
     */
    public NinePatchDrawable build() {
        if (bitmap == null || bitmap.isRecycled() || xDivs.isEmpty() || yDivs.isEmpty()) {
            return null;
        }
        for (int x : xDivs) {
            if (x < 0 || x > bitmap.getWidth()) {
                return null;
            }
        }
        for (int y : yDivs) {
            if (y < 0 || y > bitmap.getHeight()) {
                return null;
            }
        }
        return new NinePatchDrawable(resources, bitmap, buildChunk(), new Rect(), null);
    }

    /**
     * The serialized nine-patch chunk: a flag byte, the div and colour counts, offsets and padding
     * (left zero), then the x divs, the y divs and one colour per patch.
     */
    private byte[] buildChunk() {
        int numColors = (xDivs.size() + 1) * (yDivs.size() + 1);
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.size() + yDivs.size() + numColors))
                .order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) xDivs.size());
        buffer.put((byte) yDivs.size());
        buffer.put((byte) numColors);
        // x divs offset, y divs offset
        buffer.putInt(0);
        buffer.putInt(0);
        // padding left, right, top, bottom
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        // colours offset
        buffer.putInt(0);
        for (int x : xDivs) {
            buffer.putInt(x);
        }
        for (int y : yDivs) {
            buffer.putInt(y);
        }
        for (int i = 0; i < numColors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
