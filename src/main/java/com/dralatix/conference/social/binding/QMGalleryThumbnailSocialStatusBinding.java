/*
 * Declares the view handles and the three bindable values for the gallery_thumbnail layout: a
 * thumbnail image plus a banner that holds like and comment status views, their icons and their
 * count labels. The setters for the bindable values are abstract and are left to a subclass, which
 * stores into the protected fields that the getters read. Every static inflate and bind overload
 * goes through DataBindingUtil with gallery_thumbnail. Each one uses the default binding component
 * when none is given and casts the result to this type.
 */
package com.dralatix.conference.social.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;

public abstract class QMGalleryThumbnailSocialStatusBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout commentStatusView;

  @NonNull
  public final ImageView commentsCountImageView;

  @NonNull
  public final TextView commentsCountLabel;

  @NonNull
  public final RelativeLayout likeStatusView;

  @NonNull
  public final ImageView likesCountImageView;

  @NonNull
  public final TextView likesCountLabel;

  @NonNull
  public final RelativeLayout socialStatusBanner;

  @NonNull
  public final ImageView thumbnail;

  /**
   * Protected so the implementing setter can store into it; the getter returns whatever was last
   * set, and null before any call.
   */
  @Bindable
  protected QMSocialStatusObject mSocialStatus;

  @Bindable
  protected QMStyleSheet mStyleSheet;

  @Bindable
  protected QMGalleryComponent mGalleryComponent;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observable slots; the view arguments
   * become the final public handles, in the order given.
   */
  protected QMGalleryThumbnailSocialStatusBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout commentStatusView, ImageView commentsCountImageView,
      TextView commentsCountLabel, RelativeLayout likeStatusView, ImageView likesCountImageView,
      TextView likesCountLabel, RelativeLayout socialStatusBanner, ImageView thumbnail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commentStatusView = commentStatusView;
    this.commentsCountImageView = commentsCountImageView;
    this.commentsCountLabel = commentsCountLabel;
    this.likeStatusView = likeStatusView;
    this.likesCountImageView = likesCountImageView;
    this.likesCountLabel = likesCountLabel;
    this.socialStatusBanner = socialStatusBanner;
    this.thumbnail = thumbnail;
  }

  /**
   * The implementation in this document stores the value, marks its dirty bit, starts observing
   * the object and asks for a rebind.
   */
  public abstract void setSocialStatus(@Nullable QMSocialStatusObject socialStatus);

  @Nullable
  public QMSocialStatusObject getSocialStatus() {
    return mSocialStatus;
  }

  public abstract void setStyleSheet(@Nullable QMStyleSheet styleSheet);

  @Nullable
  public QMStyleSheet getStyleSheet() {
    return mStyleSheet;
  }

  public abstract void setGalleryComponent(@Nullable QMGalleryComponent galleryComponent);

  @Nullable
  public QMGalleryComponent getGalleryComponent() {
    return mGalleryComponent;
  }

  @NonNull
  public static QMGalleryThumbnailSocialStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static QMGalleryThumbnailSocialStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With a null parent and false, the inflated root is attached nowhere; the cast fails if the
    // layout's binding is not of this type.
    return (QMGalleryThumbnailSocialStatusBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.gallery_thumbnail, null, false, component);
  }

  @NonNull
  public static QMGalleryThumbnailSocialStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static QMGalleryThumbnailSocialStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent component) {
    // When attachToParent is true the inflated layout is added to parent; the binding is returned
    // either way.
    return (QMGalleryThumbnailSocialStatusBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.gallery_thumbnail, parent, attachToParent, component);
  }

  /**
   * Binds a view already inflated from gallery_thumbnail instead of inflating a new one.
   */
  public static QMGalleryThumbnailSocialStatusBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static QMGalleryThumbnailSocialStatusBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The inherited bind looks up or creates the binding for that view and layout id.
    return (QMGalleryThumbnailSocialStatusBinding)bind(component, view, R.layout.gallery_thumbnail);
  }
}
