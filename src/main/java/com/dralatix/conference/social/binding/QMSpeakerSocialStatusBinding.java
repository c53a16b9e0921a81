/*
 * Declares the view references and two bindable values, a social component and a social status,
 * for the qm_speaker_widget layout, and leaves the setters to a subclass that turns them into view
 * updates. Every inflate and bind factory goes through DataBindingUtil with that layout, uses the
 * default binding component when none is given, and casts the result to this type. The constructor
 * is handed views that were already found and only stores them.
 */
package com.dralatix.conference.social.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference13.R;

public abstract class QMSpeakerSocialStatusBinding extends ViewDataBinding {

    @NonNull
    public final ImageView leftImage;
    @NonNull
    public final RelativeLayout multiTextLayout;
    @NonNull
    public final TextView multiTextRow1;
    @NonNull
    public final TextView multiTextRow2;
    @NonNull
    public final TextView multiTextRow3;
    @NonNull
    public final TextView multiTextRow4;
    @NonNull
    public final TextView multiTextRow5;
    @NonNull
    public final TextView rightBadge;
    @NonNull
    public final ImageView rightOverflowMenu;
    @NonNull
    public final FrameLayout rowRightAction;
    @NonNull
    public final TextView socialStatusCommentView;
    @NonNull
    public final TextView socialStatusHyphenText;
    @NonNull
    public final LinearLayout socialStatusLayout;
    @NonNull
    public final TextView socialStatusLikeView;
    @NonNull
    public final LinearLayout textViewsLayout;
    @NonNull
    public final ImageView topRightImage;
    @NonNull
    public final RelativeLayout widgetBackground;
    /**
     * Typed as plain View, so callers get no widget-specific methods on it without a cast.
     */
    @NonNull
    public final View widgetSectionLayout;
    /**
     * These hold the last values passed to the subclass setters. The getters return them as they
     * are, and they are null until set.
     */
    @Bindable
    protected QMSocialComponent mSocialComponent;
    @Bindable
    protected QMSocialStatusObject mSocialStatus;

    /**
     * _localFieldCount tells the base class how many observable slots the subclass will register.
     * The views arrive already located and are only stored here.
     */
    protected QMSpeakerSocialStatusBinding(DataBindingComponent _bindingComponent, View _root,
        int _localFieldCount, ImageView leftImage, RelativeLayout multiTextLayout,
        TextView multiTextRow1, TextView multiTextRow2, TextView multiTextRow3,
        TextView multiTextRow4, TextView multiTextRow5, TextView rightBadge,
        ImageView rightOverflowMenu, FrameLayout rowRightAction, TextView socialStatusCommentView,
        TextView socialStatusHyphenText, LinearLayout socialStatusLayout,
        TextView socialStatusLikeView, LinearLayout textViewsLayout, ImageView topRightImage,
        RelativeLayout widgetBackground, View widgetSectionLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftImage = leftImage;
        this.multiTextLayout = multiTextLayout;
        this.multiTextRow1 = multiTextRow1;
        this.multiTextRow2 = multiTextRow2;
        this.multiTextRow3 = multiTextRow3;
        this.multiTextRow4 = multiTextRow4;
        this.multiTextRow5 = multiTextRow5;
        this.rightBadge = rightBadge;
        this.rightOverflowMenu = rightOverflowMenu;
        this.rowRightAction = rowRightAction;
        this.socialStatusCommentView = socialStatusCommentView;
        this.socialStatusHyphenText = socialStatusHyphenText;
        this.socialStatusLayout = socialStatusLayout;
        this.socialStatusLikeView = socialStatusLikeView;
        this.textViewsLayout = textViewsLayout;
        this.topRightImage = topRightImage;
        this.widgetBackground = widgetBackground;
        this.widgetSectionLayout = widgetSectionLayout;
    }

    /**
     * Both setters accept null per their annotations, and the subclass decides how the views react
     * to each value.
     */
    public abstract void setSocialComponent(@Nullable QMSocialComponent SocialComponent);
    public abstract void setSocialStatus(@Nullable QMSocialStatusObject SocialStatus);

    @Nullable
    public QMSocialStatusObject getSocialStatus() {
        return mSocialStatus;
    }

    @Nullable
    public QMSocialComponent getSocialComponent() {
        return mSocialComponent;
    }

    @NonNull
    public static QMSpeakerSocialStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated layout is added to root. The result is cast, so the
        // layout must produce a binding of this type.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static QMSpeakerSocialStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        return ((QMSpeakerSocialStatusBinding)androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.qm_speaker_widget, root, attachToRoot, bindingComponent));
    }
    @NonNull
    public static QMSpeakerSocialStatusBinding inflate(@NonNull LayoutInflater inflater) {
        // These overloads inflate with no parent, so the root's layout parameters are not applied
        // until the caller adds the view somewhere.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static QMSpeakerSocialStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        return ((QMSpeakerSocialStatusBinding)androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.qm_speaker_widget, null, false, bindingComponent));
    }
    public static QMSpeakerSocialStatusBinding bind(@NonNull View view) {
        // Binds a view that is already inflated instead of making a new one. The view must come
        // from qm_speaker_widget for the cast to hold.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static QMSpeakerSocialStatusBinding bind(@NonNull View view, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        return (QMSpeakerSocialStatusBinding)bind(bindingComponent, view, R.layout.qm_speaker_widget);
    }

}
