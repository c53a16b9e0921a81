package com.dralatix.qmactivity.detailwidget.datamapper;

/**
 * Data for widgets that show several images (QMMultiImageWidget); those widgets read their image
 * list from their own field.
 */
public interface QMMultiImagesWidgetDataMapperInterface {
}
