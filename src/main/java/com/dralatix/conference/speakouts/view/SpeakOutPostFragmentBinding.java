/*
 * Abstract binding for the speakout_post layout. It exposes five view references and six bindable
 * values: content text, content length, length colour, stylesheet, text watcher and hint. Getters
 * read the protected fields directly, while every setter is abstract, so a concrete subclass
 * decides how each value reaches the views. The static inflate and bind methods all go through
 * DataBindingUtil with R.layout.speakout_post, using the default binding component when none is
 * given.
 */
package com.dralatix.conference.speakouts.view;

import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public abstract class SpeakOutPostFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView charactersLeftTextView;
  @NonNull
  public final TextView contentTopic;
  @NonNull
  public final EditText postText;
  @NonNull
  public final TextView prefixLabel;
  @NonNull
  public final RelativeLayout socialStatusPostHeadingLayout;
  /**
   * The bindable fields hold the last value given to each setter; subclasses must assign them so
   * the getters return the current values.
   */
  @Bindable
  protected String mContent;
  /**
   * Integer rather than int so that null can be stored; SpeakOutPostFragmentBindingImpl hides the
   * heading layout and shows "0" when it is null.
   */
  @Bindable
  protected Integer mContentLength;
  @Bindable
  protected int mContentLengthColor;
  @Bindable
  protected QMStyleSheet mStyleSheet;
  @Bindable
  protected TextWatcher mWatcher;
  @Bindable
  protected String mContentHint;
  /**
   * The views arrive already resolved; the constructor only stores them and passes
   * _localFieldCount to the base class.
   */
  protected SpeakOutPostFragmentBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView charactersLeftTextView, TextView contentTopic,
      EditText postText, TextView prefixLabel, RelativeLayout socialStatusPostHeadingLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.charactersLeftTextView = charactersLeftTextView;
    this.contentTopic = contentTopic;
    this.postText = postText;
    this.prefixLabel = prefixLabel;
    this.socialStatusPostHeadingLayout = socialStatusPostHeadingLayout;
  }
  public abstract void setContent(@Nullable String content);
  @Nullable
  public QMStyleSheet getStyleSheet() {
    return mStyleSheet;
  }
  @Nullable
  public Integer getContentLength() {
    return mContentLength;
  }
  public abstract void setContentLength(@Nullable Integer contentLength);
  public int getContentLengthColor() {
    return mContentLengthColor;
  }
  public abstract void setContentLengthColor(int contentLengthColor);
  public abstract void setStyleSheet(@Nullable QMStyleSheet styleSheet);
  @Nullable
  public String getContent() {
    return mContent;
  }
  @Nullable
  public String getContentHint() {
    return mContentHint;
  }
  public abstract void setWatcher(@Nullable TextWatcher watcher);
  @Nullable
  public TextWatcher getWatcher() {
    return mWatcher;
  }
  public abstract void setContentHint(@Nullable String contentHint);
  /**
   * With attachToRoot false, root only supplies layout parameters and the inflated view is not
   * added to it.
   */
  @NonNull
  public static SpeakOutPostFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static SpeakOutPostFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<SpeakOutPostFragmentBinding>inflate(inflater, R.layout.speakout_post, root, attachToRoot, component);
  }
  /**
   * Inflates with no parent, so the root view gets no layout parameters from a container.
   */
  @NonNull
  public static SpeakOutPostFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static SpeakOutPostFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<SpeakOutPostFragmentBinding>inflate(inflater, R.layout.speakout_post, null, false, component);
  }
  /**
   * Wraps a view that was already inflated from speakout_post; the cast needs that layout to map
   * to this binding type.
   */
  public static SpeakOutPostFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  public static SpeakOutPostFragmentBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    return (SpeakOutPostFragmentBinding)bind(component, view, R.layout.speakout_post);
  }
}
