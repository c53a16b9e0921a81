/*
 * Shows a venue on an embedded map with a marker. setupView puts a new QMSupportMapFragment into
 * the mapWidgetFragment container. bindView asks for fine location permission and loads the map
 * only once it is granted, and onMapReady then places the venue. Valid coordinates are used
 * directly; otherwise the address parts are joined and geocoded, and a venue that cannot be
 * located hides the whole widget.
 */
package com.dralatix.qmactivity.detailwidget.widget.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.RuntimePermissionUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.List;

public class QMMapWidget extends QMWidget implements OnMapReadyCallback {

	private QMVenue mDetailObject;
	private FrameLayout mLayout;
	private SupportMapFragment mMapFragment;
	private FragmentManager mFragmentManager;
    private GoogleMap mMap;

    private Localer mLocaler;

    public QMMapWidget(Context context, QMContext qmContext, Localer localer, QMStyleSheet styleSheet, QPicQMContext picassoContext, FragmentManager fragmentManager, QMVenue detailObject) {
		super(context, qmContext, styleSheet);
		mDetailObject = detailObject;
        // The fragment manager is taken from the context, which therefore has to be a
        // FragmentActivity.
        mFragmentManager = ((FragmentActivity)mContext).getSupportFragmentManager();
        mLocaler = localer;
	}
	
	@Override
	public ViewHolder createWidgetViewHolder() {
		
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.putViewFromParent(getView(), R.id.mapWidgetFragment);
		
		return viewHolder;
	}
	
	
	@Override
	public void setupView(View view) {
		super.setupView(view);
		
		mMapFragment = new QMSupportMapFragment();
		
		// Replaces whatever occupies the container, so each setupView call starts from a fresh map
		// fragment; the transaction is committed asynchronously.
		mFragmentManager.beginTransaction().replace(R.id.mapWidgetFragment, mMapFragment).commit();
	
		ViewHolder viewHolder = (ViewHolder) getView().getTag();
		if(null == viewHolder){
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");	
		}
		
	}

	@Override
	public void bindView(View view) {

        RuntimePermissionUtility.requestIfNeeded(mContext, mLocaler, Manifest.permission.ACCESS_FINE_LOCATION, new QMCallback<Boolean>() {
            @Override
            public void done(Boolean value, Exception e) {
                // When permission is refused the map is never requested, so no marker or camera
                // position is set.
                if(value){
                    mMapFragment.getMapAsync(QMMapWidget.this);
                }
            }
        });
	}

	@Override
	protected int getLayout() {
		return R.layout.qm_map_widget;
	}

	@Override
	public void styleView() {
		
		
	}


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Only logged when geocoding fails; with valid coordinates the address is never built.
        String address = "[Empty]";
        LatLng locationLatLng = null;

        double lat = mDetailObject.getLatitude();
        double lng = mDetailObject.getLongitude();

        if(TextUtility.isValidCoordinates(lat, lng)){
            locationLatLng = new LatLng(lat, lng);
        }else{
            address = TextUtility.getFormattedAddress(mDetailObject.getAddress(),
                    mDetailObject.getCity(),
                    mDetailObject.getState(),
                    mDetailObject.getZip(),
                    mDetailObject.getCountry());

            locationLatLng = getLocationFromAddress(mContext,address);
        }

        if(null != locationLatLng){

            MarkerOptions markerOptions = new MarkerOptions()
                    .position(locationLatLng);

            // The marker, my-location layer and camera move are all set only when fine or coarse
            // location is granted; otherwise the map shows without them.
            if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {

                mMap.setMyLocationEnabled(true);
                mMap.addMarker(markerOptions);
                // The zoom level comes from the map_default_zoom integer resource.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationLatLng, mContext.getResources().getInteger(R.integer.map_default_zoom)));
            }
        }else {

            QL.with(qmContext, this).d("can't located address : "+address);
            // A venue that cannot be placed hides the widget instead of leaving an empty map.
            setVisible(View.GONE);
        }
    }

    /**
     * Geocodes to the first match only. A null result or any exception, including the one an empty
     * result list raises on get(0), gives null, which onMapReady treats as an unlocatable venue.
     */
    private LatLng getLocationFromAddress(Context context, String strAddress){
        LatLng resLatLng = null;
        Geocoder geocoder = new Geocoder(context);
        List<Address> address;

        try {

            address = geocoder.getFromLocationName(strAddress,1);
            if(null == address ){
                return null;
            }
            Address location = address.get(0);
            resLatLng =  new LatLng(location.getLatitude(), location.getLongitude());

        } catch(Exception ex) {

            ex.printStackTrace();
        }
        return resLatLng;
    }

}
