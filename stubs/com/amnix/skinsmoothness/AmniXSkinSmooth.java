// Stand-in for the native AmniX skin-smoothing library, which no registry serves.
// Smoothing blends toward a box-blurred copy, whitening lifts toward white; render() computes both from the original.
package com.amnix.skinsmoothness;

import android.graphics.Bitmap;

public class AmniXSkinSmooth {
    public static AmniXSkinSmooth instance;
    private Bitmap source;
    private int[] original;
    private int[] blurred;
    private int width;
    private int height;
    private float smooth;
    private float white;

    public void setSource(Bitmap bitmap) {
        source = bitmap;
    }

    public void prepare() {
        width = source.getWidth();
        height = source.getHeight();
        original = new int[width * height];
        source.getPixels(original, 0, width, 0, 0, width, height);
        int[] tmp = new int[original.length];
        blurred = new int[original.length];
        blur(original, tmp, width, height, 1, width);
        blur(tmp, blurred, height, width, width, 1);
        smooth = 0;
        white = 0;
    }

    public void setLevels(float smooth, float white) {
        this.smooth = smooth;
        this.white = white;
    }

    public void setSmoothLevel(float smooth) {
        this.smooth = smooth;
    }

    public void setWhiteLevel(float white) {
        this.white = white;
    }

    public Bitmap render() {
        int[] orig = original, blur = blurred, out = new int[orig.length];
        float s = smooth / 100f, w = white / 100f * 0.3f;
        for (int i = 0; i < out.length; i++) {
            out[i] = (orig[i] & 0xff000000) | (mix(orig[i] >> 16, blur[i] >> 16, s, w) << 16)
                    | (mix(orig[i] >> 8, blur[i] >> 8, s, w) << 8) | mix(orig[i], blur[i], s, w);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(out, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public void release() {
        source = null;
        original = null;
        blurred = null;
    }

    private static int mix(int o, int bl, float s, float w) {
        float v = (o & 0xff) + ((bl & 0xff) - (o & 0xff)) * s;
        return Math.round(v + (255 - v) * w);
    }

    // Box blur of radius 3 along lines of len pixels (step apart), lines stride apart; alpha is kept.
    private static void blur(int[] in, int[] out, int len, int lines, int step, int stride) {
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                int r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - 3); k <= Math.min(len - 1, i + 3); k++, n++) {
                    int p = in[l * stride + k * step];
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                out[l * stride + i * step] = (in[l * stride + i * step] & 0xff000000) | (r / n << 16) | (g / n << 8) | b / n;
            }
        }
    }
}
