/*
 * Captures an activity's window into a bitmap and blurs a downscaled copy on a background thread.
 * The result is later set, tinted, as another activity's window background. The single shared
 * instance holds the last blurred bitmap along with the alpha and filter colour, so calls must go
 * in order: execute on the first activity, wait for onBlurComplete, then setBackground on the
 * next. Settings from withAlpha and withFilterColor stay on the instance for later uses.
 */
package com.welrera.blur;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;

/**
 * Takes a blurred picture of one activity's window and sets it as the background of the next.
 */
public class BlurBehind {

    /**
     * Each side is divided by this before blurring, so a 1080 by 1920 window becomes 135 by 240.
     */
    private static final int SCALE = 8;
    /**
     * Each pass averages up to 2 * RADIUS + 1 = 9 pixels along its direction.
     */
    private static final int RADIUS = 4;
    private static BlurBehind instance;

    private Bitmap blurred;
    private int alpha = 255;
    private int filterColor = Color.TRANSPARENT;

    public static BlurBehind getInstance() {
        if (instance == null) {
            instance = new BlurBehind();
        }
        return instance;
    }

    public void execute(Activity activity, OnBlurCompleteListener listener) {
        View decor = activity.getWindow().getDecorView();
        // A window not yet laid out has zero size, and Bitmap.createBitmap rejects zero, so at
        // least one pixel is used.
        int width = decor.getWidth() > 0 ? decor.getWidth() : 1;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1;
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        new BlurTask(picture, listener).execute();
    }

    public BlurBehind withAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public BlurBehind withFilterColor(int filterColor) {
        this.filterColor = filterColor;
        return this;
    }

    public void setBackground(Activity activity) {
        // Before a blur has completed there is nothing to set, and the background is left as it
        // is.
        if (blurred != null) {
            BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), blurred);
            // The alpha is the filter colour's: a tint over the blurred picture.
            int tint = Color.argb(alpha * Color.alpha(filterColor) / 255,
                    Color.red(filterColor), Color.green(filterColor), Color.blue(filterColor));
            // SRC_ATOP paints the tint only where the picture has pixels. For example, alpha 128
            // with an opaque filter colour gives a tint of alpha 128, while the default
            // TRANSPARENT colour gives alpha 0 and no visible tint.
            drawable.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
            activity.getWindow().setBackgroundDrawable(drawable);
        }
    }

    /**
     * Scales the picture down, then averages each pixel with its neighbours, across and then down.
     */
    private static Bitmap blur(Bitmap picture) {
        // Math.max keeps a picture smaller than SCALE on a side from shrinking to zero width or
        // height.
        int w = Math.max(1, picture.getWidth() / SCALE);
        int h = Math.max(1, picture.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(picture, w, h, true);
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // The horizontal pass reads pixels and writes temp, and the vertical pass reads temp and
        // writes back into pixels. The final result therefore lies in pixels.
        boxBlur(pixels, temp, w, h, 1, 0);
        boxBlur(temp, pixels, w, h, 0, 1);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int dx, int dy) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = -RADIUS; k <= RADIUS; k++) {
                    int xx = x + k * dx, yy = y + k * dy;
                    // Neighbours past the edge are skipped and n counts only those used, so a
                    // corner pixel is averaged over as few as five. n is never zero because k = 0
                    // is always in range.
                    if (xx < 0 || yy < 0 || xx >= w || yy >= h) {
                        continue;
                    }
                    int c = in[yy * w + xx];
                    // The unsigned shift keeps the alpha byte positive when its top bit is set.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class BlurTask extends AsyncTask<Void, Void, Bitmap> {
        private Bitmap picture;
        private OnBlurCompleteListener listener;

        BlurTask(Bitmap picture, OnBlurCompleteListener listener) {
            this.picture = picture;
            this.listener = listener;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return blur(picture);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // BlurTask is an inner class, so this writes the shared instance's field that
            // setBackground reads; onPostExecute runs on the UI thread.
            blurred = result;
            listener.onBlurComplete();
        }
    }
}
