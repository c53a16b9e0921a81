/*
 * Shows the exhibitors the current attendee has saved as favourites, building on the exhibitors
 * component and reusing its DAO, list adapter and detail screen. setup registers this object on
 * the event bus and creates the favourites DAO and the exhibitor DAO. The network helper is
 * created only in onPostSetup, from the exhibitors component found in the component map, so a
 * refresh before then just hands the refresh chain to the next available component. The list is
 * read from favourite records for the attendee id, a context-menu delete deactivates one record,
 * and the options menu can export the list as an email. Sync and post-login events on the bus
 * start a refresh.
 */
package com.dralatix.conference.myexhibitors;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AdapterView;

import com.dralatix.conference.deeplinking.QMDeepLinking;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.adapter.QMExhibitorRecyclerViewCursorAdapter;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAOImpl;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.exhibitors.view.details.ExhibitorDetailsViewFragmentHelper;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.logon.event.QMPostLoginMyExhibitorsRefreshEvent;
import com.dralatix.conference.myexhibitors.dao.MyExhibitorsDAO;
import com.dralatix.conference.myexhibitors.dao.MyExhibitorsDAOImpl;
import com.dralatix.conference.myexhibitors.event.QMExhibitorsSyncMyExhibitorEvent;
import com.dralatix.conference.myexhibitors.service.MyExhibitorsNetworkHelper;
import com.dralatix.conference.myexhibitors.service.MyExhibitorsNetworkHelperImpl;
import com.dralatix.conference.myfavourites.view.MyFavoriteRecyclerViewLoaderFragment;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DefaultStringFormatter;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class QMMyExhibitorsComponent extends QMExhibitorsComponent implements QMSocialListLoaderProvider, QMDeepLinking   {
	
    /**
     * getComponentName also serves as the analytics component name and, through
     * getLastServerUpdateType, as the last-update type given to the network helper.
     */
    private static final String COMPONENT_KEY = "my-exhibitors";
    private static final String COMPONENT_NAME = "My Exhibitors";
    /**
     * Reads and updates the attendee's favourite records; created in setup.
     */
    private MyExhibitorsDAO myExhibitorsDAO;
    /**
     * Stays null until onPostSetup or setNetworkHelper assigns it; refresh(QMCallback) checks for
     * null.
     */
    private MyExhibitorsNetworkHelper mNetworkHelper;

	public QMMyExhibitorsComponent(Context context, QMQuickEvent quickevent) {
		super(context, quickevent);
	}


    public MyExhibitorsDAO getMyExhibitorsDAO() {
        return myExhibitorsDAO;
    }

    /**
     * setup assigns this field too, so a DAO set before setup is overwritten there.
     */
    public void setMyExhibitorDAO(MyExhibitorsDAO myExhibitorsDAO) {
        this.myExhibitorsDAO = myExhibitorsDAO;
    }

    /**
     * Writes the inherited field directly without calling the superclass setter.
     */
    @Override
    public void setExhibitorDAO(ExhibitorDAO exhibitorDAO) {
        this.exhibitorDAO = exhibitorDAO;
    }
	
	@Override
    public void setup(Context context) {
        QMEventBus.getInstance().register(this);
        myExhibitorsDAO = new MyExhibitorsDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        exhibitorDAO = new ExhibitorDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(),getQMQuickEvent().getQuickEventComponent().getMultiEventManager());
    }
	
    /**
     * The exhibitors component is looked up by key and cast; if it is not in the map, null is
     * passed to the helper.
     */
    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        QMExhibitorsComponent exhibitorsComponent = (QMExhibitorsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMExhibitorsComponent.getComponentKey());
        mNetworkHelper = new MyExhibitorsNetworkHelperImpl(getQMQuickEvent(), exhibitorsComponent,this,getQMQuickEvent().getLastServerUpdateDAO(),getLastServerUpdateType(),getQuickEventComponent().getNetworkManager());
    }

    /**
     * Names the exhibitors and interactive maps components as the ones this component depends on.
     */
    @Override
    protected Set<String> getDependentComponentKeys(){
        Set<String> keys = new HashSet<String>();
        keys.add(QMExhibitorsComponent.getComponentKey());
        keys.add(QMInteractiveMapsComponent.getComponentKey());
        return keys;
    }
	
	@Override
    public void tearDown() {
        QMEventBus.getInstance().unregister(this);
    }
	
	/**
	 * With no helper yet, a non-null callback means a caller is waiting on the refresh chain, so
	 * the dispatcher moves on to the next available component; the callback itself is not invoked.
	 * A null callback, as sent by onMyExhibitorsSync, does nothing here. Otherwise the helper
	 * fetches the attendee's exhibitors and receives the callback.
	 */
	@Override
    public void refresh(QMCallback callback) {
        if(mNetworkHelper == null) {
            if (callback != null) {
                QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), this);
            }
        } else {
            mNetworkHelper.getMyExhibitors(callback);
        }
    }

    /**
     * Search is off; getSearchIntent below only logs a warning and returns null.
     */
    @Override
    public boolean isSearchAvailable() {
        return false;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtras(prepareBundle(context));
        return intent;
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    /**
     * The arguments come from prepareBundle applied to the saved state, and the list is shown by
     * the shared favourites fragment.
     */
    @Override
    public QMFragment getMainFragment(Bundle savedInstanceState) {
        final Bundle fragmentArguments = prepareBundle(savedInstanceState);
        QMFragment favoriteRecyclerViewLoaderFragment = new MyFavoriteRecyclerViewLoaderFragment<>();
        favoriteRecyclerViewLoaderFragment.setArguments(fragmentArguments);
        return favoriteRecyclerViewLoaderFragment;
    }

    /**
     * Data refreshes go through refresh(QMCallback); this overload is left empty.
     */
    @Override
    public void refresh() {/*do nothing*/}



    /**
     * This component itself supplies the list data, adapter and menu handlers to the recycler view
     * fragment.
     */
    @Override
    public QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface() {
        return this;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        QL.with(getQMQuickEvent().getQMContext(),this).w("Search fragment for My Exhibitor is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    /**
     * The subject uses this component's title and the app short name and stays empty without a
     * title. The body starts with a message naming the exhibitors component only when that
     * component exists and has a title. Each cursor row, read by index through exhibitorDAO.init,
     * then adds one block, so a cursor of two rows yields two blocks, each ending in a dashed
     * separator. The cursor must be non-null, because its count is read without a check.
     */
    public Intent getExportMyExhibitorsIntent(final Context context, Cursor cursor) {
        QMExhibitorsComponent exhibitorsComponent = (QMExhibitorsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMExhibitorsComponent.getComponentKey());

        String subject = "";
        String body = "";

        if (!TextUtils.isEmpty(getTitle())) {
            subject = getLocaler().getString(L.ALERT_MAIL_MY_FAVOURITE_TITLE, getTitle(), getQMQuickEvent().getAppShortName());
        }

        if (exhibitorsComponent != null && !TextUtils.isEmpty(exhibitorsComponent.getTitle())) {
            body = getLocaler().getString(L.ALERT_MAIL_MY_FAVOURITE_MESSAGE, exhibitorsComponent.getTitle(), getQMQuickEvent().getAppShortName()) + "\n\n";
        }

        for (int i=0; i< cursor.getCount(); i++) {
            QMExhibitor exhibitor = exhibitorDAO.init(cursor, i);

            String company = exhibitor.getCompany();
            String mainContact = exhibitor.getMainContactFullName();
            String title = exhibitor.getMainContactTitle();
            String email = exhibitor.getMainContactEmail();
            String phone = exhibitor.getMainContactPhone();
            // Builds three lines: the street address, then city, state and zip, then the country.
            String address = new DefaultStringFormatter()
                    .append(exhibitor.getAddress())
                    .nextLine()
                    .append(exhibitor.getCity())
                    .append(exhibitor.getState())
                    .append(exhibitor.getZipCode())
                    .nextLine()
                    .append(exhibitor.getCountry())
                    .getResultString();

            String contactEmail = exhibitor.getEmail();
            String url = exhibitor.getUrl();
            String contactPhone = exhibitor.getPhone();
            // Stays empty unless a booth number exists; a booth of "12" becomes the localized
            // label followed by " 12".
            String boothNumber = "";
            if (!TextUtils.isEmpty(exhibitor.getBoothNumber())) {
                boothNumber = getLocaler().getString(L.LABEL_BOOTH_NUMBER) + " " + exhibitor.getBoothNumber();
            }
            // HTML tags are stripped, and a null or empty result becomes "" so it adds only a
            // blank line.
            String description = TextUtility.stripHTMLTagsFromText(exhibitor.getDescription());
            if (TextUtils.isEmpty(description)) {
                description = "";
            }

            body = TextUtility.concatStrings(body, company + "\n\n");
            body = TextUtility.concatStrings(body, mainContact + "\n");
            body = TextUtility.concatStrings(body, title + "\n");
            body = TextUtility.concatStrings(body, email + "\n");
            body = TextUtility.concatStrings(body, phone + "\n\n");
            body = TextUtility.concatStrings(body, address + "\n\n");
            body = TextUtility.concatStrings(body, contactEmail + "\n");
            body = TextUtility.concatStrings(body, url + "\n");
            body = TextUtility.concatStrings(body, contactPhone + "\n");
            body = TextUtility.concatStrings(body, boothNumber + "\n");
            body = TextUtility.concatStrings(body, description + "\n");
            body = TextUtility.concatStrings(body, "\n-------------------------------------------------------\n\n");
        }

        // The recipient is left empty for the user to fill in.
        return ActivityUtility.getEmailComposerIntent(context, "", subject, body);
    }

    /**
     * Looks up the favourite record by the exhibitor's object id, the attendee id and the
     * exhibitor type name and marks it inactive, then reports a "delete:primary" analytics event
     * with the object id.
     */
    public void handleMyExhibitorsRemove(Context context, int position, QMExhibitor exhibitor) {
        myExhibitorsDAO.init(
                exhibitor.getObjectId(),
                getQMQuickEvent().getQMUserManager().getUserAttendeeId(),
                exhibitorDAO.getObjectTypeName()
        ).inActivate();
        getQMQuickEvent().getQMAnalyticsHelper().reportAnalyticsByKey(getComponentName(), "delete:primary", exhibitor.getObjectId());
    }

    /**
     * Favourites for this attendee are filtered by the exhibitor type name and read together with
     * the "Exhibitors" table through its "exhibitorId" column.
     */
    @Override
    public Cursor getListData(Context context) {
        return myExhibitorsDAO.getFavouritesWithTable(exhibitorDAO.getObjectTypeName(), "Exhibitors", "exhibitorId", getQMQuickEvent().getQMUserManager().getUserAttendeeId());
    }

    @Override
    public QMExhibitorRecyclerViewCursorAdapter getRecyclerViewAdapter(Context context, Cursor cursor) {
        return super.getRecyclerViewAdapter(context, cursor);
    }

    /**
     * Reuses the exhibitors detail intent and passes the clicked row's id under the "ID" key.
     */
    @Override
    public Intent getOnListItemClickedIntent(Context context, int position,
            long rowID, Cursor cursor) {
        Intent intent = getDetailIntent(context, null);
        Bundle bundle = prepareBundle(context);
        bundle.putLong("ID", rowID);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Embeds the exhibitors component's title in the empty-list message, or "" when that component
     * is not registered.
     */
    @Override
    public String getListHeaderMessage(Context context) {
        QMComponent exhibitorComponent = getQMQuickEvent().getQMComponentsByKey().get(QMExhibitorsComponent.getComponentKey());
        String title = "";
        if (exhibitorComponent != null) {
            title = exhibitorComponent.getTitle();
        }
        return getLocaler().getString(L.LABEL_EMPTY_MY_EXHIBITORS_MESSAGE, title);
    }

    @Override
    public String getListTitle(Context context) {
        return getLocaler().getString(L.LABEL_EMPTY_MY_EXHIBITORS_TITLE, getTitle());
    }

    /**
     * The position is -1 when the item has no AdapterContextMenuInfo. The exhibitor is invalidated
     * in the finally block even if removal throws. Because the context menu holds only the Delete
     * item, any selection is treated as a delete, and the method returns true on every path that
     * does not throw.
     */
    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem item,
            String objectId) {
        QMExhibitor exhibitor = exhibitorDAO.init(objectId);
        try {
            handleMyExhibitorsRemove(context, item.getMenuInfo() == null ? -1 : ((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position, exhibitor);
        } finally {
            exhibitor.invalidate();
        }
        return true;
    }

    /**
     * Adds only the Delete item, which getOnContextItemSelected relies on.
     */
    @Override
    public void getOnCreateContextMenu(Context context, Menu menu,
            String objectId) {
        menu.add(getLocaler().getString(L.LABEL_DELETE));
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return true;
    }

    /**
     * Export is shown only when the cursor has at least one row; a null or empty cursor hides it,
     * and a missing menu item is skipped.
     */
    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor cursor) {
        inflater.inflate(R.menu.menu_favorites, menu);
        MenuItem export = menu.findItem(R.id.export);
        if (export != null) {
            if (cursor != null && cursor.getCount() > 0) {
               export.setVisible(true);
            } else {
                export.setVisible(false);
            }
        }
    }

    /**
     * Only the export item is handled. With a null or empty cursor it returns false without
     * starting an activity; otherwise the export email intent is launched.
     */
    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, Cursor cursor) {
        int itemId = item.getItemId();
        if (itemId == R.id.export) {
            if(cursor == null || cursor.getCount() == 0) {
                return false;
            }
            Intent i = getExportMyExhibitorsIntent(context, cursor);
            context.startActivity(i);
            return true;
        }
        return false;
    }

    /**
     * Reuses the exhibitors detail helper, with a new instance for each call.
     */
    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return new ExhibitorDetailsViewFragmentHelper(getQMQuickEvent());
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_my_exhibitors;
    }

    @Override
    public String getPlaceholderImageName() {
        return "bg_my_exhibitors";
    }

	/**
	 * The field map belongs to the exhibitors component. The result is "" only when that map is
	 * null; Map.get returns null for an absent key.
	 */
	@Override
	public String getField(String fieldID) {
		Map<String, String> fields = ((QMExhibitorsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMExhibitorsComponent.getComponentKey())).getFields();
	   String value = "";
	   if(fields != null) {
			value = fields.get(fieldID);
	   }
	   return value;
	}

    /**
     * Sends the exhibitor's exhibitorId, not its object id, to the network helper, which reports
     * the outcome through the callback.
     */
    public void addToMyExhibitorsQP(QMCallback<Boolean> callback, QMExhibitor qmExhibitor) {
        mNetworkHelper.addMyExhibitor(callback, qmExhibitor.getExhibitorId());
    }

    public void removeFromMyExhibitorsQP(QMCallback<Boolean> callback, QMExhibitor qmExhibitor) {
        mNetworkHelper.deleteMyExhibitor(callback, qmExhibitor.getExhibitorId());
    }

    /**
     * Protected so a subclass can change the last-update type; it defaults to the component name.
     */
    protected String getLastServerUpdateType(){
        return getComponentName();
    }

    /**
     * Refreshes with a null callback, so nothing happens if the helper is not yet built.
     */
    @Subscribe
    public void onMyExhibitorsSync(QMExhibitorsSyncMyExhibitorEvent event) {
        refresh(null);
    }

    /**
     * If this component is available, it refreshes and lets the callback pass the chain on when
     * done; otherwise it passes the chain on at once.
     */
    @Subscribe
    public void onPostLoginRefresh(QMPostLoginMyExhibitorsRefreshEvent event){
        if(isAvailable()) {
            refresh(getPostLogonCallback());
        } else {
            QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), this);
        }
    }

    /**
     * Ignores both the result and the error and always hands the refresh chain to the next
     * available component.
     */
    private QMCallback getPostLogonCallback() {
        return new QMCallback(){

            @Override
            public void done(Object object, Exception error) {
                QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), QMMyExhibitorsComponent.this);
            }};
    }

    /**
     * Replaces the helper built in onPostSetup.
     */
    protected void setNetworkHelper(MyExhibitorsNetworkHelper mNetworkHelper) {
        this.mNetworkHelper = mNetworkHelper;
    }

    /**
     * Static so other code can find this component in the map returned by getQMComponentsByKey.
     */
    public static String getComponentKey(){
        return COMPONENT_KEY;
    }

    public static String getComponentName(){
        return COMPONENT_NAME;
    }
}
