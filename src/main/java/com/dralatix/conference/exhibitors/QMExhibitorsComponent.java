/*
 * Wires the exhibitors feature into the event app. setup creates the ExhibitorDAO that feeds the
 * list cursor, detail lookups and universal search. The list-provider methods return a cursor
 * loader and adapter, and list clicks open a detail intent or fragment carrying the row id as
 * "ID". getMainFragment records the category argument, which adapters created later are built
 * with. The exhibitor files sub-component is created lazily and only when configuration enables
 * it. Social likes depend on a registered social component. setup has to run before any DAO-backed
 * method, because exhibitorDAO is null until then.
 */
package com.dralatix.conference.exhibitors;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.exhibitorfiles.QMExhibitorFilesComponent;
import com.dralatix.conference.exhibitors.adapter.QMExhibitorRecyclerViewCursorAdapter;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAOImpl;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.exhibitors.view.details.ExhibitorDetailsViewFragmentHelper;
import com.dralatix.conference.exhibitors.view.search.ExhibitorSearchActivity;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.myexhibitors.QMMyExhibitorsComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.search.SearchComponent;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference13.R;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.qmactivity.codedLists.CodeType;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMRecyclerViewDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMExhibitorWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewDetailsFragment;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardSocialListFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unused")
public class QMExhibitorsComponent extends QMComponentBase 
	implements QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter,Cursor,QMExhibitor>, QMSocialListLoaderProvider, SearchComponent{

	public static String getComponentKey(){return COMPONENT_KEY;}
	private static final String COMPONENT_KEY = "exhibitors";
	/**
	 * Configuration field read by hasExhibitorFilesConfigured.
	 */
	protected static final String HAS_EXHIBITOR_FILES_FLAG = "exhibitorFiles";
	/**
	 * Configuration field whose value CodeType.fromString turns into the unlock method.
	 */
	protected static final String UNLOCK_METHOD_KEY = "exhibitorFilesSecurity";
	/**
	 * Null until setup runs; setExhibitorDAO can replace it.
	 */
	protected ExhibitorDAO exhibitorDAO;
	
	/**
	 * Created on the first enabled call to getExhibitorFilesComponent and then reused.
	 */
	private QMExhibitorFilesComponent mExhibitorFilesComponent;
	
	/**
	 * Taken from the "category" argument in getMainFragment. It is null when that argument is
	 * absent or before the first call.
	 */
	private String mCategoryId;
	
	public QMExhibitorsComponent(Context context, QMQuickEvent quickEvent) {
		super(context, quickEvent);
	}

	@Override
	public void setup(Context context) {
		QMQuickEvent quickEvent = getQMQuickEvent();
		// The DAO gets the event's context, locale manager, this component's database manager and
		// the multi-event manager.
		exhibitorDAO = new ExhibitorDAOImpl(quickEvent.getQMContext(), quickEvent.getQMEventLocaleManager(),getDatabaseManager(), quickEvent.getQuickEventComponent().getMultiEventManager());
	}

	@Override
	public void onPostSetup(Context context) {
		super.onPostSetup(context);
	}
	
	public static final String COMPONENT_NAME = "Exhibitors";

	public static String getComponentName() {return COMPONENT_NAME;}
	
	@Override
	public String getComponentObjectId() {
		return "";
	}
	
	private static final String EXHIBITOR_COMPONENT_TYPE = "Exhibitor";
	@Override
	public String getAnalyticComponentType() { return EXHIBITOR_COMPONENT_TYPE; }

	@Override
	public String getListHeaderMessage(Context context) {
		return "";
	}

	@Override
	public String getPlaceholderImageName() {
		return "bg_exhibitors";
	}

	@Override
	public int getPlaceholderResourceId() {
		return R.drawable.bg_exhibitors;
	}

	@Override
    protected Set<String> getDependentComponentKeys() {
        // The four components returned here are the ones this component declares it depends on.
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMDocumentsComponent.getComponentKey());
        dependentComponents.add(QMInteractiveMapsComponent.getComponentKey());
        dependentComponents.add(QMMyExhibitorsComponent.getComponentKey());
        dependentComponents.add(QMMyNotesComponent.getComponentKey());
        return dependentComponents;
    }

    @Override
	public Intent getDetailIntent(Context context, QMObject qmObject){
		Intent intent = new Intent(context, WidgetDetailsFragmentActivity.class);
		// Both detail paths build their bundle with prepareBundle and add a localized title under
		// "activity_title".
		Bundle bundle = prepareBundle(context, qmObject);
		bundle.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
		intent.putExtras(bundle);
		return intent;
	}
	
	@Override
	public QMDetailViewFragmentHelper getDetailFragmentInterface() {
		return new ExhibitorDetailsViewFragmentHelper(getQMQuickEvent());
	}

	@Override
	public QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface() {
		return this;
	}

	@Override
	public QMRecyclerViewDetailViewFragmentHelper getRecyclerViewDetailFragmentInterface() {
		return new ExhibitorDetailsViewFragmentHelper(getQMQuickEvent());
	}

	@Override
	public QMFragment getDetailFragment(Context context,
			QMObject qmObject) {
		QMFragment fragment = new QMRecyclerViewDetailsFragment();
		Bundle bundle = prepareBundle(context, qmObject);
		bundle.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
		fragment.setArguments(bundle);
		return  fragment;
	}

	@Override
	public Intent getMainViewIntent(Context context) {
		Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
		intent.putExtras(prepareBundle(context));
		return intent;
	}
	
	@Override
	public QMFragment getMainFragment(Bundle bundle) {
		// The category is read from the prepared arguments, not from the raw bundle passed in.
		Bundle argument = prepareBundle(bundle);
		QMRecyclerViewStandardSocialListFragment fragment = new QMRecyclerViewStandardSocialListFragment();

		fragment.setQMSocialListLoaderProvider(this);
		fragment.setArguments(argument);

		// Side effect: every adapter created after this uses this category.
		setCategoryId(argument.getString("category"));

		return fragment;
	}
	
	@Override
	public Intent getSearchIntent(Context context) {
		Intent intent = new Intent(context, ExhibitorSearchActivity.class);
		intent.putExtras(prepareBundle(context));
		// Opens search without a transition animation.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		return intent;
	}

	public ExhibitorDAO getExhibitorDAO() {
		return exhibitorDAO;
	}
	
	public void setExhibitorDAO(ExhibitorDAO exhibitorDAO) {
		this.exhibitorDAO = exhibitorDAO;
	}
	

	@Override
	public QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> getLoaderHelper() {
		return new QMRecyclerViewCursorLoaderHelper();
	}

	@Override
	public Cursor getListData(Context context) {
		return exhibitorDAO.getListingData();
	}

	@Override
	public QMExhibitorRecyclerViewCursorAdapter getRecyclerViewAdapter(Context context, Cursor data) {
		QMQuickEvent quickEvent = getQMQuickEvent();
		// Passes the category as it stands now, so calling getMainFragment later does not change
		// existing adapters.
		return new QMExhibitorRecyclerViewCursorAdapter(context, data, quickEvent, this, mCategoryId);
	}

	@Override
	public Intent getOnListItemClickedIntent(Context context, int adapterPosition, long listItemId, Cursor data) {

		// With a null object, the exhibitor is identified only by the long "ID" extra holding the
		// clicked row's id.
		Intent intent = getDetailIntent(context, null);
		intent.putExtra("ID", listItemId);
		return intent;
	}

	@Override
	public Fragment getOnListItemClickedFragment(Context context,int adapterPosition, long listItemId, Cursor data) {
		Fragment fragment = getDetailFragment(context, null);
		// getArguments is non-null here because getDetailFragment always sets a bundle.
		fragment.getArguments().putLong("ID", listItemId);
		return fragment;
	}

    @Override
	public String getListTitle(Context context) {
		// Localized label formatted with the component's title.
		return getLocaler().getString(L.LABEL_EMPTY_EXHIBITORS, getTitle());
	}

	@Override
	public boolean providesOptionsMenu() {
		return true;
	}

	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
		inflater.inflate(R.menu.list_standard_menu, menu);
	}

	@Override
	public boolean getOnOptionsItemSelected(Context context, MenuItem item, Cursor data) {
		// Reports the search item as handled without starting anything itself.
		return item.getItemId() == R.id.search;
	}
	
	@Override
	public boolean getRegisterForContextMenu() {
		return false;
	}

	@Override
	public void getOnCreateContextMenu(Context context, Menu menu, String contextMenuInfo) {
		
	}

	@Override
	public boolean getOnContextItemSelected(Context context, MenuItem item, String contextMenuInfo) {
		return false;
	}

	@Override
	public void refresh() {
		
	}
	
	@Override
	public void refresh(QMCallback callback) {
		
	}

	@Override
	public void tearDown() {
		
	}

	@Override
	public String getTargetComponentName() {
		return COMPONENT_NAME;
	}

	public boolean hasExhibitorFilesConfigured(){
		// Any casing of "true" enables files. A missing field gives false, because
		// equalsIgnoreCase(null) returns false.
		return "true".equalsIgnoreCase(getField(HAS_EXHIBITOR_FILES_FLAG));
	}
	
	/**
	 * Returns null when files are not configured. Otherwise the cached instance is kept, built
	 * with the context of the first call.
	 */
	public QMExhibitorFilesComponent getExhibitorFilesComponent(Context context){
		if(!hasExhibitorFilesConfigured())
			return null;
		
		if(mExhibitorFilesComponent == null){
			mExhibitorFilesComponent = new QMExhibitorFilesComponent(context, getQMQuickEvent()) ;
		}
		return mExhibitorFilesComponent;
	}
	
	public CodeType getUnlockMethod(){
		// Converts the configured value under UNLOCK_METHOD_KEY into a CodeType.
		return CodeType.fromString(getField(UNLOCK_METHOD_KEY));
	}
	
	@Override
	public QMSocialComponent getSocialComponent(){
		// Looks up the registered social component by its key and casts it. isSocialEnabled guards
		// against a null result.
		return (QMSocialComponent) getQMQuickEvent().getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
	}
	
	@Override
	public QMSocialListLoaderHelper getSocialListLoaderHelper() {
		return new QMSocialListLoaderHelper(this);

	}

	@Override
	public QMSocialListLoaderProvider getSocialListLoaderProvider() {
		return this;
	}

	@Override
	public boolean isSocialEnabled() {
		// True only when a social component exists and has exhibitor likes turned on.
		return getSocialComponent() != null && getSocialComponent().isExhibitorLikesEnabled();
	}
	
	@Override
	public QMObject getDetailObject(String qpId) {
		// Loads the exhibitor by its id through the DAO.
		return exhibitorDAO.init(qpId);
	}

	public String getCategoryId() {
		return mCategoryId;
	}

	public void setCategoryId(String categoryId) {
		mCategoryId = categoryId;
	}

    @Override
    public Cursor getSearchQuery(String text) {
        // Search runs the DAO's universal exhibitor filter on the typed text.
        return getExhibitorDAO().getUniversalExhibitorsFilter(text);
    }

    @Override
    public QMBaseDAO<? extends QMObject> getSearchDao() {
        return getExhibitorDAO();
    }

    @Override
    public QMWidget getSearchWidget(Context context, Cursor data, int adatperPosition) {
        // Builds a widget for the exhibitor at the given cursor position, using the event's
        // context, style sheet, image context and localizer.
        return new QMExhibitorWidget(context, getQMQuickEvent().getQMContext(), getQMQuickEvent().getStyleSheet(),
                getQMQuickEvent().getQPicContext(), getQMQuickEvent().getLocaler(), getExhibitorDAO().init(data,
                adatperPosition), true, this);
    }

    @Override
    public boolean isSearchAvailable() {
        // Search is offered exactly when the component is publicly available.
        return isPubliclyAvailable();
    }
	
	@Override
	public boolean shouldSendV2Data() {
		return false;
	}
}
