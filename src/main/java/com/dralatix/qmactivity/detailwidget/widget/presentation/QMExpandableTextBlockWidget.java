/*
 * Expandable text block that switches between its short and full form when the show-more control
 * is clicked. Both constructors pass straight through to the parent; the only change is the click
 * listener, which flips the show-more flag and rebinds right away on the click.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.view.View;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMExpandableTextBlockWidget extends QMRecyclerViewExpandableTextBlockWidget {

    public QMExpandableTextBlockWidget(Context context,
            QMContext qmContext,
            QMStyleSheet styleSheet,
            String title,
            QPicQMContext picContext,
            Localer localer) {
        super(context, qmContext, styleSheet, title, picContext, localer);
    }

    public QMExpandableTextBlockWidget(Context context,
            QMContext qmContext,
            QMStyleSheet styleSheet,
            String title,
            boolean isShowMore,
            QPicQMContext picContext,
            Localer localer) {
        super(context, qmContext, styleSheet, title, isShowMore, picContext, localer);
    }

    @Override
    protected View.OnClickListener getShowMoreOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShowMore(!isShowMore());
                // Rebinding is what puts the flipped flag on screen; without it the state would
                // change while the shown content stayed as last bound.
                bindView(null);
            }
        };
    }
}
