/*
 * Abstract base for items placed on a BaseLayerView: it holds the owning view and the
 * MapElementOptions that give position, size, icon and click listener. Subclasses decide
 * hit-testing and drawing. Only the options are written to a Parcel, so a restored element has no
 * host until setBaseLayerView is called.
 */
package com.dralatix.core.view.map;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class MapElement implements Parcelable {

    public interface MapOnclickListener {
        void onClick(MapElement element);
    }

    protected BaseLayerView mHost;
    protected MapElementOptions mOptions;

    protected MapElement(Parcel in) {
        mOptions = in.readParcelable(getClass().getClassLoader());
    }

    MapElement(BaseLayerView host, MapElementOptions options) {
        mHost = host;
        mOptions = options;
    }

    /**
     * The halves come from integer division before widening, so a width of 21 centred at x 50
     * spans 40 to 60.
     */
    protected static Rect getRectAround(double x, double y, int w, int h) {
        double halfW = w / 2;
        double halfH = h / 2;
        return new Rect((int) (x - halfW), (int) ((y - halfH)), (int) (x + halfW), (int) (y + halfH));
    }

    abstract boolean checkHit(Resources res, double x, double y);


    abstract void draw(Resources res, Matrix matrix, Canvas canvas);

    public MapElementOptions getOptions() {
        return mOptions;
    }
 /**
  * Squared distance to the element position; for example, position 10, 20 and point 13, 24 give 9
  * + 16 = 25. Without the square root, comparisons between elements still order correctly.
  */
 public double distanceSqrTo(double px, double py) {
        double dX = mOptions.getX() - px;
        double dY = mOptions.getY() - py;
        return dX * dX + dY * dY;
    }

    protected void notifyClickListener() {
        if (mOptions.getListener() != null) {
            mOptions.getListener().onClick(this);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public double getX() {
        return mOptions.getX();
    }

    public double getY() {
        return mOptions.getY();
    }

    void notifyClick() {
        notifyClickListener();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(mOptions, i);
    }

    void setBaseLayerView(BaseLayerView mapView) {
        mHost = mapView;
    }

}
