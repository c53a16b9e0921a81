/*
 * Contract for pager adapters whose tabs show icons: a tab layout asks for the icon of each page
 * by its position.
 */
package com.dralatix.qmactivity.tabs;

/**
 * A pager adapter whose tabs show icons: the drawable resource id of each page's tab.
 */
public interface QMIconPagerAdapter {
    int getIcon(int position);
}
