/*
 * Binds a speakout status, a topic widget and a style sheet onto the row's one bound count
 * TextView, and tracks which inputs changed in a bit mask of dirty flags. Each setter stores its
 * value, sets its flag and requests a rebind. The status is also registered as observed slot 0, so
 * its own property changes set flags through onFieldChange. executeBindings takes and clears the
 * flags under the lock, then recomputes only the text, the color or both, depending on which bits
 * are set.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dralatix.conference13.R;

public class QMSpeakOutTopicBindingImpl extends QMSpeakOutTopicBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry maps a view id to its slot in the array that mapBindings fills; slots 0 and
        // 1, the root and the count TextView, are not listed here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.multiTextLayout, 2);
        sViewsWithIds.put(R.id.leftImage, 3);
        sViewsWithIds.put(R.id.textViewsLayout, 4);
        sViewsWithIds.put(R.id.multiTextRow1, 5);
        sViewsWithIds.put(R.id.multiTextRow2, 6);
        sViewsWithIds.put(R.id.multiTextRow3, 7);
        sViewsWithIds.put(R.id.multiTextRow4, 8);
        sViewsWithIds.put(R.id.multiTextRow5, 9);
        sViewsWithIds.put(R.id.rowRightAction, 10);
        sViewsWithIds.put(R.id.rightBadge, 11);
        sViewsWithIds.put(R.id.topRightImage, 12);
        sViewsWithIds.put(R.id.rightOverflowMenu, 13);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView1;

    public QMSpeakOutTopicBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the array size, covering slots 0 to 13, where 13 is the highest slot mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private QMSpeakOutTopicBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed fields, matching the single registration slot 0 used for
        // the speakout status.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.RelativeLayout) bindings[0]
            );
        this.mboundView1 = (android.widget.TextView) bindings[1];
        // Tags on the count view and root are cleared once they have been mapped into the array.
        this.mboundView1.setTag(null);
        this.widgetBackground.setTag(null);
        setRootTag(root);
        // Sets bit 4 so the first pass passes both masks and writes text and color even before any
        // setter has run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x10 is bit 4, which is in both 0x1b (bits 0, 1, 3, 4)
                // and 0x14 (bits 2, 4), so a full rebind follows.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means changes are waiting for executeBindings; the mask is read
            // under the same lock the setters use.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 25, 3 and 34 are the ones each setter passes to notifyPropertyChanged; any other id
        // returns false, so callers can tell the variable is not part of this layout.
        if (25 == variableId) {
            setSpeakOutTopicWidget((com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakOutTopicWidget) variable);
        }
        else if (3 == variableId) {
            setStyleSheet((com.dralatix.qmstylesheet.QMStyleSheet) variable);
        }
        else if (34 == variableId) {
            setSpeakOutStatus((com.dralatix.conference.speakouts.model.QMSpeakOutStatus) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSpeakOutTopicWidget(@Nullable com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakOutTopicWidget SpeakOutTopicWidget) {
        this.mSpeakOutTopicWidget = SpeakOutTopicWidget;
        synchronized(this) {
            // Bit 1 falls only in mask 0x1b, so a new widget reformats the count text but leaves
            // the color alone.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Override
    public void setStyleSheet(@Nullable com.dralatix.qmstylesheet.QMStyleSheet StyleSheet) {
        this.mStyleSheet = StyleSheet;
        synchronized(this) {
            // Bit 2 falls only in mask 0x14, so a new style sheet changes the text color alone.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setSpeakOutStatus(@Nullable com.dralatix.conference.speakouts.model.QMSpeakOutStatus SpeakOutStatus) {
        // Registering the status as slot 0 before storing it lets later property changes on it
        // reach onFieldChange.
        updateRegistration(0, SpeakOutStatus);
        this.mSpeakOutStatus = SpeakOutStatus;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered, so any other slot returns false and no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeSpeakOutStatus((com.dralatix.conference.speakouts.model.QMSpeakOutStatus) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSpeakOutStatus(com.dralatix.conference.speakouts.model.QMSpeakOutStatus SpeakOutStatus, int fieldId) {
        // Field id 0 is a change to the whole object and sets bit 0; id 7 is the speakOutCount
        // property and sets bit 3. Both bits are in 0x1b, so either one recomputes the count text,
        // and returning true asks for a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 7) {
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
            // The flags are read and cleared in one locked step, so a setter that runs during this
            // pass sets fresh bits and schedules another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults cover null inputs: a null status leaves the count at 0, a null widget leaves
        // the text null, and a null style sheet leaves the color 0.
        int speakOutStatusSpeakOutCount = 0;
        com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakOutTopicWidget speakOutTopicWidget = mSpeakOutTopicWidget;
        java.lang.String speakOutTopicWidgetCountInString = null;
        com.dralatix.qmstylesheet.QMStyleSheet styleSheet = mStyleSheet;
        int color = 0;
        com.dralatix.conference.speakouts.model.QMSpeakOutStatus speakOutStatus = mSpeakOutStatus;

        // Example: if only the status changed, 0x1 & 0x1b is nonzero, so the text is recomputed,
        // while 0x1 & 0x14 is zero, so the color is skipped.
        if ((dirtyFlags & 0x1bL) != 0) {



                if (speakOutStatus != null) {
                    // read speakOutStatus.speakOutCount
                    speakOutStatusSpeakOutCount = speakOutStatus.getSpeakOutCount();
                }
            // With a null status the widget still formats a count of 0, which gives the plural
            // label.
            if (speakOutTopicWidget != null) {
                // read speakOutTopicWidget.getCountInString(speakOutStatus.speakOutCount)
                speakOutTopicWidgetCountInString = speakOutTopicWidget.getCountInString(speakOutStatusSpeakOutCount);
            }
        }
        if ((dirtyFlags & 0x14L) != 0) {



                if (styleSheet != null) {
                    // read styleSheet.getBodyTextColor()
                    color = styleSheet.getBodyTextColor();
                }
        }
        if ((dirtyFlags & 0x1bL) != 0) {

            // A null string, which results when the widget is null, leaves the view showing no
            // text.
            TextViewBindingAdapter.setText(this.mboundView1, speakOutTopicWidgetCountInString);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            // Without a style sheet the color stays 0, which as an ARGB int is fully transparent.
            this.mboundView1.setTextColor(color);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): speakOutStatus
        flag 1 (0x2L): speakOutTopicWidget
        flag 2 (0x4L): styleSheet
        flag 3 (0x8L): com.dralatix.conference.speakouts.model.QMSpeakOutStatus.speakOutCount
        flag 4 (0x10L): null
    flag mapping end*/
}
