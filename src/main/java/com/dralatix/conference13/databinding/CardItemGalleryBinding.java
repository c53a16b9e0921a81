/*
 * Declares the binding for the card_item_gallery layout. It holds nine view references set once by
 * the constructor, four bindable variables, and static factories that either inflate the layout or
 * bind a view that already exists. Subclasses implement the four setters and turn new values into
 * view updates; the getters here only return the stored fields. Each factory without a
 * DataBindingComponent argument passes DataBindingUtil.getDefaultComponent() to the overload that
 * takes one. Every path ends in DataBindingUtil with R.layout.card_item_gallery and casts the
 * concrete binding it returns to this type.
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

public abstract class CardItemGalleryBinding extends ViewDataBinding {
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
  public final LinearLayout multiTextLayout;

  @NonNull
  public final TextView multiTextRow1;

  @NonNull
  public final RelativeLayout socialActions;

  /**
   * The four protected variables are written only by subclass setters. The getters below return
   * whatever was last stored, and each object variable is null until set.
   */
  @Bindable
  protected QMSocialStatusObject mSocialStatus;

  @Bindable
  protected QMSocialComponent mSocialComponent;

  @Bindable
  protected QMFeedWidget mFeedWidget;

  /**
   * This is a plain int, so getOwnerVisibility returns 0 until a value is stored.
   */
  @Bindable
  protected int mOwnerVisibility;

  /**
   * _localFieldCount tells ViewDataBinding how many observable slots to reserve. Each view
   * argument is stored unchanged in the final field of the same name.
   */
  protected CardItemGalleryBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView commentButton, TextView commentLabel, ImageView flagButton, ImageView leftImage,
      ImageView likeButton, TextView likeLabel, LinearLayout multiTextLayout, TextView multiTextRow1,
      RelativeLayout socialActions) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commentButton = commentButton;
    this.commentLabel = commentLabel;
    this.flagButton = flagButton;
    this.leftImage = leftImage;
    this.likeButton = likeButton;
    this.likeLabel = likeLabel;
    this.multiTextLayout = multiTextLayout;
    this.multiTextRow1 = multiTextRow1;
    this.socialActions = socialActions;
  }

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

  public abstract void setOwnerVisibility(int ownerVisibility);

  public int getOwnerVisibility() {
    return mOwnerVisibility;
  }

  @NonNull
  public static CardItemGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated card is also added to root; otherwise root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CardItemGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (CardItemGalleryBinding)DataBindingUtil.<CardItemGalleryBinding>inflate(inflater, R.layout.card_item_gallery, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static CardItemGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CardItemGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent and false mean the card is inflated detached, so no parent layout params are
    // applied.
    return (CardItemGalleryBinding)DataBindingUtil.<CardItemGalleryBinding>inflate(inflater, R.layout.card_item_gallery, null, false, bindingComponent);
  }

  public static CardItemGalleryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static CardItemGalleryBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Delegates to the protected ViewDataBinding.bind with this layout id. The view is expected to
    // be the root of an inflated card_item_gallery layout.
    return (CardItemGalleryBinding)bind(bindingComponent, view, R.layout.card_item_gallery);
  }
}
