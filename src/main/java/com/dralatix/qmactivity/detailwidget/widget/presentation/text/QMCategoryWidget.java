/*
 * Shows a category row with its title as the only text line; bindView makes the row long-clickable
 * before the inherited binding runs.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.View;

import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMCategoryWidget extends QMStandardRowWidget<QMCategoryObject> {

    public QMCategoryWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicQMContext) {
        super(context, qmContext, styleSheet, qPicQMContext);
        mStyleSheet = styleSheet;
    }

    @Override
    public void setDataMapper() {
        // A mapper is installed even without a category, in which case it stays empty.
        QMPresentationWidgetDataMapper<QMCategoryObject> mapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        if (mQMObject != null) {
            mapper.setTextView1Data(mQMObject.getTitle());
        }
        setDataMapper(mapper);
    }

    @Override
    public void bindView(View view) {
        // Should always be long clickable
        view.setLongClickable(true);
        super.bindView(view);
    }
}
