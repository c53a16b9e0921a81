/*
 * Loads posts of the "Generalposts" speakout topic one page at a time and wraps each as a
 * SpeakOutFeedItem. The constructor finds the speakouts component in the QuickEvent's component
 * map and keeps its DAO. Both the plain and the searched loads pass the offset and the page size
 * NUMBER_ITEMS_DISPLAYED to that DAO. The cursor they get back goes through
 * convertActiveRecordToFeedItem, which turns its rows into feed items.
 */
package com.dralatix.conference.activityfeed.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.dao.SpeakOutDAO;
import com.dralatix.conference.speakouts.dao.SpeakOutFeedItem;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class SpeakoutDataSource extends DataSource {

    protected Context mContext;
    private QMSpeakoutsComponent mSpeakoutsComponent;
    private SpeakOutDAO mSpeakoutDAO;

    public SpeakoutDataSource(QMQuickEvent qmQuickEvent, Context activityContext){
        super(qmQuickEvent);
        this.mContext = activityContext;
        // The speakouts component must be registered in the QuickEvent, because its DAO is read on
        // the next line.
        mSpeakoutsComponent = (QMSpeakoutsComponent) qmQuickEvent.getQMComponentsByKey().get(QMSpeakoutsComponent.getComponentKey());
        mSpeakoutDAO = mSpeakoutsComponent.getSpeakOutDAO();
    }

    protected ArrayList<FeedItem> getCurrentFeedItems(Context activityContext,
                                                      int offset) {

        // The offset selects the page and NUMBER_ITEMS_DISPLAYED, inherited from DataSource, caps
        // its size; offset 0 gives the first page.
        return convertActiveRecordToFeedItem(activityContext, mSpeakoutDAO.getAllTopicSpeakOutsWithLimit("Generalposts", offset, NUMBER_ITEMS_DISPLAYED));

    }


    protected ArrayList<FeedItem> getCurrentFeedItems(Context activityContext,
                                                      int offset, String search) {

        // An empty search term means no filtering, so the plain page is returned.
        if(TextUtility.isEmpty(search))
            return getCurrentFeedItems(activityContext, offset);

        return convertActiveRecordToFeedItem(activityContext, mSpeakoutDAO.getAllTopicSpeakOutsWithLimit("Generalposts", offset, NUMBER_ITEMS_DISPLAYED, search));

    }

    @Override
    protected ArrayList<FeedItem> convertActiveRecordToFeedItem(
            Context activityContext, Cursor cursor) {
        ArrayList<FeedItem> result = new ArrayList<FeedItem>();
        // An empty cursor gives an empty list and is closed here. A non-empty cursor is handed to
        // the DAO's convertToList, and each resulting speakout becomes one card in the same order.
        if (cursor.getCount() > 0) {
            ArrayList<QMSpeakOut> speakouts = mSpeakoutDAO.convertToList(cursor);
            for (int index = 0; index < speakouts.size(); index++) {

                SpeakOutFeedItem speakOutFeedItem = new SpeakOutFeedItem(activityContext, mQMQuickEvent, speakouts.get(index));

                result.add(speakOutFeedItem);
            }
        } else {
            cursor.close();
        }

        return result;

    }

    @Override
    public DataSourceFeedItemLink.ComponentType getComponentType() {
        return DataSourceFeedItemLink.ComponentType.SPEAKOUTS;
    }
}
