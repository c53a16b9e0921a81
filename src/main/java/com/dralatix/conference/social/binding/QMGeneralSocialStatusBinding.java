/*
 * Declares the view handles and bindable values for the qm_social_widget layout: like and comment
 * buttons, their count labels and their enclosing layouts. Besides the social status and widget,
 * it carries two colors, four flags for seeing and enabling likes and comments, and two
 * content-description strings. Each value has an abstract setter left to a subclass and a getter
 * over a protected field. The static inflate and bind overloads resolve the layout through
 * DataBindingUtil, fall back to the default binding component, and cast to this type.
 */
package com.dralatix.conference.social.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.widget.social.QMSocialWidget;

/**
 * Seven public final view handles are fixed at construction; only the bindable values change
 * afterwards.
 */
public abstract class QMGeneralSocialStatusBinding extends ViewDataBinding {
  @NonNull
  public final ImageView commentButton;

  @NonNull
  public final TextView commentCountLabel;

  @NonNull
  public final LinearLayout commentsLayout;

  @NonNull
  public final ImageView likeButton;

  @NonNull
  public final TextView likeCountLabel;

  @NonNull
  public final LinearLayout likesLayout;

  @NonNull
  public final LinearLayout photoSocialActions;

  @Bindable
  protected QMSocialStatusObject mSocialStatus;

  @Bindable
  protected QMSocialWidget mSocialWidget;

  /**
   * Primitive bindables start at 0 or false until their setters run, so their getters return those
   * defaults before any binding.
   */
  @Bindable
  protected int mTextColor;

  @Bindable
  protected int mBackgroundColor;

  /**
   * Seeing who likes is held apart from likes being enabled, and seeing comments apart from
   * comments being enabled, so all four combinations can be set.
   */
  @Bindable
  protected boolean mIsAbleToSeeWhoLikes;

  @Bindable
  protected boolean mIsAbleToSeeComments;

  @Bindable
  protected boolean mIsLikesEnabled;

  @Bindable
  protected boolean mIsCommentsEnabled;

  /**
   * Null until set, like the other object-typed bindables.
   */
  @Bindable
  protected String mLikeButtonContentDescription;

  @Bindable
  protected String mCommentButtonContentDescription;

  /**
   * photoSocialActions comes last; the view arguments must arrive in this order, since each is
   * stored into the field of the same position.
   */
  protected QMGeneralSocialStatusBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView commentButton, TextView commentCountLabel, LinearLayout commentsLayout,
      ImageView likeButton, TextView likeCountLabel, LinearLayout likesLayout,
      LinearLayout photoSocialActions) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commentButton = commentButton;
    this.commentCountLabel = commentCountLabel;
    this.commentsLayout = commentsLayout;
    this.likeButton = likeButton;
    this.likeCountLabel = likeCountLabel;
    this.likesLayout = likesLayout;
    this.photoSocialActions = photoSocialActions;
  }

  public abstract void setSocialStatus(@Nullable QMSocialStatusObject socialStatus);

  @Nullable
  public QMSocialStatusObject getSocialStatus() {
    return mSocialStatus;
  }

  public abstract void setSocialWidget(@Nullable QMSocialWidget socialWidget);

  @Nullable
  public QMSocialWidget getSocialWidget() {
    return mSocialWidget;
  }

  /**
   * Takes a raw int, so a color value is stored as is; 0 is also what getTextColor returns before
   * it is set.
   */
  public abstract void setTextColor(int textColor);

  public int getTextColor() {
    return mTextColor;
  }

  /**
   * Same raw-int form as the text color, with 0 until set.
   */
  public abstract void setBackgroundColor(int backgroundColor);

  public int getBackgroundColor() {
    return mBackgroundColor;
  }

  public abstract void setIsAbleToSeeWhoLikes(boolean isAbleToSeeWhoLikes);

  public boolean getIsAbleToSeeWhoLikes() {
    return mIsAbleToSeeWhoLikes;
  }

  public abstract void setIsAbleToSeeComments(boolean isAbleToSeeComments);

  public boolean getIsAbleToSeeComments() {
    return mIsAbleToSeeComments;
  }

  public abstract void setIsLikesEnabled(boolean isLikesEnabled);

  public boolean getIsLikesEnabled() {
    return mIsLikesEnabled;
  }

  public abstract void setIsCommentsEnabled(boolean isCommentsEnabled);

  public boolean getIsCommentsEnabled() {
    return mIsCommentsEnabled;
  }

  public abstract void setLikeButtonContentDescription(
      @Nullable String likeButtonContentDescription);

  @Nullable
  public String getLikeButtonContentDescription() {
    return mLikeButtonContentDescription;
  }

  public abstract void setCommentButtonContentDescription(
      @Nullable String commentButtonContentDescription);

  @Nullable
  public String getCommentButtonContentDescription() {
    return mCommentButtonContentDescription;
  }

  @NonNull
  public static QMGeneralSocialStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static QMGeneralSocialStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates detached, with a null parent and false, so the caller must add the root view to a
    // hierarchy itself.
    return (QMGeneralSocialStatusBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.qm_social_widget, null, false, component);
  }

  @NonNull
  public static QMGeneralSocialStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static QMGeneralSocialStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent component) {
    // The component may be null here; the two-argument overloads pass the default component
    // instead.
    return (QMGeneralSocialStatusBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.qm_social_widget, parent, attachToParent, component);
  }

  public static QMGeneralSocialStatusBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static QMGeneralSocialStatusBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Unlike inflate, this reuses a view already built from qm_social_widget; the cast fails if
    // its binding is of another type.
    return (QMGeneralSocialStatusBinding)bind(component, view, R.layout.qm_social_widget);
  }
}
