/*
 * Loads drawables for an event and blurs bitmaps. getDrawable looks first in the event's Artifacts
 * folder through QMFileManagerCore, then among the app's drawable resources. The overload with a
 * default id adds a last fallback. fastblur copies the bitmap and runs boxBlur in pairs: each call
 * blurs rows and transposes, so two calls cover both directions. The methods share no state.
 */
package com.dralatix.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;

import java.io.File;

/**
 * Loads the images an event ships in its artifacts folder, and blurs bitmaps.
 */
public class DrawableUtility {

    /**
     * The image of this name from the event's artifacts folder (".png" is added when the name has
     * no extension), else the app's drawable resource of that name; null when neither exists.
     */
    public static Drawable getDrawable(Context context, String name, QMContext qmContext) {
        // A null context or an empty name gives null before any lookup, since both the file and
        // the resource lookups need them.
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        // A dot at index 0 counts as no extension, so ".icon" becomes ".icon.png". "logo" becomes
        // "logo.png", and "banner.jpg" stays as it is.
        String fileName = dot > 0 ? name : name + ".png";
        File file = new QMFileManagerCore(context).getFile(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, fileName);
        // isFile is false both for a missing path and for a directory, and either case falls
        // through to the resource lookup.
        if (file.isFile()) {
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), file.getAbsolutePath());
            // A file that cannot be decoded yields a BitmapDrawable with a null bitmap. It is
            // dropped so that the resource lookup still runs.
            if (drawable.getBitmap() != null) {
                return drawable;
            }
        }
        // Resource names carry no extension, so "banner.jpg" is looked up as "banner".
        String resourceName = dot > 0 ? name.substring(0, dot) : name;
        int resourceId = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
        // getIdentifier returns 0 when the package has no drawable of that name, and 0 is turned
        // into null rather than passed on.
        return resourceId != 0 ? ContextCompat.getDrawable(context, resourceId) : null;
    }

    /** As {@link #getDrawable(Context, String, QMContext)}, falling back to the given resource. */
    public static Drawable getDrawable(Context context, String name, int defaultResourceId, QMContext qmContext) {
        Drawable drawable = getDrawable(context, name, qmContext);
        // The fallback needs a non-zero id and a context. With a null context the first call has
        // already returned null, and null is kept.
        if (drawable == null && defaultResourceId != 0 && context != null) {
            drawable = ContextCompat.getDrawable(context, defaultResourceId);
        }
        return drawable;
    }

    /**
     * A blurred copy of the bitmap (three box blur passes of the given radius in each direction,
     * close to a gaussian blur); null for a null bitmap.
     */
    public static Bitmap fastblur(Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        // A mutable ARGB_8888 copy lets setPixels write into it and leaves the caller's bitmap
        // unchanged. It also makes each pixel one int with alpha in the top byte, as boxBlur
        // expects.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            // A radius below 1 returns the unblurred copy, so the result is always a new bitmap.
            return result;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        // After each pair of calls, pixels is back in row-major w by h layout, which the next pass
        // and setPixels rely on.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, radius);  // rows of pixels into columns of buffer
            boxBlur(buffer, pixels, h, w, radius);  // and back
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Blurs each row of in (width w, height h) and writes it transposed into out, so a second call
     * with w and h swapped blurs the columns and restores the layout.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius) {
        // Worked example, radius 1, window 3, row [10, 20, 30]: the first sum reads indices -1, 0,
        // 1, clamped to 0, 0, 1, giving 40 and output 13. Sliding drops index 0 and adds index 2,
        // giving 60 and output 20. The next slide drops 0 again and adds 2 (clamped from 3),
        // giving 80 and output 26.
        int window = radius * 2 + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                // Indices are clamped to the row, so an edge pixel counts once for each place the
                // window hangs past the edge, and a row narrower than the window still averages
                // window values.
                int p = in[row + Math.min(Math.max(i, 0), w - 1)];
                // Alpha is read with >>> so the top byte stays positive, and the other channels
                // are masked to 0..255. A channel sum is at most 255 times window.
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                // Each average is truncated by integer division and written at x*h+y, the
                // transposed position, so out has rows of length h.
                out[x * h + y] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // The window slides one step: the pixel leaving at x-radius is subtracted and the
                // one entering at x+radius+1 is added, both clamped, so each step costs the same
                // whatever the radius.
                int pOut = in[row + Math.max(x - radius, 0)];
                int pIn = in[row + Math.min(x + radius + 1, w - 1)];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }
}
