/*
 * Adds a mutable locale to the app-id context and widens equality, so two database contexts are
 * equal only when their locales also agree.
 */
package com.dralatix.core.data;

import android.text.TextUtils;

import com.dralatix.core.QMContext;

/**
 * A QMContext that also names the locale, so it identifies one event's set of localized
 * databases (ConferenceDB_<locale>, UserInfoDB, ...).
 */
public class QMDBContext extends QMContext {

    private String mLocale;

    public QMDBContext(String appId, String locale) {
        super(appId);
        mLocale = locale;
    }

    public String getLocale() {
        return mLocale;
    }

    /**
     * Returns this so the locale change can be chained.
     */
    public QMDBContext setLocale(String locale) {
        mLocale = locale;
        return this;
    }

    /**
     * Same app id as QMContext.equals; when both sides are database contexts the locales must match
     * too (an empty and a null locale count as the same).
     */
    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        // When o is a plain QMContext with the same app id, locales are not compared and the
        // result is true.
        if (o instanceof QMDBContext) {
            String otherLocale = ((QMDBContext) o).getLocale();
            // Example: null against "" gives true, and "en" against "fr" gives false.
            return TextUtils.isEmpty(mLocale) ? TextUtils.isEmpty(otherLocale) : mLocale.equals(otherLocale);
        }
        return true;
    }
}
