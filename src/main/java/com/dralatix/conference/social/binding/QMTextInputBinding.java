/*
 * Declares the bound views and the four bindable variables of the text-input layout. It also
 * supplies static factories that inflate or bind that layout. The views are fixed at construction,
 * while the variable setters are abstract so a concrete binding can mark what changed and rebind;
 * the getters return the last stored values. Each factory overload without a component falls back
 * to DataBindingUtil.getDefaultComponent().
 */
package com.dralatix.conference.social.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.widget.social.QMSocialTextInputWidget;

public abstract class QMTextInputBinding extends ViewDataBinding {
    @NonNull
    public final TextView charactersLeftTextView;
    @NonNull
    public final EditText inputEditText;
    @NonNull
    public final Button sendButton;
    @NonNull
    public final Space sendButtonSpace;
    /**
     * The concrete setters store into these fields and flag them dirty; its executeBindings then
     * reads them.
     */
    @Bindable
    protected QMSocialTextInputWidget mTextInputWidget;
    @Bindable
    protected int mTextColor;
    @Bindable
    protected String mHintText;
    @Bindable
    protected int mHintTextColor;

    /**
     * _localFieldCount is the number of observable slots the subclass registers.
     */
    protected QMTextInputBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView charactersLeftTextView, EditText inputEditText, Button sendButton, Space sendButtonSpace
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.charactersLeftTextView = charactersLeftTextView;
        this.inputEditText = inputEditText;
        this.sendButton = sendButton;
        this.sendButtonSpace = sendButtonSpace;
    }
    public abstract void setTextInputWidget(@Nullable QMSocialTextInputWidget textInputWidget);
    @Nullable
    public QMSocialTextInputWidget getTextInputWidget() {
        return mTextInputWidget;
    }
    public abstract void setTextColor(int textColor);
    public int getTextColor() {
        return mTextColor;
    }
    public abstract void setHintText(@Nullable String hintText);
    @Nullable
    public String getHintText() {
        return mHintText;
    }
    public abstract void setHintTextColor(int hintTextColor);
    public int getHintTextColor() {
        return mHintTextColor;
    }
    @NonNull
    public static QMTextInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static QMTextInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast relies on R.layout.text_input_widget inflating into this binding type. With
        // attachToRoot false, the view takes layout params from root but is not added to it.
        return (QMTextInputBinding)DataBindingUtil.<QMTextInputBinding>inflate(inflater, R.layout.text_input_widget, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static QMTextInputBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static QMTextInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // With no parent, the root gets no layout params from a container until it is added to
        // one.
        return (QMTextInputBinding)DataBindingUtil.<QMTextInputBinding>inflate(inflater, R.layout.text_input_widget, null, false, bindingComponent);
    }
    public static QMTextInputBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static QMTextInputBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Binds a view already inflated from this layout instead of inflating a new one.
        return (QMTextInputBinding)bind(bindingComponent, view, R.layout.text_input_widget);
    }
}
