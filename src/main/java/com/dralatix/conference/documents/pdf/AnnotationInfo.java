/*
 * Value carried between the annotation reader and the viewer. The fields are set once in the
 * constructor and there are no setters. Gson serialises these four private fields under their own
 * names.
 */
package com.dralatix.conference.documents.pdf;

/**
 * One annotation of a PDF as listed to the user: its type code, the page it is on (1-based), its
 * index among that page's annotations and its text. Passed around as Gson JSON.
 */
public class AnnotationInfo {

    /**
     * Holds either the PDF annotation type code or QMAnnotationHelper.ANNOT_ARROW for a line with
     * an arrow end.
     */
    private int type;
    private int pageNum;
    private int index;
    private String content;

    public AnnotationInfo(int type, int pageNum, int index, String content) {
        this.type = type;
        this.pageNum = pageNum;
        this.index = index;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getIndex() {
        return index;
    }

    public String getContent() {
        return content;
    }
}
