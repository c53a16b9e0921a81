/*
 * A smart text block that differs from its base only in the layout resource it returns, the
 * multi-column widget layout, so all binding and styling come from the base class.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMTripleColumnTextImageWidget extends QMSmartTextBlockWidget {

    public QMTripleColumnTextImageWidget(Context ctxt,
            QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicQMContext) {
        super(ctxt, qmContext, styleSheet, qPicQMContext);
    }

    @Override
    protected int getLayout(){
        return R.layout.qm_multi_column_widget;
    }
}
