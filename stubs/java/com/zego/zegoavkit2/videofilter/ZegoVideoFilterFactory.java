// Stand-in for the Zego SDK's external video filter factory type (the SDK is not served). Nothing
// captures video here, so no filter is ever created from a factory.
package com.zego.zegoavkit2.videofilter;

public abstract class ZegoVideoFilterFactory {
}
