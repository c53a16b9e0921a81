/*
 * Orders AppVersion values by major, then minor, then patch. A difference in major or minor
 * returns exactly -1 or 1. When major and minor are equal, an empty or null patch sorts before any
 * non-empty one. Two non-empty patches use String.compareTo, so the result can be any signed value
 * and the comparison goes character by character; for example, patch "10" sorts before "9".
 */
package com.dralatix.core.upgrade;

import android.text.TextUtils;

import java.util.Comparator;

public class AppVersionComparator implements Comparator<AppVersion> {

    @Override
    public int compare(AppVersion appVersion1, AppVersion appVersion2) {
        if (appVersion1.getMajor() == appVersion2.getMajor()) {
            if (appVersion1.getMinor() == appVersion2.getMinor()) {
                String patch1 = appVersion1.getPatch();
                String patch2 = appVersion2.getPatch();
                if (TextUtils.isEmpty(patch1) && TextUtils.isEmpty(patch2)) {
                    // Both empty
                    return 0;
                }
                if (TextUtils.isEmpty(patch1) && !TextUtils.isEmpty(patch2)) {
                    // appVersion1 patch is empty
                    return -1;
                }
                if (!TextUtils.isEmpty(patch1) && TextUtils.isEmpty(patch2)) {
                    // appVersion2 patch is empty
                    return 1;
                }
                // Compare patch for each
                return appVersion1.getPatch().compareTo(appVersion2.getPatch());
            } else {
                if (appVersion1.getMinor() < appVersion2.getMinor()) {
                    return -1;
                }
                return 1;
            }
        } else {
            // Major is decided first, so 3.0.A sorts after 2.9.Z.
            if (appVersion1.getMajor() < appVersion2.getMajor()) {
                return -1;
            }
            return 1;
        }
    }
}
