/*
 * Feeds a list fragment from a single loader with id 0. initData obtains the loader helper and
 * then starts or restarts the loader. The callbacks create an ActiveRecordObjectLoader, and on
 * each result either update the helper's adapter in place or build one through createListAdapter,
 * then call onLoaderFinish. One memoised Handler receives the loader's status messages, which
 * switch between the loading layout and the progress bar and release cancelled data. The same
 * Handler also takes the refresh message that restarts the loader. mLoaderHelper must be set
 * before the loader is created, because onCreateLoader and the handler branches use it.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.loader.QMCustomLoaderQuery;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.utility.TextUtility;

/**
 * <h1>QMListLoaderFragment2</h1> A QMBaseListFragment extension class that
 * loads its list data through a loader.
 */
public abstract class QMListLoaderFragment2<LV extends ViewGroup, Adapter extends ListAdapter, AdapterData>
        extends QMBaseListFragment<LV, Adapter> implements
        QMCustomLoaderQuery<AdapterData> {

    /**
     * refresh() posts this code, and the handler's default branch turns it into a loader restart.
     */
    public static final int HANDLER_REQUEST_REFRESH = 7;

    protected ListAdapterLoaderHelper<Adapter, AdapterData> mLoaderHelper;
    protected Handler mLoaderProgressHandler;
    protected LoaderManager.LoaderCallbacks<AdapterData> mLoaderCallbacks;

    protected Loader<AdapterData> createLoader(int loaderId, Bundle args,
                                            Handler handler) {
        // The fragment itself acts as the query, and the helper and progress handler are passed
        // along. The content observer is null unless a subclass overrides
        // getLoaderContentObserver.
        return new ActiveRecordObjectLoader<AdapterData>(mContext, qmContext,
                this, mLoaderHelper, handler, getLoaderContentObserver());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both are built once here. getLoaderProgressHandler returns the same instance on later
        // calls.
        mLoaderCallbacks = getLoaderCallbacks();
        mLoaderProgressHandler = getLoaderProgressHandler();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Assigned before startContentLoader, because onCreateLoader calls setLoader on the
        // helper. Any value given earlier through setLoaderHelper is replaced here.
        mLoaderHelper = getLoaderHelper();
        startContentLoader();
    }

    protected void startContentLoader() {
        // Covers a call to startContentLoader before onCreate has built the callbacks.
        if (mLoaderCallbacks == null) {
            mLoaderCallbacks = getLoaderCallbacks();
        }
        // When the fragment is not attached, nothing is started and no error is raised.
        if (isAdded()) {
            final LoaderManager lm = LoaderManager.getInstance(this);
            final Loader<Object> loader = lm.getLoader(0);

            // The first start uses initLoader; later calls use restartLoader, which discards the
            // old loader and loads again.
            if (loader == null) {
                lm.initLoader(0, null, mLoaderCallbacks);
            } else {
                lm.restartLoader(0, null, mLoaderCallbacks);
            }
        }
    }

    protected LoaderManager.LoaderCallbacks<AdapterData> getLoaderCallbacks() {
        return new LoaderManager.LoaderCallbacks<AdapterData>() {

            @Override
            public Loader<AdapterData> onCreateLoader(int id, Bundle args) {
                final Loader<AdapterData> loader = createLoader(id, args,
                        getLoaderProgressHandler());
                mLoaderHelper.setLoader(loader);
                return loader;
            }

            @Override
            public void onLoadFinished(Loader<AdapterData> loader,
                                       AdapterData data) {
                // The first result creates the adapter; every later result updates that same
                // adapter's data.
                if (mLoaderHelper.getAdapter() != null) {
                    mLoaderHelper.updateAdapterData(data);
                } else {
                    final Adapter adapter = createListAdapter(data);
                    mLoaderHelper.setAdapter(adapter);
                }
                onLoaderFinish(data);
            }

            @Override
            public void onLoaderReset(Loader<AdapterData> loader) {
                mLoaderHelper.resetAdapter();
            }
        };
    }

    protected Handler getLoaderProgressHandler() {
        // Memoised, so the loader, refresh and the handler callbacks all share one Handler.
        if (mLoaderProgressHandler != null) {
            return mLoaderProgressHandler;
        }
        // The no-argument Handler binds to the Looper of the calling thread, so the first call
        // must come from a thread that has one, such as onCreate on the main thread.
        mLoaderProgressHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // loader started
                    case ActiveRecordObjectLoader.LOADER_STATUS_LOADING:
                        onHandlerLoaderLoading();
                        break;
                    // loader complete
                    case ActiveRecordObjectLoader.LOADER_STATUS_COMPLETE:
                        onHandlerLoaderComplete();
                        break;
                    // loader complete, data to be released
                    case ActiveRecordObjectLoader.LOADER_STATUS_CANCEL:
                        // A cancelled load still produced data; the helper releases it before the
                        // progress UI is cleared.
                        mLoaderHelper
                                .releaseData((AdapterData) msg.obj);
                        onHandlerLoaderComplete();
                        break;
                    default:
                        // Codes not claimed by onHandlerLoaderMessageReceived fall through to the
                        // base Handler.
                        if (!onHandlerLoaderMessageReceived(msg)) {
                            super.handleMessage(msg);
                        }
                        break;
                }
            }

        };
        return mLoaderProgressHandler;
    }

    protected void onHandlerLoaderLoading() {
        final Adapter adapter = mLoaderHelper.getAdapter();
        // With rows already shown, the list stays visible and only a progress bar appears. With no
        // adapter or zero rows, the full loading layout replaces the list.
        if (adapter != null) {
            if (adapter.getCount() > 0) {
                setLoadingProgressBarVisible(true);
            } else {
                showLoadingLayout();
            }
        } else {
            showLoadingLayout();
        }
    }

    protected void onHandlerLoaderComplete() {
        TextUtility.setViewVisibility(mListLoadingProgressBar, View.GONE);
        if (mLoaderHelper.getAdapter() != null) {
            setLoadingProgressBarVisible(false);
        }
    }

    protected boolean onHandlerLoaderMessageReceived(Message msg) {
        if (msg.what == HANDLER_REQUEST_REFRESH) {
            // When detached, it returns false, so the message goes to the base Handler and no
            // restart happens.
            if (isAdded()) {
                getLoaderManager().restartLoader(0, null, mLoaderCallbacks);
                return true;
            }
        }
        return false;
    }

    @Override
    public void refresh() {
        // The restart is posted rather than run directly, so it happens on the handler's thread
        // after the current work finishes.
        final Message m = getLoaderProgressHandler().obtainMessage();
        m.what = HANDLER_REQUEST_REFRESH;
        m.sendToTarget();
    }

    public void setLoaderHelper(ListAdapterLoaderHelper<Adapter, AdapterData> loaderHelper){
        mLoaderHelper = loaderHelper;
    }

    protected abstract void onLoaderFinish(AdapterData data);

    protected abstract Adapter createListAdapter(AdapterData data);

    protected abstract ListAdapterLoaderHelper<Adapter, AdapterData> getLoaderHelper();

    protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
        return null;
    }

    /**
     * Left empty because data arrives through the loader callbacks, and refresh is overridden to
     * restart the loader.
     */
    @Override
    protected void bindListViewContents() {
        // do nothing
    }
}
