/*
 * Builds a horizontal row of action buttons for QR contact exchange: a scan button that always
 * appears and, only when the show-code data mapper has non-empty text, a second button for showing
 * a code. Neither button does the work itself; each click posts an event on the shared RxBus for
 * whichever subscriber handles scanning or display.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.dralatix.conference.contactexchange.event.QMScanQRCodeEvent;
import com.dralatix.conference.contactexchange.event.QMShowQRCodeEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextWithButtonDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.layout.QMHorizontalLayoutWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMScannerWidget extends QMHorizontalLayoutWidget{

    public QMScannerWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet,
                           QMMultiTextWithButtonDataMapper dataMapper) {
        super(context, qmContext, styleSheet);

        // The scan button is added first, so it comes before the optional show button in the row.
        QMButtonWidget scanWidget = new QMButtonWidget(mContext, qmContext, styleSheet);
        scanWidget.setDataMapper(dataMapper.getScanQRDataMapper());
        scanWidget.setItemClick(new QMWidgetAction(mContext, null) {
            @Override
            public void click(View view, Object data) throws Exception {
                RxBus.getInstance().post(new QMScanQRCodeEvent());
            }
        });
        addWidget(scanWidget);

        if (!TextUtility.isEmpty(dataMapper.getShowQRDataMapper().getText())) {
            QMButtonWidget showWidget = new QMButtonWidget(mContext, qmContext, styleSheet);
            showWidget.setDataMapper(dataMapper.getShowQRDataMapper());
            showWidget.setItemClick(new QMWidgetAction(mContext, null) {
                @Override
                public void click(View view, Object data) throws Exception {
                    RxBus.getInstance().post(new QMShowQRCodeEvent());
                }
            });
            addWidget(showWidget);
        }
    }

    @Override
    public void styleView() {
        super.styleView();
        // Applied after the parent's styling, so the row's background always ends up transparent.
        mView.setBackgroundColor(Color.TRANSPARENT);
    }

}
