/*
 * Lets callers empty a pager's fragments and fetch a page's fragment by index.
 */
package com.dralatix.qmactivity.tabs;

import androidx.fragment.app.Fragment;

public interface QMFragmentPagerAdapter {
    void clearContents();
    Fragment getFragmentAtPosition(int position);
}
