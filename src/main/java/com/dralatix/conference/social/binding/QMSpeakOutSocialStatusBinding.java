/*
 * Declares the binding type for the speak-out row layout: its views as final non-null fields, and
 * five bindable variables with getters whose setters a concrete subclass supplies. The static
 * inflate overloads create the layout and its binding, and the bind overloads attach a binding to
 * a view already inflated from that layout. Overloads without a component use DataBindingUtil's
 * default component.
 */
package com.dralatix.conference.social.binding;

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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakOutWidget;

public abstract class QMSpeakOutSocialStatusBinding extends ViewDataBinding {
    @NonNull
    public final ImageView commentButton;
    @NonNull
    public final TextView commentLabel;
    @NonNull
    public final ImageView flagButton;
    @NonNull
    public final ImageView leftImage;
    @NonNull
    public final ImageView likeButton;
    @NonNull
    public final TextView likeLabel;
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
    public final RelativeLayout rowRightAction;
    @NonNull
    public final RelativeLayout socialActions;
    @NonNull
    public final LinearLayout textViewsLayout;
    @NonNull
    public final ImageView topRightImage;
    @NonNull
    public final LinearLayout widgetBackground;
    /**
     * Bindable fields get property ids that subclasses pass to notifyPropertyChanged when these
     * values change. Getters return whatever was last stored here, which is null or zero before
     * any setter runs.
     */
    @Bindable
    protected QMSocialStatusObject mSocialStatus;
    @Bindable
    protected QMSpeakoutsComponent mSpeakOutComponent;
    @Bindable
    protected QMSpeakOutWidget mSpeakOutWidget;
    @Bindable
    protected int mSpeakerVisibility;
    @Bindable
    protected int mFlagVisibility;

    /**
     * Each view argument is stored in the field of the same name. _localFieldCount tells the
     * superclass how many observable fields the subclass will register.
     */
    protected QMSpeakOutSocialStatusBinding(DataBindingComponent _bindingComponent, View _root,
        int _localFieldCount, ImageView commentButton, TextView commentLabel,
        ImageView flagButton, ImageView leftImage, ImageView likeButton, TextView likeLabel,
        RelativeLayout multiTextLayout, TextView multiTextRow1, TextView multiTextRow2,
        TextView multiTextRow3, TextView multiTextRow4, TextView multiTextRow5,
        TextView rightBadge, ImageView rightOverflowMenu, RelativeLayout rowRightAction,
        RelativeLayout socialActions, LinearLayout textViewsLayout, ImageView topRightImage,
        LinearLayout widgetBackground) {
        super(_bindingComponent, _root, _localFieldCount);
        this.commentButton = commentButton;
        this.commentLabel = commentLabel;
        this.flagButton = flagButton;
        this.leftImage = leftImage;
        this.likeButton = likeButton;
        this.likeLabel = likeLabel;
        this.multiTextLayout = multiTextLayout;
        this.multiTextRow1 = multiTextRow1;
        this.multiTextRow2 = multiTextRow2;
        this.multiTextRow3 = multiTextRow3;
        this.multiTextRow4 = multiTextRow4;
        this.multiTextRow5 = multiTextRow5;
        this.rightBadge = rightBadge;
        this.rightOverflowMenu = rightOverflowMenu;
        this.rowRightAction = rowRightAction;
        this.socialActions = socialActions;
        this.textViewsLayout = textViewsLayout;
        this.topRightImage = topRightImage;
        this.widgetBackground = widgetBackground;
    }

    @Nullable
    public QMSocialStatusObject getSocialStatus() {
        return mSocialStatus;
    }

    public abstract void setSocialStatus(@Nullable QMSocialStatusObject socialStatus);

    @Nullable
    public QMSpeakoutsComponent getSpeakOutComponent() {
        return mSpeakOutComponent;
    }

    public abstract void setSpeakOutComponent(@Nullable QMSpeakoutsComponent speakOutComponent);

    @Nullable
    public QMSpeakOutWidget getSpeakOutWidget() {
        return mSpeakOutWidget;
    }

    public abstract void setSpeakOutWidget(@Nullable QMSpeakOutWidget speakOutWidget);

    public int getSpeakerVisibility() {
        return mSpeakerVisibility;
    }

    public abstract void setSpeakerVisibility(int speakerVisibility);

    public int getFlagVisibility() {
        return mFlagVisibility;
    }

    public abstract void setFlagVisibility(int flagVisibility);

    /**
     * root supplies the layout params, and attachToRoot decides whether the inflated view is also
     * added to it.
     */
    @NonNull
    public static QMSpeakOutSocialStatusBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static QMSpeakOutSocialStatusBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable DataBindingComponent bindingComponent) {
        // Inflates the speak-out row layout and returns the binding created for it with the given
        // component.
        return DataBindingUtil.<QMSpeakOutSocialStatusBinding>inflate(inflater, R.layout.qm_speakout_row_widget, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static QMSpeakOutSocialStatusBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static QMSpeakOutSocialStatusBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable DataBindingComponent bindingComponent) {
        // Inflated with no parent and not attached, so no parent layout params are applied to the
        // root view.
        return DataBindingUtil.<QMSpeakOutSocialStatusBinding>inflate(inflater, R.layout.qm_speakout_row_widget, null, false, bindingComponent);
    }

    /**
     * Used for a view already inflated from the speak-out row layout, for example one recycled in
     * a list.
     */
    public static QMSpeakOutSocialStatusBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static QMSpeakOutSocialStatusBinding bind(@NonNull View view,
        @Nullable DataBindingComponent bindingComponent) {
        // Looks up or creates the binding for the view, checked against the speak-out row layout
        // id, and casts it to this type.
        return (QMSpeakOutSocialStatusBinding)bind(bindingComponent, view, R.layout.qm_speakout_row_widget);
    }
}
