/*
 * Builds the sections for the container search listing: current, upcoming and past events, each a
 * list widget over its own cursor. The constructor creates both DAOs from the quick event's
 * database manager. getWidgetSections queries each group and adds a section only when that query
 * returns rows. Each add*EventsList method runs its query again, keeps the cursor in mCursorList
 * and wires a ContainerQuickEventAdapter to a QMContainerSectionListWidget. Action-button clicks
 * in any section start a download through the listener given to setSnapEventDownloadListener.
 */
package com.dralatix.snap;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.FragmentManager;

import com.dralatix.conference13.R;
import com.dralatix.core.data.dao.ContainerQuickEventDAOImpl;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAOImpl;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.section.QMContainerWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.container.QMContainerSectionListWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.ArrayList;

/**
 * Container Search QuickEvents listing details view helper
 */
public class ContainerSearchEventsDetailsFragmentHelper extends QMDetailViewFragmentHelper<ContainerSearchEventsFragment>{

    private QMDatabaseManager mDatabaseManager;
    /**
     * Rebuilt from scratch on every getWidgetSections call.
     */
    private ArrayList<QMWidgetSectionInterface> mSections;

    private ContainerQuickEventDAOImpl mContainerQuickEventDAO;
    private MyContainerQuickEventDAO mMyQuickEventDAO;
    private ContainerSearchEventsFragment.SnapEventDownloadListener mSnapEventDownloadListener;

    /**
     * Defaults to headed sections; showSectionHeader(false) makes the add methods build plain
     * QMWidgetSection instances.
     */
    private boolean mShowSectionHeader = true;

    public ContainerSearchEventsDetailsFragmentHelper(QMQuickEvent quickEvent) {

        mQuickEvent = quickEvent;
        mQMContext = mQuickEvent.getQMContext();
        mLocaler = mQuickEvent.getLocaler();
        QMDatabaseManager databaseManager = quickEvent.getDatabaseManager();

        mMyQuickEventDAO = new MyContainerQuickEventDAOImpl(
                mContext,
                mQMContext,
                mQuickEvent.getQMEventLocaleManager(),
                databaseManager);

        mContainerQuickEventDAO = new ContainerQuickEventDAOImpl(
                mQMContext,
                mQuickEvent.getQMEventLocaleManager(),
                databaseManager);
    }


    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject selectedObject, FragmentManager fManager) {

        // Context and stylesheet are stored first, because the add methods read them when building
        // adapters and widgets.
        mContext = context;
        mStyleSheet = styleSheet;
        mSections = new ArrayList<>();

        // These cursors serve only to count rows and are closed below; each section opens its own
        // cursor, so closing these leaves the adapters untouched.
        Cursor currentCursor = mContainerQuickEventDAO.getCurrentEventsData();
        Cursor futureCursor = mContainerQuickEventDAO.getFutureEventsData();
        Cursor pastCursor = mContainerQuickEventDAO.getPastEventsData();

        // Sections go in the order current, upcoming, past; a null or empty query skips its
        // section. Example: 2 current, 0 future and 5 past rows give two sections, current then
        // past.
        if(currentCursor != null && currentCursor.getCount() > 0) {
            mSections.add(addCurrentEventsList());
        }
        if(futureCursor != null && futureCursor.getCount() > 0) {
            mSections.add(addFutureEventsList());
        }
        if(pastCursor != null && pastCursor.getCount() > 0) {
            mSections.add(addPastEventsList());
        }

        // Each probe cursor is closed after its count has been read.
        if(currentCursor != null) {
            currentCursor.close();
        }
        if(futureCursor != null) {
            futureCursor.close();
        }
        if(pastCursor != null) {
            pastCursor.close();
        }
        return mSections;
    }


    private QMWidgetSectionInterface addCurrentEventsList() {
        Cursor cursor = mContainerQuickEventDAO.getCurrentEventsData();
        // Kept open in mCursorList, since the adapter reads rows from it for as long as the
        // section is shown.
        mCursorList.add(cursor);

        // Search listings use the findEvents adapter type, with null for the argument after the
        // click callback.
        ContainerQuickEventAdapter adapter = new ContainerQuickEventAdapter(
                ContainerQuickEventAdapter.ContainerAdapterType.findEvents,
                mContext,
                cursor,
                mQuickEvent,
                mLocaler,
                getSnapActionClickCallback(),
                null,
                mContainerQuickEventDAO,
                mMyQuickEventDAO,
                mFragment);

        // The adapter shows details in every search section.
        adapter.setShowDetails(true);


        QMWidgetSectionInterface containerSection;
        // The header pairs the localized Current label with the LABEL_SNAPEVENT_CURRENT string
        // resource.
        if(mShowSectionHeader) {
            containerSection = new QMContainerWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mLocaler.getString(L.LABEL_CURRENT), mContext.getString(R.string.LABEL_SNAPEVENT_CURRENT));
        }else{
            containerSection = new QMWidgetSection(mContext);
        }

        QMContainerSectionListWidget widget = new QMContainerSectionListWidget(mContext, mQMContext, adapter, mStyleSheet, mLocaler, mFragment);
        // Adapter and widget are linked both ways: the widget is built around the adapter, and the
        // adapter is then given the widget.
        adapter.setContainerSectionListWidget(widget);
        containerSection.addWidget(widget);
        return containerSection;
    }

    private QMWidgetSectionInterface addFutureEventsList() {
        // Same build as the current section, but over the future events query.
        Cursor cursor = mContainerQuickEventDAO.getFutureEventsData();
        mCursorList.add(cursor);

        ContainerQuickEventAdapter adapter = new ContainerQuickEventAdapter(
                ContainerQuickEventAdapter.ContainerAdapterType.findEvents,
                mContext,
                cursor,
                mQuickEvent,
                mLocaler,
                getSnapActionClickCallback(),
                null,
                mContainerQuickEventDAO,
                mMyQuickEventDAO,
                mFragment);

        adapter.setShowDetails(true);

        QMWidgetSectionInterface containerSection;
        if(mShowSectionHeader) {
            // Headed with the localized Upcoming label and the LABEL_SNAPEVENT_FUTURE string.
            containerSection = new QMContainerWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mLocaler.getString(L.LABEL_UPCOMING), mContext.getString(R.string.LABEL_SNAPEVENT_FUTURE));
        }else{
            containerSection = new QMWidgetSection(mContext);
        }

        QMContainerSectionListWidget widget = new QMContainerSectionListWidget(mContext, mQMContext, adapter, mStyleSheet, mLocaler, mFragment);
        adapter.setContainerSectionListWidget(widget);
        containerSection.addWidget(widget);
        return containerSection;
    }

    private QMWidgetSectionInterface addPastEventsList() {
        // Same build again, over the past events query.
        Cursor cursor = mContainerQuickEventDAO.getPastEventsData();
        mCursorList.add(cursor);

        ContainerQuickEventAdapter adapter = new ContainerQuickEventAdapter(
                ContainerQuickEventAdapter.ContainerAdapterType.findEvents,
                mContext,
                cursor,
                mQuickEvent,
                mLocaler,
                getSnapActionClickCallback(),
                null,
                mContainerQuickEventDAO,
                mMyQuickEventDAO,
                mFragment);

        adapter.setShowDetails(true);

        QMWidgetSectionInterface containerSection;
        if(mShowSectionHeader) {
            // Headed with the localized Past label and the LABEL_SNAPEVENT_PAST string.
            containerSection = new QMContainerWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mLocaler.getString(L.LABEL_PAST), mContext.getString(R.string.LABEL_SNAPEVENT_PAST));
        }else{
            containerSection = new QMWidgetSection(mContext);
        }

        QMContainerSectionListWidget widget = new QMContainerSectionListWidget(mContext, mQMContext, adapter, mStyleSheet, mLocaler, mFragment);
        adapter.setContainerSectionListWidget(widget);
        containerSection.addWidget(widget);
        return containerSection;
    }


    public ContainerQuickEventAdapter.SnapActionClickCallback getSnapActionClickCallback(){
        // Each call returns a new callback, so every section's adapter gets its own, all sharing
        // the same DAO and download listener.
        return new ContainerQuickEventAdapter.SnapActionClickCallback() {
            @Override
            public void onActionButtonClick(long quickEventId) {
                QMContainerQuickEvent quickEvent = mContainerQuickEventDAO.init(quickEventId);
                // The download listener must have been set before any click, otherwise this call
                // fails on null.
                mSnapEventDownloadListener.downloadSnapEvent(quickEvent.getAppId(), "");
                // The loaded event object is invalidated once the download has been requested.
                quickEvent.invalidate();
            }
        };
    }

    public void setSnapEventDownloadListener(ContainerSearchEventsFragment.SnapEventDownloadListener snapEventDownloadListener) {
        mSnapEventDownloadListener = snapEventDownloadListener;
    }

    /**
     * Must be called before getWidgetSections to take effect on the sections it builds.
     */
    public void showSectionHeader(boolean showSectionHeader) {
        mShowSectionHeader = showSectionHeader;
    }
}
