/*
 * Feed card for the event logo, with no backing item. Its priority is LOGO_ITEM_PRIORITY both from
 * the calculate override, which runs in the base constructor, and from the explicit setPriority,
 * so the comparator places it first. The logo file image_main_logo.png is looked up in the
 * artifacts storage folder. logoExists falls back to a drawable resource of the same name when no
 * such file is present.
 */
package com.dralatix.conference.activityfeed.model;

import android.content.Context;

import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.io.File;

public class LogoFeedItem<T extends QMObject> extends FeedItem<T> {

	//Logo feed item priority is always set to the leftmost priority
	public static final long LOGO_ITEM_PRIORITY = Long.MAX_VALUE-2000;
	
	/**
	 * Matches LOGOFEEDITEM.getItemType() (5).
	 */
	public static final int TYPE = 5;
	
	public LogoFeedItem(Context context, QMQuickEvent qmQuickEvent) {
		super(context, qmQuickEvent);
		setPriority(LOGO_ITEM_PRIORITY);
	}

	@Override
	public DataSourceFeedItemLink.ComponentType getComponentType() {
		return DataSourceFeedItemLink.ComponentType.LOGOFEEDITEM;
	}
	
	public String getLogoPath(Context context){
		
		// Get logo path:
		QMFileManagerCore qmFileManager = new QMFileManagerCore(context);
		String logoPath = qmFileManager.getFilePath(mQMQuickEvent.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, getLogoName());
		
		return logoPath; 
	}
	
	public boolean logoExists(Context context){

		File file = new File(getLogoPath(context));
		if(file.exists()){
			return true;
		}else{
			// replaceAll treats the pattern as a regular expression; for this name it still gives
			// "image_main_logo", and an id of 0 means no such drawable exists.
			String resourceName = getLogoName().replaceAll(".png", "");
			int resId = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
			return resId == 0 ? false : true;
		}
	}
	
	@Override
	public String getDateDisplayValue() {
		// There is no date to show, and the priority does not depend on it because
		// calculatePriorityBasedOnDisplayTime is overridden.
		return null;
	}

	@Override
	public String getTimeDisplayValue() {
		return null;
	}
	@Override
	protected long calculatePriorityBasedOnDisplayTime() {
		return LOGO_ITEM_PRIORITY;
	}

	public String getLogoName() {
		return "image_main_logo.png";
	}
}
