/*
 * Wires announcement data access into the event's component framework. setup builds the
 * announcement DAO and the targeting DAO from the event's context, locale manager and database
 * manager; the announcement DAO also gets the user manager. Other classes, such as the feed data
 * source, reach those DAOs through the two getters, so setup must run before those calls or the
 * getters return null. The navigation, fragment and refresh hooks here are empty or return null.
 */
package com.dralatix.conference.announcements;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.conference.announcements.dao.AnnouncementDAO;
import com.dralatix.conference.announcements.dao.AnnouncementDAOImpl;
import com.dralatix.conference.announcementtargetings.dao.AnnouncementTargetingsDAO;
import com.dralatix.conference.announcementtargetings.dao.AnnouncementTargetingsDAOImpl;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMAnnouncementsComponent extends QMComponentBase {

    private static final String COMPONENT_KEY = "announcements";
    private static final String COMPONENT_NAME = "Announcements";
    /**
     * Null until setup runs, and getListData dereferences it, so calling that method earlier
     * throws a NullPointerException.
     */
    private AnnouncementDAO mAnnouncementDAO;
    private AnnouncementTargetingsDAO mAnnouncementTargetingsDAO;

    public QMAnnouncementsComponent(Context context, QMQuickEvent qmQuickEvent) {
        super(context, qmQuickEvent);
    }

    public AnnouncementDAO getAnnouncementDAO(){
        return mAnnouncementDAO;
    }

    public AnnouncementTargetingsDAO getAnnouncementTargetingsDAO(){
        return mAnnouncementTargetingsDAO;
    }

    @Override
    public void setup(Context context) {
        // Only the announcement DAO takes the user manager, because it reads the signed-in
        // attendee id to decide which targeted announcements apply.
        mAnnouncementDAO = new AnnouncementDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent().getQMUserManager());
        mAnnouncementTargetingsDAO = new AnnouncementTargetingsDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public void tearDown() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback qmCallback) {

    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject item) {
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        return null;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject item) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    /**
     * Returns every row whose qmActive is 1, with no date or targeting filter; the context
     * argument is not used.
     */
    public Cursor getListData(Context context) {
        return mAnnouncementDAO.getListingData();
    }

    /**
     * Static so the key can be used to look this component up in the event's component map before
     * an instance is at hand, as the feed data source does.
     */
    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName(){
        return COMPONENT_NAME;
    }
}
