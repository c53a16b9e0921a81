/*
 * Picasso transformation that cuts the centred square out of a bitmap and masks it to a circle on
 * a transparent background.
 */
package com.dralatix.utility.picasso;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.squareup.picasso.Transformation;

public class CropCircleTransformation implements Transformation
{
    @Override
    public Bitmap transform(Bitmap source)
    {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect srcRect = new Rect();

        // The longer side is trimmed equally at both ends: a 400x300 source has offset 50 and uses
        // columns 50 to 350.
        if (source.getWidth() > source.getHeight()) {
            int offset = (source.getWidth() - source.getHeight()) / 2;
            srcRect.set(offset, 0, source.getWidth() - offset, size);
        } else if (source.getWidth() < source.getHeight()) {
            int offset = (source.getHeight() - source.getWidth()) / 2;
            srcRect.set(0, offset, size, source.getHeight() - offset);
        } else {
            srcRect.set(0, 0, size, size);
        }

        Rect dstRect = new Rect(0, 0, size, size);

        int radius = size/2;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawCircle(radius, radius, radius, paint);

        // SRC_IN keeps source pixels only where the opaque circle was drawn, so the grey colour
        // never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, srcRect, dstRect, paint);

        if (output != source) {
            // Picasso expects the input bitmap to be recycled when a new one is returned.
            source.recycle();
        }

       return output;
    }

    @Override
    public String key()
    {
        // Becomes part of Picasso's cache key for results of this transformation.
        return "circle()";
    }
}
