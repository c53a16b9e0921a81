package com.dralatix.conference.gallery.event;

/**
 * Posted shortly after a photo upload has succeeded and the upload screen has closed.
 */
public class QMGalleryOnPhotoUploadedEvent {
}
