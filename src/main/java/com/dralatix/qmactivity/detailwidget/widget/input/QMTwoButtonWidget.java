/*
 * Lays out an accept button and a decline button side by side, with the mode deciding which of
 * them are added to the row. The decline button is marked non-primary to set it apart from accept.
 * Both buttons are always built, but styleView styles only the ones the mode added.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.layout.QMHorizontalLayoutWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;

public class QMTwoButtonWidget extends QMHorizontalLayoutWidget{

	private ButtonMode mButtonMode;
    private QMButtonWidget mAcceptWidget;
    private QMButtonWidget mDeclineWidget;

    public QMTwoButtonWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, Localer localer,
                             QMButtonWidgetDataMapper acceptDataMapper,
                             QMButtonWidgetDataMapper declineDataMapper,
                             ButtonMode buttonMode,
                             QMWidgetAction acceptItemClick,
                             QMWidgetAction declineItemClick) {
        super(context, qmContext, styleSheet);

        mButtonMode = buttonMode;
        mAcceptWidget = new QMButtonWidget(mContext, qmContext, styleSheet);
        mAcceptWidget.setDataMapper(acceptDataMapper);
        mAcceptWidget.setItemClick(acceptItemClick);

        mDeclineWidget = new QMButtonWidget(mContext, qmContext, styleSheet);
        mDeclineWidget.setDataMapper(declineDataMapper);
        mDeclineWidget.setItemClick(declineItemClick);

        mDeclineWidget.setPrimary(false);

        // BOTH adds decline before accept, so decline comes first in the row; NONE leaves the row
        // empty.
        switch(mButtonMode){
            case ONLY_ACCEPT:
                addWidget(mAcceptWidget);
                break;
            case BOTH:
                addWidget(mDeclineWidget);
                addWidget(mAcceptWidget);
                break;
            case NONE:
            default:
                break;
        }
    }

    @Override
    public void styleView() {
        super.styleView();

        // All styling, the row background included, is skipped until the row's view exists.
        if(mView != null) {
            mView.setBackgroundColor(mStyleSheet.getBackgroundColor());

            // Mirrors the constructor's switch so only buttons that were added get styled.
            switch (mButtonMode) {
                case ONLY_ACCEPT:
                    mAcceptWidget.styleView();
                    break;
                case BOTH:
                    mAcceptWidget.styleView();
                    mDeclineWidget.styleView();
                    break;
                case NONE:
                default:
                    break;
            }
        }
    }

    /**
     * Chooses which buttons the row shows: both, accept only, or none.
     */
    public static enum ButtonMode {
        BOTH, ONLY_ACCEPT, NONE
    }

}
