/*
 * Shows an event row that adds a notes button when the session check-in component exists, is
 * configured and has its "enableNotes" field set to "true" in any case. Otherwise the right menu
 * view is hidden. A tap posts a runnable that loads the current user's check-in record for this
 * event and opens the component's edit-notes screen with that record's id. Whether or not the
 * button is shown, themes that are not transparent tint the right menu and the top corner
 * indicator with the subtitle color.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMSessionCheckInWidget extends QMEventWidget {

    /**
     * Supplies the component map at bind time and the user manager at click time.
     */
    private QMQuickEvent qmQuickEvent;

	public QMSessionCheckInWidget(final Context context, QMContext qmContext, QMQuickEvent qmQuickEvent, QMStyleSheet pStyleSheet, QPicQMContext qpicQmContext,
			String pLeftDateText, QMEvent pQMEvent, EventWidgetViewType pType,
			QMMyScheduleComponent pMyScheduleExportComponent, QMQuickMeetingsComponent pQuickMeetingsComponent,
			QMWhatsOnNowComponent pWhatsOnNowComponent, EventDAO pEventDAO,
			Localer pLocaler, QMUserManager pUserManager) {
		
		// Passes null in one component slot and Boolean.FALSE as the last argument; what they
		// switch off is decided by the parent.
		super(context, qmContext, pStyleSheet, qpicQmContext, pLeftDateText, pQMEvent, pType, pMyScheduleExportComponent,
		            pQuickMeetingsComponent, null, pWhatsOnNowComponent, pEventDAO, pLocaler, pUserManager, Boolean.FALSE);

		this.qmQuickEvent = qmQuickEvent;
	}

	@Override
	public void bindView(View pView) {
		super.bindView(pView);

        // The lookup gives null when the event has no entry under this key; the cast assumes that
        // any entry under this key is a check-in component.
        final QMSessionCheckInComponent sessionCheckInComponent = (QMSessionCheckInComponent) this.qmQuickEvent.getQMComponentsByKey().get(QMSessionCheckInComponent.getComponentKey());
        // Calling equalsIgnoreCase on the literal makes a null field value count as disabled
        // instead of throwing.
        if (sessionCheckInComponent != null && sessionCheckInComponent.isConfigured() && "true".equalsIgnoreCase(sessionCheckInComponent.getField("enableNotes"))) {

            rightMenuView.setVisibility(View.VISIBLE);
            // The icon is set again on every bind, so a reused row that was hidden before gets the
            // note icon back.
            rightMenuView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.button_row_note_selector));

            rightMenuView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Posting defers the lookup and the launch to the view's message queue, after
                    // the current click has been handled.
                    v.post(new Runnable() {

                        @Override
                        public void run() {
                            // The record is looked up at click time for this event and the
                            // signed-in user's attendee id, so it reflects any check-in made after
                            // binding.
                            QMMySessionCheckIn mySessionCheckIn = sessionCheckInComponent.getMySessionCheckInDAO().init(mQMObject.getEventId(), qmQuickEvent.getQMUserManager().getUserAttendeeId());

                            Intent editSessionCheckInIntent = sessionCheckInComponent.getEditNotesIntent(mContext);
                            // The id is read before invalidate on the next line, because the
                            // record is released there.
                            editSessionCheckInIntent.putExtra("activeRecordObjectID", mySessionCheckIn.getMySessionCheckInId());
                            mySessionCheckIn.invalidate();
                            mContext.startActivity(editSessionCheckInIntent);
                        }
                    });
                }
            });
        }
        else{
            // GONE reserves no space and also hides a button that a reused row showed before.
            rightMenuView.setVisibility(View.GONE);
        }
        // Tinting runs even when the button is hidden; it tints whatever drawable each view holds
        // at this point.
        if(!mStyleSheet.isThemeTransparent()){
            Drawable rightImageViewDrawable = rightMenuView.getDrawable();
            Drawable rightTopCornerIndicatorDrawable = rightTopCornerIndicator.getDrawable();

            BitmapDrawableUtility.styleDrawable(rightImageViewDrawable, mStyleSheet.getSubtitleColor());
            // Sets the tinted drawable back so the view shows the change.
            rightMenuView.setImageDrawable(rightImageViewDrawable);

            BitmapDrawableUtility.styleDrawable(rightTopCornerIndicatorDrawable, mStyleSheet.getSubtitleColor());
            rightTopCornerIndicator.setImageDrawable(rightTopCornerIndicatorDrawable);
        }
    }

}
