/*
 * Shows a like count, a comment count and a hyphen between them for one social-status object.
 * Setting the status registers it as an observable, so its property changes arrive through
 * onFieldChange. Those changes, the setters and invalidateAll each set dirty bits and request a
 * rebind. executeBindings then takes the bits, reads both counts and picks singular or plural
 * localized labels. It writes only the text and visibility that the bits cover.
 */
package com.dralatix.conference.social.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.localization.L;

public class QMSpeakerSocialStatusBindingImpl extends QMSpeakerSocialStatusBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with an id get fixed slots 4 to 17 in the 18-entry bindings array. Slots 0 to 3
        // hold the root and the three bound text views, which mapBindings locates through their
        // binding tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.widgetSectionLayout, 4);
        sViewsWithIds.put(R.id.multiTextLayout, 5);
        sViewsWithIds.put(R.id.leftImage, 6);
        sViewsWithIds.put(R.id.textViewsLayout, 7);
        sViewsWithIds.put(R.id.multiTextRow1, 8);
        sViewsWithIds.put(R.id.multiTextRow2, 9);
        sViewsWithIds.put(R.id.multiTextRow3, 10);
        sViewsWithIds.put(R.id.multiTextRow4, 11);
        sViewsWithIds.put(R.id.multiTextRow5, 12);
        sViewsWithIds.put(R.id.socialStatusLayout, 13);
        sViewsWithIds.put(R.id.rowRightAction, 14);
        sViewsWithIds.put(R.id.rightBadge, 15);
        sViewsWithIds.put(R.id.topRightImage, 16);
        sViewsWithIds.put(R.id.rightOverflowMenu, 17);
    }

    public QMSpeakerSocialStatusBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the slot count: the highest index used, 17, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private QMSpeakerSocialStatusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots, used by the status registration in
        // setSocialStatus. Each cast must match the view type at that index in the layout, or
        // construction throws ClassCastException.
        super(bindingComponent, root, 1
            , (ImageView) bindings[6]
            , (RelativeLayout) bindings[5]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            , (TextView) bindings[15]
            , (ImageView) bindings[17]
            , (FrameLayout) bindings[14]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (LinearLayout) bindings[13]
            , (TextView) bindings[1]
            , (LinearLayout) bindings[7]
            , (ImageView) bindings[16]
            , (RelativeLayout) bindings[0]
            , (View) bindings[4]
            );
        // The binding tags are cleared once the views are mapped, and setRootTag then tags the
        // root with this binding.
        this.socialStatusCommentView.setTag(null);
        this.socialStatusHyphenText.setTag(null);
        this.socialStatusLikeView.setTag(null);
        this.widgetBackground.setTag(null);
        setRootTag(root);
        // This runs after the mDirtyFlags field initializer, so the all-ones starting value is
        // replaced by 0x10 and the first pass binds every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. 0x10 alone selects every top-level branch of
                // executeBindings, since the masks 0x1d, 0x19 and 0x15 all include it.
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
        // Returns false for any id this layout does not use. A value of the wrong type throws
        // ClassCastException.
        if (49 == variableId) {
            setSocialComponent((QMSocialComponent) variable);
        }
        else if (16 == variableId) {
            setSocialStatus((QMSocialStatusObject) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSocialComponent(@Nullable QMSocialComponent SocialComponent) {
        // Only stores the component. No dirty bit is set, no rebind is requested, and
        // executeBindings does not read it.
        this.mSocialComponent = SocialComponent;
    }
    @Override
    public void setSocialStatus(@Nullable QMSocialStatusObject SocialStatus) {
        // Registering slot 0 first moves the listener from any previous status to the new one, so
        // later property changes reach onFieldChange. A null status just clears the registration.
        updateRegistration(0, SocialStatus);
        this.mSocialStatus = SocialStatus;
        synchronized(this) {
            // 0x1 marks a new status object, which selects both the like and the comment paths.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // Slot 0 is the only registered observable; any other slot yields false, meaning no rebind
        // is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeSocialStatus((QMSocialStatusObject) observable, fieldId);
        }
        return false;
    }
    private boolean onChangeSocialStatus(QMSocialStatusObject SocialStatus, int fieldId) {
        // Field 0 means all properties changed; 4 (likeCount) marks the like path (0x4) and 19
        // (commentCount) the comment path (0x8).
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are read and cleared in one locked step. A change that arrives while
            // binding then sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        QMSocialStatusObject socialStatus = mSocialStatus;
        int hyphenVisibility = View.VISIBLE;
        int commentCount = 0;
        boolean hasComments = false;
        boolean singleComment = false;
        int commentVisibility = View.VISIBLE;
        int likeCount = 0;
        boolean hasLikes = false;
        boolean singleLike = false;
        int likeVisibility = View.VISIBLE;
        String singleCommentText = null;
        String commentsText = null;
        String likesText = null;
        String singleLikeText = null;

        if ((dirtyFlags & 0x1dL) != 0) {
            // The comment path runs only for 0x1, 0x8 or 0x10, not for a change to the like count
            // alone.
            if ((dirtyFlags & 0x19L) != 0) {
                if (socialStatus != null) {
                    commentCount = socialStatus.getCommentCount();
                }
                // A null status leaves commentCount at 0, which gives no comments and the plural
                // label.
                hasComments = commentCount > 0;
                singleComment = commentCount == 1;
                if (hasComments) {
                        // 0x40 or 0x20 records whether comments exist. 0x100 or 0x80 records
                        // whether the singular or plural label is needed, so only one label lookup
                        // runs below.
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
                if (singleComment) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
                commentVisibility = hasComments ? View.VISIBLE : View.GONE;
            }

            if (socialStatus != null) {
                // Likes are read on every pass that touches either count, because the hyphen needs
                // hasLikes even when only comments changed.
                likeCount = socialStatus.getLikeCount();
            }
            hasLikes = likeCount > 0;
            if (hasLikes) {
                    dirtyFlags |= 0x400L;
            }
            else {
                    dirtyFlags |= 0x200L;
            }
            // Like text and visibility are recomputed only for 0x1, 0x4 or 0x10. The bits set here
            // choose the singular (0x10000) or the plural (0x8000) label.
            if ((dirtyFlags & 0x15L) != 0) {
                if (hasLikes) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
                likeVisibility = hasLikes ? View.VISIBLE : View.GONE;
                singleLike = likeCount == 1;
                if (singleLike) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
        }
        // 0x580 means has-likes (0x400) or a comment label bit (0x100, 0x80). On a like-only
        // change the comment path was skipped, so the comment count is read again here to give the
        // hyphen a correct hasComments.
        if ((dirtyFlags & 0x580L) != 0) {
            if (socialStatus != null) {
                commentCount = socialStatus.getCommentCount();
            }
            if ((dirtyFlags & 0x400L) != 0) {
                hasComments = commentCount > 0;
                if ((dirtyFlags & 0x19L) != 0) {
                    if (hasComments) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
            }
            if ((dirtyFlags & 0x180L) != 0) {
                String commentCountText = String.valueOf(commentCount);
                // Example: a count of 1 sets 0x100, so only LABEL_COUNT_COMMENT is formatted, with
                // "1". A count of 5 sets 0x80, so LABEL_COUNT_COMMENTS is used with "5".
                singleCommentText = (dirtyFlags & 0x100L) != 0 ? L.getString(getRoot().getContext(), L.LABEL_COUNT_COMMENT, commentCountText) : null;
                commentsText = (dirtyFlags & 0x80L) != 0 ? L.getString(getRoot().getContext(), L.LABEL_COUNT_COMMENTS, commentCountText) : null;
            }
        }
        if ((dirtyFlags & 0x18000L) != 0) {
            String likeCountText = String.valueOf(likeCount);
            // Zero likes still takes the plural label, but in that case the like view is set to
            // GONE.
            likesText = (dirtyFlags & 0x8000L) != 0 ? L.getString(getRoot().getContext(), L.LABEL_LIKES, likeCountText) : null;
            singleLikeText = (dirtyFlags & 0x10000L) != 0 ? L.getString(getRoot().getContext(), L.LABEL_LIKE, likeCountText) : null;
        }
        String commentText = null;
        if ((dirtyFlags & 0x19L) != 0) {
            commentText = singleComment ? singleCommentText : commentsText;
        }
        if ((dirtyFlags & 0x1dL) != 0) {
            // the hyphen sits between both counts, so it is shown only when there are likes and comments
            boolean showHyphen = hasLikes && hasComments;
            // Example: 3 likes and 0 comments sets 0x800 and hides the hyphen; 3 likes and 1
            // comment sets 0x1000 and leaves it visible.
            if (showHyphen) {
                    dirtyFlags |= 0x1000L;
            }
            else {
                    dirtyFlags |= 0x800L;
                    hyphenVisibility = View.GONE;
            }
        }
        String likeText = null;
        if ((dirtyFlags & 0x15L) != 0) {
            likeText = singleLike ? singleLikeText : likesText;
        }
        if ((dirtyFlags & 0x1dL) != 0) {
            // Views are written only under the masks that computed their values, so a like-only
            // change leaves the comment view untouched.
            this.socialStatusHyphenText.setVisibility(hyphenVisibility);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.socialStatusCommentView, commentText);
            this.socialStatusCommentView.setVisibility(commentVisibility);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            TextViewBindingAdapter.setText(this.socialStatusLikeView, likeText);
            this.socialStatusLikeView.setVisibility(likeVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
