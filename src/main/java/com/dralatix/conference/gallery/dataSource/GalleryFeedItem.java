/*
 * Wraps one photo as an activity-feed entry. The constructor loads the photo's uploader once, and
 * the display and getter methods read from the photo and that attendee. onItemClick opens the
 * detail view of the photo's gallery, and tearDown releases the attendee. The feed priority and
 * the times shown all come from the photo's modified value.
 */
package com.dralatix.conference.gallery.dataSource;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;

public class GalleryFeedItem<T extends QMPhoto> extends FeedItem<T> {

	public static final int TYPE = 3;
	private QMAttendee photoOwner;
	private AttendeeDAO mAttendeeDAO;

	public GalleryFeedItem(Context context, QMQuickEvent quickEvent,
			AttendeeDAO attendeeDAO, T item) {
		super(context, quickEvent, item);
		mAttendeeDAO = attendeeDAO;
		// The uploader is loaded eagerly, so the attendee getters below need no further lookup;
		// tearDown invalidates it.
		photoOwner = mAttendeeDAO.init(mItem.getAttendeeId());
	}

	@Override
	protected long calculatePriorityBasedOnDisplayTime() {
		// Uses the photo's modified value, the same field the feed query sorts on, so ordering and
		// priority agree.
		return mItem.getModified();
	}

	@Override
	public String getTimeDisplayValue() {
		// Hours are shown without a leading zero, for example 9:05.
		return DateTimeExtensions.formatTime(context, mItem.getModified(),
				"H:mm");
	}

	@Override
	public String getDateDisplayValue() {
		return DateTimeExtensions.formatTime(context, mItem.getModified(),
				"yyyy-MM-dd");
	}

	@Override
	public DataSourceFeedItemLink.ComponentType getComponentType() {
		return DataSourceFeedItemLink.ComponentType.GALLERY;
	}

	@Override
	public void onItemClick(Context context) {
		QMGalleryComponent galleryComponent = getGalleryComponent();
		// The gallery is looked up by the photo's galleryId string through the GUID init overload.
		// Its numeric id then goes into the extras together with this photo's record id.
		QMGallery gallery = galleryComponent.getGalleryDAO().init(mItem.getGalleryId());

		Bundle extras = new Bundle();
		extras.putLong("ID", gallery.getId());
		extras.putLong(QMBundleKeys.PHOTO_RECORD_ID, this.getId());
		QMFragment fragment = galleryComponent.getDetailFragment(context, null);
		// if the detail fragment is available, add it to the activity
		if (fragment != null && context instanceof FragmentActivity) {
			ActivityUtility.setActivityFragmentContent((FragmentActivity)context, fragment, false);
		}else{
			// The extras bundle is attached only to this intent; the fragment path does not
			// receive it.
			Intent detailIntent = galleryComponent.getDetailIntent(context, null);
			detailIntent.putExtras(extras);
			context.startActivity(detailIntent);
		}
		// Analytics are reported with the photo's object id on both paths, and then the temporary
		// gallery record is invalidated because only its id was needed.
		reportV2Analytics(galleryComponent.getAnalyticComponentType(), mItem.getObjectId());
		gallery.invalidate();
	}

	public QMGalleryComponent getGalleryComponent(){
		return (QMGalleryComponent) mQMQuickEvent.getQMComponentsByKey().get(QMGalleryComponent.getComponentKey());
	}

    @Override
    public void tearDown() {
        super.tearDown();
        this.photoOwner.invalidate();
    }

	public long getId(){
		return mItem.getId();
	}

	public String getTitle() {
		return mItem.getComment();
	}

	/**
	 * Prefers the large URL, then the medium one, else the empty string; the feed query only
	 * returns photos that have one of them non-empty.
	 */
	public String getImageUrl() {
		return !TextUtils.isEmpty(mItem.getLargeImageUrl()) ?
				mItem.getLargeImageUrl() :
				!TextUtils.isEmpty(mItem.getMediumImageUrl()) ? mItem.getMediumImageUrl() : "";
	}

	public boolean isAttendeeExists() {
		return photoOwner.exists();
	}

	public String getAttendeePhotoUrl() {
		return photoOwner.getAttendeePhotoUrl();
	}

	public CharSequence getAttendeeName() {
		return photoOwner.getFullNameLastNameBold();
	}

	public String getAttendeeFirstName() {
		return photoOwner.getFirstName();
	}

	public String getAttendeeInitials() {
		return photoOwner.getInitials();
	}

	public boolean getAttendeePublish() {
		return photoOwner.getPublish();
	}

	public String getAttendeeId() {
		return mItem.getAttendeeId();
	}


}
