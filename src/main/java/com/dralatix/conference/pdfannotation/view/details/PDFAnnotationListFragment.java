/*
 * Shows a dialog listing the annotations from a PDFViewCtrl, grouped under one header per page,
 * and reports the chosen annotation to a caller. setCtrl must come before initUI. initUI fetches
 * the annotations through QMAnnotationHelper and builds the list only when at least one arrives;
 * otherwise it shows a toast and dismisses. getWidgetSections parses each JSON entry into an
 * AnnotationInfo, opens a section whenever the page changes and adds a row for each type that has
 * an icon. Clicking a row dismisses the dialog and sends that annotation's JSON through the
 * ResultReceiver taken from the arguments.
 */
package com.dralatix.conference.pdfannotation.view.details;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.pdftron.pdf.PDFViewCtrl;
import com.dralatix.conference.documents.pdf.AnnotationInfo;
import com.dralatix.conference.documents.pdf.QMAnnotationHelper;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDialogDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

public class PDFAnnotationListFragment extends QMDialogDetailsViewFragment{

    public static final String FRAGMENT_TAG = "PDFAnnotationListHelper";

    // Annotation type codes
    private static final int ANNOT_STICKY_NOTE = 0;
    private static final int ANNOT_FREE_TEXT = 2;
    private static final int ANNOT_LINE = 3;
    private static final int ANNOT_RECT = 4;
    private static final int ANNOT_ELLIPSE = 5;
    private static final int ANNOT_TEXT_HIGHLIGHT = 8;
    private static final int ANNOT_UNDERLINE = 9;
    private static final int ANNOT_TEXT_SQUIGGLY = 10;
    private static final int ANNOT_STRIKEOUT = 11;
    private static final int ANNOT_INK = 14;
    private static final int ANNOT_ARROW = 2147483646;

    /**
     * JSON strings, one per annotation, set by the result callback in initUI and read by
     * getWidgetSections; null until that result arrives.
     */
    private ArrayList<String> mAnnotations;
    /**
     * Passed to QMAnnotationHelper in initUI, so setCtrl has to be called first.
     */
    private PDFViewCtrl mCtrl;

    /**
     * Also acts as the filter for which types get a row: getWidgetSections shows only types whose
     * key appears here. The double-brace initializer fills an anonymous SparseIntArray subclass
     * once per fragment.
     */
    private SparseIntArray mAnnotationIcon = new SparseIntArray(){{
            put(ANNOT_STICKY_NOTE, R.drawable.pdf_annotation_sticky_note);
            put(ANNOT_FREE_TEXT, R.drawable.pdf_annotation_free_text);
            put(ANNOT_LINE, R.drawable.pdf_annotation_line);
            put(ANNOT_ARROW, R.drawable.pdf_annotation_arrow);
            put(ANNOT_RECT, R.drawable.pdf_annotation_rectangle);
            put(ANNOT_ELLIPSE, R.drawable.pdf_annotation_elipse);
            put(ANNOT_TEXT_HIGHLIGHT, R.drawable.pdf_annotation_highlight);
            put(ANNOT_INK, R.drawable.pdf_annotation_free_hand);
            put(ANNOT_UNDERLINE, R.drawable.pdf_annotation_underline);
            put(ANNOT_TEXT_SQUIGGLY, R.drawable.pdf_annotation_squiggly);
            put(ANNOT_STRIKEOUT, R.drawable.pdf_annotation_stickeout);
    }};

    /**
     * Joins a category and a kind with " - ", so a line gives the shapes text, then " - ", then
     * the line text. Highlight, ink, underline, squiggly and strikeout use a single label. An
     * unknown type yields "", but each type that has an icon has its own case here.
     */
    private String getAnnotationName(Localer localer, int type){
        String annotationName ="";

        switch(type){
            case ANNOT_STICKY_NOTE:
                annotationName = localer.getString(L.BUTTON_PDF_ANNOTATION_TEXT)
                        +" - "+localer.getString(L.BUTTON_PDF_ANNOTATION_STICKY_NOTE);
                break;
            case ANNOT_FREE_TEXT:
                annotationName = localer.getString(L.BUTTON_PDF_ANNOTATION_TEXT)
                        +" - "+localer.getString(L.BUTTON_PDF_ANNOTATION_FREE_TEXT);
                break;
            case ANNOT_LINE:
                annotationName = localer.getString(L.BUTTON_PDF_ANNOTATION_SHAPES)
                        +" - "+localer.getString(L.BUTTON_PDF_ANNOTATION_LINE);
                break;
            case ANNOT_ARROW:
                annotationName = localer.getString(L.BUTTON_PDF_ANNOTATION_SHAPES)
                        +" - "+localer.getString(L.BUTTON_PDF_ANNOTATION_ARROW);
                break;
            case ANNOT_RECT:
                annotationName = localer.getString(L.BUTTON_PDF_ANNOTATION_SHAPES)
                        +" - "+localer.getString(L.BUTTON_PDF_ANNOTATION_RECTANGLE);
                break;
            case ANNOT_ELLIPSE:
                annotationName = localer.getString(L.BUTTON_PDF_ANNOTATION_SHAPES)
                        +" - "+localer.getString(L.BUTTON_PDF_ANNOTATION_ELLIPSE);
                break;
            case ANNOT_TEXT_HIGHLIGHT:
                annotationName = localer.getString(L.LABEL_PDF_ANNOTATION_HIGHLIGHT);
                break;
            case ANNOT_INK:
                annotationName = localer.getString(L.BUTTON_PDF_ANNOTATION_FREE_DRAW);
                break;
            case ANNOT_UNDERLINE:
                annotationName = localer.getString(L.LABEL_PDF_ANNOTATION_UNDERLINE);
                break;
            case ANNOT_TEXT_SQUIGGLY:
                annotationName = localer.getString(L.LABEL_PDF_ANNOTATION_SQUIGGLY);
                break;
            case ANNOT_STRIKEOUT:
                annotationName = localer.getString(L.LABEL_PDF_ANNOTATION_STRIKEOUT);
                break;
            default:
                annotationName = "";
        }

        return annotationName;
    }

    public void setCtrl(PDFViewCtrl pdfViewCtrl) {
        mCtrl = pdfViewCtrl;
    }

    @Override
    protected void initUI() {

        QMAnnotationHelper annotationHelper = new QMAnnotationHelper(mCtrl);
        // With a null Handler, onReceiveResult runs on the thread that calls send, so the list is
        // built there rather than posted to a looper.
        annotationHelper.getAnnotations(new ResultReceiver(null){
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                mAnnotations = resultData.getStringArrayList("LABEL_PDF_ANNOTATION_LIST");
                // The base initUI runs only when there are annotations; an empty result shows a
                // toast and closes the dialog instead.
                if(mAnnotations.size()>0) {
                    PDFAnnotationListFragment.super.initUI();
                }else {
                    ActivityUtility.showSmartToastMessage(mContext,mLocaler.getString(L.ALERT_PDF_ANNOTATION_EMPTY));
                    dismiss();
                }
            }
        });
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(final Context ctx, final QMStyleSheet styles,
                                                                 final QMObject detailObject, FragmentManager fm) {
        Gson gson = new Gson();
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<>();
        QMWidgetSectionWithBuiltInHeader builtInHeader = null;
        // Starts at -1 so the first annotation opens a section unless its page is -1; that keeps
        // builtInHeader non-null by the time addWidget is called.
        int oldPageNum = -1;
        // Final so the click action below can capture it and send the chosen annotation back.
        final ResultReceiver receiver = getArguments().getParcelable("activityIsCalledForReturn");

        for (String annotation : mAnnotations) {
            AnnotationInfo annotationInfo = gson.fromJson(annotation, AnnotationInfo.class);
            int currentPageNum = annotationInfo.getPageNum();

            // Only the previous entry is compared, so the list must be ordered by page: pages 1,
            // 1, 2 give two sections, while 1, 2, 1 give three.
            if (oldPageNum != currentPageNum) {

                    builtInHeader = new QMWidgetSectionWithBuiltInHeader(ctx,
                            styles,
                            mLocaler.getString(L.LABEL_PDF_ANNOTATION_PAGE, String.valueOf(currentPageNum)), "");
                    // The header is added before the icon check, so a page whose annotations all
                    // lack an icon still gets an empty section.
                    sections.add(builtInHeader);
                    oldPageNum = currentPageNum;

            }

            if (mAnnotationIcon.indexOfKey(annotationInfo.getType()) >= 0) {
                // Map the annotation to a widget
                QMSmartTextBlockWidget widget = new QMSmartTextBlockWidget(ctx,
                        qmQuickEvent.getQMContext(),
                        styles,
                        qmQuickEvent.getQPicContext());
                QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(styles);
                dataMapper.setImageView1("", mAnnotationIcon.get(annotationInfo.getType()), "", null);

                String content = annotationInfo.getContent();
                Localer localer = qmQuickEvent.getLocaler();
                // The row shows only the name when the content is empty. For a highlight with
                // content "see below", it shows the highlight label followed by " : see below".
                dataMapper.setTextView1Data(getAnnotationName(localer,annotationInfo.getType()) + (content.isEmpty() ? "" : " : " + content));
                dataMapper.setTextView1Style(new QMWidgetStyle().setTextAlignment(Gravity.START)
                        .setTextSize((int) styles.getDefaultTextSize())
                        .setTextColor(styles.getTitleColor())
                        .setMaxLines(2));
                widget.setDataMapper(dataMapper);
                // The click parameter is the raw JSON string, not the parsed AnnotationInfo.
                widget.setItemClick(new QMWidgetAction<String>(ctx, annotation) {

                    @Override
                    public void click(View v, String parameter) {
                        PDFAnnotationListFragment.this.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putString("activityArgument", parameter);
                        // The receiver gets result code 0 with the JSON under activityArgument;
                        // the dialog is already dismissed by then.
                        receiver.send(0, bundle);
                    }
                });

                builtInHeader.addWidget(widget);

            }
        }
        return sections;
    }


    @Override
    protected int getFragmentLayout() {
        return R.layout.qm_scroll_detail_fragment;
    }
}
