/*
 * Base activity for action-bar screens that ties the activity lifecycle to data-update receivers,
 * event-bus receivers, analytics reporting and the choice of analytics connector. onCreate
 * resolves the quick-event services, shared preferences and layout, and binds fragments only on a
 * fresh start. onStart builds the receivers lazily in initListeners, registers them, reports the
 * screen as active and registers for push, then picks either a Kinesis connector backed by a
 * temporary token or the default connector. onStop unregisters the same receivers, and onDestroy
 * drops observers and the RxBus subscriptions. The time of the last failed token fetch is kept in
 * shared preferences, and QMKinesisConnector.shouldFetchToken reads it to decide whether to try
 * Kinesis again; subclasses supply the layout, fragment binding, content binding and styling.
 */
package com.dralatix.qmactivity;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.appcompat.app.ActionBar;

import com.dralatix.analytics.kinesis.QMACLToken;
import com.dralatix.analytics.kinesis.QMKinesisConnector;
import com.dralatix.analytics.kinesis.event.KinesisTokenErrorEvent;
import com.dralatix.analytics.kinesis.event.KinesisTokenExpiredEvent;
import com.dralatix.analytics.kinesis.network.KinesisAnalyticsNetworkHelper;
import com.dralatix.conference.analytics.engine.QMQPConnector;
import com.dralatix.conference.analytics.eventReceiver.AnalyticsEventReceiver;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.logoutmanagement.event.OnActivityPausedEvent;
import com.dralatix.conference.logoutmanagement.event.OnActivityResumedEvent;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverBase;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverChecker;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverDBSwapListener;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverSnackbarNotifier;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverXMLUpdateListener;
import com.dralatix.core.conference.update.eventReceiver.EventNotifierReceiverNotifier;
import com.dralatix.core.conference.update.eventReceiver.QMEventBusReceiverBase;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.core.pattern.observer.ObserverableSubjectImpl;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public abstract class QMActionBarFragmentActivity extends QMBaseActivity implements ObservableSubject, AlertDialogFragmentListener {

    /**
     * Filled from the launching intent extra "component_name_analytics_override"; when non-empty
     * it wins over the component's configured analytics name in both reportScreenIsActiveAnalytics
     * and reportAnalytics.
     */
    protected String qComponentAnalyticsNameOverride = null;

    protected QMAnalyticsHelper qmAnalyticsHelper;
    /**
     * Builds the details of an AWS token error log: the app id, then the error message, or
     * "unknown error" when no exception was passed.
     */
    private static final String LOG_STRING_FORMAT_AWS_TOKEN = "[appId: %s] - %s";

    /**
     * Records the indeterminate progress visibility last actually applied; it changes only when
     * the action bar exists and is showing, so a request made while the bar is hidden leaves it as
     * it was.
     */
    protected boolean isProgressBarIndeterminateVisible = false;

    /**
     * Backs every ObservableSubject method below; it is created in onCreate, which is why those
     * methods check it for null first.
     */
    protected ObserverableSubjectImpl mObservable;

    /**
     * Each receiver is created once, in initListeners, and kept for the life of the activity, so
     * every onStart/onStop pair registers and unregisters the same instances.
     */
    private DataUpdateEventReceiverBase mDataUpdateEventReceiverNotifier;
    private DataUpdateEventReceiverBase mDataUpdateEventReceiverArchivedChecker;
    private AnalyticsEventReceiver mAnalyticsEventReceiver;
    private DataUpdateEventReceiverDBSwapListener mDataUpdateEventReceiverDBSwapListener;
    private DataUpdateEventReceiverXMLUpdateListener mDataUpdateEventRecieverXMLUpdateListener;
    private QMEventBusReceiverBase mEventNotifierReceiverBase;
    private QMEventBusReceiverBase mInvalidStateEventReceiver;

    protected QMSharedPreferenceManager mSharedPrefUtil;
    protected KinesisAnalyticsNetworkHelper mKinesisNetworkHelper;
    /**
     * Token that onStart inspects to decide whether to request a new one, refresh it or reuse it;
     * it is built once from shared preferences and handed to the Kinesis network helper.
     */
    protected QMACLToken mACLToken;
    private Disposable mKinesisTokenErrorDisposable;
    private Disposable mKinesisTokenExpiredDisposable;
    /**
     * Runs when a KinesisTokenErrorEvent arrives on RxBus: it installs the default connector if
     * none is set and stamps the failure time, which shouldFetchToken reads on the next onStart.
     */
    private Consumer<KinesisTokenErrorEvent> onRefreshKinesisTokenEvent = new Consumer<KinesisTokenErrorEvent>() {
        @Override
        public void accept(@NonNull KinesisTokenErrorEvent event) throws Exception {
            // Fallback mechanism
            setupDefaultAnalyticsConnector();
            mSharedPrefUtil.putLongSharedPreferences("LastFailedFetchKinesisTokenTime",
                    System.currentTimeMillis());
        }
    };

    /**
     * Runs on KinesisTokenExpiredEvent and refreshes without error logging; if the refresh fails,
     * the refresh callback falls back to requesting a brand new token.
     */
    private Consumer<KinesisTokenExpiredEvent> onExpiredKinesisTokenEvent = new Consumer<KinesisTokenExpiredEvent>() {
        @Override
        public void accept(@NonNull KinesisTokenExpiredEvent event) throws Exception {
            refreshAWSToken();
        }
    };

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);

        // qmQuickEvent can be null at this point, so every quick-event lookup in onCreate sits
        // behind a null check.
        if (qmQuickEvent != null){
            qmAnalyticsHelper = qmQuickEvent.getQuickEventComponent().getAnalyticsHelper();
        }
        mSharedPrefUtil = new QMSharedPreferenceManagerAccessor(this).getSharedPreferenceManager();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            qComponentAnalyticsNameOverride = extras.getString("component_name_analytics_override");
        }
        mObservable = new ObserverableSubjectImpl();
        // This QMSPManagerImpl is the instance that the ACL token, the failure stamps and
        // onStart's shouldFetchToken check use from here on.
        mSharedPrefUtil = new QMSPManagerImpl(this);
        if (qmQuickEvent != null) {
            QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Lifecycle).i("onCreate()");
            qmAnalyticsHelper = qmQuickEvent.getQMAnalyticsHelper();
            // The token is only built when absent, so an instance that already has one keeps it.
            if (mACLToken == null) {
                mACLToken = new QMACLToken(mSharedPrefUtil);
            }
            mKinesisNetworkHelper = qmQuickEvent.getKinesisAnalyticsNetworkHelper(mACLToken);
        }

        // A layout id of 0 lets a subclass set up its own content, so setContentView is skipped.
        int layout = getActivityLayout();
        if (layout != 0) {
            setContentView(layout);
        }

        // If bundle is null then fragment is also null and safe to load.
        if (saveInstance == null) {
            bindFragments();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        initListeners();
        // Receivers are registered on every onStart and unregistered in onStop, so they only
        // listen between those two callbacks.
        registerDBUpdateReceiver(qmQuickEvent, qmContext, localer, mDataUpdateEventReceiverNotifier,
                mDataUpdateEventReceiverArchivedChecker, mAnalyticsEventReceiver, mDataUpdateEventReceiverDBSwapListener,
                mDataUpdateEventRecieverXMLUpdateListener);
        registerBusStops(mEventNotifierReceiverBase, mInvalidStateEventReceiver);
        reportScreenIsActiveAnalytics(qmComponent, qComponentAnalyticsNameOverride, qmAnalyticsHelper);

        // On API level 15 and lower the indeterminate progress bar is hidden explicitly at start.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            setLoadingProgressBarVisible(false);
        }

        QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Lifecycle).i("onStart()");
        QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Navigation).i(QL.logActivity(getIntent(), getQMQuickEvent()));

        registerFCMClient(qmQuickEvent);

        qmCommonActions.initApplicationStatus(this, qmQuickEvent);

        // The Kinesis path needs two things: shouldFetchToken must accept the last failure time (0
        // when there was no failure or after a success), and the analytics service must have a
        // "caspianAclBaseUrl" field. Inside it, a missing or empty token is requested, a token
        // near expiry is refreshed, and a still-valid token with no connector yet gets a connector
        // directly. A valid token with a connector already set changes nothing.
        if (QMKinesisConnector.shouldFetchToken(
                mSharedPrefUtil.getLongSharedPreferences(
                        "LastFailedFetchKinesisTokenTime", 0L))
                && qmQuickEvent.getAnalyticsService().hasField("caspianAclBaseUrl")) {
            if (mACLToken == null || TextUtility.isEmpty(mACLToken.getKinesisToken())) {
                requestAWSToken(true);
            } else if (mACLToken.isTokenAboutToExpired()) {
                refreshAWSToken(true);
            } else if (getQMQuickEvent().getAnalyticsConnector() == null) {
                // In case the token is still valid
                setupKinesisConnection(mACLToken);
            }
        } else {
            setupDefaultAnalyticsConnector();
        }
    }

    /**
     * Initialize listeners for all data update related receivers.
     * Prevent duplicate init of them.
     */
    protected void initListeners() {
        // Each block runs only while its field is null, so later onStart calls reuse what exists;
        // each receiver gets its own QMDBContext built from the app id and the currently selected
        // locale.
        if (mDataUpdateEventReceiverNotifier == null && qmQuickEvent != null) {
            QMDBContext qmDBContext =
                    new QMDBContext(
                            qmQuickEvent.getAppId(),
                            qmQuickEvent.getQMEventLocaleManager().getSelectedLocale()
                    );

            Notifier notifier = appComponent.getNotifier();

            mDataUpdateEventReceiverNotifier = new DataUpdateEventReceiverSnackbarNotifier(notifier,
                    this, getSupportFragmentManager(), qmDBContext, localer, qmQuickEvent.getStyleSheet());
        }

        if (mDataUpdateEventReceiverArchivedChecker == null) {
            QMDBContext qmDBContext =
                    new QMDBContext(
                            qmQuickEvent.getAppId(),
                            qmQuickEvent.getQMEventLocaleManager().getSelectedLocale()
                    );
            mDataUpdateEventReceiverArchivedChecker = new DataUpdateEventReceiverChecker(this, qmDBContext);
        }

        if (mAnalyticsEventReceiver == null) {
            mAnalyticsEventReceiver = new AnalyticsEventReceiver(qmContext, getQMQuickEvent());
        }

        if (mDataUpdateEventReceiverDBSwapListener == null && qmQuickEvent != null){
            QMDBContext qmDBContext =
                    new QMDBContext(
                            qmQuickEvent.getAppId(),
                            qmQuickEvent.getQMEventLocaleManager().getSelectedLocale()
                    );

            // Besides the DB context, the swap listener receives the activity's database manager.
            mDataUpdateEventReceiverDBSwapListener =
                    new DataUpdateEventReceiverDBSwapListener(
                            this,
                            this.getDatabaseManager(),
                            qmDBContext
                    );
        }

        if (mEventNotifierReceiverBase == null && qmQuickEvent != null){
            mEventNotifierReceiverBase = new EventNotifierReceiverNotifier(this);
        }

        if (mInvalidStateEventReceiver == null && qmQuickEvent != null) {
            mInvalidStateEventReceiver = new QMInvalidStateEventListenerImpl(qmContext, this);
        }

        if (mDataUpdateEventRecieverXMLUpdateListener == null && qmQuickEvent != null) {
            QMDBContext qmDBContext = new QMDBContext(qmQuickEvent.getAppId(),
                    qmQuickEvent.getQMEventLocaleManager().getSelectedLocale());

            // The XML update listener also receives the multi-event manager and the app-level
            // context.
            mDataUpdateEventRecieverXMLUpdateListener = new DataUpdateEventReceiverXMLUpdateListener(this,
                    this.getMultiEventManager(), qmDBContext, qmContext);
        }

        // Runs on every onStart, so the same RxBus registration repeats on each restart of the
        // activity; onDestroy disposes the latest pair.
        mKinesisTokenErrorDisposable = RxBus.getInstance().register(KinesisTokenErrorEvent.class, onRefreshKinesisTokenEvent);
        // Both subscriptions go through the RxBus singleton; these Disposables are what onDestroy
        // disposes.
        mKinesisTokenExpiredDisposable = RxBus.getInstance().register(KinesisTokenExpiredEvent.class, onExpiredKinesisTokenEvent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Lifecycle).i("onRestart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause events carry this activity's local class name; they are the
        // logout-management event types posted to QMEventBus.
        QMEventBus.getInstance().post(new OnActivityResumedEvent(getLocalClassName()));
        QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Lifecycle).i("onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        QMEventBus.getInstance().post(new OnActivityPausedEvent(getLocalClassName()));
        QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Lifecycle).i("onPause()");
    }

    /**
     * Each receiver is registered only when non-null, so receivers that initListeners did not
     * create are left out.
     */
    protected void registerDBUpdateReceiver(QMQuickEvent event, QMContext context, Localer localer,
                                            DataUpdateEventReceiverBase dataUpdateEventReceiverNotifier,
                                            DataUpdateEventReceiverBase archivedChecker,
                                            AnalyticsEventReceiver analyticsEventReceiver,
                                            DataUpdateEventReceiverDBSwapListener dataUpdateEventReceiverDBSwapListener,
                                            DataUpdateEventReceiverXMLUpdateListener dataUpdateEventReceiverXMLUpdateListener) {

        if (dataUpdateEventReceiverNotifier != null){
            dataUpdateEventReceiverNotifier.registerToListenForEvents();
        }
        if (archivedChecker != null) {
            archivedChecker.registerToListenForEvents();
        }
        if (analyticsEventReceiver != null){
            analyticsEventReceiver.registerToListenForEvents();
        }
        if (dataUpdateEventReceiverDBSwapListener != null){
            dataUpdateEventReceiverDBSwapListener.registerToListenForEvents();
        }
        if (dataUpdateEventReceiverXMLUpdateListener != null){
            dataUpdateEventReceiverXMLUpdateListener.registerToListenForEvents();
        }
    }

    /**
     * Undoes registerDBUpdateReceiver receiver by receiver, skipping nulls; each unregistration
     * stands alone, so the order differs from registration.
     */
    protected void unregisterDBUpdateReceiver(DataUpdateEventReceiverBase dataUpdateEventReceiverNotifier
            , DataUpdateEventReceiverDBSwapListener dataUpdateEventReceiverDBSwapListener
            , DataUpdateEventReceiverBase archivedChecker
            , AnalyticsEventReceiver analyticsEventReceiver
            , DataUpdateEventReceiverXMLUpdateListener xmlUpdateListener){

        if (dataUpdateEventReceiverNotifier != null){
            dataUpdateEventReceiverNotifier.unregisterToListenForEvents();
        }
        if (dataUpdateEventReceiverDBSwapListener != null){
            dataUpdateEventReceiverDBSwapListener.unregisterToListenForEvents();
        }
        if (archivedChecker != null) {
            archivedChecker.unregisterToListenForEvents();
        }
        if (analyticsEventReceiver != null){
            analyticsEventReceiver.unregisterToListenForEvents();
        }
        if (xmlUpdateListener != null) {
            xmlUpdateListener.unregisterToListenForEvents();
        }
    }

    protected void registerEventNotifierReceiver(QMEventBusReceiverBase eventNotifierReceiverBase){
        if (eventNotifierReceiverBase != null){
            eventNotifierReceiverBase.registerToListenForEvents();
        }
    }

    protected void unregisterEventNotifierReceiver(QMEventBusReceiverBase eventNotifierReceiverBase){
        if (eventNotifierReceiverBase != null){
            eventNotifierReceiverBase.unregisterToListenForEvents();
        }
    }

    protected void registerInvalidStateEventReceiver(QMEventBusReceiverBase invalidStateReceiver) {
        if (invalidStateReceiver != null) {
            invalidStateReceiver.registerToListenForEvents();
        }
    }

    protected void unregisterInvalidStateEventReceiver(QMEventBusReceiverBase invalidStateReceiver) {
        if (invalidStateReceiver != null) {
            invalidStateReceiver.unregisterToListenForEvents();
        }
    }

    /**
     * The search key opens the search view and consumes the event; every other key, including
     * back, goes on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            ActivityUtility.showDebugMessage(this, "Search clicked");

            launchSearchView();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean shouldShowActionBar(){
        return true;
    }

    @Override
    protected boolean shouldRequestActionBarDeterminateProgressBar(){
        return false;
    }

    /**
     * Sets the title and background first. Only when the action bar exists and is showing does it
     * get the stylesheet's header color and the home/up affordance.
     */
    protected void setupActivity() {
        setTitle(qmComponent);
        setBackground();

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null && actionBar.isShowing()) {
            actionBar.setBackgroundDrawable(new ColorDrawable(styleSheet.getHeaderBarColor()));
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void launchSearchView() {
        qmCommonActions.launchSearchView(this, qmQuickEvent);
    }

    /**
     * Reports screen is active analytics with a given name and view key
     *
     * <p>
     *     In case a <strong>componentName</strong> is provided it will take precedence over the name configured in the service using
     *     the global component object, or, if the QMComponent object isn't set, use the original un-configured component name provided
     * </p>
     * There can be many instances of the same analytics name depending on the configuration of the service for some specific event
     * In order to identify a concrete instance a parameter is provided to configure the view key of the analytics entry
     */
    public final void reportScreenIsActiveAnalytics(QMComponent component, String componentName, QMAnalyticsHelper qmAnalyticsHelper) {
        // Subclasses may override getAnalyticsParams() to supply their own values.
        String[] analyticsParams = getAnalyticsParams();
        // Choice of name and key: a non-empty componentName such as "Agenda" gives ("Agenda",
        // getAnalyticsViewKey()). Otherwise a component with an empty view key gives (its
        // analytics name, "details:primary") by default. With neither, an empty name is sent with
        // the activity's view key. In the override case the view key always comes from the
        // activity, never from the component.
        if (shouldReportScreenIsActiveAnalytics()) {
            if (!TextUtils.isEmpty(componentName)) {
                String viewKey = getAnalyticsViewKey();
                reportAnalyticsWithName(componentName, viewKey, analyticsParams);
            } else if (component != null){
                String viewKey = component.getAnalyticsViewKey();
                if (TextUtility.isEmpty(viewKey)) {
                    viewKey = getAnalyticsViewKey();
                }
                reportAnalyticsWithName(component.getAnalyticsName(), viewKey, analyticsParams);
            } else {
                qmAnalyticsHelper.reportAnalyticsByKey("", getAnalyticsViewKey(), analyticsParams);
            }
        }
    }

    /**
     * Same precedence as screen reporting, but it reads the override and component from the fields
     * and takes the view key from the caller.
     */
    public void reportAnalytics(String viewKey, String... params) {
        if (!TextUtils.isEmpty(qComponentAnalyticsNameOverride)) {
            reportAnalyticsWithName(qComponentAnalyticsNameOverride, viewKey, params);
        } else if (qmComponent != null) {
            reportAnalyticsWithName(qmComponent.getAnalyticsName(), viewKey, params);
        } else {
            qmAnalyticsHelper.reportAnalyticsByKey("", viewKey, params);
        }


    }

    /**
     * Every report made by this activity ends here, in the quick event's analytics helper.
     */
    public void reportAnalyticsWithName(String analyticsName, String viewKey, String... params) {
        qmAnalyticsHelper.reportAnalyticsByKey(analyticsName, viewKey, params);
    }

    /**
     * Layout resource that onCreate inflates; return 0 to skip setContentView.
     */
    abstract protected int getActivityLayout();

    /**
     * Controls whether screen is active analytics will be reported or not based on the set view key
     * <p>
     *     Base behaviour is to always report, override to include eventual conditions
     * </p>
     */
    public boolean shouldReportScreenIsActiveAnalytics() {
        return true;
    }

    /**
     * Default view key, used when no override is set or the component has no view key of its own.
     */
    protected String getAnalyticsViewKey() {
        return "details:primary";
    }

    /** obtain analytics params for use by Analytics Service */

    public String[] getAnalyticsParams() {
        // The default is a single empty-string parameter, so the analytics call always receives at
        // least one parameter.
        String[] analyticsParams = new String[1];
        analyticsParams[0] = "";

        return analyticsParams;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters the same instances that onStart registered, then resets the application
        // status that onStart initialised.
        unregisterDBUpdateReceiver(mDataUpdateEventReceiverNotifier,
                mDataUpdateEventReceiverDBSwapListener, mDataUpdateEventReceiverArchivedChecker,
                mAnalyticsEventReceiver, mDataUpdateEventRecieverXMLUpdateListener);
        unregisterBusStops(mEventNotifierReceiverBase, mInvalidStateEventReceiver);
        qmCommonActions.resetApplicationStatus(this, qmQuickEvent);
    }

    @Override
    protected void onDestroy() {
        // Observers are removed and both RxBus subscriptions disposed before the superclass
        // teardown.
        if (mObservable != null) {
            mObservable.removeAllObservers();
        }
        if (mKinesisTokenErrorDisposable != null) {
            mKinesisTokenErrorDisposable.dispose();
            mKinesisTokenExpiredDisposable.dispose();
        }
        super.onDestroy();
        QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Lifecycle).i("onDestroy()");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the launching intent's extras into the saved state, next to whatever the
        // superclass saved.
        if (getIntent().getExtras() != null) {
            outState.putAll(getIntent().getExtras());
        }
    }

    @Override
    public void setProgressBarStatus(int progress) {
        // The value is multiplied by 100 before being passed on, e.g. 25 becomes 2500.
        this.setSupportProgress(progress * 100);
    }

    protected boolean getMenuItemIsVisible(int id) {
        return true;
    }

    @Override
    public boolean isLoadingProgressBarVisible() {
        return isProgressBarIndeterminateVisible;
    }

    @Override
    public void setLoadingProgressBarVisible(final boolean value) {
        // Posts to the UI thread so callers on other threads can use it; it does nothing without
        // an action bar, and invalidating the options menu lets menu items be rebuilt for the new
        // state.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ActionBar actionBar = getSupportActionBar();
                if (actionBar == null) {
                    return;
                }
                QMActionBarFragmentActivity.this.setSupportProgressBarIndeterminateVisibility(value);
                supportInvalidateOptionsMenu();
            }
        });
    }

    @Override
    public void setSupportProgressBarIndeterminateVisibility(boolean visible) {
        ActionBar actionBar = getSupportActionBar();
        // Visibility is applied, and the flag updated, only while the action bar is showing.
        if (actionBar != null && actionBar.isShowing()) {
            super.setSupportProgressBarIndeterminateVisibility(visible);

            isProgressBarIndeterminateVisible = visible;
        }
    }


    // *******************************************************
    // Start Activity stuffs
    // *******************************************************
    protected abstract void bindFragments();

    protected abstract void bindContents();

    protected abstract void styleViews();

    /**
     * Dialog button callbacks do nothing here; subclasses override them to react to their own
     * request codes.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode, Bundle details) {

    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Bundle details) {

    }

    // *******************************************************
    // Start Observable/Observer stuffs
    // *******************************************************

    @Override
    public void registerObserver(Object observer, Handler handler) {
        // Every observer call is passed to mObservable and ignored while it is still null.
        if (mObservable != null) {
            mObservable.registerObserver(observer, handler);
        }
    }

    @Override
    public void unRegisterObserver(Object observer) {
        if (mObservable != null) {
            mObservable.unRegisterObserver(observer);
        }
    }

    @Override
    public void notifyObservers() {
        if (mObservable != null) {
            mObservable.notifyObservers();
        }
    }

    @Override
    public void notifyObservers(int what, Object returnObject) {
        if (mObservable != null) {
            mObservable.notifyObservers(what, returnObject);
        }
    }

    @Override
    public void refresh() {
        // A refresh rebinds content through the subclass's bindContents.
        this.bindContents();
    }

    /**
     * Registers the notifier receiver and the invalid-state receiver together; each is skipped
     * when null.
     */
    protected void registerBusStops(QMEventBusReceiverBase eventNotifierReceiverBase, QMEventBusReceiverBase invalidStateEventReceiver) {
        registerEventNotifierReceiver(eventNotifierReceiverBase);
        registerInvalidStateEventReceiver(invalidStateEventReceiver);
    }

    protected void unregisterBusStops(QMEventBusReceiverBase eventNotifierReceiverBase, QMEventBusReceiverBase invalidStateEventReceiver) {
        unregisterEventNotifierReceiver(eventNotifierReceiverBase);
        unregisterInvalidStateEventReceiver(invalidStateEventReceiver);
    }

    /**
     * Push registration happens only when the event has a configured push component, passing along
     * the current user's authentication token.
     */
    private void registerFCMClient(QMQuickEvent quickEvent) {
        if (quickEvent == null) {
            return;
        }

        QMPushMessagingComponent component = (QMPushMessagingComponent) qmQuickEvent.getQMComponentsByKey().get(QMPushMessagingComponent.getComponentKey());
        String token = qmQuickEvent.getQMUserManager().getUserAuthenticationToken();
        if (component != null && component.isConfigured()) {
            component.registerForPush(this, token);
        }
    }

    /**
     * Obtain AWS Kinesis temp token for put records in Analytics Service
     */
    private void requestAWSToken() {
        requestAWSToken(false);
    }

    /**
     * Obtain AWS Kinesis temp token for put records in Analytics Service
     * @param shouldLog to indicate whether to log error to QP or not
     */
    private void requestAWSToken(final boolean shouldLog) {
        // The outcome is checked in the callback. An error or an invalid token installs the
        // default connector, stamps the failure time and optionally logs. A valid token builds a
        // Kinesis connector. isTokenValid is only called when there is no error.
        String appId = mKinesisNetworkHelper.getUniqueAppIdentifier();
        mKinesisNetworkHelper.getAWSToken(appId, new QMCallback<QMACLToken>() {
            @Override
            public void done(QMACLToken aclToken, Exception error) {
                if (error != null || !aclToken.isTokenValid()) {
                    // Fallback mechanism
                    setupDefaultAnalyticsConnector();
                    mSharedPrefUtil.putLongSharedPreferences("LastFailedFetchKinesisTokenTime",
                            System.currentTimeMillis());

                    if (shouldLog) {
                        sendQPErrorLog("Failed to get AWS token", error);
                    }
                } else {
                    setupKinesisConnection(aclToken);
                }
            }
        });
    }

    private void refreshAWSToken() {
        refreshAWSToken(false);
    }

    /**
     * Refreshes with the current mACLToken; on error it falls back to a new request without
     * logging, and on success it builds a Kinesis connector from the returned token.
     */
    private void refreshAWSToken(final boolean shouldLog) {
        String appId = mKinesisNetworkHelper.getUniqueAppIdentifier();
        mKinesisNetworkHelper.refreshAWSToken(appId, mACLToken, new QMCallback<QMACLToken>() {
            @Override
            public void done(QMACLToken aclToken, Exception error) {
                if (error != null) {
                    requestAWSToken();
                    if (shouldLog) {
                        sendQPErrorLog("Failed to refresh AWS token", error);
                    }
                } else {
                    setupKinesisConnection(aclToken);
                }
            }
        });
    }

    /**
     * Replaces whatever connector the quick event holds, then writes 0 as the failure time so the
     * next onStart's shouldFetchToken sees no recent failure.
     */
    private void setupKinesisConnection(@NonNull QMACLToken aclToken) {
        final QMKinesisConnector qmKinesisConnector = new QMKinesisConnector(QMActionBarFragmentActivity.this, aclToken);
        getQMQuickEvent().setAnalyticsConnector(qmKinesisConnector);
        // Reset failed fetch time
        mSharedPrefUtil.putLongSharedPreferences("LastFailedFetchKinesisTokenTime", 0L);
    }

    /**
     * Installs the default connector only when none is set, so an existing Kinesis connector stays
     * in place.
     */
    private void setupDefaultAnalyticsConnector() {
        if (getQMQuickEvent().getAnalyticsConnector() == null) {
            getQMQuickEvent().setAnalyticsConnector(new QMQPConnector(this, qmQuickEvent));
        }
    }

    @Override
    public QMStyleSheet getStyleSheet() {
        // Styles come from the quick event currently selected in the multi-event manager; without
        // one, a freshly initialised QMStyleSheet is returned.
        QMMultiEventManager multiEventManager = this.getMultiEventManager();
        QMQuickEvent quickEvent = multiEventManager.getQuickEvent(multiEventManager.getCurrentQuickEventId());
        if (quickEvent != null){
            return quickEvent.getStyleSheet();
        } else {
            QMStyleSheet emptyStyles = new QMStyleSheet();
            emptyStyles.init();
            return emptyStyles;
        }
    }

    private void sendQPErrorLog(String errMsg, @Nullable Exception error) {
        // Logs under the AWSToken system code with error number "1", using the message passed in
        // and details formatted with LOG_STRING_FORMAT_AWS_TOKEN.
        qmQuickEvent.getRPCLogBuilder()
                .begin()
                .systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.AWSToken)
                .errorNumber("1")
                .logMessage(errMsg)
                .logDetails(String.format(LOG_STRING_FORMAT_AWS_TOKEN, qmQuickEvent.getAppId(),
                        error == null ? "unknown error" : error.getMessage()))
                .log();
    }
}
