/*
 * Builds a document row from a data-binding layout. It shows the title and, on the second line,
 * the download state reported by the quick event's file downloader. The right-hand action is
 * always visible, and the row is long-clickable.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.documents.QMDocumentBinding;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.text.MessageFormat;

public class QMDocumentWidget extends QMStandardRowWidget<QMDocument> {

    private QMDocumentsComponent mDocumentComponent;
    protected QMDocumentBinding mDocumentBinding;

    public QMDocumentWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicQMContext, QMDocumentsComponent documentComponent) {
        super(context, qmContext, styleSheet, qPicQMContext);
        mStyleSheet = styleSheet;
        mDocumentComponent = documentComponent;
    }

    @Override
    public View createView(ViewGroup parent, LayoutInflater inflater) {
        mDocumentBinding = QMDocumentBinding.inflate(inflater, parent, false);
        // Hands the binding to the inherited createView, which provides the mView returned here.
        createView(mDocumentBinding);
        return mView;
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper<QMDocument> mapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        if (mQMObject != null) {
            mapper.setTextView1Data(mQMObject.getTitle());
            // Download progress is looked up by the component's notification tag for this
            // document.
            int progress = mDocumentComponent.getQMQuickEvent().getFileDownloader().getDownloadFileProgress(mDocumentComponent.getDocumentNotificationTag(mQMObject));
            // A progress of 100 or more shows the localized "downloaded" label, and 0 to 99 shows
            // a percentage, for example 42 as "42 %". A negative value shows the label if a cached
            // copy exists and is otherwise left empty.
            if (progress >= 100) {
                mapper.setTextView2Data(mDocumentComponent.getQMQuickEvent().getLocaler().getString(L.LABEL_DOWNLOADED));
            } else if (progress >= 0) {
                mapper.setTextView2Data(MessageFormat.format("{0} %", progress));
            } else {
                if(mDocumentComponent.getCachedDocument(mContext, mQMObject) != null) {
                    mapper.setTextView2Data(mDocumentComponent.getQMQuickEvent().getLocaler().getString(L.LABEL_DOWNLOADED));
                } else {
                    mapper.setTextView2Data("");
                }
            }
        }
        setDataMapper(mapper);
    }

    @Override
    public void bindView(View view) {
        // Should always be long clickable
        view.setLongClickable(true);
        super.bindView(view);
    }

    @Override
    public void showRightView() {
        // Shows the right-hand action view for every document row.
        TextUtility.setViewVisibility(mRightActionView, View.VISIBLE);
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_document_row_widget;
    }
}
