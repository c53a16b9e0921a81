/*
 * Concrete binding for upload_photo: maps the layout's views into an eleven-slot array, keeps one
 * dirty bit per variable in mDirtyFlags, and writes only changed values into views. Setters store
 * a value, OR in its bit, notify and request a rebind. executeBindings snapshots and clears the
 * flags under the object lock. It then runs each view update whose variable bit or the full-rebind
 * bit 0x1000 is set. Clicks on the camera and two rotate buttons go through cached listener
 * objects that are re-pointed at the current upload fragment. Text typed into postText flows back
 * through an inverse listener into setContent, which marks content dirty again.
 */
package com.dralatix.conference.gallery.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralatix.conference.gallery.view.upload.PhotoUploadFragment;
import com.dralatix.conference13.R;

public class GalleryUploadFragmentBindingImpl extends GalleryUploadFragmentBinding  {

    /**
     * Null means the layout has no included sub-layouts to bind.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have ids but no bound expressions are found by id and given the slots after
        // the tagged views, here 8 to 10. These match the indices the private constructor reads.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.socialStatusPostHeadingLayout, 8);
        sViewsWithIds.put(R.id.prefixLabel, 9);
        sViewsWithIds.put(R.id.contentTopic, 10);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * These listener objects are created on first use and kept across rebinds, so a new fragment
     * only re-points them through setValue.
     */
    private GalleryUploadFragmentBindingImpl.OnClickListenerImpl mUploadFragmentOnRotateRightButtonAndroidViewViewOnClickListener;
    private GalleryUploadFragmentBindingImpl.OnClickListenerImpl1 mUploadFragmentOnCameraButtonClickAndroidViewViewOnClickListener;
    private GalleryUploadFragmentBindingImpl.OnClickListenerImpl2 mUploadFragmentOnRotateLeftButtonAndroidViewViewOnClickListener;

    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener postTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of content: copy the edited text back into the content variable
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(postText);
            // This calls setContent, which sets bit 0x2 and requests a rebind that writes the same
            // text back. TextViewBindingAdapter.setText skips unchanged text, so the edit does not
            // loop.
            setContent(callbackArg_0);
        }
    };
    // One bit per variable; 0x1000 requests a full rebind.
    private long mDirtyFlags = -1L;

    public GalleryUploadFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and fills slots 0 to 10, with slot 0 being the root
        // ScrollView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private GalleryUploadFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 0 means no observable fields are registered, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.EditText) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.RelativeLayout) bindings[8]
            );
        // This clears the tags the binding system used to locate these views, leaving the tags
        // free for other use.
        this.cameraButton.setTag(null);
        this.charactersLeftTextView.setTag(null);
        this.imageLayoutView.setTag(null);
        this.imageView.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.postText.setTag(null);
        this.rotateLeftButton.setTag(null);
        this.rotateRightButton.setTag(null);
        // Stores this binding on the root so DataBindingUtil.getBinding(root) can find it later.
        setRootTag(root);
        // Sets 0x1000 so the first executeBindings applies every variable, including ones still at
        // their defaults.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. That is enough because every mask tested in
                // executeBindings includes 0x1000.
                mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value means some setter or invalidateAll ran since the last
            // executeBindings cleared the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps each numeric variable id to its typed setter. It returns false for an unknown id so the
     * caller can tell this layout lacks that variable. A value of the wrong type throws
     * ClassCastException, and null for an int variable throws NullPointerException on unboxing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (15 == variableId) {
            setUploadFragment((com.dralatix.conference.gallery.view.upload.PhotoUploadFragment) variable);
        }
        else if (28 == variableId) {
            setContent((java.lang.String) variable);
        }
        else if (27 == variableId) {
            setCameraButtonIcon((android.graphics.drawable.Drawable) variable);
        }
        else if (50 == variableId) {
            setContentLength((java.lang.Integer) variable);
        }
        else if (38 == variableId) {
            setContentLengthColor((java.lang.Integer) variable);
        }
        else if (3 == variableId) {
            setStyleSheet((com.dralatix.qmstylesheet.QMStyleSheet) variable);
        }
        else if (40 == variableId) {
            setImageBitmap((android.graphics.drawable.Drawable) variable);
        }
        else if (43 == variableId) {
            setImageMaxHeight((java.lang.Integer) variable);
        }
        else if (10 == variableId) {
            setWatcher((android.text.TextWatcher) variable);
        }
        else if (41 == variableId) {
            setRotation((java.lang.Integer) variable);
        }
        else if (42 == variableId) {
            setContentHint((java.lang.String) variable);
        }
        else if (44 == variableId) {
            setImageMaxWidth((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1. The id passed to notifyPropertyChanged is the same one setVariable uses for this
     * variable; the other setters follow the same pattern with their own bit and id.
     */
    public void setUploadFragment(@Nullable com.dralatix.conference.gallery.view.upload.PhotoUploadFragment UploadFragment) {
        this.mUploadFragment = UploadFragment;
        // The lock only guards mDirtyFlags against executeBindings reading and clearing it at the
        // same time. The field itself is written before the lock is taken.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    public void setContent(@Nullable java.lang.String Content) {
        this.mContent = Content;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    public void setCameraButtonIcon(@Nullable android.graphics.drawable.Drawable CameraButtonIcon) {
        this.mCameraButtonIcon = CameraButtonIcon;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    public void setContentLength(int ContentLength) {
        this.mContentLength = ContentLength;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }
    public void setContentLengthColor(int ContentLengthColor) {
        this.mContentLengthColor = ContentLengthColor;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }
    public void setStyleSheet(@Nullable com.dralatix.qmstylesheet.QMStyleSheet StyleSheet) {
        this.mStyleSheet = StyleSheet;
    }
    public void setImageBitmap(@Nullable android.graphics.drawable.Drawable ImageBitmap) {
        this.mImageBitmap = ImageBitmap;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }
    public void setImageMaxHeight(int ImageMaxHeight) {
        this.mImageMaxHeight = ImageMaxHeight;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }
    public void setWatcher(@Nullable android.text.TextWatcher Watcher) {
        this.mWatcher = Watcher;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    public void setRotation(int Rotation) {
        this.mRotation = Rotation;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }
    public void setContentHint(@Nullable java.lang.String ContentHint) {
        this.mContentHint = ContentHint;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }
    public void setImageMaxWidth(int ImageMaxWidth) {
        this.mImageMaxWidth = ImageMaxWidth;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change can require a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshotting and zeroing under the lock means a setter that runs during this pass sets a
        // fresh bit and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied to locals once, so every view update in this pass uses the same
        // values.
        java.lang.String content = mContent;
        android.graphics.drawable.Drawable cameraButtonIcon = mCameraButtonIcon;
        int contentLength = mContentLength;
        int contentLengthColor = mContentLengthColor;
        android.graphics.drawable.Drawable imageBitmap = mImageBitmap;
        int imageMaxHeight = mImageMaxHeight;
        android.text.TextWatcher watcher = mWatcher;
        int rotation = mRotation;
        java.lang.String contentHint = mContentHint;
        int imageMaxWidth = mImageMaxWidth;
        com.dralatix.conference.gallery.view.upload.PhotoUploadFragment uploadFragment = mUploadFragment;
        // The listener locals stay null when uploadFragment is null, so the click installs below
        // clear the buttons' listeners.
        java.lang.String contentLengthJavaLangInteger = null;
        GalleryUploadFragmentBindingImpl.OnClickListenerImpl1 uploadFragmentGetUploadFragmentOnCameraButtonClickAndroidViewViewOnClickListener = null;
        GalleryUploadFragmentBindingImpl.OnClickListenerImpl2 uploadFragmentGetUploadFragmentOnRotateLeftButtonAndroidViewViewOnClickListener = null;
        GalleryUploadFragmentBindingImpl.OnClickListenerImpl uploadFragmentGetUploadFragmentOnRotateRightButtonAndroidViewViewOnClickListener = null;

        // 0x1fff covers every variable bit plus 0x1000, so this block only derives values. For
        // example, dirty 0x8 with contentLength 280 produces "280" here.
        if ((dirtyFlags & 0x1fffL) != 0) {
            if ((dirtyFlags & 0x1001L) != 0) {
                // With a null fragment the cached listeners are not re-pointed. The null locals
                // are installed instead.
                if (uploadFragment != null) {
                    // reuse the cached click listeners, pointed at the current fragment
                    uploadFragmentGetUploadFragmentOnRotateRightButtonAndroidViewViewOnClickListener = ((mUploadFragmentOnRotateRightButtonAndroidViewViewOnClickListener == null) ? (mUploadFragmentOnRotateRightButtonAndroidViewViewOnClickListener = new GalleryUploadFragmentBindingImpl.OnClickListenerImpl()) : mUploadFragmentOnRotateRightButtonAndroidViewViewOnClickListener).setValue(uploadFragment);
                    uploadFragmentGetUploadFragmentOnCameraButtonClickAndroidViewViewOnClickListener = ((mUploadFragmentOnCameraButtonClickAndroidViewViewOnClickListener == null) ? (mUploadFragmentOnCameraButtonClickAndroidViewViewOnClickListener = new GalleryUploadFragmentBindingImpl.OnClickListenerImpl1()) : mUploadFragmentOnCameraButtonClickAndroidViewViewOnClickListener).setValue(uploadFragment);
                    uploadFragmentGetUploadFragmentOnRotateLeftButtonAndroidViewViewOnClickListener = ((mUploadFragmentOnRotateLeftButtonAndroidViewViewOnClickListener == null) ? (mUploadFragmentOnRotateLeftButtonAndroidViewViewOnClickListener = new GalleryUploadFragmentBindingImpl.OnClickListenerImpl2()) : mUploadFragmentOnRotateLeftButtonAndroidViewViewOnClickListener).setValue(uploadFragment);
                }
            }
            if ((dirtyFlags & 0x1008L) != 0) {
                    // String.valueOf keeps any sign, so a contentLength of -3 is shown as "-3".
                    contentLengthJavaLangInteger = java.lang.String.valueOf(contentLength);
            }
        }
        // This runs outside the derivation block so that a null fragment still reaches the buttons
        // and removes their click handling.
        if ((dirtyFlags & 0x1001L) != 0) {
            this.cameraButton.setOnClickListener(uploadFragmentGetUploadFragmentOnCameraButtonClickAndroidViewViewOnClickListener);
            this.rotateLeftButton.setOnClickListener(uploadFragmentGetUploadFragmentOnRotateLeftButtonAndroidViewViewOnClickListener);
            this.rotateRightButton.setOnClickListener(uploadFragmentGetUploadFragmentOnRotateRightButtonAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x1004L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.cameraButton, cameraButtonIcon);
        }
        if ((dirtyFlags & 0x1008L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.charactersLeftTextView, contentLengthJavaLangInteger);
        }
        if ((dirtyFlags & 0x1010L) != 0) {
            // Before setContentLengthColor is called the value is 0, which is fully transparent,
            // so the count text is invisible after the first full rebind.
            this.charactersLeftTextView.setTextColor(contentLengthColor);
        }
        if ((dirtyFlags & 0x1040L) != 0) {
            // Both calls depend on bit 0x40, so the container and the image change together
            // whenever imageBitmap is set.
            com.dralatix.conference.gallery.view.upload.PhotoUploadFragment.hideIfNoImage(this.imageLayoutView, imageBitmap);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imageView, imageBitmap);
        }
        // Width uses bit 0x800 and height uses 0x80, so each dimension updates only when its own
        // setter ran.
        if ((dirtyFlags & 0x1800L) != 0) {
            this.imageView.setMaxWidth(imageMaxWidth);
        }
        if ((dirtyFlags & 0x1080L) != 0) {
            this.imageView.setMaxHeight(imageMaxHeight);
        }
        if ((dirtyFlags & 0x1200L) != 0) {
            // This is the static helper on PhotoUploadFragment, not this binding's
            // setRotation(int), which only stores the value.
            com.dralatix.conference.gallery.view.upload.PhotoUploadFragment.setRotation(this.imageView, rotation);
        }
        if ((dirtyFlags & 0x1400L) != 0) {
            this.postText.setHint(contentHint);
        }
        if ((dirtyFlags & 0x1002L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.postText, content);
        }
        if ((dirtyFlags & 0x1100L) != 0) {
            this.postText.addTextChangedListener(watcher);
        }
        if ((dirtyFlags & 0x1000L) != 0) {
            // Runs only on a full rebind, installing the inverse listener on postText.
            // setTextWatcher replaces the watcher it installed before, so repeated full rebinds do
            // not stack copies.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.postText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, postTextandroidTextAttrChanged);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The fragment that clicks are forwarded to, set by executeBindings before the listener is
         * installed.
         */
        private PhotoUploadFragment value;
        public OnClickListenerImpl setValue(PhotoUploadFragment value) {
            this.value = value;
            // Returns null for a null fragment so the caller can install no listener.
            // executeBindings only calls it with a non-null fragment.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // The unsuffixed class handles the rotate-right button, Impl1 handles the camera
            // button and Impl2 handles rotate-left, matching the cached fields above.
            this.value.onRotateRightButton(view); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private PhotoUploadFragment value;
        public OnClickListenerImpl2 setValue(PhotoUploadFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onRotateLeftButton(view); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private PhotoUploadFragment value;
        public OnClickListenerImpl1 setValue(PhotoUploadFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onCameraButtonClick(view); 
        }
    }
}
