/*
 * Declares the speaker data-access contract on top of QMBaseDAO: queries for active speakers
 * linked to an event, a text search, and conversion of a cursor into a list. getObjectTypeName
 * returns the same string as QMSpeaker.TABLE_NAME.
 */
package com.dralatix.conference.speakers.dao;

import android.database.Cursor;

import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

public abstract class SpeakerDAO extends QMBaseDAO<QMSpeaker> implements QMObjectTypeNameProvider {

	public SpeakerDAO(QMContext qmContext, QMLocaleAccessor qmLocale, QMDatabaseManager databaseManager) {
		super(qmContext, qmLocale, databaseManager);
	}

	public enum SpeakerAttribute {
		name, title, company
	}
	public abstract Cursor getSpeakersByEventId(String eventId);
	public abstract ArrayList<QMSpeaker> getSpeakers(Cursor listingData);
	public abstract Cursor getUniversalSpeakersListFilter(String filter);

    @Override
    public String getObjectTypeName() {
        return "Speakers";
    }

}
