/*
 * Renders one tweet as a row showing a relative time, the author name, the handle, the tweet body
 * and a rounded profile image, with an optional follow button. The constructor reads the status
 * and its user once into a data mapper. styleView and bindView then read that mapper together with
 * three flags set through the public setters, so those flags must be set before the row is styled
 * and bound. createWidgetViewHolder registers the right image view, and setupView fetches it back
 * as the follow button.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageButton;

import com.dralatix.conference.twitter.view.details.TwitterDetailViewFragmentHelper;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.URLImageParser;
import com.dralatix.utility.picasso.QPicQMContext;
import com.dralatix.utility.picasso.RoundedCornersTransformation;
import com.squareup.picasso.Transformation;

import java.util.Date;

import twitter4j.MediaEntity;
import twitter4j.Status;
import twitter4j.URLEntity;
import twitter4j.User;

public class QMTwitterWidget extends QMSmartTextBlockWidget {

    private User qUser;
    /**
     * The status being shown; its user is cached in qUser. For a retweet this is the retweeting
     * status, not the original.
     */
    private Status qTweet;

    private ImageButton mFollowButton;

    private Resources mResources;
    private TwitterDetailViewFragmentHelper mTwitterHelper;
    /**
     * Display flags read by styleView and bindView. They start false, so the follow button, inline
     * media images and clickable links all stay off unless a setter turns them on.
     */
    private boolean mShowFollowButton, mShowURLImage, mShowClickableLink;

    public QMTwitterWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicQMContext,
            Status rowObject, QMDetailViewFragmentHelper detailFragmentHelper) {
        super(context, qmContext, styleSheet, qPicQMContext);
        mResources = context.getResources();
        qTweet = rowObject;
        qUser = qTweet.getUser();
        // The helper must be a TwitterDetailViewFragmentHelper, otherwise this cast throws
        // ClassCastException; it receives follow-button clicks.
        mTwitterHelper = (TwitterDetailViewFragmentHelper) detailFragmentHelper;
        // This call comes last because it reads qTweet, qUser and mContext, which must already be
        // set.
        setDataMapper();
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder widgetViewHolder = super.createWidgetViewHolder();
        // Registers the right image view in the holder so that setupView can look it up as the
        // follow button.
        widgetViewHolder.putViewFromParent(getView(), R.id.rightImage);
        return widgetViewHolder;
    }

    @Override
    public void setupView(View convertView) {
        super.setupView(convertView);
        // The view's tag is cast to the holder built above. Until this line runs, mFollowButton is
        // null, so the follow-state methods must not be called earlier.
        mFollowButton = (ImageButton) ((ViewHolder) getView().getTag()).get(R.id.rightImage);
    }

    private void setDataMapper() {
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        Date date = qTweet.getCreatedAt(); // Date time of Tweet.
        // getTime() returns milliseconds and the helper is given seconds; for example, 90,000 ms
        // becomes 90.
        String timeAgo = DateTimeExtensions.showDelayedTimeFromDateTime(mContext, date.getTime() / 1000);
        String tweeterName = qUser.getName();
        String tweeterHandle = "@" + qUser.getScreenName();
        String tweet = qTweet.getText();
        String imageUrl = qUser.getBiggerProfileImageURLHttps();
        // If RT, then override above info.
        boolean isRT = qTweet.isRetweet();
        // For a retweet, the name, handle, text and image shown come from the original author. The
        // time line keeps the retweet's age and appends the retweeter's name and the localized
        // retweet label, each separated by a space.
        if (isRT) {
            Status Retweet = qTweet.getRetweetedStatus();
            User qRTUser = Retweet.getUser();
            timeAgo = timeAgo + " " + qUser.getName() + " " + L.getString(mContext, L.ALERT_RETWEET);
            tweeterName = qRTUser.getName();
            tweeterHandle = "@" + qRTUser.getScreenName();
            tweet = Retweet.getText();
            imageUrl = qRTUser.getBiggerProfileImageURLHttps();
        }

        dataMapper.setTextView1Data(timeAgo);
        dataMapper.setTextView2Data(tweeterName);
        dataMapper.setTextView3Data(tweeterHandle);
        dataMapper.setTextView4Data(tweet);
        // The profile image gets the default attendee drawable as its placeholder and a
        // rounded-corners transformation built with 4 and 0.
        dataMapper.setImageView1(imageUrl, R.drawable.image_attendee_default, "", new RoundedCornersTransformation(4, 0));
        setDataMapper(dataMapper);
    }

    @Override
    public void bindView(View convertView) {
        setTextData(textView1, dataMapper.getTextView1CharSequence());
        setTextData(textView2, dataMapper.getTextView2CharSequence());
        setTextData(textView3, dataMapper.getTextView3CharSequence());

        // Check if URLImageParser is needed(for Hypertext format in Tweet).
        String modifiedText = dataMapper.getTextView4Data();
        if (mShowClickableLink) {
            for (URLEntity urls : qTweet.getURLEntities()) {
                String link = String.format("<a href=\"%s\">%s</a>", urls.getURL(), "http://" + urls.getDisplayURL());

                modifiedText = modifiedText.replace(urls.getURL(), link);
            }
            textView4.setMovementMethod(LinkMovementMethod.getInstance());
        }

        URLImageParser imgParser = null;
        // Each media link becomes an anchor wrapping an img tag, and this pass runs after the link
        // pass. The image parser exists only in this branch, so with images off fromHtml gets a
        // null image getter.
        if (mShowURLImage) {
            for (MediaEntity media : qTweet.getMediaEntities()) {
                String imgLink = String.format("<a href=\"%s\"><img src=\"%s\" alt=\"\" /></a>", media.getURL(), media.getMediaURLHttps());

                modifiedText = modifiedText.replace(media.getURL(), imgLink);
            }
            imgParser = new URLImageParser(textView4, mContext);
        }

        Spanned anotherTextSpanned = Html.fromHtml(modifiedText, imgParser, null);

        textView4.setText(anotherTextSpanned);
        setContentDescriptors();
        Transformation transformation = dataMapper.getImageView1Transformation();
        // The image source is tried in order: a string URI, then a resource string, then a
        // non-zero drawable id. If none is set, the image view is hidden. The transformation is
        // applied only when the mapper holds one.
        if (dataMapper.getImageView1ResourceStringUri() != null) {
            TextUtility.setViewVisibility(imageView1, View.VISIBLE);
            if (transformation != null) {
                mQPicContext.with(mContext).load(dataMapper.getImageView1ResourceStringUri()).placeholder(dataMapper.getImageView1Placeholder()).transform(transformation).into(imageView1);
            } else {
                mQPicContext.with(mContext).load(dataMapper.getImageView1ResourceStringUri()).placeholder(dataMapper.getImageView1Placeholder()).into(imageView1);
            }
        } else if (dataMapper.getImageView1ResourceString() != null) {
            TextUtility.setViewVisibility(imageView1, View.VISIBLE);
            if (transformation != null) {
                mQPicContext.with(mContext).load(dataMapper.getImageView1ResourceString()).placeholder(dataMapper.getImageView1Placeholder()).transform(transformation).into(imageView1);
            } else {
                mQPicContext.with(mContext).load(dataMapper.getImageView1ResourceString()).placeholder(dataMapper.getImageView1Placeholder()).into(imageView1);
            }
        } else if (dataMapper.getImageView1ResourceStringDrawable() != 0) {
            TextUtility.setViewVisibility(imageView1, View.VISIBLE);
            if (transformation != null) {
                mQPicContext.with(mContext).load(dataMapper.getImageView1ResourceStringDrawable()).placeholder(dataMapper.getImageView1Placeholder()).transform(transformation).into(imageView1);
            } else {
                mQPicContext.with(mContext).load(dataMapper.getImageView1ResourceStringDrawable()).placeholder(dataMapper.getImageView1Placeholder()).into(imageView1);
            }

        } else {
            TextUtility.setViewVisibility(imageView1, View.GONE);
        }

        if (mShowFollowButton) {
            mFollowButton.setImageResource(R.drawable.twitter_follow_image_button_selector);
            mFollowButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The follow action reaches the helper only when the online check passes;
                    // otherwise the tap does nothing.
                    if (ActivityUtility.isOnlineForAction(mContext)) {
                        mTwitterHelper.onClickFollowImageButton();
                    }
                }
            });
        }
    }

    /**
     * This does not call the base styling, so every size, color and typeface for the four lines
     * comes from here. The follow button is styled only when its flag is on.
     */
    @Override
    public void styleView() {
        // Set the background color to Theme color
        getView().setBackgroundColor(mStyleSheet.getBackgroundColor());

        // Set the title
        TextUtility.setTextSize(textView1, mResources.getInteger(R.integer.subtitle_text_size));
        TextUtility.setTextColor(textView1, mStyleSheet.getBodyTextColor());

        TextUtility.setTextSize(textView2, mResources.getInteger(R.integer.large_text_size));
        TextUtility.setTextTypeFace(textView2, Typeface.BOLD);
        TextUtility.setTextColor(textView2, mStyleSheet.getBodyTextColor());

        // Set the subtitle
        TextUtility.setTextSize(textView3, mResources.getInteger(R.integer.normal_text_size));
        TextUtility.setTextTypeFace(textView3, Typeface.BOLD_ITALIC);
        TextUtility.setTextColor(textView3, mStyleSheet.getBodyTextColor());

        // Set the tweet.
        TextUtility.setTextSize(textView4, mResources.getInteger(R.integer.normal_text_size));
        TextUtility.setTextColor(textView4, mStyleSheet.getBodyTextColor());

        if (mShowFollowButton) {
            // Set button background
            mFollowButton.setBackgroundColor(mStyleSheet.getBackgroundColor());
            // Only a non-transparent theme also passes the button to styleImageView with the row
            // header background color.
            if (!mStyleSheet.isThemeTransparent()) {
                BitmapDrawableUtility.styleImageView(mFollowButton, mStyleSheet.getRowHeaderBackgroundColor());
            }
        }
    }

    /**
     * The selected state drives how the follow button looks. Both this method and
     * getFollowButtonState need setupView to have run first.
     */
    public void setFollowButtonState(boolean follow) {
        mFollowButton.setSelected(follow);
    }

    public boolean getFollowButtonState() {
        return mFollowButton.isSelected();
    }

    /**
     * The flag takes effect at the next styleView or bindView, which are where it is read.
     */
    public void setFollowButtonVisibility(boolean flag) {
        mShowFollowButton = flag;
    }

    public void setURLImageVisibility(boolean flag) {
        mShowURLImage = flag;
    }

    public void setURLLinkClickable(boolean flag) {
        mShowClickableLink = flag;
    }

    @Override
    protected int getLayout() {
        // The tweet layout must contain R.id.rightImage, because the follow button lookup depends
        // on it.
        return R.layout.qm_twitter_tweet;
    }

}
