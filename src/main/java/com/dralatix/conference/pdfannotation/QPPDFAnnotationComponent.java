/*
 * Documents component for PDF annotation that always reports itself visible and gives a fixed
 * display name.
 */
package com.dralatix.conference.pdfannotation;

import android.content.Context;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QPPDFAnnotationComponent extends QMDocumentsComponent {

    /**
     * Same string the list fragment uses to read the annotation list from its result Bundle.
     */
    public static final String PDF_ANNOTATION_LIST = "LABEL_PDF_ANNOTATION_LIST";

    public QPPDFAnnotationComponent(Context ctx, QMQuickEvent event) {
        super(ctx, event);
    }

    @Override
	public boolean isVisible() {
		return true;
	}

    public static String getComponentName() {
        return "PDF Annotation";
    }

    
}
