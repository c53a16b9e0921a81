/*
 * A three-line text widget for a quick meeting invitation. After the normal styling, it colours
 * its second text line red when the meeting is cancelled; that flag is fixed at construction.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Color;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QuickMeetingInvitationInfoWidget extends QMTripleTextWidget {

    private boolean mIsMeetingCancelled;

    public QuickMeetingInvitationInfoWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, boolean isMeetingCancelled) {
        super(context, qmContext, styleSheet);
        this.mIsMeetingCancelled = isMeetingCancelled;
    }


    @Override
    public void styleView() {
        super.styleView();
        // This runs after super.styleView, so the red replaces whatever colour the base styling
        // gave the second line.
        if(mIsMeetingCancelled){
            TextUtility.setTextColor(textView2, Color.RED);
        }
    }

}
