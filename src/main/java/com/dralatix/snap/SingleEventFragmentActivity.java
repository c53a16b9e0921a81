/*
 * Drives a single-event setup screen through a fixed sequence: check connectivity, run a version
 * status check, fetch the single event's record, pick a locale, download the event, then hand
 * control back to the caller. Each step redraws the same title, body, progress bar and button, and
 * rebinds the button's click action to the next step. Results arrive through three callback
 * interfaces (event fetch, language choice, download broadcasts) and mostly re-enter the UI
 * through runOnUiThread. The isRefreshing flag and mSingleSnapEvent are the state shared between
 * these callbacks.
 */
package com.dralatix.snap;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.MandatoryUpdateActivity;
import com.dralatix.conference.languages.LanguageSelectDialogFragment;
import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.conference.update.DataUpdateCheckVersionStatusType;
import com.dralatix.core.conference.update.QMVersionStatusChecker;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.service.ContainerQuickEventDownloaderHelper;
import com.dralatix.quickstart.service.OnDownloadReceiver;
import com.dralatix.quickstart.service.SnapDownloadReceiverHelper;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

import javax.inject.Inject;

public class SingleEventFragmentActivity extends QMToolbarFragmentActivity  implements LanguageSelectDialogFragment.OnLanguageSelectedListener,
SnapFactory.SnapFactoryGetSnapEventsCallback, OnDownloadReceiver {
	/**
	 * Both DAOs come from the container component in setupActivity and are passed to every
	 * download start.
	 */
	private ContainerQuickEventDAO mContainerQuickEventDAO;
	private MyContainerQuickEventDAO mMyContainerQuickEventDAO;

	private TextView mMsgTitle;
	private TextView mMsgBody;
	private ProgressBar mProgressBar;
	private Button mConfirmBtn;
	/**
	 * True only while the downloading or update-complete screen is shown, so a refresh from
	 * onResume does not replace those screens with the download prompt.
	 */
	private boolean isRefreshing = false;
    private QMContainerComponent qmContainerComponent;
	
    /**
     * Set only after the fetched event is saved to the user's events; the cancel and retry
     * handlers read its app id, and onDestroy invalidates it.
     */
    private QMMyContainerQuickEvent mSingleSnapEvent;

    private SnapFactory mFactory;

    private ContainerQuickEventDownloaderHelper mContainerQuickEventDownloadService;
	/**
	 * Built once in setupActivity and reused by every status check the confirm button starts.
	 */
	private QMVersionStatusChecker.SimpleStatusCheckCallback mCheckStatusCallback;

	private SnapDownloadReceiverHelper mSnapDownloadReceiverHelper;
	
	@Inject
	QMMultiEventManager multiEventManager;
	@Inject
	QMDatabaseManager dbManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Field injection must come before setupActivity, which uses the injected multi-event
        // manager through the status callback.
        appComponent.injectSingleEventFragmentActivity(this);
        mContainerQuickEventDownloadService = new ContainerQuickEventDownloaderHelper();
        appComponent.injectContainerQuickEventDownloadService(mContainerQuickEventDownloadService);

        mSnapDownloadReceiverHelper = new SnapDownloadReceiverHelper(this);
        // The receiver delivers download progress and results to the onDownload* methods;
        // onDestroy unregisters it.
        mSnapDownloadReceiverHelper.register(this);
		qComponentAnalyticsNameOverride = "SnapApp";

        setupActivity();
    }

	@Override
    protected void setupActivity() {
    	super.setupActivity();
		// Assumes the base class's component is a QMContainerComponent; any other type throws
		// ClassCastException here.
		qmContainerComponent = (QMContainerComponent) qmComponent;

		mContainerQuickEventDAO = qmContainerComponent.getSnapEventDAO();
		mMyContainerQuickEventDAO = qmContainerComponent.getMySnapEventDAO();

        mMsgTitle = (TextView) findViewById(R.id.msgTitle);
        mMsgBody = (TextView) findViewById(R.id.msgBody);
        mProgressBar = (ProgressBar) findViewById(R.id.downloadingProgress);
        mConfirmBtn = (Button) findViewById(R.id.confirmBtn);
        setLoadingProgressBarVisible(false);
		// This activity is passed as the fetch callback, so a successful event fetch ends in
		// getEventsDidFinishWithLists.
		mFactory = new SnapFactory(this, mMyContainerQuickEventDAO, this, null, null);

		setTitle("");
		mCheckStatusCallback = getCheckStatusCallback();
    }

    @Override
    public void onResume() {
   		super.onResume();
        // A status check or pending language choice may have left the button disabled while the
        // activity was paused.
        mConfirmBtn.setEnabled(true);

   		refresh();
    }

    @Override
    public void refresh() {
    	// While a download is in progress or has completed, a refresh is ignored and the current
    	// screen stays.
    	if(isRefreshing){
    		return;
    	}

        if(ActivityUtility.isOnline(this)){
            showDownloadUpdates();

        } else{
            ActivityUtility.showSmartToastMessage(this, "Please check your connection.");
            showNetworkError();
        }
    }

	/**
	 * If the event offers a locale that matches the system locale, it is applied directly and
	 * OnLanguageSelected follows. Otherwise the dialog is shown so the user can choose one of the
	 * cached locales.
	 */
	private void popLanguageSelectDialog(QMContainerQuickEvent qmEvent){
		ContainerLocaleManager localeManager = ContainerLocaleManager.getInstance();
		String selectedLocale = localeManager.getSnapEventAvailableLocale(qmEvent.getLocales(), QMLocale.getSystemLocale());
		LanguageSelectDialogFragment languageFragment = LanguageSelectDialogFragment.getInstance();

		if(selectedLocale != null){
			languageFragment.setOnSelected(this);

			languageFragment.selectLocale(this,
                    getMultiEventManager(),
                    selectedLocale,
                    qmEvent.getAppId());

		}else{
			languageFragment.setCurrentEvent(qmEvent);
			launchDialog(languageFragment, "language");
			languageFragment.showCachedLocales();
		}
	}


    @Override
    public void onDestroy() {
		// Releases the event record loaded after the save in getEventsDidFinishWithLists, if there
		// was one.
		if(mSingleSnapEvent != null){
			mSingleSnapEvent.invalidate();
		}

        if(mSnapDownloadReceiverHelper != null){
            mSnapDownloadReceiverHelper.unregisterReceiver();
        }

    	super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back and search are consumed so the user cannot leave mid-flow. Every other key returns
    	// false, so this activity leaves it unhandled.
    	switch (keyCode) {
	    	case KeyEvent.KEYCODE_SEARCH:
	         	//Disabled SEARCH key press
	            return true;
	         case KeyEvent.KEYCODE_BACK:
	            return true;
    	}
        return false;
    }
    
    private void launchSingleEvent(){
        // Reads the logon component of the event loaded in onDownloadFinished; that event must
        // define one, or the check below throws.
        QMLogonComponent qmComponent = (QMLogonComponent) multiEventManager.getCurrentQuickEvent().getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
        if(qmComponent.getLogonType().equals(QMLogonComponent.LOGON_TYPE.Invalid)
        		|| !qmComponent.isConfigured()){
			ActivityUtility.showShortToastMessage(this, getString(R.string.LABEL_LOGIN_NOT_CONFIGURED));
		}else{
            Bundle bun = new Bundle();
            bun.putBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, true);
	        // Adds the chosen-event flag to the launching intent and returns that intent as the
	        // result.
	        getIntent().putExtras(bun);	        
	       	setResult(RESULT_OK, getIntent());	 
	        finish();
        }		
    }
    
    @Override
	protected boolean shouldShowActionBar() {
    	return false;
    }
    
    @Override
    protected int getActivityLayout() {
    	return R.layout.single_event_start;
    }

    @Override
    protected void bindContents() {

    }

    @Override
    protected void bindFragments() {

    }

    @Override
    protected void styleViews() {

    }

    @Override
    public void getAllPublicEventsList() {

    }

    @Override
    public void getMatchedEventsList() {

    }    
    
    // ------------------- Global Events Download Status ------------------//
     
    
	private void runStatusCheck(){
		// The same quick event is passed as both event arguments; the result arrives in
		// mCheckStatusCallback.
		QMQuickEvent appEvent = getQMQuickEvent();
        new QMVersionStatusChecker(this, appEvent, appEvent, mCheckStatusCallback).execute();
	}		
	
    private void showNetworkError(){
    	// Clears the flag so the retry button's refresh is not ignored.
    	isRefreshing = false;
        TextUtility.setText(mMsgTitle, getString(R.string.LABEL_NETWORK_ERROR_TITLE));
        mMsgBody.setVisibility(View.VISIBLE);
        TextUtility.setText(mMsgBody, getString(R.string.LABEL_NETWORK_ERROR_MSG));
        mProgressBar.setVisibility(View.GONE);
        // A retry re-runs the connectivity check, which leads back to the download prompt once
        // online.
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	refresh();
            }
        });
    }
	private void showDownloadUpdates(){
		isRefreshing = false;
		String title = localer.getContainerString(L.LABEL_DOWNLOAD_UPDATES_TITLE, getString(R.string.LABEL_DOWNLOAD_UPDATES_TITLE));
		TextUtility.setText(mMsgTitle, title);
		mMsgBody.setVisibility(View.VISIBLE);
        String msg = localer.getContainerString(L.LABEL_DOWNLOAD_UPDATES_MSG, getString(R.string.LABEL_DOWNLOAD_UPDATES_MSG));
		TextUtility.setText(mMsgBody, msg);
        String confirmText = localer.getContainerString(L.BUTTON_OK, getString(R.string.BUTTON_OK));
        mConfirmBtn.setText(confirmText);
        mProgressBar.setVisibility(View.GONE);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The button stays disabled until the fetch fails or a language choice completes
				// or is dismissed, which prevents a second status check.
				runStatusCheck();
				runOnUiThread(new Runnable(){
					@Override
					public void run(){
						mConfirmBtn.setEnabled(false);						
					}
				});
			}
        });
	}
	private void showDownloading(){
		// Blocks onResume's refresh so the progress screen survives leaving and returning to the
		// app.
		isRefreshing = true;
        String title = localer.getContainerString(L.LABEL_DOWNLOADING, getString(R.string.LABEL_DOWNLOADING));
		TextUtility.setText(mMsgTitle, title);
		mMsgBody.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
        String cancelText = localer.getContainerString(L.BUTTON_CANCEL, getString(R.string.BUTTON_CANCEL));
        mConfirmBtn.setText(cancelText);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	        	// This click handler is bound only after a language choice has started a download,
	        	// and by then mSingleSnapEvent has been set.
	        	String eventId = mSingleSnapEvent.getAppId();
	        	QMContext qmContext = new QMContext(eventId);
	        	// The download state for the event is recorded before the cancel request is sent;
	        	// the final result arrives through onDownloadCanceled.
	        	new QuickEventDownloadStateManager(SingleEventFragmentActivity.this).markInProgress(qmContext);
	            mContainerQuickEventDownloadService.cancelDownload(eventId);
	            showCancellingDownloading();
			}    	
        });
	}
	
	private void showCancellingDownloading(){
		isRefreshing = false;
        String title = localer.getContainerString(L.ALERT_CANCELLING, getString(R.string.ALERT_CANCELLING));
		TextUtility.setText(mMsgTitle, title);
		mMsgBody.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
        String cancelText = localer.getContainerString(L.BUTTON_CANCEL, getString(R.string.BUTTON_CANCEL));
        mConfirmBtn.setText(cancelText);
        // The button stays disabled until a cancel or result broadcast calls showDownloadError,
        // which re-enables it.
        mConfirmBtn.setEnabled(false);
	}	
	
	private void showDownloadError(){
		isRefreshing = false;
        String title = localer.getContainerString(L.ALERT_ERROR_TITLE, getString(R.string.ALERT_ERROR_TITLE));
		TextUtility.setText(mMsgTitle, title);
        String msg = localer.getContainerString(L.ALERT_EVENT_INSTALL_ERROR, getString(R.string.ALERT_EVENT_INSTALL_ERROR));
		TextUtility.setText(mMsgBody, msg);
		mProgressBar.setVisibility(View.GONE);
        String cancelText = localer.getContainerString(L.BUTTON_OK, getString(R.string.BUTTON_OK));
        mConfirmBtn.setText(cancelText);
        mConfirmBtn.setEnabled(true);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry needs the saved event and a connection. Without either, it falls back to
				// refresh and the download prompt.
				if (mSingleSnapEvent != null && ActivityUtility.isOnline(SingleEventFragmentActivity.this)){
					// Retries with the locale already stored for this event, not the one passed to
					// the last download.
					String selectedLocale = getMultiEventManager().getQMLocaleManager(mSingleSnapEvent.getAppId()).getSelectedLocale();
		        	mContainerQuickEventDownloadService.startDownload(SingleEventFragmentActivity.this, 
		        			mContainerQuickEventDAO, 
		        			mMyContainerQuickEventDAO, 
		        			mSingleSnapEvent, 
		        			selectedLocale, "");
					showDownloading();
				}else{
					refresh();
				}
			}    	
        });
	}
	
	private void showUpdateComplete() {
		// Keeps the success screen, whose button launches the event, from being replaced by a
		// later refresh.
		isRefreshing = true;
        TextUtility.setText(mMsgTitle, localer.getContainerString(L.LABEL_SUCCESS, getString(R.string.LABEL_SUCCESS)));
        TextUtility.setText(mMsgBody, localer.getContainerString(L.ALERT_MESSAGE_NEW_EVENT_INFO, getString(R.string.ALERT_MESSAGE_NEW_EVENT_INFO)));
		mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.GONE);
        String confirmText = localer.getContainerString(L.BUTTON_OK, getString(R.string.BUTTON_OK));
        mConfirmBtn.setText
        		(confirmText);
        mConfirmBtn.setEnabled(true);
	}

	// ////////////////// ContainerQuickEvent Downloaded Retrieved
	@Override
	public void getEventsDidFinishWithLists(ArrayList<QMContainerQuickEvent> qmQuickEvents, Bundle bundle) {
		// Only the first event in the list is used, and an empty or null list does nothing. In
		// that case the button stays disabled until onResume re-enables it.
		if(qmQuickEvents != null && !qmQuickEvents.isEmpty()){
			
			final QMContainerQuickEvent sp = qmQuickEvents.get(0);
			runOnUiThread(new Runnable(){
					@Override
					public void run() {								        
				        // If the save fails, no language dialog appears and the flow stops here.
				        boolean didSaveOk = mMyContainerQuickEventDAO.saveToMySnapEvent(sp, null);
				        if(didSaveOk){
				        	mSingleSnapEvent = mMyContainerQuickEventDAO.init(sp.getAppId());
							popLanguageSelectDialog(sp);	        	
				        }
				        
				        // The fetched event is released whether or not the save succeeded; the
				        // saved copy is reloaded by app id instead.
				        sp.invalidate();
					}					
			});
			
		}
	}

	@Override
	public void getEventsDidFailWithMessage(String message, Bundle bundle) {
		// The fetch callback may arrive off the main thread, so view changes are posted to it.
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	mConfirmBtn.setEnabled(true);
        		showNetworkError();
            }
        });
	}

    @Override
    public void onDownloadProgressChange(final Intent intent) {
    	runOnUiThread(new Runnable() {
            @Override
            public void run() {
		    	// Progress comes from an integer extra; a broadcast without extras throws here.
		    	mProgressBar.setProgress(intent.getExtras().getInt("SnapAppDownloadProgress"));
            }
		});
    }
    
    @Override
    public void onDownloadStarted(Intent intent) {
    	// Intentionally Blank
	}

    
	@Override
	public void onDownloadFinished(final Intent intent) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
		    	String eventId = intent.getExtras().getString("snapAppId");
	    		
				// The event id from the broadcast is looked up again so completion is judged by
				// what was stored, not by the broadcast alone.
				QMContainerQuickEvent qmEvent = mContainerQuickEventDAO.init(eventId);
				if(qmEvent.exists()){	    	
					QMMyContainerQuickEvent mySnapEvent = mMyContainerQuickEventDAO.init(qmEvent.getAppId());
			    	if(mySnapEvent.exists()){
						// The event becomes current only if it is also in the user's events. Its
						// candidate locale then becomes the selected locale.
						multiEventManager.setCurrentQuickEventId(eventId);
                        multiEventManager.getQMLocaleManager(eventId).setSelectedLocale(multiEventManager.getQMLocaleManager(eventId).getCandidateLocale());
			    	}else{
		    			QL.with(qmContainerComponent.getQMQuickEvent().getQMContext(), this).d("MySnapEvent with appId " + eventId + " doesn't exist");
			    	}
			    	
			    	// Success is reported and the event is loaded even when the user's copy is
			    	// missing; only the selection step above is skipped.
			    	mySnapEvent.invalidate();
			    	reportAnalytics("success:primary", eventId);
		        	
			    	QMContext qmContext = new QMContext(eventId);
					multiEventManager.loadQuickEvent(SingleEventFragmentActivity.this, qmContext);
					showUpdateComplete();		
					// The success screen's button is rebound here, so it leads to
					// launchSingleEvent only after a completed download.
					mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			            @Override
			            public void onClick(View v) {
			            	launchSingleEvent();
			            }
			        });
				}else{
					showDownloadError();
				}
				qmEvent.invalidate();
			}
		});
		
	}

	@Override
	public void onDownloadFailed(Intent intent) {
        // The current event is reset on the broadcast's calling thread, before the error screen is
        // posted.
        multiEventManager.resetCurrentSnapEvent();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	showDownloadError();
            }
		});
		
	}

	@Override
	public void onDownloadCanceled(Intent intent) {
		// A cancelled download shows the same error screen, whose button offers a retry.
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
		    	showDownloadError();
            }
		});
		
	}
	

	@Override
	public void OnLanguageListLoaded(ArrayList<QMLocale> locales) {
	}

	@Override
	public void OnLanguageSelected(final QMLocale locale) {
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				mConfirmBtn.setEnabled(true);						
	        	showDownloading();
			}
		});	        

    	// The download starts with the chosen locale; its progress and result return through the
    	// receiver registered in onCreate.
    	mContainerQuickEventDownloadService.startDownload(this, 
                mContainerQuickEventDAO, 
                mMyContainerQuickEventDAO,
                mSingleSnapEvent, locale.getLocale(), "");
	}
	
	@Override
	public void OnLanguageDialogDismissed() {
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				mConfirmBtn.setEnabled(true);						
			}
		});
	}		
	
	
	
	private QMVersionStatusChecker.SimpleStatusCheckCallback getCheckStatusCallback() {
		return new QMVersionStatusChecker.SimpleStatusCheckCallback() {
			@Override
            public void AppStatusResponse(DataUpdateCheckVersionStatusType status, boolean isMalformed) {
                // An archived status sends the user to the mandatory update screen with the
                // container app id, and this activity closes.
                if (status == DataUpdateCheckVersionStatusType.archived) {
                  	Intent intent = new Intent(SingleEventFragmentActivity.this, MandatoryUpdateActivity.class);                		
                  	Bundle bun = new Bundle();
                  	bun.putString("snapEventAppId", getMultiEventManager().getContainerAppId());
                  	intent.putExtras(bun);
                    // Clearing the task above the update screen means this flow cannot be returned
                    // to.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);	
        			finish();
                }
                else {
        			// For any other status, the single event is fetched through the factory, and
        			// the result comes back through getEventsDidFinishWithLists or
        			// getEventsDidFailWithMessage.
        			qmContainerComponent.getEvents(mFactory.getGetSnapEventCallback(), 
                        getQMQuickEvent().getSingleEventAppId());
        			runOnUiThread(new Runnable(){
        				@Override
        				public void run() {
        					mConfirmBtn.setEnabled(false);
        				}            				
        			});
					
                }
            }
		};		
	}
}
