/*
 * Holds the app's colour theme, parsed from colour strings, along with fixed text sizes, lazily
 * created typefaces and drawable choices. Setters ignore empty strings and keep the current value
 * when parsing fails, so init should run first to seed most defaults. A transparency flag switches
 * many getters: text colours turn white, the background becomes a half-opaque grey, and widget
 * drawables and the main background file pick their transparent variants. Setting the header bar
 * colour also pushes it to QMSnackbar.
 */
package com.dralatix.qmstylesheet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.widget.WidgetBackgroundRoundedType;
import com.dralatix.utility.QMSnackbar;

public class QMStyleSheet {

    /**
     * Key names for style values; this class itself never reads them.
     */
    public static final String STYLE_SECONDARY_RGB_COLOR = "secondaryRGBColor";
    public static final String STYLE_TERTIARY_RGB_COLOR = "tertiaryRGBColor";
    public static final String STYLE_PRIMARY_RGB_COLOR = "primaryRGBColor";
    public static final String STYLE_QUATERNARY_RGB_COLOR = "quaternaryRGBColor";
    public static final String STYLE_QUINARY_RGB_COLOR = "quinaryRGBColor";
    public static final String STYLE_BACKGROUND_DEFAULT_RGB_COLOR = "backgroundColor";
    public static final String STYLE_BAR_TINT_RGB_COLOR = "barTintColor";
    public static final String STYLE_NAVIGATION_BACKGROUND_RGB_COLOR = "navigationBackgroundColor";
    public static final String STYLE_NAVIGATION_TEXT_RGB_COLOR = "navigationTextColor";
    public static final String STYLE_USE_TRANSPARENT_VIEW = "useTransparentView";

    private int headerBarColor;

    private int titleColor;
    private int subtitleColor;
    private int bodyTextColor;
    private int quaternaryColor;
    private int quinaryColor;
    private int backgroundColor;

    private int navBackgroundColor;
    private int navTextColor;

    /**
     * When true, the text and background getters return fixed colours instead of the parsed ones.
     */
    private boolean isTransparent;

    private Typeface sansSerifLightTypeface;
    private Typeface sansSerifTypeface;

    /**
     * Seeds black for most colours, light grey for navigation text, and an opaque theme.
     * backgroundColor is not set here, so it stays 0, a fully transparent ARGB value, until
     * setBackgroundColor parses something.
     */
    public void init() {
        setHeaderBarColor("#000000");
        setTitleColor("#000000");
        setSubtitleColor("#000000");
        setBodyTextColor("#000000");
        setQuarternaryColor("#000000");
        setQuinaryColor("#000000");
        setNavigationBackgroundColor("#000000");
        setNavigationTextColor("#DFDFDF");
        setTransparency(false);
    }

    /**
     * Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws otherwise. Any
     * exception returns defaultValue, so "#GG0000" leaves the current colour in place.
     */
    private static int parseColor(String colorString, int defaultValue) {
        try {
            return Color.parseColor(colorString);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    // Setters
    public void setTitleColor(String titleColor) {
        // Null or empty input is a no-op, and every setter below follows this same
        // guard-then-parse pattern.
        if (TextUtils.isEmpty(titleColor)) {
            return;
        }

        this.titleColor = parseColor(titleColor, this.titleColor);
    }

    public void setSubtitleColor(String subtitleColor) {
        if (TextUtils.isEmpty(subtitleColor)) {
            return;
        }

        this.subtitleColor = parseColor(subtitleColor, this.subtitleColor);
    }

    public void setBodyTextColor(String bodyTextColor) {
        if (TextUtils.isEmpty(bodyTextColor)) {
            return;
        }

        this.bodyTextColor = parseColor(bodyTextColor, this.bodyTextColor);
    }

    public void setQuarternaryColor(String quarternaryColor) {
        if (TextUtils.isEmpty(quarternaryColor)) {
            return;
        }

        this.quaternaryColor = parseColor(quarternaryColor, this.quaternaryColor);
    }

    public void setQuinaryColor(String quinaryColor) {
        if (TextUtils.isEmpty(quinaryColor)) {
            return;
        }

        this.quinaryColor = parseColor(quinaryColor, this.quinaryColor);
    }

    public void setHeaderBarColor(String headerBarColor) {
        if (TextUtils.isEmpty(headerBarColor)) {
            return;
        }

        this.headerBarColor = parseColor(headerBarColor, this.headerBarColor);

        // QMSnackbar receives the stored value, which is the old colour if parsing failed. Empty
        // input returns early and skips this call.
        QMSnackbar.setBackgroundColor(this.headerBarColor);
    }

    public void setBackgroundColor(String backgroundColor) {
        if (TextUtils.isEmpty(backgroundColor)) {
            return;
        }

        this.backgroundColor = parseColor(backgroundColor, this.backgroundColor);
    }

    public void setNavigationBackgroundColor(String navigationBackgroundColor) {
        if (TextUtils.isEmpty(navigationBackgroundColor)) {
            return;
        }

        this.navBackgroundColor = parseColor(navigationBackgroundColor, this.navBackgroundColor);

    }

    public void setNavigationTextColor(String navigationTextColor) {
        if (TextUtils.isEmpty(navigationTextColor)) {
            return;
        }

        this.navTextColor = parseColor(navigationTextColor, this.navTextColor);
    }

    // Getters
    public int getTitleColor() {
        // In the transparent theme this returns white regardless of the parsed colour; the
        // subtitle and body getters follow the same rule.
        return !isTransparent ? titleColor : Color.WHITE;
    }

    public int getSubtitleColor() {
        return !isTransparent ? subtitleColor : Color.WHITE;
    }

    public int getBodyTextColor() {
        return !isTransparent ? bodyTextColor : Color.WHITE;
    }

    public int getURLLinksColor() {
        // The opaque theme reuses the title colour for links. The transparent theme uses a fixed,
        // fully opaque ARGB constant.
        return !isTransparent ? titleColor : 0xFF28D1FF;
    }

    public int getQuaternaryColor() {
        return quaternaryColor;
    }

    public int getQuinaryColor() {
        return quinaryColor;
    }

    /**
     * Returned as parsed with no transparency switch, like the quaternary, quinary and navigation
     * getters.
     */
    public int getHeaderBarColor() {
        return headerBarColor;
    }

    public int getBackgroundColor() {
        // Alpha 0x80 is 128 of 255, about 50% opaque. getTransparentShadowColor returns the same
        // value.
        return !isTransparent ? backgroundColor : 0x80393939;
    }

    public int getNavigationBackgroundColor() {
        return navBackgroundColor;
    }

    public int getNavigationTextColor() {
        return navTextColor;
    }

    /**
     * Delegates to getTitleColor, so it also turns white in the transparent theme.
     */
    public int getDetailsViewBackgroundColor() {
        return getTitleColor();
    }

    public int getRowHeaderBackgroundColor() {
        return getHeaderBarColor();
    }

    /**
     * Always fully transparent, whatever the theme.
     */
    public int getListingViewBackgroundColor() {
        return Color.TRANSPARENT;
    }

    /**
     * Convert integer to CSS hex representation.
     *
     * @param color integer representing a color.
     *
     * @return hex code representation of parameter.
     */
    public String toHexString(int color) {
        // Masks off the alpha byte and prints six uppercase hex digits, so 0x80FF8800 becomes
        // "#FF8800" and 0xFF00000A becomes "#00000A".
        return String.format("#%06X", 0xFFFFFF & color);
    }

    public int getHeaderTitleColor() {
        return Color.WHITE;
    }

    /**
     * Fixed sizes that ignore both the theme and the parsed colours.
     */
    public float getHeaderTitleSize() {
        return 17.f;
    }

    public float getDefaultNavigationTextSize() {
        return 18.f;
    }

    public float getDefaultTextSize() {
        return 15.f;
    }

    public float getDefaultSectionHeaderTextSize() {
        return 14.f;
    }

    public float getOptionsTextSize() {
        return 18.f;
    }

    public float getCardTitleTextSize() {
        return 24.f;
    }

    public float getCardThirdTextSize() {
        return 16.f;
    }

    public float getCardSecondaryTextSize() {
        return 18.f;
    }

    public float getCardTimeTextSize() {
        return 14.f;
    }

    public float getAttendeeTitleTextSize() {
        return 18.f;
    }

    public float getAttendeeSecondaryTextSize() {
        return 14.f;
    }

    public int getButtonTextColor() {
        return Color.WHITE;
    }

    public int getActivityFeedTitleColor() {
        // Gives white in the transparent theme whatever getTitleColor returns; otherwise it
        // follows the title colour.
        return !isTransparent ? getTitleColor() : Color.WHITE;
    }

    public int getActivityFeedSubtitleColor() {
        return !isTransparent ? getBodyTextColor() : Color.WHITE;
    }

    public int getSpeakoutOwnerColor() {
        return !isTransparent ? getTitleColor() : Color.WHITE;
    }

    public int getTransparentHeaderBarColor() {
        // Alpha 0xCD is 205 of 255, about 80% opaque white.
        return 0xCDFFFFFF;
    }

    public int getTransparentShadowColor() {
        return 0x80393939;
    }

    /**
     * Maps the rounding type to a drawable resource id. Top, bottom and all delegate to the
     * helpers below, and any other value gets the unrounded drawable for the current theme. A null
     * type throws NullPointerException at the switch.
     */
    public int getWidgetBackground(WidgetBackgroundRoundedType type, boolean isInteractive) {
        switch (type) {
            case top: return getWidgetTopRoundedCornerBackground(isInteractive);
            case bottom: return getWidgetBottomRoundedCornerBackground(isInteractive);
            case all: return getWidgetRoundedCornerBackground(isInteractive);
            default: return isThemeTransparent()
                    ? R.drawable.bg_transparent_normal
                    : R.drawable.bg_opaque_normal;
        }
    }

    /**
     * Chooses from four drawables using two flags: theme transparency first, then whether the
     * widget is interactive, which selects a selector variant. The bottom and all-corner helpers
     * use the same table.
     */
    public int getWidgetTopRoundedCornerBackground(boolean isInteractive) {
        if (isThemeTransparent()) {
            if (isInteractive) {
                return R.drawable.bg_transparent_rounded_top_selector;
            } else {
                return R.drawable.bg_transparent_rounded_top;
            }
        } else {
            if (isInteractive) {
                return R.drawable.bg_opaque_rounded_top_selector;
            } else {
                return R.drawable.bg_opaque_rounded_top;
            }
        }
    }

    public int getWidgetBottomRoundedCornerBackground(boolean isInteractive) {
        if (isThemeTransparent()) {
            if (isInteractive) {
                return R.drawable.bg_transparent_rounded_bottom_selector;
            } else {
                return R.drawable.bg_transparent_rounded_bottom;
            }
        } else {
            if (isInteractive) {
                return R.drawable.bg_opaque_rounded_bottom_selector;
            } else {
                return R.drawable.bg_opaque_rounded_bottom;
            }
        }
    }

    public int getWidgetRoundedCornerBackground(boolean isInteractive) {
        if (isThemeTransparent()) {
            if (isInteractive) {
                return R.drawable.bg_transparent_rounded_selector;
            } else {
                return R.drawable.bg_transparent_rounded;
            }
        } else {
            if (isInteractive) {
                return R.drawable.bg_opaque_rounded_selector;
            } else {
                return R.drawable.bg_opaque_rounded;
            }
        }
    }

    public int getSeparatorColor(Context context) {
        // A null context gives Color.TRANSPARENT instead of a resource lookup.
        return context != null ? context.getResources().getColor(R.color.bg_content_secondary) : Color.TRANSPARENT;
    }

    public int getLogonButtonTextColor() {
        // The logon buttons swap colours with the theme. Transparent gives header-coloured text on
        // white, and opaque gives white text on the header colour.
        return isThemeTransparent() ? getHeaderBarColor() : Color.WHITE;
    }

    public int getLogonButtonBackgroundColor() {
        return isThemeTransparent() ? Color.WHITE : getHeaderBarColor();
    }

    public int getLogonCancelButtonTextColor() {
        return isThemeTransparent() ? Color.WHITE : getHeaderBarColor();
    }

    public int getLogonCancelButtonBackgroundColor() {
        // In the opaque branch getBackgroundColor returns the parsed background, since the theme
        // is known not to be transparent there.
        return isThemeTransparent() ? Color.WHITE : getBackgroundColor();
    }

    public int getTwitterRowLeftColor() {
        return getTitleColor();
    }

    public int getTwitterRowRightColor() {
        return getTitleColor();
    }

    public int getTwitterRowBottomColor() {
        return getSubtitleColor();
    }

    public int getCurrentTwitterHashTagColor() {
        return Color.BLACK;
    }

    public int getTweetAboutPrefixLabelColor() {
        return Color.BLACK;
    }

    public int getTwitterCharactersLeftColor() {
        return Color.BLACK;
    }

    public int getPhotoGalleryCaptionColor() {
        return Color.WHITE;
    }

    public int getRowHeaderTextColor() {
        return Color.WHITE;
    }

    public int getPhotoViewBackgroundColor() {
        return Color.BLACK;
    }

    public int getPhotoGalleryUnavailablePhotoTextColor() {
        return Color.WHITE;
    }

    public Typeface getSansSerifLightTypeface() {

        // Created on the first call and cached, so later calls return the same instance;
        // getSansSerifTypeface works the same way.
        if (sansSerifLightTypeface == null) {
            sansSerifLightTypeface = Typeface
                    .create("sans-serif-light", Typeface.NORMAL);
        }

        return sansSerifLightTypeface;
    }

    public Typeface getSansSerifTypeface() {
        if (sansSerifTypeface == null) {
            sansSerifTypeface = Typeface.create("sans-serif",
                    Typeface.NORMAL);
        }

        return sansSerifTypeface;
    }

    public void setTransparency(boolean useTransparency) {
        // Takes effect on the next getter call; colours already returned are not changed.
        isTransparent = useTransparency;
    }

    public boolean isThemeTransparent() {
        return isTransparent;
    }

    public String getMainBackground() {
        // Returns a file name rather than a resource id, with the blurred image paired with the
        // transparent theme.
        return isThemeTransparent() ? "image_main_bg_blurred.png" : "image_main_bg.png";
    }

}
