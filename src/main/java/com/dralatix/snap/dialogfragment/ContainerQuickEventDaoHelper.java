/*
 * Picks a section header label (past, upcoming or current) for an event list row from that event's
 * start and end dates. The two public overloads differ only in DAO type. Each moves the cursor to
 * its first row, builds the event at the given position and shares the date logic. A null or empty
 * cursor, a missing event or an unparseable date gives "".
 */
package com.dralatix.snap.dialogfragment;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference13.R;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEventInterface;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ContainerQuickEventDaoHelper {

    public String getHeaderText(Context context, Localer localer, ContainerQuickEventDAO containerQuickEventDAO, Cursor cursor, int position) {
        String headerText = "";
        if (cursor != null && cursor.getCount() > 0) {
            // The cursor is reset to its first row, and the DAO's init is given the row position
            // separately.
            cursor.moveToFirst();
            QMContainerQuickEventInterface event = containerQuickEventDAO.init(cursor, position);
            headerText = getHeaderTextFromEvent(event, context, localer);
        }
        return headerText;
    }

    public String getHeaderText(Context context, Localer localer, MyContainerQuickEventDAO containerQuickEventDAO, Cursor cursor, int position) {
        String headerText = "";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            QMContainerQuickEventInterface event = containerQuickEventDAO.init(cursor, position);
            headerText = getHeaderTextFromEvent(event, context, localer);
        }
        return headerText;
    }

    private String getHeaderTextFromEvent(QMContainerQuickEventInterface event, Context context, Localer localer) {
        String headerText = "";

        // A null event or one whose exists() is false leaves the header empty.
        if (event != null && event.exists()) {

            Calendar currentCalendar = new GregorianCalendar();
            // Dates must be "yyyy-MM-dd"; they parse to local midnight, so the end is moved to the
            // next midnight and an event ending today counts as current until the day is over.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date startDate = sdf.parse(event.getStartDate());
                Calendar startCalendar = new GregorianCalendar();
                startCalendar.setTime(startDate);

                Date endDate = sdf.parse(event.getEndDate());
                Calendar endCalendar = new GregorianCalendar();
                endCalendar.setTime(endDate);
                endCalendar.add(Calendar.DAY_OF_MONTH, 1);
                // An event that ended yesterday has its end moved to today's midnight, which is
                // before now, so it is past. One starting tomorrow is upcoming. One running today
                // is current.
                if (endCalendar.before(currentCalendar)) {
                    // Each label comes from the localer, with the app's string resource as the
                    // fallback.
                    headerText = localer.getContainerString(L.LABEL_PAST, context.getString(R.string.LABEL_SNAPEVENT_PAST));
                } else if (startCalendar.after(currentCalendar)) {
                    headerText = localer.getContainerString(L.LABEL_UPCOMING, context.getString(R.string.LABEL_SNAPEVENT_FUTURE));
                } else {
                    headerText = localer.getContainerString(L.LABEL_CURRENT, context.getString(R.string.LABEL_SNAPEVENT_CURRENT));
                }
            } catch (ParseException e) {
                // Either date failing to parse leaves the header empty rather than guessing a
                // section.
                headerText = "";
            }

        }

        return headerText;
    }

}
