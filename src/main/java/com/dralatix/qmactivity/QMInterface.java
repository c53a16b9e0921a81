/*
 * A stateless contract: each implementer owns its progress bar and decides what refresh reloads,
 * and the interface fixes no call order.
 */
package com.dralatix.qmactivity;

/**
 * Progress and refresh hooks shared by the base activities and fragments; a fragment forwards the
 * progress calls to a host activity that implements it.
 */
public interface QMInterface {

    void setProgressBarStatus(int progress);

    void setLoadingProgressBarVisible(boolean visible);

    boolean isLoadingProgressBarVisible();

    void refresh();
}
