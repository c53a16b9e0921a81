/*
 * Shows the photos of one gallery, or the photo DAO's unfiltered listing when no gallery id is
 * given, in a grid with an empty-state view. onCreate first registers on the event bus. It then
 * runs setupActivity, which reads the "ID" extra and prepares the empty view, and only after that
 * bindContents, which picks the cursor based on mGallery. A social network scheduler runs between
 * onResume and onPause. Each QMSocialStatusUpdateEvent refreshes the adapter and hides the
 * progress bar. onDestroy unregisters, closes the cursor and invalidates the gallery.
 */
package com.dralatix.conference.gallery.view;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.adapter.GalleryThumbnailCursorAdapter;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialStatusInitEvent;
import com.dralatix.conference.social.event.QMSocialStatusUpdateEvent;
import com.dralatix.conference.social.service.QMSocialNetworkScheduler;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

public class GalleryThumbnailsActivity extends QMToolbarFragmentActivity {
	private Context mContext;

	private QMGalleryComponent mQPGalleryComponent;
	private GridView mGridView;
	private Cursor mCursor;
	/**
	 * Stores the grid's scroll state, captured in onPause and restored in onResume.
	 */
	private Parcelable mState;
	private QMGallery mGallery;
	protected View mEmptyDetailsView;
	private QMSocialComponent qmSocialComponent;
	private QMSocialNetworkScheduler qmSocialNetworkScheduler;
	private GalleryThumbnailCursorAdapter qmGalleryThumbnailCursorAdapter;




	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered before binding so the @Subscribe handler can receive status updates; the
		// matching unregister is in onDestroy.
		QMEventBus.getInstance().register(this);
		
	    mQPGalleryComponent = (QMGalleryComponent) qmComponent;
		// This lookup can yield null when the event has no social component. The scheduler is
		// still built with it, while bindContents checks it for null.
		qmSocialComponent = (QMSocialComponent) qmQuickEvent.getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
		qmSocialNetworkScheduler = new QMSocialNetworkScheduler(qmSocialComponent);
		// Set before setupActivity and bindContents, because the adapter and placeholder setup use
		// it.
		mContext = this;
		setupActivity();
		bindContents();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mGridView = findViewById(R.id.myGrid);
		setUpGallery();
		setUpEmptyLayout();
	}

	@Override
	protected void bindContents() {
		// mGallery is non-null only if setUpGallery found an "ID" extra. In that case the listing
		// is limited to that gallery's id.
		if (mGallery == null) {
			mCursor = mQPGalleryComponent.getPhotoDAO().getListingData();
		} else {
			mCursor = mQPGalleryComponent.getPhotoDAO().getListingData(
					mGallery.getGalleryId());
		}
		// updateLayout uses mEmptyDetailsView without a null check, so setUpEmptyLayout must have
		// found that view first.
		updateLayout(mCursor);
		// The adapter is built only once, and the first cursor is passed into it.
		if (qmGalleryThumbnailCursorAdapter == null) {
			qmGalleryThumbnailCursorAdapter = new GalleryThumbnailCursorAdapter(mContext, mCursor, qmQuickEvent, mQPGalleryComponent, mGallery);
		}
		mGridView.setAdapter(qmGalleryThumbnailCursorAdapter);

		if (qmSocialComponent != null && (qmSocialComponent.isPhotoLikesEnabled() || qmSocialComponent.isPhotoCommentsEnabled())) {
			// The progress bar stays visible until onGalleryLikeUpdateEvent hides it. The init
			// event carries the gallery component's name.
			setLoadingProgressBarVisible(true);
			QMEventBus.getInstance().post(new QMSocialStatusInitEvent(mQPGalleryComponent.getName()));
		}
	}

	@Override
	protected void bindFragments() {

	}

	private void setUpGallery() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The "ID" key is the one GalleryListFragment puts in the bundle on item click.
			if (extras.containsKey("ID")) {
				long id = extras.getLong("ID");
				mGallery = mQPGalleryComponent.getGalleryDAO().init(id);
			}
		}
	}

	private void setUpEmptyLayout() {
		mEmptyDetailsView = findViewById(R.id.emptyDetailsView);
		if (mEmptyDetailsView != null) {
			mEmptyDetailsView.setBackgroundColor(styleSheet.getBackgroundColor());

			ImageView iconView = mEmptyDetailsView.findViewById(R.id.background_icon_imageView);
			TextView titleView = mEmptyDetailsView.findViewById(R.id.title_textView);
			TextView subtitleView = mEmptyDetailsView.findViewById(R.id.subtitle_textView);

			if (mQPGalleryComponent != null) {
				iconView.setImageDrawable(mQPGalleryComponent.getPlaceholderDrawable(this));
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
		// With zero rows, the grid is hidden and the empty-state view is shown. Otherwise it is
		// the reverse.
		if(cursor.getCount() == 0){
			mGridView.setVisibility(View.GONE);
			mEmptyDetailsView.setVisibility(View.VISIBLE);
		}else{
			mGridView.setVisibility(View.VISIBLE);
			mEmptyDetailsView.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.photo_thumbnail;
	}

	@Override
	protected void onPause() {
		// The grid state is saved and the scheduler stopped before the superclass pause runs.
		mState = mGridView.onSaveInstanceState();
		qmSocialNetworkScheduler.stopScheduler();
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mState != null) {
			mGridView.onRestoreInstanceState(mState);
		}
		qmSocialNetworkScheduler.startScheduler(mQPGalleryComponent.getName());

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		QMEventBus.getInstance().unregister(this);

		if (mCursor != null) {
			mCursor.close();
		}
		if (mGallery != null) {
			// Releases the gallery loaded by setUpGallery. This step is skipped when no id was
			// given.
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
		// View changes are moved onto the UI thread, whichever thread posted the event.
		runOnUiThread(new Runnable() {
			public void run() {
				setLoadingProgressBarVisible(false);
				qmGalleryThumbnailCursorAdapter.notifyDataSetChanged();
			}
		});
	}
}
