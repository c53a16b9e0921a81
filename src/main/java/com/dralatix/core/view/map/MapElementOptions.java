/*
 * A builder-style value object holding an element's title, icon resource, position, key,
 * description, size and click listener; each setter returns this so calls can be chained. It is
 * Parcelable for state saving. Fields are written in a fixed order, and the Parcel constructor
 * reads them back in that same order. The click listener is not written, so options read from a
 * Parcel have none.
 */
package com.dralatix.core.view.map;

import android.os.Parcel;
import android.os.Parcelable;

public class MapElementOptions implements Parcelable {
    private String mTitle = "";
    private int mDrawable;
    private double x = 0;
    private double y = 0;
    private String mKey = "";
    private String mDescription = "";
    /**
     * The default hit and outline size is 20 by 20 when size is never called.
     */
    private int mWidth = 20;
    private int mHeight = 20;
    private MapElement.MapOnclickListener mListener;

    public static final Creator<MapElementOptions> CREATOR = new Creator<MapElementOptions>() {
        @Override
        public MapElementOptions createFromParcel(Parcel in) {
            return new MapElementOptions(in);
        }

        @Override
        public MapElementOptions[] newArray(int size) {
            return new MapElementOptions[size];
        }
    };

    protected MapElementOptions(Parcel in) {
        mTitle = in.readString();
        mDrawable = in.readInt();
        x = in.readDouble();
        y = in.readDouble();
        mKey = in.readString();
        mDescription = in.readString();
        mWidth = in.readInt();
        mHeight = in.readInt();
    }

    public MapElementOptions() {
    }

    public MapElementOptions title(String title){
        mTitle = title;
        return this;
    }

    public MapElementOptions icon(int drawable){
        mDrawable = drawable;
        return this;
    }

    /**
     * Takes height before width; a call with either value zero or negative changes nothing and
     * keeps the previous size.
     */
    public MapElementOptions size(int height, int width) {
        if(height > 0 && width > 0) {
            mWidth = width;
            mHeight = height;
        }
        return this;
    }

    public MapElementOptions position(double x, double y){
        this.x = x;
        this.y = y;
        return this;
    }

    public MapElementOptions key(String key){
        mKey = key;
        return this;
    }

    /**
     * A null or empty description leaves the earlier value in place, unlike title, which stores
     * whatever it is given.
     */
    public MapElementOptions description(String description){
        if(description == null || description.length() == 0){
            return this;
        }
        mDescription = description;
        return this;
    }

    public MapElementOptions onClickListener(MapElement.MapOnclickListener listener){
        mListener = listener;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getIconDrawable() {
        return mDrawable;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /**
     * An unset or empty key is replaced once by the object's hashCode as text and stored, so later
     * calls return the same key; Layer relies on this when storing and removing elements.
     */
    public String getKey() {
        if(mKey == null || mKey.length() == 0){
            mKey = hashCode() + "";
        }
        return mKey;
    }

    public MapElement.MapOnclickListener getListener() {
        return mListener;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change here has to be mirrored in the Parcel constructor, since fields are matched by
     * position only.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mTitle);
        parcel.writeInt(mDrawable);
        parcel.writeDouble(x);
        parcel.writeDouble(y);
        parcel.writeString(mKey);
        parcel.writeString(mDescription);
        parcel.writeInt(mWidth);
        parcel.writeInt(mHeight);
    }
}
