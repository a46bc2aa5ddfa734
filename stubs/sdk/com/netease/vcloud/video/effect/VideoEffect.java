// Stand-in for the NetEase vcloud beauty/filter effect: every call hands back the frame it is given.
package com.netease.vcloud.video.effect;

import android.content.Context;

public class VideoEffect {

    public enum DataFormat {
        YUV420,
        NV21,
        RGBA
    }

    public enum FilterType {
        nature
    }

    public static class YUVData {
        public byte[] data;
        public int width;
        public int height;
    }

    VideoEffect() {
    }

    public void init(Context context, boolean a, boolean b) {
    }

    public void setBeautyLevel(int level) {
    }

    public void setFilterLevel(float level) {
    }

    public void setFilterType(FilterType type) {
    }

    public byte[] filterBufferToRGBA(DataFormat format, byte[] data, int width, int height) {
        return data;
    }

    /** Answers two planes (normal and mirror), both the input unchanged. */
    public YUVData[] TOYUV420(byte[] in, DataFormat format, int width, int height, int rotation, int angle,
                              int outWidth, int outHeight, boolean a, boolean b) {
        YUVData[] out = new YUVData[2];
        for (int i = 0; i < out.length; i++) {
            out[i] = new YUVData();
            out[i].data = in;
            out[i].width = width;
            out[i].height = height;
        }
        return out;
    }
}
