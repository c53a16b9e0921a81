package com.dralatix.core.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.loader.content.AsyncTaskLoader;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.helper.BaseLoaderHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.squareup.otto.Subscribe;

/**
 * An AsyncTaskLoader implementation which operates on an object type 'Data'.
 */
public class ActiveRecordObjectLoader<Data> extends AsyncTaskLoader<Data> implements ActiveRecordLoaderQuery<Data>  {
	
	private static final String TAG = ActiveRecordObjectLoader.class.getName();
	
	public static final int LOADER_STATUS_LOADING = 23;
	public static final int LOADER_STATUS_COMPLETE = 24;
	/**
	 * CANCEL carries the cancelled Data in Message.obj; the other codes carry none.
	 */
	public static final int LOADER_STATUS_CANCEL = 25;
	
	/**
	 * Decides whether a database change event affects the data held by
	 * this loader, so that it needs to be refreshed.
	 */
	public interface LoaderContentObserver {
		public boolean hasContentBeenUpdated(OnDBTableDataChangedEvent event);
	}

	/**
	 * A reference to the loader helper which holds the adapter.
	 */
	private BaseLoaderHelper mQueryHelper;
	
	/**
	 * QMCustomLoaderQuery is used by the Loader to supply the Query when needed.
	 */
	private QMCustomLoaderQuery<Data> customLoaderQuery;
	
	/**
	 * Receives the loading status messages.
	 */
	private Handler mHandler;
	
	/**
	 * A temporary reference to the currently loaded Data which will be delivered.
	 */
	private Data mObject;

	/**
	 * 
	 * @param context
	 * @param qmContext
	 * @param loaderQuery
	 * @param queryHelper
	 * @param handler
	 * @param contentObserver
	 */
	public ActiveRecordObjectLoader(Context context, QMContext qmContext,  
			QMCustomLoaderQuery<Data> loaderQuery, BaseLoaderHelper queryHelper, 
			Handler handler, LoaderContentObserver contentObserver) {
		super(context);
		customLoaderQuery = loaderQuery;
		mHandler = handler;
		mQueryHelper = queryHelper;
		this.contentObserver = contentObserver;
		mQMContext = qmContext;
	}
	
	/**
	 * 
	 * @param context
	 * @param qmContext
	 * @param loaderQuery
	 * @param queryHelper
	 * @param handler
	 */
	public ActiveRecordObjectLoader(Context context, QMContext qmContext,  
			QMCustomLoaderQuery<Data> loaderQuery, BaseLoaderHelper queryHelper, 
			Handler handler) {
		this(context, qmContext, loaderQuery, queryHelper, handler, null);
	}
	
	/**
	 * Set once the loader is on the event bus, so onReset unregisters only a registered loader.
	 */
	boolean hasRegisteredForBus = false;
	/**
	 * An implementation of onStartLoading which will pull data and store it
	 * in an object (mObject). If the content has changed, our data (mObject)
	 * is null or the helper holds no data, we call forceLoad and pull new data.
	 * Otherwise data (mObject) is delivered back to the component. 
	 */
	@Override
	protected void onStartLoading() {
		super.onStartLoading();

		if(contentObserver != null && !hasRegisteredForBus) {
			QMEventBus.getInstance().register(this);
			hasRegisteredForBus = true;
		}
		if(takeContentChanged()) {
			forceLoad();
		} else {
			if (mObject != null) {
				// A cached object is redelivered only while the helper's adapter has items; an
				// empty or null adapter forces a fresh load.
				if (mQueryHelper.getSize() > 0) { // deliver only, if adapter contains Data
					deliverResult(mObject);
				} else {
					forceLoad();
				}
			} else {
				forceLoad();
			}
		}
	}
	
	/**
	 * Sends a loading status message through the Handler and then runs
	 * the query to obtain the Data.
	 */
	@Override
	public Data loadInBackground() {
		sendHandlerMessage(LOADER_STATUS_LOADING);
		return query();
	}
	
	@Override
	public void deliverResult(Data object) {
		super.deliverResult(object);
		// mObject keeps the last delivered value, including null, and getObject returns it.
		if (object != mObject) {
			mObject = object;
		}
		sendHandlerMessage(LOADER_STATUS_COMPLETE);
	}
	
	@Override
	public void onCanceled(Data object) {
		super.onCanceled(object);
		// Data is not released here; the receiver of the CANCEL message gets the object and is
		// responsible for it.
		sendHandlerMessage(LOADER_STATUS_CANCEL, object);
	}
	
	/**
	 * Attempts to generate a 'Data' object through the provided
	 * QMCustomLoaderQuery.
	 */
	@Override
	public Data query() {
		Data object = null;
		if(customLoaderQuery != null) {
			try{
				// Any exception is logged and null is returned and delivered as a normal result.
				object = customLoaderQuery.getLoaderContents();
			} catch (Exception e) {
				QL.with(mQMContext, this).e("Could not load contents from the customLoaderQuery: " + e.getMessage());
			}
		}else {
			QL.with(mQMContext, this).d("Nothing provided for the CursorLoader to load.");
		}
		return object;
	}
	
	/**
	 * 
	 * @param whatIsIt
	 */
	private void sendHandlerMessage(int whatIsIt) {
		Message msg = mHandler.obtainMessage();
		msg.what = whatIsIt;
		msg.sendToTarget();
	}
	
	/**
	 * 
	 * @param whatIsIt
	 * @param data
	 */
	private void sendHandlerMessage(int whatIsIt, Data data) {
		Message msg = mHandler.obtainMessage();
		msg.what = whatIsIt;
		msg.obj = data;
		msg.sendToTarget();
	}
	

	private LoaderContentObserver contentObserver;

	QMContext mQMContext;
	/**
	 * Reset unregisters this loader from the event bus.
	 */
	@Override
	protected void onReset() {
		// Unlike the cursor loader, mObject is kept after a reset, so getObject still returns the
		// last result.
		super.onReset();
		
		if(hasRegisteredForBus) {
			QMEventBus.getInstance().unregister(this);
			hasRegisteredForBus = false;
		}
	}

	/**
	 * OnContentChange(s) are triggered via the EventBus when database table
	 * data changes. if a contentObserver is provided to this
	 * loader, then the contentObserver will determine if the content needs to 
	 * be refreshed based on a set criteria specific the implementation.
	 * 
	 * @param event
	 */
	@Subscribe
	public void onDBDataUpdateEvent(OnDBTableDataChangedEvent event) {
		// Only a positive answer from the observer marks the content changed, triggering a reload
		// when started.
		if(contentObserver != null && contentObserver.hasContentBeenUpdated(event)) {
			onContentChanged();
		}
	}
	
	public Data getObject() {
		return mObject;
	}
}
