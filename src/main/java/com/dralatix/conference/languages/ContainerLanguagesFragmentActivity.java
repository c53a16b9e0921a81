/*
 * Picks the event language on behalf of the container, either silently or through the selection
 * screen, then prepares that language's data before finishing. In silent mode it shows a splash
 * spinner, takes the candidate locale from the only available locale or from the matching device
 * locale, makes sure the base database exists in the background, and then either finishes at once
 * when offline or starts a data update. Update outcomes arrive through @Subscribe handlers, which
 * act only on events whose context matches the candidate locale. Success promotes the candidate
 * locale to the selected one, records that selection was shown, and returns RESULT_OK with the app
 * ID; failure pops fragments and shows an error alert instead.
 */
package com.dralatix.conference.languages;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.update.DataUpdateCheckUpdateType;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Locale;

public class ContainerLanguagesFragmentActivity extends AvailableLanguagesFragmentActivity {

	@Override
	protected int getActivityLayout() {
		// Silent mode replaces the parent's layout with the splash screen, which holds the spinner
		// shown in setupActivity.
		if(isSilentLanguageSelection()){
			return R.layout.splashscreen;
		}
		return super.getActivityLayout();
	}
	
	@Override
	protected void bindFragments() {
		// NO-OP
	}

	@Override
	protected void bindContents() {
		// NO-OP
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		if (isSilentLanguageSelection()) {
			// Passing 0 for both animations removes the transition, so the splash appears without
			// animating in.
			overridePendingTransition(0, 0);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			//show a progress spinner
			ProgressBar progress = (ProgressBar)findViewById(R.id.splashLoadingProgressBar);
			if(progress != null){
				progress.setVisibility(View.VISIBLE);
				// SRC_IN tints the spinner's indeterminate drawable with the splash spinner
				// colour.
				progress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.splash_spinner_color), PorterDuff.Mode.SRC_IN);
			}
		}
		Bundle savedIntentBundle = getIntent().getExtras();
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null && actionBar.isShowing()){
			boolean isContainerSettingLanguage = savedIntentBundle.getBoolean("containerSettingLanguage");
			// Unless the screen was opened from container settings, Up navigation is removed;
			// onKeyDown likewise swallows keys in that case.
			if(!isContainerSettingLanguage){
				actionBar.setDisplayHomeAsUpEnabled(false);
				actionBar.setHomeButtonEnabled(false);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(isSilentLanguageSelection()){
			// With exactly one locale, e.g. a map holding only "en_US", that entry becomes the
			// candidate without asking the user.
			if(getQMQuickEvent().getLocales().size() == 1){
				qmQuickEvent.getQMEventLocaleManager().setCandidateLocale(mLocales.get(0).getLocale());
				QMDBContext context = new QMDBContext(qmQuickEvent.getAppId(), mLocales.get(0).getLocale());
				new LanguageSwitchEnsureBaseDatabaseAvailability(context).execute(new Void[0]);
			} else if (!getQMQuickEvent().getLocales().isEmpty() && getDeviceLocaleIndex() != -1) {
				// Built as language_country, e.g. "fr_CA"; getDeviceLocaleIndex has already
				// confirmed that it matches an entry in mLocales.
				String deviceLocale = Locale.getDefault().getLanguage()+"_"+Locale.getDefault().getCountry();
				qmQuickEvent.getQMEventLocaleManager().setCandidateLocale(deviceLocale);
				QMDBContext context = new QMDBContext(qmQuickEvent.getAppId(), deviceLocale);
				new LanguageSwitchEnsureBaseDatabaseAvailability(context).execute(new Void[0]);
			}
		} else {
			showLanguageSelectionPage();
		}
	}
	/**
	 * Makes sure ConferenceDB exists for the given context off the main thread, then decides on
	 * the main thread whether an update is needed.
	 */
	class LanguageSwitchEnsureBaseDatabaseAvailability extends AsyncTask<Void, Void, Void>{
		
		private QMDBContext dbContext;
		LanguageSwitchEnsureBaseDatabaseAvailability(QMDBContext dbContext){
			this.dbContext = dbContext;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The database is requested only when it is absent, so an existing one is left alone.
			if(!mDatabaseManager.doesDatabaseExist(dbContext, "ConferenceDB")){
				mDatabaseManager.getQMDatabase(dbContext, "ConferenceDB");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// onPostExecute already runs on the UI thread, so the Runnable executes immediately;
			// when offline, the candidate locale is accepted without fetching data.
			if(!ActivityUtility.isOnline(ContainerLanguagesFragmentActivity.this)){
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						completeAndDismiss();						
					}
					
				});
			} else {
				// The result is not returned here; it comes back as one of the update events
				// handled below, matched by getCurrentDownloadingQPDBContext.
				qmQuickEvent.getDataUpdateManager().triggerUpdate(dbContext.getLocale(), true);
			}
		}
		
	}

	
	private void showLanguageSelectionPage() {
		ContainerLanguagesFragment languagesFragment = new ContainerLanguagesFragment();
        languagesFragment.setArguments(getIntent().getExtras());
        setFragmentContent(languagesFragment, LanguageSelectDialogFragment.FRAGMENT_IDENTIFIER);
	}

	@Override
	@Subscribe
	public void onDataUpdateProgress(final OnDataUpdateProgressUpdateEvent event) {
		// Events for any other app or locale are ignored; progress is forwarded only when a
		// blocker fragment is present.
		if(getCurrentDownloadingQPDBContext().equals(event.qmContext)){
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if(mBlockerFragment != null){
						int progress = event.progress;
						mBlockerFragment.updateProgress(progress);
					}
				}
				
			});
		}
	}

	@Override
	@Subscribe
	public void onDataUpdateComplete(final OnDataUpdateCompleteEvent event) {
		QMDBContext dbContext = getCurrentDownloadingQPDBContext();
		if(dbContext.equals(event.qmContext)){
			// The database is swapped only after a full update, before the activity finishes.
			if(DataUpdateCheckUpdateType.full.equals(event.updateType)){
				mDatabaseManager.swapDatabaseIfTimestampAvailable(dbContext);
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					completeAndDismiss();
				}
			});
		}
	}

	@Override
	@Subscribe
	public void onDataUpdateNoUpdate(OnDataUpdateNotFoundEvent event) {
		if(getCurrentDownloadingQPDBContext().equals(event.qmContext)){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					completeAndDismiss();
				}
			});
		}
	}
	
	@Override
	@Subscribe
	public void onDataUpdateFailed(OnDataUpdateFailedEvent event) {
		if(getCurrentDownloadingQPDBContext().equals(event.qmContext)){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					popFragments();
					refresh();
					// Flushing pending transactions lets the tag lookup see an alert that is
					// already committed, so a repeated failure does not stack a second dialog.
					getSupportFragmentManager().executePendingTransactions();
					
					if(getSupportFragmentManager().findFragmentByTag(QMAlertDialogFragment.TAG) == null){
						String failureMessage = localer.getContainerString(L.ALERT_LANGUAGE_SELECT_ERROR,getString(R.string.ALERT_LANGUAGE_SELECT_ERROR));
						String languagePackageAlertOk = localer.getContainerString(L.BUTTON_OK,getString(R.string.BUTTON_OK));
						QMAlertDialogFragment diag = QMAlertDialogFragment.newInstance(
								DIALOG_LANGUAGE_CHANGE_ERROR, 
								null, 
								null, 
								failureMessage, 
								languagePackageAlertOk,
								null);
						diag.show(getSupportFragmentManager(), QMAlertDialogFragment.TAG);
					}
					supportInvalidateOptionsMenu();
				}
			});
		}
	}
	
	@Override
	protected QMDBContext getCurrentDownloadingQPDBContext(){
		// This is rebuilt on every call from the current candidate locale, so it follows any later
		// setCandidateLocale.
		return new QMDBContext(qmQuickEvent.getAppId(), qmQuickEvent.getQMEventLocaleManager().getCandidateLocale());
	}

	private void completeAndDismiss() {
		popFragments();
		//permit the selected locale to be used
		QMLocaleManager mLocaleManager = getQMQuickEvent().getQMEventLocaleManager();
		// The candidate becomes the selected locale only on this success path; the failure handler
		// leaves it unselected.
		mLocaleManager.setSelectedLocale(mLocaleManager.getCandidateLocale());
		
		// Setting this flag makes isSilentLanguageSelection return false on later startups.
		mSharedPrefUtil.putBooleanSharedPreferences("applicationHasShownEnterpriseLocale", true);
		Intent resultIntent = new Intent();
		resultIntent.putExtra("quickEventID", getQMQuickEvent().getAppId());
		setResult(RESULT_OK, resultIntent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(getIntent().getExtras().getBoolean("containerSettingLanguage")){
		    return super.onKeyDown(keyCode, event);
		}
		// Returning true consumes every key, including Back, so the user cannot leave a required
		// selection.
		return true;
	}
	
	@Override
	public QMStyleSheet getStyleSheet() {
		QMQuickEvent containerEvent = getMultiEventManager().getContainerQuickEvent();
		if(containerEvent == null){
			// With no container event, a freshly initialised default stylesheet is used.
			QMStyleSheet s = new QMStyleSheet();
			s.init();
			return s;
		}
		return containerEvent.getStyleSheet();
	}
	
    protected ArrayList<String> mLangs;
    protected ArrayList<QMLocale> mLocales;

     /**
     * Parses event locales into a list of QMLocale objects for display.
     */
    private void generateLocaleList(){
    	
    	// mLangs follows the key iteration order of the event's locale map and is rebuilt only
    	// when null or empty. mLocales is built once and pairs each key with its map value.
    	if(mLangs == null || mLangs.isEmpty()){
	       mLangs = new ArrayList<String>();
	 	   for( String key: getQMQuickEvent().getLocales().keySet()){
	 		  mLangs.add(key);
	 	   }
    	}
    	if(mLocales == null){
			mLocales = new ArrayList<QMLocale>();
			for (int i = 0; i < mLangs.size(); i++) {
				QMLocale locale = new QMLocale(mLangs.get(i),
						getQMQuickEvent().getLocales().get(mLangs.get(i)));
				mLocales.add(locale);
			}
    	}
   }
	
	private int getDeviceLocaleIndex() {
		int index = -1;
		if (!getQMQuickEvent().getLocales().isEmpty()) {
			String deviceLocale = Locale.getDefault().getLanguage()+"_"+Locale.getDefault().getCountry();
			// For example, device "de_DE" against mLocales ["en_US", "de_DE"] returns 1. It
			// returns -1 when nothing matches or the event has no locales.
			for (int i = 0; i < mLocales.size(); i++) {
				if (deviceLocale.equals(mLocales.get(i).getLocale())) {
					index = i;
					break;
				}
			}
		}
		return index;
	}
	
	private boolean isSilentLanguageSelection() {
		
		if(mLocales == null){
			// Building the list here means mLocales is filled before onCreate reads
			// mLocales.get(0).
			generateLocaleList();
		}
		boolean startupEvent = getIntent().getExtras() != null && getIntent().getExtras().getBoolean(QMBundleKeys.CONTAINER_LANGUAGE_SELECTION_STARTUP_EVENT, false);
		boolean hasShownSelection = mSharedPrefUtil.getBooleanSharedPreferences("applicationHasShownEnterpriseLocale", false);
		
		// Silent selection needs all of the following: a startup intent flag, no earlier selection
		// recorded, and either exactly one locale or a device-locale match. For example, a first
		// startup with locales en_US and de_DE on a de_DE device is silent.
		if(startupEvent && !hasShownSelection) {
			if(getQMQuickEvent().getLocales().size() == 1 || getDeviceLocaleIndex() != -1) {
				return true;
			}
		}
		return false;
	}
}
