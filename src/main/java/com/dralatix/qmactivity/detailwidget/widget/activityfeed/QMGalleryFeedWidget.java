/*
 * Renders a gallery photo as an activity feed card. setFeedWidgetData fills a presentation data
 * mapper with the photo title, the image and, when the owner exists, their avatar and name.
 * styleView and bindView colour the title, pick the flag icon from whether the photo is stored as
 * flagged under "Photos", and turn hashtags in the title into links. setDataBinding pushes social
 * status and owner visibility into the card layout. bindView, setDataBinding and the report
 * callback all read the inherited feedItem, so they rely on it being set for the current row.
 */
package com.dralatix.qmactivity.detailwidget.widget.activityfeed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.dralatix.conference.activityfeed.adapter.FeedWidgetAdapter;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.dataSource.GalleryFeedItem;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAO;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.SocialMenuHelper;
import com.dralatix.conference13.BR;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.HashtagUtility;
import com.dralatix.utility.TextUtility;

public class QMGalleryFeedWidget <T extends GalleryFeedItem> extends  QMFeedWidget <T>{

	/**
	 * Gallery component for the current event; supplies the flagged-content DAO, the
	 * social-enabled switch and the event used for hashtag links.
	 */
	private QMGalleryComponent mGalleryComp;
	private MyFlaggedContentDAO mFlaggedContentDAO;
	
	public QMGalleryFeedWidget(Context context, QMQuickEvent quickEvent, FeedWidgetAdapter feedWidgetAdapter) {
		super(context, quickEvent, feedWidgetAdapter);
		mComponentName = QMGalleryComponent.getComponentName();
		mGalleryComp = mQMQuickEvent.getQuickEventComponent().getGalleryComponent();
		mFlaggedContentDAO = mGalleryComp.getMyFlaggedContentDAO();
		// The report callback is built here and handed to the menu helper, so flag results for
		// this card come back through getReportContentCallback.
		mSocialMenuHelper = new SocialMenuHelper(mContext, mLocaler, mGalleryComp, getReportContentCallback());
	}

	@Override
	public void styleView() {
        super.styleView();
        TextUtility.setTextColor(textView1, mStyleSheet.getActivityFeedTitleColor());
        TextUtility.setTextSize(textView1, mStyleSheet.getCardSecondaryTextSize());
        TextUtility.setTextColor(textView5, mStyleSheet.getActivityFeedTitleColor());
	}
	
    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (mFlagButton != null) {
			// The DAO lookup is keyed by the poster's attendee id, the fixed "Photos" type and the
			// photo's object id; the callback below writes with the same key, so both must use the
			// same type string.
			if(mFlaggedContentDAO.isMyFlaggedContentInDB(feedItem.getAttendeeId(), "Photos", feedItem.getItem().getObjectId())) {
				mFlagButton.setImageResource(R.drawable.icon_flag_selected);
			} else {
				mFlagButton.setImageResource(R.drawable.icon_flag);
			}
		}

        // Runs after the base binding so the hashtag spans are applied to the title text already
        // on textView1.
        HashtagUtility.linkifyHashtags(mGalleryComp.getQMQuickEvent(), textView1, mStyleSheet.getActivityFeedTitleColor(), mStyleSheet.getURLLinksColor(), mClickListener);
    }

	@Override
	public void setDataBinding(ViewDataBinding binding) {
		// Social status is fetched and bound only when the gallery has social features on;
		// otherwise those binding variables keep whatever they held before.
		if (mGalleryComp != null && mGalleryComp.isSocialEnabled()) {
			mSocialStatusObject = mSocialComponent.getSocialStatusForResource(mComponentName,
					feedItem.getItem().getObjectId());
			binding.setVariable(BR.socialStatus, mSocialStatusObject);
			binding.setVariable(BR.socialComponent, mSocialComponent);
		}
		binding.setVariable(BR.feedWidget, this);
		binding.setVariable(BR.ownerVisibility, getOwnerVisibility());
		binding.executePendingBindings();
	}

	/**
	 * Hides the owner row when the feed item has no attendee behind it; setFeedWidgetData uses the
	 * same check before filling owner data.
	 */
	public int getOwnerVisibility() {
		if (!feedItem.isAttendeeExists()) {
			return View.GONE;
		}
		return View.VISIBLE;
	}


	@Override
    public void setFeedWidgetData(final T item, final QMSocialComponent socialComp, final FeedWidgetAdapter.ActivityFeedViewHolder viewHolder) {
        super.setFeedWidgetData(item, socialComp, viewHolder);
		QMPresentationWidgetDataMapper<String> dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
		dataMapper.setTextView1Data(item.getTitle());
		dataMapper.setImageView1(item.getImageUrl(), R.drawable.image_photo_placeholder, "", null);
		// Owner data is filled only when the owner has a non-empty name and exists as an attendee;
		// otherwise the mapper carries no owner at all.
		if(!TextUtility.isEmpty(item.getAttendeeName().toString()) && getOwnerVisibility() == View.VISIBLE){
			// A circle of initials replaces the photo only when there is no photo URL, the first
			// name starts with a letter or digit, and the attendee is published.
			if(TextUtils.isEmpty(item.getAttendeePhotoUrl()) &&
					TextUtility.isFirstCharAlphanumeric(item.getAttendeeFirstName()) &&
					item.getAttendeePublish()){
				QMCircleTextDrawable drawable = new QMCircleTextDrawable(mContext,
						item.getAttendeeInitials(),
						mStyleSheet.getRowHeaderTextColor(),
						mStyleSheet.getRowHeaderBackgroundColor());
				drawable.setRadius(com.drabevan.sdkui.R.dimen.avatar_image_size);
				setOwner(dataMapper, item.getAttendeePhotoUrl(), drawable, item.getAttendeeName());
			} else{
				// Fallback path: an unpublished attendee with a photo URL, for example, gets that
				// URL with the default avatar as placeholder and an empty name, so the name is
				// hidden.
				CharSequence name = item.getAttendeeName();
				if(!item.getAttendeePublish()){
					name = "";
				}
				setOwner(dataMapper, item.getAttendeePhotoUrl(), R.drawable.image_attendee_default, name);
			}
		}

		setDataMapper(dataMapper);

    }
	/**
	 * Builds the callback that receives the outcome of a content report.
	 */
	private QMCallback <String> getReportContentCallback() {
		return new QMCallback<String>() {
			@Override
			public void done(final String data, final Exception e) {
				// The result is handled on the UI thread because both branches touch views.
				ActivityUtility.runOnUiThread(mContext, new Runnable() {
					@Override
					public void run() {
						if(e != null) {
							String error = mLocaler.getString(L.ALERT_FLAG_CONTENT_FAILED);
							ActivityUtility.showSmartToastMessage(mContext, error);
						} else {
							// insertIfNotExist keeps repeated reports of the same photo from
							// adding duplicate rows.
							mFlaggedContentDAO.insertIfNotExist(feedItem.getAttendeeId(), "Photos", feedItem.getItem());
							mFlagButton.setImageResource(R.drawable.icon_flag_selected);
							// Asks the adapter to rebind this row, so bindView reads the DAO again
							// and shows the flagged icon.
							mFeedWidgetAdapter.notifyItemChanged(mViewHolder.getAdapterPosition());
						}
					}
				});
			}
		};
	}
	@Override
	public int getLayout() {
		return R.layout.card_item_gallery;
	}
}
