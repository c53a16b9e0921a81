/*
 * Shows a popular event as a feed card with a title, a "date, start - end" line, the location, a
 * time label spanning start to end, and a row of tappable speaker photos. setFeedWidgetData stores
 * the item and fills the mapper, and createView finds the speaker container. bindView then
 * rebuilds the speaker row from the item's list. setDataBinding attaches social state only when
 * the events component has social features on. Tapping a speaker opens that speaker's detail as a
 * fragment in the host activity or as a new activity, then reports analytics.
 */
package com.dralatix.qmactivity.detailwidget.widget.activityfeed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;

import com.dralatix.conference.activityfeed.adapter.FeedWidgetAdapter;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dataSource.PopularEventsFeedItem;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.conference13.BR;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class QMEventFeedWidget<T extends PopularEventsFeedItem> extends QMFeedWidget<T> {

    /**
     * Set in bindView just before speakers are inflated; insertPhoto relies on it being non-null.
     */
    private LayoutInflater layoutInflater;
    private LinearLayout mSpeakerLinearLayout;

    public QMEventFeedWidget(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
        // The base class's like, comment and who-likes actions use this name to address the
        // resource.
        mComponentName = QMEventsComponent.getComponentName();
    }

    @Override
    public View createView(ViewGroup root, LayoutInflater inflater, View convertView) {
        View view = super.createView(root, inflater, convertView);

        mSpeakerLinearLayout = (LinearLayout) view.findViewById(R.id.speakers);
        return view;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);

        // Clears speakers left over from the item a recycled view showed before. A null speaker
        // list leaves the row empty.
        mSpeakerLinearLayout.removeAllViews();
        if (feedItem.getSpeakerList() != null) {
            layoutInflater = LayoutInflater.from(mContext);
            // With no scheduler, the Observable runs synchronously on subscribe. Each speaker is
            // inflated and appended in list order before dispose is called.
            Observable.fromIterable(feedItem.getSpeakerList()).map(new Function<QMSpeaker, QMSpeaker>() {
                @Override
                public QMSpeaker apply(final QMSpeaker qmSpeaker) throws Exception {
                    mSpeakerLinearLayout.addView(insertPhoto(qmSpeaker, mSpeakerLinearLayout));
                    return qmSpeaker;
                }
            }).subscribe().dispose();
        }
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextSize(textView1, mStyleSheet.getCardTitleTextSize());
        TextUtility.setTextColor(textView1, mStyleSheet.getActivityFeedTitleColor());
        TextUtility.setTextStyle(textView2, mStyleSheet.getCardTimeTextSize(), mStyleSheet.getActivityFeedSubtitleColor(),
                mStyleSheet.getSansSerifLightTypeface());
        TextUtility.setTextStyle(textView3, mStyleSheet.getCardSecondaryTextSize(), mStyleSheet.getActivityFeedSubtitleColor(),
                mStyleSheet.getSansSerifLightTypeface());
    }

    private View insertPhoto(final QMSpeaker speaker, ViewGroup viewGroup) {
        // The container is passed only so the inflated row gets layout params. attachToRoot is
        // false because the caller adds the view itself.
        View currentView = layoutInflater.inflate(R.layout.card_item_event_speaker, mSpeakerLinearLayout, false);

        TextView firstName = (TextView) currentView.findViewById(R.id.multiTextRow1);
        TextView lastName = (TextView) currentView.findViewById(R.id.multiTextRow2);
        ImageView imageView = (ImageView) currentView.findViewById(R.id.imageView1);

        // The passed container is used only for this context, which the click listener below
        // captures.
        final Context context = viewGroup.getContext();
        // Set the image view
        String imgUrl = speaker.getSmallImageUrl();
        // With no small image and a first name starting with a letter or digit, the placeholder is
        // a circle showing the speaker's initials in header colours. Otherwise it is the default
        // speaker image. In both cases the URL is still loaded and cropped to a circle.
        if (TextUtils.isEmpty(imgUrl) && TextUtility.isFirstCharAlphanumeric(speaker.getFirstName())) {
            QMCircleTextDrawable circleTextDrawable = new QMCircleTextDrawable(mContext,
                    speaker.getInitials(), mStyleSheet.getRowHeaderTextColor(), mStyleSheet.getRowHeaderBackgroundColor());
            circleTextDrawable.setRadius(com.drabevan.sdkui.R.dimen.speakers_image_size);
            mQPicContext.with(context).load(imgUrl)
                    .placeholder(circleTextDrawable)
                    .transform(new CropCircleTransformation())
                    .into(imageView);
        } else {
            mQPicContext.with(context).load(imgUrl)
                    .placeholder(R.drawable.image_speaker_default)
                    .transform(new CropCircleTransformation())
                    .into(imageView);
        }

        // Set the first and last name of the speaker
        firstName.setText(speaker.getFirstName());
        firstName.setTextColor(mStyleSheet.getActivityFeedSubtitleColor());
        lastName.setText(speaker.getLastName());
        lastName.setTextColor(mStyleSheet.getActivityFeedSubtitleColor());

        // Add an event listener to show the speaker detail fragment or speaker detail intent when clicked.
        currentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The speakers component is looked up by key when the row is clicked. The speaker
                // is then reloaded by object id through that component's DAO for the detail
                // screen.
                QMSpeakersComponent speakersComponent = (QMSpeakersComponent) mQMQuickEvent.getQMComponentsByKey().get(QMSpeakersComponent.getComponentKey());
                QMSpeaker detailSpeaker = speakersComponent.getSpeakerDAO().init(speaker.getObjectId());

                QMFragment fragment = speakersComponent.getDetailFragment(context, detailSpeaker);
                // A fragment is used only when the component supplies one and the context is a
                // FragmentActivity that can host it; otherwise the detail intent is started.
                if (fragment != null && context instanceof FragmentActivity) {
                    ActivityUtility.setActivityFragmentContent((FragmentActivity) context, fragment, false);
                } else {
                    Intent detailIntent = speakersComponent.getDetailIntent(context, detailSpeaker);
                    context.startActivity(detailIntent);
                }
                feedItem.reportV2Analytics(speakersComponent.getAnalyticComponentType(), detailSpeaker.getObjectId());
                // The loaded speaker is invalidated only after the analytics call, which reads its
                // object id.
                detailSpeaker.invalidate();
            }
        });
        return currentView;
    }

    @Override
    public void setCardDisplayTime(View view, String startTime, String date) {
        // The start comes from the parameters, which the base bindView fills from the item's time
        // and date display values. The end comes from the item's end time and event date. Both are
        // turned into Unix timestamps before the range text is built.
        long timeStart = DateTimeExtensions.convertToUnixTimestamp(mContext, startTime, date);

        String endTime = feedItem.getEndTime();
        String eventDate = feedItem.getEventDate();

        long timeEnd = DateTimeExtensions.convertToUnixTimestamp(mContext, endTime, eventDate);
        String displayTime = DateTimeExtensions.showDelayedTimeFromDateTimeForPopularEvents(mContext, timeStart, timeEnd);

        TextUtility.setText(cardDisplayTime, displayTime);
        // Applies its own colour, default text size and normal typeface on every bind, replacing
        // the card time size set in the base styleView.
        TextUtility.setTextColor(cardDisplayTime, mStyleSheet.getBodyTextColor());
        TextUtility.setTextSize(cardDisplayTime, mStyleSheet.getDefaultTextSize());
        cardDisplayTime.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public void setDataBinding(ViewDataBinding dataBiding) {
        // When adding this card to the activity feed, we must handle the set up
        // of the like/comment/flag icons.
        QMEventsComponent component = (QMEventsComponent) mQMQuickEvent.getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
        // Social status is attached only when the events component exists and has social enabled;
        // otherwise the like and comment bindings stay unset.
        if (component != null && component.isSocialEnabled()) {
            mSocialStatusObject = mSocialComponent.getSocialStatusForResource(mComponentName, feedItem.getItem().getObjectId());
            dataBiding.setVariable(BR.socialStatus, mSocialStatusObject);
            dataBiding.setVariable(BR.socialComponent, mSocialComponent);
        }
        dataBiding.setVariable(BR.feedWidget, this);
        // Runs the bindings at once, so a recycled card shows this item's values immediately
        // rather than on the next frame.
        dataBiding.executePendingBindings();
    }

    @Override
    public int getLayout() {
        return R.layout.card_item_popular_events;
    }

    @Override
    public void setFeedWidgetData(T item, QMSocialComponent socialComponent, FeedWidgetAdapter.ActivityFeedViewHolder viewHolder) {
        super.setFeedWidgetData(item, socialComponent, viewHolder);

        QMPresentationWidgetDataMapper<String> mapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        mapper.setTextView1Data(item.getTitle());
        String start = DateTimeExtensions.formatTime(mContext, item.getStartTime());
        String end = DateTimeExtensions.formatTime(mContext, item.getEndTime());

        // The date is formatted in the event's selected language and joined with the times. If the
        // pieces are D, 9:00 and 10:30, the line reads "D, 9:00 - 10:30".
        String date = DateTimeExtensions.formatLocaleDate(item.getEventDate(), 0,
                mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage());

        mapper.setTextView2Data(date + ", " + start + " - " + end);
        mapper.setTextView3Data(item.getLocation());
        setDataMapper(mapper);
    }

}
