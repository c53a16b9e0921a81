/*
 * Extends the per-key settings interface with whole-store operations: raw SharedPreferences
 * access, a full listing, and clearing everything or only one QMContext's entries.
 */
package com.dralatix.utility;

import android.content.SharedPreferences;

import com.dralatix.core.QMContext;

import java.util.Map;

/**
 * The settings store with access to the whole file: the underlying SharedPreferences, every
 * entry, and wiping all of it or one app's entries.
 */
public interface QMSharedPreferenceDeepManager extends QMSharedPreferenceManager {

    SharedPreferences getSharedPreferences();

    void clear();

    void clear(QMContext qmContext);

    Map<String, ?> getAll();
}
