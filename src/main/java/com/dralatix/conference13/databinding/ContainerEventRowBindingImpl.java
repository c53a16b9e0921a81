package com.dralatix.conference13.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dralatix.conference13.R;

public class ContainerEventRowBindingImpl extends ContainerEventRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id that has no binding expression to its slot in the bindings array;
        // slots 0 to 2 are the views with expressions or the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.snap_event_date, 3);
        sViewsWithIds.put(R.id.snap_event_notification, 4);
        sViewsWithIds.put(R.id.event_row_logo_layout, 5);
        sViewsWithIds.put(R.id.snap_event_image, 6);
        sViewsWithIds.put(R.id.snap_event_action, 7);
        sViewsWithIds.put(R.id.snap_event_name, 8);
        sViewsWithIds.put(R.id.event_row_location_layout, 9);
        sViewsWithIds.put(R.id.snap_event_location, 10);
        sViewsWithIds.put(R.id.snap_event_detail_btn, 11);
        sViewsWithIds.put(R.id.snap_event_progress, 12);
        sViewsWithIds.put(R.id.snap_event_description, 13);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public ContainerEventRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the total slot count: slots 0 to 13, matching the highest index registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ContainerEventRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields; slot 0 holds the status object registered
        // in setStatusObject.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (android.webkit.WebView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[12]
            );
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        // Clearing the tags stops the data-binding tag markers from being left on views that
        // expressions write to.
        this.mboundView1.setTag(null);
        this.progressBar.setTag(null);
        this.snapEventDesc.setTag(null);
        setRootTag(root);
        // Marks every binding dirty so the first frame reflects the current status object, even if
        // it is null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the "invalidate all" bit; together with 0x1 it forms the 0x3 mask tested
                // in executeBindings.
                mDirtyFlags = 0x2L;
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
        // Only variable id 30 is accepted; any other id returns false so the caller can try
        // another binding.
        boolean variableSet = true;
        // 30: statusObject
        if (30 == variableId) {
            setStatusObject((com.dralatix.snap.model.QuickEventDownloadingStatusObject) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStatusObject(@Nullable com.dralatix.snap.model.QuickEventDownloadingStatusObject StatusObject) {
        // Registers the object at local field 0 so its property changes reach onFieldChange;
        // passing null drops the old listener.
        updateRegistration(0, StatusObject);
        this.mStatusObject = StatusObject;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Fires id 30 so anything observing this binding's statusObject property sees the change.
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStatusObject((com.dralatix.snap.model.QuickEventDownloadingStatusObject) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStatusObject(com.dralatix.snap.model.QuickEventDownloadingStatusObject StatusObject, int fieldId) {
        // 0: any property of the object changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are taken and cleared under the lock so changes arriving during binding set
            // fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dralatix.snap.model.QuickEventDownloadingStatusObject statusObject = mStatusObject;
        boolean statusObjectIsDownloaded = false;
        boolean statusObjectMyEvent = false;
        boolean statusObjectProgressPercentageBoolean = false;
        boolean statusObjectMyEventOrDownloaded = false;
        int statusObjectMyEventViewVisibility = 0;
        int statusObjectProgressPercentage = 0;

        if ((dirtyFlags & 0x3L) != 0) {


                // With a null status object, myEvent stays false and progress stays 0, so the row
                // ends up hidden with zero progress.
                if (statusObject != null) {
                    // read statusObject.myEvent
                    statusObjectMyEvent = statusObject.isMyEvent();
                    // read statusObject.progressPercentage
                    statusObjectProgressPercentage = statusObject.getProgressPercentage();
                }


                // read !statusObject.myEvent
                statusObjectProgressPercentageBoolean = !statusObjectMyEvent;
            if((dirtyFlags & 0x3L) != 0) {
                if(statusObjectProgressPercentageBoolean) {
                        // 0x20 and 0x10 record which branch of the conditional was taken;
                        // isDownloaded is only read when myEvent is true (0x10).
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }
        if ((dirtyFlags & 0x10L) != 0) {

                if (statusObject != null) {
                    // read statusObject.downloaded
                    statusObjectIsDownloaded = statusObject.isDownloaded();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

                // read !statusObject.myEvent ? true : statusObject.downloaded
                statusObjectMyEventOrDownloaded = ((statusObjectProgressPercentageBoolean) ? (true) : (statusObjectIsDownloaded));
            if((dirtyFlags & 0x3L) != 0) {
                if(statusObjectMyEventOrDownloaded) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read (!statusObject.myEvent ? true : statusObject.downloaded) ? GONE : VISIBLE
                statusObjectMyEventViewVisibility = ((statusObjectMyEventOrDownloaded) ? (View.GONE) : (View.VISIBLE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Both setters run on any dirty pass, as the only two bound values share the 0x3 mask.
            this.mboundView1.setVisibility(statusObjectMyEventViewVisibility);
            this.progressBar.setProgress(statusObjectProgressPercentage);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
