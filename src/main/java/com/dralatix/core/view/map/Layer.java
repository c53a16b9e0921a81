/*
 * A keyed collection of map elements that a BaseLayerView draws and hit-tests as one unit.
 * Elements are stored by their option key, so adding one with an existing key replaces the old
 * entry. Visibility gates only drawing, while the enabled flag gates only tap handling, so a
 * hidden but enabled layer still reacts to taps.
 */
package com.dralatix.core.view.map;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Layer<T extends MapElement> {
    public interface OnElementsSelectedListener{
        public void onElementsSelected(List<MapElement> selectedElements, MapElement rankedFirst);
    }

    private static final String STATE_ELEMENTS = "layerMapElements";

    OnElementsSelectedListener mOnElementsSelectedListener;
    private boolean mIsVisible = true;
    private boolean mIsEnabled = true;
    HashMap<String, T> mElements = new HashMap<String, T>();

    protected void setOnElementsSelectedListener(OnElementsSelectedListener onElementsSelectedListener) {
        this.mOnElementsSelectedListener = onElementsSelectedListener;
    }

    public ArrayList<MapElementOptions> getElementOptions() {
        ArrayList<MapElementOptions> optionsList = new ArrayList<MapElementOptions>();
        for(Map.Entry<String, T> entry : mElements.entrySet()){
            optionsList.add(entry.getValue().getOptions());
        }
        return optionsList;
    }

    /**
     * Tap coordinates arrive as fractions of the drawable and are scaled to image pixels; for
     * example, 0.5 and 0.25 on an 800x600 drawable give 400 and 150. Every element containing that
     * point is notified and collected. The one whose position is nearest by squared distance ranks
     * first, and the earlier one in iteration order wins ties. Returning true stops the view from
     * offering the tap to lower layers.
     */
    boolean onBaseLayerTap(BaseLayerView baseLayerView, float x, float y) {
        if(!mIsEnabled){
            return false;
        }
        boolean hasHit = false;
        //Convert to image pixel
        double imgX = x * baseLayerView.getDrawable().getIntrinsicWidth();
        double imgY = y * baseLayerView.getDrawable().getIntrinsicHeight();

        ArrayList<MapElement> selectedElements = new ArrayList<MapElement>();
        MapElement rankedFirst = null;
        // HashMap iteration order is unspecified, so the order of selectedElements and the tie
        // winner follow it.
        for(T element : mElements.values()){
            if (element.checkHit(baseLayerView.getResources(), imgX, imgY)) {
                hasHit = true;
                element.notifyClick();
                selectedElements.add(element);
                if(rankedFirst == null || element.distanceSqrTo(imgX,imgY) < rankedFirst.distanceSqrTo(imgX,imgY)){
                    rankedFirst = element;
                }
            }
        }
        // The listener is skipped when nothing was hit, so it never receives an empty list.
        if(mOnElementsSelectedListener != null && !selectedElements.isEmpty()) {
            mOnElementsSelectedListener.onElementsSelected(selectedElements,rankedFirst);
        }
        return hasHit;
    }

    void onBaseLayerDraw(Resources res, Matrix matrix, Canvas canvas) {
        if(!mIsVisible){
            return;
        }
        for(T element : mElements.values()){
            element.draw(res, matrix, canvas);
        }
    }

    /**
     * The key comes from getKey, which assigns a hashCode-based key when none was set, so the
     * element can later be found under that same key.
     */
    void addMapElement(T mapElement){
        mElements.put(mapElement.getOptions().getKey(), mapElement);
    }

    void removeMapElement(MapElement mapElement){
        if(mapElement != null) {
            mElements.remove(mapElement.getOptions().getKey());
        }
    }

    protected MapElement searchElement(String key){
        return mElements.get(key);
    }

    protected void setLayerVisible(boolean visible) {
       this.mIsVisible = visible;
    }

    protected boolean getLayerVisible() {
        return mIsVisible;
    }

    protected void clear(){
        mElements.clear();
    }

    protected boolean isEnabled(){
        return mIsEnabled;
    }

    protected void setEnabled(boolean enabled){
        mIsEnabled = enabled;
    }
}
