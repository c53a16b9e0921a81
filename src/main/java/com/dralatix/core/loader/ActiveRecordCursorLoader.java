package com.dralatix.core.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import androidx.loader.content.AsyncTaskLoader;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.squareup.otto.Subscribe;

/**
 * A type of CursorLoader which implements an interface (ActiveRecordLoaderQuery)
 * which is used to obtain the Query which will be used during the data loading
 * action.
 */
public class ActiveRecordCursorLoader extends AsyncTaskLoader<Cursor> implements ActiveRecordLoaderQuery<Cursor>{
	
	private static final String TAG = ActiveRecordCursorLoader.class.getName();
	
	/**
	 * Status codes sent as Message.what through the supplied Handler; the receiver compares
	 * against these values.
	 */
	public static final int LOADER_STATUS_LOADING = 23;
	public static final int LOADER_STATUS_COMPLETE = 24;
	
	/**
	 * Decides whether a database change event affects the data held by
	 * this loader, so that it needs to be refreshed.
	 */
	public interface LoaderContentObserver {
		public boolean hasContentBeenUpdated(OnDBTableDataChangedEvent event);
	}

	/**
	 * Must be non-null: every status message is obtained from this Handler, so a null Handler
	 * fails on the first load.
	 */
	private Handler mHandler;
	private Cursor mCursor;
	
	/**
	 * QMCustomLoaderQuery is used by the CursorLoader to supply the Query
	 * when needed.
	 */
	private QMCustomLoaderQuery<Cursor> customLoaderQuery;
	
	QMContext mQMContext;
	
	/**
	 * 
	 * @param context
	 * @param context1
	 * @param loaderQuery - the Query which is run to obtain data
	 * @param handler - a Handler used to deliver loading status messages
	 * @param contentObserver - used to allow the loader to observe changes 
	 * and source fresh data when triggered to do so.
	 */
	public ActiveRecordCursorLoader(Context context, QMContext context1,  
			QMCustomLoaderQuery<Cursor> loaderQuery,
			Handler handler, LoaderContentObserver contentObserver) {
		// A null contentObserver means the loader never registers on the event bus and only
		// reloads when mCursor is null.
		super(context);
		customLoaderQuery = loaderQuery;
		mHandler = handler;
		this.contentObserver = contentObserver;
		mQMContext = context1;
	}
	/**
	 * 
	 * @param context
	 * @param context1
	 * @param loaderQuery
	 * @param handler
	 */
	public ActiveRecordCursorLoader(Context context, QMContext context1, 
			QMCustomLoaderQuery<Cursor> loaderQuery,
			Handler handler) {
		this(context, context1, loaderQuery, handler, null);
	}

	boolean hasRegisteredForBus = false;
	/**
	 * An implementation of onStartLoading which will pull data and store it
	 * in an object (mCursor). If the content has changed or our
	 * data (mCursor) is null, we call forceLoad and pull new data. If data
	 * (mCursor) is present it is delivered back to the component. 
	 */
	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		// Registration happens once per start cycle; the flag keeps a restart from registering
		// twice and lets onReset unregister only when needed.
		if(contentObserver != null && !hasRegisteredForBus) {
			QMEventBus.getInstance().register(this);
			hasRegisteredForBus = true;
		}
		
		// takeContentChanged also clears the pending-change flag, so a change seen here is
		// consumed even when mCursor is null.
		if(takeContentChanged() || mCursor == null) {
			forceLoad();
		}
		
		// A cached cursor is delivered right away even when a reload was just forced, so the
		// component sees old rows until the new ones arrive.
		if(mCursor != null) {
			deliverResult(mCursor);
		}
	}
	
	/**
	 * When the AsyncTaskLoader is told to load, it first sends a loading
	 * status message through the Handler and then runs the query to
	 * obtain the Cursor.
	 */
	@Override
	public Cursor loadInBackground() {
		// Runs on the background thread; the Handler decides which thread receives the message.
		sendHandlerMessage(LOADER_STATUS_LOADING);
		return query();
	}
	
	/**
	 * Cleans up a lingering reference to the previous Cursor if it isn't
	 * being encompassed by this new cursor (mCursor).
	 */
	@Override
	public void deliverResult(Cursor cursor) {
		//Close the Cursor if the loader has been reset.
		if(isReset()) {
			if(cursor != null) {
				cursor.close();
			}
		}
		
		// The previous cursor is swapped out before it is closed, so the component never holds a
		// closed cursor that is still current.
		Cursor oldCursor = mCursor;
		mCursor = cursor;
		
		if(isStarted()) {
			super.deliverResult(cursor);
		}
		
		// Skipped when the same cursor is delivered again, for example the cached one from
		// onStartLoading, which must stay open.
		if(oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
			oldCursor.close();
		}
		// COMPLETE is sent for every delivery, including redelivery of a cached cursor.
		sendHandlerMessage(LOADER_STATUS_COMPLETE);
	}
	
	/**
	 * Override the base class to free up the resources associated with the Cursor.
	 */
	@Override
	public void onCanceled(Cursor cursor) {
		super.onCanceled(cursor);
		// A cancelled result was never handed out, so the loader owns it and closes it here.
		if(cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		sendHandlerMessage(LOADER_STATUS_COMPLETE);
	}
	
	/**
	 * Attempts to generate a Cursor object through the provided
	 * QMCustomLoaderQuery.
	 */
	@Override
	public Cursor query() {
		Cursor cursor = null;
		if(customLoaderQuery != null) {
			try {
				// Any exception is logged and swallowed, so the loader delivers null instead of
				// failing.
				cursor = customLoaderQuery.getLoaderContents();
			} catch (Exception e) {
				QL.with(mQMContext, this).e("Could not load contents from the customLoaderQuery: " + e.getMessage());
			}
		} else {
			QL.with(mQMContext, this).d("Nothing provided for the CursorLoader to load.");
		}
		return cursor;
	}
	
	/**
	 * Sends a loader state update message through the Handler
	 * provided to this ActiveRecordCursorLoader.
	 * 
	 * @param whatIsIt
	 */
	private void sendHandlerMessage(int whatIsIt) {
		Message msg = mHandler.obtainMessage();
		msg.what = whatIsIt;
		msg.sendToTarget();
	}
	

	private LoaderContentObserver contentObserver;

	/**
	 * Reset closes the current Cursor, drops the reference to it and
	 * unregisters this loader from the event bus.
	 */
	@Override
	protected void onReset() {
		super.onReset();
		// The current cursor is closed only after loading has stopped.
		onStopLoading();
		
		if(mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		mCursor = null;
		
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
		// Events reach this method only while registered, which requires a non-null
		// contentObserver.
		if(contentObserver != null && contentObserver.hasContentBeenUpdated(event)) {
			onContentChanged();
		}
	}

}
