/*
 * Declares the data-access contract for stored Twitter rows, typed to QMTwitter, adding a list of
 * ready-made tag strings built one row at a time by createTag.
 */
package com.dralatix.conference.twitter.dao;

import com.dralatix.conference.twitter.model.QMTwitter;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

public abstract class TwitterDAO extends QMBaseDAO<QMTwitter> {

	public TwitterDAO(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
		super(context, localeAccessor, dbManager);
	}
	
	public abstract ArrayList<String> getListTwitterTags();
	
	/**
	 * Subclasses decide how one row's fields become a single tag string.
	 */
	protected abstract String createTag(QMTwitter twitter);
}
