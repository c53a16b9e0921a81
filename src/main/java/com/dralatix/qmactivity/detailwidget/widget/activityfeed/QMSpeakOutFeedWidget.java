/*
 * Renders a speak-out post as an activity feed card. setFeedWidgetData formats the post text and,
 * depending on whether the poster's info may be shown, fills either their bold name and photo or
 * initials avatar, or an anonymous label and default avatar. bindView picks the flag icon from the
 * flagged-content DAO under the "SpeakOuts" type and links hashtags in the post text.
 * setDataBinding binds social status when enabled and hides the flag button on the user's own
 * posts. The report callback, wired through the menu helper in the constructor, records a
 * successful flag and asks the adapter to redraw the row.
 */
package com.dralatix.qmactivity.detailwidget.widget.activityfeed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.dralatix.conference.activityfeed.adapter.FeedWidgetAdapter;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAO;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.SocialMenuHelper;
import com.dralatix.conference.social.model.QMSocialCommentObject;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.dao.SpeakOutFeedItem;
import com.dralatix.conference13.BR;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetActionListener;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.HashtagUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;

public class QMSpeakOutFeedWidget<T extends SpeakOutFeedItem> extends QMFeedWidget<T> {

	private QMSpeakoutsComponent mSpeakoutsComp;
	private MyFlaggedContentDAO mFlaggedContentDAO;
	public QMSpeakOutFeedWidget(Context context, QMQuickEvent quickEvent, FeedWidgetAdapter feedWidgetAdapter) {
		super(context, quickEvent, feedWidgetAdapter);
		mComponentName = QMSpeakoutsComponent.getComponentName();
		// The speak-outs component is looked up in the event's component map by its key and cast;
		// the DAO and menu helper below both depend on this lookup.
		mSpeakoutsComp = (QMSpeakoutsComponent) mQMQuickEvent.getQMComponentsByKey().get(QMSpeakoutsComponent.getComponentKey());
		mFlaggedContentDAO = mSpeakoutsComp.getMyFlaggedContentDAO();
		mSocialMenuHelper = new SocialMenuHelper(mContext, mLocaler, mSpeakoutsComp, getReportContentCallback());
	}

	@Override
	public void styleView() {
        super.styleView();
        TextUtility.setTextGravity(textView2, Gravity.START);
        TextUtility.setTextColor(textView2, mStyleSheet.getActivityFeedSubtitleColor());
        TextUtility.setTextSize(textView2, mStyleSheet.getDefaultTextSize());
        TextUtility.setTextColor(textView5, mStyleSheet.getActivityFeedTitleColor());
	}
	
    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (mFlagButton != null) {
			// Flag state is keyed by the poster's attendee id, the "SpeakOuts" type and the post's
			// object id, matching the key written by the report callback.
			if(mFlaggedContentDAO.isMyFlaggedContentInDB(feedItem.getAttendeeId(), "SpeakOuts", feedItem.getItem().getObjectId())) {
				mFlagButton.setImageResource(R.drawable.icon_flag_selected);
			} else {
				mFlagButton.setImageResource(R.drawable.icon_flag);
			}
		}
		// Hashtags are linked in textView2, which holds the post content here, not the title view
		// used by other cards.
		HashtagUtility.linkifyHashtags(mSpeakoutsComp.getQMQuickEvent(), textView2, mStyleSheet.getActivityFeedTitleColor(), mStyleSheet.getURLLinksColor(), mClickListener);
    }

	/**
	 * The name and time parameters are not used; the shown time is always derived from the feed
	 * item's modified timestamp.
	 */
	@Override
	protected void setCardDisplayTime(View view, String name, String time) {
		String timeText = DateTimeExtensions.showDelayedTimeFromDateTimeForActivityFeed(mContext, feedItem.getModifiedTimestamp());

		// The time view may be absent from the layout, so text is set only when it exists.
		if (cardDisplayTime != null) {
			TextUtility.setText(cardDisplayTime, timeText);
		}
	}

	@Override
	public void setDataBinding(ViewDataBinding binding) {
		if (mSpeakoutsComp != null && mSpeakoutsComp.isSocialEnabled()) {
			mSocialStatusObject = mSocialComponent.getSocialStatusForResource(mComponentName,
					feedItem.getItem().getObjectId());
			binding.setVariable(BR.socialStatus, mSocialStatusObject);
			binding.setVariable(BR.socialComponent, mSocialComponent);
		}
		binding.setVariable(BR.feedWidget, this);
		binding.setVariable(BR.flagVisibility, getFlagButtonVisibility());
		binding.executePendingBindings();
	}

	/**
	 * Hides the flag button when the post's attendee id equals the signed-in user's attendee id,
	 * so users cannot flag their own posts; TextUtils.equals treats two nulls as equal.
	 */
	private int getFlagButtonVisibility() {
		String myAttendee = mQMQuickEvent.getQMUserManager().getUserAttendeeId(); //User attendee id
		if (TextUtils.equals(myAttendee, feedItem.getAttendeeId())) {
			return View.GONE;
		}
		return View.VISIBLE;
	}
	@Override
    public void setFeedWidgetData(final T speakoutItem, final QMSocialComponent socialComp, final FeedWidgetAdapter.ActivityFeedViewHolder viewHolder) {
        super.setFeedWidgetData(speakoutItem, socialComp, viewHolder);
	    // Loads the posting attendee by id; it is invalidated once the mapper is built.
	    QMAttendee speakingAttendee = speakoutItem.getAttendeeDAO().init(speakoutItem.getAttendeeId());
		QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
		dataMapper.setTextView2Data(QMSocialCommentObject.formatComment(
				mLocaler,speakoutItem.getContent()));

	    // When the component allows showing this attendee, the card gets their bold full name and
	    // either their photo or, without a photo URL, a circle of initials; otherwise it reads as
	    // anonymous with the default avatar.
	    if(mSpeakoutsComp.shouldDisplayUserInfo(speakingAttendee, mQMQuickEvent)) {
			dataMapper.setTextView5Data(speakingAttendee.getFullNameLastNameBold());

			String url = speakingAttendee.getAttendeePhotoUrl();
			if(TextUtils.isEmpty(url)) {
				QMCircleTextDrawable drawable = new QMCircleTextDrawable(mContext, speakingAttendee.getInitials(), mStyleSheet.getRowHeaderTextColor(), mStyleSheet.getRowHeaderBackgroundColor());
				drawable.setRadius(com.drabevan.sdkui.R.dimen.avatar_image_size);
				// With no URL the drawable itself is the image, cropped to a circle like the photo
				// path below.
				dataMapper.setImageView3("", drawable, "", new CropCircleTransformation());
			} else {
				dataMapper.setImageView3(url, R.drawable.image_attendee_default, "", new CropCircleTransformation());
			}
		} else {
			dataMapper.setTextView5Data(mLocaler.getString(L.LABEL_ANONYMOUS));
			dataMapper.setImageView3("", R.drawable.image_attendee_default, "", new CropCircleTransformation());
		}

		setDataMapper(dataMapper);
        // Invalidated only after the mapper has copied the attendee's name, initials and photo
        // URL.
        speakingAttendee.invalidate();
    }

	/**
	 * Builds the callback that receives the outcome of a content report; it runs on the UI thread
	 * because both branches touch views.
	 */
	private QMCallback <String> getReportContentCallback() {
		return new QMCallback<String>() {
			@Override
			public void done(final String data, final Exception e) {
				ActivityUtility.runOnUiThread(mContext, new Runnable() {
					@Override
					public void run() {
						if(e != null) {
							String error = mLocaler.getString(L.ALERT_FLAG_CONTENT_FAILED);
							ActivityUtility.showSmartToastMessage(mContext, error);
						} else {
							// insertIfNotExist keeps a repeated report from adding a duplicate
							// row; the adapter refresh then rebinds the row so bindView shows the
							// flagged icon.
							mFlaggedContentDAO.insertIfNotExist(feedItem.getAttendeeId(), "SpeakOuts", feedItem.getItem());
							mFlagButton.setImageResource(R.drawable.icon_flag_selected);
							mFeedWidgetAdapter.notifyItemChanged(mViewHolder.getAdapterPosition());
						}
					}
				});
			}
		};
	}

	/**
	 * Wraps the given action in a click listener; any exception thrown by the action is caught and
	 * logged, so a failing action does not propagate out of the click.
	 */
	@Override
	public void setItemClick(final QMWidgetAction func) {
		mClickListener = new QMWidgetActionListener(mContext) {
			@Override
			public void onClick(View v) {
				try{
					func.click(v, func.getActionObj());
				}catch(Exception e){
					QL.with(QMSpeakOutFeedWidget.this.qmContext, this).e("QMWidgetAction onClick is not defined");
				}
			}
		};
	}

	@Override
	public int getLayout() {
		return R.layout.card_item_speakouts;
	}
}
