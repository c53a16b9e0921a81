/*
 * Declares the view references and bindable variables for the card_item_speakouts layout, and
 * leaves every variable setter abstract so that a concrete subclass decides how each value reaches
 * the views. Callers get an instance through the static inflate or bind methods. These go through
 * DataBindingUtil and use its default binding component when none is given.
 */
package com.dralatix.conference13.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget;

public abstract class CardItemSpeakoutsBinding extends ViewDataBinding {
    /**
     * The view references are final, assigned once in the constructor, and point into the inflated
     * view hierarchy.
     */
    @NonNull
    public final ImageView commentButton;
    @NonNull
    public final TextView commentLabel;
    @NonNull
    public final ImageView flagButton;
    @NonNull
    public final ImageView likeButton;
    @NonNull
    public final TextView likeLabel;
    @NonNull
    public final LinearLayout multiTextLayout;
    @NonNull
    public final TextView multiTextRow2;
    @NonNull
    public final RelativeLayout socialActions;
    /**
     * The four variables are protected so that subclass setters can store them. Each getter
     * returns its stored field, which is null until set, or 0 for mFlagVisibility.
     */
    @Bindable
    protected QMFeedWidget mFeedWidget;
    @Bindable
    protected QMSocialComponent mSocialComponent;
    @Bindable
    protected QMSocialStatusObject mSocialStatus;
    @Bindable
    protected int mFlagVisibility;

    /**
     * _localFieldCount is passed straight to ViewDataBinding and sets how many observable fields
     * the subclass can register.
     */
    protected CardItemSpeakoutsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                       ImageView commentButton,
                                       TextView commentLabel,
                                       ImageView flagButton,
                                       ImageView likeButton,
                                       TextView likeLabel,
                                       LinearLayout multiTextLayout,
                                       TextView multiTextRow2,
                                       RelativeLayout socialActions) {
        super(_bindingComponent, _root, _localFieldCount);
        this.commentButton = commentButton;
        this.commentLabel = commentLabel;
        this.flagButton = flagButton;
        this.likeButton = likeButton;
        this.likeLabel = likeLabel;
        this.multiTextLayout = multiTextLayout;
        this.multiTextRow2 = multiTextRow2;
        this.socialActions = socialActions;
    }

    public abstract void setSocialStatus(@Nullable QMSocialStatusObject SocialStatus);

    @Nullable
    public QMSocialStatusObject getSocialStatus() {
        return mSocialStatus;
    }

    public abstract void setSocialComponent(@Nullable QMSocialComponent SocialComponent);

    @Nullable
    public QMSocialComponent getSocialComponent() {
        return mSocialComponent;
    }

    public abstract void setFeedWidget(@Nullable QMFeedWidget FeedWidget);

    @Nullable
    public QMFeedWidget getFeedWidget() {
        return mFeedWidget;
    }

    /**
     * The value is a plain int, and nothing here checks its range.
     */
    public abstract void setFlagVisibility(int FlagVisibility);

    public int getFlagVisibility() {
        return mFlagVisibility;
    }

    @NonNull
    public static CardItemSpeakoutsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CardItemSpeakoutsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return androidx.databinding.DataBindingUtil.<CardItemSpeakoutsBinding>inflate(inflater, R.layout.card_item_speakouts, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static CardItemSpeakoutsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CardItemSpeakoutsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return androidx.databinding.DataBindingUtil.<CardItemSpeakoutsBinding>inflate(inflater, R.layout.card_item_speakouts, null, false, bindingComponent);
    }

    /**
     * Meant for a view already inflated from card_item_speakouts; the cast in the two-argument
     * overload assumes the view's binding is of this type.
     */
    public static CardItemSpeakoutsBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static CardItemSpeakoutsBinding bind(@NonNull View view,
                                                @Nullable DataBindingComponent bindingComponent) {
        return (CardItemSpeakoutsBinding) bind(bindingComponent, view, com.dralatix.conference13.R.layout.card_item_speakouts);
    }
}
