/*
 * Concrete binding that shows the like count of a social status object in socialStatusTextView.
 * Setting the variable, or a change reported by the observed object, sets bits in mDirtyFlags and
 * requests a rebind. executeBindings then takes and clears those bits under the lock and
 * recomputes the text and visibility. Bit 0x1 means the object was replaced, 0x2 means its like
 * count changed and 0x4 means everything is invalid; bits 0x8 to 0x40 are only set on the local
 * copy, to choose which branch to take.
 */
package com.dralatix.conference.exhibitors.viewmodel;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.localization.L;

public class QMExhibitorWidgetBindingImpl extends QMExhibitorWidgetBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Maps layout view ids to slots in the bindings array: slot 0 is the root and slot 1 is
        // socialStatusTextView, which is bound by expression rather than by id, so 7 slots in all.
        sViewsWithIds.put(R.id.widgetSectionLayout, 2);
        sViewsWithIds.put(R.id.actionView, 3);
        sViewsWithIds.put(R.id.imageView, 4);
        sViewsWithIds.put(R.id.textView1, 5);
        sViewsWithIds.put(R.id.textView2, 6);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public QMExhibitorWidgetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private QMExhibitorWidgetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[3]
            , (ImageView) bindings[4]
            , (TextView) bindings[1]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (View) bindings[2]
            );
        // Clearing the tags on the bound views tells the framework that they have been processed.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.socialStatusTextView.setTag(null);
        setRootTag(root);
        // Sets bit 0x4, so the first executeBindings fills in the status text even before any
        // object is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        // 16 is the binding id of the socialStatus variable
        if (16 == variableId) {
            setSocialStatus((QMSocialStatusObject) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSocialStatus(@Nullable QMSocialStatusObject SocialStatus) {
        // Moves the change listener from the previous object to the new one in local field slot 0,
        // which is why onFieldChange handles only case 0.
        updateRegistration(0, SocialStatus);
        this.mSocialStatus = SocialStatus;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSocialStatus((QMSocialStatusObject) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSocialStatus(QMSocialStatusObject SocialStatus, int fieldId) {
        // 0: whole object changed, 4: likeCount changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        QMSocialStatusObject socialStatus = mSocialStatus;
        int likeCount = 0;
        boolean hasLikes = false;
        boolean isSingleLike = false;
        int statusVisibility = 0;
        String likesText = null;
        String likeText = null;
        String statusText = null;

        // Worked example: with a like count of 1, hasLikes and isSingleLike are both true, bits
        // 0x10 and 0x40 are set, the view is VISIBLE and shows LABEL_LIKE with "1". With a count
        // of 0 or a null object, 0x20 selects LABEL_LIKES and the view is GONE.
        if ((dirtyFlags & 0x7L) != 0) {
                    if (socialStatus != null) {
                        likeCount = socialStatus.getLikeCount();
                    }
                    hasLikes = likeCount > 0;
                    isSingleLike = likeCount == 1;
                if((dirtyFlags & 0x7L) != 0) {
                    if(hasLikes) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                if((dirtyFlags & 0x7L) != 0) {
                    if(isSingleLike) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                statusVisibility = hasLikes ? View.VISIBLE : View.GONE;
        }
        // Only the label chosen above is formatted, because exactly one of 0x20 and 0x40 is set.
        if ((dirtyFlags & 0x60L) != 0) {
                String likeCountText = String.valueOf(likeCount);
                if((dirtyFlags & 0x20L) != 0) {
                        likesText = L.getString(getRoot().getContext(), L.LABEL_LIKES, likeCountText);
                }
                if((dirtyFlags & 0x40L) != 0) {
                        likeText = L.getString(getRoot().getContext(), L.LABEL_LIKE, likeCountText);
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
                statusText = isSingleLike ? likeText : likesText;
        }

        if ((dirtyFlags & 0x7L) != 0) {
                TextViewBindingAdapter.setText(this.socialStatusTextView, statusText);
                this.socialStatusTextView.setVisibility(statusVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
