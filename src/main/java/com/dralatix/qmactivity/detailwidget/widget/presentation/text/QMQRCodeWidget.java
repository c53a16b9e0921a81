/*
 * Reuses the large image widget with its own layout for a QR code image; the constructor passes
 * every argument straight to the parent.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMLargeImageWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMQRCodeWidget extends QMLargeImageWidget{

    public QMQRCodeWidget(Context pContext, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicQMContext) {
        super(pContext, qmContext, styleSheet, qPicQMContext);
    }

    /**
     * Only override here: whatever the parent inflates through getLayout now comes from the QR
     * code layout.
     */
    @Override
    protected int getLayout() {
        return R.layout.qm_qr_code_image;
    }
}
