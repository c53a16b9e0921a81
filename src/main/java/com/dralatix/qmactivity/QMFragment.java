package com.dralatix.qmactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.conference.analytics.v2.QMAnalyticsHelperV2;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.components.QMApplicationComponent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.Map;

/**
 * CLASS: QMFragment
 * TYPE: abstract
 * EXTENDS: Fragment
 * IMPLEMENTS: QMInterface
 * ABSTRACT METHODS: {@link #getFragmentLayout()} {@link #styleViews()}
 * DETAILS: Base fragment for most screens of the app.
 */
public abstract class QMFragment extends Fragment implements QMInterface {

    /**
     * Dagger component taken from the application in onAttach; null until the fragment is
     * attached.
     */
    private QMApplicationComponent appComponent;

    public QMApplicationComponent getAppComponent(){
        return appComponent;
    }

    /**
     * Interface that must be observed if present with the fragments parent activity.
     */
    protected QMInterface mQMInterface;
    /**
     * Interface that must be observed if present with the fragments parent activity.
     */
    protected QMFragmentManager mQMFragmentManager;
    /**
     * Context of the calling parent activity.
     */
    protected Context mContext;
    /**
     * Application object of the fragment.
     */
    protected QMApplication mApplication;
    /**
     * Localer object for the fragment.
     */
    protected Localer localer;
    /**
     * Utility method of context and component information.
     */
    protected QMContext qmContext;
    /**
     * Utility method to retrieve QSheet information.
     */
    protected QMStyleSheet styleSheet;
    /**
     * Layout Inflater utility to be used to create needed layouts on the fly.
     */
    protected LayoutInflater mLayoutInflater;
    /**
     * The current component associated with the fragment.
     */
    protected QMComponent qmComponent;
    /**
     * The root view of the fragment.
     */
    protected View mView;
    /**
     * The layout ID of the main body view.
     */
    protected int mLayout;
    /**
     * The raw quick event + all components for the associated app
     */
    protected QMQuickEvent qmQuickEvent;
    /**
     * The database manager for the associated app.
     */
    protected QMDatabaseManager qmDatabaseManager;
    /**
     * The manager for multiple apps for different snap events.
     */
    protected QMMultiEventManager qmMultiEventManager;
    /**
     * Utility for reporting analytics to the server.
     */
    protected QMAnalyticsHelper qmAnalyticsHelper;

    /**
     * Facade for communicating with QMAnalytics
     */
    protected QMAnalyticsHelperV2 mAnalyticsHelperV2;

    /**
     * Mechanism for updating a view when content is loaded
     */
    protected Target mTarget;

    protected ObservableSubject mObserverable;

    protected Handler mHandlerRefresh;

    protected String qComponentAnalyticsNameOverride;





    /**
     * Called when the fragment is first attached to its context.
     *
     * @param context Context - reference to the parent calling activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Assumes the application object is a QMApplication; any other application class throws
        // ClassCastException here.
        appComponent = ((QMApplication) context.getApplicationContext()).getAppComponent();

        mContext = context;

        mLayoutInflater = LayoutInflater.from(mContext);

        //check for QMFragmentManager
        Fragment fragment = this.getParentFragment();
        // A nested fragment borrows its parent's manager and skips the context check below. A
        // parent that isn't a QMFragment fails the cast; the error is only logged and
        // mQMFragmentManager stays null.
        if(fragment!=null){
            try{
                mQMFragmentManager = ((QMFragment) fragment).getQmFragmentManager();
            } catch(Exception e){
                Log.d(getClass().getName(), e.getMessage(), e);
            }
        }
        else if(context instanceof QMFragmentManager){
            this.mQMFragmentManager = (QMFragmentManager) context;
        }

        // Progress-bar calls are forwarded only when the host activity implements QMInterface;
        // otherwise they do nothing.
        if(context instanceof QMInterface){
            mQMInterface = (QMInterface) context;
        }
    }

    /**
     * Called to do initial creation of a fragment.
     *
     * @param savedInstanceState Bundle - if the fragment is being re-created from a previous
     *                           saved state, this is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fallback for when onAttach did not set the context, so later code still has a Context.
        if(mContext == null){
            mContext = this.getActivity();
        }
        // The layout id is read once here and used by onCreateView, so getFragmentLayout() must
        // not rely on views existing yet.
        mLayout = getFragmentLayout();
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater LayoutInflater - The LayoutInflater object that can be used to inflate
     *                 any views in the fragment.
     * @param container ViewGroup - If non-null, this is the parent view that the fragment's UI
     *                  should be attached to.
     * @param savedInstanceState Bundle - If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return the root view of the fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        mView = inflater.inflate(mLayout, container, false);

        // Must run after inflation: initUI and subclasses touch mView.
        initQMFragment(savedInstanceState);

        TextUtility.setViewVisibility(mView.findViewById(R.id.headerBarLayout), View.GONE);

        // Restores hidden state saved by onSaveInstanceState. That flag is only written when the
        // fragment had non-empty arguments.
        if(savedInstanceState!=null && savedInstanceState.getBoolean("fragmentIsHidden")){
            getFragmentManager().beginTransaction().hide(this).commit();
        }

        return mView;
    }

    /**
     * Aggregator method to acquire all of the needed references for quick access.
     *
     * @param savedInstanceState Bundle - If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    protected void initQMFragment(Bundle savedInstanceState) {
        if(mQMFragmentManager!=null){
            qmQuickEvent = mQMFragmentManager.getQMQuickEvent();
            mApplication = mQMFragmentManager.getQMApplication();
            qmMultiEventManager = mQMFragmentManager.getMultiEventManager();
            qmDatabaseManager = mQMFragmentManager.getDatabaseManager();
        }
        else{
            // Without a manager, the multi-event manager is built from the context so that
            // "snapEventAppId" can still be resolved below.
            qmMultiEventManager = new MultiEventManagerAccessor(getContext()).getMultiEventManager();
        }

        if (getArguments() != null) {
            int listItemIndex = getArguments().getInt("list_item_index", -1);

            //An app id may be passed to select the quick event
            String appId = getArguments().getString("snapEventAppId");
            if (!TextUtils.isEmpty(appId)) {
                qmQuickEvent = qmMultiEventManager.getQuickEvent(appId);
            }
            String componentId = getArguments().getString("component_id");
            if (!TextUtils.isEmpty(componentId)){
                if(qmQuickEvent!=null) {
                    qmComponent = qmQuickEvent.getQMComponentsById().get(componentId);
                }
            }

            // "list_item_index" defaults to -1, meaning no sub-item. An index past the end of the
            // list throws IndexOutOfBoundsException.
            if(qmComponent != null && listItemIndex > -1 && !qmComponent.getComponentListItems().isEmpty()){
                qmComponent = qmComponent.getComponentListItems().get(listItemIndex);
            }
        }

        if(qmComponent==null && mQMFragmentManager!=null){
            qmComponent = mQMFragmentManager.getQMComponent();
        }

        // The lookup by component name only runs when a quick event was resolved.
        if(qmComponent==null && qmQuickEvent!=null && !TextUtils.isEmpty(getFragmentComponentName())){
            qmComponent = qmQuickEvent.getQMComponentsByName().get(getFragmentComponentName());
        }

        if(qmQuickEvent !=null) {
            qmContext = qmQuickEvent.getQMContext();
            localer = qmQuickEvent.getLocaler();
            styleSheet = qmQuickEvent.getStyleSheet();
        }
        else{
            // With no quick event, a fresh default stylesheet keeps initUI's background colour
            // call working. localer and qmContext stay null in that case.
            styleSheet = new QMStyleSheet();
            styleSheet.init();
        }

        if(qmQuickEvent!= null) {
            qmAnalyticsHelper = qmQuickEvent.getQMAnalyticsHelper();
            // The V2 helper is bound to the component resolved above, so it must come after
            // component resolution.
            mAnalyticsHelperV2 = qmQuickEvent.getQMAnalyticsHelperV2(qmComponent);
        }

        if(getArguments()!=null){
            qComponentAnalyticsNameOverride = getArguments().getString("component_name_analytics_override");
        }

        if(mObserverable != null) {
            // Registered under this fragment's object tag; onDestroy unregisters with the same
            // tag.
            mObserverable.registerObserver(ActivityUtility.getObjectTag(this), getFragmentObserverHandler());
        }

        initData(savedInstanceState);
        initUI(savedInstanceState);

        // Subclasses opt into an options menu through providesOptionsMenu().
        setHasOptionsMenu(providesOptionsMenu());
    }

    public void setQMComponent(QMComponent qmComponent) {
        this.qmComponent = qmComponent;
    }

    /**
     * Called to ask the fragment to save its current dynamic state, so it can later be reconstructed in a new
     * instance of its process is restarted.
     * @param outState Bundle - Bundle in which to place your saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // All arguments are copied into the saved state so a recreated fragment can re-resolve its
        // event and component. With no arguments, nothing is saved, including the hidden flag.
        if(this.getArguments()!=null&&this.getArguments().size()>0){
            outState.putAll(this.getArguments());
            outState.putBoolean("fragmentIsHidden", isHidden());
        }
    }

    public void launchDialog(DialogFragment newFragment, String tag) {
        if(mQMFragmentManager!=null){
            mQMFragmentManager.launchDialog(newFragment, tag);
        }
    }

    public void setActivityTitle(final String title) {
        // Hidden or detached fragments must not overwrite the activity's action bar.
        if (!isVisible()) {
            return;
        }
        if (mQMFragmentManager != null) {
            mQMFragmentManager.setActivityTitle(title);
        }
    }

    public void setActivitySubtitle(final String title) {
        if (!isVisible()) {
            return;
        }
        if (mQMFragmentManager != null) {
            mQMFragmentManager.setActivitySubTitle(title);
        }
    }

    protected void showActionBarCustomView(boolean showCustomView) {
        if (!isVisible()) {
            return;
        }
        if (mQMFragmentManager != null) {
            mQMFragmentManager.showActionBarCustomView(showCustomView);
        }
    }

    /**
     * Passes the current event id on so the next screen resolves the same quick event in
     * initQMFragment.
     */
    protected void attachAppIdToBundle(Bundle bundle){
        if(bundle!=null){
            if(qmQuickEvent!=null) {
                bundle.putString("snapEventAppId", qmQuickEvent.getAppId());
            }
        }
    }

    protected void attachAppIdToIntent(Intent intent){
        if(intent!=null){
            if(qmQuickEvent!=null) {
                intent.putExtra("snapEventAppId", qmQuickEvent.getAppId());
            }
        }
    }

    @Override
    public void setProgressBarStatus(int progress) {
        if(mQMInterface!=null){
            mQMInterface.setProgressBarStatus(progress);
        }
    }

    @Override
    public void setLoadingProgressBarVisible(boolean visible) {
        if(mQMInterface!=null){
            mQMInterface.setLoadingProgressBarVisible(visible);
        }
    }

    @Override
    public boolean isLoadingProgressBarVisible() {
        if(mQMInterface!=null){
           return mQMInterface.isLoadingProgressBarVisible();
        }
        return false;
    }

    public void requestReturnToPreviousState(){
        if(mQMFragmentManager!=null){
            mQMFragmentManager.requestReturnToPreviousState();
        }
    }

    public void runOnUiThread(Runnable runnable){
        if(mQMFragmentManager!=null){
            mQMFragmentManager.runOnActivityUiThread(runnable);
        }
    }

    public void invalidateOptionsMenu() {
        if(mQMFragmentManager!=null){
            mQMFragmentManager.invalidateActivityOptionsMenu();
        }
    }

    public void setActionBarCustomView(View view) {
        if (!isVisible()) {
            return;
        }
        if(mQMFragmentManager!=null){
            mQMFragmentManager.setActivityCustomView(view);
        }
    }

    public void resetActionBarTitle() {
        if (!isVisible()) {
            return;
        }
        if(mQMFragmentManager!=null){
            mQMFragmentManager.resetActivityActionBarTitle();
        }
    }

    public boolean isActivityDrawerOpen() {
        if(mQMFragmentManager!=null){
            return mQMFragmentManager.isActivityDrawerOpen();
        }
        return false;
    }

    /**
     * Item titles are treated as localisation keys and replaced in place. Only one level of
     * submenu is processed, and localer must be non-null.
     */
    protected void updateOptionsMenuTitle(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            String menuItemTitle = item.getTitle().toString();
            item.setTitle(localer.getString(menuItemTitle));

            if (item.hasSubMenu()) {
                for (int j = 0; j < item.getSubMenu().size(); j++) {
                    MenuItem subItem = item.getSubMenu().getItem(j);
                    String submenuItemTitle = subItem.getTitle().toString();
                    subItem.setTitle(localer.getString(submenuItemTitle));
                }
            }
        }
    }

    public QMFragmentManager getQmFragmentManager() {
        return mQMFragmentManager;
    }

    public QMComponent getQMComponent(){
        return qmComponent;
    }

    public QMQuickEvent getQMQuickEvent(){
        return qmQuickEvent;
    }

    public QMComponent getQMComponentByKey(String key){
        if(qmQuickEvent!=null) {
            return qmQuickEvent.getQMComponentsByKey().get(key);
        }
        else{
            return null;
        }
    }

    public QMStyleSheet getStyleSheet(){
        return styleSheet;
    }

    protected QMMultiEventManager getMultiEventManager(){
        return qmMultiEventManager;
    }

    protected QMDatabaseManager getDatabaseManager(){
        return qmDatabaseManager;
    }

    public Localer getLocaler() {
        return localer;
    }

    public void setLocaler(Localer localer) {
        this.localer = localer;
    }

    protected void initUI(Bundle savedInstanceState){
        // "fragmentIgnoreBackground" lets a host keep its own background. The default is to apply
        // the stylesheet colour.
        if(getArguments()==null||!getArguments().getBoolean("fragmentIgnoreBackground", false)){
            mView.setBackgroundColor(styleSheet.getBackgroundColor());
        }
    }

    /**
     * Returns true unless the arguments set "fragmentIgnoreActivityTitle".
     */
    public boolean canSetActivityTitle(){
        if(getArguments()==null||!getArguments().getBoolean("fragmentIgnoreActivityTitle", false)){
            return true;
        }
        return false;
    }

    public boolean onBackPress(){
        return false;
    }

    /**
     * Last place you can check if a fragment has content that it needs to show.
     * @param bundle the arguments of the fragment.
     * @return boolean
     */
    public boolean hasContentToShow(Bundle bundle){
        return true;
    }

    public void onBeforeReplaced(){}

    protected void initData(Bundle savedInstanceState){}

    /**
     * Called when the Fragment is visible to the user.
     */
    @Override
    public void onStart() {
        super.onStart();
        registerBusStops();

        /** Report Content Focus Analytics **/
        reportFragmentIsActiveAnalytics();
        if(qmQuickEvent!=null) {
            QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Navigation).i(QL.logFragment(this));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterBusStops();

    }

    @Override
    public void refresh() {
        try {
            // Removes a view tagged "background" from the contents area before rebinding. Lookup
            // failures are only logged.
            ViewGroup vg = mView.findViewById(R.id.contents);
            if (vg != null) {
                vg.removeView((ViewGroup) vg.findViewWithTag("background"));
            }
        } catch (Exception e) {
            Log.d(this.getClass().getSimpleName(), e.getMessage(), e);
        }

        // bindContents runs only while attached, since refresh can arrive from observer messages
        // after detach.
        if(isAdded()){
            bindContents();
        }
    }

    /**
     * Called from onStop; override to unregister listeners.
     */
    protected void unregisterBusStops() {}

    /**
     * Called from onStart; override to register listeners.
     */
    protected void registerBusStops() {}

    @Override
    public void onDestroy() {
        if (mObserverable != null) {
            mObserverable.unRegisterObserver(ActivityUtility.getObjectTag(this));
        }
        super.onDestroy();
    }

    /**
     * Standard method to create the main body view layout.
     * @return layout id for the needed layout of the main body
     */
    protected abstract int getFragmentLayout();

    /**
     * Sets the content styles of the fragment's views.
     */
    protected abstract void styleViews();

    protected void bindContents(){

    }

    protected boolean getMenuItemIsVisible(int position) {
        return true;
    }

    protected boolean providesOptionsMenu() {
        return false;
    }

    protected void setupFragment(View view) {

    }

    public boolean setTitleDisplayInActionBar() {
        return true;
    }

    /**
     * Name precedence: the analytics override argument, then the component's analytics name, then
     * an empty name. V2 reporting requires a non-null qmComponent when shouldSendV2Analytics() is
     * true.
     */
    public void reportFragmentIsActiveAnalytics() {

        String[] params = getAnalyticsParams();
        if (shouldReportFragmentIsActiveAnalytics()) {
            if(!TextUtils.isEmpty(qComponentAnalyticsNameOverride)){
                reportAnalyticsWithName(qComponentAnalyticsNameOverride, getAnalyticsViewKey(), params);
            }
            else {
                if (qmComponent != null) {
                    reportAnalyticsWithName(qmComponent.getAnalyticsName(), getAnalyticsViewKey(), params);
                } else if (qmAnalyticsHelper != null) {
                    // qmAnalyticsHelper is null when no quick event was resolved; nothing is
                    // reported then.
                    qmAnalyticsHelper.reportAnalyticsByKey("", getAnalyticsViewKey(), params);
                }
            }
        }

        if (shouldSendV2Analytics()) {
            reportV2Analytics(
                    qmComponent.getAnalyticComponentType(),
                    getComponentObjectId(),
                    QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Display.toString(),
                    QMAnalyticEvent.ELEMENT_VALUES.View.toString(),
                    getAnalyticsExtendedData());
        }
    }

    public void reportAnalytics(String viewName, String... params) {

        if(!TextUtils.isEmpty(qComponentAnalyticsNameOverride)){
            reportAnalyticsWithName(qComponentAnalyticsNameOverride, viewName, params);
        }
        else {
            if (qmComponent != null) {
                reportAnalyticsWithName(qmComponent.getAnalyticsName(), viewName, params);
            } else {
                qmAnalyticsHelper.reportAnalyticsByKey("", viewName, params);
            }
        }
    }

    public void reportAnalyticsWithName(String componentName, String viewName, String... params) {
        qmAnalyticsHelper.reportAnalyticsByKey(componentName, viewName, params);
    }

    public String[] getAnalyticsParams() {
        // The default is a single empty parameter rather than an empty array.
        return new String[]{""};
    }

    protected boolean shouldSendV2Analytics() {
        return false;
    }

    protected String getComponentObjectId() {
        return "";
    }

    protected String getDetailId() {
        return "";
    }

    protected Map<String, Object> getAnalyticsExtendedData() {

        QMAnalyticEvent analyticEvent = new QMAnalyticEvent(qmQuickEvent);
        Map<String, String> params = new HashMap<>();
        params.put("Type", getAnalyticsKey());
        return analyticEvent.getExtendedData(
                "Dictionary",
                "String",
                params);
    }

    protected String getAnalyticsKey() {
        return "Details";
    }

    protected String getAnalyticsViewKey() {
        return "details:primary";
    }

    public void reportV2Analytics(String conditionType, String conditionObjecId, String condition, String element) {
        mAnalyticsHelperV2.reportV2Event(conditionType, conditionObjecId, condition, element);
    }

    public void reportV2Analytics(String conditionType, String conditionObjecId, String condition, String element, Map<String, Object> extendedData) {
        mAnalyticsHelperV2.reportV2Event(conditionType, conditionObjecId, condition, element, extendedData);
    }

    public boolean shouldReportFragmentIsActiveAnalytics() {
        return false;
    }

    public void onBackRestore(){
        refresh();
    }

    /**
     * Created lazily and reused, so the observer always gets the same handler instance. It is
     * built with the no-argument Handler constructor, which binds it to the looper of the calling
     * thread.
     */
    private Handler getFragmentObserverHandler() {
        if (mHandlerRefresh == null) {
            mHandlerRefresh = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (!handleObserverMessage(msg)) {
                        super.handleMessage(msg);
                    }
                }
            };
        }
        return mHandlerRefresh;
    }

    protected boolean handleObserverMessage(Message msg) {
        switch (msg.what) {
            // observer message requesting a refresh
            case 2:
                this.refresh();
                return true;
            default:
                return false;
        }
    }

    /**
     * The target is kept in a field so the same instance is reused for every load.
     */
    protected Target getBackgroundQPicTarget() {
        if(mTarget == null){
            mTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    mView.setBackground(new BitmapDrawable(mContext.getResources(), bitmap));
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable drawable) {

                }

                @Override
                public void onPrepareLoad(Drawable drawable) {

                }
            };
        }
        return mTarget;
    }

    protected String getFragmentComponentName(){
        return null;
    }
}
