/*
 * Holds the outcome of a photo upload and the bitmap involved, which may be null.
 */
package com.dralatix.conference.gallery.model;

import android.graphics.Bitmap;

public class PhotoUploadResult {

    public boolean success;
    public Bitmap tempBitmap;

    public PhotoUploadResult(boolean success, Bitmap bitmap) {
        this.success = success;
        this.tempBitmap = bitmap;
    }
}
