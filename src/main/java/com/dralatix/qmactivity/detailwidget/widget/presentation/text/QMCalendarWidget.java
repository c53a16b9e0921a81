/*
 * Shows a date as a calendar tile with a weekday label. The constructor turns a yyyy-MM-dd string
 * into weekday, month, day and year parts in the given language, builds a calendar drawable from
 * them and marks the drawable when the date is today. setupView takes the date image, weekday text
 * and layout from the view holder, and bindView fills them. The month and year display and the
 * active state are passed straight through to the drawable.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.QMCalendarTextDrawable;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.DateTimeExtensions;

import java.util.Locale;

public class QMCalendarWidget extends QMWidget {

    private QMCalendarTextDrawable mDrawable;

    private Context mContext;
    private ImageView mDateView;
    private TextView mWeekDay;
    private View mLayout;
    private String fullDate;
    private String dayOfWeek;
    private String month;
    private String day;
    private String year;
    private String mLanguage;

    public QMCalendarWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String language, String date) {
        super(context, qmContext, styleSheet);
        mContext = context;
        fullDate = date;

        mLanguage = language;
        String yearMonthDayFormat = "yyyy-MM-dd";
        String calendarFormat = "EEE-MMM-d-yyyy";

        // Reformats the date with the pattern weekday-month-day-year, the day without a leading
        // zero; splitting on hyphens then gives the four parts in that order.
        String qmCalendarDate = DateTimeExtensions.convertDateStringFormat(fullDate, yearMonthDayFormat, calendarFormat, mLanguage);
        String[] dateParts = qmCalendarDate.split("-");

        dayOfWeek = dateParts[0];
        month = dateParts[1];
        day = dateParts[2];
        year = dateParts[3];

        mDrawable = new QMCalendarTextDrawable(mContext, month, day, year, mStyleSheet);
        // The timestamp is treated as seconds and scaled to milliseconds for DateUtils.isToday,
        // which compares it with the device's current day.
        boolean toShow = DateUtils.isToday(Long.valueOf(DateTimeExtensions.convertToUnixTimestamp(mContext,"",fullDate)) * 1000L);
        if (toShow) {
            mDrawable.setIsToday(true);
        }
    }

    public String getFullDate() {
        return this.fullDate;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }
    public void setShowMonth(boolean show)
    {
        mDrawable.showMonth(show);
    }
    public void setShowYear(boolean show)
    {
        mDrawable.showYear(show);
    }

    public void setActive(boolean toggle) {
        mDrawable.setActive(toggle);
    }

    /**
     * Flips the drawable's current active state.
     */
    public void toggleActive() {
        setActive(!mDrawable.getActive());
    }

    @Override
    public void setupView(View view) {
        // Ignores the argument and uses the widget's own view, whose tag holds the holder built by
        // createWidgetViewHolder.
        view = getView();
        super.setupView(view);
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder != null) {

            mDateView = (ImageView) viewHolder.get(R.id.dateView);
            mWeekDay = (TextView) viewHolder.get(R.id.weekDay);
            mLayout = viewHolder.get(R.id.dateLayout);

        } else {
            // With no holder, the date, weekday and layout fields stay unset.
            QL.with(qmContext,this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }

    }


    @Override
    public void bindView(View view) {

        mDateView.setImageDrawable(mDrawable);
        String weekDayString = "";
        // Chinese keeps the full weekday name; other languages show only its first character, so
        // "Mon" becomes "M".
        if (Locale.CHINESE.getLanguage().equals(mLanguage)) {

            weekDayString = dayOfWeek;
        } else {
            weekDayString = dayOfWeek.substring(0, 1);
        }

        mWeekDay.setText(weekDayString);
        // Gives the full date string to accessibility services as the layout's description.
        mLayout.setContentDescription(fullDate);
    }

    @Override
    public void styleView() {
        // A transparent theme uses the header bar color for the weekday; any other theme uses
        // white.
        if (mStyleSheet.isThemeTransparent()) {
            mWeekDay.setTextColor(mStyleSheet.getHeaderBarColor());
        } else
            mWeekDay.setTextColor(Color.WHITE);
        mDrawable.setStyle(mStyleSheet);
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_calendar_date_widget;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        // Registers the three ids that setupView reads back.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(this.getView(), R.id.dateView);
        viewHolder.putViewFromParent(this.getView(), R.id.weekDay);
        viewHolder.putViewFromParent(this.getView(), R.id.dateLayout);
        return viewHolder;
    }
}
