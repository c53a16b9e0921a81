/*
 * Maps a QMEvent onto the slots of a presentation widget: three text views, three image views and
 * a badge. Text view 1 shows the event's date and start time joined by a space, text view 2 the
 * title and text view 3 the location. The first two are styled at size 14, start-aligned, in the
 * stylesheet's body and title colors. Images 1 to 3 get fixed drawables or placeholders and
 * content descriptions. Text views 4 and 5, the badge, and all image strings and URIs return null.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import android.net.Uri;
import android.view.Gravity;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;

public class QMEventWidgetDataMapper extends QMPresentationWidgetDataMapper implements QMPresentationWidgetDataMapperInterface {
    private QMEvent event;
    /**
     * The same stylesheet is also given to the parent constructor; this field is what the style
     * getters here read.
     */
    private QMStyleSheet qpStyleSheet;

    public QMEventWidgetDataMapper(QMEvent event, QMStyleSheet qpStyleSheet) {
        super(qpStyleSheet);
        this.event = event;
        this.qpStyleSheet = qpStyleSheet;
    }

    @Override
    public int getImageView2ResourceStringDrawable() {
        // Image 2 uses the overflow icon both as its drawable and as its placeholder.
        return com.drabevan.sdkui.R.drawable.abc_ic_menu_overflow_material;
    }

    @Override
    public String getImageView1ContentDescription() {
        return "EventDetail_EventImage_ImageView";
    }

    @Override
    public String getImageView2ContentDescription() {
        return "EventDetail_PopOverMenu_ImageView";
    }

    @Override
    public String getImageView3ContentDescription() {
        return "EventDetail_CheckMark_ImageView";
    }

    @Override
    public int getImageView1Placeholder() {
        // Image 1 has no drawable of its own, since its drawable getter returns 0 and its string
        // and URI are null, so this placeholder is the only image it is given here.
        return com.dralatix.conference13.R.drawable.image_default_event;
    }

    @Override
    public int getImageView3ResourceStringDrawable() {
        // Image 3 gets the check indicator as its drawable, while its placeholder getter returns
        // 0.
        return com.dralatix.conference13.R.drawable.image_indicator_check;
    }


    @Override
    public QMWidgetStyle getTextView1Style() {
        // A new style object is built on each call, so changes made to a returned style do not
        // carry over to later calls.
        return new QMWidgetStyle()
                .setTextSize(14)
                .setTextAlignment(Gravity.START)
                .setTextColor(qpStyleSheet.getBodyTextColor());
    }

    @Override
    public String getTextView1ContentDescription() {
        return "EventDetail_DateTime_TextView";
    }

    @Override
    public String getTextView1Data() {
        // For date D and time T this gives "D T"; string concatenation turns a null date or time
        // into the text "null".
        return event.getEventDate() + " " + event.getStartTime();
    }

    @Override
    public QMWidgetStyle getTextView2Style() {
        return new QMWidgetStyle()
                .setTextSize(14)
                .setTextAlignment(Gravity.START)
                .setTextColor(qpStyleSheet.getTitleColor());
    }

    @Override
    public String getTextView2ContentDescription() {
        return "EventDetail_Title_TextView";
    }

    @Override
    public String getTextView2Data() {
        return event.getTitle();
    }

    @Override
    public String getTextView3ContentDescription() {
        return "EventDetail_Location_TextView";
    }

    @Override
    public QMWidgetStyle getTextView3Style() {
        // No explicit style is supplied for the location text, unlike the date and title text
        // views.
        return null;
    }

    @Override
    public String getTextView3Data() {
        return event.getLocation();
    }

    @Override
    public String getBadgeTextData() {
        return null;
    }

    @Override
    public QMWidgetStyle getBadgeTextStyle() {
        return null;
    }

    @Override
    public String getBadgeContentDescription() {
        return null;
    }

    @Override
    public String getTextView4ContentDescription() {
        return null;
    }

    @Override
    public String getTextView4Data() {
        return null;
    }

    @Override
    public QMWidgetStyle getTextView4Style() {
        return null;
    }

    @Override
    public String getTextView5ContentDescription() {
        return null;
    }

    @Override
    public String getTextView5Data() {
        return null;
    }

    @Override
    public QMWidgetStyle getTextView5Style() {
        return null;
    }

    @Override
    public String getImageView1ResourceString() {
        return null;
    }

    @Override
    public Uri getImageView1ResourceStringUri() {
        return null;
    }

    @Override
    public String getImageView2ResourceString() {
        return null;
    }

    @Override
    public Uri getImageView2ResourceStringUri() {
        return null;
    }

    @Override
    public String getImageView3ResourceString() {
        return null;
    }

    @Override
    public Uri getImageView3ResourceStringUri() {
        return null;
    }

    @Override
    public int getImageView2Placeholder() {
        return com.drabevan.sdkui.R.drawable.abc_ic_menu_overflow_material;
    }

    @Override
    public int getImageView3Placeholder() {
        // 0 means no placeholder resource is given for image 3.
        return 0;
    }

    @Override
    public int getImageView1ResourceStringDrawable() {
        return 0;
    }
}
