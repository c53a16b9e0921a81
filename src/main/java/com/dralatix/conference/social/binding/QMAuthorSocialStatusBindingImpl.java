/*
 * Concrete binding for the author row: it turns a social status object's like and comment counts
 * into label text and visibility on three views. Changes are recorded as bits in mDirtyFlags while
 * holding a lock on this object. Setting the status, or a change notification from it, sets a bit
 * and requests a rebind; executeBindings later takes and clears the flags and updates only the
 * views whose inputs changed. Bit 0x1 means the status object was replaced, 0x4 the like count
 * changed, 0x8 the comment count changed and 0x10 a full refresh. Higher bits are set during a
 * pass to choose visibility and singular or plural labels.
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

public class QMAuthorSocialStatusBindingImpl extends QMAuthorSocialStatusBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps view ids to slots of the bindings array filled by mapBindings. Slots 0 to 3 are not
        // listed; they hold the root and the three count views, whose tags the constructor clears.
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

    /**
     * Starts with every bit set so a binding is pending from the start; invalidateAll in the
     * constructor then replaces the value with 0x10.
     */
    private long mDirtyFlags = -1L;

    public QMAuthorSocialStatusBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the size of the bindings array, slots 0 to 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private QMAuthorSocialStatusBindingImpl(
            DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        // Array indexes must match the slots, e.g. bindings[1] is the like view, [2] the hyphen
        // and [3] the comment view. The 1 is the local field count: only the social status is
        // observed.
        super(bindingComponent, root, 1, (ImageView) bindings[6], (RelativeLayout) bindings[5], (TextView) bindings[8], (TextView) bindings[9], (TextView) bindings[10], (TextView) bindings[11], (TextView) bindings[12], (TextView) bindings[15], (ImageView) bindings[17], (FrameLayout) bindings[14], (TextView) bindings[3], (TextView) bindings[2], (LinearLayout) bindings[13], (TextView) bindings[1], (LinearLayout) bindings[7], (ImageView) bindings[16], (RelativeLayout) bindings[0], (View) bindings[4]);
        socialStatusCommentView.setTag(null);
        socialStatusHyphenText.setTag(null);
        socialStatusLikeView.setTag(null);
        widgetBackground.setTag(null);

        // Tags the root so a later bind on the same view returns this binding instead of building
        // a new one.
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces rather than adds to the flags. 0x10 falls inside every mask executeBindings
            // tests (0x1d, 0x19, 0x15), so all three views are rewritten on the next pass.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit still set means a pass has not yet run, because executeBindings resets the
            // flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // The case values are the binding-resource ids of the two variables; any other id returns
        // false to report that no variable was set.
        switch (variableId) {
            case 49: // socialComponent
                setSocialComponent((QMSocialComponent) variable);
                break;
            case 16: // socialStatus
                setSocialStatus((QMSocialStatusObject) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSocialComponent(@Nullable QMSocialComponent SocialComponent) {
        // Only stores the value: it sets no dirty bit and requests no rebind, so this change alone
        // never refreshes the views.
        this.mSocialComponent = SocialComponent;
    }

    @Override
    public void setSocialStatus(@Nullable QMSocialStatusObject SocialStatus) {
        // Moves observation slot 0 from the previous status to the new one, so the new object's
        // property changes reach onFieldChange; passing null stops observing.
        updateRegistration(0, SocialStatus);
        this.mSocialStatus = SocialStatus;
        synchronized (this) {
            // 0x1 marks the object as replaced, which lies in every mask and makes both counts be
            // recomputed.
            mDirtyFlags |= 0x1L;
        }
        // Notifies anyone observing this binding that property 16, the social status, changed.
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeSocialStatus((QMSocialStatusObject) object, fieldId);
        }
        return false;
    }

    private boolean onChangeSocialStatus(QMSocialStatusObject SocialStatus, int fieldId) {
        // Returning true makes the base class request a rebind; any field id other than 0, 4 or 19
        // is ignored and returns false.
        if (fieldId == 0) {
            // all properties
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 4) {
            // like count
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 19) {
            // comment count
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reads and clears the flags in one locked step, so a change arriving during the pass sets
        // fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        QMSocialStatusObject socialStatus = mSocialStatus;
        int hyphenVisibility = 0;
        boolean socialStatusInitialCommentCount0 = false;
        boolean isLike = false;
        java.lang.String commentCountSingularSocialStatusGetCommentCountGetRootContextUiStringKeyLABEL_COUNT_COMMENT = null;
        int socialStatusCommentCountViewVISIBLEViewGONE = 0;
        int socialStatusLikeCountViewVISIBLEViewGONE = 0;
        java.lang.String commentCountPluralSocialStatusGetCommentCountGetRootContextUiStringKeyLABEL_COUNT_COMMENTS = null;
        boolean socialStatusInitialLikeCount0 = false;
        boolean socialStatusHasCommentsAndLikes = false;
        java.lang.String commentCountPluralString = null;
        boolean commentCountSingularEmptyViewGONE = false;
        int socialStatusCommentCount = 0;
        int socialStatusLikeCount = 0;
        java.lang.String socialStatusLikeCount1SocialStatusGetLikeCountGetRootContextUiStringKeyLABEL_LIKEString = null;
        java.lang.String socialStatusLikeCountSocialStatusGetLikeCountGetRootContextUiStringKeyLABEL_LIKESString = null;
        java.lang.String isLikeString = null;
        java.lang.String commentCountString = null;
        java.lang.String likeCountString = null;

        // 0x1d covers replaced, like count, comment count and refresh. The inner masks narrow this
        // to comment-related bits, 0x19 (no like-count bit), or like-related bits, 0x15 (no
        // comment-count bit).
        if ((dirtyFlags & 0x1dL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                // A null status leaves both counts at 0, so both labels and the hyphen end up
                // hidden.
                if (socialStatus != null) {
                    // read socialStatus.commentCount
                    socialStatusCommentCount = socialStatus.getCommentCount();
                }

                // read socialStatus.commentCount > 0
                socialStatusInitialCommentCount0 = socialStatusCommentCount > 0;

                // read socialStatus.commentCount == 1
                commentCountSingularEmptyViewGONE = socialStatusCommentCount == 1;

                if ((dirtyFlags & 0x19L) != 0) {
                    if (socialStatusInitialCommentCount0) {
                        // 0x40 or 0x20 records whether there are comments.
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }

                if ((dirtyFlags & 0x19L) != 0) {
                    if (commentCountSingularEmptyViewGONE) {
                        // 0x100 selects the singular comment label and 0x80 the plural one, for
                        // use further down.
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }

                // read socialStatus.commentCount > 0 ? View.VISIBLE : View.GONE
                socialStatusCommentCountViewVISIBLEViewGONE = socialStatusInitialCommentCount0 ? View.VISIBLE : View.GONE;
            }

            if (socialStatus != null) {
                // read socialStatus.likeCount
                socialStatusLikeCount = socialStatus.getLikeCount();
            }

            // read socialStatus.likeCount > 0
            socialStatusInitialLikeCount0 = socialStatusLikeCount > 0;

            if ((dirtyFlags & 0x1dL) != 0) {
                if (socialStatusInitialLikeCount0) {
                    // 0x400 (likes exist) later forces the comment count to be read again for the
                    // hyphen decision; 0x200 means no likes.
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }

            if ((dirtyFlags & 0x15L) != 0) {
                if (socialStatusInitialLikeCount0) {
                    // 0x4000 and 0x2000 repeat the has-likes choice for the like-related mask.
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }

            if ((dirtyFlags & 0x15L) != 0) {

                // read socialStatus.likeCount > 0 ? View.VISIBLE : View.GONE
                socialStatusLikeCountViewVISIBLEViewGONE = socialStatusInitialLikeCount0 ? View.VISIBLE : View.GONE;
            }

            if ((dirtyFlags & 0x15L) != 0) {
                // read socialStatus.likeCount == 1
                isLike = socialStatusLikeCount == 1;
                if ((dirtyFlags & 0x15L) != 0) {
                    if (isLike) {
                        // 0x10000 selects the singular like label and 0x8000 the plural one; e.g.
                        // a count of 1 sets 0x10000.
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }
            }
        }
        // 0x580 is 0x400, 0x100 and 0x80 combined: entered when likes exist or when a comment
        // label is needed.
        if ((dirtyFlags & 0x580L) != 0) {


            // Read again because, when only the like count changed (flag 0x4), the comment block
            // above was skipped and the local still holds 0.
            if (socialStatus != null) {
                // read socialStatus.commentCount
                socialStatusCommentCount = socialStatus.getCommentCount();
            }

            // Example: 2 likes and 5 comments with only 0x4 set; 0x400 is set, the comment count
            // is re-read as 5, and the hyphen stays visible.
            if ((dirtyFlags & 0x400L) != 0) {

                // read socialStatus.commentCount > 0
                socialStatusInitialCommentCount0 = socialStatusCommentCount > 0;
                if ((dirtyFlags & 0x19L) != 0) {
                    if (socialStatusInitialCommentCount0) {
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }
            }
            // 0x180 means one of the two comment labels is needed.
            if ((dirtyFlags & 0x180L) != 0) {

                // read String.valueOf(socialStatus.commentCount)
                commentCountString = String.valueOf(socialStatusCommentCount);


                // Only the label chosen above is looked up, with the count passed as text; e.g. a
                // count of 1 takes LABEL_COUNT_COMMENT with "1".
                if ((dirtyFlags & 0x100L) != 0) {
                    // read L.getString(getRoot().getContext(), L.LABEL_COUNT_COMMENT, String.valueOf(socialStatus.commentCount))
                    commentCountSingularSocialStatusGetCommentCountGetRootContextUiStringKeyLABEL_COUNT_COMMENT = L.getString(getRoot().getContext(), L.LABEL_COUNT_COMMENT, commentCountString);
                }
                if ((dirtyFlags & 0x80L) != 0) {
                    // read L.getString(getRoot().getContext(), L.LABEL_COUNT_COMMENTS, String.valueOf(socialStatus.commentCount))
                    commentCountPluralSocialStatusGetCommentCountGetRootContextUiStringKeyLABEL_COUNT_COMMENTS = L.getString(getRoot().getContext(), L.LABEL_COUNT_COMMENTS, commentCountString);
                }
            }
        }
        // 0x18000 means a like label is needed; the like count here was read in the first block,
        // which runs for any like-related bit.
        if ((dirtyFlags & 0x18000L) != 0) {

            // read String.valueOf(socialStatus.likeCount)
            likeCountString = String.valueOf(socialStatusLikeCount);


            if ((dirtyFlags & 0x8000L) != 0) {
                // read L.getString(getRoot().getContext(), L.LABEL_LIKES, String.valueOf(socialStatus.likeCount))
                socialStatusLikeCountSocialStatusGetLikeCountGetRootContextUiStringKeyLABEL_LIKESString = L.getString(getRoot().getContext(), L.LABEL_LIKES, likeCountString);
            }
            if ((dirtyFlags & 0x10000L) != 0) {
                // read L.getString(getRoot().getContext(), L.LABEL_LIKE, String.valueOf(socialStatus.likeCount))
                socialStatusLikeCount1SocialStatusGetLikeCountGetRootContextUiStringKeyLABEL_LIKEString = L.getString(getRoot().getContext(), L.LABEL_LIKE, likeCountString);
            }
        }

        if ((dirtyFlags & 0x19L) != 0) {

                // read socialStatus.commentCount == 1 ? singular label : plural label
                commentCountPluralString = commentCountSingularEmptyViewGONE ? commentCountSingularSocialStatusGetCommentCountGetRootContextUiStringKeyLABEL_COUNT_COMMENT : commentCountPluralSocialStatusGetCommentCountGetRootContextUiStringKeyLABEL_COUNT_COMMENTS;
        }
        if ((dirtyFlags & 0x1dL) != 0) {

                // the hyphen separates both counts, so it is shown only when there are likes and comments
                socialStatusHasCommentsAndLikes = socialStatusInitialLikeCount0 && socialStatusInitialCommentCount0;
                if (socialStatusHasCommentsAndLikes) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
                // Example: 3 likes and 0 comments shows the like label and hides both the hyphen
                // and the comment label.
                hyphenVisibility = socialStatusHasCommentsAndLikes ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x15L) != 0) {

                // read socialStatus.likeCount == 1 ? singular label : plural label
                isLikeString = isLike ? socialStatusLikeCount1SocialStatusGetLikeCountGetRootContextUiStringKeyLABEL_LIKEString : socialStatusLikeCountSocialStatusGetLikeCountGetRootContextUiStringKeyLABEL_LIKESString;
        }
        // Runs only for comment-related bits, so a change to the like count alone leaves the
        // comment view untouched.
        if ((dirtyFlags & 0x19L) != 0) {

            TextViewBindingAdapter.setText(this.socialStatusCommentView, commentCountPluralString);
            this.socialStatusCommentView.setVisibility(socialStatusCommentCountViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1dL) != 0) {

            // The hyphen is updated for any of the tracked bits, since it depends on both counts.
            this.socialStatusHyphenText.setVisibility(hyphenVisibility);
        }
        // Runs only for like-related bits, so a change to the comment count alone leaves the like
        // view untouched.
        if ((dirtyFlags & 0x15L) != 0) {

            TextViewBindingAdapter.setText(this.socialStatusLikeView, isLikeString);
            this.socialStatusLikeView.setVisibility(socialStatusLikeCountViewVISIBLEViewGONE);
        }
    }
}
