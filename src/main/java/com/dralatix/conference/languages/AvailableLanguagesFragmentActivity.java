/*
 * Lets the user choose a content language and blocks the screen while that locale's data
 * downloads. A pick from the list fragment stores the locale code in mLocaleBeingDownloaded and
 * shows a UiBlockerFragment. Data-update events from QMEventBus are matched against a QMDBContext
 * built from the app id and that code, so only the chosen locale's progress, completion, no-update
 * or failure is handled. Completion and no-update both commit the candidate locale, rebuild the
 * subsession tables and finish with RESULT_OK, while failure removes the blocker and shows an
 * error dialog. A back press during the download cancels it instead of leaving the screen.
 */
package com.dralatix.conference.languages;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drabevan.sdkui.R;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.core.conference.update.DataUpdateCheckUpdateType;
import com.dralatix.core.conference.update.eventReceiver.QMEventBusReceiverBase;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.localization.L;
import com.dralatix.ui.UiBlockerFragment;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class AvailableLanguagesFragmentActivity extends QMToolbarFragmentActivity implements AvailableLanguagesListFragment.OnLocaleSelectedListener, AlertDialogFragmentListener {
    /**
     * Request code passed to the failure dialog.
     */
    static final int DIALOG_LANGUAGE_CHANGE_ERROR = 10;
    protected UiBlockerFragment mBlockerFragment;
    QMDatabaseManager mDatabaseManager;
    /**
     * Locale code whose download is in progress. It is the key both for matching bus events and
     * for cancelling the update.
     */
    private String mLocaleBeingDownloaded;
    /**
     * Set when the blocker had to be removed while it was not visible, for example while the
     * activity was stopped. onStart then performs the back action that was deferred.
     */
    private boolean isCallBackInterrupted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDatabaseManager = appComponent.getDBManager();
        setupActivity();
        styleViews();
        bindContents();
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindFragments() {
        AvailableLanguagesListFragment fragment = new AvailableLanguagesListFragment();
        fragment.setArguments(getIntent().getExtras());
        setFragmentContent(fragment, "language");
    }

    @Override
    protected int getActivityLayout() {
       return com.dralatix.conference13.R.layout.fragment_activity_basic;
    }

    @Override
    protected void bindContents() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared only after onBackPressed has run, so a deferred back action happens
        // once, the next time the activity starts.
        if (isCallBackInterrupted) {
            onBackPressed();
            isCallBackInterrupted = false;
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        setTitle(this.qmComponent);
    }

    @Override
    public void onLocaleListLoaded(String key, ArrayList<QMLocale> locales) {

    }

    @Override
    public void onLocaleSelected(String key, QMLocale locale) {
        // The code is stored before the blocker is shown, so progress events that arrive for this
        // locale already match getCurrentDownloadingQPDBContext.
        mLocaleBeingDownloaded = locale.getLocale();
        // The blocker covers R.id.content with a localized "setting language" message and later
        // receives progress updates.
        mBlockerFragment = UiBlockerFragment.block(getSupportFragmentManager(), R.id.content, false, localer.getContainerString(L.ALERT_SETTING_LANGUAGE, getString(com.dralatix.conference13.R.string.ALERT_SETTING_LANGUAGE)));
        // Records in shared preferences that the application's locale has been changed.
        mSharedPrefUtil.putBooleanSharedPreferences("applicationHasChangedLocale", true);
        supportInvalidateOptionsMenu();
    }

    protected void popFragments() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment uiBlockerFragment = fm.findFragmentByTag(UiBlockerFragment.TAG);

        // A visible blocker is popped right away, including its own back-stack entry. If the
        // blocker exists but is not visible, popping is deferred through isCallBackInterrupted.
        if (uiBlockerFragment != null && uiBlockerFragment.isVisible()) {
            fm.popBackStack(UiBlockerFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (uiBlockerFragment != null) {
            isCallBackInterrupted = true;
        }
    }


    protected QMDBContext getCurrentDownloadingQPDBContext() {
        // A new context is built on every call, so a match depends on equals between contexts with
        // the same app id and locale. While mLocaleBeingDownloaded is null, events are compared
        // against a context with a null locale.
        return new QMDBContext(qmQuickEvent.getAppId(), mLocaleBeingDownloaded);
    }

    private void resetLocaleBeingDownloaded() {
        mLocaleBeingDownloaded = null;
    }

    @Subscribe
    public void onDataUpdateProgress(final OnDataUpdateProgressUpdateEvent event) {
        if (getCurrentDownloadingQPDBContext().equals(event.qmContext)) {
            // runOnUiThread ensures the blocker is touched only on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mBlockerFragment != null) {
                        final int progress = event.progress;
                        mBlockerFragment.updateProgress(progress);
                    }
                }
            });
        }
    }

    @Subscribe
    public void onDataUpdateComplete(final OnDataUpdateCompleteEvent event) {

        final QMDBContext qmDBContext = getCurrentDownloadingQPDBContext();
        if (qmDBContext.equals(event.qmContext)) {
            // Only a full update swaps in the downloaded database. This runs on the event's
            // thread, before the UI work is posted.
            if (DataUpdateCheckUpdateType.full.equals(event.updateType)) {
                mDatabaseManager.swapDatabaseIfTimestampAvailable(qmDBContext);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popFragments();
                    QMLocaleManager localeManager = getQMQuickEvent().getQMEventLocaleManager();
                    // The candidate locale becomes the selected one only after its data is in
                    // place.
                    localeManager.setSelectedLocale(localeManager.getCandidateLocale());
                    QMEventsComponent eventsComponent = getQMQuickEvent().getQuickEventComponent().getEventsComponent();

                    if (eventsComponent != null) {
                        //now that the data is updated we must refresh the changes to the subsession tables.
                        eventsComponent.getEventDAO().createOrUpdateSubSessionTempTables();
                    }
                    setResult(RESULT_OK);
                    supportInvalidateOptionsMenu();
                    // Finishing with RESULT_OK tells the caller that the language change went
                    // through.
                    finish();
                }
            });
        }
    }

    @Subscribe
    public void onDataUpdateNoUpdate(OnDataUpdateNotFoundEvent event) {
        // No update was found, but the switch still succeeds: the flow is the same as on
        // completion, without the database swap.
        if (getCurrentDownloadingQPDBContext().equals(event.qmContext)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popFragments();
                    QMLocaleManager localeManager = getQMQuickEvent().getQMEventLocaleManager();
                    localeManager.setSelectedLocale(localeManager.getCandidateLocale());
                    QMEventsComponent eventsComponent = getQMQuickEvent().getQuickEventComponent().getEventsComponent();

                    if (eventsComponent != null) {
                        //refresh the subsession tables for the newly selected locale.
                        eventsComponent.getEventDAO().createOrUpdateSubSessionTempTables();
                    }
                    setResult(RESULT_OK);
                    supportInvalidateOptionsMenu();
                    finish();
                }
            });
        }
    }

    @Subscribe
    public void onDataUpdateFailed(OnDataUpdateFailedEvent event) {
        if (getCurrentDownloadingQPDBContext().equals(event.qmContext)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On failure the selected locale is left unchanged, and the screen stays open
                    // after refresh.
                    popFragments();
                    refresh();
                    // Pending transactions are committed first, so the tag lookup sees any dialog
                    // already shown and no second error dialog is stacked.
                    getSupportFragmentManager().executePendingTransactions();
                    if (getSupportFragmentManager().findFragmentByTag(QMAlertDialogFragment.TAG) == null) {
                        QMAlertDialogFragment dialog = QMAlertDialogFragment.newInstance(DIALOG_LANGUAGE_CHANGE_ERROR, null, null,
                                localer.getString(L.ALERT_LANGUAGE_SELECT_ERROR),
                                localer.getString(L.BUTTON_OK),
                                null);
                        dialog.show(getSupportFragmentManager(), QMAlertDialogFragment.TAG);
                    }
                    supportInvalidateOptionsMenu();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, not repeats from a held key. It is consumed here,
        // and every other key returns false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            requestReturnToPreviousState();
            return true;
        }
        return false;
    }

    @Override
    public void requestReturnToPreviousState() {
        // While the blocker is visible, back cancels the locale's data update and removes the
        // overlay, keeping the user on this screen. Otherwise the default return applies.
        if (isLanguageChangeActive()) {
            if (!TextUtils.isEmpty(mLocaleBeingDownloaded)) {
                qmQuickEvent.getDataUpdateManager().cancelUpdate(mLocaleBeingDownloaded);
            }
            UiBlockerFragment.unblock(getSupportFragmentManager());
        } else {
            super.requestReturnToPreviousState();
        }
    }

    private boolean isLanguageChangeActive() {
        Fragment blockingFragment = getSupportFragmentManager().findFragmentByTag(UiBlockerFragment.TAG);
        if (blockingFragment == null) {
            return false;
        }
        // A blocker that exists but is hidden does not count as an active change.
        return blockingFragment.isVisible();
    }

    @Override
    protected void registerBusStops(QMEventBusReceiverBase receiver, QMEventBusReceiverBase qmEventsComponentCallback) {
        super.registerBusStops(receiver, qmEventsComponentCallback);
        // Registering this activity lets the @Subscribe methods above receive data-update events.
        // unregisterBusStops removes it again.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops(QMEventBusReceiverBase receiver, QMEventBusReceiverBase qmEventsComponentCallback) {
        super.unregisterBusStops(receiver, qmEventsComponentCallback);
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Bundle extras) {
        // The task is moved to the background for any request code. The only dialog shown here is
        // the failure dialog.
        moveTaskToBack(true);
    }
}
