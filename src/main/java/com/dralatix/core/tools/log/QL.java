package com.dralatix.core.tools.log;

import android.content.Context;
import android.content.Intent;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashSet;
import java.util.Set;

/**
 * QuickLogger tooling and utility.
 */
public class QL
{


    // the application context handed to the log builders
    public static Context appContext;

    /**
     * Do we want to log all keys
     */
    public static final int LOG_LEVEL_ALL = 1;
    /**
     * Do we want to log debug messages
     */
    public static final int LOG_LEVEL_DEBUG = 2;
    /**
     * Do we want to log info messages
     */
    public static final int LOG_LEVEL_INFO = LOG_LEVEL_DEBUG + 1;
    /**
     * Do we want to log warn messages
     */
    public static final int LOG_LEVEL_WARN = LOG_LEVEL_INFO + 1;
    /**
     * Do we want to log error messages
     */
    public static final int LOG_LEVEL_ERROR = LOG_LEVEL_WARN + 1;
    /**
     * Do we want to log off all messages
     */
    public static final int LOG_LEVEL_OFF = 0;
    /**
     * Invalid log level
     */
    public static final int LOG_LEVEL_INVALID = -1;

    /**
     * Keys listed here start out disabled; the set is a mutable, shared static.
     */
    static Set<String> DISABLED_KEYS = new HashSet<String>(){{
        add(LOG_KEY.Analytics.name());
        add(LOG_KEY.Localization.name());
        add(LOG_KEY.SQL.name());
        add(LOG_KEY.XML.name());
        add(LOG_KEY.Notification.name());
        add(LOG_KEY.Style.name());
    }};

    /**
     * Sets the application context used by the log builders.
     *
     * @param appContext
     */
    public QL(Context appContext) {
        // Sets the static application context that all later log builders receive; each new
        // instance overwrites it.
        QL.appContext = appContext;
    }


    /**
     * Log with this class
     *
     * @param context
     * @param clazz
     * @return
     */
    public static QLBuilder with(QMContext context, Object clazz)
    {
        // Tags the log with the runtime class name of the object passed in, so clazz must not be
        // null.
        return tag(context, clazz.getClass());
    }


    /**
     * QMLogger creator method with custom tag
     *
     * @param context
     * @param tag
     * @return
     */
    public static QLBuilder tag(
            QMContext context, String tag) {
        return new QMContextLogBuilder(appContext,  context, tag);
    }

    /**
     * QMLogger creator method with default tag
     *
     * @param context
     * @param clazz
     * @return
     */
    private static QLBuilder tag(
            QMContext context, Class clazz) {
        return new QMContextLogBuilder(appContext,  context,
                clazz.getName());
    }


    /**
     * returns String suitable for output about an Intent
     *
     * @param intent
     * @return String
     */
    public static String logActivity(Intent intent, QMQuickEvent qmQuickEvent)
    {
        StringBuilder lStr = new StringBuilder();
        // Assumes the intent has an explicit component; it fails if getComponent() returns null.
        lStr.append(intent.getComponent().getClassName());
        String qmComponentId = intent.getStringExtra("component_id");
        if (qmComponentId != null)
        {
            // The component name is appended only when the intent carries a "component_id" extra
            // that matches a known component.
            QMComponent qmComponent = qmQuickEvent.getQMComponentsById().get(
                    qmComponentId);
            if (qmComponent != null)
            {
                String qmComponentName = qmComponent.getName();
                lStr.append(" - ");
                lStr.append(qmComponentName);
            }
        }
        return lStr.toString();
    }

    /**
     * returns String suitable for about an Fragment
     *
     * @param fragment
     * @return
     */
    public static String logFragment(QMFragment fragment) {
        return fragment.getClass().getCanonicalName();
    }

    /**
     * returns String suitable for about an Dialog
     *
     * @param qmDialogFragment
     * @return
     */
    public static String logDialog(QMDialogFragment qmDialogFragment) {
        return qmDialogFragment.getClass().getCanonicalName();
    }

    /**
     * Logging categories; their names are the strings stored in DISABLED_KEYS and used as logger
     * names.
     */
    public enum LOG_KEY {
        Analytics,
        DatabaseUpdate,
        DatabaseEncryption,
        DatabaseSwap,
        Localization,
        Notification,
        NetworkResponse,
        NetworkRequest,
        SQL,
        Lifecycle,
        XML,
        Navigation,
        Style,
        Banner,
        Cache,

    };

}
