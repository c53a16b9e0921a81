/*
 * Builds a list row for a conference attendee. setDataMapper fills a presentation data mapper with
 * the name, title, company and a round avatar. bindView then sets up the right-hand email button
 * and applies the attendees component's field visibility to the title and company lines. styleView
 * sets the title line in italics. In both setDataMapper and bindView, the attendees component is
 * looked up in the quick event's component map by its component key.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttributeTitle;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMAttendeeWidget extends QMStandardRowWidget<QMAttendee> {

    /**
     * Source of the attendees component and of localized strings; when it is null, bindView hides
     * the title and company lines.
     */
    QMQuickEvent mQuickEvent;


    public QMAttendeeWidget(Context context, QMContext qmContext, QMQuickEvent quickEvent, QMStyleSheet styleSheet, QPicQMContext qPicQMContext, QMAttendee qmObject) {
        super(context, qmContext, styleSheet, qPicQMContext, qmObject);
        // Stores the style sheet in the inherited field that the mapper and the styling steps
        // read.
        mStyleSheet = styleSheet;
        mQuickEvent = quickEvent;
    }

    public QMAttendeeWidget() {

    }

    @Override
    public void setDataMapper() {
        // The mapper is installed by the setDataMapper(mapper) call at the end even when there is
        // no attendee, and in that case it stays empty.
        QMPresentationWidgetDataMapper<QMAttendee> mapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        if (mQMObject != null) {
            mapper.setTextView1Data(mQMObject.getFullNameLastNameBold());
            mapper.setTextView2Data(mQMObject.getTitle());
            mapper.setTextView3Data(mQMObject.getCompany());
            String imageUrl = "";
            // Takes the first non-empty URL in the order large, medium, small; for example, an
            // empty large URL and a set medium URL give the medium one.
            if (!TextUtils.isEmpty(mQMObject.getLargeImageUrl())) {
                imageUrl = mQMObject.getLargeImageUrl();
            } else if (!TextUtils.isEmpty(mQMObject.getMediumImageUrl())) {
                imageUrl = mQMObject.getMediumImageUrl();
            } else if (!TextUtils.isEmpty(mQMObject.getSmallImageUrl())) {
                imageUrl = mQMObject.getSmallImageUrl();
            }
            // When the attendees component hides the photo field, the URL is cleared so that the
            // placeholder choice below decides what is shown.
            if(!((QMAttendeesComponent)mQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey())).isFieldVisible(AttendeeDetailsAttributeTitle.photo.name()))
            {
                imageUrl = "";
            }

            // With no URL and a first name whose first character is alphanumeric, the avatar is a
            // circle with the attendee's initials in the row header colors; for example, a hidden
            // photo with the first name "Ann" gives the initials circle.
            if (TextUtils.isEmpty(imageUrl) && TextUtility.isFirstCharAlphanumeric(mQMObject.getFirstName())) {
                mapper.setImageView1(   imageUrl
                                        , new QMCircleTextDrawable(mContext
                                                                    , mQMObject.getInitials()
                                                                    , mStyleSheet.getRowHeaderTextColor()
                                                                    , mStyleSheet.getRowHeaderBackgroundColor())
                                        , ""
                                        , new CropCircleTransformation());
            } else {
                // Reached when there is a URL, or when the first name does not start with a letter
                // or digit; the default attendee image is passed with the URL and cropped to a
                // circle.
                mapper.setImageView1(imageUrl
                                        , R.drawable.image_attendee_default
                                        , ""
                                        , new CropCircleTransformation());
            }
        }
        setDataMapper(mapper);
    }

    @Override
    public void bindView(View view) {
        // Runs the inherited binding before this row's views are adjusted.
        super.bindView(view);
        // The email button is always given its background here; its description is set only
        // when mQuickEvent is present.
        mRightActionView.setBackgroundResource(R.drawable.button_row_email_selector);
        if (mQuickEvent != null) {
            mRightActionView.setContentDescription(mQuickEvent.getLocaler().getString(L.BUTTON_EMAIL));
        }
        if (mStyleSheet != null) {
            // Tints the background set just above to the body text color, so it must follow
            // setBackgroundResource.
            BitmapDrawableUtility.styleDrawable(mRightActionView.getBackground(), mStyleSheet.getBodyTextColor());
        }
        QMQuickEvent event = mQuickEvent;
        if(event != null) {
            QMAttendeesComponent component = (QMAttendeesComponent) event.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
            // Makes the right-hand button open a message to this attendee.
            component.setMessageAttendeeButtonOnClickListener(mContext, mRightActionView, mQMObject);
            // A connection (contact exchanged or lead generated) always sees the title and
            // company; for anyone else, each line is hidden when its field is marked not visible.
            boolean isConnection = component.hasExchangedContactWithOrGeneratedLead(mQMObject.getAttendeeId());
            if(!isConnection) {
                if (!component.isFieldVisible(AttendeeDetailsAttributeTitle.title.name())) {
                    textView2.setVisibility(View.GONE);
                }
            }
            if(!isConnection) {
                if (!component.isFieldVisible(AttendeeDetailsAttributeTitle.company.name())) {
                    textView3.setVisibility(View.GONE);
                }
            }
        }else {
            // Without an event there are no visibility rules to check, so both secondary lines are
            // hidden.
            textView2.setVisibility(View.GONE);
            textView3.setVisibility(View.GONE);
        }
    }

    @Override
    public void styleView() {
        super.styleView();
        // Applied after the base styling so that the title line stays italic.
        TextUtility.setTextTypeFace(textView2, Typeface.ITALIC);
    }
}
