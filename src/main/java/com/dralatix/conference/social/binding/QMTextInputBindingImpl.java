/*
 * Binds the text-input layout to four variables: text colour, hint text, hint colour, and the
 * widget whose sendAction handles send-button clicks. Each setter stores its value, sets its own
 * dirty bit, notifies the property change and requests a rebind. executeBindings then writes to
 * the edit text and the send button only what the bits cover. No observable is registered, so only
 * calling a setter again triggers a rebind.
 */
package com.dralatix.conference.social.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.widget.social.QMSocialTextInputWidget;

public class QMTextInputBindingImpl extends QMTextInputBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the space and the counter view have id slots (3 and 4). The root, the edit text and
        // the button fill slots 0 to 2 through their tags.
        sViewsWithIds.put(R.id.sendButtonSpace, 3);
        sViewsWithIds.put(R.id.charactersLeftTextView, 4);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // listeners
    private OnClickListenerImpl mTextInputWidgetSendActionAndroidViewViewOnClickListener;

    public QMTextInputBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private QMTextInputBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable slots, which is why onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (TextView) bindings[4]
            , (EditText) bindings[1]
            , (Button) bindings[2]
            , (Space) bindings[3]
            );
        this.inputEditText.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.sendButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is part of every mask in executeBindings, so one pass rewrites all four
                // properties.
                mDirtyFlags = 0x10L;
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The colour ids are unboxed from Integer, so passing null for them throws
        // NullPointerException.
        if (18 == variableId) {
            setTextColor((Integer) variable);
        }
        else if (46 == variableId) {
            setHintText((java.lang.String) variable);
        }
        else if (35 == variableId) {
            setHintTextColor((Integer) variable);
        }
        else if (47 == variableId) {
            setTextInputWidget((com.dralatix.qmactivity.detailwidget.widget.social.QMSocialTextInputWidget) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTextColor(int TextColor) {
        this.mTextColor = TextColor;
        synchronized(this) {
            // Bits: 0x1 text colour, 0x2 hint text, 0x4 hint colour, 0x8 widget.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Override
    public void setHintText(@Nullable String HintText) {
        this.mHintText = HintText;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }
    @Override
    public void setHintTextColor(int HintTextColor) {
        this.mHintTextColor = HintTextColor;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    @Override
    public void setTextInputWidget(@Nullable QMSocialTextInputWidget TextInputWidget) {
        this.mTextInputWidget = TextInputWidget;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and cleared together, so a setter called during binding marks
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dralatix.qmactivity.detailwidget.widget.social.QMSocialTextInputWidget textInputWidget = mTextInputWidget;
        int textColor = mTextColor;
        java.lang.String hintText = mHintText;
        android.view.View.OnClickListener textInputWidgetSendActionAndroidViewViewOnClickListener = null;
        int hintTextColor = mHintTextColor;

        // With a null widget the listener stays null, so the button's click listener is removed
        // rather than left pointing at an old widget.
        if ((dirtyFlags & 0x18L) != 0) {
                if (textInputWidget != null) {
                    // read textInputWidget::sendAction
                    textInputWidgetSendActionAndroidViewViewOnClickListener = (((mTextInputWidgetSendActionAndroidViewViewOnClickListener == null) ? (mTextInputWidgetSendActionAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mTextInputWidgetSendActionAndroidViewViewOnClickListener).setValue(textInputWidget));
                }
        }
        // Example: after only setHintText the flags are 0x2. Only this branch matches (0x2 &
        // 0x12), so the colours and the listener are left as they were.
        if ((dirtyFlags & 0x12L) != 0) {
            this.inputEditText.setHint(hintText);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            this.inputEditText.setTextColor(textColor);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.inputEditText.setHintTextColor(hintTextColor);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            this.sendButton.setOnClickListener(textInputWidgetSendActionAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private QMSocialTextInputWidget value;
        /**
         * Returns null for a null value, so the result can go straight to setOnClickListener and
         * clear it.
         */
        public OnClickListenerImpl setValue(QMSocialTextInputWidget value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards the clicked view to the widget from the latest setValue call.
            this.value.sendAction(view); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
