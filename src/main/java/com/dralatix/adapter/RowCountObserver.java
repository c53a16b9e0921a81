/*
 * Single-callback contract that receives the number of rows currently shown.
 */
package com.dralatix.adapter;

/**
 * Told how many rows a (filtered) list adapter shows, so the screen can swap in its empty view.
 */
public interface RowCountObserver {

    void onRowCountUpdated(int rowCount);
}
