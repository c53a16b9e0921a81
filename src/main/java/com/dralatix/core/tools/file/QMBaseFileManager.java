/*
 * Abstract base for file managers that keeps the Android Context passed to its constructor for use
 * by subclasses.
 */
package com.dralatix.core.tools.file;

import android.content.Context;

public abstract class QMBaseFileManager implements QMFileManager {

    protected Context mContext;

    public QMBaseFileManager(Context context) {
        mContext = context;
    }

}
