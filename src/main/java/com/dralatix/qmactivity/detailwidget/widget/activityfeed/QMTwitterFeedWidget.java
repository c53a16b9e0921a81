/*
 * Renders a Twitter status as an activity feed card. When the item reports a logged-in state it
 * shows the author name, tweet text, handle and a round profile picture, switching to the original
 * author and text for retweets; otherwise it shows only a login prompt and hides the time.
 * setupView adds a retweet header naming the retweeting user, and styleView sets colours, sizes
 * and typefaces for the three text views. No data binding variables are set.
 */
package com.dralatix.qmactivity.detailwidget.widget.activityfeed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dralatix.conference.activityfeed.adapter.FeedWidgetAdapter;
import com.dralatix.conference.activityfeed.model.TwitterFeedItem;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;

import twitter4j.Status;
import twitter4j.User;

public class QMTwitterFeedWidget<T extends TwitterFeedItem> extends QMFeedWidget<T> {
    @Override
    public int getLayout() {
        return R.layout.card_item_twitter;
    }

    public QMTwitterFeedWidget(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
    }

    @Override
    public void setFeedWidgetData(final T item, final QMSocialComponent socialComp, final FeedWidgetAdapter.ActivityFeedViewHolder viewHolder) {
        super.setFeedWidgetData(item, socialComp, viewHolder);

        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        
        // Without a login the card carries only the localized login message in textView1 and no
        // image.
        if(item.isLogin()) {
            String userName = item.getUserName();
            String displayPicture = item.getBiggerProfileImageURLHttps();
            String text = item.getText();
            String screenName = "@" + item.getScreenName();

            // For a retweet the card shows the original tweet: if A retweets B, the name, "@"
            // handle, picture and text all come from B, while setupView names A in the header.
            if(item.isRetweet()) {
                Status tweet = item.getOriginalTweet();
                
                User user = tweet.getUser();
                userName = user.getName();
                screenName = "@" + user.getScreenName();
                displayPicture = user.getBiggerProfileImageURLHttps();
                text = tweet.getText();
            }
            dataMapper.setTextView1Data(userName);
            dataMapper.setTextView2Data(text);
            dataMapper.setTextView3Data(screenName);
            // The profile picture is cropped to a circle, with a transparent placeholder while it
            // loads.
            dataMapper.setImageView1(displayPicture, R.drawable.bg_list_row_transparent, "", new CropCircleTransformation());

        }  else {
            dataMapper.setTextView1Data(mLocaler.getString(L.LABEL_ACTIVITY_FEED_TWITTER_LOGIN_MESSAGE));
        }

		setDataMapper(dataMapper);
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextColor(textView1, mStyleSheet.getActivityFeedTitleColor());
        // The name size comes from an integer resource rather than the style sheet used for the
        // other sizes.
        TextUtility.setTextSize(textView1, mContext.getResources().getInteger(R.integer.subtitle_text_size));
        TextUtility.setTextColor(textView2, mStyleSheet.getActivityFeedSubtitleColor());
        TextUtility.setTextSize(textView2, mStyleSheet.getCardThirdTextSize());
        TextUtility.setTextTypeFace(textView2, Typeface.ITALIC);
        TextUtility.setTextColor(textView3, mStyleSheet.getBodyTextColor());
        TextUtility.setTextSize(textView3, mStyleSheet.getCardSecondaryTextSize());
        TextUtility.setTextTypeFace(textView3, mStyleSheet.getSansSerifLightTypeface());
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);

        // The header is written only for logged-in retweets, using the retweeting user's name
        // followed by the localized retweet label.
        if(feedItem.isLogin() && feedItem.isRetweet()) {
            String cardLeftTextString = feedItem.getUserName() + " " + L.getString(mContext, L.ALERT_RETWEET);
            TextView cardLeftText = (TextView) view.findViewById(R.id.cardLeftText);
            TextUtility.setText(cardLeftText, cardLeftTextString);
            TextUtility.setTextColor(cardLeftText, mStyleSheet.getBodyTextColor());
            TextUtility.setTextSize(cardLeftText, mStyleSheet.getCardTimeTextSize());
            cardLeftText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        if(!feedItem.isLogin()) {
            // INVISIBLE rather than GONE hides the time for the login prompt while keeping its
            // space in the layout.
            cardDisplayTime.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setDataBinding(ViewDataBinding binding) {
        // The Twitter card has no binding variables, so nothing is bound.
        return;
    }
}
