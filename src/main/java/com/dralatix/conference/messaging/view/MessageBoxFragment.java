/*
 * Shows the messages in one folder for the current attendee, read through a cursor loader from the
 * component's message DAO. It adds search filtering, swipe-to-refresh, deletion from a context
 * menu, and a compose action. Between attach and detach the fragment listens on the event bus.
 * Refresh events stop the swipe spinner and reload the list, read events reload it, and send
 * events refresh the sent folder. Database changes to the "Messages" table of this app also reload
 * the list through the loader content observer. The search query is kept in mCurrentQuery and
 * applied again every time showListData sets the adapter.
 */
package com.dralatix.conference.messaging.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Filter;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.adapter.RowCountObserver;
import com.dralatix.adapter.RowCountObserverHandler;
import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.event.QMMessagingDidReadMessagesEvent;
import com.dralatix.conference.messaging.event.QMMessagingDidRefreshMessagesEvent;
import com.dralatix.conference.messaging.event.QMMessagingDidSendMessageEvent;
import com.dralatix.conference.messaging.event.QMMessagingNumberUnreadMessagesDidChangeEvent;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.conference13.R;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordCursorLoader;
import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.search.SearchMenuHelper;
import com.dralatix.qmactivity.QMStickyListLoaderFragment;
import com.dralatix.qmactivity.detailwidget.adapter.MessagingWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.quickstart.localization.L;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;


@SuppressLint("ValidFragment")
public class MessageBoxFragment extends QMStickyListLoaderFragment<QMCursorBaseAdapter2, Cursor>
									implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {

    /**
     * Set only in onLoaderFinish, so it stays null until the first load completes. Until then,
     * search updates and reloads triggered by refresh events do nothing.
     */
    protected QMCursorBaseAdapter2 mCurrentAdapter;
    /**
     * A folder name from the arguments, compared with QMFolderType constant names to choose inbox-
     * or sent-specific behaviour.
     */
    protected String mFolder;
    protected QMMessagingComponent mQPMessagingComponent;
    protected QMSwipeRefreshLayout mSwipeRefreshLayout;
    protected final SearchMenuHelper mSearchHelper = new SearchMenuHelper();
    private String mCurrentQuery;
    private SearchMenuHelper.Callback mSearchUpdateCallback = new SearchMenuHelper.Callback() {

        @Override
        public void onSearchOpen() {
        }

        @Override
		public void onSearchUpdate(String query) {
			mCurrentQuery = query;
			if (mCurrentAdapter != null) {
				// Filtering finishes asynchronously, and the row count observer is attached again
				// on completion so the empty and list views follow the filtered count.
				mCurrentAdapter.getFilter().filter(query, new Filter.FilterListener() {
					@Override
					public void onFilterComplete(int count) {
						mCurrentAdapter.setRowCountObserver(mRowCountObserverHandler);
					}
				});

				// The adapter is set only if the list holds a different one, so the list is not
				// rebuilt when nothing changed.
				if (mListView.getAdapter() != mCurrentAdapter) {
					mListView.setAdapter(mCurrentAdapter);
				}
			}
		}

        @Override
        public boolean canUpdateSearch() {
            // Search updates are ignored while the fragment is not visible.
            return isVisible();
        }

        @Override
        public void onDeleteUpdate(String searchString) {
        }

        @Override
        public void onSearchClose() {
            // mCurrentQuery is not cleared here, so a later showListData still applies the last
            // query.
            refresh();
        }

    };

    private RowCountObserverHandler mRowCountObserverHandler = new RowCountObserverHandler(new RowCountObserver() {
        @Override
        public void onRowCountUpdated(int count) {
            // With at least one row, the empty view is hidden and the list is shown; with zero
            // rows, the list and its empty placeholder are rebuilt.
            if (count > 0) {
                TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
                TextUtility.setViewVisibility(mListView, View.VISIBLE);
            } else {
                // The query is already applied to this adapter, so it is not re-applied here.
                String query = mCurrentQuery;
                mCurrentQuery = null;
                showListData();
                // The query is restored so that later loads still filter. While it is null,
                // showListData skips onSearchUpdate, which would otherwise filter again and call
                // this observer once more.
                mCurrentQuery = query;
            }
        }
    });

    public static MessageBoxFragment newInstance(Bundle args) {
        // The exception is thrown for a null bundle and also when either "component_id" or
        // "folder" is missing, despite its message.
        if (args == null || !args.containsKey("component_id") || !args.containsKey("folder"))
            throw new IllegalArgumentException("Bundle must not be null");
        MessageBoxFragment fragment = new MessageBoxFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Puts both required keys into a new bundle, so this overload always passes the validation
     * above.
     */
    public static MessageBoxFragment newInstance(String componentId, String folder) {
        Bundle args = new Bundle();
        args.putString("component_id", componentId);
        args.putString("folder", folder);
        return newInstance(args);
    }

    @Override
	public void onSaveInstanceState(Bundle outState) {
		// The search helper's state is written to the same bundle before the superclass saves its
		// own state.
		mSearchHelper.saveState(outState);
		super.onSaveInstanceState(outState);
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSearchHelper.restoreState(savedInstanceState);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
        // The cast assumes that the component the superclass resolved is a QMMessagingComponent.
        mQPMessagingComponent = (QMMessagingComponent) qmComponent;
        if (getArguments() != null) {
        	mFolder = getArguments().getString("folder");
        }
	}

	@Override
	protected void initUI(Bundle savedInstanceState) {
		super.initUI(savedInstanceState);
        // Only the inbox asks the component for a refresh when the UI is built; other folders show
        // what is already stored.
        if (QMMessagingComponent.QMFolderType.QMInboxFolderType.name().equals(mFolder)) {
            mQPMessagingComponent.refresh();
        }
	}

    @Override
    public void onStart() {
        super.onStart();
        // The context menu is registered on the wrapped inner list, which is the view that
        // onCreateContextMenu compares against.
        registerForContextMenu(mListView.getWrappedList());
        // For example, a folder of "QMInboxFolderType" reports the key "MessageQMInboxFolderType".
        reportAnalytics("Message" + mFolder, "");
    }

    @Subscribe
    public void onMessagingDidReadEvent(QMMessagingDidReadMessagesEvent event){
        refresh();
    }

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The list's hash code is also used as the menu group id, so onContextItemSelected can
		// recognise its own items.
		if (v.hashCode() == mListView.getWrappedList().hashCode()) {
			menu.setHeaderTitle(localer.getString(L.LABEL_EDIT));
			menu.add(v.hashCode(), 0, 0, localer.getString(L.BUTTON_DELETE));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Items from other groups return false so that other handlers can process them.
		if (item.getGroupId() == mListView.getWrappedList().hashCode()) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			QMMessage message = null;
			try {
				// info.id is the row id of the long-pressed item. Any failure is logged, and the
				// item still counts as handled.
				message = mQPMessagingComponent.getMessageDAO().init(info.id);
				message.inActivate();
				refresh();
			} catch (Exception e) {
				QL.with(qmContext, this).e("Could not delete message", e);
			} finally {
				// invalidate runs whether or not deactivation succeeded, but only if the message
				// was loaded.
				if (message != null)
					message.invalidate();
			}
			return true;
		}
		return false;
	}

    @Override
    protected ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return new CursorListLoaderHelperImpl2();
    }

    @Override
	protected void onLoaderFinish(Cursor result) {
    	// showListData installs the adapter before it is stored as mCurrentAdapter, so search and
    	// refresh handlers use the adapter that is actually shown.
    	showListData();
		mListView.setOnItemClickListener(getOnItemClickListener());
		mListView.setOnScrollListener(getHideKeyboardOnScrollListener());

		mCurrentAdapter = mLoaderHelper.getAdapter();

		// Posted after every load, including the repeat calls from refresh events, so listeners
		// can recount unread messages.
		QMEventBus.getInstance().post(new QMMessagingNumberUnreadMessagesDidChangeEvent());
	}

    private void showListData(){
        String emptyMessage = localer.getString(L.LABEL_EMPTY_MESSAGE_BOX, localer.getString(L.LABEL_MESSAGES));
        // The placeholder image depends on the folder. The empty text fills the messages label
        // into the empty-box template.
        setListAdapter(mLoaderHelper.getAdapter(), 0, ((QMMessagingComponent) qmComponent).getPlaceholderDrawable(mContext, mFolder), "", emptyMessage);
        // The adapter was just replaced, so an active query is applied again to keep the list
        // filtered.
        if (!TextUtility.isEmpty(mCurrentQuery)){
            mSearchUpdateCallback.onSearchUpdate(mCurrentQuery);
        }
    }

	@Override
	protected QMWidgetCursorAdapter createListAdapter(Cursor cursor) {
		return new MessagingWidgetCursorAdapter(mContext, cursor, getQMQuickEvent(), getQMQuickEvent().getStyleSheet(),
												mQPMessagingComponent.getMessageDAO(), mFolder,
												getQMQuickEvent().getQMUserManager().getUserAttendeeId());
	}

	@Override
	public Cursor getLoaderContents() {
		// Messages are limited to this folder and the logged-in user's attendee id.
		return mQPMessagingComponent.getMessageDAO().getMessagesFrom(mFolder, getQMQuickEvent().getQMUserManager().getUserAttendeeId());
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Bundle args = new Bundle();
				// The clicked row id, folder and component id go to the detail screen the
				// component provides.
				args.putLong("ID", id); 
				args.putString("folder", mFolder);
				args.putString("component_id", getQMComponent().getComponentId());
				
				Intent intent = getQMComponent().getDetailIntent(mContext, null);
				intent.putExtras(args);
				
				startActivity(intent);
			}
		};
	}

	@Override
	protected void styleViews() {
		mSwipeRefreshLayout.setColorSchemeColors(
				styleSheet.getTitleColor(),
				styleSheet.getSubtitleColor(),
				styleSheet.getHeaderBarColor(),
				styleSheet.getHeaderTitleColor()
		);
	}

	protected void finishedCheckingForNewMessages() {
		// The work is posted to the UI thread because this is called from event bus handlers,
		// which may run on other threads.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onActivitySwipeReset();
                // The reload is skipped during a search so that filtered results are not replaced.
                if (!mSearchHelper.isSearching()){
                    invalidateOptionsMenu();
                    refresh();
                }
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_messaging, menu);
		mSearchHelper.initMenu(menu, getLocaler(), mSearchUpdateCallback);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The search view's text is cleared every time the menu is prepared.
		mSearchHelper.clearSearchViewQuery();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.new_message:
					Intent messageComposeIntent = null;
					Fragment messageComposeFragment = null;
					QMMessagingComponent messagingComponent = (QMMessagingComponent) getQMComponent();
					if (messagingComponent != null) {
						messageComposeFragment = messagingComponent.getMessageComposeFragmentForRecipient(mContext, null);
						if (messageComposeFragment != null) {
							// A compose fragment, if the component provides one, replaces the
							// activity's content; otherwise the compose intent is started.
							ActivityUtility.setActivityFragmentContent(getActivity(), messageComposeFragment, false);
						} else {
							messageComposeIntent = messagingComponent.getMessageComposeIntentForRecipient(mContext, null);
							startActivity(messageComposeIntent);
						}
					}
				return true;
			case R.id.search:
                // The click is consumed here; the search behaviour itself is set up by
                // mSearchHelper in initMenu.
                return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}

	
	@Override
	protected String getAnalyticsViewKey() {
	    // The inbox is reported as a secondary listing, and every other folder as tertiary.
	    if (QMMessagingComponent.QMFolderType.QMInboxFolderType.name().equals(mFolder)) {
	        return "listing:secondary";
	    }
	    return "listing:tertiary";
	}
	
	@Override
	protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
	    return new ActiveRecordObjectLoader.LoaderContentObserver() {
	        
	        @Override
	        public boolean hasContentBeenUpdated(OnDBTableDataChangedEvent event) {
	            // Only changes to the "Messages" table in this app's database reload the list.
	            return qmQuickEvent.getAppId().equals(event.dbContext.getAppId()) && event.tableName.equals("Messages");
	        }
	        
	    };
	}
	
	@Override
	public boolean shouldReportFragmentIsActiveAnalytics() {
		return true;
	}
	
	@Override
	protected void setupBaseListFragment() {
		super.setupBaseListFragment();
	    // The base list's search header is hidden because search runs from the options menu.
	    mView.findViewById(R.id.listViewSearchHeader).setVisibility(View.GONE);
		mSwipeRefreshLayout = (QMSwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
		mSwipeRefreshLayout.setOnRefreshListener(this, this);
	}
	
	@Override
	protected int getFragmentLayout() {
		return R.layout.list_view_sticky_swipe_refresh;
	}

	@Override
	public void onRefresh() {
		// Offline: a toast is shown and the spinner is reset. Online with any other messaging
		// type: nothing happens.
		if (ActivityUtility.isOnline(mContext) && QMMessagingComponent.QMMessagingType.QMInAppMessagingType.equals(mQPMessagingComponent.getMessagingType())) {
			onActivitySwipeRefreshing();
			mQPMessagingComponent.refresh();
		} else if (!ActivityUtility.isOnline(mContext)) {
			ActivityUtility.showMissingInternetToast(mContext);
			onActivitySwipeReset();
		}
	}

	@Override
	public void onActivitySwipeRefreshing() {
		mSwipeRefreshLayout.setRefreshing(true);
	}

	@Override
	public void onActivitySwipeReset() {
		mSwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// Registration lasts from attach to detach, so events are still delivered while the
		// fragment is attached but not visible.
		QMEventBus.getInstance().register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		QMEventBus.getInstance().unregister(this);
	}

	@Subscribe
	public void onMessagingDidRefreshMessagesEvent(QMMessagingDidRefreshMessagesEvent event) {
		// Events are ignored when the fragment has no folder.
		if (!TextUtils.isEmpty(mFolder)) {
			finishedCheckingForNewMessages();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mCurrentAdapter != null) {
						// A null cursor is passed because the call only re-runs the post-load
						// steps on the existing adapter; the guard limits this to after the first
						// load.
						onLoaderFinish(null);
					}
				}
			});
		}
	}

	@Subscribe
	public void onMessagingDidSendMessageEvent(QMMessagingDidSendMessageEvent event){
		// Only the sent folder refreshes after a send, and onRefresh still applies its online and
		// messaging-type checks.
		if (QMMessagingComponent.QMFolderType.QMSentFolderType.name().equals(mFolder)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onRefresh();
				}
			});
		}
	}

	@Override
    protected Loader<Cursor> createLoader(int id, Bundle params, Handler handler) {
        // The fragment itself is passed to the loader, so it supplies the data through
        // getLoaderContents.
        return new ActiveRecordCursorLoader(mContext, qmContext, this, handler);
    }

	protected AbsListView.OnScrollListener getHideKeyboardOnScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change in scroll state, including the start of a scroll, hides the soft
				// keyboard.
				TextUtility.hideKeyboardFromTextView(view);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		};
	}

}
