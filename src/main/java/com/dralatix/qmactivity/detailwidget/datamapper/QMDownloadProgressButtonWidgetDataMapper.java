/*
 * Extends the button data with what a download progress button needs: a cancel action listener, a
 * cancel button resource id, and content descriptions for the progress bar and the cancel button.
 * Every added field starts unset, null for the listener and strings and -1 for the resource id.
 * Each is filled in through its setter after construction.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import com.dralatix.qmactivity.detailwidget.action.QMWidgetActionListener;

public class QMDownloadProgressButtonWidgetDataMapper extends QMButtonWidgetDataMapper {

    /**
     * Stays null until set; the mapper only stores the listener and never invokes it.
     */
    protected QMWidgetActionListener mCancelButtonWidgetAction;
    /**
     * -1 is the value until setCancelButtonResId is called, so a caller can tell an unset id from
     * one that was set.
     */
    protected int mCancelButtonResId = -1;
    protected String mProgressBarContentDescription;
    protected String mCancelDownloadContentDescription;

    public QMDownloadProgressButtonWidgetDataMapper(String text) {
        super(text);
    }

    public QMWidgetActionListener getCancelButtonWidgetAction() {
        return mCancelButtonWidgetAction;
    }

    public void setCancelButtonWidgetAction(QMWidgetActionListener cancelButtonWidgetAction) {
        this.mCancelButtonWidgetAction = cancelButtonWidgetAction;
    }

    public int getCancelButtonResId() {
        return mCancelButtonResId;
    }

    public void setCancelButtonResId(int cancelButtonResId) {
        this.mCancelButtonResId = cancelButtonResId;
    }

    /**
     * @return - the contentDescriptor for the progress (determinate or indeterminate) progress bar
     */
    public String getProgressBarContentDescription() {
        return mProgressBarContentDescription;
    }

    /**
     *
     * @param progressBarContentDescription - contentDescriptor for the progress (determinate or indeterminate) progress bar
     */
    public void setProgressBarContentDescription(String progressBarContentDescription) {
        this.mProgressBarContentDescription = progressBarContentDescription;
    }

    /**
     * @return - the contentDescriptor for the cancel download button
     */
    public String getCancelDownloadContentDescription() {
        return mCancelDownloadContentDescription;
    }

    /**
     *
     * @param cancelDownloadContentDescription - contentDescriptor for the cancel download
     *                                         button
     */
    public void setCancelDownloadContentDescription(String cancelDownloadContentDescription) {
        this.mCancelDownloadContentDescription = cancelDownloadContentDescription;
    }
}
