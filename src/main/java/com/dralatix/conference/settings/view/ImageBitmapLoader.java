/*
 * Loads a picked image off the main thread for cropping. It decodes the image from a URI string,
 * sampled down for the requested width and height, then scales it, and rotates it when a non-zero
 * angle is given. Each intermediate bitmap is recycled as soon as the next one exists.
 */
package com.dralatix.conference.settings.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.loader.content.AsyncTaskLoader;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.BitmapDrawableUtility;

public class ImageBitmapLoader extends AsyncTaskLoader<Bitmap> {
    private String imagePath;
    private int reqHeight;
    private int reqWidth;
    private int rotationAngle;
    QMContext mQMContext;


    public ImageBitmapLoader(final Context ctx, QMContext QMContext, String imagePath, int reqHeight, int reqWidth, int rotationAngle) {
        super(ctx);
        this.imagePath = imagePath;
        this.reqHeight = reqHeight;
        this.reqWidth = reqWidth;
        this.rotationAngle = rotationAngle;
        this.mQMContext = QMContext;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Starts a fresh load every time the loader is started, because no earlier result is kept
        // to deliver first.
        forceLoad();
    }

    @Override
    public Bitmap loadInBackground()  {
        Uri imageUri = Uri.parse(imagePath);
        Bitmap originalBitmap = null;
        Bitmap scaledBitmap = null;
        Bitmap rotatedBitmap = null;

        try {
            // Any exception here is logged and null is returned. The finally block recycles the
            // decoded bitmap if it has not yet been freed.
            originalBitmap = BitmapDrawableUtility.decodeSampledBitmap(this.getContext(),mQMContext, imageUri, reqWidth, reqHeight);
            scaledBitmap = BitmapDrawableUtility.scaleBitmap(this.getContext(),originalBitmap,600);

            if(originalBitmap !=null){
                originalBitmap.recycle();
                originalBitmap = null;
            }
            // Angle 0 returns the scaled bitmap itself. Any other angle, such as 90, returns a new
            // rotated copy and frees the scaled one.
            if(rotationAngle != 0){
                rotatedBitmap = BitmapDrawableUtility.rotateBitmap(scaledBitmap, rotationAngle);
                scaledBitmap.recycle();
                scaledBitmap = null;
            } else {
                rotatedBitmap = scaledBitmap;
            }

            return rotatedBitmap;

        } catch (Exception e) {
            QL.with(mQMContext, this).e("Could not load image to crop", e);
        } finally {
            if (originalBitmap != null) {
                originalBitmap.recycle();
                originalBitmap = null;
            }
        }

        return null;
    }


}
