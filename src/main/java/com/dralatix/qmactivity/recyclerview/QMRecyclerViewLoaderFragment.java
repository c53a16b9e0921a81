/*
 * Extends the list fragment so its data comes from an androidx Loader with id 0. onCreate prepares
 * the loader callbacks and a progress Handler, and initData fetches the subclass's helper and
 * starts the loader. When a load finishes, the helper's adapter is updated, or created through
 * createRecyclerViewAdapter on the first result, and then onLoaderFinish is called.
 * ActiveRecordObjectLoader posts loading, complete and cancel messages to the Handler, which
 * toggles spinners and releases cancelled data. The same Handler receives refresh requests and
 * restarts the loader.
 */
package com.dralatix.qmactivity.recyclerview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.loader.QMCustomLoaderQuery;
import com.dralatix.utility.TextUtility;

public abstract class QMRecyclerViewLoaderFragment<Adapter extends RecyclerView.Adapter, AdapterData> extends QMRecyclerViewFragment<Adapter> implements QMCustomLoaderQuery<AdapterData> {

	/**
	 * Message code handled in onHandlerLoaderMessageReceived; it only gets there if it differs
	 * from the loader status codes matched first.
	 */
	public final static int HANDLER_REQUEST_REFRESH = 7;
	
	public final static String SHOULD_RESET_RECYCLER_VIEW_ADAPTER = "SHOULD_RESET_RECYCLER_VIEW_ADAPTER";
	protected QMRecyclerViewLoaderHelper<Adapter, AdapterData> mLoaderHelper;
	protected LoaderManager.LoaderCallbacks<AdapterData> mLoaderCallbacks;
	protected Handler mLoaderProgressHandler;
	
	protected abstract QMRecyclerViewLoaderHelper<Adapter, AdapterData> getLoaderHelper();
	
	protected abstract Adapter createRecyclerViewAdapter(AdapterData data);

	/**
	 * The loader receives the helper and progress Handler, so mLoaderHelper must already be set
	 * before the loader is created.
	 */
	protected Loader<AdapterData> createLoader(int id, Bundle args, Handler mLoaderProgressHandler) {
		Loader<AdapterData> loader;
		loader = new ActiveRecordObjectLoader<AdapterData>(mContext, qmContext, this, mLoaderHelper, mLoaderProgressHandler, getLoaderContentObserver());
		
		return loader;
	}
	
	/**
	 * No content observer by default; subclasses override to supply one.
	 */
	protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver(){
		return null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both are prepared here so they exist before initData starts the loader.
		mLoaderCallbacks = getLoaderCallbacks();
		mLoaderProgressHandler = getLoaderProgressHandler();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// The helper must exist before startContentLoader, because onCreateLoader calls setLoader
		// on it.
		mLoaderHelper = getLoaderHelper();
		startContentLoader();
	}
	
	public void startContentLoader() {
		if (mLoaderCallbacks == null) {
			mLoaderCallbacks = getLoaderCallbacks();
		}
		// Does nothing while detached; when attached, creates loader 0 the first time and restarts
		// it on later calls so data reloads.
		if (isAdded()) {
			//only perform actions on the loader if this fragment is added to the activity
			if (getLoaderManager().getLoader(0) == null) {
				getLoaderManager().initLoader(0, null, mLoaderCallbacks);
			} else {
				getLoaderManager().restartLoader(0, null, mLoaderCallbacks);
			}
		}
	}
	
	protected LoaderManager.LoaderCallbacks<AdapterData> getLoaderCallbacks(){
		LoaderManager.LoaderCallbacks<AdapterData> callback = new LoaderManager.LoaderCallbacks<AdapterData>() {
			@Override
			public Loader<AdapterData> onCreateLoader(int id, Bundle args) {
				Loader<AdapterData> loader = createLoader(id, args, getLoaderProgressHandler());
				mLoaderHelper.setLoader(loader);
				return loader;
			}

			@Override
			public void onLoadFinished(Loader<AdapterData> cursorLoader, AdapterData data) {
				//update adapters Data
				if(mLoaderHelper.getAdapter() != null){
					mLoaderHelper.updateAdapterData(data);
				}else{
					Adapter adapter = createRecyclerViewAdapter(data);
					mLoaderHelper.setAdapter(adapter);
				}
				onLoaderFinish(data);
			}

			@Override
			public void onLoaderReset(Loader<AdapterData> loader) {
				// The loader's data is going away, so the helper clears what the adapter holds.
				mLoaderHelper.resetAdapter();
			}
		};
		return callback;
	}

	protected abstract void onLoaderFinish(AdapterData data);
	
	protected Handler getLoaderProgressHandler(){
		// Created once and cached; the no-argument Handler binds to the Looper of the thread that
		// first calls this, which is onCreate's.
		if(mLoaderProgressHandler != null){
			return mLoaderProgressHandler;
		}else{
			mLoaderProgressHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch(msg.what) {
					// A cancelled load hands its result back to the helper for release and clears
					// the progress indicators.
					case ActiveRecordObjectLoader.LOADER_STATUS_CANCEL:
						@SuppressWarnings("unchecked")
						AdapterData data = (AdapterData)msg.obj;
						mLoaderHelper.releaseData(data);

						//Make sure were not loading
						onHandlerLoaderComplete();
						break;
					case ActiveRecordObjectLoader.LOADER_STATUS_LOADING:
						onHandlerLoaderLoading();
						break;
					case ActiveRecordObjectLoader.LOADER_STATUS_COMPLETE:
						onHandlerLoaderComplete();
						break;
					// Codes not matched above go to onHandlerLoaderMessageReceived, and to the
					// default Handler handling only if that returns false.
					default:
						if (!onHandlerLoaderMessageReceived(msg)) {
							super.handleMessage(msg);
						}
						break;
					}
				}
			};
			return mLoaderProgressHandler;
		}
		
	}
	
	
	protected void onHandlerLoaderLoading() {
		Adapter adapter = mLoaderHelper.getAdapter();
		
		if (adapter != null) {
			// A non-empty adapter keeps the list visible with the progress indicator; with no
			// adapter or no items, the full loading layout is shown.
			if (adapter.getItemCount() > 0) {
				setLoadingProgressBarVisible(true);
			} else {
				showLoadingLayout();
			}
		} else {
			showLoadingLayout();
		}
	}
	
	protected void onHandlerLoaderComplete() {
		// The list spinner is always hidden; setLoadingProgressBarVisible(false) is called only
		// once an adapter exists.
		TextUtility.setViewVisibility(mListLoadingProgressBar, View.GONE);
		
		if (mLoaderHelper.getAdapter() != null) {
			setLoadingProgressBarVisible(false);
		}
	}
	
	protected boolean onHandlerLoaderMessageReceived(Message message) {
		// Returns true only for a refresh handled while attached; a detached fragment returns
		// false so the message falls through.
		switch(message.what) {
		case HANDLER_REQUEST_REFRESH:
			if (!isAdded()) {
				return false;
			}
			
			getLoaderManager().restartLoader(0, null, mLoaderCallbacks);
			return true;
		}
		
		return false;
	}
	
	@Override
	public void refresh() {
		// Refresh is queued on the progress Handler instead of calling super.refresh, so the
		// loader restart happens asynchronously on the Handler's thread.
		Message refreshMessage = getLoaderProgressHandler().obtainMessage();
		refreshMessage.what = HANDLER_REQUEST_REFRESH;
		refreshMessage.sendToTarget();
	}
	
	public void setLoaderHelper(QMRecyclerViewLoaderHelper<Adapter, AdapterData> loaderHelper) {
		mLoaderHelper = loaderHelper;
	}
	
}
