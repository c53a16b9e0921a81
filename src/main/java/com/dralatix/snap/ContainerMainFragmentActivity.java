/*
 * Hosts the container home screen, where users list, search for, download and open individual
 * quick events. A bottom bar of four tabs swaps fragments in the event_fragment container. On a
 * fresh start it shows My Events or Search depending on whether the signed-in attendee has stored
 * events, applies or asks for a container language once, and follows any redirect intent that
 * carries a uuid. Download broadcasts arrive through the onDownload* callbacks, which forward
 * progress to My Events and count in-flight downloads to decide on auto-opening. Language switches
 * register an event-bus receiver keyed by app id and locale and block the UI until that update
 * ends. Opening an event loads it on a background task, checks its locale, and finishes this
 * activity with a result bundle.
 */
package com.dralatix.snap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.analytics.eventReceiver.AnalyticsEventReceiver;
import com.dralatix.conference.languages.AvailableLanguagesListFragment;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.conference.pushmessaging.adapter.PushMessageAdapter;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventBusReceiverBase;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverBase;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverDBSwapListener;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverXMLUpdateListener;
import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.dralatix.core.dagger.subcomponents.QuickEventComponent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.ContainerSettingsDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAOImpl;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.upgrade.AppUpgradeInfo;
import com.dralatix.core.upgrade.AppUpgradeStatus;
import com.dralatix.core.upgrade.AppUpgradeType;
import com.dralatix.developer.QMDeveloperSettingsFragmentActivity;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.button.QMButtonNavigationHelper;
import com.dralatix.qmactivity.detailwidget.widget.button.QMNavigationButtonWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentResult;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMLocaleManagerCore;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.quickstart.service.ContainerQuickEventDownloaderHelper;
import com.dralatix.quickstart.service.OnDownloadReceiver;
import com.dralatix.quickstart.service.SnapDownloadReceiverHelper;
import com.dralatix.ui.UiBlockerFragment;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMPersistenceSharedPreferenceManager;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.json.JSONArray;

/**
 * Implements listeners for its own fragments, SnapFactory info lookups, the language list,
 * download broadcasts, dialogs and push message taps, so most methods below are entry points
 * called from outside rather than helpers.
 */
public class ContainerMainFragmentActivity extends QMToolbarFragmentActivity
		implements ContainerMyQuickEventsFragment.QuickEventActionListener,
		ContainerSearchEventsFragment.SnapEventDownloadListener,
		SnapFactory.SnapFactoryGetSnapInfoCallback,
		AvailableLanguagesListFragment.OnLocaleSelectedListener,
		OnDownloadReceiver,
		AvailableLanguagesListFragment.OnContainerLangNameSelectedListener,
		AlertDialogFragmentListener,
		PushMessageAdapter.PushMessageClickListener {

    /**
     * Request ids handed to QMAlertDialogFragment; the dialog listener methods at the end ignore
     * every id, so these only label the dialogs.
     */
    static final int DIALOG_LANGUAGE_CHANGE_ERROR = 235;
    static final int DIALOG_SNAP_DOWNLOAD_ERROR = 234;
	/**
	 * Request code for the per-event language picker opened by showLanguageSelection; its result
	 * carries the chosen event id in the quickEventID extra.
	 */
	private static final int EVENT_LANGUAGE_ON_CONTAINER_INTENT_CODE = 3000;
	static final int DIALOG_UPGRADE_MESSAGE = 236;

	private ProgressDialog dialog;
    /**
     * Downloads started but not yet finished, cancelled or failed; autoOpenQuickEvent opens a
     * finished event only when this is exactly 1 at that moment, and Navigation.unselectAll resets
     * it to 0.
     */
    private int mAutoOpenDownloadCount = 0;
	private Context mContext;
	private ContainerQuickEventDAO mQuickEventDAO;
	private MyContainerQuickEventDAO mMyContainerQuickEventDAO;
	private ContainerSettingsDAO mContainerSettingsDAO;
	private QuickEventDownloadStateManager mSnapFileManager;
	private ContainerQuickEventDownloaderHelper mQuickEventDownloadHelper;
	private SnapFactory mFactory;
	private Navigation mNavigationButtons;
	/**
	 * Tag of the fragment last placed in event_fragment; the tab actions and
	 * showContainerMyEventsFragment compare against it to avoid replacing a fragment with another
	 * of the same kind.
	 */
	private String mPreviousSelectedFragmentTAG;
	private QMContainerComponent mQPContainerComponent;
	/**
	 * Set by showFirstLoadFragment: true when My Events was shown first, false for Search, so
	 * setContent highlights the matching tab.
	 */
	private boolean mFirstLoadContainerMyQuickEventsFragment;
	private ImageView mHeaderImageView;
	private RelativeLayout mHeaderLayout;
	private Toolbar mToolbar;

    // back button double click feature vars
	private int backCounter = 0;

    /**
     * True only between onResume and onPause; fragment transactions and dialog fragments are
     * skipped while false, because committing them after state is saved throws.
     */
    private boolean mCanPerformFragmentTransactions = false;
    private UiBlockerFragment mBlockerFragment;
    /**
     * Set when a language update ends; if the blocker could not be removed at that time, onResume
     * calls removeLanguageFragment, which removes it and clears this flag.
     */
    private boolean mHasLanguageDownloadCompleted = false;
    private QuickEventLanguageSwitchDownloadEventReceiver mQuickEventLanguageSwitchDownloadEventReceiver;
    private ContainerLanguageSwitchDownloadEventReceiver mContainerLanguageSwitchDownloadEventReceiver;
    /**
     * Intent from a tapped push message, held until launchEvent forwards it with the result and
     * clears it.
     */
    private Intent mRedirectIntent;

	/**
	 * Time of the last ACTION_DOWN on the header image, in milliseconds since the epoch.
	 */
	private long lastTime;

	/**
	 * Hold time in milliseconds past which releasing the header image opens developer settings.
	 */
	private int longClickDuration = 3000;


    /**
     * Injected in onCreate; dbManager is also passed to QuickEventFileManager when a cancelled
     * download is cleaned up.
     */
    @Inject QMDatabaseManager dbManager;
    @Inject QMMultiEventManager multiEventManager;
    private SnapDownloadReceiverHelper mSnapDownloadReceiverHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come before anything below reads dbManager, multiEventManager or
		// mAppUpgradeInfo.
		appComponent.injectContainerMainFragmentActivity(this);

        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }

        mContext = this;
        // setupActivity resolves the DAOs and header views that bindContents and setContent use,
        // so it has to run first.
        setupActivity();

		// A fresh start chooses the first tab from stored events; a restore only rebuilds the
		// bottom bar and lets it restore its own selection.
		if (savedInstanceState == null) {
			bindContents();
		} else {
			setContent(savedInstanceState);
		}

		styleViews();

		mQuickEventDownloadHelper = new ContainerQuickEventDownloaderHelper();
		// The helper gets its dependencies from the app component before any
		// downloadSnapEventHelper call can use it.
		appComponent.injectContainerQuickEventDownloadService(mQuickEventDownloadHelper);


		// This activity is passed as the info callback, so SnapFactory lookups end in
		// getInfoDidFinish or getInfoDidFailWithMessage below.
		mFactory = new SnapFactory(this, mMyContainerQuickEventDAO, null, this, null);

        mSnapDownloadReceiverHelper = new SnapDownloadReceiverHelper(this);
        // Registered here and unregistered in onDestroy, so the onDownload* callbacks keep
        // arriving while the activity is paused.
        mSnapDownloadReceiverHelper.register(this);

		// The preference flag makes the container language step run once; selectLanguage sets it
		// in every branch except an online container with no locales, which is tried again on the
		// next create.
		if(!mSharedPrefUtil.getBooleanSharedPreferences("applicationHasShownEnterpriseLocale", false)) {
			selectLanguage();
		}

		checkForRedirectIntent();
	}

	/**
	 * Chooses the container locale without asking when it can. With one locale it uses that one,
	 * with a previously used locale it reuses it, and only with several locales and none used
	 * before does it open the picker. Offline it falls back to the first default locale. Each
	 * automatic path registers the blocking receiver through onContainerLangNameSelected and then
	 * starts the update for the same locale.
	 */
	private void selectLanguage() {
		if (ActivityUtility.isOnline(mContext)) {
			String lastUsedLocale = getQMQuickEvent().getSnapAppAvailableLocale();
			//if only one locale, we can set it and carry on
			if (getQMQuickEvent().getLocales().size() == 1) {
					// The single map value is taken as the locale to apply.
					Map.Entry<String, String> onlyOption = getQMQuickEvent().getLocales().entrySet().iterator().next();
					String localeName = onlyOption.getValue();
					onContainerLangNameSelected(localeName);
					// onContainerLangNameSelected runs first so its receiver is registered before
					// the update can post events for this locale.
					qmQuickEvent.getDataUpdateManager().triggerUpdate(localeName, true);
					mSharedPrefUtil.putBooleanSharedPreferences("applicationHasShownEnterpriseLocale", true);
			} else if(!getQMQuickEvent().getLocales().isEmpty() && lastUsedLocale == null) {
				// The picker reuses this activity's launch extras and adds the container app id
				// and a no-skip flag; its result arrives as request code 2000 in onActivityResult.
				Intent i = new Intent(mContext, ContainerLanguagesFragmentActivity.class);
				Bundle bundle = getIntent().getExtras();
				bundle.putString("snapEventAppId", qmQuickEvent.getAppId());
				bundle.putBoolean("containerLanguageSelectCannotSkip", true);
				i.putExtras(bundle);
				//If there is more than one locale and we have not used one before, launch the languages activity and query user.
				startActivityForResult(i, 2000);
				mSharedPrefUtil.putBooleanSharedPreferences("applicationHasShownEnterpriseLocale", true);
			} else if(!getQMQuickEvent().getLocales().isEmpty()) {
				//a locale is already available, apply it and download its data
				onContainerLangNameSelected(lastUsedLocale);
				qmQuickEvent.getDataUpdateManager().triggerUpdate(lastUsedLocale, true);
				mSharedPrefUtil.putBooleanSharedPreferences("applicationHasShownEnterpriseLocale", true);
			}
		} else {
			// Offline, the first entry of the default locale map is applied without asking.
			Map.Entry<String, String> defaultSelection = getQMQuickEvent().getDefaultLocales().entrySet().iterator().next();
			String defaultLocale = defaultSelection.getValue();
			onContainerLangNameSelected(defaultLocale);
			qmQuickEvent.getDataUpdateManager().triggerUpdate(defaultLocale, true);
			mSharedPrefUtil.putBooleanSharedPreferences("applicationHasShownEnterpriseLocale", true);
		}
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mNavigationButtons != null) {
            // Navigation stores which tab is highlighted so setContent can restore it.
            mNavigationButtons.saveState(outState);
        }

		if (mQuickEventDownloadHelper != null) {
			// Downloads in progress are cancelled whenever instance state is saved, which includes
			// the activity moving to the background.
			mQuickEventDownloadHelper.cancelAll();
		}

    }

    @Override
    public void onStart() {
        // Ensure the proper database is opened for this context
        super.onStart();

        // Reopens the database for the container app id and its selected locale;
        // swapDatabaseIfTimestampAvailable decides whether a newer downloaded copy replaces the
        // current one on each start.
        String locale = qmQuickEvent.getQMEventLocaleManager().getSelectedLocale();
        QMDBContext qmDBContext = new QMDBContext(qmQuickEvent.getAppId(), locale);

        getDatabaseManager().swapDatabaseIfTimestampAvailable(qmDBContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the checks below so removeLanguageFragment and any dialog raised by the QR
        // lookup run while fragment commits are allowed.
        mCanPerformFragmentTransactions = true;
        if (mHasLanguageDownloadCompleted) {
            removeLanguageFragment();
        }
        // A scan stored by onActivityResult is handled here once and then cleared, so a later
        // resume does not repeat the lookup.
        if (!TextUtils.isEmpty(mScannedQRCodeContents)) {
            handleQRCodeScannedUrl(mScannedQRCodeContents);
            mScannedQRCodeContents = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCanPerformFragmentTransactions = false;
    }

	@Override
	protected void setupActivity() {
		super.setupActivity();
        // The base class component is cast to the container component; when it is null the three
        // DAOs stay null.
        mQPContainerComponent = (QMContainerComponent) qmComponent;
        if (mQPContainerComponent != null) {
            mQuickEventDAO = mQPContainerComponent.getSnapEventDAO();
            mMyContainerQuickEventDAO = mQPContainerComponent.getMySnapEventDAO();
            mContainerSettingsDAO = mQPContainerComponent.getSnapSettingsDAO();
        }
		mSnapFileManager = new QuickEventDownloadStateManager(this);

		mHeaderLayout = (RelativeLayout) findViewById(R.id.snap_header_layout);
        mHeaderImageView = (ImageView) findViewById(R.id.snap_header);

		// Analytics for this screen are reported under the fixed name SnapApp.
		qComponentAnalyticsNameOverride = "SnapApp";
	}

    /**
     * Builds the bottom bar and picks the highlighted tab. With no saved state it also places the
     * first fragment and highlights the tab matching it; with saved state the fragment manager
     * restores the fragment and Navigation restores the highlight.
     */
    private void setContent(Bundle savedInstanceState) {
        bindBottomNavigationBar(mContext, qmContext, styleSheet);

        if (savedInstanceState == null) {
            showFirstLoadFragment(mContext);
            if (mFirstLoadContainerMyQuickEventsFragment) {
                mNavigationButtons.selectMyEvents();
            } else {
                mNavigationButtons.selectSearch();
            }
        } else {
            mNavigationButtons.restoreState(savedInstanceState);
        }
    }

    @Override
	protected void bindContents() {
        setContent(null);

		// Opens developer settings when the header image is held longer than longClickDuration.
		// ACTION_DOWN returns true so the view keeps receiving the matching ACTION_UP. Example:
		// down at 10,000 ms and up at 13,500 ms is 3,500 ms, over 3,000, so the settings screen
		// opens for the container app id; up at 12,000 ms does nothing.
		mHeaderImageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					lastTime = System.currentTimeMillis();

				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (System.currentTimeMillis() - lastTime > longClickDuration) {
						Bundle bundle = new Bundle();
						bundle.putString("snapEventAppId", qmQuickEvent.getAppId());

						Intent intent = new Intent(mContext, QMDeveloperSettingsFragmentActivity.class);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
						return false;
					} else {
						return false;
					}
				}
				return true;
			}
		});
	}

	@Override
	protected void registerDBUpdateReceiver(QMQuickEvent quickEvent,
	                                        QMContext qmContext,
	                                        Localer localer,
	                                        DataUpdateEventReceiverBase dbUpdateReceiver,
	                                        DataUpdateEventReceiverBase dbUpdateEventBusReceiver,
	                                        AnalyticsEventReceiver analyticsReceiver,
	                                        DataUpdateEventReceiverDBSwapListener dbUpdateSwapListener,
	                                        DataUpdateEventReceiverXMLUpdateListener xmlUpdateEventBusListener) {
		// Passes every receiver to the base class unchanged.
		super.registerDBUpdateReceiver(quickEvent, qmContext, localer,
										dbUpdateReceiver, dbUpdateEventBusReceiver,
										analyticsReceiver, dbUpdateSwapListener, xmlUpdateEventBusListener);
	}

	@Override
	protected void bindFragments() {
	}

	@Override
	protected void styleViews() {
	}

    private String mScannedQRCodeContents;

    @Override
	protected int getActivityLayout() {
		return R.layout.container_main;
	}

	/**
	 * Dispatches by request code. QR scans are only stored here, the per-event language picker
	 * opens the chosen event, and the container picker (2000) refreshes content and tab labels in
	 * the new language. Every other code goes to the base class.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            if(resultCode == RESULT_OK) {
                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                if (scanResult != null) {
                    QL.with(qmContext, this).d("Scanned contents: " + scanResult.getContents());
                    // Stored rather than handled now; onResume runs after this callback and
                    // performs the lookup.
                    mScannedQRCodeContents = scanResult.getContents();
                }
            }
        } else if (requestCode == EVENT_LANGUAGE_ON_CONTAINER_INTENT_CODE) {
			// Whatever the result code, this branch reads the event id from the quickEventID extra
			// and launches that event.
			String quickEventsAppId = intent.getStringExtra("quickEventID");
			multiEventManager.setCurrentQuickEventId(quickEventsAppId);
			launchEvent(quickEventsAppId);
		} else if (requestCode == 2000) {
			refreshFragmentContents();
			updateNavigationBarTextAfterLanguageChange();
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press shows an exit hint; the second consecutive one moves the task to
		// the background without finishing it, and the counter starts over.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (++backCounter == 2) {
				backCounter = 0;
				moveTaskToBack(true);
			} else {
				ActivityUtility.showShortToastMessage(this, localer.getContainerString(
						L.ALERT_APP_EXIT_MESSAGE,
						getString(R.string.ALERT_APP_EXIT_MESSAGE)));
			}
			return true;
		} else {
			// Any other key breaks the sequence, so the next back press shows the hint again.
			backCounter = 0;
		}
		return false;
	}

	/**
	 * Turns a scanned URL into an event-info request. The download URL suffix for the container
	 * event is appended to the scanned text, a spinner is shown, and the answer comes back through
	 * SnapFactory tagged qrscan.
	 */
	private void handleQRCodeScannedUrl(String scannedUrl) {
        if (!ActivityUtility.isOnline(this)) {
            ActivityUtility.showMissingInternetToast(this);
            return;
        }

        // The container event row is loaded only to build the URL suffix and is released right
        // after.
        QMContainerQuickEvent snapEvent = mQuickEventDAO.init(qmComponent.getQMQuickEvent().getAppId());
        String snapEventDownloadUrl = SnapUrlHelper.getInstance().getSnapEventDownloadUrl(this, snapEvent, true, "", multiEventManager);
        snapEvent.invalidate();

        String eventInfoUrl = scannedUrl + snapEventDownloadUrl;
        dialog = new ProgressDialog(this);
        dialog.setMessage(localer.getContainerString(
                L.SNAP_LOOKING_FOR_EVENT,
                getString(R.string.SNAP_LOOKING_FOR_EVENT)
        ));
        dialog.setIndeterminate(true);
        dialog.show();
		// The qrscan target lets getInfoDidFailWithMessage show the invalid-QR message instead of
		// the invalid-event-id one.
		mQPContainerComponent.getEventInfo(mFactory.getSnapEventSynopsisCallback(SnapFactory.SNAP_GET_INFO_TARGET.qrscan), eventInfoUrl);
    }


	@Override
	public void downloadSnapEvent(final String appId, final String accessCode) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
		if (getQMQuickEvent().isContainerLogin()) {
			String snapAttendeeId = getQMQuickEvent().getQMUserManager().getUserAttendeeId();
			QMMyContainerQuickEvent myEvent =  mMyContainerQuickEventDAO.init(appId);
			if (myEvent.isDownloadedByOtherAttendee(snapAttendeeId)) {
				QMContainerQuickEvent snapEvent = mQuickEventDAO.init(appId);
				try {
					// Marks the shared files ready for this attendee and adds the event to their
					// list; if any step here throws, the method logs and returns before touching
					// the UI.
					mSnapFileManager.markReady(new QMContext(appId), snapAttendeeId);
					mMyContainerQuickEventDAO.saveToMySnapEvent(snapEvent, snapAttendeeId);

					QMQuickEvent qmQuickEvent = multiEventManager.getContainerQuickEvent();
					QMPersistenceSharedPreferenceManager prefManager = qmQuickEvent.getPersistenceSharedPreferences(this);
					// The key combines a fixed prefix with the attendee id, so each attendee keeps
					// a separate set of restored event uuids.
					String key = TextUtility.makeContainerUpgradeKey(
							"applicationUpgradeRestoreUuids",
							snapAttendeeId);
					Set<String> restoredUuids = prefManager.getStringSetSharedPreferences(key);

					// A uuid is written only when the set exists and lacks it, so repeated
					// restores write nothing and a null set records nothing.
					if (null != restoredUuids && !restoredUuids.contains(snapEvent.getUuid())) {
						restoredUuids.add(snapEvent.getUuid());
						prefManager.putStringSetSharedPreferences(key, restoredUuids);
					}
				} catch (Exception e) {
					QL.with(qmContext, this).d("Failed to save event: " + e.getMessage());
					return;
				} finally {
					if (snapEvent != null) {
						snapEvent.invalidate();
					}
				}
				ContainerMyQuickEventsFragment myQuickEventsFragment = getCurrentFragmentContent(ContainerMyQuickEventsFragment.class);
				if (myQuickEventsFragment != null) {
					// Progress 100 shows the reused event as complete in the list at once.
					myQuickEventsFragment.updateMyEventProgress(100, appId, mQPContainerComponent);
				}
				showContainerMyEventsFragment();
			} else {
				downloadSnapEventHelper(appId, accessCode);
			}
			// Released on both branches once the attendee check is done.
			myEvent.invalidate();
		} else {
			downloadSnapEventHelper(appId, accessCode);
		}
	}

	/**
	 * Checks, in order, that a locked event has an access code and that the event is enabled on
	 * this platform. The first failure shows a dialog and stops. Only then, if online, does it
	 * start the download and switch to My Events. Every exit releases the loaded event.
	 */
	public void downloadSnapEventHelper(final String appId, final String accessCode) {
		QMContainerQuickEvent myContainerQuickEvent = mQuickEventDAO.init(appId);
		if (SnapEventStatusUtil.getInstance().isLocked(myContainerQuickEvent.getStatus())
				&& TextUtils.isEmpty(accessCode)) {
			mFactory.showEventLockDialog(appId);
			myContainerQuickEvent.invalidate();
			return;
		}
		if (!SnapEventStatusUtil.getInstance().isEnabledOnThisPlatform(
				myContainerQuickEvent.getPlatforms())) {
			mFactory.showErrorDialog(
					localer.getContainerString(
							L.ALERT_SNAPAPP_PLATFORM_NOT_AVAILABLE_TITLE,
							getString(R.string.ALERT_SNAPAPP_PLATFORM_NOT_AVAILABLE_TITLE)
					),
					localer.getContainerString(
							L.ALERT_SNAPAPP_PLATFORM_NOT_AVAILABLE_MESSAGE,
							getString(R.string.ALERT_SNAPAPP_PLATFORM_NOT_AVAILABLE_MESSAGE)
					)
			);
			myContainerQuickEvent.invalidate();
			return;
		}
		if (ActivityUtility.isOnlineForAction(this)) {

			mQuickEventDownloadHelper.startDownload(this, myContainerQuickEvent, mQuickEventDAO, mMyContainerQuickEventDAO, accessCode, getQMQuickEvent().getQMUserManager().getUserAttendeeId());
			ContainerMyQuickEventsFragment myQuickEventsFragment = getCurrentFragmentContent(ContainerMyQuickEventsFragment.class);
			if (myQuickEventsFragment != null) {
				// -1 is sent as the first progress value, before the helper reports any percentage
				// through onDownloadProgressChange.
				myQuickEventsFragment.updateMyEventProgress(-1, myContainerQuickEvent.getAppId(), mQPContainerComponent);
			}
			showContainerMyEventsFragment();
		}
		myContainerQuickEvent.invalidate();
	}

	/**
	 * eventId is the appid for snap
	 */
	public void addEvent(String eventId) {
		// The synopsis request is issued first and the spinner shown after; getInfoDidFinish or
		// getInfoDidFailWithMessage dismisses it on the UI thread.
		if (ActivityUtility.isOnline(this)) {

			mQPContainerComponent.getEventSynopsis(mFactory
                    .getSnapEventSynopsisCallback(SnapFactory.SNAP_GET_INFO_TARGET.synopsis), eventId);

			dialog = new ProgressDialog(this);
			dialog.setMessage(
                    localer.getContainerString(
                            L.ALERT_VERIFYING_EVENT_ID,
                            getString(R.string.ALERT_VERIFYING_EVENT_ID)
                    )
			);
			dialog.setIndeterminate(true);
			dialog.show();
		} else {
			ActivityUtility.showMissingInternetToast(this);
		}
	}

	@Override
	public <F extends QMFragment> F getCurrentFragmentContent(Class<F> clazz) {
		// Callers null-check the result, so when event_fragment holds no fragment of the requested
		// kind, their updates do nothing.
		return getCurrentFragmentForContainer(R.id.event_fragment, clazz);
	}

	private void notifySnapEventDownloadProgress(int progress, String appId) {
		ContainerMyQuickEventsFragment myQuickEventsFragment = getCurrentFragmentContent(ContainerMyQuickEventsFragment.class);
		if (myQuickEventsFragment != null) {
			myQuickEventsFragment.updateMyEventProgress(progress, appId, mQPContainerComponent);
		}
	}

	/**
	 * Injected in onCreate; read only by checkAndShowUpgradePopup.
	 */
	@Inject AppUpgradeInfo mAppUpgradeInfo;

	/**
	 * Shows a plain alert when the latest recorded upgrade type is anything but none. Nothing
	 * happens while the activity is not resumed, and the OK tap reaches onPositiveButtonClicked,
	 * which ignores it.
	 */
	private void checkAndShowUpgradePopup() {
		if (mCanPerformFragmentTransactions) {
			AppUpgradeStatus upgradeStatus = mAppUpgradeInfo.getMostRecentUpgradeStatus();
			String okButtonText = localer.getContainerString(L.BUTTON_OK, getString(R.string.BUTTON_OK));
			final String title = localer.getContainerString(L.LABEL_APP_UPDATE_TITLE, getString(R.string.LABEL_APP_UPDATE_TITLE));

			QMAlertDialogFragment alertDialogFragment = null;

			if (!AppUpgradeType.none.equals(upgradeStatus.getUpgradeType())) {
				final String message = localer.getContainerString(
					L.LABEL_APP_UPDATE_MESSAGE,
					getString(R.string.LABEL_APP_UPDATE_MESSAGE));
				alertDialogFragment = QMAlertDialogFragment.newInstance(DIALOG_UPGRADE_MESSAGE, null, title, message, okButtonText, null);
			}

			if (alertDialogFragment != null) {
				alertDialogFragment.show(getSupportFragmentManager(), QMAlertDialogFragment.TAG);
			}
		}
	}

	/**
	 * Asks the current fragment to refresh itself
	 */
	public void refreshFragmentContents() {
		// Whichever QMFragment sits in event_fragment is asked to reload; with none, nothing
		// happens.
		QMFragment qmFragment = getCurrentFragmentContent(QMFragment.class);
		if (null != qmFragment) {
			qmFragment.refresh();
		}
	}

	@Override
	public void onDestroy() {
        // Unregistered before the base teardown so no download callback reaches a destroyed
        // activity.
        if (mSnapDownloadReceiverHelper != null) {
            mSnapDownloadReceiverHelper.unregisterReceiver();
        }
		super.onDestroy();
	}

	@Override
	public void onPushMessageClicked(String appId, Intent intent) {
		if (TextUtility.isEmpty(appId)) {
			return;
		}
		// The push intent is kept so launchEvent can hand it on once the event actually opens.
		mRedirectIntent = intent;
		onMyQuickEventLaunch(appId);
	}

	@Override
	public void onMyQuickEventLaunch(String appId) {
		// The spinner is shown before the task starts; onPostExecute dismisses it.
		ActivityUtility.showProgressDialog(getSupportFragmentManager(), localer.getContainerString(L.ALERT_LOADING_MESSAGE, getString(R.string.ALERT_LOADING_MESSAGE)));
		new LaunchQuickEventAsyncTask(appId).execute();
	}

	/**
	 * Loads the chosen event's configuration off the UI thread, then opens it back on the UI
	 * thread.
	 */
	private class LaunchQuickEventAsyncTask extends AsyncTask<Void, Void, Void> {

		private QMMyContainerQuickEvent myEvent;

		public LaunchQuickEventAsyncTask(String appId) {
			// The DAO row is read in the constructor, on the calling thread, and released in
			// onPostExecute after launchQuickEvent has used it.
			myEvent = mMyContainerQuickEventDAO.init(appId);
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// The container component is made current before the quick events for this app id are
			// loaded.
			mQPContainerComponent.setAsCurrentQuickEvent();
			multiEventManager.loadQuickEvents(ContainerMainFragmentActivity.this, myEvent.getAppId());
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			ActivityUtility.dismissProgressDialog(getSupportFragmentManager());

			launchQuickEvent(myEvent);
			myEvent.invalidate();
		}
	}

	/**
	 * Opens the event at once when it already has a selected locale, or when one of its locales
	 * matches the container's current locale. Otherwise it fills the event's locale map and asks
	 * the user; the answer returns as EVENT_LANGUAGE_ON_CONTAINER_INTENT_CODE.
	 */
	private void launchQuickEvent(QMMyContainerQuickEvent myEvent) {
		QMLocaleManager localeManager = multiEventManager.getQMLocaleManager(myEvent.getAppId());
		String locale = localeManager.getQuickEventSelectedLocale();
		String localeAppliedToGlobalContainer = getQMQuickEvent().getQMEventLocaleManager().getSelectedLocale();

		boolean hasLocalizationBeenConfigured =
				(!TextUtils.isEmpty(locale)
				|| ContainerLocaleManager.getInstance().getSnapEventAvailableLocale(myEvent.getLocales(), localeAppliedToGlobalContainer) != null);

		if (hasLocalizationBeenConfigured) {
			//launch quickevent
            localeManager.setSelectedLocale(localeManager.getCandidateLocale());
            multiEventManager.setCurrentQuickEventId(myEvent.getAppId());
            launchEvent(myEvent.getAppId());
        } else {
            populateQuickEventLocales(myEvent);
			showLanguageSelection(myEvent.getAppId());
        }
	}

	/**
	 * Fills the event's locale map from two parallel JSON arrays, pairing the name at index i with
	 * the locale at the same index. The loop follows the locales array, and optString gives an
	 * empty string where names is shorter. Example: locales ["en","fr"] and names ["English"] put
	 * English to en and an empty name to fr. Several missing names share the empty key, so the
	 * last locale wins. A parse error stops before any entry is added and is only logged.
	 */
	private void populateQuickEventLocales(QMMyContainerQuickEvent event) {
		QMQuickEvent quickEvent = multiEventManager.getQuickEvent(event.getAppId());
		Map<String, String> languages = quickEvent.getLocales();
		try {
			JSONArray locales = new JSONArray(event.getLocales());
			JSONArray names = new JSONArray(event.getLanguages());
			for (int i=0; i<locales.length(); i++) {
				languages.put(names.optString(i), locales.optString(i));
			}
		} catch (Exception e) {
			QL.with(qmContext, this).d("Failed to get locales of quick event.");
		}
	}

	@Override
	public void onShouldCancelQuickEventDownload(QMMyContainerQuickEvent event) {
		String appId = event.getAppId();
		// Stops the transfer first, then removes any partly stored data through
		// onDownloadCanceled.
		mQuickEventDownloadHelper.cancelDownload(appId);
		onDownloadCanceled(appId);
	}

	/**
	 * Opens the language picker for one event with skipping disabled; unlike selectLanguage, the
	 * extras are built fresh rather than copied from this activity's intent.
	 */
	private void showLanguageSelection(String quickEventId) {
		Intent languageIntent = new Intent(mContext, ContainerLanguagesFragmentActivity.class);
		Bundle data = new Bundle();
		data.putString("snapEventAppId", quickEventId);
		data.putBoolean("containerLanguageSelectCannotSkip", true);
		languageIntent.putExtras(data);
		startActivityForResult(languageIntent, EVENT_LANGUAGE_ON_CONTAINER_INTENT_CODE);
	}

	// ************************
	// Override for getInfoDidFinish
	// ************************
	@Override
	public void getInfoDidFinish(final QMContainerQuickEvent event, final Bundle bundle) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				QMContainerQuickEvent checkEvent = mQPContainerComponent.getSnapEventDAO().init(event.getObjectId());
				boolean snapEventExists = checkEvent.exists();
				checkEvent.invalidate();
				if (snapEventExists) {
					QMMyContainerQuickEvent myEvent = mMyContainerQuickEventDAO.init(event.getAppId());
					if (myEvent.exists()) {
						mFactory.showErrorDialog(
								localer.getContainerString(
										L.ALERT_EXISTING_EVENT,
										getString(R.string.ALERT_EXISTING_EVENT)
								),
								localer.getContainerString(
										L.ALERT_EVENT_EXISTING_MESSAGE,
										getString(R.string.ALERT_EVENT_EXISTING_MESSAGE),
										event.getName()
								)
						);
					} else {
						mFactory.showEventInfo(event.getAppId());
					}
					myEvent.invalidate();
				} else {
					QL.with(qmContext, this).d("No QuickEvent found. Failed to save" + event.toString());
					mFactory.showErrorDialog(
							localer.getContainerString(
									L.ALERT_ERROR_TITLE,
									getString(R.string.ALERT_ERROR_TITLE)
							),
							localer.getContainerString(
									L.ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE,
									getString(R.string.ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE)
							)
					);
				}
			}
		});
	}

	// ************************
	// Override for getInfoDidFailWithMessage
	// ************************
	@Override
	public void getInfoDidFailWithMessage(final String message, final Bundle bundle) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (bundle != null && SnapFactory.SNAP_GET_INFO_TARGET.qrscan.name().equals(bundle.getString("category"))) {
					mFactory.showErrorDialog(
							localer.getContainerString(
									L.LABEL_INVALID_QR,
									getString(R.string.LABEL_INVALID_QR)
							),
							localer.getContainerString(
									L.LABEL_INVALID_QR_MSG,
									getString(R.string.LABEL_INVALID_QR_MSG)
							)
					);
				} else {
					mFactory.showErrorDialog(
							localer.getContainerString(
									L.ALERT_EVENT_ID_INVALID_TITLE,
									getString(R.string.ALERT_EVENT_ID_INVALID_TITLE)
							),
							localer.getContainerString(
									L.ALERT_EVENT_ID_INVALID_MESSAGE,
									getString(R.string.ALERT_EVENT_ID_INVALID_MESSAGE)
							)
					);
				}
			}
		});
	}

	@Override
	public void onLocaleSelected(String appId, QMLocale locale) {
        QMDBContext qmContext = new QMDBContext(appId, locale.getLocale());
        mQuickEventLanguageSwitchDownloadEventReceiver = new QuickEventLanguageSwitchDownloadEventReceiver(qmContext);
        mQuickEventLanguageSwitchDownloadEventReceiver.registerToListenForEvents();

		mBlockerFragment = UiBlockerFragment.block(getSupportFragmentManager(), com.drabevan.sdkui.R.id.content,
				false, localer.getContainerString(
                        L.ALERT_SETTING_LANGUAGE,
                        getString(R.string.ALERT_SETTING_LANGUAGE)));
	}

	@Override
	public void onLocaleListLoaded(String appId, ArrayList<QMLocale> locales) {
		if (locales == null || locales.isEmpty()) {
			String quickEventId = multiEventManager.getCurrentQuickEventId();
			launchEvent(quickEventId);
		}
	}

	/**
	 * If automatically opening a new or updated quickevent this handles the case
	 * where this fires the event.
	 *
	 * @param appId the appId of the quickevent that was just downloaded.
	 */
	private void autoOpenQuickEvent(final String appId) {
		// Example: two downloads started give a count of 2; when the first ends the count is 2, so
		// nothing opens, and it drops to 1. When the second ends the count is 1, so it opens.
		// onDownloadFinished decrements only after this check.
		if (mAutoOpenDownloadCount != 1) {
			return;
		}

		onMyQuickEventLaunch(appId);
	}

	@Override
	public void onDownloadFinished(Intent intent) {
		// Progress is pushed on the UI thread, while the existence check, analytics and counter
		// update run on the calling thread.
		final String appId = intent.getExtras().getString("snapAppId");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifySnapEventDownloadProgress(100, appId);
            }
        });

        QMContainerQuickEvent snapEvent = mQuickEventDAO.init(appId);
        // Only an event that now exists in the DAO counts as a success and can be auto-opened.
        if (snapEvent.exists()) {
            reportAnalytics("success:primary", appId);
			autoOpenQuickEvent(appId);
        }
		// Decremented whether or not the event was found.
		--mAutoOpenDownloadCount;

        snapEvent.invalidate();
    }

    @Override
    public void onDownloadStarted(Intent intent) {
        // Paired with the decrements in onDownloadFinished, onDownloadCanceled and
        // onDownloadFailed.
        ++mAutoOpenDownloadCount;
    }

    @Override
    public void onDownloadCanceled(Intent intent) {
        --mAutoOpenDownloadCount;
    }

	/**
	 * Deactivates the attendee's entry and deletes its stored files, then refreshes the visible
	 * tab. An inActivate failure is printed and the deletion still goes ahead. With no entry it
	 * only refreshes.
	 */
	protected void onDownloadCanceled(String appId) {
		QMMyContainerQuickEvent myQuickEvent = mMyContainerQuickEventDAO.init(appId);
		if (myQuickEvent.exists()) {
			try {
				myQuickEvent.inActivate();
			} catch (Exception e) {
				e.printStackTrace();
			}

			QuickEventComponent quickEventComponent = qmQuickEvent.getQuickEventComponent();
			QuickEventFileManager quickEventFileManager = new QuickEventFileManager(this,
					quickEventComponent.getDatabaseEncryptionHelper(),
					quickEventComponent.getMultiEventManager(),
					dbManager,
					quickEventComponent.getFileManager());
			quickEventFileManager.deleteContents(myQuickEvent.getAppId());
		}

		myQuickEvent.invalidate();
		refreshFragmentContents();
	}

    @Override
    public void onDownloadFailed(Intent intent) {
        // The error dialog needs a resumed activity, but the refresh runs whenever the activity is
        // not finishing.
        --mAutoOpenDownloadCount;
        if (!isFinishing()) {
            if (mCanPerformFragmentTransactions) {
                QMAlertDialogFragment
                        .newInstance(
                                DIALOG_SNAP_DOWNLOAD_ERROR,
                                null,
                                null,
								localer.getContainerString(L.ALERT_EVENT_INSTALL_ERROR, getString(R.string.ALERT_EVENT_INSTALL_ERROR)),
								localer.getContainerString(L.BUTTON_OK, getString(R.string.BUTTON_OK)),
                                null
                        )
                        .show(getSupportFragmentManager(), QMAlertDialogFragment.TAG);
            }
            refreshFragmentContents();
        }
    }

    @Override
    public void onDownloadProgressChange(final Intent intent) {
        // Reads the percentage and app id from the broadcast extras on the UI thread and forwards
        // them to My Events.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifySnapEventDownloadProgress(
                        intent.getExtras().getInt("SnapAppDownloadProgress"),
                        intent.getExtras().getString("snapAppId"));
            }
        });
    }

    /**
     * Listens on the event bus for the container's own language update, keyed by container app id
     * and locale, and ignores events for any other context. Complete, failed and not-found events
     * remove the blocker when commits are allowed and set mHasLanguageDownloadCompleted so
     * onResume can finish the cleanup. They also unregister the receiver, so it handles one update
     * only.
     */
    class ContainerLanguageSwitchDownloadEventReceiver extends DataUpdateEventBusReceiverBase {

        public ContainerLanguageSwitchDownloadEventReceiver(QMDBContext qmContext) {
            super(qmContext);
        }

		@Override
		@Subscribe
		public void onDataUpdateProgressEvent(final OnDataUpdateProgressUpdateEvent event) {
			super.onDataUpdateProgressEvent(event);
			// Progress is forwarded to the blocker overlay when one is showing.
			if (getDBContext().equals(event.qmContext)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mBlockerFragment != null) {
							mBlockerFragment.updateProgress(event.progress);
						}
					}
				});
			}
		}

		@Override
		@Subscribe
		public void onDataUpdateCompleteEvent(final OnDataUpdateCompleteEvent event) {
			super.onDataUpdateCompleteEvent(event);
			if (getDBContext().equals(event.qmContext)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The locale becomes selected only now that its data has arrived; the
						// database is then swapped to the container app id and that locale.
						ContainerMainFragmentActivity.this.qmQuickEvent.getQMEventLocaleManager().setSelectedLocale(event.qmContext.getLocale());
						if (mCanPerformFragmentTransactions) {
							FragmentManager fragmentManager = getSupportFragmentManager();
							UiBlockerFragment.unblock(fragmentManager);
							fragmentManager.popBackStack("language", FragmentManager.POP_BACK_STACK_INCLUSIVE);
						}
						mHasLanguageDownloadCompleted = true;

						String locale = ContainerMainFragmentActivity.this.qmQuickEvent.getQMEventLocaleManager().getSelectedLocale();
						QMDBContext qmDBContext = new QMDBContext(ContainerMainFragmentActivity.this.qmQuickEvent.getAppId(), locale);
						getDatabaseManager().swapDatabaseIfTimestampAvailable(qmDBContext);

						// Tab labels, fragment content and the upgrade popup come after the swap,
						// so they read the new language's data.
						updateNavigationBarTextAfterLanguageChange();
						refreshFragmentContents();
						checkAndShowUpgradePopup();
					}
				});
				// Unregistered right after posting the UI work, so no later event for the same
				// context is handled.
				unregisterToListenForEvents();
			}
		}

		@Override
		@Subscribe
		public void onDataUpdateFailedEvent(OnDataUpdateFailedEvent event) {
			super.onDataUpdateFailedEvent(event);
			if (getDBContext().equals(event.qmContext)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On failure the locale is not applied; the blocker and the language back
						// stack entry are still removed, and an error dialog follows if the
						// activity is resumed.
						if (mCanPerformFragmentTransactions) {
							FragmentManager fragmentManager = getSupportFragmentManager();
							UiBlockerFragment.unblock(fragmentManager);
							fragmentManager.popBackStack("language", FragmentManager.POP_BACK_STACK_INCLUSIVE);
						}
						mHasLanguageDownloadCompleted = true;
						if (mCanPerformFragmentTransactions) {
							QMAlertDialogFragment
									.newInstance(
											DIALOG_LANGUAGE_CHANGE_ERROR,
											null,
											null,
											ContainerMainFragmentActivity.this.localer.getContainerString(L.ALERT_LANGUAGE_SELECT_ERROR, getString(R.string.ALERT_LANGUAGE_SELECT_ERROR)),
											ContainerMainFragmentActivity.this.localer.getContainerString(L.BUTTON_OK, getString(R.string.BUTTON_OK)),
											null
									)
									.show(getSupportFragmentManager(), QMAlertDialogFragment.TAG);
						}
						checkAndShowUpgradePopup();
					}
				});
				unregisterToListenForEvents();
			}
		}

		@Override
		@Subscribe
		public void onDataUpdateCancelledEvent(OnDataUpdateCancelledEvent event) {
			super.onDataUpdateCancelledEvent(event);
			if (getDBContext().equals(event.qmContext)) {
				// Cancellation keeps the old locale and only removes the blocker.
				if (mCanPerformFragmentTransactions) {
					unblockUIBlocker();
				}
				mHasLanguageDownloadCompleted = true;
				unregisterToListenForEvents();
			}
		}

		@Override
		@Subscribe
		public void onDataUpdateNotFoundEvent(final OnDataUpdateNotFoundEvent event) {
			super.onDataUpdateNotFoundEvent(event);
			if (getDBContext().equals(event.qmContext)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Applies the locale as completion does, but without the database swap or
						// the tab label update.
						ContainerMainFragmentActivity.this.qmQuickEvent.getQMEventLocaleManager().setSelectedLocale(event.qmContext.getLocale());
						if (mCanPerformFragmentTransactions) {
							FragmentManager fragmentManager = getSupportFragmentManager();
							UiBlockerFragment.unblock(fragmentManager);
							fragmentManager.popBackStack("language", FragmentManager.POP_BACK_STACK_INCLUSIVE);
						}
						mHasLanguageDownloadCompleted = true;
						refreshFragmentContents();
						checkAndShowUpgradePopup();
					}
				});
				unregisterToListenForEvents();
			}
		}
    }

    /**
     * Counterpart for a single event's language. Completion stores the locale for that event's
     * context, swaps its database and launches it, which finishes this activity when launchEvent
     * returns a bundle. Failure and cancellation only remove the blocker.
     */
    class QuickEventLanguageSwitchDownloadEventReceiver extends DataUpdateEventBusReceiverBase {

        public QuickEventLanguageSwitchDownloadEventReceiver(QMDBContext qmContext) {
            super(qmContext);
        }

		@Override
		@Subscribe
		public void onDataUpdateProgressEvent(final OnDataUpdateProgressUpdateEvent event) {
			super.onDataUpdateProgressEvent(event);
			if (getDBContext().equals(event.qmContext)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mBlockerFragment != null) {
							mBlockerFragment.updateProgress(event.progress);
						}
					}
				});
			}
		}

		@Override
		@Subscribe
		public void onDataUpdateCompleteEvent(final OnDataUpdateCompleteEvent event) {
			super.onDataUpdateCompleteEvent(event);
			if (getDBContext().equals(event.qmContext)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A locale manager for the event's own context is built here, because the
						// container's manager holds the container locale.
						new QMLocaleManagerCore(getApplicationContext(), event.qmContext).setSelectedLocale(event.qmContext.getLocale());
                        mHasLanguageDownloadCompleted = true;
                        if (mCanPerformFragmentTransactions) {
                            removeLanguageFragment();
                        }
                        // Swapping before launchEvent means the event opens on the newly
                        // downloaded locale data.
                        getDatabaseManager().swapDatabaseIfTimestampAvailable(getDBContext());
                        final String appId = getDBContext().getAppId();
						launchEvent(appId);
					}
				});
				unregisterToListenForEvents();
			}
		}

		@Override
        @Subscribe
		public void onDataUpdateFailedEvent(OnDataUpdateFailedEvent event) {
			super.onDataUpdateFailedEvent(event);
            if (getDBContext().equals(event.qmContext)) {
                unblockUIBlocker();
                unregisterToListenForEvents();
            }
		}

        @Override
        @Subscribe
		public void onDataUpdateCancelledEvent(OnDataUpdateCancelledEvent event) {
			super.onDataUpdateCancelledEvent(event);
            if (getDBContext().equals(event.qmContext)) {
                unblockUIBlocker();
                unregisterToListenForEvents();
            }
		}
    }

	/**
	 * Posts the removal to the UI thread so bus handlers can call it from their own thread.
	 */
	private void unblockUIBlocker() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UiBlockerFragment.unblock(getSupportFragmentManager());
			}
		});
	}

	@Override
	public void onContainerLangNameSelected(final String localeName) {
		qmQuickEvent.getQMEventLocaleManager().setCandidateLocale(localeName);

        QMDBContext qmContext = new QMDBContext(qmQuickEvent.getAppId(), localeName);
		mContainerLanguageSwitchDownloadEventReceiver = new ContainerLanguageSwitchDownloadEventReceiver(qmContext);
		mContainerLanguageSwitchDownloadEventReceiver.registerToListenForEvents();

		mBlockerFragment = UiBlockerFragment.block(getSupportFragmentManager(), R.id.content_layout,
				false, localer.getContainerString(
						L.ALERT_SETTING_LANGUAGE,
						getString(R.string.ALERT_SETTING_LANGUAGE)));

	}

    /**
     * Deferred cleanup after a language update. It removes the blocker and pops the language entry
     * only if that fragment is visible, then clears the flag so a second resume does nothing.
     */
    private void removeLanguageFragment() {
        if (mHasLanguageDownloadCompleted) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            UiBlockerFragment.unblock(fragmentManager);
            if(fragmentManager.findFragmentByTag("language") != null &&
                    (fragmentManager.findFragmentByTag("language").isVisible())) {
                fragmentManager.popBackStack("language", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            mHasLanguageDownloadCompleted = false;
        }
    }

	@Override
	public QMStyleSheet getStyleSheet() {
		// Falls back to a freshly initialised default style sheet while no container quick event
		// is loaded.
		QMQuickEvent qmQuickEvent = getMultiEventManager().getContainerQuickEvent();
		if (qmQuickEvent == null) {
			QMStyleSheet styleSheet = new QMStyleSheet();
			styleSheet.init();
			return styleSheet;
		}
		return qmQuickEvent.getStyleSheet();
	}

    /**
     * Rebuilds the bar from scratch. Old views are removed, and each widget's view is created, set
     * up, styled and bound before being added. It also replaces mNavigationButtons, which all
     * later tab selections use.
     */
    private void bindBottomNavigationBar(Context context, QMContext qmContext, QMStyleSheet styleSheet) {
        Activity activity = (Activity) context;
        ViewGroup horizontalListLayout = (ViewGroup) activity.findViewById(R.id.horizontalListLayout);

        mNavigationButtons = new Navigation(context, qmContext, styleSheet, localer);

        horizontalListLayout.removeAllViews();
        for (QMNavigationButtonWidget widget : mNavigationButtons.getWidgets()) {
            widget.createView(horizontalListLayout, activity.getLayoutInflater());
            View view = widget.getView();

            widget.setupView(view);
            widget.styleView();

            widget.bindView(view);

            horizontalListLayout.addView(view);
        }
    }

	/**
	 * Tab action for My Events: a tap on the active tab does nothing. Otherwise the fragment is
	 * replaced, the step added to the back stack, and a container data update requested if the
	 * poll interval has passed. The other three tab actions follow the same steps for their own
	 * fragment.
	 */
	private QMWidgetAction<QMWidget> getMyEventButtonAction(final Context context, final QMWidget associatedWidget) {
		return new QMWidgetAction<QMWidget>(context, associatedWidget) {
            @Override
            public void click(View view, QMWidget associatedWidget) throws Exception {
				if ((null != mPreviousSelectedFragmentTAG)
						&& (mPreviousSelectedFragmentTAG.equals(ContainerMyQuickEventsFragment.TAG))) {
					return;
				}
				mPreviousSelectedFragmentTAG = ContainerMyQuickEventsFragment.TAG;
				mNavigationButtons.selectMyEvents();
				ContainerMyQuickEventsFragment myEventsFragment =
						new ContainerMyQuickEventsFragment();
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.event_fragment, myEventsFragment,
								ContainerMyQuickEventsFragment.TAG)
						.addToBackStack(null).commit();
				checkContainerDataUpdate();
			}
		};
	}

	private QMWidgetAction<QMWidget> getSearchButtonAction(final Context context, final QMWidget associatedWidget) {
		return new QMWidgetAction<QMWidget>(context, associatedWidget) {
			@Override
            public void click(View view, QMWidget associatedWidget) throws Exception {
				if ((null != mPreviousSelectedFragmentTAG)
						&& (mPreviousSelectedFragmentTAG
						.equals(ContainerSearchEventsFragment.TAG))) {
					return;
				}
				mPreviousSelectedFragmentTAG = ContainerSearchEventsFragment.TAG;
				mNavigationButtons.selectSearch();
				ContainerSearchEventsFragment searchEventsFragment =
						new ContainerSearchEventsFragment();
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.event_fragment,
								searchEventsFragment,
								ContainerSearchEventsFragment.TAG)
						.addToBackStack(null).commit();
				checkContainerDataUpdate();
			}
		};
	}

	private QMWidgetAction<QMWidget> getNotificationButtonAction(final Context context, final QMWidget associatedWidget) {
		return new QMWidgetAction<QMWidget>(context, associatedWidget) {
            @Override
            public void click(View view, QMWidget associatedWidget) throws Exception {
				if ((null != mPreviousSelectedFragmentTAG)
						&& (mPreviousSelectedFragmentTAG
						.equals(ContainerNotificationCenterFragment.TAG))) {
					return;
				}
				mPreviousSelectedFragmentTAG = ContainerNotificationCenterFragment.TAG;
				mNavigationButtons.selectNotification();
				ContainerNotificationCenterFragment notificationCenterFragment =
						new ContainerNotificationCenterFragment();
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.event_fragment,
								notificationCenterFragment,
								ContainerNotificationCenterFragment.TAG)
						.addToBackStack(null).commit();
				checkContainerDataUpdate();
			}
		};
	}

	private QMWidgetAction<QMWidget> getSettingButtonAction(final Context context, final QMWidget associatedWidget) {
		return new QMWidgetAction<QMWidget>(context, associatedWidget) {
            @Override
            public void click(View view, QMWidget associatedWidget) throws Exception {
				if ((null != mPreviousSelectedFragmentTAG)
						&& (mPreviousSelectedFragmentTAG.equals(ContainerSettingDetailsFragment.TAG))) {
					return;
				}
				mPreviousSelectedFragmentTAG = ContainerSettingDetailsFragment.TAG;
				mNavigationButtons.selectSettings();
				ContainerSettingDetailsFragment settingDetailsFragment =
						new ContainerSettingDetailsFragment();
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.event_fragment,
								settingDetailsFragment,
								ContainerSettingDetailsFragment.TAG)
						.addToBackStack(null).commit();
				checkContainerDataUpdate();
			}
		};
	}

	/**
	 * Switches to My Events from code, as after starting a download; unlike the tab action it
	 * requests no data update. Switching here also resets mAutoOpenDownloadCount to 0 through
	 * Navigation.unselectAll.
	 */
	public void showContainerMyEventsFragment() {
		if ((null != mPreviousSelectedFragmentTAG)
				&& (mPreviousSelectedFragmentTAG.equals(ContainerMyQuickEventsFragment.TAG))) {
			return;
		}
		mPreviousSelectedFragmentTAG = ContainerMyQuickEventsFragment.TAG;
		mNavigationButtons.unselectAll();
		mNavigationButtons.selectMyEvents();
		ContainerMyQuickEventsFragment myEventsFragment =
				new ContainerMyQuickEventsFragment();
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.event_fragment, myEventsFragment,
						ContainerMyQuickEventsFragment.TAG)
				.addToBackStack(null).commit();
	}

	public static final String LAST_CONTAINER_DATA_UPDATE = "lastContainerDataUpdate";

	/**
	 * Triggers a container data update when none has been recorded or when at least the poll
	 * interval has passed, then stores the current time. The interval is in seconds, so it is
	 * scaled by 1000. Example: an interval of 300 gives 300,000 ms; with the last update at
	 * 1,000,000 and now at 1,250,000, 250,000 ms is too soon, while 1,400,000 triggers.
	 */
	private void checkContainerDataUpdate() {
		Long lastUpdateTime = mContainerSettingsDAO.getLongValue(LAST_CONTAINER_DATA_UPDATE, -1L);
		boolean canDbPoll = (System.currentTimeMillis() - lastUpdateTime) >= (getQMQuickEvent().getDatabasePollInterval() * 1000);
		if (lastUpdateTime == -1 || canDbPoll) {
			getQMQuickEvent().getDataUpdateManager().triggerUpdate();
			mContainerSettingsDAO.setLongValue(LAST_CONTAINER_DATA_UPDATE,
					System.currentTimeMillis());
		}
	}

	/**
	 * Queries current, future and past events for the signed-in attendee; any row at all picks My
	 * Events, otherwise Search. The cursors are closed before the commit, and this first fragment
	 * is not added to the back stack.
	 */
	public void showFirstLoadFragment(Context context) {
		QMDetailsViewFragment firstLoadFragment;
		FragmentTransaction transaction =
				((FragmentActivity) context).getSupportFragmentManager()
						.beginTransaction();
		MyContainerQuickEventDAOImpl mMyContainerQuickEventDaoImpl = (MyContainerQuickEventDAOImpl) mMyContainerQuickEventDAO;
		final String attendeeId = getQMQuickEvent().getQMUserManager().getUserAttendeeId();
		Cursor currentSnaps = mMyContainerQuickEventDaoImpl.getCurrentEventsData(attendeeId);
		Cursor futureSnaps = mMyContainerQuickEventDaoImpl.getFutureEventsData(attendeeId);
		Cursor pastSnaps = mMyContainerQuickEventDaoImpl.getPastEventsData(attendeeId);

		if ((currentSnaps.getCount() > 0) || (futureSnaps.getCount() > 0)
				|| (pastSnaps.getCount() > 0)) {
			mFirstLoadContainerMyQuickEventsFragment = true;
			firstLoadFragment = new ContainerMyQuickEventsFragment();
			mPreviousSelectedFragmentTAG = ContainerMyQuickEventsFragment.TAG;
		} else {
			mFirstLoadContainerMyQuickEventsFragment = false;
			firstLoadFragment = new ContainerSearchEventsFragment();
			mPreviousSelectedFragmentTAG = ContainerSearchEventsFragment.TAG;
		}

		currentSnaps.close();
		futureSnaps.close();
		pastSnaps.close();

		transaction.replace(R.id.event_fragment, firstLoadFragment).commit();
	}

	//**************************************************************************************************************
	// Bottom Navigation Bar Helper
	//**************************************************************************************************************

    private final class Navigation extends QMButtonNavigationHelper {

		private QMNavigationButtonWidget myEventsButtonWidget;
		private QMNavigationButtonWidget searchButtonWidget;
		private QMNavigationButtonWidget notificationButtonWidget;
		private QMNavigationButtonWidget settingButtonWidget;

        public Navigation(Context context, QMContext qmContext, QMStyleSheet styleSheet, Localer localer) {
            myEventsButtonWidget = new QMNavigationButtonWidget(context, qmContext, styleSheet, R.drawable.container_my_events);
            searchButtonWidget = new QMNavigationButtonWidget(context, qmContext, styleSheet, R.drawable.container_search);
            notificationButtonWidget = new QMNavigationButtonWidget(context, qmContext, styleSheet, R.drawable.container_notifications);
            settingButtonWidget = new QMNavigationButtonWidget(context, qmContext, styleSheet, R.drawable.container_settings);

			QMButtonWidgetDataMapper myEventsDM = new QMButtonWidgetDataMapper(localer.getString(L.BUTTON_MY_EVENTS));
			QMButtonWidgetDataMapper searchEventsDM = new QMButtonWidgetDataMapper(localer.getString(L.BUTTON_SEARCH));
			QMButtonWidgetDataMapper notificationCenterDM = new QMButtonWidgetDataMapper(localer.getString(L.LABEL_NOTIFICATIONS));
			QMButtonWidgetDataMapper settingDM = new QMButtonWidgetDataMapper(localer.getString(L.LABEL_SETTINGS));

            myEventsButtonWidget.setDataMapper(myEventsDM);
            searchButtonWidget.setDataMapper(searchEventsDM);
            notificationButtonWidget.setDataMapper(notificationCenterDM);
            settingButtonWidget.setDataMapper(settingDM);

            QMWidgetAction action = getMyEventButtonAction(context, myEventsButtonWidget);
			myEventsButtonWidget.setItemClick(action);

			action = getSearchButtonAction(context, searchButtonWidget);
			searchButtonWidget.setItemClick(action);

			action = getNotificationButtonAction(context, notificationButtonWidget);
			notificationButtonWidget.setItemClick(action);

			action = getSettingButtonAction(context, settingButtonWidget);
			settingButtonWidget.setItemClick(action);

            addButton(myEventsButtonWidget);
            addButton(searchButtonWidget);
            addButton(notificationButtonWidget);
            addButton(settingButtonWidget);
        }

		@Override
		public void unselectAll() {
            // Every tab change passes through here, so each one also resets the auto-open download
            // count to 0.
            mAutoOpenDownloadCount = 0;
            super.unselectAll();
        }

        public void selectMyEvents() {
            unselectAll();
            myEventsButtonWidget.selectNavigationItem(true);
        }

        public void selectSearch() {
            unselectAll();
            searchButtonWidget.selectNavigationItem(true);
        }

        public void selectNotification() {
            unselectAll();
            notificationButtonWidget.selectNavigationItem(true);
        }

        public void selectSettings() {
            unselectAll();
            settingButtonWidget.selectNavigationItem(true);
        }

        /**
         * Relabels the buttons after a language change without rebuilding their views.
         */
        public void updateText(Localer localer) {
			myEventsButtonWidget.updateText(localer.getString(L.BUTTON_MY_EVENTS));
			searchButtonWidget.updateText(localer.getString(L.BUTTON_SEARCH));
			notificationButtonWidget.updateText(localer.getString(L.LABEL_NOTIFICATIONS));
			settingButtonWidget.updateText(localer.getString(L.LABEL_SETTINGS));
        }

        /**
         * Runs the search button's click listener as if it had been tapped, including the fragment
         * replacement and the data update check.
         */
        private void performSearchClick() {
            searchButtonWidget.getOnClickListener().onClick(searchButtonWidget.getView());
        }
    }

    private void updateNavigationBarTextAfterLanguageChange() {
        mNavigationButtons.updateText(localer);
    }

    /**
     * Asks the container component to prepare the event; a null bundle leaves this screen open.
     * Otherwise the bundle and any pending push intent go on this activity's intent, which is
     * returned as an OK result before the activity finishes.
     */
    protected void launchEvent(String quickEventsAppId) {
        Bundle containerBundle = mQPContainerComponent.launchEvent(this, quickEventsAppId);

        if (containerBundle != null) {
            getIntent().putExtras(containerBundle);

            if (mRedirectIntent != null) {
				getIntent().putExtra(ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT, mRedirectIntent);
				mRedirectIntent = null;
			}

            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    /**
     * Follows a redirect intent whose data carries a uuid query parameter. The uuid is mapped to
     * an app id according to login mode. The container's own uuid or an unresolved one opens the
     * Search tab; any other opens that event. It returns quietly when the intent, its data or the
     * uuid is missing.
     */
    private void checkForRedirectIntent() {
		Intent originalIntent = getIntent();
		if (originalIntent.getParcelableExtra(ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT) == null) {
			return;
		}

		Intent redirectIntent = getIntent().getParcelableExtra(ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT);
		Uri redirectIntentData = redirectIntent.getData();
		if (redirectIntentData == null) {
			return;
		}

		String uuid = redirectIntentData.getQueryParameter("uuid");

		if (TextUtility.isEmpty(uuid)) {
			return;
		}

		String appId;
		if (qmMultiEventManager.getContainerQuickEvent().isContainerLogin()) {
            appId = mQPContainerComponent.getAppIdFromUUID(uuid);
        } else {
			appId = mQPContainerComponent.getSnapEventIdFromUUID(uuid);
		}
		// The uuid test comes first, so the container's own uuid opens Search even if it resolves
		// to an app id.
		if (TextUtility.equals(uuid, qmMultiEventManager.getContainerAppUUID())
				|| TextUtility.isEmpty(appId)) {
			// performSearchClick highlights Search through the tab action, unless Search was the
			// last tab, in which case the action returns early and only selectSearch highlights
			// it.
			mNavigationButtons.performSearchClick();
			mNavigationButtons.selectSearch();


		} else {
			onMyQuickEventLaunch(appId);
		}
	}

	@Override
	public void onPositiveButtonClicked(int requestId, Bundle args) {
		// Do nothing.
	}

	@Override
	public void onNegativeButtonClicked(int requestId, Bundle args) {
		// Do nothing.
	}

	@Override
	public boolean shouldReportScreenIsActiveAnalytics() {
		return false;
	}
}
