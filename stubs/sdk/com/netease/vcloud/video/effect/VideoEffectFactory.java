// Stand-in for the NetEase vcloud effect factory.
package com.netease.vcloud.video.effect;

public class VideoEffectFactory {

    private VideoEffectFactory() {
    }

    public static VideoEffect getVCloudEffect() {
        return new VideoEffect();
    }
}
