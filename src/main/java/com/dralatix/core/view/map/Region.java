/*
 * A map element covering a rectangle centred on its position, sized by the options' width and
 * height. A tap in image pixels hits it when it falls inside that rectangle. Drawing maps the
 * rectangle through the image matrix and strokes it with a 1-pixel red outline.
 */
package com.dralatix.core.view.map;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;

class Region extends MapElement {
    Paint mBoundPaint = new Paint();

    Region(BaseLayerView mapView, MapElementOptions options){
        super(mapView, options);
        mBoundPaint.setColor(Color.RED);
        mBoundPaint.setStrokeWidth(1);
        mBoundPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public boolean checkHit(Resources res, double x, double y) {
        // Rect.contains includes the left and top edges but excludes right and bottom; at 50, 50
        // with the default 20 by 20 size, x 40 hits and x 60 misses.
        Rect rect = getRectAround(getX(), getY(), mOptions.getWidth(), mOptions.getHeight());
        return rect.contains((int) x, (int) y);
    }

    @Override
    public void draw(Resources res, Matrix matrix, Canvas canvas) {
        Rect rect = getRectAround(getX(), getY(), mOptions.getWidth(), mOptions.getHeight());
        RectF regionArea = new RectF(rect);
        // mapRect replaces the rectangle with the bounds of its mapped corners, so the outline
        // scales and moves with zoom and pan.
        matrix.mapRect(regionArea);
        canvas.drawRect(regionArea, mBoundPaint);
    }

    public static final Creator<Region> CREATOR = new Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel in) {
            return null;
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[0];
        }
    };
}
