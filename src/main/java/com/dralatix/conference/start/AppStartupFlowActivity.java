/*
 * Runs the app's startup as a chain of steps driven by a state machine. startUp builds, or reuses,
 * a graph of State objects, each wrapping one startup step keyed by its ID, and feeds it the
 * PurgeIncompleteQuickEvents event. Steps move the flow on by calling call(event) through the
 * StartupRunner interface. Screens opened with startActivityForResult report back in
 * onActivityResult, which finds the step stored under the returning request code and posts that
 * step's wait-for-result callback on RxBus. A redirect intent extra is copied onto each launched
 * screen and back from results, and a config-reload bus event or a new intent restarts the whole
 * flow.
 */
package com.dralatix.conference.start;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.KeyEvent;

import androidx.annotation.UiThread;
import androidx.appcompat.app.AppCompatActivity;

import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.beacons.startupevents.QuickEventBeaconPermissionEvent;
import com.dralatix.conference.beacons.startupevents.QuickEventBeaconStartEvent;
import com.dralatix.conference.start.event.ReloadEventByConfigUpdated;
import com.dralatix.conference.start.startupevents.AppContainerStartupEvent;
import com.dralatix.conference.start.startupevents.ArchivedCheckEvent;
import com.dralatix.conference.start.startupevents.CheckOnlineContainerStartupEvent;
import com.dralatix.conference.start.startupevents.CheckRootedDeviceStartupEvent;
import com.dralatix.conference.start.startupevents.ContainerDisclaimerStartupEvent;
import com.dralatix.conference.start.startupevents.ContainerDisclaimerUpdateStartupEvent;
import com.dralatix.conference.start.startupevents.ContainerLanguageSelectionStartupEvent;
import com.dralatix.conference.start.startupevents.ContainerLoginStartupEvent;
import com.dralatix.conference.start.startupevents.ForceUpgradeCheckEvent;
import com.dralatix.conference.start.startupevents.PurgeIncompleteQuickEventsStartupEvent;
import com.dralatix.conference.start.startupevents.QMStartupEvent;
import com.dralatix.conference.start.startupevents.QuickEventDisclaimerStartupEvent;
import com.dralatix.conference.start.startupevents.QuickEventLoginStartupEvent;
import com.dralatix.conference.start.startupevents.QuickEventMainScreenStartupEvent;
import com.dralatix.conference.start.startupevents.QuickEventSetupDatabasesStartupEvent;
import com.dralatix.conference.start.startupevents.QuickEventSplashStartupEvent;
import com.dralatix.conference.start.startupevents.StartupRunner;
import com.dralatix.conference.welcomevideo.startupevents.QuickEventWelcomeVideoStartupEvent;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.update.QMDataUpdater;
import com.dralatix.core.tools.State;
import com.dralatix.core.tools.StateMachine;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.qmactivity.MultiEventManagerAccessor;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

public class AppStartupFlowActivity extends AppCompatActivity implements StartupRunner  {
	
	/**
	 * Fetched in onCreate before startUp, because every step built in initStartupEventSequence
	 * receives it; onDestroy also uses it to send analytics sessions.
	 */
	QMMultiEventManager mMultiEventManager;
	/**
	 * Request code of the most recent startActivityForResult; onActivityResult ignores any other
	 * code, so a late result from an earlier screen cannot move the flow on.
	 */
	private int mLastRequestCode;
	/**
	 * Created on the first startUp and only reset on later ones, so the single subscription made
	 * in startUp stays in place.
	 */
	private StateMachine<AppStartupEvents> stateMachine;
	// Startup states keyed by the request code each step is started with
	private  static SparseArray<State<AppStartupEvents>> states;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);
		overridePendingTransition(0, 0);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		mMultiEventManager = new MultiEventManagerAccessor(this).getMultiEventManager();
		// Clearing the graph here forces initStartupEventSequence to rebuild it with steps bound
		// to this instance and its manager.
		states = null;
		startUp();
		// Registration on QMEventBus lasts until onDestroy, so config-reload events are received
		// for the whole life of this activity.
		QMEventBus.getInstance().register(this);
	}

	@Override
	protected void onDestroy() {
		// An analytics session is sent for the container quick event and for the current quick
		// event, each only when the manager returns one.
		QMQuickEvent containerQE = mMultiEventManager.getContainerQuickEvent();
		if(containerQE != null) {
			containerQE.getQMAnalyticsHelper().sendAnalyticsSession();
		}
		QMQuickEvent quickEvent = mMultiEventManager.getCurrentQuickEvent();
		if(quickEvent != null) {
			quickEvent.getQMAnalyticsHelper().sendAnalyticsSession();
		}
		QMEventBus.getInstance().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent is stored first so that its redirect extra, if any, is the one
		// startActivityForResult forwards to the restarted steps.
		setIntent(intent);
		startUp();
	}

	@UiThread
	private void startUp(){
		QMDataUpdater.setNeedToReload(false);

		AppStartupEvents firstEvent;
		firstEvent = AppStartupEvents.PurgeIncompleteQuickEvents;
		if(stateMachine == null){
			stateMachine = new StateMachine<>(initStartupEventSequence());
			// The subscription is made once, when the machine is created; later startUp calls only
			// reset it.
			stateMachine.connect().subscribe();
		}else{
			stateMachine.reset();
		}

		try
		{
			// accept can throw a checked exception; it is rethrown unchecked, so a failed first
			// step ends in a crash rather than a stalled splash screen.
			stateMachine.accept(firstEvent);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the entry state, PurgeIncompleteQuickEvents, building the whole step graph first if
	 * it does not exist yet.
	 */
	protected State<AppStartupEvents> initStartupEventSequence() {
		State<AppStartupEvents> init;
		// The graph is built once per activity instance; onCreate clears it so that a new instance
		// does not reuse State objects whose steps hold an earlier activity and manager.
		if(states == null){
			states = new SparseArray<>();

			// Each step is built from this activity and the shared manager and stored under its
			// own ID, which is the request code onActivityResult later uses to find it.
			init = new State<>(new PurgeIncompleteQuickEventsStartupEvent<>(this, mMultiEventManager, this));
			states.append(PurgeIncompleteQuickEventsStartupEvent.ID,init);

			State<AppStartupEvents> checkRootedDeviceStartupEventsState = new State<>(new CheckRootedDeviceStartupEvent<>(this,mMultiEventManager,this));
			states.append(CheckRootedDeviceStartupEvent.ID,checkRootedDeviceStartupEventsState);

			State<AppStartupEvents> forceUpgradeCheckState = new State<>(new ForceUpgradeCheckEvent<>(this,mMultiEventManager,this));
			states.append(ForceUpgradeCheckEvent.ID,forceUpgradeCheckState);

			State<AppStartupEvents> archivedCheckState = new State<>(new ArchivedCheckEvent<>(this,mMultiEventManager,this));
			states.append(ArchivedCheckEvent.ID,archivedCheckState);

			State<AppStartupEvents> containerCheckOnlineState = new State<>(new CheckOnlineContainerStartupEvent<>(this,mMultiEventManager,this));
			states.append(CheckOnlineContainerStartupEvent.ID,containerCheckOnlineState);

			State<AppStartupEvents> containerLanguageState = new State<>(new ContainerLanguageSelectionStartupEvent<>(this,mMultiEventManager,this));
			states.append(ContainerLanguageSelectionStartupEvent.ID,containerLanguageState);

			State<AppStartupEvents> containerDisclaimerUpdateState = new State<>(new ContainerDisclaimerUpdateStartupEvent<>(this,mMultiEventManager,this));
			states.append(ContainerDisclaimerUpdateStartupEvent.ID,containerDisclaimerUpdateState);

			State<AppStartupEvents> containerDisclaimerState = new State<>(new ContainerDisclaimerStartupEvent<>(this,mMultiEventManager,this));
			states.append(ContainerDisclaimerStartupEvent.ID,containerDisclaimerState);

			State<AppStartupEvents> containerloginStartupState = new State<>(new ContainerLoginStartupEvent<>(this,mMultiEventManager,this));
			states.append(ContainerLoginStartupEvent.ID,containerloginStartupState);

			State<AppStartupEvents> containerAppState = new State<>(new AppContainerStartupEvent<>(this,mMultiEventManager,this));
			states.append(AppContainerStartupEvent.ID,containerAppState);

			State<AppStartupEvents> quickEventSplashLoaderState = new State<>(new QuickEventSplashStartupEvent<>(this,mMultiEventManager,this));
			// SparseArray.put and append give the same mapping; append only takes a faster path
			// when the key is larger than all existing keys.
			states.put(QuickEventSplashStartupEvent.ID,quickEventSplashLoaderState);

			State<AppStartupEvents> quickEventDisclaimerState = new State<>(new QuickEventDisclaimerStartupEvent<>(this,mMultiEventManager,this));
			states.put(QuickEventDisclaimerStartupEvent.ID,quickEventDisclaimerState);

			State<AppStartupEvents> quickEventLoginState = new State<>(new QuickEventLoginStartupEvent<>(this, mMultiEventManager,this));
			states.append(QuickEventLoginStartupEvent.ID, quickEventLoginState);

			State<AppStartupEvents> quickEventSetupDBState = new State<>(new QuickEventSetupDatabasesStartupEvent<>(this,mMultiEventManager,this));
			states.put(QuickEventSetupDatabasesStartupEvent.ID,quickEventSetupDBState);

			State<AppStartupEvents> quickEventBeaconState = new State<>(new QuickEventBeaconPermissionEvent<>(this,mMultiEventManager,this));
			states.put(QuickEventBeaconPermissionEvent.ID,quickEventBeaconState);

			State<AppStartupEvents> quickEventBeaconRunnerState = new State<>(new QuickEventBeaconStartEvent<>(this,mMultiEventManager,this));
			states.put(QuickEventBeaconStartEvent.ID,quickEventBeaconRunnerState);

			State<AppStartupEvents> quickEventWelcomeVideoState = new State<>(new QuickEventWelcomeVideoStartupEvent<>(this,mMultiEventManager,this));
			states.put(QuickEventWelcomeVideoStartupEvent.ID,quickEventWelcomeVideoState);

			State<AppStartupEvents> quickEventMainScreenState = new State<>(new QuickEventMainScreenStartupEvent<>(this,mMultiEventManager,this));
			states.put(QuickEventMainScreenStartupEvent.ID,quickEventMainScreenState);


			// The entry state also moves to itself on PurgeIncompleteQuickEvents, which is the
			// event startUp accepts first, so that first accept runs the purge step.
			init.onEvent(AppStartupEvents.PurgeIncompleteQuickEvents, init);
			// From the rooted check, transitions form a straight chain through the force upgrade,
			// archived, online, language, disclaimer update, disclaimer and login checks to the
			// container app state.
			init.onEvent(AppStartupEvents.RootedDeviceCheck, checkRootedDeviceStartupEventsState);
			checkRootedDeviceStartupEventsState.onEvent(AppStartupEvents.ForceUpgradeCheck,forceUpgradeCheckState);
			forceUpgradeCheckState.onEvent(AppStartupEvents.ArchivedCheck, archivedCheckState);
			archivedCheckState.onEvent(AppStartupEvents.ContainerCheckOnline, containerCheckOnlineState);
			containerCheckOnlineState.onEvent(AppStartupEvents.ContainerLanguageSelection, containerLanguageState);
			containerLanguageState.onEvent(AppStartupEvents.ContainerDisclaimerUpdate,containerDisclaimerUpdateState);
			containerDisclaimerUpdateState.onEvent(AppStartupEvents.ContainerDisclaimer, containerDisclaimerState);
			containerDisclaimerState.onEvent(AppStartupEvents.ContainerLoginStartup, containerloginStartupState);
			containerloginStartupState.onEvent(AppStartupEvents.QuickEventContainerStartup, containerAppState);
			containerAppState.onEvent(AppStartupEvents.QuickEventSplash, quickEventSplashLoaderState);
			// The container app state can go back to container login as well as forward to the
			// quick event splash.
			containerAppState.onEvent(AppStartupEvents.ContainerLoginStartup, containerloginStartupState);
			quickEventSplashLoaderState.onEvent(AppStartupEvents.QuickEventDisclaimer,quickEventDisclaimerState);
			quickEventDisclaimerState.onEvent(AppStartupEvents.QuickEventLogin, quickEventLoginState);
			// The quick event disclaimer, login and database steps can each fall back to the
			// container app state on QuickEventContainerStartup instead of continuing.
			quickEventDisclaimerState.onEvent(AppStartupEvents.QuickEventContainerStartup, containerAppState);
			quickEventLoginState.onEvent(AppStartupEvents.QuickEventSetupDatabasesEvent, quickEventSetupDBState);
			quickEventLoginState.onEvent(AppStartupEvents.QuickEventContainerStartup, containerAppState);
			quickEventSetupDBState.onEvent(AppStartupEvents.QuickEventBeaconPermission, quickEventBeaconState);
			quickEventSetupDBState.onEvent(AppStartupEvents.QuickEventContainerStartup, containerAppState);
			quickEventBeaconState.onEvent(AppStartupEvents.QuickEventBeaconStart, quickEventBeaconRunnerState);
			// Beacon start can be skipped: the permission step may go straight to the welcome
			// video, and both paths then reach the main screen, which has no outgoing transition
			// and so ends the flow.
			quickEventBeaconState.onEvent(AppStartupEvents.QuickEventWelcomeVideo, quickEventWelcomeVideoState);
			quickEventBeaconRunnerState.onEvent(AppStartupEvents.QuickEventWelcomeVideo, quickEventWelcomeVideoState);
			quickEventWelcomeVideoState.onEvent(AppStartupEvents.QuickEventMainScreen, quickEventMainScreenState);

		}else{
			// Later calls, from onNewIntent or a config reload, reuse the graph built for this
			// instance.
			init = states.get(PurgeIncompleteQuickEventsStartupEvent.ID);
		}

		return init;
	}

	@Subscribe
	public void reloadEventByConfigUpdate(final ReloadEventByConfigUpdated reload) {
		if (TextUtility.isEmpty(reload.getAppID())) {
			return;
		}
		mMultiEventManager.loadQuickEvents(this, reload.getAppID());
		startUp();
		// The old redirect is dropped whether or not a new one is set below, so a reload without a
		// usable component opens no deep link.
		getIntent().removeExtra(ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT);
		if(!TextUtility.isEmpty(reload.getCurrentComponentKey())) {
			QMComponent redirectComponent = mMultiEventManager.getQuickEvent(reload.getAppID())
					.getQMComponentsByKey().get(reload.getCurrentComponentKey());
			if ((redirectComponent != null) && redirectComponent.isAvailable()) {
				Intent deeplinkIntent = redirectComponent.getMainViewIntent(getApplicationContext());
				deeplinkIntent.setData(Uri.parse("qmlink://component/" + reload.getCurrentComponentKey()));
				getIntent().putExtra(ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT, deeplinkIntent);
			}
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		mLastRequestCode = requestCode;
		Bundle extras = getIntent().getExtras();
		// Carry the redirect intent through every startup step
		if (extras !=null &&  extras.containsKey(ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT)) {
			intent.putExtra(ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT,
					(Parcelable) extras.getParcelable(ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT));
		}
		super.startActivityForResult(intent, requestCode);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK counts as failure; for example RESULT_CANCELED clears
		// the redirect extra, yet the step is still notified with success false.
		final boolean success = resultCode == RESULT_OK;
		Bundle bundle = null;
		if((requestCode != mLastRequestCode)){
			// Only the result of the last started step is handled
			return;
		}
		if(data!=null){
			bundle = data.getExtras();
		}
		if (success){
			// A redirect returned by a step screen replaces the one on this activity's intent, so
			// later steps forward the updated redirect.
			if (data!=null && data.getParcelableExtra(ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT)!=null){
				Intent deeplinkIntent = (Intent) data.getParcelableExtra(ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT);
				if (bundle !=null){
					bundle.putParcelable(ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT, deeplinkIntent);
				}
				Intent currentIntent = getIntent();
				currentIntent.putExtra(ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT,deeplinkIntent);
				setIntent(currentIntent);
			}
		}else{
			removeDeeplinkIntent();
		}

		// Codes with no matching step are handed to the superclass; for a known step its
		// wait-for-result callback is posted with the success flag and the result extras, which
		// may be null.
		State<AppStartupEvents> state = states.get(requestCode);
		if(state != null){
			// The step passed to the State constructor is the enter consumer, hence the cast back
			// to QMStartupEvent.
			QMStartupEvent<AppStartupEvents> current = (QMStartupEvent)state.getEnterConsumer();
			RxBus.getInstance().post(current.getWaitForResultCallback(success,bundle));
		} else{
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the whole task to the background instead of finishing this activity, so the
		// startup flow is left intact.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
			return true;
		}
		// The search key is consumed; any other key returns false without calling super.
		return keyCode == KeyEvent.KEYCODE_SEARCH;
	}

	@Override
	public void call(AppStartupEvents event) {
		try {
			stateMachine.accept(event);
		} catch (Exception e) {
			throw new IllegalArgumentException(String.format("Tried to call a event that doesn't exist. Event = %s", event.toString()));
		}
	}

	@Override
	public void showEventMismatchDialog(final AppContainerStartupEvent.EventMismatchDialogCallback callback) {
		String currentEventString = mMultiEventManager.getCurrentQuickEvent().getAppShortName();
		Localer localer = mMultiEventManager.getContainerQuickEvent().getLocaler();
		AlertDialog.Builder builder = new AlertDialog.Builder(AppStartupFlowActivity.this);
		builder.setMessage(L.format(localer.getString(L.ALERT_EVENT_MISMATCH_MESSAGE), currentEventString))
				.setCancelable(false)
				.setPositiveButton(localer.getString(L.BUTTON_GO_TO_LINK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						callback.onPositiveButtonPressed();
					}
				})
				.setNegativeButton(localer.getString(L.BUTTON_CANCEL), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						callback.onNegativeButtonPressed();
					}
				});

		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

	@Override
	public void removeDeeplinkIntent() {
		// Called on failed results here and by steps through StartupRunner, so no later step
		// receives the deep link.
		getIntent().removeExtra(ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT);
	}
}
