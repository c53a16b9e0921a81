/*
 * A map element drawn as an icon whose bottom centre sits on its position, like a pin. The icon
 * comes from the resource id in its options, with a red oval as fallback. Hit-testing uses the
 * position and icon size in image pixels. Drawing first maps the position through the view's image
 * matrix, so the icon keeps its pixel size at any zoom.
 */
package com.dralatix.core.view.map;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Parcel;

class Marker extends MapElement {
    Drawable mDefaultDrawable = null;

    Marker(MapElementOptions options, BaseLayerView view){
        super(view, options);

    }

    Drawable initDefaultIconDrawable(){
        Shape shape = new OvalShape();
        shape.resize(30, 20);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(Color.RED);
        drawable.getPaint().setShadowLayer(20,10,10, Color.GRAY);
        return drawable;
    }

    /**
     * Anchors the rectangle's bottom edge at y and centres it on x; for example, x 100, y 200, w
     * 30, h 20 give left 85, top 180, right 115, bottom 200.
     */
    private Rect getRectPointingAtPoint(double x, double y, int w, int h) {
        int halfW = w / 2;
        return new Rect((int) (x - halfW), (int) ((y - h)), (int) (x + halfW), (int) (y));
    }

    @Override
    public boolean checkHit(Resources res, double x, double y) {
        Rect markerRet = getDrawableRectAround(res, getX(), getY());
        if(markerRet != null) {
            return markerRet.contains((int) x, (int) y);
        }
        else {
            return false;
        }
    }

    private Rect getDrawableRectAround(Resources resources, double x, double y){
        Drawable drawable = getDrawable(resources);
        if(drawable == null) return null;
        int h = drawable.getIntrinsicHeight();
        int w = drawable.getIntrinsicWidth();
        return getRectPointingAtPoint(x, y, w, h);
    }

    @Override
    public void draw(Resources res, Matrix matrix, Canvas canvas) {

        // Only the anchor point is mapped, not the rectangle, so zooming moves the icon without
        // scaling it.
        float xy[] = {
                (float) getX(),
                (float) getY()
        };
        matrix.mapPoints(xy);
        Drawable drawable = getDrawable(res);
        drawable.setBounds(getDrawableRectAround(res, xy[0], xy[1]));
        drawable.draw(canvas);
    }

    public static final Creator<Marker> CREATOR = new Creator<Marker>() {
        @Override
        public Marker createFromParcel(Parcel in) {
            return null;
        }

        @Override
        public Marker[] newArray(int size) {
            return new Marker[0];
        }
    };

    /**
     * A non-null mDefaultDrawable takes precedence over the resource icon; otherwise the icon
     * resource is loaded again on every call, including each hit test and draw.
     */
    public Drawable getDrawable(Resources res) {
        if (mDefaultDrawable != null)
            return mDefaultDrawable;

        Drawable drawable = res.getDrawable(mOptions.getIconDrawable());
        return (drawable == null) ? initDefaultIconDrawable() : drawable;
    }
}
