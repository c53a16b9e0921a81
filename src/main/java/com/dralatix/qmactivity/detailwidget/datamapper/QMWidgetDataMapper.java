package com.dralatix.qmactivity.detailwidget.datamapper;

/**
 * Base of the objects a helper fills and hands to a widget through setDataMapper; widgets read
 * their content only from these, never from model objects.
 */
public abstract class QMWidgetDataMapper {
}
