/*
 * An event row that reuses QMEventWidget entirely. It passes null for the component argument that
 * follows the quick meetings component and false as the final argument. The only behaviour it
 * changes is when the overflow menu is visible: only when a schedule component exists, it is
 * publicly available, and it does not allow removing events.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMWhatsOnWidget extends QMEventWidget {

    public QMWhatsOnWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext picQMContext, String emptyIconText, QMEvent object,
                           EventWidgetViewType eventRowLayoutStyle, QMMyScheduleComponent myScheduleComponent,
                           QMQuickMeetingsComponent quickMeetingsComponent, QMWhatsOnNowComponent whatsOnNowComponent,
                           EventDAO eventDAO, Localer localer, QMUserManager userManager) {
        super(context, qmContext, styleSheet, picQMContext, emptyIconText, object, eventRowLayoutStyle,
                myScheduleComponent, quickMeetingsComponent, null, whatsOnNowComponent, eventDAO, localer, userManager, false);
    }


    @Override
    public boolean isOverflowMenuVisible() {
        // Example: a public schedule that allows removal hides the menu, and so does a private
        // one. A missing component also hides it, because the null check short-circuits before any
        // call is made on the component.
        return mMyScheduleComponent != null && mMyScheduleComponent.isPubliclyAvailable()
                && !mMyScheduleComponent.doesAllowRemoveEvents();
    }

}
