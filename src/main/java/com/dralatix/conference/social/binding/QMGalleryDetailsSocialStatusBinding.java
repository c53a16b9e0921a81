/*
 * Holds typed references to the views of the gallery_photo layout and the five @Bindable variables
 * that the layout's expressions read. Callers get an instance only through the static inflate and
 * bind factories, which route through DataBindingUtil with R.layout.gallery_photo and return the
 * concrete subclass for that layout. The setters are abstract, so what storing a value does is up
 * to that subclass. The getters just return the protected fields, so a getter sees a value only
 * after something writes the matching field.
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

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.view.details.GalleryDetailsFragment;
import com.dralatix.conference.social.model.QMContentFlagObject;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;

import uk.co.senab.photoview.PhotoView;

public abstract class QMGalleryDetailsSocialStatusBinding extends ViewDataBinding {
  @NonNull
  public final TextView attendeeName;

  @NonNull
  public final ImageView attendeePhoto;

  @NonNull
  public final LinearLayout cardOwner;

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
  public final TextView photoCaptionTextView;

  @NonNull
  public final RelativeLayout photoLayout;

  @NonNull
  public final PhotoView picture;

  @NonNull
  public final RelativeLayout socialActions;

  /**
   * Each of these five fields starts null, since the constructor never sets them, and they stay
   * null until a value is stored for that variable.
   */
  @Bindable
  protected QMSocialStatusObject mSocialStatus;

  @Bindable
  protected QMContentFlagObject mContentFlag;

  @Bindable
  protected QMStyleSheet mStyleSheet;

  @Bindable
  protected QMGalleryComponent mGalleryComponent;

  @Bindable
  protected GalleryDetailsFragment mGalleryDetailsFragment;

  /**
   * _localFieldCount is handed to ViewDataBinding so it can size its tracking of observable
   * fields. Every view argument is stored once in a final field, so these references cannot be
   * swapped for other views after construction.
   */
  protected QMGalleryDetailsSocialStatusBinding(DataBindingComponent _bindingComponent,
      View _root, int _localFieldCount, TextView attendeeName, ImageView attendeePhoto,
      LinearLayout cardOwner, ImageView commentButton, TextView commentLabel, ImageView flagButton,
      ImageView likeButton, TextView likeLabel, TextView photoCaptionTextView,
      RelativeLayout photoLayout, PhotoView picture, RelativeLayout socialActions) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attendeeName = attendeeName;
    this.attendeePhoto = attendeePhoto;
    this.cardOwner = cardOwner;
    this.commentButton = commentButton;
    this.commentLabel = commentLabel;
    this.flagButton = flagButton;
    this.likeButton = likeButton;
    this.likeLabel = likeLabel;
    this.photoCaptionTextView = photoCaptionTextView;
    this.photoLayout = photoLayout;
    this.picture = picture;
    this.socialActions = socialActions;
  }

  public abstract void setSocialStatus(@Nullable QMSocialStatusObject socialStatus);

  @Nullable
  public QMSocialStatusObject getSocialStatus() {
    return mSocialStatus;
  }

  public abstract void setContentFlag(@Nullable QMContentFlagObject contentFlag);

  @Nullable
  public QMContentFlagObject getContentFlag() {
    return mContentFlag;
  }

  public abstract void setStyleSheet(@Nullable QMStyleSheet styleSheet);

  @Nullable
  public QMStyleSheet getStyleSheet() {
    return mStyleSheet;
  }

  public abstract void setGalleryComponent(
      @Nullable QMGalleryComponent galleryComponent);

  @Nullable
  public QMGalleryComponent getGalleryComponent() {
    return mGalleryComponent;
  }

  public abstract void setGalleryDetailsFragment(
      @Nullable GalleryDetailsFragment galleryDetailsFragment);

  @Nullable
  public GalleryDetailsFragment getGalleryDetailsFragment() {
    return mGalleryDetailsFragment;
  }

  /**
   * Uses whatever default component DataBindingUtil currently holds, which is null unless one was
   * set for the app.
   */
  @NonNull
  public static QMGalleryDetailsSocialStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static QMGalleryDetailsSocialStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // With attachToRoot true, the inflated view is added to root. With it false, root is used only
    // to resolve the layout parameters of the layout's outer element.
    return DataBindingUtil.<QMGalleryDetailsSocialStatusBinding>inflate(inflater, R.layout.gallery_photo, root, attachToRoot, component);
  }

  /**
   * Delegates to the overload below with no parent, so the caller is responsible for attaching the
   * returned root view.
   */
  @NonNull
  public static QMGalleryDetailsSocialStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static QMGalleryDetailsSocialStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With a null parent, LayoutInflater cannot resolve the layout_ attributes of the outer
    // element, so those are dropped until the view is added to a parent.
    return DataBindingUtil.<QMGalleryDetailsSocialStatusBinding>inflate(inflater, R.layout.gallery_photo, null, false, component);
  }

  /**
   * Wraps a view tree that already exists instead of inflating a new one.
   */
  public static QMGalleryDetailsSocialStatusBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static QMGalleryDetailsSocialStatusBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Passes R.layout.gallery_photo so the library produces the binding for that layout. The cast
    // relies on that layout id mapping to this class.
    return (QMGalleryDetailsSocialStatusBinding)bind(component, view, R.layout.gallery_photo);
  }
}
