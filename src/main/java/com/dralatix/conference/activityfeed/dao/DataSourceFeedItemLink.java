/*
 * Ties each kind of activity-feed card to the data source class that supplies it, a default title,
 * whether that source's constructor takes an Android Context besides the QMQuickEvent, a card icon
 * and whether the kind is shown in the feed filter. getDataSourceClass and
 * getConstructorRequiresContext tell a caller which class to build and which constructor to use.
 * The shown Twitter and Speakout sources take (QMQuickEvent, Context), matching their true flag,
 * and the Logo source takes only a QMQuickEvent, matching its false flag.
 */
package com.dralatix.conference.activityfeed.dao;

import com.dralatix.conference.announcements.dao.AnnouncementsDataSource;
import com.dralatix.conference.events.dataSource.PopularEventsDataSource;
import com.dralatix.conference.gallery.dataSource.GalleryDataSource;
import com.dralatix.conference13.R;

public class DataSourceFeedItemLink {

	public static enum ComponentType {
		ANNOUNCEMENTS(AnnouncementsDataSource.class, "Announcements", false, R.drawable.icon_activity_announcement, false),
		TWITTER(TwitterDataSource.class, "Twitter", true, R.drawable.icon_activity_twitter, true),
		EVENTS(PopularEventsDataSource.class, "What's On", false, R.drawable.icon_activity_time, true),
		GALLERY(GalleryDataSource.class, "Gallery", false, R.drawable.icon_activity_gallery, true),
		SPEAKOUTS(SpeakoutDataSource.class, "Speakouts", true, R.drawable.icon_activity_speakout, true),
		/**
		 * The logo kind has no icon (0) and is left out of the filter.
		 */
		LOGOFEEDITEM(LogoDataSource.class, "Logo", false, 0, false);
		
		private final Class mDataSourceClass;
		private final String mDefaultTitle;
		private final boolean mConstructorRequiresContext;
		private final int mIconResourceId;
		private final boolean mDisplayInFilter;
		
		ComponentType(Class dataSourceClass, String defaultTitle, boolean requiresContext, int iconResourceId, boolean displayInFilter){
			mDataSourceClass = dataSourceClass;
			mDefaultTitle = defaultTitle;
			mConstructorRequiresContext = requiresContext;
			mIconResourceId = iconResourceId;
			mDisplayInFilter = displayInFilter;
		}
		
		public Class getDataSourceClass(){
			return mDataSourceClass;
		}
		
		public boolean getConstructorRequiresContext(){
			return mConstructorRequiresContext;
		}
		
		public int getIconResourceId(){
			return mIconResourceId;
		}
		
		public String getDefaultTitle(){
			return mDefaultTitle;
		}

		public boolean getDisplayInFilter(){
			return mDisplayInFilter;
		}

		/**
		 * Returns a fixed number per kind (ANNOUNCEMENTS 0 through LOGOFEEDITEM 5), so the value
		 * stays the same if the constants are reordered. The TYPE constants in LogoFeedItem (5)
		 * and TwitterFeedItem (1) match these numbers. Every constant has a case, so -1 is never
		 * returned.
		 */
		public int getItemType(){
			int type=-1;
			
			switch(this){
			case ANNOUNCEMENTS:
				type = 0;
				break;
			case TWITTER:
				type = 1;
				break;
			case EVENTS:
				type = 2;
				break;
			case GALLERY:
				type = 3;
				break;
			case SPEAKOUTS:
				type = 4;
				break;
			case LOGOFEEDITEM:
				type = 5;
				break;
			}

			return type;
		}
	}
}
