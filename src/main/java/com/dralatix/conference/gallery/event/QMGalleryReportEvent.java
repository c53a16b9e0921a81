/*
 * Carries the id of the photo being reported, in a public field.
 */
package com.dralatix.conference.gallery.event;

public class QMGalleryReportEvent {

    public String mPhotoId;

    public QMGalleryReportEvent(String photoId)
    {
        mPhotoId = photoId;
    }
}
