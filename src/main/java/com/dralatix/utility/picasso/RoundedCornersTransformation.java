/*
 * A Picasso Transformation. transform draws the source through a shader into a new bitmap clipped
 * to a rounded rectangle, and key identifies that result in Picasso's cache.
 */
package com.dralatix.utility.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Rounds the corners of the image with the given radius, drawn inset by the given margin (the
 * margin stays transparent).
 */
public class RoundedCornersTransformation implements Transformation
{
    private final int mRadius;
    private final int mMargin;

    public RoundedCornersTransformation(int radius, int margin) {
        mRadius = radius;
        mMargin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source)
    {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // For a 100x80 source with margin 4 and radius 8, the rectangle runs from (4,4) to
        // (96,76). The image is not scaled, so the margin strip is cut off and stays transparent.
        canvas.drawRoundRect(new RectF(mMargin, mMargin, width - mMargin, height - mMargin), mRadius, mRadius, paint);

        // Picasso requires the source to be recycled when a new bitmap is returned.
        if (output != source) {
            source.recycle();
        }
        return output;
    }

    @Override
    public String key()
    {
        // Picasso caches transformed images by key, so both values are part of it and different
        // settings never share a cached result.
        return "rounded(radius=" + mRadius + ", margin=" + mMargin + ")";
    }
}
