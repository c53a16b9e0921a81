package com.dralatix.utility;

import android.graphics.Bitmap;

/**
 * Instance access to bitmap helpers, so they can be replaced where they are used.
 */
public interface BitmapDrawableUtil {

    /** The bitmap as JPEG bytes, or null when it cannot be encoded. */
    byte[] convertBitmapToBytes(Bitmap bitmap);
}
