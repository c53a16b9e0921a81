/*
 * Shows one leaderboard entry as a three-column row with rank, total score and the attendee's
 * name, plus a round avatar. setDataMapper loads the attendee record through the DAO to choose
 * between the attendee's image, an initials circle and a default avatar, then invalidates the
 * record. bindView maps first, lets the base class fill the views, then replaces the name with the
 * form whose last name is bold and hides the right action view.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMGameLeaderboardWidget extends QMTripleColumnTextImageWidget implements QMRowWidgetInterface<QMLeaderboardAttendee> {

	public QMGameLeaderboardWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qpicContext, QMLeaderboardAttendee qmObject, AttendeeDAO attendeeDAO) {
		super(context, qmContext, styleSheet, qpicContext);
		mAttendeeDAO = attendeeDAO;
        mQMObject = qmObject;
	}

	protected AttendeeDAO mAttendeeDAO;
    protected QMLeaderboardAttendee mQMObject;

    public void setDataMapper() {
        QMPresentationWidgetDataMapper<QMLeaderboardAttendee> qmDataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        if(mQMObject != null) {
            // Loaded by the leaderboard attendee id for the avatar fields and invalidated once the
            // avatar is chosen.
            QMAttendee attendee = mAttendeeDAO.init(mQMObject.getLeaderboardAttendeeId());
            qmDataMapper.setTextView1Data(mQMObject.getRank());
            qmDataMapper.setTextView2Data(mQMObject.getTotalGameScore());
            qmDataMapper.setTextView3Data(mQMObject.getFullName());
            String imagePath = attendee.getSmallImageUrl();
            String firstName = attendee.getFirstName();
            // Initials are drawn only when there is no image URL and
            // TextUtility.isFirstCharAlphanumeric accepts the first name, using the row header
            // text and background colors; an attendee with an image URL always takes the else
            // branch, where that URL loads with the default attendee drawable as fallback. Both
            // paths crop the image to a circle.
            if (TextUtils.isEmpty(imagePath) && TextUtility.isFirstCharAlphanumeric(firstName)) {
                String initials = attendee.getInitials();
                qmDataMapper.setImageView1(imagePath, new QMCircleTextDrawable(mContext, initials, mStyleSheet.getRowHeaderTextColor(), mStyleSheet.getRowHeaderBackgroundColor()), "", new CropCircleTransformation());
            } else {
                qmDataMapper.setImageView1(imagePath, R.drawable.image_attendee_default, "", new CropCircleTransformation());
            }
            attendee.invalidate();
        }
        super.setDataMapper(qmDataMapper);
    }

	@Override
	public void bindView(View view) {
        setDataMapper();
        super.bindView(view);
        if(mQMObject != null) {
            // Replaces the plain full name the mapper set with the bold-last-name form; with no
            // entry the mapped text is left as is.
            textView3.setText(mQMObject.getFullNameLastNameBold());
        }
        // The right action view is hidden on every bind, including rows without an entry.
        mRightActionView.setVisibility(View.GONE);
	}

	@Override
	protected int getLayout() {
        return super.getLayout();
	}

    @Override
    public void attachData(QMLeaderboardAttendee qmObject) {
        // Only stores the entry; the mapper is rebuilt from it at the next bindView.
        mQMObject = qmObject;
    }
}
