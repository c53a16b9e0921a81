/*
 * Implements the post-layout binding with a bit mask that records which values changed. Each
 * setter stores its value, sets one bit under the object lock, notifies property observers and
 * requests a rebind. executeBindings later takes and clears the mask under the same lock and
 * updates only the views whose bits are set. Bit 0x4000 stands for a full refresh: invalidateAll
 * sets it and every view update also tests it, so the first pass after construction writes all
 * values. Text typed into postText flows back into mContent through an inverse listener, and the
 * three buttons forward clicks to the bound fragment through reusable listener objects.
 */
package com.dralatix.conference.activityfeed.view;

import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dralatix.conference.gallery.view.upload.PhotoUploadFragment;
import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;

public class ActivityFeedPostFragmentBindingImpl extends ActivityFeedPostFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Gives the slots 8 to 10 in the mapBindings array to views that have an id but no bound
     * expression, so they can still be passed to the base constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.socialStatusPostHeadingLayout, 8);
        sViewsWithIds.put(R.id.prefixLabel, 9);
        sViewsWithIds.put(R.id.contentTopic, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout boundRootLayout;
    // variables
    private com.dralatix.conference.activityfeed.view.ActivityFeedPostFragmentBindingImpl.OnClickListenerImpl mFragmentOnRotateLeftButtonAndroidViewViewOnClickListener;
    /**
     * Listener objects are created the first time a non-null fragment is bound. After that they
     * are reused, and a fragment change only swaps their target through setValue.
     */
    private com.dralatix.conference.activityfeed.view.ActivityFeedPostFragmentBindingImpl.OnClickListenerImpl1 mFragmentOnRotateRightButtonAndroidViewViewOnClickListener;
    private com.dralatix.conference.activityfeed.view.ActivityFeedPostFragmentBindingImpl.OnClickListenerImpl2 mFragmentOnPostPhotoAndroidViewViewOnClickListener;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener postTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of content
            //         is setContent((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(postText);
            // localize variables for thread safety
            // content
            java.lang.String content = mContent;
            ActivityFeedPostFragmentBindingImpl binding = ActivityFeedPostFragmentBindingImpl.this;
            if (binding != null) {
                binding.setContent(callbackArg_0);
            }
        }
    };

    /**
     * mapBindings walks the root and fills an array of 11 slots: the root layout at 0, the bound
     * views at 1 to 7, and the id-only views from sViewsWithIds at 8 to 10.
     */
    public ActivityFeedPostFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    
    private ActivityFeedPostFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as localFieldCount because no bound value is an observable object.
        // onFieldChange therefore has nothing to report.
        super(bindingComponent, root, 0
            , (TextView) bindings[5]
            , (TextView) bindings[10]
            , (RelativeLayout) bindings[1]
            , (ImageView) bindings[3]
            , (ImageView) bindings[6]
            , (EditText) bindings[7]
            , (TextView) bindings[9]
            , (ImageButton) bindings[2]
            , (ImageButton) bindings[4]
            , (RelativeLayout) bindings[8]
            );
        // Clears the tags that marked the bound views for mapBindings, leaving the tags free once
        // the views are found.
        this.charactersLeftTextView.setTag(null);
        this.imageLayoutView.setTag(null);
        this.imageView.setTag(null);
        this.boundRootLayout = (android.widget.LinearLayout) bindings[0];
        this.boundRootLayout.setTag(null);
        this.postPhotoButton.setTag(null);
        this.postText.setTag(null);
        this.rotateLeftButton.setTag(null);
        this.rotateRightButton.setTag(null);
        // setRootTag stores this binding on the root so it can be looked up from the view, for
        // example with DataBindingUtil.getBinding. invalidateAll must come after the views are
        // stored, because it schedules the first pass that writes to them.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs: any single bits already pending become redundant, because
            // 0x4000 is part of every mask tested in executeBindings.
            mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The mask starts as all ones from its initializer and is still nonzero after
            // construction, so this reports true until the first executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Maps a variable id to its typed setter and returns false for ids this layout does not
        // handle. Integer values are unboxed, so a null for an int variable throws
        // NullPointerException, and a value of the wrong type throws ClassCastException.
        boolean variableSet = true;
        if (1 == variableId) {
            setImageVisibility((Integer) variable);
        }
        else if (28 == variableId) {
            setContent((String) variable);
        }
        else if (50 == variableId) {
            setContentLength((Integer) variable);
        }
        else if (38 == variableId) {
            setContentLengthColor((Integer) variable);
        }
        else if (3 == variableId) {
            setStyleSheet((QMStyleSheet) variable);
        }
        else if (11 == variableId) {
            setPostPhotoIconVisibility((Integer) variable);
        }
        else if (40 == variableId) {
            setImageBitmap((Drawable) variable);
        }
        else if (45 == variableId) {
            setFragment((ActivityFeedPostFragment) variable);
        }
        else if (43 == variableId) {
            setImageMaxHeight((Integer) variable);
        }
        else if (10 == variableId) {
            setWatcher((TextWatcher) variable);
        }
        else if (41 == variableId) {
            setRotation((Integer) variable);
        }
        else if (20 == variableId) {
            setPostPhotoIcon((Drawable) variable);
        }
        else if (42 == variableId) {
            setContentHint((String) variable);
        }
        else if (44 == variableId) {
            setImageMaxWidth((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setImageVisibility(int ImageVisibility) {
        // Every setter stores the value before setting its bit inside synchronized. A pass that
        // takes the bit under the same lock is therefore guaranteed to see the new value.
        this.mImageVisibility = ImageVisibility;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setContent(@Nullable String Content) {
        this.mContent = Content;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    @Override
    public void setContentLength(int ContentLength) {
        this.mContentLength = ContentLength;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }
    @Override
    public void setContentLengthColor(int ContentLengthColor) {
        this.mContentLengthColor = ContentLengthColor;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }
    @Override
    public void setStyleSheet(@Nullable QMStyleSheet StyleSheet) {
        this.mStyleSheet = StyleSheet;
    }
    @Override
    public void setPostPhotoIconVisibility(int PostPhotoIconVisibility) {
        this.mPostPhotoIconVisibility = PostPhotoIconVisibility;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setImageBitmap(@Nullable Drawable ImageBitmap) {
        this.mImageBitmap = ImageBitmap;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }
    @Override
    public void setFragment(@Nullable ActivityFeedPostFragment Fragment) {
        // Setting null clears the click handlers of the three buttons on the next pass, because
        // the listener locals in executeBindings then stay null.
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }
    @Override
    public void setImageMaxHeight(int ImageMaxHeight) {
        this.mImageMaxHeight = ImageMaxHeight;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }
    @Override
    public void setWatcher(@Nullable TextWatcher Watcher) {
        this.mWatcher = Watcher;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    public void setRotation(int Rotation) {
        this.mRotation = Rotation;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }
    @Override
    public void setPostPhotoIcon(@Nullable Drawable PostPhotoIcon) {
        this.mPostPhotoIcon = PostPhotoIcon;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Override
    public void setContentHint(@Nullable String ContentHint) {
        this.mContentHint = ContentHint;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }
    @Override
    public void setImageMaxWidth(int ImageMaxWidth) {
        this.mImageMaxWidth = ImageMaxWidth;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No bound value is observed through local fields, so there is never a field change to
        // react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and zeroed under the lock, so setters running during the pass set
        // fresh bits and cause another pass instead of being lost. Fields are read after the lock
        // is released and may be newer than the bits taken, which only means later values get
        // applied.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int imageVisibility = mImageVisibility;
        String content = mContent;
        int contentLength = mContentLength;
        java.lang.String contentLengthString = null;
        int contentLengthColor = mContentLengthColor;
        OnClickListenerImpl fragmentOnRotateLeftButtonAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 fragmentOnRotateRightButtonAndroidViewViewOnClickListener = null;
        int postPhotoIconVisibility = mPostPhotoIconVisibility;
        Drawable imageBitmap = mImageBitmap;
        OnClickListenerImpl2 fragmentOnPostPhotoAndroidViewViewOnClickListener = null;
        ActivityFeedPostFragment fragment = mFragment;
        int imageMaxHeight = mImageMaxHeight;
        TextWatcher watcher = mWatcher;
        int rotation = mRotation;
        Drawable postPhotoIcon = mPostPhotoIcon;
        String contentHint = mContentHint;
        int imageMaxWidth = mImageMaxWidth;

        // Each test pairs one value bit with 0x4000. For example, setContentLength(42) sets 0x4,
        // and on the next pass 0x4 & 0x4004 is nonzero, so the label shows "42", while 0x4 &
        // 0x4008 is zero and the label colour is left alone.
        if ((dirtyFlags & 0x4004L) != 0) {
            // read String.valueOf(contentLength)
            contentLengthString = java.lang.String.valueOf(contentLength);
        }
        if ((dirtyFlags & 0x4080L) != 0) {
            // With a null fragment all three listener locals stay null, and the buttons below are
            // given null click listeners.
            if (fragment != null) {
                // read fragment::onRotateLeftButton
                if (mFragmentOnRotateLeftButtonAndroidViewViewOnClickListener == null) {
                    mFragmentOnRotateLeftButtonAndroidViewViewOnClickListener = new OnClickListenerImpl();
                }
                // setValue retargets the cached listener at the current fragment and returns it.
                // It would return null for a null fragment, but the check above already excludes
                // that case.
                fragmentOnRotateLeftButtonAndroidViewViewOnClickListener = mFragmentOnRotateLeftButtonAndroidViewViewOnClickListener.setValue(fragment);
                // read fragment::onRotateRightButton
                if (mFragmentOnRotateRightButtonAndroidViewViewOnClickListener == null) {
                    mFragmentOnRotateRightButtonAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                }
                fragmentOnRotateRightButtonAndroidViewViewOnClickListener = mFragmentOnRotateRightButtonAndroidViewViewOnClickListener.setValue(fragment);
                // read fragment::onPostPhoto
                if (mFragmentOnPostPhotoAndroidViewViewOnClickListener == null) {
                    mFragmentOnPostPhotoAndroidViewViewOnClickListener = new OnClickListenerImpl2();
                }
                fragmentOnPostPhotoAndroidViewViewOnClickListener = mFragmentOnPostPhotoAndroidViewViewOnClickListener.setValue(fragment);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x4004L) != 0) {
            TextViewBindingAdapter.setText(this.charactersLeftTextView, contentLengthString);
        }
        if ((dirtyFlags & 0x4008L) != 0) {
            this.charactersLeftTextView.setTextColor(contentLengthColor);
        }
        if ((dirtyFlags & 0x4001L) != 0) {
            this.imageLayoutView.setVisibility(imageVisibility);
        }
        if ((dirtyFlags & 0x4100L) != 0) {
            this.imageView.setMaxHeight(imageMaxHeight);
        }
        // 0x6000 is the imageMaxWidth bit 0x2000 combined with the full-refresh bit 0x4000.
        if ((dirtyFlags & 0x6000L) != 0) {
            this.imageView.setMaxWidth(imageMaxWidth);
        }
        if ((dirtyFlags & 0x4040L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.imageView, imageBitmap);
        }
        if ((dirtyFlags & 0x4400L) != 0) {
            // The rotation angle goes to the static PhotoUploadFragment.setRotation along with
            // imageView, rather than to a View setter.
            PhotoUploadFragment.setRotation(this.imageView, rotation);
        }
        if ((dirtyFlags & 0x4080L) != 0) {
            // All three buttons are rewired together, because they share the fragment bit.
            this.postPhotoButton.setOnClickListener(fragmentOnPostPhotoAndroidViewViewOnClickListener);
            this.rotateLeftButton.setOnClickListener(fragmentOnRotateLeftButtonAndroidViewViewOnClickListener);
            this.rotateRightButton.setOnClickListener(fragmentOnRotateRightButtonAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x4800L) != 0) {
            // The post-photo button gets its icon through the same drawable adapter as the preview
            // image.
            ImageViewBindingAdapter.setImageDrawable(this.postPhotoButton, postPhotoIcon);
        }
        if ((dirtyFlags & 0x4020L) != 0) {
            this.postPhotoButton.setVisibility(postPhotoIconVisibility);
        }
        if ((dirtyFlags & 0x5000L) != 0) {
            this.postText.setHint(contentHint);
        }
        if ((dirtyFlags & 0x4002L) != 0) {
            TextViewBindingAdapter.setText(this.postText, content);
        }
        if ((dirtyFlags & 0x4200L) != 0) {
            // Runs whenever the watcher bit is set and passes the current watcher to
            // addTextChangedListener.
            this.postText.addTextChangedListener(watcher);
        }
        if ((dirtyFlags & 0x4000L) != 0) {
            // Attached only on a full refresh, which the constructor's invalidateAll triggers.
            // Per-value passes leave it in place. The null before, on and after callbacks mean
            // only the inverse listener is notified of edits.
            TextViewBindingAdapter.setTextWatcher(this.postText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, postTextandroidTextAttrChanged);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.dralatix.conference.activityfeed.view.ActivityFeedPostFragment value;
        /**
         * Returning null for a null target lets the result go straight to setOnClickListener and
         * clear the handler, instead of installing a listener that would call through null.
         */
        public OnClickListenerImpl setValue(com.dralatix.conference.activityfeed.view.ActivityFeedPostFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null here because executeBindings installs this listener only after
            // checking the fragment.
            this.value.onRotateLeftButton(arg0); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, but forwards clicks on rotateRightButton to
     * onRotateRightButton.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.dralatix.conference.activityfeed.view.ActivityFeedPostFragment value;
        public OnClickListenerImpl1 setValue(com.dralatix.conference.activityfeed.view.ActivityFeedPostFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onRotateRightButton(arg0); 
        }
    }
    /**
     * Same pattern again, forwarding clicks on postPhotoButton to onPostPhoto.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.dralatix.conference.activityfeed.view.ActivityFeedPostFragment value;
        public OnClickListenerImpl2 setValue(com.dralatix.conference.activityfeed.view.ActivityFeedPostFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onPostPhoto(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): imageVisibility
        flag 1 (0x2L): content
        flag 2 (0x4L): contentLength
        flag 3 (0x8L): contentLengthColor
        flag 4 (0x10L): styleSheet
        flag 5 (0x20L): postPhotoIconVisibility
        flag 6 (0x40L): imageBitmap
        flag 7 (0x80L): fragment
        flag 8 (0x100L): imageMaxHeight
        flag 9 (0x200L): watcher
        flag 10 (0x400L): rotation
        flag 11 (0x800L): postPhotoIcon
        flag 12 (0x1000L): contentHint
        flag 13 (0x2000L): imageMaxWidth
        flag 14 (0x4000L): invalidate all
    flag mapping end*/
}
