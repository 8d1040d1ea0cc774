// Stand-in for GSYVideoPlayer (not served here), written from this project's callers.
// Global player settings, stored and read back only: the stand-in always plays through MediaPlayer on a TextureView.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    private static int sShowType;
    private static int sRenderType;
    private static boolean sMediaCodec;
    private static boolean sMediaCodecTexture;

    public static int getShowType() { return sShowType; }
    public static void setShowType(int type) { sShowType = type; }
    public static int getRenderType() { return sRenderType; }
    public static void setRenderType(int type) { sRenderType = type; }
    public static boolean isMediaCodec() { return sMediaCodec; }
    public static void enableMediaCodec() { sMediaCodec = true; }
    public static void disableMediaCodec() { sMediaCodec = false; }
    public static boolean isMediaCodecTexture() { return sMediaCodecTexture; }
    public static void enableMediaCodecTexture() { sMediaCodecTexture = true; }
    public static void disableMediaCodecTexture() { sMediaCodecTexture = false; }
}
