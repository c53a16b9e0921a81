/*
 * Fragment form of the gallery thumbnail grid. It reads the gallery id from its arguments, queries
 * the photo DAO, and shows either the grid or the empty-state view. onCreate registers on the
 * event bus. initUI then finds the views, resolves the gallery and social components, starts the
 * social scheduler, and runs setupActivity and bindContents in that order. The scheduler is
 * stopped in onPause and restarted in onResume. Bus events either refresh the adapter or toast an
 * upload confirmation.
 */
package com.dralatix.conference.gallery.view;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.adapter.GalleryThumbnailCursorAdapter;
import com.dralatix.conference.gallery.event.QMGalleryOnPhotoUploadedEvent;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialStatusUpdateEvent;
import com.dralatix.conference.social.service.QMSocialNetworkScheduler;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

@Deprecated
public class GalleryThumbnailsFragment extends QMFragment {

	private Context mContext;

	private QMGalleryComponent mQPGalleryComponent;
	private GridView mGridView;
	private Cursor mCursor;
	private Parcelable mState;
	private QMGallery mGallery;
	protected View mEmptyDetailsView;
	private QMSocialComponent qmSocialComponent;
	private QMSocialNetworkScheduler qmSocialNetworkScheduler;
	GalleryThumbnailCursorAdapter qmGalleryThumbnailCursorAdapter;
	
	
	@Override
	protected int getFragmentLayout() {
		return R.layout.photo_thumbnail;
	}
	
	/**
	 * The extras are set as the arguments even when null. In that case setUpGallery leaves
	 * mGallery null and the unfiltered listing is shown.
	 */
	public static GalleryThumbnailsFragment newInstance(Bundle extras) {
		
		GalleryThumbnailsFragment fragment = new GalleryThumbnailsFragment();
		fragment.setArguments(extras);
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		QMEventBus.getInstance().register(this);

		
	}
	
	@Override
	public void initUI(Bundle savedInstanceState) {
		super.initUI(savedInstanceState);
		
		// Both views are looked up first because setUpEmptyLayout and updateLayout read them.
		mGridView = (GridView) mView.findViewById(R.id.myGrid);
		mEmptyDetailsView = mView.findViewById(R.id.emptyDetailsView);
		  
		mQPGalleryComponent = (QMGalleryComponent) qmComponent;
		qmSocialComponent = (QMSocialComponent) qmQuickEvent.getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
		qmSocialNetworkScheduler = new QMSocialNetworkScheduler(qmSocialComponent);
		// The scheduler is started here during view setup, and again in each onResume.
		qmSocialNetworkScheduler.startScheduler(mQPGalleryComponent.getName());
		// mContext is the host activity. It is taken before setup because the placeholder drawable
		// and the adapter both need it.
		mContext = getActivity();
		setupActivity();
		bindContents();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		return view;
		
	}
	protected void setupActivity() {

		setUpGallery();
		setUpEmptyLayout();
	}
	
	@Override
	protected void bindContents() {
		
		if (mGallery == null) {
			mCursor = mQPGalleryComponent.getPhotoDAO().getListingData();
		} else {
			mCursor = mQPGalleryComponent.getPhotoDAO().getListingData(
					mGallery.getGalleryId());
		}
		updateLayout(mCursor);

		// The adapter is created once; later runs hand it the new cursor, closing the old one.
		if (qmGalleryThumbnailCursorAdapter == null) {
			qmGalleryThumbnailCursorAdapter = new GalleryThumbnailCursorAdapter(mContext, mCursor, qmQuickEvent, mQPGalleryComponent, mGallery);
		} else {
			qmGalleryThumbnailCursorAdapter.changeCursor(mCursor);
		}
		mGridView.setAdapter(qmGalleryThumbnailCursorAdapter);


		if (qmSocialComponent != null && (qmSocialComponent.isPhotoLikesEnabled() || qmSocialComponent.isPhotoCommentsEnabled())) {
			// Unlike the activity, this fragment posts no init event and only shows the progress
			// bar. A later QMSocialStatusUpdateEvent hides it.
			setLoadingProgressBarVisible(true);
		}
	}


	private void setUpGallery() {
		// Reads the gallery id from the fragment arguments, not from an intent.
		Bundle extras = getArguments();
		if (extras != null) {
			if (extras.containsKey("ID")) {
				long id = extras.getLong("ID");
				mGallery = mQPGalleryComponent.getGalleryDAO().init(id);
			}
		}
	}
	
	private void setUpEmptyLayout() {
		if (mEmptyDetailsView != null) {
			mEmptyDetailsView.setBackgroundColor(styleSheet.getBackgroundColor());
			
			ImageView iconView = mEmptyDetailsView.findViewById(R.id.background_icon_imageView);
			TextView titleView = mEmptyDetailsView.findViewById(R.id.title_textView);
			TextView subtitleView = mEmptyDetailsView.findViewById(R.id.subtitle_textView);
			
			if (mQPGalleryComponent != null) {
				iconView.setImageDrawable(mQPGalleryComponent.getPlaceholderDrawable(mContext));
			} else {
				iconView.setImageResource(R.drawable.bg_gallery_no_photos);
			}
			TextUtility.setTextStylePrimary(titleView, styleSheet);
			TextUtility.setTextStylePrimary(subtitleView, styleSheet);
			
			titleView.setVisibility(View.GONE);
			TextUtility.setText(subtitleView, localer.getString(L.LABEL_EMPTY_GALLERY_MESSAGE));
		}
	}

	private void updateLayout(Cursor cursor) {
		// A count of zero shows the empty-state view in place of the grid.
		if(cursor.getCount() == 0){
			mGridView.setVisibility(View.GONE);
			mEmptyDetailsView.setVisibility(View.VISIBLE);
		}else{
			mGridView.setVisibility(View.VISIBLE);
			mEmptyDetailsView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		// The grid state is captured before the superclass pause, so onResume can restore the
		// scroll position.
		mState = mGridView.onSaveInstanceState();
		
		qmSocialNetworkScheduler.stopScheduler();
		
		super.onPause();
	}

	@Override
	public void onResume() {
		if (mState != null) {
			mGridView.onRestoreInstanceState(mState);
		}
		
		qmSocialNetworkScheduler.startScheduler(mQPGalleryComponent.getName());

		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops the event handlers from touching views after destruction. The cursor
		// and gallery are released after that.
		QMEventBus.getInstance().unregister(this);

		if (mCursor != null) {
			mCursor.close();
		}
		if (mGallery != null) {
			mGallery.invalidate();
		}
		
		if (qmSocialNetworkScheduler != null) {
			qmSocialNetworkScheduler.stopScheduler();
		}
	}

	@Override
	protected void styleViews() {
		
	}
	
	@Subscribe
	public void onGalleryLikeUpdateEvent(QMSocialStatusUpdateEvent event) {
		QL.tag(qmContext, "OnGalleryLikeUpdateEvent").d("Gallery Thumbnail View receives OnGalleryLikeUpdate Event");
		runOnUiThread(new Runnable() {
			public void run() {
				setLoadingProgressBarVisible(false);
				// The fragment registers in onCreate but builds the adapter only in initUI, so an
				// early event can arrive while the adapter is still null.
				if (qmGalleryThumbnailCursorAdapter != null) {
				qmGalleryThumbnailCursorAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Subscribe
	public void onPostPhoto(QMGalleryOnPhotoUploadedEvent event) {

		// Each upload event shows a short localized confirmation toast.
		ActivityUtility.showShortToastMessage(this.getContext(), localer.getString(L.ALERT_PHOTO_UPLOAD_DONE_MESSAGE));
	}
}
