/*
 * Shows an attendee row whose right-hand action button opens a note editor for a lead record
 * linking that attendee to the signed-in user. The constructor looks up the lead generation
 * component once in the event's component map. When that lookup gives null, bindView attaches no
 * click handler. On click, the record is initialised through the component's DAO, and then either
 * a notes fragment replaces the activity content or a notes activity is started with the record
 * id.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.leadgeneration.model.QMMyLeadGeneration;
import com.dralatix.conference.leadgeneration.view.details.LeadGenerationNoteFragment;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMLeadGenerationAttendeeWidget extends QMAttendeeWidget {

    /**
     * Null when the event has no component under the lead generation key; this decides whether the
     * click handler is attached.
     */
    private QMLeadGenerationComponent leadGenerationComponent;

    private QMQuickEvent qmQuickEvent;

    public QMLeadGenerationAttendeeWidget(Context context, QMContext qmContext, QMQuickEvent quickEvent, QMStyleSheet styleSheet, QPicQMContext qPicContext, QMAttendee attendee) {
    	super(context, qmContext, quickEvent, styleSheet, qPicContext, attendee);
        qmQuickEvent = quickEvent;
        leadGenerationComponent = (QMLeadGenerationComponent) qmQuickEvent.getQMComponentsByKey().get(QMLeadGenerationComponent.getComponentKey());
    }

    @Override
    public void bindView(View view) {
    	super.bindView(view);
    	// The parent binds first; the listener then goes on mRightActionView for the attendee held
    	// in mQMObject.
    	setNoteButtonOnClickListener(mContext, mRightActionView, mQMObject);
    }
    
    private void setNoteButtonOnClickListener(final Context mContext, View viewButton, final QMAttendee qmObject) {
        if (this.leadGenerationComponent != null) {
            viewButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Initialised on every click from this row's attendee id and the current
					// user's attendee id; a null result ends the click with only a logged error.
					QMMyLeadGeneration mQMMyLeadGeneration = leadGenerationComponent.getMyLeadGenerationDAO().init(qmObject.getAttendeeId(), qmQuickEvent.getQMUserManager().getUserAttendeeId());
					if (mQMMyLeadGeneration == null) {
						QL.with(qmQuickEvent.getQMContext(), this).e("failed to init QMMyLeadGeneration");
					} else {
						LeadGenerationNoteFragment editNotesFragment = leadGenerationComponent.getEditNotesFragment(mContext);
	                    // The fragment path needs both a fragment from the component and a
	                    // FragmentActivity context; otherwise the intent below carries the record
	                    // id under "activeRecordObjectID".
	                    if (editNotesFragment != null && mContext instanceof FragmentActivity) {
	                    	ActivityUtility.setActivityFragmentContent((FragmentActivity) mContext, editNotesFragment, false);
	                    } else {
	                        Intent launchIntent = leadGenerationComponent.getEditNotesIntent(mContext);
	                        launchIntent.putExtra("activeRecordObjectID", mQMMyLeadGeneration.getMyLeadGenerationId());
	                        mContext.startActivity(launchIntent);
	                    }
					}
				}
            	
            });
        }
    }

    @Override
    public void showRightView() {
    	// Looks the component up again rather than using the field; only when it exists is the
    	// button shown, enabled and given the note drawable tinted in body text colour.
    	QMLeadGenerationComponent component = (QMLeadGenerationComponent) qmQuickEvent.getQMComponentsByKey().get(QMLeadGenerationComponent.getComponentKey());
        if (component != null) {
        	mRightActionView.setVisibility(View.VISIBLE);
        	mRightActionView.setEnabled(true);
        	mRightActionView.setBackground(mContext.getResources().getDrawable(R.drawable.button_row_note_selector));
            BitmapDrawableUtility.styleDrawable(mRightActionView.getBackground(), mStyleSheet.getBodyTextColor());
        }
    }
    
	
}
