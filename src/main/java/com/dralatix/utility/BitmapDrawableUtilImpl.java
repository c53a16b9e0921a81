/*
 * Delegates convertBitmapToBytes to the static BitmapDrawableUtility.getBitmapBytes, adding no
 * logic of its own.
 */
package com.dralatix.utility;

import android.graphics.Bitmap;

public class BitmapDrawableUtilImpl implements BitmapDrawableUtil {

    @Override
    public byte[] convertBitmapToBytes(Bitmap bitmap) {
        return BitmapDrawableUtility.getBitmapBytes(bitmap);
    }
}
