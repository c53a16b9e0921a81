/*
 * Declares the binding for the container_event_row layout: it holds thirteen views of the row and
 * a bindable download-status object, and offers static inflate and bind entry points. Subclasses
 * implement setStatusObject to store the object and update the views, and getStatusObject returns
 * what was last stored.
 */
package com.dralatix.conference13.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralatix.conference13.R;
import com.dralatix.snap.model.QuickEventDownloadingStatusObject;

public abstract class ContainerEventRowBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout eventRowLocationLayout;
    @NonNull
    public final LinearLayout eventRowLogoLayout;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final ImageView snapEventAction;
    @NonNull
    public final TextView snapEventDate;
    @NonNull
    public final LinearLayout snapEventDesc;
    @NonNull
    public final WebView snapEventDescription;
    @NonNull
    public final TextView snapEventDetailBtn;
    @NonNull
    public final ImageView snapEventImage;
    @NonNull
    public final TextView snapEventLocation;
    @NonNull
    public final TextView snapEventName;
    @NonNull
    public final TextView snapEventNotification;
    @NonNull
    public final TextView snapEventProgress;
    /**
     * Null until a subclass's setStatusObject stores a value, and getStatusObject returns it
     * unchanged.
     */
    @Bindable
    protected QuickEventDownloadingStatusObject mStatusObject;

    /**
     * The views are stored in parameter order, and several parameters share a type, such as the
     * TextViews, so the compiler cannot catch a caller passing them in the wrong order.
     */
    protected ContainerEventRowBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , RelativeLayout eventRowLocationLayout
        , LinearLayout eventRowLogoLayout
        , ProgressBar progressBar
        , ImageView snapEventAction
        , TextView snapEventDate
        , LinearLayout snapEventDesc
        , WebView snapEventDescription
        , TextView snapEventDetailBtn
        , ImageView snapEventImage
        , TextView snapEventLocation
        , TextView snapEventName
        , TextView snapEventNotification
        , TextView snapEventProgress
    ) {
        super(bindingComponent, root, localFieldCount);
        this.eventRowLocationLayout = eventRowLocationLayout;
        this.eventRowLogoLayout = eventRowLogoLayout;
        this.progressBar = progressBar;
        this.snapEventAction = snapEventAction;
        this.snapEventDate = snapEventDate;
        this.snapEventDesc = snapEventDesc;
        this.snapEventDescription = snapEventDescription;
        this.snapEventDetailBtn = snapEventDetailBtn;
        this.snapEventImage = snapEventImage;
        this.snapEventLocation = snapEventLocation;
        this.snapEventName = snapEventName;
        this.snapEventNotification = snapEventNotification;
        this.snapEventProgress = snapEventProgress;
    }
    public abstract void setStatusObject(@Nullable QuickEventDownloadingStatusObject statusObject);
    @Nullable
    public QuickEventDownloadingStatusObject getStatusObject() {
        return mStatusObject;
    }

    @NonNull
    public static ContainerEventRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The overloads without a component fall back to DataBindingUtil.getDefaultComponent().
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ContainerEventRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates the layout into the binding, and attaches it to root only when attachToRoot is
        // true.
        return (ContainerEventRowBinding)DataBindingUtil.<ContainerEventRowBinding>inflate(inflater, R.layout.container_event_row, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ContainerEventRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ContainerEventRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // With no parent the view is built detached, and layout parameters that a parent would
        // supply are not applied.
        return (ContainerEventRowBinding)DataBindingUtil.<ContainerEventRowBinding>inflate(inflater, R.layout.container_event_row, null, false, bindingComponent);
    }
    public static ContainerEventRowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ContainerEventRowBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Binds an already inflated view, which must come from container_event_row for the cast to
        // hold.
        return (ContainerEventRowBinding)bind(bindingComponent, view, R.layout.container_event_row);
    }
}
