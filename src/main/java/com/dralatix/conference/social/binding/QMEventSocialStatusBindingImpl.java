/*
 * Stores the layout's views in an indexed array, then keeps one bit mask, mDirtyFlags, that
 * records which inputs have changed since the last pass. The setters and the change callbacks of
 * the observed social and schedule objects set bits and request a rebind. executeBindings takes a
 * copy of the mask, clears it, and recomputes only the affected views. Those views are the like
 * and comment labels with their singular or plural wording, their visibility, a hyphen shown
 * between the two labels, the text colour, the top-right image visibility and the start margin of
 * widgetBackground. The mask is read and written inside synchronized(this), so a change that
 * arrives during a pass sets fresh bits for a later pass.
 */
package com.dralatix.conference.social.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dralatix.conference.myschedule.model.QMMyScheduleStatus;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;

public class QMEventSocialStatusBindingImpl extends QMEventSocialStatusBinding  {

    /**
     * sIncludes is null because the layout has no included layouts. sViewsWithIds maps view ids to
     * array slots 6 to 20 for views that are found by id and carry no expressions; slots 0 to 5
     * hold the views that the binding pass writes to.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.multiTextLayout, 6);
        sViewsWithIds.put(R.id.timeIndicatorsLayout, 7);
        sViewsWithIds.put(R.id.multiTextRow1, 8);
        sViewsWithIds.put(R.id.upperRightIndicators, 9);
        sViewsWithIds.put(R.id.rightBadge, 10);
        sViewsWithIds.put(R.id.rowRightAction, 11);
        sViewsWithIds.put(R.id.rightOverflowMenu, 12);
        sViewsWithIds.put(R.id.leftRowContent, 13);
        sViewsWithIds.put(R.id.leftImage, 14);
        sViewsWithIds.put(R.id.textViewsLayout, 15);
        sViewsWithIds.put(R.id.multiTextRow2, 16);
        sViewsWithIds.put(R.id.multiTextRow3, 17);
        sViewsWithIds.put(R.id.multiTextRow4, 18);
        sViewsWithIds.put(R.id.multiTextRow5, 19);
        sViewsWithIds.put(R.id.socialStatusLayout, 20);
    }

    public QMEventSocialStatusBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree from root and fills a 21-slot array, which the private
        // constructor then distributes to the fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private QMEventSocialStatusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 2 reserves the observer slots that updateRegistration uses: 0 for socialStatus
        // and 1 for myScheduleStatus. Each array index must match the slot given above or implied
        // by the layout; for example, slot 0 is the root view, stored as subSessionParent.
        super(bindingComponent, root, 2
            , (ImageView) bindings[14]
            , (LinearLayout) bindings[13]
            , (RelativeLayout) bindings[6]
            , (TextView) bindings[8]
            , (TextView) bindings[16]
            , (TextView) bindings[17]
            , (TextView) bindings[18]
            , (TextView) bindings[19]
            , (TextView) bindings[10]
            , (ImageView) bindings[12]
            , (RelativeLayout) bindings[11]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (LinearLayout) bindings[20]
            , (TextView) bindings[3]
            , (LinearLayout) bindings[0]
            , (LinearLayout) bindings[15]
            , (RelativeLayout) bindings[7]
            , (ImageView) bindings[2]
            , (LinearLayout) bindings[9]
            , (LinearLayout) bindings[1]
            );
        // mapBindings has already located these expression views through their tags, so the tags
        // are reset to null here.
        this.socialStatusCommentView.setTag(null);
        this.socialStatusHyphenText.setTag(null);
        this.socialStatusLikeView.setTag(null);
        this.subSessionParent.setTag(null);
        this.topRightImage.setTag(null);
        this.widgetBackground.setTag(null);
        setRootTag(root);
        // This sets the invalidate-all bit so that the first pass computes every view, even before
        // any setter has been called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x80 is included in every input mask that executeBindings tests (0x84, 0x88,
                // 0x91, 0xa1, 0xb1, 0xc2), so a full invalidation recomputes every group of views.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A pending binding is any bit left in the mask that executeBindings has not yet
            // consumed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The ids 6, 12, 16 and 51 are the same ids that the setters pass to
        // notifyPropertyChanged. For id 6 the value is cast to boolean, so it must be a non-null
        // Boolean. An unknown id returns false.
        if (6 == variableId) {
            setSubSessionMargin((boolean) variable);
        }
        else if (12 == variableId) {
            setStylesheet((QMStyleSheet) variable);
        }
        else if (16 == variableId) {
            setSocialStatus((QMSocialStatusObject) variable);
        }
        else if (51 == variableId) {
            setMyScheduleStatus((QMMyScheduleStatus) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSubSessionMargin(boolean SubSessionMargin) {
        // Margin and stylesheet are not observed objects, so only this setter can mark bits 0x4
        // and 0x8; changing a value inside the stylesheet alone triggers no rebind.
        this.mSubSessionMargin = SubSessionMargin;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setStylesheet(@Nullable QMStyleSheet Stylesheet) {
        this.mStylesheet = Stylesheet;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setSocialStatus(@Nullable QMSocialStatusObject SocialStatus) {
        // updateRegistration moves observer slot 0 from the previous object to this one, so the
        // new object's property changes reach onFieldChange with localFieldId 0.
        updateRegistration(0, SocialStatus);
        this.mSocialStatus = SocialStatus;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public void setMyScheduleStatus(@Nullable QMMyScheduleStatus MyScheduleStatus) {
        // Slot 1 carries changes from the schedule status into onChangeMyScheduleStatus.
        updateRegistration(1, MyScheduleStatus);
        this.mMyScheduleStatus = MyScheduleStatus;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSocialStatus((com.dralatix.conference.social.model.QMSocialStatusObject) object, fieldId);
            case 1 :
                return onChangeMyScheduleStatus((com.dralatix.conference.myschedule.model.QMMyScheduleStatus) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSocialStatus(QMSocialStatusObject SocialStatus, int fieldId) {
        // fieldId 0 means the whole object changed, so it sets the same bit as replacing it. Field
        // 4 sets 0x10, which is part of mask 0x91 that drives the like views. Field 19 sets 0x20,
        // which is part of mask 0xa1 that drives the comment views.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMyScheduleStatus(QMMyScheduleStatus MyScheduleStatus, int fieldId) {
        // Field 23 sets 0x40, which falls within mask 0xc2, so only the top-right image visibility
        // is recomputed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 23) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and cleared in one locked step, so a change made during the pass is
        // kept for the next rebind rather than lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int socialStatusCommentCount = 0;
        float dimensionOfResource = 0;
        java.lang.String valueOfCommentCount = null;
        boolean isInMySchedule = false;
        java.lang.String socialStatusCommentViewAndroidStringLabelCountComment = null;
        int stylesheetSubtitleColor = 0;
        boolean IsSingleLike = false;
        int socialStatusLikeCount = 0;
        boolean doShowLike = false;
        java.lang.String valueOfLikeCount = null;
        java.lang.String labelLike = null;
        java.lang.String labelLikes = null;
        int likeVisibility = 0;
        java.lang.String socialStatusCommentViewAndroidStringLabelCountComments = null;
        com.dralatix.conference.social.model.QMSocialStatusObject socialStatus = mSocialStatus;
        com.dralatix.conference.myschedule.model.QMMyScheduleStatus myScheduleStatus = mMyScheduleStatus;
        int visibilityAndIsInMyScheduleVISIBLEViewGONE = 0;
        java.lang.String likeText = null;
        boolean IsSingleComment = false;
        int commentVisibility = 0;
        int hyphenVisibility = 0;
        boolean doShowComments = false;
        boolean commentDoShowComments = false;

        boolean SubSessionMargin1 = mSubSessionMargin;
        com.dralatix.qmstylesheet.QMStyleSheet stylesheet = mStylesheet;

        // Mask 0x84 means the margin flag or everything changed. When the flag is false,
        // dimensionOfResource stays 0, so the start margin is reset to 0.
        if ((dirtyFlags & 0x84L) != 0) {
            if ((dirtyFlags & 0x84L) != 0) {
                    if (SubSessionMargin1) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
            }

            // read subSessionMargin ? @dimen/standard_margins_between_items : 0.0f
            if (SubSessionMargin1) {
                // getDimension returns the dimension already converted to pixels as a float.
                dimensionOfResource = widgetBackground.getResources().getDimension(com.drabevan.sdkui.R.dimen.standard_margins_between_items);
            }
        }
        if ((dirtyFlags & 0x88L) != 0) {
                if (stylesheet != null) {
                    // read stylesheet.getSubtitleColor()
                    stylesheetSubtitleColor = stylesheet.getSubtitleColor();
                }
        }
        // Mask 0xb1 covers any change to the social status. The nested 0xa1 check limits the
        // comment work to the whole object, its field 19 or full invalidation.
        if ((dirtyFlags & 0xb1L) != 0) {
            if ((dirtyFlags & 0xa1L) != 0) {
                if (socialStatus != null) {
                    // read socialStatus.getCommentCount()
                    socialStatusCommentCount = socialStatus.getCommentCount();
                }

                // read socialStatus.getCommentCount() > 0
                doShowComments = (socialStatusCommentCount) > (0);
                // read socialStatus.getCommentCount() == 1
                IsSingleComment = (socialStatusCommentCount) == (1);
                if((dirtyFlags & 0xa1L) != 0) {
                    if(doShowComments) {
                            dirtyFlags |= 0x200L;
                    } else {
                            dirtyFlags |= 0x100L;
                    }
                }
                if((dirtyFlags & 0xa1L) != 0) {
                    if(IsSingleComment) {
                            dirtyFlags |= 0x800L;
                    } else {
                            dirtyFlags |= 0x400L;
                    }
                }

                // read doShowComments ? View.VISIBLE : View.GONE
                commentVisibility = ((doShowComments) ? (View.VISIBLE) : (View.GONE));
            }

                // The like count is read for any 0xb1 change because the hyphen depends on it. A
                // null socialStatus leaves both counts at 0, which hides both labels and the
                // hyphen.
                if (socialStatus != null) {
                    // read socialStatus.getLikeCount()
                    socialStatusLikeCount = socialStatus.getLikeCount();
                }

                // read socialStatus.getLikeCount() > 0
                doShowLike = (socialStatusLikeCount) > (0);
            if((dirtyFlags & 0xb1L) != 0) {
                if(doShowLike) {
                        dirtyFlags |= 0x2000L;
                } else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0x91L) != 0) {
                if(doShowLike) {
                        dirtyFlags |= 0x20000L;
                } else {
                        dirtyFlags |= 0x10000L;
                }
            }

            if ((dirtyFlags & 0x91L) != 0) {
                    // read doShowLike ? View.VISIBLE : View.GONE
                    likeVisibility = ((doShowLike) ? (View.VISIBLE) : (View.GONE));
                    // read socialStatus.getLikeCount() == 1
                    IsSingleLike = (socialStatusLikeCount) == (1);
                // Bits 0x200000 and 0x100000 choose which like label string is built further down.
                if((dirtyFlags & 0x91L) != 0) {
                    if(IsSingleLike) {
                            dirtyFlags |= 0x200000L;
                    } else {
                            dirtyFlags |= 0x100000L;
                    }
                }
            }
        }
        // Mask 0xc2 means the schedule status object or its field 23 changed; a null status counts
        // as not in the schedule, so the image is hidden.
        if ((dirtyFlags & 0xc2L) != 0) {
                if (myScheduleStatus != null) {
                    // read myScheduleStatus.getIsInMySchedule()
                    isInMySchedule = myScheduleStatus.getIsInMySchedule();
                }
            if((dirtyFlags & 0xc2L) != 0) {
                if(isInMySchedule) {
                        dirtyFlags |= 0x80000L;
                } else {
                        dirtyFlags |= 0x40000L;
                }
            }

                // read isInMySchedule ? View.VISIBLE : View.GONE
                visibilityAndIsInMyScheduleVISIBLEViewGONE = ((isInMySchedule) ? (View.VISIBLE) : (View.GONE));
        }
        // When only a like field changed (0x10), the comment block above is skipped. This block
        // then reads the comment count through bit 0x2000, so the hyphen decision still sees the
        // real comment count.
        if ((dirtyFlags & 0x2c00L) != 0) {
                if (socialStatus != null) {
                    // read socialStatus.getCommentCount()
                    socialStatusCommentCount = socialStatus.getCommentCount();
                }
            if ((dirtyFlags & 0x2000L) != 0) {
                    // read socialStatus.getCommentCount() > 0
                    doShowComments = (socialStatusCommentCount) > (0);
                if((dirtyFlags & 0xa1L) != 0) {
                    if(doShowComments) {
                            dirtyFlags |= 0x200L;
                    } else {
                            dirtyFlags |= 0x100L;
                    }
                }
            }
            // Only the string selected by the singular or plural bit is built; L.getString
            // receives the root context, the label key and the count as text.
            if ((dirtyFlags & 0xc00L) != 0) {
                    valueOfCommentCount = java.lang.String.valueOf(socialStatusCommentCount);
                    if ((dirtyFlags & 0x800L) != 0) {
                            socialStatusCommentViewAndroidStringLabelCountComment = L.getString(getRoot().getContext(), L.LABEL_COUNT_COMMENT, valueOfCommentCount);
                    }
                    if ((dirtyFlags & 0x400L) != 0) {
                            socialStatusCommentViewAndroidStringLabelCountComments = L.getString(getRoot().getContext(), L.LABEL_COUNT_COMMENTS, valueOfCommentCount);
                    }
            }
        }
        // The singular or plural like label is built only when one of the like bits was set
        // earlier in this pass.
        if ((dirtyFlags & 0x300000L) != 0) {
                valueOfLikeCount = java.lang.String.valueOf(socialStatusLikeCount);
                if ((dirtyFlags & 0x100000L) != 0) {
                        labelLikes = L.getString(getRoot().getContext(), L.LABEL_LIKES, valueOfLikeCount);
                }
                if ((dirtyFlags & 0x200000L) != 0) {
                        labelLike = L.getString(getRoot().getContext(), L.LABEL_LIKE, valueOfLikeCount);
                }
        }
        // When the comment group is not dirty, the text is set to null, but it is never applied
        // because the setText call below checks the same mask.
        if ((dirtyFlags & 0xa1L) != 0) {
            if (!IsSingleComment) {
                socialStatusCommentViewAndroidStringLabelCountComment = socialStatusCommentViewAndroidStringLabelCountComments;
            }
        } else {
            socialStatusCommentViewAndroidStringLabelCountComment = null;
        }
        if((dirtyFlags & 0xb1L) != 0) {

                // read doShowLike ? doShowComments : false
                commentDoShowComments = (doShowLike) ? doShowComments : false;
            if((dirtyFlags & 0xb1L) != 0) {
                if(commentDoShowComments) {
                        dirtyFlags |= 0x8000L;
                } else {
                        dirtyFlags |= 0x4000L;
                }
            }

                // the hyphen is shown only between a like label and a comment label
                hyphenVisibility = (commentDoShowComments) ? (View.VISIBLE) : (View.GONE);
        }
        if ((dirtyFlags & 0x91L) != 0) {
                likeText = (IsSingleLike) ? labelLike : labelLikes;
        }

        // Each view is written only when its input mask matched, so unrelated input changes leave
        // its text, colour and visibility untouched.
        if ((dirtyFlags & 0xa1L) != 0) {
            TextViewBindingAdapter.setText(this.socialStatusCommentView, socialStatusCommentViewAndroidStringLabelCountComment);
            this.socialStatusCommentView.setVisibility(commentVisibility);
        }
        if ((dirtyFlags & 0x88L) != 0) {
            this.socialStatusCommentView.setTextColor(stylesheetSubtitleColor);
            this.socialStatusHyphenText.setTextColor(stylesheetSubtitleColor);
            this.socialStatusLikeView.setTextColor(stylesheetSubtitleColor);
        }
        if ((dirtyFlags & 0xb1L) != 0) {
            this.socialStatusHyphenText.setVisibility(hyphenVisibility);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            TextViewBindingAdapter.setText(this.socialStatusLikeView, likeText);
            this.socialStatusLikeView.setVisibility(likeVisibility);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            this.topRightImage.setVisibility(visibilityAndIsInMyScheduleVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x84L) != 0) {
            // QMEventWidget.setLayoutMarginStart applies the computed pixel value; it is 0
            // whenever subSessionMargin is false.
            QMEventWidget.setLayoutMarginStart(this.widgetBackground, dimensionOfResource);
        }
    }
    // 0x1 socialStatus, 0x2 myScheduleStatus, 0x4 subSessionMargin, 0x8 stylesheet,
    // 0x10/0x20 socialStatus property changes, 0x40 myScheduleStatus property change, 0x80 invalidate all
    private  long mDirtyFlags = -1L;
}
