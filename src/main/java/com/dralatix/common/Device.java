/*
 * Reports whether the resource flag R.bool.isTablet is true; any failure to read it is logged at
 * debug level and treated as false.
 */
package com.dralatix.common;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

public class Device {
    private static final String TAG = Device.class.getSimpleName();
    public static boolean isTablet(@NonNull Context context) {
        try{
            return context.getResources().getBoolean(R.bool.isTablet);
        }catch(Exception e) {
            Log.d(TAG, "unable to determine isTablet", e);
            return false;
        }
    }
}
