/*
 * Static helpers that parse, format and convert dates and times for display, moving between unix
 * timestamps, Date objects and fixed pattern strings. Most formatting paths take their zone from
 * getCurrentTimeZone, which reads a saved zone from shared preferences and otherwise falls back to
 * the opened or container event's zone. Several paths follow the device's 12/24-hour setting by
 * rewriting a 12-hour pattern. The relative-time methods turn a timestamp into a localized "N
 * units ago" string through one shared bucketing routine, with variants for popular events and
 * tweets.
 */
package com.dralatix.utility;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.MultiEventManagerAccessor;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeExtensions {

    /**
     * Same values as the date styles of java.text.DateFormat.
     *
     * @see java.text.DateFormat#FULL
     * @see java.text.DateFormat#LONG
     * @see java.text.DateFormat#MEDIUM
     * @see java.text.DateFormat#SHORT
     */
    public static final int FORMAT_FULL = 0;
    public static final int FORMAT_LONG = 1;
    public static final int FORMAT_MEDIUM = 2;
    public static final int FORMAT_SHORT = 3;

    // Parsing and validation
    public static final String FULL_DB_DATE_TIME_STRING = "yyyy-MM-dd H:mm";
    public static final String FULL_DB_LONG_DATE_TIME_STRING = "yyyy-MM-dd HH:mm:ss";

    public static final String TIME_FORMAT_SHORT = "h:mm a";
    public static final String TIME_FORMAT_LONG_24 = "HH:mm:ss";
    public static final String TIME_FORMAT_SHORT_24 = "H:mm";
    public static final String TIME_FORMAT_SHORT_24_SQL = "HH:mm";
    public static final String TIME_FORMAT_MEDIUM_24 = "H:mm:ss";

    public static final String YEAR_MONTH_DAY = "yyyy-MM-dd";
    public static final String FULL_SURVEY_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final String DATE_FORMAT_FULL = "EEEE, MMMM d, yyyy";
    public static final String DATE_FORMAT_LONG = "MMMM d, yyyy";

    /**
     * A single d formats the day of month without padding, so day 5 prints as "5" while the dd
     * patterns print "05".
     */
    public static final String RPC_FULL_FORMAT = "yyyy-MM-d H:mm";
    /**
     * Z reads and writes a numeric offset such as +0000, without a colon.
     */
    public static final String QP_LAST_MOD_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    // Date/Time format of HTTP response headers. Example: Fri, 30 Oct 1998 14:19:41 GMT
    public static final String REST_LAST_MOD_TIME_FORMAT = "EEE',' dd MMM yyyy HH:mm:ss z";

    public static final String TAG = DateTimeExtensions.class.getName();

    /**
     * Uses the default locale and zone; a text that does not match the start of the pattern throws
     * ParseException.
     */
    public static Date parseFormattedDate(String date, String pattern) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.parse(date);
    }

    /**
     * Returns the date in a localized format, followed by the time formatted
     * with the short time pattern.
     */
    public static String formatLocaleDateTime(Context context, long unixTimeStamp, int type, String locale) {
        // Uses the saved or event time zone for both the date and the time part.
        return formatLocaleDateTime(context, unixTimeStamp, type, locale, true);
    }

    /**
     * unixTimeStamp is in seconds and is scaled to milliseconds. The date part uses the requested
     * DateFormat style and language; the time part goes through formatTime (explicit zone, 24-hour
     * aware) when the global zone is used, or through getTime, which formats in the JVM default
     * zone and so matches the default-zone calendar built in that case. The result is the date,
     * one space, then a time such as "3:05 PM" or "15:05".
     */
    public static String formatLocaleDateTime(Context context, long unixTimeStamp, int type, String locale, boolean isUseGlobalTimeZone) {
        // Create calendar of current timezone (timezone will depend on whether useGlobalTimeZone is set)
        Calendar c = Calendar.getInstance(isUseGlobalTimeZone ? getCurrentTimeZone(context) : TimeZone.getDefault());
        c.setTimeInMillis(unixTimeStamp * 1000);

        DateFormat dateFormat = DateFormat.getDateInstance(type, new Locale(locale));
        // Puts the date formatter in the calendar's zone, so the date part and the time part
        // describe the same instant and cannot land on different days.
        dateFormat.setTimeZone(c.getTimeZone());
        return dateFormat
                .format(c.getTime())
                + " "
                + (isUseGlobalTimeZone ? formatTime(context, c.getTime(), TIME_FORMAT_SHORT) : getTime(context, c.getTime(), TIME_FORMAT_SHORT));
    }

    public static String formatLocaleDate(String src, int type, String locale) {
        // Falls back to the current date when src is not in the yyyy-MM-dd form
        Calendar c = Calendar.getInstance();

        // Only the length is checked: a ten-character text is sliced as yyyy-MM-dd at fixed
        // offsets, with characters 0-3 as the year, 5-6 as the month minus one (Calendar months
        // start at 0, so "07" becomes 6) and 8-9 as the day. A non-numeric slice throws
        // NumberFormatException. The time of day stays at the current clock value.
        if ((!TextUtility.isEmpty(src)) && (src.length() == 10)) {
            c.set(Calendar.YEAR, Integer.parseInt(src.substring(0, 4)));
            c.set(Calendar.MONTH, Integer.parseInt(src.substring(5, 7)) - 1);
            c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(src.substring(8, 10)));
        }

        return DateFormat.getDateInstance(type, new Locale(locale)).format(c.getTime());
    }

    /**
     * The timestamp goes straight into Date, so it is taken as milliseconds here, unlike the
     * seconds taken by the formatTime overloads.
     */
    public static String formatLocaleDate(Context context, long gmtUnixTimeStamp, int type) {
        return formatLocaleDate(context, new Date(gmtUnixTimeStamp), type);
    }

    /**
     * Formats in the default locale with the style given, in the saved or event time zone.
     */
    public static String formatLocaleDate(Context context, Date date, int type) {
        Calendar c = Calendar.getInstance(getCurrentTimeZone(context));
        c.setTime(date);
        DateFormat dateFormat = DateFormat.getDateInstance(type);
        dateFormat.setTimeZone(c.getTimeZone());
        return dateFormat.format(c.getTime());
    }

    /**
     * Seconds are scaled to milliseconds and the output follows the device's 12/24-hour format; no
     * zone is set here, unlike the overloads that call getCurrentTimeZone.
     */
    public static String formatTime(Context context, long unixTimeStamp) {
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        Date date = new Date(unixTimeStamp * 1000);
        return timeFormat.format(date);
    }

    /**
     * Tries H:mm first and H:mm:ss only when that fails; if both fail it logs through the current
     * event's context and returns an empty string.
     */
    public static String formatTime(Context context, String timeStr) {
        String displayTime = "";
        try {
            displayTime = formatTime(context, timeStr, TIME_FORMAT_SHORT_24);
        } catch (ParseException e) {
            try {
                displayTime = formatTime(context, timeStr, TIME_FORMAT_MEDIUM_24);
            } catch (ParseException f) {
                QL.tag(
                        new MultiEventManagerAccessor(context).getMultiEventManager()
                                .getCurrentQuickEvent().getQMContext(),
                        TAG
                ).d("Failed to parse " + timeStr);
            }
        }

        return displayTime;
    }

    /**
     * Parses a bare time of day with the given pattern and re-renders it in the device's time
     * format; only the time of day is meaningful in the parsed Date. For example "14:05" with H:mm
     * gives "2:05 PM" on a 12-hour device.
     */
    public static String formatTime(Context context, String timeStr, String pattern) throws ParseException {
        SimpleDateFormat inputTimeFormat = new SimpleDateFormat(pattern);
        Date date = inputTimeFormat.parse(timeStr);
        DateFormat outputTimeFormat = android.text.format.DateFormat.getTimeFormat(context);
        return outputTimeFormat.format(date);
    }

    /**
     * Seconds to milliseconds, formatted in the saved or event time zone.
     */
    public static String formatTime(Context context, long unixTimeStamp, String pattern) {
        return formatTime(context, new Date(unixTimeStamp * 1000), pattern, getCurrentTimeZone(context));
    }

    public static String formatTime(Context context, long unixTimeStamp, String pattern, TimeZone timeZone) {
        return formatTime(context, new Date(unixTimeStamp * 1000), pattern, timeZone);
    }

    /**
     * Same pattern rewrite as the zone-aware formatTime, but no zone is set, so output is in the
     * JVM default zone.
     */
    public static String getTime(Context context, Date date, String pattern) {
        // On a 24-hour device every h becomes H and every a is dropped, then the trailing space is
        // trimmed: "h:mm a" becomes "H:mm". On a 12-hour device the pattern is used as given.
        String displayTime = !android.text.format.DateFormat.is24HourFormat(context) ?
                pattern :
                pattern.replaceAll("h", "H").replaceAll("a", "").trim();

        SimpleDateFormat formatter = new SimpleDateFormat(displayTime);
        return formatter.format(date);
    }

    public static String formatTime(Context context, Date date, String pattern) {
        return formatTime(context, date, pattern, getCurrentTimeZone(context));
    }

    /**
     * Formats a date with the given pattern in the given time zone,
     * switching the pattern to 24-hour form when the device uses 24-hour time.
     */
    public static String formatTime(Context context, Date date, String pattern, TimeZone timeZone) {
        String displayTime = !android.text.format.DateFormat.is24HourFormat(context) ?
                pattern :
                pattern.replaceAll("h", "H").replaceAll("a", "").trim();

        SimpleDateFormat formatter = new SimpleDateFormat(displayTime);
        // Without this the formatter would use the JVM default zone instead of the chosen one.
        formatter.setTimeZone(timeZone);
        return formatter.format(date);
    }

    /**
     * Returns whole seconds since the epoch as a decimal string, not milliseconds: the millisecond
     * count divided by 1000 and truncated.
     */
    public static final String getCurrentTimeMillis() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Returns the unix timestamp in seconds of the given date (yyyy-MM-dd)
     * and time (H:mm or H:mm:ss) in the given time zone. The return value can be
     * directly applied to query filters for retrieving data off of unix timestamps
     */
    public static long convertToUnixTimestampForTimeZone(String timeStr, String date, TimeZone timeZone) {
        // An empty or null date returns 0 instead of a timestamp.
        if (TextUtils.isEmpty(date)) {
            return 0L;
        }

        Calendar c = Calendar.getInstance(timeZone);
        // timeStr must be non-null since it is split before any check; an empty string splits into
        // one element, fails the length test, and the current time of day is kept.
        String[] time = timeStr.split(":");

        if (!TextUtils.isEmpty(timeStr) && time.length > 1) {
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(time[1]));
            if (time.length > 2) {
                c.set(Calendar.SECOND, Integer.parseInt(time[2]));
            }
        }

        // The date is sliced at fixed offsets as yyyy-MM-dd, so "03" in the month slot becomes
        // Calendar month 2. With timeStr "14:30" the result is the second at which 14:30 on that
        // day starts in the given zone.
        c.set(Calendar.YEAR, Integer.parseInt(date.substring(0, 4)));
        c.set(Calendar.MONTH, Integer.parseInt(date.substring(5, 7)) - 1);
        c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(8, 10)));

        return c.getTimeInMillis() / 1000;
    }

    /**
     * The calendar's zone does not change the instant, so the result equals the Date's
     * milliseconds divided by 1000.
     */
    public static long convertToUnixTimestamp(Context context, Date date) {
        Calendar c = Calendar.getInstance(getCurrentTimeZone(context));
        c.setTime(date);
        return c.getTimeInMillis() / 1000;
    }

    /**
     * Same conversion, in the saved or event time zone.
     */
    public static long convertToUnixTimestamp(Context context, String time, String date) {
        return convertToUnixTimestampForTimeZone(time, date, getCurrentTimeZone(context));
    }

    /**
     * Default locale and zone; throws ParseException when the text does not fit the format.
     */
    public static Date getDate(String date, String dateFormat) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        return formatter.parse(date);
    }

    /**
     * Formats in the default locale and zone.
     */
    public static String formatDate(Date date, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        return formatter.format(date);
    }

    /**
     * @param stringStartDate Date in the format of yyyy-MM-dd.
     * @param stringEndDate   Date in the format of yyyy-MM-dd.
     * @param locale          The Locale requested
     * @return The string representation of one or two dates.
     */
    public static String mergeDateString(String stringStartDate, String stringEndDate, Locale locale, Context context) {
        // Both dates must be non-empty, otherwise the result is "". A failure inside
        // formatLocaleDate, such as a non-numeric slice, is caught and logged, and null is
        // returned, so callers can get a text, "" or null.
        if ((!TextUtils.isEmpty(stringStartDate) &&
                (!TextUtils.isEmpty(stringEndDate)))) {
            try {
                String start = formatLocaleDate(stringStartDate, DateFormat.MEDIUM, locale.getLanguage());
                String end = formatLocaleDate(stringEndDate, DateFormat.MEDIUM, locale.getLanguage());
                // Only the language of the locale is used. Two dates that format the same give one
                // date; otherwise the result is "start - end".
                if (start.equals(end)) {
                    return start;
                } else {
                    return start +
                            " - " +
                            end;
                }
            } catch (Exception e) {
                QL.tag(
                        new MultiEventManagerAccessor(context).getMultiEventManager()
                                .getCurrentQuickEvent().getQMContext(),
                        TAG
                ).d("Failed to parse event date.");
                return null;
            }
        }
        return "";
    }


    /**
     * unixTimeStamp is in seconds; the instant is rebuilt field by field from a calendar in the
     * device's default zone. A time at or after the current second gives the localized "now"
     * label, and an earlier time passes its elapsed seconds to the shared bucketing routine.
     */
    public static String showDelayedTimeFromDateTime(Context context, long unixTimeStamp) {
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        c.setTimeInMillis(unixTimeStamp * 1000);
        Date postduedate = new Date();
        postduedate.setYear(c.get(Calendar.YEAR) - 1900);
        postduedate.setMonth(c.get(Calendar.MONTH));
        postduedate.setDate(c.get(Calendar.DAY_OF_MONTH));
        postduedate.setHours(c.get(Calendar.HOUR_OF_DAY));
        postduedate.setMinutes(c.get(Calendar.MINUTE));
        postduedate.setSeconds(c.get(Calendar.SECOND));

        long currentMillis = System.currentTimeMillis();

        // Calculate difference in mills seconds
        long diff = currentMillis - postduedate.getTime();

        // get difference in seconds
        long differenceInSeconds = Math.abs(diff / 1000);

        // Compared in whole seconds, so a timestamp within the current second counts as now.
        if ((currentMillis / 1000) <= (postduedate.getTime() / 1000)) {
            return " " + L.getString(context, L.LABEL_NOW);
        } else {
            return calculateDelayedTimeInSecondsMinutesHoursOrDays(context, differenceInSeconds);
        }
    }

    /**
     * unixTime is in milliseconds here, since it is subtracted directly from
     * System.currentTimeMillis, unlike the seconds taken by showDelayedTimeFromDateTime.
     */
    public static String showDelayedTimeFromUnixTime(Context context, long unixTime) {
        long currentMillis = System.currentTimeMillis();
        // Calculate difference in mills seconds
        long diff = currentMillis - unixTime;
        // get difference in seconds
        long differenceInSeconds = Math.abs(diff / 1000);

        if ((currentMillis / 1000) <= (unixTime / 1000)) {
            return " " + L.getString(context, L.LABEL_NOW);
        } else {
            return calculateDelayedTimeInSecondsMinutesHoursOrDays(context, differenceInSeconds);
        }


    }

    /**
     * Same computation as showDelayedTimeFromDateTime: default-zone rebuild, "now" for current or
     * future times, buckets otherwise.
     */
    public static String showDelayedTimeFromDateTimeForActivityFeed(Context context, long unixTimeStamp) {
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        c.setTimeInMillis(unixTimeStamp * 1000);

        Date postduedate = new Date();
        postduedate.setYear(c.get(Calendar.YEAR) - 1900);
        postduedate.setMonth(c.get(Calendar.MONTH));
        postduedate.setDate(c.get(Calendar.DAY_OF_MONTH));
        postduedate.setHours(c.get(Calendar.HOUR_OF_DAY));
        postduedate.setMinutes(c.get(Calendar.MINUTE));
        postduedate.setSeconds(c.get(Calendar.SECOND));
        long currentMillis = System.currentTimeMillis();

        // Calculate difference in mills seconds
        long diff = currentMillis - postduedate.getTime();

        // get difference in seconds
        long differenceInSeconds = Math.abs(diff / 1000);

        if ((currentMillis / 1000) <= (postduedate.getTime() / 1000)) {
            return " " + L.getString(context, L.LABEL_NOW);
        } else {
            return calculateDelayedTimeInSecondsMinutesHoursOrDays(context, differenceInSeconds);
        }
    }

    /**
     * Picks the largest unit below its limit and uses the singular label only for exactly 1; every
     * result starts with a space. 45 gives seconds, 125 gives 2 minutes (125 / 60), 7200 gives 2
     * hours, 90000 gives 1 day (90000 / 86400). A value of 0 fails the seconds and hours tests and
     * ends in the day branch with the plural label and 0.
     */
    private static String calculateDelayedTimeInSecondsMinutesHoursOrDays(Context context, long differenceInSeconds) {
        if (differenceInSeconds > 0 && differenceInSeconds < 60) {
            return " " + ((differenceInSeconds == 1)
                    ? (L.format(L.getString(context,
                    L.LABEL_SECOND_AGO), String.valueOf(differenceInSeconds)))
                    : (L.format(L.getString(context,
                    L.LABEL_SECONDS_AGO), String.valueOf(differenceInSeconds))));
        } else if (differenceInSeconds >= 60 && differenceInSeconds < 3600) {
            // get difference in minutes
            long differenceInMinutes = differenceInSeconds / 60;
            return " " + ((differenceInMinutes == 1)
                    ? (L.format(L.getString(context,
                    L.LABEL_MINUTE_AGO), String.valueOf(differenceInMinutes)))
                    : (L.format(L.getString(context,
                    L.LABEL_MINUTES_AGO), String.valueOf(differenceInMinutes))));
        } else {
            // get difference in hours
            long differenceInHours = differenceInSeconds / 3600;
            if (differenceInHours >= 1 && differenceInHours < 24) {
                return " " + ((differenceInHours == 1)
                        ? (L.format(L.getString(context,
                        L.LABEL_HOUR_AGO), String.valueOf(differenceInHours)))
                        : (L.format(L.getString(context,
                        L.LABEL_HOURS_AGO), String.valueOf(differenceInHours))));
            } else {
                // get difference in days
                long differenceInDays = differenceInSeconds / (24 * 3600);
                return " " + ((differenceInDays == 1)
                        ? (L.format(L.getString(context,
                        L.LABEL_DAY_AGO), String.valueOf(differenceInDays)))
                        : (L.format(L.getString(context,
                        L.LABEL_DAYS_AGO), String.valueOf(differenceInDays))));
            }
        }
    }

    public static String showDelayedTimeFromDateTimeForPopularEvents(Context context, long unixTimeStampStartTime,
                                                                     long unixTimeStampEndTime) {
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        c.setTimeInMillis(unixTimeStampStartTime * 1000);

        Date postduedate = new Date();
        postduedate.setYear(c.get(Calendar.YEAR) - 1900);
        postduedate.setMonth(c.get(Calendar.MONTH));
        postduedate.setDate(c.get(Calendar.DAY_OF_MONTH));
        postduedate.setHours(c.get(Calendar.HOUR_OF_DAY));
        postduedate.setMinutes(c.get(Calendar.MINUTE));
        postduedate.setSeconds(c.get(Calendar.SECOND));

        c = Calendar.getInstance(TimeZone.getDefault());
        c.setTimeInMillis(unixTimeStampEndTime * 1000);

        Date postend = new Date();
        postend.setYear(c.get(Calendar.YEAR) - 1900);
        postend.setMonth(c.get(Calendar.MONTH));
        postend.setDate(c.get(Calendar.DAY_OF_MONTH));
        postend.setHours(c.get(Calendar.HOUR_OF_DAY));
        postend.setMinutes(c.get(Calendar.MINUTE));
        postend.setSeconds(c.get(Calendar.SECOND));

        // compare with current time
        long currentUnixTime = System.currentTimeMillis();
        // Calculate difference in mills seconds
        long diff = currentUnixTime - postduedate.getTime();

        // get difference in seconds
        long differenceInSeconds = diff / 1000;

        // Starting soon means the start is in the future and less than 15 minutes (900000 ms)
        // away. A start 10 minutes ahead gives a difference of -600 s and a gap of 600000 ms, so
        // this label is chosen.
        if (differenceInSeconds < 0 && (postduedate.getTime() - currentUnixTime < 15 * 60 * 1000)) {
            return L.getString(context, L.LABEL_STARTING_SOON);
        } else if ((currentUnixTime >= postduedate.getTime())
                && (currentUnixTime <= postend.getTime())) {
            return L.getString(context, L.LABEL_HAPPENING_NOW);
        } else if (differenceInSeconds < 0) {
            // Events further in the future show no elapsed time; the card gives their date and time.
            return "";
        } else {
            // Past the end, the elapsed time is still measured from the start, not from the end.
            return calculateDelayedTimeInSecondsMinutesHoursOrDays(context, differenceInSeconds);

        }
    }

    /**
     * Returns a string telling how long ago the tweet was posted relative to the current device time,
     * up to about 2 days; if the tweet is older than 2 days, simple formatted time is displayed.
     * The given tzOffset is added to the timestamp before comparing.
     */

    public static String showDelayedTimeFromDateTimeForTwitter(Context context, long unixTimeStamp, int tzOffset,
                                                               String timeFormat) {
        // getting current time in milliseconds
        long currentMillis = System.currentTimeMillis();
        // converting tweet created_at time in milliseconds
        Date tweetDate = new Date(unixTimeStamp + tzOffset);
        // unixTimeStamp and tzOffset are both taken as milliseconds here, since their sum goes
        // directly into Date.
        long tweetTimeMillis = tweetDate.getTime();
        // Calculate difference in seconds
        long differenceInSeconds = (currentMillis / 1000) - (tweetTimeMillis / 1000);
        if (differenceInSeconds > 0 && differenceInSeconds < 60) {
            return " " + ((differenceInSeconds == 1)
                    ? (L.format(L.getString(context,
                    L.LABEL_SECOND_AGO), String.valueOf(differenceInSeconds)))
                    : (L.format(L.getString(context,
                    L.LABEL_SECONDS_AGO), String.valueOf(differenceInSeconds))));
        } else if (differenceInSeconds >= 60 && differenceInSeconds < 3600) {
            // get difference in minutes
            long differenceInMinutes = differenceInSeconds / 60;

            return " " + ((differenceInMinutes == 1)
                    ? (L.format(L.getString(context,
                    L.LABEL_MINUTE_AGO), String.valueOf(differenceInMinutes)))
                    : (L.format(L.getString(context,
                    L.LABEL_MINUTES_AGO), String.valueOf(differenceInMinutes))));

        } else {
            // get difference in hours
            long differenceInHours = differenceInSeconds / 3600;
            // The hour window reaches 48 here instead of the 24 used by the shared routine, so a
            // tweet from 30 hours ago reads "30 hours ago".
            if (differenceInHours >= 1 && differenceInHours < 48) {
                return " " + ((differenceInHours == 1)
                        ? (L.format(L.getString(context,
                        L.LABEL_HOUR_AGO), String.valueOf(differenceInHours)))
                        : (L.format(L.getString(context,
                        L.LABEL_HOURS_AGO), String.valueOf(differenceInHours))));
            } else {
                // Tweets 48 hours or older, and those with a zero or negative difference, fall
                // through to a plain time formatted with timeFormat in the saved or event zone,
                // after converting back to seconds.
                return formatTime(context, tweetTimeMillis / 1000, timeFormat);
            }
        }

    }

    /**
     * Splits a duration into clock parts, subtracting whole days out so hours stay 0-23. 3725
     * gives hours 1, minutes 62 - 60 = 2, seconds 5, so "01:02:05"; 125 gives no hours and the
     * short form "02:05".
     */
    public static String getTimeString(int differenceInSeconds) {
        int days = differenceInSeconds / 86400;
        int hours = differenceInSeconds / 3600 - (days) * 24;
        int minutes = (differenceInSeconds / 60) - (days) * 24 * 60 - (hours) * 60;
        int seconds = differenceInSeconds % 60;

        if (hours == 0) {
            return String.format("%02d:%02d", minutes, seconds);
        } else {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
    }

    /**
     * Parses with the default locale and writes in the given language; any failure, including a
     * null or mismatched input, returns "".
     */
    public static String convertDateStringFormat(String date, String oldDateFormat, String newDateFormat, String locale) {
        SimpleDateFormat oldSDF = new SimpleDateFormat(oldDateFormat);
        SimpleDateFormat newSDF = new SimpleDateFormat(newDateFormat, new Locale(locale));
        try {
            return newSDF.format(oldSDF.parse(date));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the short pattern that matches the device's clock setting.
     */
    public static String getCurrentTimeFormat(Context context) {
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            return TIME_FORMAT_SHORT_24;
        } else {
            return TIME_FORMAT_SHORT;
        }
    }

    /**
     * An ID that TimeZone does not recognise, including the empty string returned when nothing
     * supplies a zone, yields GMT.
     */
    public static TimeZone getCurrentTimeZone(Context context) {
        return TimeZone.getTimeZone(getCurrentSavedTimeZone(context));
    }

    /**
     * Precedence is the "globalTimeZoneCandidate" preference, then "globalTimeZone", then the
     * event's own zone; the first non-empty value wins, and "" comes back when none applies.
     */
    public static String getCurrentSavedTimeZone(Context context){
        QMSharedPreferenceManager qmSharedPreferenceManager = new QMSPManagerImpl(context);
        String timeZone = qmSharedPreferenceManager.getStringSharedPreferences(
                "globalTimeZoneCandidate",
                ""
        );

        if (TextUtils.isEmpty(timeZone)) {
            timeZone = qmSharedPreferenceManager.getStringSharedPreferences(
                    "globalTimeZone",
                    ""
            );
        }

        if (TextUtils.isEmpty(timeZone)) {
            QMMultiEventManager qmMultiEventManager = new MultiEventManagerAccessor(context).getMultiEventManager();
            QMQuickEvent openedQuickEvent = qmMultiEventManager.getQuickEvent(qmMultiEventManager.getCurrentQuickEventId());
            // The opened event's zone is used only inside a snap event with that event loaded;
            // otherwise the container event's zone is used when a container exists.
            if (qmMultiEventManager.isInSnapEvent() && openedQuickEvent != null) {
                timeZone = openedQuickEvent.getTimezone();
            } else if (qmMultiEventManager.getContainerQuickEvent() != null) {
                timeZone = qmMultiEventManager.getContainerQuickEvent().getTimezone();
            }
        }

        return timeZone;
    }

}
