/*
 * Builds the "my events" detail screen for the user's attendee id as up to three list sections:
 * current, upcoming and past, in that order. getWidgetSections first queries each range only to
 * see whether it has rows, then closes those cursors. Each add method queries its range again,
 * keeps the new cursor in mCursorList, and wires it into a ContainerQuickEventAdapter, a list
 * widget and a section with a localized header. The adapters stay in fields so that
 * resetInProgressDownloads can reach them later.
 */
package com.dralatix.snap;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.FragmentManager;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.ContainerQuickEventDAOImpl;
import com.dralatix.core.data.dao.MyContainerQuickEventDAOImpl;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.section.QMContainerWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.container.QMContainerSectionListWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

import java.util.ArrayList;

public class ContainerMyEventsDetailsFragmentHelper extends QMDetailViewFragmentHelper<ContainerMyQuickEventsFragment> {

    private QMDatabaseManager mDatabaseManager;
    private ArrayList<QMWidgetSectionInterface> mSections;
    private Context mContext;
    private QMStyleSheet mStyleSheet;
    private ContainerQuickEventAdapter currentAdapter;
    private ContainerQuickEventAdapter futureAdapter;
    private ContainerQuickEventAdapter pastAdapter;
    private QMQuickEvent mQuickEvent;
    private QMContext mQMContext;
    private Localer mLocaler;
    /**
     * Taken from the quick event at construction and handed to every DAO this helper creates.
     */
    private final QMDatabaseManager databaseManager;

    /**
     * Only the quick event is needed here; the context and style sheet arrive later through
     * getWidgetSections.
     */
    public ContainerMyEventsDetailsFragmentHelper(QMQuickEvent quickEvent) {
        mQuickEvent = quickEvent;
        mQMContext = mQuickEvent.getQMContext();
        mLocaler = mQuickEvent.getLocaler();
        databaseManager = quickEvent.getDatabaseManager();
    }
    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject dataObject, FragmentManager fragmentManager) {

        // Kept in fields because the add methods read them instead of taking parameters, so they
        // must be set before those methods run.
        mContext = context;
        mStyleSheet = styleSheet;
        mSections = new ArrayList<>();

        // This DAO serves only the three row-count queries below; each add method builds its own.
        MyContainerQuickEventDAOImpl myQuickEventDAO = new MyContainerQuickEventDAOImpl(context, mQMContext, mQuickEvent.getQMEventLocaleManager(), databaseManager);
        String userAttendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();

        // Each range query takes the attendee id; which events count as current, future or past is
        // decided inside the DAO.
        Cursor currentEvents = myQuickEventDAO.getCurrentEventsData(userAttendeeId);
        Cursor futureEvents = myQuickEventDAO.getFutureEventsData(userAttendeeId);
        Cursor pastEvents = myQuickEventDAO.getPastEventsData(userAttendeeId);

        // A section is added only when its range has at least one row, so an attendee with no
        // events gets an empty list.
        if(currentEvents != null && currentEvents.getCount() > 0){
            mSections.add(addCurrentEventsList());
        }
        if(futureEvents != null && futureEvents.getCount() > 0){
            mSections.add(addFutureEventsList());
        }
        if(pastEvents != null && pastEvents.getCount() > 0){
            mSections.add(addPastEventsList());
        }

        // These cursors serve only the row counts; the adapters get fresh cursors from the add
        // methods.
        if (currentEvents!=null) {
            currentEvents.close();
        }
        if (futureEvents!=null) {
            futureEvents.close();
        }
        if (pastEvents!=null) {
            pastEvents.close();
        }

        return mSections;
    }

    private QMWidgetSectionInterface addCurrentEventsList() {
        MyContainerQuickEventDAOImpl myQuickEventDAO = new MyContainerQuickEventDAOImpl(mContext, mQMContext, mQuickEvent.getQMEventLocaleManager(), databaseManager);
        ContainerQuickEventDAOImpl quickEventDAO = new ContainerQuickEventDAOImpl(mQMContext, mQuickEvent.getQMEventLocaleManager(), databaseManager);
        String userAttendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();
        // This cursor stays open for the adapter and is tracked in mCursorList instead of being
        // closed here.
        Cursor c = myQuickEventDAO.getCurrentEventsData(userAttendeeId);
        mCursorList.add(c);
        currentAdapter= new ContainerQuickEventAdapter(ContainerQuickEventAdapter.ContainerAdapterType.myEvents, mContext, c,
                mQuickEvent, mLocaler, mFragment, mFragment, quickEventDAO, myQuickEventDAO, mFragment);
        currentAdapter.setShowDetails(true);
        // The header title comes from the event's Localer, while the second string is an Android
        // resource.
        QMWidgetSectionInterface section = new QMContainerWidgetSectionWithBuiltInHeader(mContext, mStyleSheet,
                mLocaler.getString(L.LABEL_CURRENT), mContext.getString(R.string.LABEL_SNAPEVENT_CURRENT));
        QMContainerSectionListWidget widget = new QMContainerSectionListWidget(mContext, mQMContext, currentAdapter, mStyleSheet, mLocaler, mFragment);
        // Links the adapter back to the widget that was just built around it, so each holds a
        // reference to the other.
        currentAdapter.setContainerSectionListWidget(widget);
        section.addWidget(widget);
        return section;
    }

    private QMWidgetSectionInterface addFutureEventsList() {
        MyContainerQuickEventDAOImpl myQuickEventDAO = new MyContainerQuickEventDAOImpl(mContext, mQMContext, mQuickEvent.getQMEventLocaleManager(), databaseManager);
        ContainerQuickEventDAOImpl quickEventDAO = new ContainerQuickEventDAOImpl(mQMContext, mQuickEvent.getQMEventLocaleManager(), databaseManager);
        String userAttendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();
        // Same steps as the current list, but querying the future range and labelling the section
        // as upcoming.
        Cursor c = myQuickEventDAO.getFutureEventsData(userAttendeeId);
        mCursorList.add(c);
        futureAdapter= new ContainerQuickEventAdapter(ContainerQuickEventAdapter.ContainerAdapterType.myEvents, mContext, c, mQuickEvent,
                mLocaler, mFragment, mFragment, quickEventDAO, myQuickEventDAO, mFragment);
        futureAdapter.setShowDetails(true);
        QMWidgetSectionInterface section = new QMContainerWidgetSectionWithBuiltInHeader(mContext, mStyleSheet,
                mLocaler.getString(L.LABEL_UPCOMING), mContext.getString(R.string.LABEL_SNAPEVENT_FUTURE));
        QMContainerSectionListWidget widget = new QMContainerSectionListWidget(mContext, mQMContext, futureAdapter, mStyleSheet, mLocaler, mFragment);
        futureAdapter.setContainerSectionListWidget(widget);
        section.addWidget(widget);
        return section;
    }

    private QMWidgetSectionInterface addPastEventsList() {
        MyContainerQuickEventDAOImpl myQuickEventDAO = new MyContainerQuickEventDAOImpl(mContext, mQMContext, mQuickEvent.getQMEventLocaleManager(), databaseManager);
        ContainerQuickEventDAOImpl quickEventDAO = new ContainerQuickEventDAOImpl(mQMContext, mQuickEvent.getQMEventLocaleManager(), databaseManager);
        String userAttendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();
        // Same steps again for the past range, with the attendee id read afresh at call time.
        Cursor c = myQuickEventDAO.getPastEventsData(userAttendeeId);
        mCursorList.add(c);
        pastAdapter= new ContainerQuickEventAdapter(ContainerQuickEventAdapter.ContainerAdapterType.myEvents, mContext, c, mQuickEvent,
                mLocaler, mFragment, mFragment, quickEventDAO, myQuickEventDAO, mFragment);
        pastAdapter.setShowDetails(true);
        QMWidgetSectionInterface section = new QMContainerWidgetSectionWithBuiltInHeader(mContext, mStyleSheet,
                mLocaler.getString(L.LABEL_PAST), mContext.getString(R.string.LABEL_SNAPEVENT_PAST));
        QMContainerSectionListWidget widget = new QMContainerSectionListWidget(mContext, mQMContext, pastAdapter, mStyleSheet, mLocaler, mFragment);
        pastAdapter.setContainerSectionListWidget(widget);
        section.addWidget(widget);
        return section;
    }

    /**
     * An adapter whose section was never built stays null and is skipped. An adapter from an
     * earlier getWidgetSections call stays in its field even if a later call omits that section.
     */
    public void resetInProgressDownloads() {
        if (currentAdapter != null) {
            currentAdapter.resetInProgressDownloads();
        }
        if (futureAdapter != null) {
            futureAdapter.resetInProgressDownloads();
        }
        if (pastAdapter != null) {
            pastAdapter.resetInProgressDownloads();
        }
    }
}
