/*
 * Declares the abstract binding for the upload_photo layout. It exposes ten view references that a
 * subclass supplies through the constructor, and twelve bindable variables with abstract setters
 * and concrete getters. The static inflate and bind factories pass R.layout.upload_photo to
 * DataBindingUtil, which picks the concrete binding for that layout. Callers push values through
 * the setters, and the subclass turns them into view updates on its next rebind. Each getter
 * returns the protected field as last written, not a value read back from a view.
 */
package com.dralatix.conference.gallery.view;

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

import com.dralatix.conference.gallery.view.upload.PhotoUploadFragment;
import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;

public abstract class GalleryUploadFragmentBinding extends ViewDataBinding {
    /**
     * Each view field is set once in the constructor from the subclass's mapped bindings array.
     * contentTopic, prefixLabel and socialStatusPostHeadingLayout are only looked up by id and get
     * no bound values.
     */
    @NonNull
    public final ImageView cameraButton;
    @NonNull
    public final TextView charactersLeftTextView;
    @NonNull
    public final TextView contentTopic;
    @NonNull
    public final RelativeLayout imageLayoutView;
    @NonNull
    public final ImageView imageView;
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
     * The subclass reads these fields during executeBindings. Assigning one directly instead of
     * through its setter sets no dirty bit, so the view keeps its old value until something else
     * triggers a rebind.
     */
    @Bindable
    protected Drawable mCameraButtonIcon;

    @Bindable
    protected String mContent;

    @Bindable
    protected String mContentHint;

    /**
     * Shown as decimal text in charactersLeftTextView, so 280 becomes "280".
     */
    @Bindable
    protected int mContentLength;

    /**
     * Passed unchanged to TextView.setTextColor, so it is a packed color int, not a resource id.
     */
    @Bindable
    protected int mContentLengthColor;

    @Bindable
    protected Drawable mImageBitmap;

    /**
     * Passed to ImageView.setMaxHeight, which has an effect only when the ImageView has
     * adjustViewBounds enabled.
     */
    @Bindable
    protected int mImageMaxHeight;

    @Bindable
    protected int mImageMaxWidth;

    /**
     * Passed with imageView to the static PhotoUploadFragment.setRotation. It is not passed to
     * View rotation.
     */
    @Bindable
    protected int mRotation;

    @Bindable
    protected QMStyleSheet mStyleSheet;

    @Bindable
    protected PhotoUploadFragment mUploadFragment;

    @Bindable
    protected TextWatcher mWatcher;

    /**
     * The view arguments must arrive in this parameter order, because the subclass fills them by
     * index from its bindings array.
     */
    protected GalleryUploadFragmentBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                           ImageView cameraButton, TextView charactersLeftTextView, TextView contentTopic, RelativeLayout imageLayoutView,
                                           ImageView imageView, EditText postText, TextView prefixLabel, ImageButton rotateLeftButton,
                                           ImageButton rotateRightButton, RelativeLayout socialStatusPostHeadingLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cameraButton = cameraButton;
        this.charactersLeftTextView = charactersLeftTextView;
        this.contentTopic = contentTopic;
        this.imageLayoutView = imageLayoutView;
        this.imageView = imageView;
        this.postText = postText;
        this.prefixLabel = prefixLabel;
        this.rotateLeftButton = rotateLeftButton;
        this.rotateRightButton = rotateRightButton;
        this.socialStatusPostHeadingLayout = socialStatusPostHeadingLayout;
    }

    /**
     * Most subclass setters store the value, set the variable's dirty bit, notify observers and
     * request a rebind. setStyleSheet only stores the value.
     */
    public abstract void setCameraButtonIcon(@Nullable Drawable CameraButtonIcon);

    public abstract void setContent(@Nullable String Content);

    public abstract void setContentHint(@Nullable String ContentHint);

    /**
     * The int setters are also reached through setVariable, which unboxes an Integer, so passing
     * null there throws NullPointerException.
     */
    public abstract void setContentLength(int ContentLength);

    public abstract void setContentLengthColor(int ContentLengthColor);

    public abstract void setImageBitmap(@Nullable Drawable ImageBitmap);

    public abstract void setImageMaxHeight(int ImageMaxHeight);

    public abstract void setImageMaxWidth(int ImageMaxWidth);

    public abstract void setRotation(int Rotation);

    public abstract void setStyleSheet(@Nullable QMStyleSheet StyleSheet);

    public abstract void setUploadFragment(@Nullable PhotoUploadFragment UploadFragment);

    public abstract void setWatcher(@Nullable TextWatcher Watcher);

    @Nullable
    public PhotoUploadFragment getUploadFragment() {
        return mUploadFragment;
    }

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

    /**
     * Tracks text the user types into postText, because the subclass's inverse listener calls
     * setContent after each edit.
     */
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

    @Nullable
    public Drawable getCameraButtonIcon() {
        return mCameraButtonIcon;
    }

    @NonNull
    public static GalleryUploadFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default DataBindingComponent, which may be null when none has been
        // set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static GalleryUploadFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot false the root only supplies layout params, and the caller must add
        // the returned root view to a parent itself.
        return DataBindingUtil.<GalleryUploadFragmentBinding>inflate(inflater, R.layout.upload_photo, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static GalleryUploadFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static GalleryUploadFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // With no parent the inflated root's layout_ attributes have nothing to resolve against,
        // so the view that adds it must supply layout params.
        return DataBindingUtil.<GalleryUploadFragmentBinding>inflate(inflater, R.layout.upload_photo, null, false, bindingComponent);
    }

    public static GalleryUploadFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static GalleryUploadFragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The layout id, not the view, decides which binding is built, so the view must come from
        // upload_photo or the cast or mapping fails.
        return (GalleryUploadFragmentBinding) bind(bindingComponent, view, R.layout.upload_photo);
    }
}
