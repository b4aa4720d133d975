package com.CymeFen.PostMaker.imagetasklib.bitmaputils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;
import java.util.function.IntUnaryOperator;

/**
 * Colour effects computed pixel by pixel. Every method leaves its source alone and returns a new
 * ARGB_8888 bitmap of the same size; alpha is kept and channels are clamped to 0..255.
 */
public class BitmapProcessing {

    public BitmapProcessing() {
    }

    /** Moves each channel away from (or towards) the pixel's luminance by value percent; 100 keeps it. */
    public Bitmap saturation(Bitmap src, int value) {
        double factor = value / 100.0;
        return map(src, c -> {
            double l = luminance(c);
            return argb(c, l + (Color.red(c) - l) * factor, l + (Color.green(c) - l) * factor, l + (Color.blue(c) - l) * factor);
        });
    }

    /** Reduces colour depth: each channel is rounded down to a multiple of bitOffset. */
    public Bitmap cdepth(Bitmap src, int bitOffset) {
        return map(src, c -> argb(c, Color.red(c) - Color.red(c) % bitOffset,
                Color.green(c) - Color.green(c) % bitOffset, Color.blue(c) - Color.blue(c) % bitOffset));
    }

    /** Adds value to each channel. */
    public Bitmap brightness(Bitmap src, int value) {
        return map(src, c -> argb(c, Color.red(c) + value, Color.green(c) + value, Color.blue(c) + value));
    }

    /** Stretches each channel away from mid-grey by ((100 + value) / 100)^2. */
    public Bitmap contrast(Bitmap src, double value) {
        double factor = Math.pow((100 + value) / 100, 2);
        return map(src, c -> argb(c, (Color.red(c) - 127.5) * factor + 127.5,
                (Color.green(c) - 127.5) * factor + 127.5, (Color.blue(c) - 127.5) * factor + 127.5));
    }

    /** "Flea" noise: about one pixel in ten, chosen at random, turns white. */
    public Bitmap noise(Bitmap src) {
        Random random = new Random();
        return map(src, c -> random.nextInt(10) == 0 ? argb(c, 255, 255, 255) : c);
    }

    /** Scales the red, green and blue channels by the given percentages. */
    public Bitmap cfilter(Bitmap src, double red, double green, double blue) {
        return map(src, c -> argb(c, Color.red(c) * red / 100, Color.green(c) * green / 100, Color.blue(c) * blue / 100));
    }

    /** Gamma correction per channel: 255 * (channel / 255)^(1 / gamma). */
    public Bitmap gamma(Bitmap src, double red, double green, double blue) {
        return map(src, c -> argb(c, 255 * Math.pow(Color.red(c) / 255.0, 1 / red),
                255 * Math.pow(Color.green(c) / 255.0, 1 / green), 255 * Math.pow(Color.blue(c) / 255.0, 1 / blue)));
    }

    /** Sets all three channels to the pixel's luminance. */
    public Bitmap grayscale(Bitmap src) {
        return map(src, c -> argb(c, luminance(c), luminance(c), luminance(c)));
    }

    /** Greyscale, then adds depth times red, green and blue to the matching channel. */
    public Bitmap sepiaEffect(Bitmap src, int depth, double red, double green, double blue) {
        return map(src, c -> {
            double l = luminance(c);
            return argb(c, l + depth * red, l + depth * green, l + depth * blue);
        });
    }

    /** Turns each pixel's hue (HSV) by the given degrees, keeping its saturation and value. */
    public Bitmap hue(Bitmap src, float degrees) {
        float[] hsv = new float[3];
        return map(src, c -> {
            Color.colorToHSV(c, hsv);
            hsv[0] = (hsv[0] + degrees) % 360;
            return Color.HSVToColor(Color.alpha(c), hsv);
        });
    }

    /** Raises one channel (type 1 red, 2 green, 3 blue) by percent. */
    public Bitmap boost(Bitmap src, int type, float percent) {
        double factor = 1 + percent / 100.0;
        return map(src, c -> argb(c, Color.red(c) * (type == 1 ? factor : 1),
                Color.green(c) * (type == 2 ? factor : 1), Color.blue(c) * (type == 3 ? factor : 1)));
    }

    /** Multiplies each channel by the matching channel of color. */
    public Bitmap tint(Bitmap src, int color) {
        return map(src, c -> argb(c, Color.red(c) * Color.red(color) / 255.0,
                Color.green(c) * Color.green(color) / 255.0, Color.blue(c) * Color.blue(color) / 255.0));
    }

    private static Bitmap map(Bitmap src, IntUnaryOperator pixelOperation) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = pixelOperation.applyAsInt(pixels[i]);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static double luminance(int color) {
        return 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
    }

    private static int argb(int color, double red, double green, double blue) {
        return Color.argb(Color.alpha(color), clamp(red), clamp(green), clamp(blue));
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }
}
