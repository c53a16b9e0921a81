/*
 * Concrete binding for speakout_post that keeps the post editor, the character counter and the
 * heading in step with the bound values. Five of the six setters store their value, set one bit in
 * mDirtyFlags, notify listeners and request a rebind. executeBindings later takes a snapshot of
 * the flags, clears them and updates only the views whose bits are set. Text typed into postText
 * flows back through postTextandroidTextAttrChanged into setContent, which gives two-way binding
 * for the content. Bit 0x40 marks a full rebind and is set by invalidateAll, which the constructor
 * calls.
 */
package com.dralatix.conference.speakouts.view;

import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMCommonPostFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;

public class SpeakOutPostFragmentBindingImpl extends SpeakOutPostFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views that have ids but no bound values are listed with their slot in the bindings
        // array: prefixLabel takes slot 4 and contentTopic takes slot 5.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.prefixLabel, 4);
        sViewsWithIds.put(R.id.contentTopic, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private InverseBindingListener postTextandroidTextAttrChanged = new InverseBindingListener() {
        // Stores the editor's current text through setContent. viewmodel is this binding itself,
        // so the null check passes.
        @Override
        public void onChange() {
            // Inverse of viewmodel.content
            //         is viewmodel.setContent((String) callbackArg_0)
            java.lang.String callbackArg_0 = QMCommonPostFragment.getText(postText);
            // localize variables for thread safety
            // viewmodel.content
            java.lang.String viewmodelContent = mContent;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            SpeakOutPostFragmentBindingImpl viewmodel = SpeakOutPostFragmentBindingImpl.this;


            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {
                viewmodel.setContent(((String) (callbackArg_0)));
            }
        }
    };

    public SpeakOutPostFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects six views into an array by slot: 0 is the root LinearLayout, 1 the
        // heading layout, 2 the counter, 3 the editor, 4 the prefix label and 5 the topic label.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SpeakOutPostFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            );
        this.charactersLeftTextView.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.postText.setTag(null);
        this.socialStatusPostHeadingLayout.setTag(null);
        setRootTag(root);
        // Leaves only bit 0x40 set, so the first executeBindings runs every update block,
        // including the one that attaches the inverse listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, because 0x40 alone already satisfies every mask in
                // executeBindings.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ids map to setters as follows: 28 content, 50 length, 38 colour, 3 stylesheet, 10 watcher
     * and 42 hint. Any other id returns false and changes nothing, and a value of the wrong type
     * throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (28 == variableId) {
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
        else if (10 == variableId) {
            setWatcher((TextWatcher) variable);
        }
        else if (42 == variableId) {
            setContentHint((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setContent(@Nullable String Content) {
        this.mContent = Content;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    @Override
    public void setContentLength(@Nullable Integer ContentLength) {
        this.mContentLength = ContentLength;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }
    @Override
    public void setContentLengthColor(int ContentLengthColor) {
        this.mContentLengthColor = ContentLengthColor;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }
    @Override
    public void setStyleSheet(@Nullable QMStyleSheet StyleSheet) {
        // not binding StyleSheet;
        this.mStyleSheet = StyleSheet;
    }
    @Override
    public void setWatcher(@Nullable TextWatcher Watcher) {
        this.mWatcher = Watcher;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    public void setContentHint(@Nullable String ContentHint) {
        this.mContentHint = ContentHint;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields (the local field count is 0), so field changes never mark
        // anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed under the lock, so a setter that runs during this
            // pass marks its change for the next rebind and the change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String content = mContent;
        java.lang.Integer contentLength = mContentLength;
        int contentLengthColor = mContentLengthColor;
        android.text.TextWatcher watcher = mWatcher;
        java.lang.String contentHint = mContentHint;
        int contentLengthInt0Int8Int0 = 0;
        boolean contentLengthIntNull = false;
        java.lang.String contentLengthString = null;
        int androidxDatabindingViewDataBindingSafeUnboxContentLength = 0;

        // For example, setContentLength(140) sets 0x2, the counter shows "140" and the heading is
        // visible (0). setContentLength(null) unboxes to 0, so the counter shows "0" and the
        // heading gets 8.
        if ((dirtyFlags & 0x42L) != 0) {
            // read contentLength
                androidxDatabindingViewDataBindingSafeUnboxContentLength = androidx.databinding.ViewDataBinding.safeUnbox(contentLength);
                contentLengthIntNull = (contentLength) == (null);
            if((dirtyFlags & 0x42L) != 0) {
                if(contentLengthIntNull) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }


                // read String.valueOf(contentLength)
                contentLengthString = java.lang.String.valueOf(androidxDatabindingViewDataBindingSafeUnboxContentLength);

                // read contentLength == null ? View.GONE : View.VISIBLE
                contentLengthInt0Int8Int0 = ((contentLengthIntNull) ? (8) : (0));
        }

        // Each mask pairs one value bit with 0x40; for example 0x44 is contentLengthColor plus
        // full rebind. Every block therefore runs on the first pass, and after that only when its
        // own value changed.
        if ((dirtyFlags & 0x42L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.charactersLeftTextView, contentLengthString);
            this.socialStatusPostHeadingLayout.setVisibility(contentLengthInt0Int8Int0);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            this.charactersLeftTextView.setTextColor(contentLengthColor);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            this.postText.setHint(contentHint);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            this.postText.addTextChangedListener(watcher);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            com.dralatix.qmactivity.QMCommonPostFragment.setText(this.postText, content);
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // The inverse listener is attached only on a full rebind, so it is hooked up once and
            // not on every content change.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.postText, null, null, null, postTextandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): content
        flag 1 (0x2L): contentLength
        flag 2 (0x4L): contentLengthColor
        flag 3 (0x8L): styleSheet
        flag 4 (0x10L): watcher
        flag 5 (0x20L): contentHint
        flag 6 (0x40L): null
        flag 7 (0x80L): contentLength != null
        flag 8 (0x100L): contentLength == null
    flag mapping end*/
}
