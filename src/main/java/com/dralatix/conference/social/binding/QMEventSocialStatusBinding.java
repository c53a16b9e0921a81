/*
 * Binds the qm_event_widget layout to four inputs: a social status object, a stylesheet, a
 * my-schedule status and a sub-session margin flag. It also keeps final references to the layout's
 * views for direct use. The static inflate methods create the view tree through DataBindingUtil,
 * and the bind methods attach to a tree that already exists; every one of them resolves
 * R.layout.qm_event_widget. The setters are abstract, so a subclass stores each value in the
 * protected fields and schedules the view update, while the getters here only read those fields
 * back.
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

import com.dralatix.conference.myschedule.model.QMMyScheduleStatus;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;

public abstract class QMEventSocialStatusBinding extends ViewDataBinding {

    /**
     * The super call receives the component, the root and the count of observed local fields. Each
     * view argument is then stored unchanged in its final field, so callers must pass the views in
     * exactly this order. Several neighbouring parameters share a type, such as the five TextView
     * rows, so swapping two of them would not be caught by the compiler.
     */
    protected QMEventSocialStatusBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            ImageView leftImage, LinearLayout leftRowContent, RelativeLayout multiTextLayout,
            TextView multiTextRow1, TextView multiTextRow2, TextView multiTextRow3, TextView multiTextRow4,
            TextView multiTextRow5, TextView rightBadge, ImageView rightOverflowMenu, RelativeLayout rowRightAction,
            TextView socialStatusCommentView, TextView socialStatusHyphenText, LinearLayout socialStatusLayout,
            TextView socialStatusLikeView, LinearLayout subSessionParent, LinearLayout textViewsLayout,
            RelativeLayout timeIndicatorsLayout, ImageView topRightImage, LinearLayout upperRightIndicators,
            LinearLayout widgetBackground) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftImage = leftImage;
        this.leftRowContent = leftRowContent;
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
        this.subSessionParent = subSessionParent;
        this.textViewsLayout = textViewsLayout;
        this.timeIndicatorsLayout = timeIndicatorsLayout;
        this.topRightImage = topRightImage;
        this.upperRightIndicators = upperRightIndicators;
        this.widgetBackground = widgetBackground;
    }

    /**
     * Implementations must store the value in mSocialStatus, because the getter below only reads
     * that field; null is allowed and is held as null.
     */
    public abstract void setSocialStatus(@Nullable QMSocialStatusObject socialStatus);

    @Nullable
    public QMSocialStatusObject getSocialStatus() {
        return mSocialStatus;
    }

    /**
     * As with the social status, the getter reads back mStylesheet, which only an implementation
     * of this setter assigns.
     */
    public abstract void setStylesheet(@Nullable QMStyleSheet stylesheet);

    @Nullable
    public QMStyleSheet getStylesheet() {
        return mStylesheet;
    }

    public abstract void setMyScheduleStatus(@Nullable QMMyScheduleStatus myScheduleStatus);

    @Nullable
    public QMMyScheduleStatus getMyScheduleStatus() {
        return mMyScheduleStatus;
    }

    public abstract void setSubSessionMargin(boolean subSessionMargin);

    /**
     * This returns false until setSubSessionMargin is first called, because a boolean field starts
     * out false.
     */
    public boolean getSubSessionMargin() {
        return mSubSessionMargin;
    }

    @NonNull
    public static QMEventSocialStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // This passes DataBindingUtil's default component, so views are bound with whatever global
        // component the app registered, if any.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static QMEventSocialStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // When attachToRoot is true, the inflated tree is added to root; when root is null,
        // attachToRoot has no effect, which is standard LayoutInflater behaviour.
        return DataBindingUtil.<QMEventSocialStatusBinding>inflate(inflater, R.layout.qm_event_widget, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static QMEventSocialStatusBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static QMEventSocialStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // This inflates with no parent and without attaching, so the returned root has no parent
        // yet and the caller must add it somewhere.
        return DataBindingUtil.<QMEventSocialStatusBinding>inflate(inflater, R.layout.qm_event_widget, null, false, bindingComponent);
    }

    public static QMEventSocialStatusBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static QMEventSocialStatusBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view passed in must be the root of a qm_event_widget tree; the result is cast to
        // this type before it is returned.
        return (QMEventSocialStatusBinding)bind(bindingComponent, view, R.layout.qm_event_widget);
    }

    @NonNull
    public final ImageView leftImage;

    @NonNull
    public final LinearLayout leftRowContent;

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
    public final TextView socialStatusCommentView;

    @NonNull
    public final TextView socialStatusHyphenText;

    @NonNull
    public final LinearLayout socialStatusLayout;

    @NonNull
    public final TextView socialStatusLikeView;

    @NonNull
    public final LinearLayout subSessionParent;

    @NonNull
    public final LinearLayout textViewsLayout;

    @NonNull
    public final RelativeLayout timeIndicatorsLayout;

    @NonNull
    public final ImageView topRightImage;

    @NonNull
    public final LinearLayout upperRightIndicators;

    @NonNull
    public final LinearLayout widgetBackground;

    @Bindable
    protected QMSocialStatusObject mSocialStatus;
    @Bindable
    protected QMStyleSheet mStylesheet;
    @Bindable
    protected QMMyScheduleStatus mMyScheduleStatus;
    @Bindable
    protected boolean mSubSessionMargin;
}
