/*
 * Plugs the Session QA feature into the quick-start framework: it builds the intents and fragment
 * for the list, detail and search screens, and gives the standard list screen a cursor of events
 * that have Session QA, an adapter and menu handling. setup registers the component on the event
 * bus and tearDown unregisters it. onPostSetup takes the event DAO from the events component and
 * creates the network helper that sendSessionQA forwards to. SessionQAListFragment hands in its
 * FragmentManager, which showSessionQADialog needs to show the question dialog for one event.
 */
package com.dralatix.conference.sessionqa;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.events.view.details.EventDetailsSessionQADialogFragment;
import com.dralatix.conference.sessionqa.service.SessionQANetworkHelper;
import com.dralatix.conference.sessionqa.service.SessionQANetworkHelperImpl;
import com.dralatix.conference.sessionqa.view.SessionQAListFragment;
import com.dralatix.conference.sessionqa.view.details.SessionQADetailsActivity;
import com.dralatix.conference.sessionqa.view.search.SessionQASearchActivity;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.adapter.SessionQAWidgetCursorAdapter;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.HashSet;
import java.util.Set;

public class QMSessionQAComponent extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {

    private static final String SESSIONQA_COMPONENT_TYPE = "SessionQA";
    public static final String COMPONENT_NAME = "Session QA";

    private static final String COMPONENT_KEY = "sessionqa";

    private Context mContext;
    /**
     * Null until onPostSetup finds the events component or setEventDAO is called; getListData,
     * getListAdapter and getOnListItemClickedIntent all read it.
     */
    private EventDAO mEventDAO;
    /**
     * Set by SessionQAListFragment in createListAdapter and onResume; showSessionQADialog shows
     * its dialog on this manager, so it has to be set before that call.
     */
    private FragmentManager mFragmentManager;
    /**
     * Created in onPostSetup, so sendSessionQA can only be used once post-setup has run.
     */
    private SessionQANetworkHelper mNetworkHelper;

    //region methodsCalledDuringSetup
    public QMSessionQAComponent(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
    }

    @Override
    public void setup(Context context) {
        this.mContext = context;
        // Paired with the unregister in tearDown.
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // Looks the events component up by its key; when nothing is registered under that key the
        // result is null and mEventDAO keeps its previous value.
        QMEventsComponent eventComponent = (QMEventsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
        if (eventComponent != null) {
            mEventDAO = eventComponent.getEventDAO();
        }
        // The helper takes the quick event and the framework's network manager, and all question
        // sending goes through it.
        mNetworkHelper = new SessionQANetworkHelperImpl(getQMQuickEvent(), getQuickEventComponent().getNetworkManager());
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // Names the events component as this component's one dependency; onPostSetup reads the
        // event DAO from it.
        Set<String> componentSet = new HashSet<>();
        componentSet.add(QMEventsComponent.getComponentKey());
        return componentSet;
    }

    @Override
    public void tearDown() {
        QMEventBus.getInstance().unregister(this);
    }
    //endregion

    //region quickStartIntegrationEndPoints
    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        Intent detailIntent = new Intent(context, SessionQADetailsActivity.class);
        Bundle componentbundle = prepareBundle(context, qmObject);
        // The generic Session QA label is the default screen title; getOnListItemClickedIntent
        // puts the event's own title over it when the event exists.
        componentbundle.putString("activity_title", getLocaler().getString(L.LABEL_SESSION_QA_TITLE));
        detailIntent.putExtras(componentbundle);
        return detailIntent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        // Always logs a warning and returns null, so callers must open details through
        // getDetailIntent.
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Session QA is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent mainViewIntent = new Intent(context, QMStandardListFragmentActivity.class);
        mainViewIntent.putExtras(prepareBundle(context));
        return mainViewIntent;
    }

    @Override
    public QMFragment getMainFragment(Bundle fragmentArgs) {
        // The incoming fragment arguments pass through prepareBundle before the list fragment
        // receives them.
        Bundle bundle = prepareBundle(fragmentArgs);
        QMFragment qmFragment = new SessionQAListFragment();
        qmFragment.setArguments(bundle);
        return qmFragment;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        Intent searchIntent = new Intent(context, SessionQASearchActivity.class);
        searchIntent.putExtras(prepareBundle(context));
        // Opens the search screen without a transition animation.
        searchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return searchIntent;
    }
    //endregion

    //region analytics
    @Override
    public String getAnalyticComponentType() {
        return SESSIONQA_COMPONENT_TYPE;
    }
    //endregion

    //region networking
    public void sendSessionQA(QMCallback<Boolean> callback, String title, String question, QMCallback<Integer> savedStatusCallback) {
        // The arguments are passed on unchanged; the helper decides how title and question go into
        // the request.
        mNetworkHelper.sendSessionQA(callback, title, question, savedStatusCallback);
    }
    //endregion

    //region loaderHelper
    @Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        // Each call returns a new loader helper instance.
        return new CursorListLoaderHelperImpl2();
    }
    //endregion

    //region standardListFragmentCallbacks
    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return this;
    }

    @Override
    public String getListTitle(Context context) {
        return null;
    }

    @Override
    public Cursor getListData(Context context) {
        // Returns events that have Session QA, sorted by title; SessionQAListFragment.bindContents
        // closes the cursor it gets here once it has counted the rows.
        return mEventDAO.getEventsListWithSessionQAOrderByTitle();
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context context, Cursor listData) {
        QMQuickEvent quickEvent = getQMQuickEvent();
        QMStyleSheet styleSheet = quickEvent.getStyleSheet();
        // The adapter also receives the event DAO and the quick event's style sheet.
        return new SessionQAWidgetCursorAdapter(context, listData, quickEvent, styleSheet, mEventDAO);
    }

    @Override
    public String getListHeaderMessage(Context context) {
        // The empty-list message is the localized label filled in with this component's title.
        return getLocaler().getString(L.LABEL_EMPTY_SESSION_QA_MESSAGE, getTitle());
    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback qmCallback) {

    }

    @Override
    public String getPlaceholderImageName() {
        return "bg_session_qa";
    }

    @Override
    public int getPlaceholderResourceId() {
        return 0;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context context, ContextMenu contextMenu, View menuView, ContextMenu.ContextMenuInfo menuInfo, Cursor listData) {

    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem menuItem, Cursor listData) {
        return false;
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater menuInflater, Cursor listData) {
        menuInflater.inflate(R.menu.list_standard_menu, menu);
    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem menuItem, Cursor listData) {
        // Reports the search item as handled and every other item as not handled.
        return menuItem.getItemId() == R.id.search;
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor listData) {
        // getDetailIntent already puts the generic title into the extras; putExtras below merges
        // into them, so keys set here take precedence over keys of the same name.
        Intent detailIntent = getDetailIntent(context, null);
        Bundle componentbundle = prepareBundle(context);
        componentbundle.putLong("ID", id);

        // Example: clicking the row with id 42 loads event 42; if it exists, its title replaces
        // the generic label, otherwise the label stays and only ID is added.
        QMEvent event = mEventDAO.init(id);
        if (event.exists()) {
            componentbundle.putString("activity_title", event.getTitle());
        }
        // The event object is invalidated once its title has been read, because only that value is
        // needed.
        event.invalidate();

        detailIntent.putExtras(componentbundle);
        return detailIntent;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor listData) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Session QA is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }
    //endregion

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
    }

    public void setEventDAO(EventDAO eventDAO) {
        this.mEventDAO = eventDAO;
    }

    public void showSessionQADialog(long eventId) {
        // The dialog reads the event to ask about from the ID key.
        Bundle dialogBundle = prepareBundle();
        dialogBundle.putLong("ID", eventId);

        EventDetailsSessionQADialogFragment qaWidgetDialogFragment =
                EventDetailsSessionQADialogFragment.newInstance(null, dialogBundle);
        // Needs mFragmentManager from setFragmentManager; the dialog is shown with an empty tag.
        qaWidgetDialogFragment.show(mFragmentManager, "");
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }
}
