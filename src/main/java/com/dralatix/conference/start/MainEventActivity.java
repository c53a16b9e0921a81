/*
 * Hosts the main screen of one quick event. It shows a MainEventFragment of component icons, sends
 * each icon tap either to a login screen or to the component's own activity, and builds the
 * overflow menu for about, refresh, notifications, settings and the way back to the container app.
 * Between onStart and onStop it is registered on the shared event bus to refresh badges and react
 * to data-update results. An inner DataUpdateEventListener, limited to this event's database
 * context, sets mShouldRefreshAppXML so that the next onStart reloads the event configuration. A
 * refresh started from the menu sets isManuallyRefresh, so a project change prompts the user to
 * reload right away.
 */
package com.dralatix.conference.start;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.analytics.eventReceiver.AnalyticsEventReceiver;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.logon.event.QMPostLoginMessagingRefreshEvent;
import com.dralatix.conference.logon.event.QMPostLoginQuickMeetingsRefreshEvent;
import com.dralatix.conference.messaging.event.QMMessagingNumberUnreadMessagesDidChangeEvent;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.conference.pushmessaging.view.NotificationCenterFragment;
import com.dralatix.conference.quickmeetings.event.QMQuickMeetingsDidRefreshMeetingsEvent;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.conference.start.event.OnQuickEventProjectSwappedCompleteEvent;
import com.dralatix.conference.start.event.ReloadEventByConfigUpdated;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.QMDataUpdater;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventBusReceiverBase;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverBase;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverDBSwapListener;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverXMLUpdateListener;
import com.dralatix.core.conference.update.events.OnContainerRefreshCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnQuickEventProjectModifiedEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMAboutActivity;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMNotificationProvider;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.event.QMBadgeHolderChangedEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.QMWebViewOptions;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Map;

/**
 * Implements MainIconOnClickListener so the fragment gets a click listener from this activity for
 * each component icon.
 */
public class MainEventActivity extends QMToolbarFragmentActivity implements MainEventFragment.MainIconOnClickListener {

    /**
     * Request code shared by performLogin and onActivityResult; results under any other code are
     * ignored here.
     */
    public static final int INTENT_INITIAL_LOGIN_REQUEST_CODE = 10914;
    private static final int MENU_LOGOUT = 48;
    /**
     * Id passed to showDialog for the logout confirmation that onCreateDialog builds.
     */
    private final static int DIALOG_LOGOUT = 347;
    /**
     * Set by DataUpdateEventListener when this event's project is modified; onStart consumes it by
     * reloading the quick event and then clears it.
     */
    private boolean mShouldRefreshAppXML = false;
    QMMultiEventManager mMultiEventManager;

    private MainEventFragment mMainFragment;
    /**
     * True from a menu refresh until the user answers the reload prompt, and it decides whether a
     * project modification prompts at once or waits for the next onStart. It is set even when the
     * device is offline.
     */
    private boolean isManuallyRefresh = false;
    /**
     * Built in initListeners from this event's app id and selected locale. It is registered and
     * unregistered together with the base receivers and stays null until initListeners runs, which
     * the null checks below allow for.
     */
    protected DataUpdateEventListener mDataUpdateEventListener;
    /**
     * Guards the single startup update check per activity instance in onStart.
     */
    private boolean hasCheckedStatusAfterStartup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMultiEventManager = appComponent.getMultiEventManager();
        styleSheet = getStyleSheet();

        // setupActivity hides the action bar; bindContents then points mMainFragment at the
        // MainEventFragment currently in the content area.
        setupActivity();
        bindContents();

        Intent intent = getIntent();
        String currentComponentShowing = intent
                .getStringExtra("mainEventCurrentComponentShowingName");
        // When launched with the name of a component that was showing, reopen that component by
        // looking it up by name; an unknown name yields null, which launchComponent only logs.
        if (!TextUtils.isEmpty(currentComponentShowing)) {
            Map<String, QMComponent> qmComponentByName = qmQuickEvent
                    .getQMComponentsByName();
            QMComponent cachedQMComponent = qmComponentByName
                    .get(currentComponentShowing);
            launchComponent(cachedQMComponent);
        }

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setShowHideAnimationEnabled(true);
        }
        ActivityUtility.checkAndLaunchRedirectIntent(this, getIntent().getExtras());
    }

    @Override
    protected void bindFragments() {
        // The fragment receives the same launch extras as the activity.
        mMainFragment = new MainEventFragment();
        mMainFragment.setArguments(getIntent().getExtras());
        setFragmentContent(mMainFragment);
    }


    /**
     * Installs the given toolbar as the support action bar, so the options menu built below
     * appears in it.
     */
    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }


    @Override
    protected void onStart() {
        super.onStart();

        // A locale change made elsewhere is flagged in shared preferences; clearing the flag as it
        // is read means views reload only once per change.
        boolean isApplicationChangedLocale = mSharedPrefUtil
                .getBooleanSharedPreferences(
                        "applicationHasChangedLocale",
                        false);
        boolean reLoadViews = false;
        if (isApplicationChangedLocale) {
            mSharedPrefUtil.putBooleanSharedPreferences(
                    "applicationHasChangedLocale", false);
            reLoadViews = true;
        }
        isApplicationChangedLocale = mSharedPrefUtil
                .getBooleanSharedPreferences(
                        "applicationHasChangedLocale",
                        false);

        // Reloads the quick event configuration after a project modification, rebuilding the quick
        // event and component from the launch extras.
        if (mShouldRefreshAppXML
                || isApplicationChangedLocale) {
            QMMultiEventManager qmMultiEventManager = getMultiEventManager();
            qmMultiEventManager.loadQuickEvent(this,
                    qmQuickEvent.getQMContext());

            Bundle intentExtras = getIntent().getExtras();

            QMQuickEvent newQuickEvent = qmCommonActions.initQMQuickEvent(
                    this, intentExtras, qmMultiEventManager);
            QMComponent newComponent = qmCommonActions.initQMComponent(
                    intentExtras, qmMultiEventManager);
            // look to see if new quickevent & component have been loaded
            if (newQuickEvent != null && newComponent != null) {
                // reset the current QMQuickEvent data to load new project
                qmQuickEvent.tearDown();
                qmQuickEvent = newQuickEvent;
                qmComponent = newComponent;
                QMEventBus.getInstance().post(
                        new OnQuickEventProjectSwappedCompleteEvent(
                                qmQuickEvent.getAppId()));
            }
            // Flags are cleared whether or not a swap happened. If either new object is null, the
            // current event and component stay in use and the reload is not retried on the next
            // start.
            mSharedPrefUtil.putBooleanSharedPreferences(
                    "applicationHasChangedLocale", false);
            mShouldRefreshAppXML = false;
            reLoadViews = true;
        }
        // The fragment rebuilds from the current configuration after a locale change or a reload.
        if (reLoadViews) {
            mMainFragment.onConfigUpdate();
        }
        // Runs the update check only on the first start, not on each return from another screen.
        if (!hasCheckedStatusAfterStartup) {
            qmQuickEvent.getDataUpdateManager().triggerUpdate();
            hasCheckedStatusAfterStartup = true;
        }
        // Subscribed only while started, so this activity's @Subscribe methods receive no events
        // after onStop.
        QMEventBus.getInstance().register(this);

        // Badges are refreshed on each start because changes made while stopped were not
        // delivered.
        updateAllBadges();
    }

    @Override
    public void onStop(){
        super.onStop();
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The listener acts only on events whose context equals this one, built from the app id
        // and the currently selected locale.
        QMDBContext mEventDbContext = new QMDBContext(qmQuickEvent.getAppId(), qmQuickEvent.getQMEventLocaleManager().getSelectedLocale());
        mDataUpdateEventListener = new DataUpdateEventListener(mEventDbContext);
    }

    @Override
    protected void registerDBUpdateReceiver(
            QMQuickEvent quickEvent,
            QMContext quickEventContext,
            Localer localer,
            DataUpdateEventReceiverBase componentEventBusMainReceiver,
            DataUpdateEventReceiverBase componentEventBusDetailReceiver,
            AnalyticsEventReceiver eventBusAnalyticsEventReceiver,
            DataUpdateEventReceiverDBSwapListener eventBusDBSwapEventListener,
            DataUpdateEventReceiverXMLUpdateListener xmlUpdateListener) {

        super.registerDBUpdateReceiver(
                quickEvent,
                quickEventContext,
                localer,
                componentEventBusMainReceiver,
                componentEventBusDetailReceiver,
                eventBusAnalyticsEventReceiver,
                eventBusDBSwapEventListener,
                xmlUpdateListener);
        // Null-checked because the listener exists only after initListeners; it is registered
        // after the base receivers.
        if (mDataUpdateEventListener != null) {
            mDataUpdateEventListener.registerToListenForEvents();
        }
    }

    @Override
    protected void unregisterDBUpdateReceiver(DataUpdateEventReceiverBase componentEventBusMainReceiver,
                                              DataUpdateEventReceiverDBSwapListener eventBusDBSwapEventListener,
                                              DataUpdateEventReceiverBase componentEventBusDetailReceiver,
                                              AnalyticsEventReceiver eventBusAnalyticsEventReceiver,
                                              DataUpdateEventReceiverXMLUpdateListener xmlUpdateListener) {

        super.unregisterDBUpdateReceiver(componentEventBusMainReceiver,
                eventBusDBSwapEventListener,
                componentEventBusDetailReceiver,
                eventBusAnalyticsEventReceiver,
                xmlUpdateListener);
        if (mDataUpdateEventListener != null) {
            mDataUpdateEventListener.unregisterToListenForEvents();
        }
    }

    @Subscribe
    public void onUpdateNotFound(OnDataUpdateNotFoundEvent dataNotFound) {
        // runOnUiThread keeps the fragment update on the main thread whatever thread posts the
        // event; a finished check with no update still refreshes the fragment.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMainFragment.onDataUpdate();
            }
        });
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.main;
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();

        hideActionBar();
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "listing:primary";
    }

    @Override
    protected void styleViews() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu_overflow, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Titles are localized and items pruned on every prepare, so changes in locale or
        // container state show the next time the menu opens.
        prepareMainMenu(this, menu);
        tintOverflowIcon();
        return true;
    }

    protected void prepareMainMenu(Context ctx, Menu menu) {
        MenuItem infoItem = menu.findItem(R.id.main_about);
        MenuItem refreshItem = menu.findItem(R.id.main_update);
        MenuItem containerHomeItem = menu.findItem(R.id.snap_home);
        MenuItem settingsItem = menu.findItem(R.id.settings);

        Localer localer = getQMQuickEvent().getLocaler();

        if (infoItem != null)
            infoItem.setTitle(localer.getString(L.LABEL_ABOUT));

        MenuItem notificationItem = menu.findItem(R.id.notification);
        if (notificationItem != null) {
            notificationItem.setTitle(localer.getString(L.LABEL_NOTIFICATIONS));
        }
        if (refreshItem != null)
            refreshItem.setTitle(localer.getString(L.LABEL_REFRESH));

        // The home item is removed unless the container app is enabled; it leads back to the
        // container through goToMasterApp.
        if (containerHomeItem != null && mMultiEventManager.getContainerQuickEvent().isContainerEnabled())
            containerHomeItem.setTitle(localer.getString(L.LABEL_HOME));
        else
            menu.removeItem(R.id.snap_home);

        // The settings item stays only when a settings component exists and its isConfigured()
        // returns false; in every other case it is removed.
        QMSettingsComponent settingsComponent = (QMSettingsComponent) getQMComponentByKey(QMSettingsComponent.getComponentKey());
        boolean isSettingsConfigured = (settingsComponent != null && settingsComponent.isConfigured());
        if (settingsItem != null && settingsComponent != null && !isSettingsConfigured)
            settingsItem.setTitle(localer.getString(L.LABEL_SETTINGS));
        else
            menu.removeItem(R.id.settings);
    }

    /**
     * The overflow button exists only after layout. A one-shot global layout listener finds it by
     * its content description and tints the parent ActionMenuView's overflow icon with the
     * navigation text color.
     */
    private void tintOverflowIcon() {
        final String overflowDesc = getString(com.drabevan.sdkui.R.string.abc_action_menu_overflow_description);
        final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        final ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        final ArrayList<View> outViews = new ArrayList<>();
                        decorView.findViewsWithText(outViews, overflowDesc,
                                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                        // If the button is not found yet, the listener stays registered and tries
                        // again on the next layout pass.
                        if (outViews.isEmpty()) {
                            return;
                        }
                        View overflow = outViews.get(0);
                        if (overflow != null) {
                            BitmapDrawableUtility.styleDrawable(
                                    ((ActionMenuView) overflow.getParent()).getOverflowIcon(),
                                    getStyleSheet().getNavigationTextColor());
                        }
                        // Check SDK version to decide to use new or old
                        // method of removing our temporary onGlobalLayout
                        // listener.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            viewTreeObserver.removeOnGlobalLayoutListener(this);
                        } else {
                            viewTreeObserver.removeGlobalOnLayoutListener(this);
                        }

                    }
                });
    }

    /**
     * Returns true for each id handled here; false lets onOptionsItemSelected defer to the base
     * class. MENU_LOGOUT opens the dialog built in onCreateDialog.
     */
    protected boolean onMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_LOGOUT:
                showDialog(DIALOG_LOGOUT);
                return true;
            case R.id.settings:
                showSettings();
                return true;
            case R.id.main_about:
                showInfo();
                return true;
            case R.id.main_update:
                performUpdate();
                return true;
            case R.id.snap_home:
                goToMasterApp();
                return true;
            case R.id.notification:
                showNotificationCenter();
                return true;
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = onMenuItemSelected(item);
        if (!result) {
            return super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Leaves this event for the container app. The pending update for the selected locale is
     * cancelled and the event reset before AppStartupFlowActivity restarts at the container
     * startup step. CLEAR_TOP together with finish keeps this screen off the back stack.
     */
    private void goToMasterApp() {
        Intent intent = new Intent(this, AppStartupFlowActivity.class);
        Bundle bundle = new Bundle();
        qmQuickEvent.getDataUpdateManager().cancelUpdate(qmQuickEvent.getQMEventLocaleManager().getSelectedLocale());
        qmQuickEvent.reset();
        bundle.putString(QMBundleKeys.STARTUP_SEQUENCE_STEP_NAME, AppStartupEvents.QuickEventContainerStartup.name());
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }

    private void performUpdate() {
        // The flag is set before the connectivity check, so an offline attempt still leaves it
        // true, and a later project modification will prompt.
        isManuallyRefresh = true;
        if (!ActivityUtility.isOnline(this)) {
            ActivityUtility.showMissingInternetToast(this);
        } else {
            String selectedLocale = qmQuickEvent.getQMEventLocaleManager().getSelectedLocale();
            // Triggers an update for the selected locale, then sends the post-update events.
            qmQuickEvent.getDataUpdateManager().triggerUpdate(selectedLocale, false);
            QMDataUpdater.sendUpdatePostEvents(this);
        }
    }

    /**
     * Passes fresh messaging and quick-meetings events to updateBadge, then refreshes this event's
     * badge in the container app, all from the UI thread.
     */
    public void updateAllBadges(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateBadge(new QMMessagingNumberUnreadMessagesDidChangeEvent());
                updateBadge(new QMQuickMeetingsDidRefreshMeetingsEvent());
                QMContainerQuickEvent containerQuickEvent = getMultiEventManager().
                        getContainerQuickEvent();
                containerQuickEvent.getNotificationProvider().updateContainerBadgeValueForQuickEvent(getQMQuickEvent());
            }
        });
    }

    /**
     * @EventSubscription
     *
     * @param event
     *            is QMBadgeHolderChangedEvent, the component will be received
     *            as the updated component
     */
    @Subscribe
    public void updateBadge(QMBadgeHolderChangedEvent event) {
        // The component is looked up by the event's key. Nothing changes unless the component
        // exists, is available and implements QMNotificationProvider with a badge accessor, and
        // the user is logged in, so a logged-out user leaves badges as they were. The text is read
        // here and applied on the UI thread: empty text hides the badge, and any other text, for
        // example "3", is set and shown.
        QMComponent updatedComponent = getQMQuickEvent().getQMComponentsByKey().get(event.getComponentKey());
        boolean isUserLoggedIn = qmQuickEvent.getQMUserManager().getUserLoggedIn();
        if (updatedComponent != null
                && updatedComponent.isAvailable()
                && isUserLoggedIn && updatedComponent instanceof QMNotificationProvider) {
            final QMNotificationProvider notificationProvider = (QMNotificationProvider) updatedComponent;
            final String updateNumber = notificationProvider.getNotificationText();
            if (notificationProvider.getBadgeAccessor() == null)
                return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtility.isEmpty(updateNumber)) {
                        notificationProvider.getBadgeAccessor().hideBadge();
                    } else {
                        notificationProvider.getBadgeAccessor().setBadgeText(updateNumber);
                        notificationProvider.getBadgeAccessor().showBadge();
                    }
                }
            });
        }

    }

    /**
     * @EventSubscription
     *
     * @param event
     *            is QMPostLoginQuickMeetingsRefreshEvent
     */
    @Subscribe
    public void updateQuickMeetingsBadge(QMPostLoginQuickMeetingsRefreshEvent event) {
        // Reuses updateBadge with a meetings event so the quick meetings badge follows a
        // post-login refresh.
        QMQuickMeetingsDidRefreshMeetingsEvent meetingsRefreshedEvent = new QMQuickMeetingsDidRefreshMeetingsEvent();
        updateBadge(meetingsRefreshedEvent);
    }

    /**
     * @EventSubscription
     *
     * @param event
     *            is QMPostLoginMessagingRefreshEvent
     */
    @Subscribe
    public void updateMessagingBadge(QMPostLoginMessagingRefreshEvent event) {
        // Reuses updateBadge with an unread-messages event so the messaging badge follows a
        // post-login refresh.
        QMMessagingNumberUnreadMessagesDidChangeEvent messagesDidChangeEvent = new QMMessagingNumberUnreadMessagesDidChangeEvent();
        updateBadge(messagesDidChangeEvent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful return from the login screen opened by performLogin. When the
        // result carries loginComponentIdToLoginFor, that id selects the component to open; an
        // unknown id gives null, which launchComponent logs.
        if (requestCode == INTENT_INITIAL_LOGIN_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    if (extras.containsKey("loginComponentIdToLoginFor")) {
                        String compId = extras.getString("loginComponentIdToLoginFor");
                        Map<String, QMComponent> qmComponentById = getQMQuickEvent().getQMComponentsById();
                        QMComponent comp = qmComponentById.get(compId);
                        launchComponent(comp);
                    }
                }
            }
        }
    }

    /**
     * Opens a component's main view. A component that refuses access shows only its no-access
     * dialog, if it supplies one. A component without an intent produces a toast naming it.
     */
    private void launchComponent(QMComponent comp) {
        if (comp == null) {
            QL.with(qmContext, this).d("Component to be launched is null");
            return;
        }
        if (!comp.isAllowedAccess()) {
            DialogFragment fragment = comp.getNoAccessDialogFragment(this);
            if (fragment != null) {
                fragment.show(getSupportFragmentManager(), QMAlertDialogFragment.TAG);
            }
            return;
        }
        Intent compIntent = comp.getMainViewIntent(this);
        if (compIntent != null) {
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_left);
            compIntent.putExtra("activityFragmentAnimation", true);
            compIntent.putExtra("activityBackgroundMain", true);
            compIntent.putExtra("fragmentIgnoreBackground", true);
            startActivity(compIntent);
        } else {
            String componentName = comp.getName();
            String message = "class for " + componentName + " not found";
            ActivityUtility.showShortToastMessage(this, message);
        }
    }

    private String getTemplateVersion() {
        try {
            String version = getString(R.string.TemplateVersion);
            String revision = getString(R.string.revision);
            String buildNumber = getString(R.string.buildNumber);

            // Joins the build number, revision and template version. For example, "120", "a1" and
            // "3.2" give "120_a1 (3.2)". If any of them can't be read, the error is logged and an
            // empty string is returned.
            version = buildNumber.concat("_").concat(revision).concat(" (").concat(version).concat(")");

            return version;
        } catch (Exception e) {
            QL.with(qmContext, this).e(e.getMessage(), e);
            return "";
        }
    }

    private void showInfo() {
        // The about HTML comes from the literal store, with the component's infoHtml field as
        // fallback. A version paragraph is always appended, so the page shows the version even
        // when no HTML is configured.
        String infoUrl = getQMQuickEvent().getLiteralDAO()
                .getLiteralStringByKey("infoHtml");
        if (TextUtils.isEmpty(infoUrl)) {
            infoUrl = qmComponent.getField("infoHtml");
        }

        if (infoUrl == null) {
            infoUrl = "";
        }

        String version = getTemplateVersion();
        String content = infoUrl.concat("<p>Version: ").concat(version)
                .concat("</p>");

        if (!TextUtils.isEmpty(content)) {
            Bundle extras = new QMWebViewOptions().enableZooming(false)
                    .enableJavaScript(false)
                    .titleActivity(localer.getString(L.LABEL_ABOUT))
                    .content(content).build();
            // The web view options are added after the component bundle, so keys with the same
            // name take the option values.
            extras.putInt("activity_backgroundColor", Color.WHITE);
            Intent intent = new Intent(this, QMAboutActivity.class);
            intent.putExtras(qmComponent.prepareBundle(this));
            intent.putExtras(extras);
            startActivity(intent);
        }
    }

    private void showNotificationCenter() {
        // Looks up the push messaging component by key and shows its notification center as a
        // dialog tagged with the fragment class name.
        QMPushMessagingComponent pushComponent = (QMPushMessagingComponent) getQMComponentByKey(QMPushMessagingComponent.getComponentKey());
        DialogFragment df = pushComponent.getNotificationCenterFragment();
        df.show(getSupportFragmentManager(), NotificationCenterFragment.class.getSimpleName());
    }

    private void showSettings() {
        // Looked up straight from the key map; the menu offers this item only when that component
        // exists.
        QMSettingsComponent qmSettingsComponent = (QMSettingsComponent) qmQuickEvent.getQMComponentsByKey().get(QMSettingsComponent.getComponentKey());
        startActivity(qmSettingsComponent.getMainViewIntent(this));
    }

    private void requestCancelToDataUpdateService() {
        // Cancels a pending data update for the selected locale, the same call goToMasterApp makes
        // before resetting.
        qmQuickEvent.getDataUpdateManager().cancelUpdate(qmQuickEvent.getQMEventLocaleManager().getSelectedLocale());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press is acted on, and repeats are ignored. A fragment on
        // the back stack is popped first. Otherwise back returns to the container app when it is
        // enabled, or sends the task to the background instead of finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            if (popFragment())
                return true;

            if (mMultiEventManager.getContainerQuickEvent().isContainerEnabled()) {
                goToMasterApp();
            } else {
                moveTaskToBack(true);
            }
            return true;

        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            ActivityUtility.showDebugMessage(this, "Search clicked");
            launchSearchView();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key is consumed on key down so that onKeyUp alone opens the options menu.
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            openOptionsMenu();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Stores the tapped component's id in the login intent so that onActivityResult can open it
     * after a successful login.
     */
    private void performLogin(QMComponent tabComponent) {
        Bundle bundle = new Bundle();

        Intent intent = qmQuickEvent.getQMUserManager().getLogOnView();
        bundle.putString("loginComponentIdToLoginFor", tabComponent.getComponentId());
        intent.putExtras(bundle);
        startActivityForResult(intent, INTENT_INITIAL_LOGIN_REQUEST_CODE);
    }

    @Override
    public View.OnClickListener getMainIconClickListener(final QMComponent comp) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Login is asked for only when the component requires it and the user is
                    // logged out, and never for the settings component, so settings stay
                    // reachable. Exceptions while opening are logged instead of escaping the
                    // click; a null message is logged as NullPointerException.
                    if (comp.isLoginRequired()
                            && !qmQuickEvent.getQMUserManager().getUserLoggedIn()
                            && !(comp instanceof QMSettingsComponent)) {
                        performLogin(comp);
                    } else {
                        launchComponent(comp);
                    }

                } catch (NullPointerException e) {
                    e.printStackTrace();
                    String message = (e.getMessage() == null) ? "NullPointerException" : e.getMessage();
                    QL.with(qmContext, this).d(message);
                } catch (Exception e) {
                    e.printStackTrace();

                    String message = (e.getMessage() == null) ? "NullPointerException" : e.getMessage();
                    QL.with(qmContext, this).d(message);
                }
            }

        };
    }

    /**
     * Receives data-update bus events for one database context; the handlers that compare contexts
     * ignore events for other events or locales.
     */
    class DataUpdateEventListener extends DataUpdateEventBusReceiverBase {
        public DataUpdateEventListener(QMDBContext dataContext) {
            super(dataContext);
        }

        @Override
        @Subscribe
        public void onEventProjectModified(OnQuickEventProjectModifiedEvent event) {
            super.onEventProjectModified(event);
            // Marks the configuration as stale for the next onStart and, when the refresh came
            // from the menu, asks the user right away.
            if (getDBContext().equals(event.qmContext)) {
                mShouldRefreshAppXML = true;
                if (isManuallyRefresh) {
                    reloadCurrentQuickEvent();
                }
            }
        }

        @Subscribe
        @Override
        public void onDataUpdateCompleteEvent(OnDataUpdateCompleteEvent event) {
            super.onDataUpdateCompleteEvent(event);
            // Completion for this context is forwarded to the fragment through runOnUiThread.
            if (getDBContext().equals(event.qmContext)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMainFragment.onDataUpdate();
                    }
                });
            }
        }

        @Override
        @Subscribe
        public void onContainerRefreshCompleteEvent(OnContainerRefreshCompleteEvent event) {
            // Runs for any container refresh without comparing contexts, and rebuilds the
            // sub-session temp tables when the event has an events component.
            QMEventsComponent eventComponent = qmQuickEvent.getQuickEventComponent().getEventsComponent();
            if (eventComponent != null) {
                eventComponent.getEventDAO().createOrUpdateSubSessionTempTables();
            }
        }

        private void reloadCurrentQuickEvent() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The dialog can't be cancelled, so the user must choose. Yes clears the flag,
                    // finishes this screen and posts ReloadEventByConfigUpdated with the app id.
                    // No only clears the flag and leaves mShouldRefreshAppXML set for the next
                    // onStart.
                    ActivityUtility.getAlertDialogBuilder(MainEventActivity.this)
                            .setCancelable(false)
                            .setMessage(localer.getString(L.ALERT_UPDATE_EVENT_MESSAGE))
                            .setPositiveButton(localer.getString(L.ALERT_YES), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    isManuallyRefresh = false;
                                    finish();
                                    QMEventBus.getInstance().post(new ReloadEventByConfigUpdated(qmQuickEvent.getAppId(), null));
                                }
                            })
                            .setNegativeButton(localer.getString(L.ALERT_NO), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    isManuallyRefresh = false;
                            }
                        })
                            .show();
                }
            });
        }
    }

    @Override
    protected void bindContents() {
        // Reassigns mMainFragment to the MainEventFragment currently hosted in the content area.
        mMainFragment = getCurrentFragmentContent(MainEventFragment.class);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_LOGOUT:
                // The managed-dialog API builds this once per id. Confirming logs out and then
                // leaves for the container app through goToMasterApp; cancel does nothing.
                return new AlertDialog.Builder(this)
                        .setTitle(localer.getString(L.BUTTON_LOGOUT))
                        .setMessage(R.string.settingsLogoutMessage)
                        .setPositiveButton(localer.getString(L.BUTTON_LOGOUT), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                qmQuickEvent.getQMUserManager().logOut();

                                goToMasterApp();
                            }
                        })
                        .setNegativeButton(localer.getString(L.BUTTON_CANCEL), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .create();
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onDestroy() {
        // Analytics sessions are sent for both the container and the current event before
        // super.onDestroy; either one may be null and is then skipped.
        QMQuickEvent containerQuickEvent = getMultiEventManager().getContainerQuickEvent();
        if(containerQuickEvent != null){
            containerQuickEvent.getQMAnalyticsHelper().sendAnalyticsSession();
        }

        QMQuickEvent quickEvent = getMultiEventManager().getCurrentQuickEvent();
        if(quickEvent != null){
            quickEvent.getQMAnalyticsHelper().sendAnalyticsSession();
        }

        super.onDestroy();
    }

}
