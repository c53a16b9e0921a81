/*
 * Builds the widget sections of the venue detail screen from one QMVenue. getWidgetSections first
 * stores the context, style sheet, venue and fragment manager in fields. It then calls addFields
 * for an info section and addMap for an optional location section, so both builders depend on
 * those fields being set first. addMap shows an interactive map or, failing that, a tappable map
 * image. Tapping the image opens either an in-app fragment or a web view component.
 */
package com.dralatix.conference.venues.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.conference.venues.view.details.VenueDetailsFragment;
import com.dralatix.conference.venues.view.details.VenueMapImageFragment;
import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetWithListenersDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.widget.maps.QMMapWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableWebViewWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMLargeImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMVenueWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMWebViewOptions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;

public class VenueDetailViewFragmentHelper extends QMDetailViewFragmentHelper<VenueDetailsFragment> {

	/**
	 * The venue being shown. Each getWidgetSections call replaces it, and the click listener reads
	 * it later when tapped.
	 */
	private QMVenue mDetailObject;
	private FragmentManager mFragmentManager;
	private QPicQMContext mQPicContext;
	private ArrayList<QMWidgetSectionInterface> mSections;
	
	/**
	 * Copies the framework context, the image-loading context and the localizer from the quick
	 * event into fields that the widget constructors read.
	 */
	public VenueDetailViewFragmentHelper(QMQuickEvent quickEvent) {
		this.mQuickEvent = quickEvent;
		this.mQMContext = quickEvent.getQMContext();
		this.mQPicContext = quickEvent.getQPicContext();
		this.mLocaler = quickEvent.getLocaler();
	}
	
	@Override
	public ArrayList<QMWidgetSectionInterface> getWidgetSections(
			Context context, QMStyleSheet styleSheet, QMObject obj,
			FragmentManager fragManager) {

		// These assignments must come before addFields and addMap, because both builders read
		// these fields.
		mContext = context;
		mStyleSheet = styleSheet;
		mDetailObject = (QMVenue) obj;
		this.mFragmentManager = fragManager;
		
		mSections = new ArrayList<QMWidgetSectionInterface>();
		
		mSections.add(addFields());
		
		// This is null when there is neither a map nor an image, and then the section is left out.
		QMWidgetSectionInterface mapSection = addMap();
		if (mapSection != null) {
			mSections.add(mapSection);
		}

		return mSections;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected QMWidgetSectionInterface addFields() {
        
        // Info section under the localized info label. The venue widget comes first, with an
        // optional description after it.
        QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mLocaler.getString(L.LABEL_INFO), "");
        
        QMVenueWidget venue = new QMVenueWidget(mContext, mQMContext, mStyleSheet, mQPicContext, mDetailObject, mLocaler);
        
        section.addWidget(venue);
        
        String description = mDetailObject.getDescription();
        
        if(!TextUtility.isEmpty(description)) {
        	
        	// (?s) lets the dot match line breaks, so a description with a tag-like <...>
        	// anywhere, such as <p>Hours</p>, goes to the web view widget. Plain text such as Open
        	// 9 to 5 goes to the expandable text block.
        	if(description.matches("(?s:.*<[^>]*>.*)")) {
            	
        		QMExpandableWebViewWidget descriptionWidget = new QMExpandableWebViewWidget(mContext,mQMContext,mStyleSheet,description, mQuickEvent.getQPicContext(), mLocaler);	
        		
        		section.addWidget(descriptionWidget);	
        		
            } else {
            	
            	QMExpandableTextBlockWidget descriptionWidget = new QMExpandableTextBlockWidget(mContext,mQMContext,mStyleSheet,description, true, mQPicContext, mLocaler);
            	
            	section.addWidget(descriptionWidget);
            }
        }

		return section;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected QMWidgetSectionInterface addMap() {
		
		QMWidgetSection location = new QMWidgetSection(mContext);
		
		String mapFileUrl = mDetailObject.getMapFileUrl();
        double longitude = mDetailObject.getLongitude();
        double latitude = mDetailObject.getLatitude();
        
        // Uses the interactive map when the coordinates pass TextUtility.isValidCoordinates, or
        // when address, city and country are all non-empty. Only when both tests fail is the map
        // image tried, and then only if mapFileUrl is set.
        if (!TextUtility.isValidCoordinates(latitude, longitude) 
        && (TextUtility.isEmpty(mDetailObject.getAddress()) 
        		|| TextUtility.isEmpty(mDetailObject.getCity()) 
        		|| TextUtility.isEmpty(mDetailObject.getCountry()))) {
            if (!TextUtility.isEmpty(mapFileUrl)) {

        		QMLargeImageWidget image =  new QMLargeImageWidget(mContext,mQMContext,mStyleSheet, mQPicContext);

        		QMPresentationWidgetWithListenersDataMapper dataMapper = new QMPresentationWidgetWithListenersDataMapper(mStyleSheet);

        		// Passes the venues default drawable to the image view together with the map file
        		// URL.
        		dataMapper.setImageView1(mDetailObject.getMapFileUrl(), R.drawable.image_venues_default, "", null);
        		
        		dataMapper.setImageView1ClickListener(getMapImageClickListener());
        		
				image.setDataMapper(dataMapper);
          
        		location.addWidget(image);
            }
        } else {
            QMMapWidget map = new QMMapWidget(mContext,mQMContext,mQuickEvent.getLocaler(),mStyleSheet, mQPicContext, mFragmentManager,mDetailObject);
	           
            location.addWidget(map);
        }
        		
		// An empty section becomes null, so getWidgetSections skips adding it.
		return location.getSize() > 0 ? location : null;	
	}
	
	private View.OnClickListener getMapImageClickListener() {

		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// In a FragmentActivity, the map image fragment, given the venue's object id and
				// name, replaces the current content. Any other context falls back to the web view
				// component.
				if (mContext instanceof FragmentActivity) {
					ActivityUtility.setActivityFragmentContent(
							(FragmentActivity) mContext,
							VenueMapImageFragment.newInstance(
									mDetailObject.getObjectId(),
									mDetailObject.getName()));
				} else {
					QMComponent webViewComponent = mQuickEvent.getQMComponentsByKey().get(QMWebViewComponent.getComponentKey());
					
					// If no web view component is set up under its key, the tap does nothing.
					if (webViewComponent != null) {
						// Turns zooming on and JavaScript off to view the map file URL. The
						// component name and venue id are passed for the download option.
						final Bundle extras = new QMWebViewOptions()
								.enableZooming(true)
								.enableJavaScript(false)
								.titleActivity(mContext.getString(R.string.LABEL_DETAILS))
								.url(mDetailObject.getMapFileUrl())
								.componentNameAndIdForDownload(QMVenuesComponent.getComponentName(),mDetailObject.getId())
								.build();
	
						final Intent intent = webViewComponent.getMainViewIntent(mContext);
						intent.putExtras(extras);
						mContext.startActivity(intent);
					}
				}			
		}};
	}

}
