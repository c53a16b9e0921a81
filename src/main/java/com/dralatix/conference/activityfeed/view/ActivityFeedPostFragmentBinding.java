/*
 * Declares the binding for the activity-feed post layout. It keeps the ten views of that layout as
 * final fields, fourteen bindable values with plain getters, and abstract setters for each value.
 * Static factories either inflate the layout or attach to a view that is already inflated. Callers
 * get an instance from inflate or bind, then push values through the setters, and a concrete
 * subclass copies the changed values onto the views on its next binding pass. The getters only
 * return the stored fields and never read the views, so they show what was last set.
 */
package com.dralatix.conference.activityfeed.view;

import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;

public abstract class ActivityFeedPostFragmentBinding extends ViewDataBinding {
  /**
   * Fields are protected so the subclass setters can assign them directly before flagging the
   * change. The visibility ints are handed straight to View.setVisibility, so they must be one of
   * the View visibility constants.
   */
  @Bindable
  protected int mImageVisibility;

  @Bindable
  protected String mContent;

  /**
   * This is a count, not text: the subclass turns it into a string with String.valueOf for the
   * characters-left label, so 42 is shown as "42".
   */
  @Bindable
  protected int mContentLength;

  /**
   * A packed color value rather than a resource id, because it is passed unchanged to
   * TextView.setTextColor.
   */
  @Bindable
  protected int mContentLengthColor;

  @Bindable
  protected QMStyleSheet mStyleSheet;

  @Bindable
  protected int mPostPhotoIconVisibility;

  @Bindable
  protected Drawable mImageBitmap;

  /**
   * The target of the three button click listeners. While it is null, the subclass installs no
   * click handlers on those buttons.
   */
  @Bindable
  protected ActivityFeedPostFragment mFragment;

  @Bindable
  protected int mImageMaxHeight;

  @Bindable
  protected TextWatcher mWatcher;

  /**
   * Passed unchanged, together with imageView, to the static PhotoUploadFragment.setRotation.
   */
  @Bindable
  protected int mRotation;

  @Bindable
  protected Drawable mPostPhotoIcon;

  @Bindable
  protected String mContentHint;

  @Bindable
  protected int mImageMaxWidth;

  @NonNull
  public final TextView charactersLeftTextView;

  @NonNull
  public final TextView contentTopic;

  @NonNull
  public final RelativeLayout imageLayoutView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView postPhotoButton;

  @NonNull
  public final EditText postText;

  @NonNull
  public final TextView prefixLabel;

  @NonNull
  public final ImageButton rotateLeftButton;

  @NonNull
  public final ImageButton rotateRightButton;

  @NonNull
  public final RelativeLayout socialStatusPostHeadingLayout;

  /**
   * Receives views that the subclass has already found in the inflated tree. Because they are
   * stored once in final fields, they stay the same objects for the life of the binding.
   * localFieldCount is the number of observable fields the base class tracks for change callbacks.
   */
  protected ActivityFeedPostFragmentBinding(DataBindingComponent bindingComponent, View root,
      int localFieldCount, TextView charactersLeftTextView, TextView contentTopic,
      RelativeLayout imageLayoutView, ImageView imageView, ImageView postPhotoButton,
      EditText postText, TextView prefixLabel, ImageButton rotateLeftButton,
      ImageButton rotateRightButton, RelativeLayout socialStatusPostHeadingLayout) {
    super(bindingComponent, root, localFieldCount);
    this.charactersLeftTextView = charactersLeftTextView;
    this.contentTopic = contentTopic;
    this.imageLayoutView = imageLayoutView;
    this.imageView = imageView;
    this.postPhotoButton = postPhotoButton;
    this.postText = postText;
    this.prefixLabel = prefixLabel;
    this.rotateLeftButton = rotateLeftButton;
    this.rotateRightButton = rotateRightButton;
    this.socialStatusPostHeadingLayout = socialStatusPostHeadingLayout;
  }

  /**
   * Getters read only the stored field. getContent reflects what the user typed only after the
   * subclass's inverse text listener has copied the text back through setContent.
   */
  @Nullable
  public QMStyleSheet getStyleSheet() {
    return mStyleSheet;
  }

  public int getContentLength() {
    return mContentLength;
  }

  public int getContentLengthColor() {
    return mContentLengthColor;
  }

  @Nullable
  public String getContent() {
    return mContent;
  }

  @Nullable
  public String getContentHint() {
    return mContentHint;
  }

  @Nullable
  public TextWatcher getWatcher() {
    return mWatcher;
  }

  @Nullable
  public ActivityFeedPostFragment getFragment() {
    return mFragment;
  }

  public int getImageMaxWidth() {
    return mImageMaxWidth;
  }

  public int getImageMaxHeight() {
    return mImageMaxHeight;
  }

  @Nullable
  public Drawable getImageBitmap() {
    return mImageBitmap;
  }

  public int getRotation() {
    return mRotation;
  }

  public int getImageVisibility() {
    return mImageVisibility;
  }

  public int getPostPhotoIconVisibility() {
    return mPostPhotoIconVisibility;
  }

  @Nullable
  public Drawable getPostPhotoIcon() {
    return mPostPhotoIcon;
  }

  /**
   * Setters are abstract so that the implementation can store the value, mark its change flag and
   * schedule a rebind in one call.
   */
  public abstract void setContentLength(int contentLength);

  public abstract void setContentLengthColor(int contentLengthColor);

  public abstract void setContentHint(@Nullable String contentHint);

  public abstract void setRotation(int rotation);

  public abstract void setFragment(@Nullable ActivityFeedPostFragment fragment);

  public abstract void setImageMaxWidth(int imageMaxWidth);

  public abstract void setImageMaxHeight(int imageMaxHeight);

  public abstract void setContent(@Nullable String content);

  public abstract void setImageVisibility(int imageVisibility);

  public abstract void setPostPhotoIcon(@Nullable Drawable postPhotoIcon);

  public abstract void setImageBitmap(@Nullable Drawable imageBitmap);

  public abstract void setWatcher(@Nullable TextWatcher watcher);

  public abstract void setPostPhotoIconVisibility(int postPhotoIconVisibility);

  public abstract void setStyleSheet(@Nullable QMStyleSheet styleSheet);

  /**
   * Inflates with no parent and without attaching, so the parent's layout parameters do not apply.
   * Use the overload taking a ViewGroup when they matter.
   */
  @NonNull
  public static ActivityFeedPostFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFeedPostFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Both variants resolve to DataBindingUtil.inflate with the same layout id. A null component
    // means no custom binding adapters are supplied.
    return DataBindingUtil.<ActivityFeedPostFragmentBinding>inflate(inflater, R.layout.activityfeed_post, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityFeedPostFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the inflated tree is added to root. Either way the returned binding
   * wraps the layout's own root view.
   */
  @NonNull
  public static ActivityFeedPostFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<ActivityFeedPostFragmentBinding>inflate(inflater, R.layout.activityfeed_post, root, attachToRoot, bindingComponent);
  }

  /**
   * For a view inflated without data binding; it must be the root of the activityfeed_post layout.
   */
  public static ActivityFeedPostFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityFeedPostFragmentBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on the base bind creating the binding class that matches this layout id.
    return (ActivityFeedPostFragmentBinding)bind(bindingComponent, view, R.layout.activityfeed_post);
  }
}
