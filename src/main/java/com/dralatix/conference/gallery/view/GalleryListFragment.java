/*
 * Shows the event's galleries as a sticky list backed by a cursor loader, and lets the user open a
 * gallery or upload a photo. initData restores the pending photo Uri and looks up the gallery
 * component and its DAO. The loader, adapter, click handler and menu all read that component and
 * DAO, so initData must run before any of them. The loader pulls a cursor from the DAO,
 * createListAdapter wraps it, and onLoaderFinish installs the adapter and the click listener.
 * Uploads go through the component: the menu opens the options, the chosen option yields a Uri
 * kept in outputFileUri, and onActivityResult hands that Uri back to the component.
 */
package com.dralatix.conference.gallery.view;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.adapter.GalleryWidgetCursorAdapter;
import com.dralatix.conference.gallery.dao.GalleryDAO;
import com.dralatix.conference.gallery.view.upload.GalleryPhotoUploadDialogFragment;
import com.dralatix.conference13.R;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.qmactivity.QMStickyListLoaderFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;

public class GalleryListFragment extends QMStickyListLoaderFragment<QMCursorBaseAdapter2, Cursor> 
		implements GalleryPhotoUploadDialogFragment.GalleryPhotoUploadDialogFragmentListener {

	private QMGalleryComponent mGalleryComponent;
	private GalleryDAO mGalleryDAO;
	
	/**
	 * Holds the Uri returned when an upload option is picked. It is saved in onSaveInstanceState
	 * and restored in initData, so it survives the fragment being recreated while another activity
	 * is in front. It is then passed to handleActivityResult.
	 */
	protected Uri outputFileUri = null;
	
	/**
	 * A null extras bundle is replaced by an empty one, so the fragment always has non-null
	 * arguments.
	 */
	public static GalleryListFragment newInstance(Bundle extras) {
		Bundle args;
		if (extras == null) {
			args = new Bundle();
		} else {
			args = extras;
		}
		
		GalleryListFragment fragment = new GalleryListFragment();
		fragment.setArguments(args);
		
		return fragment;
	}
	
	@Override
	protected ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
		return new CursorListLoaderHelperImpl2();
	}
	
	@Override
	protected void onLoaderFinish(Cursor data) {
		// Runs on every load. It re-installs the adapter with the placeholder, title and header
		// text from the gallery component, and then reattaches the click listener to the new list
		// view.
		setListAdapter(mLoaderHelper.getAdapter(), 
				mGalleryComponent.getPlaceholderResourceId(), 
				mGalleryComponent.getPlaceholderDrawable(mContext), 
				mGalleryComponent.getListTitle(mContext), 
				mGalleryComponent.getListHeaderMessage(mContext));

		mListView.setOnItemClickListener(getOnItemClickListener());
	}
	
	@Override
	protected QMCursorBaseAdapter2 createListAdapter(Cursor cursor) {
		
		QMQuickEvent event = mGalleryComponent.getQMQuickEvent();
		
		QMStyleSheet styleSheet = event.getStyleSheet();
		
		// The adapter receives the quick event, its style sheet and the DAO, so initializeDAOs
		// must already have set mGalleryComponent and mGalleryDAO.
		return new GalleryWidgetCursorAdapter(mContext, cursor, event, styleSheet, mGalleryDAO);
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		
		if (savedInstanceState != null) {
			// Uses the class name as the key, matching onSaveInstanceState. On a first start there
			// is no saved state and outputFileUri stays null.
			outputFileUri = savedInstanceState.getParcelable(GalleryListFragment.class.getName());
		}
		
		initializeDAOs();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable(GalleryListFragment.class.getName(), outputFileUri);
		super.onSaveInstanceState(outState);
	}
	
	private void initializeDAOs() {
		// Looks up the gallery component in the event's component map by its key. If the map has
		// no such entry, the lookup yields null and getGalleryDAO throws a NullPointerException.
		mGalleryComponent = (QMGalleryComponent) qmComponent
				.getQMQuickEvent()
				.getQMComponentsByKey()
				.get(QMGalleryComponent.getComponentKey());
		mGalleryDAO = mGalleryComponent.getGalleryDAO();
	}
	
	@Override
	protected void initUI(Bundle savedInstanceState) {
		super.initUI(savedInstanceState);
	}

	@Override
	public Cursor getLoaderContents() {
		// The loader helper calls this to obtain the cursor that createListAdapter later wraps.
		return mGalleryDAO.getListingData();
	}
	
	@Override
	protected OnItemClickListener getOnItemClickListener() {
		return new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// get the bundle
					Bundle bundle = new Bundle();
					// The clicked row's id becomes the "ID" extra, which the thumbnail activity
					// and fragment read in setUpGallery to load that gallery.
					bundle.putLong("ID", id);
					
				// get the target fragment
					Fragment fragment = 
						mGalleryComponent.getGalleryThumbnailFragment(mContext, bundle);

				// if we were able to access the fragment and the view provided is inside an activity, 
					//we'll start the fragment.
					if (fragment != null && view.getContext() instanceof FragmentActivity) {
						// The fragment path needs two things: the component must supply a
						// fragment, and the clicked view must sit in a FragmentActivity so its
						// content can be swapped.
						ActivityUtility.setActivityFragmentContent((FragmentActivity) view.getContext(), fragment, false);
					}
				// otherwise start the thumbnail activity
					else {
						// In the fallback path, the same bundle is attached to the thumbnail
						// intent, so the gallery id still arrives as the "ID" extra.
						Intent intent = mGalleryComponent.getGalleryThumbnailIntent(mContext);
						intent.putExtras(bundle);
						
						startActivity(intent);
					}
			}
		};
	}

	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}
	
	/**
	 * Inflates the upload menu and sets the visibility of each item
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_gallery_upload, menu);
		
		// Each inflated item is shown or hidden through getMenuItemIsVisible, so the send item
		// appears only when the DAO reports that user upload is enabled.
		for (int i = 0; i < menu.size(); i++) {
			MenuItem mi = menu.getItem(i);
			
			mi.setVisible(getMenuItemIsVisible(mi.getItemId()));
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
			// item id = upload, call code to upload if online for action
			case R.id.send:
				// When offline, the tap is still consumed (the method returns true), but no upload
				// options are shown.
				if (ActivityUtility.isOnlineForAction(mContext))
					mGalleryComponent.showUploadOptions(this);
				return true;
		
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Our menu items are only visible if the user has upload permissions
	 */
	@Override
	protected boolean getMenuItemIsVisible(int itemId) {
		switch (itemId) {
			case R.id.send:
				return mGalleryDAO.isUserUploadEnabled();
		}
		
		return super.getMenuItemIsVisible(itemId);
	}
	
	@Override
	public boolean shouldReportFragmentIsActiveAnalytics() {
		return true;
	}
	
	@Override
	public void photoUploadOptionSelected(int type) {
		// The component starts the chosen upload flow and returns the Uri that must be kept until
		// the result arrives in onActivityResult.
		outputFileUri = mGalleryComponent.photoUploadOptionSelected(this, type, "");
	}

	@Override
	public void photoUploadDialogDismissed() {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked here. Every result is forwarded together with the saved
		// outputFileUri.
		mGalleryComponent.handleActivityResult(mContext, this, requestCode, resultCode, data, outputFileUri);
	}
	
	@Override
	protected void styleViews() {
		
	}
	
	//
	// Visible for test only methods
	//
	
	public void setGalleryComponent(QMGalleryComponent component) {
		throw new IllegalStateException("this method can only be used in debug or test build");
	}
	
	public void setGalleryDAO(GalleryDAO dao) {
		throw new IllegalStateException("this method can only be used in debug or test build");
	}
	
	public Uri getOutputFileUri() {
		throw new IllegalStateException("this method can only be used in debug or test build");
	}

}
