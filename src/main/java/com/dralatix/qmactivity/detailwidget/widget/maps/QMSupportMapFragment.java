/*
 * Map fragment that lays a transparent, full-size FrameLayout over the map view it inflates. Each
 * touch down and touch up on that overlay posts a QMDisallowInterceptTouchEvent on the event bus,
 * so subscribers learn when a gesture on the map starts or ends. The touch itself still goes
 * through normal dispatch.
 */
package com.dralatix.qmactivity.detailwidget.widget.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.events.QMDisallowInterceptTouchEvent;

public class QMSupportMapFragment extends SupportMapFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The cast below assumes the map's root view is a ViewGroup; the overlay is added last, so
        // it sits above the map.
        View layout = super.onCreateView(inflater, parent, savedInstanceState);
        FrameLayout frameLayout = new TouchableWrapper(getActivity());
        frameLayout.setBackgroundColor(Color.TRANSPARENT);
        ((ViewGroup)layout).addView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    private class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Move and all other actions post nothing; only down and up do.
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    QMEventBus.getInstance().post(new QMDisallowInterceptTouchEvent());
                    break;
            }

            // Returns the normal dispatch result, so posting the event does not consume the touch.
            return super.dispatchTouchEvent(event);
        }
    }
}
