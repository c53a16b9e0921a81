/*
 * A concrete map view holding one marker layer and one region layer. Markers are added with
 * dropMarker and survive state saving through a Bundle. Regions come from loadRegion and are the
 * only elements search can find. The region layer is added second, so it is offered taps first and
 * drawn over markers. A tap that no enabled layer claims reaches the tap-missed listener.
 */
package com.dralatix.core.view.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import java.util.Collection;

public class QMapView extends BaseLayerView {
    public interface onTapMissedListener{
        public void onMissed();
    }

    private static final String STATE_MARKER_COUNT = "mapMarkerCount";
    private static final String STATE_MARKERS = "mapMarkers";

    private onTapMissedListener mTapMissedListener;
    private Layer<Marker> mMarkerLayer = new Layer<Marker>();
    private Layer<Region> mRegionLayer = new Layer<Region>();

    public QMapView(Context context) {
        super(context);
        // Both layers are added in the constructor body because the layer fields are only
        // initialised after the base constructor returns.
        addLayer(mMarkerLayer);
        addLayer(mRegionLayer);
    }

    public QMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addLayer(mMarkerLayer);
        addLayer(mRegionLayer);
    }

    public QMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addLayer(mMarkerLayer);
        addLayer(mRegionLayer);
    }

    public void dropMarker(MapElementOptions options) {
        Marker marker = new Marker(options, this);
        mMarkerLayer.addMapElement(marker);
        invalidate();
    }

    /**
     * Stores the marker count and each marker under its own numbered key, mapMarkers0, mapMarkers1
     * and so on; restoreInstanceState reads them back using the same numbering.
     */
    public void saveInstanceState(Bundle outState) {
        Collection<Marker> markers = mMarkerLayer.mElements.values();
        outState.putInt(STATE_MARKER_COUNT, markers.size());
        int i = 0;
        for (Marker marker : markers) {
            outState.putParcelable(STATE_MARKERS + i++, marker);
        }
    }

    /**
     * A missing count reads as 0, so nothing is restored. Each non-null marker is given this view
     * as host and re-added under its key, replacing any marker with an equal key.
     */
    public void restoreInstanceState(Bundle savedInstanceState) {
        int markerCount = savedInstanceState.getInt(STATE_MARKER_COUNT);
        for (int i = 0; i < markerCount; i++) {
            Marker marker = savedInstanceState.getParcelable(STATE_MARKERS + i);
            if (marker != null) {
                marker.setBaseLayerView(this);
                mMarkerLayer.addMapElement(marker);
            }
        }
        invalidate();
    }

    public MapElement loadRegion(MapElementOptions options) {
        Region region = new Region(this, options);
        mRegionLayer.addMapElement(region);
        return region;
    }

    /**
     * The third argument is the icon resource id; size stays at the default and the key is derived
     * on insertion.
     */
    public void dropMarker(double x, double y, int i) {
        this.dropMarker(new MapElementOptions().position(x, y).icon(i));
    }

    @Override
    public void clear() {
        super.clear();
        invalidate();
    }


    public void showRegionBound(boolean enable) {
        mRegionLayer.setLayerVisible(enable);
        invalidate();
    }

    /**
     * Looks only in the region layer; markers are never found here.
     */
    public MapElement search(String key) {
        return mRegionLayer.searchElement(key);
    }

    public void clearMarkers() {
        mMarkerLayer.clear();
        invalidate();
    }


    /**
     * Builds a new attacher into mAttacher, then clears every layer and redraws.
     */
    public void reset() {
        initAttacher();
        this.clear();
    }

    public void setOnRegionsSelectedListener(Layer.OnElementsSelectedListener regionsSelectedListener) {
        mRegionLayer.setOnElementsSelectedListener(regionsSelectedListener);
    }

    @Override
    protected void onTapMissed(){
        if(mTapMissedListener != null){
            mTapMissedListener.onMissed();
        }
    }

    public void setTapMissedListener(onTapMissedListener tapMissedListener){
        mTapMissedListener = tapMissedListener;
    }
}
