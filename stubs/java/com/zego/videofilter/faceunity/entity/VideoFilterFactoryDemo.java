// Stand-in for the Zego FaceUnity module's filter factory (not served): ties a FURenderer to the
// Zego external filter slot. No video reaches it here.
package com.zego.videofilter.faceunity.entity;

import com.zego.videofilter.faceunity.FURenderer;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilterFactory;

public class VideoFilterFactoryDemo extends ZegoVideoFilterFactory {

    public enum FilterType {
        FilterType_ASYNCI420Mem
    }

    private final FilterType filterType;
    private final FURenderer renderer;

    public VideoFilterFactoryDemo(FilterType type, FURenderer renderer) {
        this.filterType = type;
        this.renderer = renderer;
    }
}
