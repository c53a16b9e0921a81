/*
 * An ImageView that stacks Layer objects over its picture and uses a PhotoViewAttacher for pan and
 * zoom. Each draw passes the current image matrix to every layer in list order, so later layers
 * paint above earlier ones. Taps reported by the attacher go to the layers in reverse order until
 * one reports a hit. If none does, the subclass hook onTapMissed runs. The attacher is released on
 * detach and rebuilt on the next attach.
 */
package com.dralatix.core.view.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

abstract class BaseLayerView extends ImageView {
    protected PhotoViewAttacher mAttacher;
    private boolean mAttacherCleanedUp;
    protected float MAX_SCALE = 10;
    /**
     * Stops at the first layer that claims the tap, so lower layers never see it; the coordinates
     * are passed on exactly as the attacher reports them.
     */
    protected PhotoViewAttacher.OnPhotoTapListener mPhotoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {
        @Override
        public void onPhotoTap(View view, float v, float v2) {
            boolean tapMissed = true;
            // Topmost layer gets the tap first
            for (int i = mLayers.size() - 1; i >= 0; --i) {
                Layer layer = mLayers.get(i);
                if (layer.onBaseLayerTap(BaseLayerView.this, v, v2)) {
                    tapMissed = false;
                    break;
                }
            }

            if(tapMissed){
                onTapMissed();
            }
        }
    };

    protected ArrayList<Layer> mLayers;

    public BaseLayerView(Context context) {
        super(context);
        // The attacher is built before mLayers is assigned; this works because the tap listener
        // reads mLayers only when a tap arrives.
        initAttacher();
        mLayers = new ArrayList<Layer>();
    }

    public BaseLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttacher();
        mLayers = new ArrayList<Layer>();
    }

    public BaseLayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttacher();
        mLayers = new ArrayList<Layer>();
    }

    /**
     * Reads MAX_SCALE at call time and wires the shared tap listener; it runs from every
     * constructor, after reattachment, and when a subclass calls it again.
     */
    protected void initAttacher(){
        mAttacher = new PhotoViewAttacher(this);
        mAttacher.setMaxScale(MAX_SCALE);
        mAttacher.setOnPhotoTapListener(mPhotoTapListener);
    }

    protected void addLayer(Layer layer){
        mLayers.add(layer);
    }

    protected void removeLayer(Layer layer){
        mLayers.remove(layer);
    }

    protected void clear(){
        for(Layer layer : mLayers){
            layer.clear();
        }
    }

    protected abstract void onTapMissed();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only rebuilds when onDetachedFromWindow released the previous attacher, so the first
        // attach after construction keeps the one built in the constructor.
        if (mAttacherCleanedUp) {
            mAttacherCleanedUp = false;
            initAttacher();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttacher.cleanup();
        mAttacherCleanedUp = true;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = getImageMatrix();

        for (Layer layer : mLayers) {
            layer.onBaseLayerDraw(getResources(),matrix,canvas);
        }
    }
}
