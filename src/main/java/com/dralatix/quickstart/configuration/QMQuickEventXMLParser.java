/*
 * Base for parsers that turn a QuickEvent XML file into a QMQuickEvent subtype QE. It keeps the
 * Android context passed to the constructor and defines the attribute names shared by subclasses.
 * Subclasses read the document and build the event through getDocument and the two parse
 * overloads. normalizeColorString gives them one way to repair color values.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.core.tools.log.QL;

import java.io.IOException;

import mf.org.w3c.dom.Document;

public abstract class QMQuickEventXMLParser<QE extends QMQuickEvent> {

    /**
     * Red fallback that normalizeColorString returns for empty color values.
     */
    public static final String DEFAULT_COLOR_MISSING = "#FF0000";

    static final String APP_SHORT_NAME = "shortname";
    static final String APP_KEY = "appKey";
    static final String APP_ANALYTICS_URL = "analyticsURL";
    static final String APP_TIMEZONE = "timezone";
    static final String APP_VERSION = "version";
    static final String APP_BASE_URL = "baseURL";
    static final String APP_BASE_REST_URL = "baseRestUrl";
    static final String APP_UUID = "uuid";
    static final String APP_TEST_ID = "androidHeader";
    static final String APP_RELEASE = "release";
    static final String APP_EXPIRY = "expiry";
    static final String STYLE_PRIMARY_RGB_COLOR = "primaryRGBColor";
    static final String STYLE_SECONDARY_RGB_COLOR = "secondaryRGBColor";
    static final String STYLE_TERTIARY_RGB_COLOR = "tertiaryRGBColor";
    static final String STYLE_QUATERNARY_RGB_COLOR = "quaternaryRGBColor";
    static final String STYLE_BAR_TINT_RGB_COLOR = "barTintColor";
    static final String STYLE_BACKGROUND_DEFAULT_RGB_COLOR = "backgroundColor";
    static final String STYLE_NAVIGATION_BACKGROUND_RGB_COLOR = "navigationBackgroundColor";
    static final String STYLE_NAVIGATION_TEXT_RGB_COLOR = "navigationTextColor";

    /**
     * Hook with no effect here; subclasses may override it.
     */
    public void inject(Object injected){
        // Default implementation is empty.
    }
    private Context context;
    public QMQuickEventXMLParser(Context context) {
        this.context = context;
    }

    public Context getContext() { return context; }

    public abstract Document getDocument(String xmlFile) throws Exception;

    public abstract QE parse(String filePath) throws IOException;

    public abstract QE parse(Document xmlDoc) throws IOException;

    /**
     * Returns color unchanged if it has a # anywhere and prefixes # when it has none ("00FF00"
     * becomes "#00FF00"). Null, empty or a lone "#" fall back to DEFAULT_COLOR_MISSING. Both
     * repaired cases log a warning under tag.
     */
    protected String normalizeColorString(String tag, String color) {
        if (!TextUtils.isEmpty(color) && !"#".equals(color)) {
            if (!color.contains("#")) {
                Log.w(QL.LOG_KEY.XML.name(), tag + " missing # character - " + color);
                return "#" + color;
            } else {
                return color;
            }
        } else {
            Log.w(QL.LOG_KEY.XML.name(), tag + " is empty - " + color);
            return DEFAULT_COLOR_MISSING;
        }
    }
}
