/*
 * Declares the binding for the card_item_popular_events layout. It holds twelve view references
 * set once by the constructor, three bindable variables for the social status, social component
 * and feed widget, and static factories that inflate or bind. The setters are abstract, so a
 * subclass decides how a new value reaches the views, while the getters only return the stored
 * fields. Factories without a DataBindingComponent pass DataBindingUtil.getDefaultComponent() to
 * the overload that takes one. Each path ends in DataBindingUtil with
 * R.layout.card_item_popular_events and casts the result to this type.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget;

public abstract class CardItemPopularEventsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout cardItemPopEvents;

  @NonNull
  public final ImageView commentButton;

  @NonNull
  public final TextView commentLabel;

  @NonNull
  public final LinearLayout eventinfo;

  @NonNull
  public final ImageView likeButton;

  @NonNull
  public final TextView likeLabel;

  @NonNull
  public final LinearLayout multiTextLayout;

  @NonNull
  public final TextView multiTextRow1;

  @NonNull
  public final TextView multiTextRow2;

  @NonNull
  public final TextView multiTextRow3;

  @NonNull
  public final RelativeLayout socialActions;

  @NonNull
  public final LinearLayout speakers;

  /**
   * The three variables are written only through subclass setters. The getters return the last
   * stored value, which is null until something is set.
   */
  @Bindable
  protected QMSocialStatusObject mSocialStatus;

  @Bindable
  protected QMSocialComponent mSocialComponent;

  @Bindable
  protected QMFeedWidget mFeedWidget;

  /**
   * The twelve view arguments are stored unchanged in the order listed, so a subclass must pass
   * them in exactly this order. Swapping two of the LinearLayouts or TextViews would still compile
   * but bind the wrong views.
   */
  protected CardItemPopularEventsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      LinearLayout cardItemPopEvents, ImageView commentButton, TextView commentLabel,
      LinearLayout eventinfo, ImageView likeButton, TextView likeLabel, LinearLayout multiTextLayout,
      TextView multiTextRow1, TextView multiTextRow2, TextView multiTextRow3,
      RelativeLayout socialActions, LinearLayout speakers) {
    // _localFieldCount reserves that many observable slots in ViewDataBinding for objects the
    // subclass watches.
    super(_bindingComponent, _root, _localFieldCount);
    this.cardItemPopEvents = cardItemPopEvents;
    this.commentButton = commentButton;
    this.commentLabel = commentLabel;
    this.eventinfo = eventinfo;
    this.likeButton = likeButton;
    this.likeLabel = likeLabel;
    this.multiTextLayout = multiTextLayout;
    this.multiTextRow1 = multiTextRow1;
    this.multiTextRow2 = multiTextRow2;
    this.multiTextRow3 = multiTextRow3;
    this.socialActions = socialActions;
    this.speakers = speakers;
  }

  /**
   * The setters are abstract because only the subclass knows which views each variable feeds and
   * when to request a rebind.
   */
  public abstract void setSocialStatus(@Nullable QMSocialStatusObject socialStatus);

  @Nullable
  public QMSocialStatusObject getSocialStatus() {
    return mSocialStatus;
  }

  public abstract void setSocialComponent(@Nullable QMSocialComponent socialComponent);

  @Nullable
  public QMSocialComponent getSocialComponent() {
    return mSocialComponent;
  }

  public abstract void setFeedWidget(@Nullable QMFeedWidget feedWidget);

  @Nullable
  public QMFeedWidget getFeedWidget() {
    return mFeedWidget;
  }

  @NonNull
  public static CardItemPopularEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated card is also added to root; otherwise root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CardItemPopularEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (CardItemPopularEventsBinding)DataBindingUtil.<CardItemPopularEventsBinding>inflate(inflater, R.layout.card_item_popular_events, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static CardItemPopularEventsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CardItemPopularEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent and false mean the card is inflated detached, with no parent layout params
    // applied.
    return (CardItemPopularEventsBinding)DataBindingUtil.<CardItemPopularEventsBinding>inflate(inflater, R.layout.card_item_popular_events, null, false, bindingComponent);
  }

  public static CardItemPopularEventsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static CardItemPopularEventsBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Delegates to the protected ViewDataBinding.bind with this layout id. The view is expected to
    // be the root of an inflated card_item_popular_events layout.
    return (CardItemPopularEventsBinding)bind(bindingComponent, view, R.layout.card_item_popular_events);
  }
}
