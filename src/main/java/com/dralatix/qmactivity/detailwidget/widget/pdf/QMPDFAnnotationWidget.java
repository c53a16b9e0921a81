/*
 * Hosts a PDFViewCtrl view inside a widget and tells the caller when it can be used.
 * createWidgetViewHolder caches the control, and setupView pulls it from the view's tag into
 * mPDFViewCtrl. bindView then fires the ready callback with true, after which the caller can fetch
 * the control through getPDFViewCtrl. The document passed in is stored but not read in this class.
 */
package com.dralatix.qmactivity.detailwidget.widget.pdf;

import android.content.Context;
import android.view.View;

import com.pdftron.pdf.PDFViewCtrl;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;

public class QMPDFAnnotationWidget extends QMWidget {

    private QMDocument mDetailObject;
    /**
     * Called in bindView without a null check, so a callback must always be supplied.
     */
    private QMCallback<Boolean> mReadyCallback;
    private PDFViewCtrl mPDFViewCtrl;

    public QMPDFAnnotationWidget(Context context,
                        QMContext qmContext,
                        QMStyleSheet styleSheet,
                        QMDocument detailObject,
                        QMCallback<Boolean> readyCallback) {
        super(context,qmContext, styleSheet);
        mDetailObject = detailObject;
        mReadyCallback = readyCallback;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_pdf_annotation_widget;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(this.getView(), R.id.pdfviewctrl);

        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);

        ViewHolder viewHolder = (ViewHolder) this.getView().getTag();
        if (viewHolder != null) {
            // If the holder is missing, this field stays null and getPDFViewCtrl returns null.
            mPDFViewCtrl = (PDFViewCtrl) viewHolder.get(R.id.pdfviewctrl);
        } else {
            QL.with(qmContext,this).e("ViewHolder should not be null at this point. " +
                    "Please verify createWidgetViewHolder() is implemented and correctly fills " +
                    "the viewHolder in this widget");
        }
    }

    @Override
    public void styleView() {}

    @Override
    public void bindView(View v) {
        // Readiness is signalled on each bind, with true and a null second argument.
        mReadyCallback.done(true, null);
    }

    /**
     * Returns null until setupView has found the control.
     */
    public PDFViewCtrl getPDFViewCtrl(){
        return mPDFViewCtrl;
    }
}
