/*
 * Holds theme colors, session details and label strings taken from a Bundle, and provides static
 * helpers for loading the background image, checking file paths, formatting templates and text
 * checks. The constructor copies Bundle values into fields, and the getters can override colors
 * when transparent mode is on. getBackgroundDrawable runs the stored path through
 * sanitizedFilePath, reads the image bounds, picks a sample size from the cached screen size, then
 * decodes the image or falls back to a drawable resource. getString reads labels straight from the
 * retained Bundle.
 */
package com.drabevan.sdkui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageButton;

import java.text.MessageFormat;

public class QMLumiConfiguration
{
	/**
	 * Kept for getString lookups; when the constructor gets null, every field keeps its Java
	 * default (0, null or false).
	 */
	private Bundle mBundle;
	private int mPrimaryColor;
	private int mSecondaryColor;
	private int mTertiaryColor;
	private int mBackgroundColor;
	private int mBarTintColor;
	private String mBackgroundImagePath;
	/**
	 * When true, the primary and secondary getters return white and the background getter returns
	 * a fixed translucent gray, whatever was stored.
	 */
	private boolean mIsTransparent;
	private int mSessionId;
	private int mProjectId;
	private String mSessionName;
	private int mMessageBoardId;
	private String mMessageBoardName;

	/**
	 * Matches any run from '<' to the next '>', for example "<b>" in "<b>hi</b>".
	 */
	public static final String REGEX_HTML_TAGS = "<[^>]*>";

	/**
	 * Selectors accepted by getColor; any other value makes getColor return white.
	 */
	public static final int COLOR_C1 = 1;
	public static final int COLOR_C2 = 2;
	public static final int COLOR_C3 = 3;
	public static final int COLOR_C4 = 4;
	public static final int COLOR_C5 = 5;
	public static final int COLOR_C6 = 6;

    /**
     * Bundle keys read by the constructor; getLumiBundle writes the style keys and the session and
     * project ids back.
     */
    public static final String STYLE_BACKGROUND_DEFAULT_RGB_COLOR = "backgroundColor";
    public static final String STYLE_PRIMARY_RGB_COLOR = "primaryRGBColor";
    public static final String STYLE_SECONDARY_RGB_COLOR = "secondaryRGBColor";
    public static final String STYLE_TERTIARY_RGB_COLOR = "tertiaryRGBColor";
    public static final String STYLE_BAR_TINT_RGB_COLOR = "barTintColor";
    public static final String BACKGROUND_IMAGE_PATH = "backgroundImagePath";
    public static final String STYLE_USE_TRANSPARENT_VIEW = "useTransparentView";
    public static final String LUMI_JOINED_SESSION_ID = "lumiJoinedSessionId";
    public static final String LUMI_PROJECT_ID = "lumiProjectId";
    public static final String LUMI_SESSION_NAME = "lumiSessionName";
    public static final String LUMI_MESSAGE_BOARD_ID = "lumiMessageBoardId";
    public static final String LUMI_MESSAGE_BOARD_NAME = "lumiMessageBoardName";

    /**
     * Label, alert and button keys are looked up through getString, which returns the key itself
     * when the Bundle has no such entry.
     */
    public static final String LABEL_LUMI_BUTTON = "LABEL_LUMI_BUTTON";
    public static final String LABEL_LUMI_DISCUSSIONS_LIST_TITLE = "LABEL_LUMI_DISCUSSIONS_LIST_TITLE";
    public static final String LABEL_LUMI_EMPTY_DISCUSSIONS_LIST_TITLE = "LABEL_LUMI_EMPTY_DISCUSSIONS_LIST_TITLE";
    public static final String LABEL_LUMI_EMPTY_DISCUSSIONS_LIST_MESSAGE = "LABEL_LUMI_EMPTY_DISCUSSIONS_LIST_MESSAGE";
    public static final String LABEL_LUMI_EMPTY_DISCUSSION_BOARD_MESSAGE = "LABEL_LUMI_EMPTY_DISCUSSION_BOARD_MESSAGE";
    public static final String LABEL_LUMI_EMPTY_DISCUSSION_BOARD_TITLE = "LABEL_LUMI_EMPTY_DISCUSSION_BOARD_TITLE";
    public static final String LABEL_LUMI_POLL_OPEN_INSTRUCTIONS = "LABEL_LUMI_POLL_OPEN_INSTRUCTIONS";
    public static final String LABEL_LUMI_POLL_OPEN_TITLE = "LABEL_LUMI_POLL_OPEN_TITLE";
    public static final String LABEL_LUMI_NO_RESPONSE_TITLE = "LABEL_LUMI_NO_RESPONSE_TITLE";
    public static final String LABEL_LUMI_POLL_RESULTS_TITLE = "LABEL_LUMI_POLL_RESULTS_TITLE";
    public static final String LABEL_LUMI_SHARE_YOUR_THOUGHTS = "LABEL_LUMI_SHARE_YOUR_THOUGHTS";
    public static final String LABEL_LUMI_POLL_CLOSED_INSTRUCTIONS = "LABEL_LUMI_POLL_CLOSED_INSTRUCTIONS";
    public static final String LABEL_LUMI_POLL_CLOSED_TITLE = "LABEL_LUMI_POLL_CLOSED_TITLE";

    public static final String ALERT_SENDING = "ALERT_SENDING";
    public static final String ALERT_CONNECTION_ERROR_MESSAGE = "ALERT_CONNECTION_ERROR_MESSAGE";
    public static final String ALERT_RECONNECTING_ERROR_MESSAGE = "ALERT_RECONNECTING_ERROR_MESSAGE";
    public static final String ALERT_LUMI_DISCUSSION_SENT_MESSAGE = "ALERT_LUMI_DISCUSSION_SENT_MESSAGE";
    public static final String ALERT_LUMI_LEAVE_JOININ_MESSAGE = "ALERT_LUMI_LEAVE_JOININ_MESSAGE";
    public static final String ALERT_LUMI_POLL_SENT_OPEN_TEXT_ANSWER = "ALERT_LUMI_POLL_SENT_OPEN_TEXT_ANSWER";

    public static final String BUTTON_OK = "BUTTON_OK";
    public static final String BUTTON_CANCEL = "BUTTON_CANCEL";
    public static final String BUTTON_SEND = "BUTTON_SEND";
    public static final String BUTTON_CLEAR = "BUTTON_CLEAR";

    public static final int LUMI_NETWORK_CHECK_TIMEOUT = 30000;

	/**
	 * Static caches shared by all instances, where 0 means not measured yet; once set, later calls
	 * return the first measured value even if the display changes.
	 */
	private static int SCREEN_WIDTH = 0;
	private static int SCREEN_HEIGHT = 0;

    /**
     * getInt falls back to 0 and getBoolean to false for missing keys, so an empty Bundle gives
     * the same values as a null one except that mBundle is kept.
     */
    public QMLumiConfiguration(Bundle bundle){

		mBundle = bundle;

		if (mBundle != null) {
			mPrimaryColor = bundle.getInt(STYLE_PRIMARY_RGB_COLOR, 0);
			mSecondaryColor = bundle.getInt(STYLE_SECONDARY_RGB_COLOR, 0);
			mTertiaryColor = bundle.getInt(STYLE_TERTIARY_RGB_COLOR, 0);
			mBackgroundColor = bundle.getInt(STYLE_BACKGROUND_DEFAULT_RGB_COLOR, 0);
			mBarTintColor = bundle.getInt(STYLE_BAR_TINT_RGB_COLOR, 0);
			mBackgroundImagePath = bundle.getString(BACKGROUND_IMAGE_PATH);
			mIsTransparent = bundle.getBoolean(STYLE_USE_TRANSPARENT_VIEW);
			mSessionId = bundle.getInt(LUMI_JOINED_SESSION_ID, 0);
			mProjectId = bundle.getInt(LUMI_PROJECT_ID,0);
			mSessionName = bundle.getString(LUMI_SESSION_NAME);
			mProjectId = bundle.getInt(LUMI_PROJECT_ID,0);
			mSessionName = bundle.getString(LUMI_SESSION_NAME);
			mMessageBoardId = bundle.getInt(LUMI_MESSAGE_BOARD_ID,0);
			mMessageBoardName = bundle.getString(LUMI_MESSAGE_BOARD_NAME);
		}
	}

	/**
	 * Returns null for an empty path; a path outside both allowed patterns is replaced by a marker
	 * string before any decode happens.
	 */
	public Drawable getBackgroundDrawable(Context context) {

		if(TextUtils.isEmpty(mBackgroundImagePath)) {
			return null;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at the file's own pixel size, with no density scaling.
		options.inScaled = false;

		String backgroundImagePath = sanitizedFilePath(mBackgroundImagePath,
				context.getFilesDir().getParent() + "/events/*/artifacts/image_main_bg.png",
				context.getFilesDir().getParent() + "/events/*/artifacts/image_main_bg_blurred.png");
		// The first pass only fills outWidth and outHeight without allocating pixels;
		// calculateInSampleSize needs those values.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(backgroundImagePath, options);
		// Must be reset, otherwise the second decode would also return only bounds and no bitmap.
		options.inJustDecodeBounds = false;
		options.inSampleSize = calculateInSampleSize(options, getWindowWidth(context), getWindowHeight(context));
		Bitmap bitmap = null;

		// An OutOfMemoryError is swallowed and bitmap stays null, so the resource fallback below
		// runs instead.
		try
		{
			bitmap = BitmapFactory.decodeFile(backgroundImagePath, options);
		}
		catch(OutOfMemoryError e)
		{

		}

		if (bitmap != null) {
			return new BitmapDrawable(context.getResources(), bitmap);
		}
		else {
			// Fall back to a bundled drawable resource with the same name
			String filePath = backgroundImagePath.replaceAll(".png", "");
			// replaceAll takes a regex, so "." matches any character; for example
			// "image_main_bg.png" becomes "image_main_bg". getIdentifier returns 0 when no
			// matching drawable exists.
			int resourceId =  context.getResources().getIdentifier(filePath, "drawable", context.getPackageName());
			if (resourceId != 0) {
				return context.getResources().getDrawable(resourceId);
			}
		}

		return null;
	}

	public static String sanitizedFilePath(String filePath, String... allowedPaths)
	{
		// Remove Carriage Return and Line Feed
		filePath = QMLumiConfiguration.removeCRLF(filePath);

		// File Path Audit
		if (allowedPaths.length == 0) {
			return filePath;
		}
		for (int i = 0; i < allowedPaths.length; i++) {
			if (pathMatches(filePath, allowedPaths[i])) {
				return filePath;
			}
		}

		// A rejected path yields this marker rather than null, so callers always get a non-null
		// string when the input is non-null.
		return "UNEXPECTED_FILE_PATH";
	}

	/**
	 * Scales by the shorter side of the image: height/reqHeight when landscape, otherwise
	 * width/reqWidth, rounded. Example: 4000x3000 against 1080x1920 gives round(3000/1920) = 2. It
	 * can round to 0, as with 2000x800, which gives round(0.42) = 0; BitmapFactory treats any
	 * value of 1 or less as 1.
	 */
	public static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and width

			if (width > height)
				inSampleSize = Math.round((float)height / (float)reqHeight);
			else
				inSampleSize = Math.round((float)width / (float)reqWidth);

		}
		return inSampleSize;
	}

	/**
	 * Measures the default display once and caches the pixel height in SCREEN_HEIGHT;
	 * getWindowWidth works the same way for width.
	 */
	public static int getWindowHeight(Context context)
	{
		if (SCREEN_HEIGHT > 0) {
			return SCREEN_HEIGHT;
		}

		final WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();

		wm.getDefaultDisplay().getMetrics(outMetrics);
		SCREEN_HEIGHT = outMetrics.heightPixels;
		return SCREEN_HEIGHT;
	}

	public static int getWindowWidth(Context context)
	{
		if (SCREEN_WIDTH > 0) {
			return SCREEN_WIDTH;
		}

		final WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();

		wm.getDefaultDisplay().getMetrics(outMetrics);
		SCREEN_WIDTH = outMetrics.widthPixels;
		return SCREEN_WIDTH;
	}

	public Bundle getBundle() {
		return mBundle;
	}

	/**
	 * Builds a fresh Bundle from the getters, so in transparent mode it holds the overridden
	 * colors rather than the stored ones. Session name, message board values and labels are not
	 * copied.
	 */
	public Bundle getLumiBundle() {

		Bundle bundle = new Bundle();

		bundle.putInt(STYLE_PRIMARY_RGB_COLOR, getPrimaryColor());
		bundle.putInt(STYLE_SECONDARY_RGB_COLOR, getSecondaryColor());
		bundle.putInt(STYLE_TERTIARY_RGB_COLOR, getTertiaryColor());
		bundle.putInt(STYLE_BACKGROUND_DEFAULT_RGB_COLOR, getBackgroundColor());
		bundle.putInt(STYLE_BAR_TINT_RGB_COLOR, getBarTintColor());
		bundle.putBoolean(STYLE_USE_TRANSPARENT_VIEW, getIsTransparent());
		bundle.putInt(LUMI_JOINED_SESSION_ID, getSessionId());
		bundle.putInt(LUMI_PROJECT_ID,getProjectId());
		bundle.putString(BACKGROUND_IMAGE_PATH, getBackgroundImagePath());

		return bundle;
	}

	/**
	 * Maps the COLOR_C1 to COLOR_C6 selectors to the matching color resources.
	 */
	public int getColor(Context context, int colorType) {

		switch (colorType) {
			case COLOR_C1:
				return context.getResources().getColor(R.color.C1);
			case COLOR_C2:
				return context.getResources().getColor(R.color.C2);
			case COLOR_C3:
				return context.getResources().getColor(R.color.C3);
			case COLOR_C4:
				return context.getResources().getColor(R.color.C4);
			case COLOR_C5:
				return context.getResources().getColor(R.color.C5);
			case COLOR_C6:
				return context.getResources().getColor(R.color.C6);
			default:
				return context.getResources().getColor(android.R.color.white);
		}
	}

	public int getPrimaryColor() {
        if (mIsTransparent) {
            return Color.WHITE;
        }

		return mPrimaryColor;
	}

	public void setPrimaryColor(int primaryColor) {
		mPrimaryColor = primaryColor;
	}

	public int getSecondaryColor() {
        if (mIsTransparent) {
            return Color.WHITE;
        }

		return mSecondaryColor;
	}

	public void setSecondaryColor(int secondaryColor) {
		mSecondaryColor = secondaryColor;
	}

	public int getTertiaryColor() {
		return mTertiaryColor;
	}

	public void setTertiaryColor(int tertiaryColor) {
		mTertiaryColor = tertiaryColor;
	}

	public int getBackgroundColor() {
        if (mIsTransparent) {
            // ARGB value with alpha 0x80, about half-opaque dark gray.
            return 0x80393939;
        }

		return mBackgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		mBackgroundColor = backgroundColor;
	}

	public int getBarTintColor() {
		return mBarTintColor;
	}

	public void setBarTintColor(int barTintColor) {
		mBarTintColor = barTintColor;
	}

	public String getBackgroundImagePath() {
		return mBackgroundImagePath;
	}

	public void setBackgroundImagePath(String backgroundImagePath) {
		mBackgroundImagePath = backgroundImagePath;
	}

	public boolean getIsTransparent() {
		return mIsTransparent;
	}

	public void setIsTransparent(boolean isTransparent) {
		mIsTransparent = isTransparent;
	}

	public int getSessionId () {
		return mSessionId;
	}

	public void setSessionId (int sessionId) {
		mSessionId = sessionId;
	}

	public int getProjectId () {
		return mProjectId;
	}

	public void setProjectId (int projectId) {
		mProjectId = projectId;
	}

	public String getSessionName()
	{
		return mSessionName;
	}

	public void setSessionName(String sessionName)
	{
		mSessionName = sessionName;
	}

	/**
	 * Theme Style Utilities
	 *
	 */

	public static void styleImageView(ImageButton imageView, int tintColor) {

		if (imageView != null) {
			// With add set to 0, each RGB channel is multiplied by the tint's channel, so white
			// pixels take the tint color and black pixels stay black.
			imageView.setColorFilter(new LightingColorFilter(tintColor, 0));
		}
	}

	/**
	 * Template must be non-null. MessageFormat runs only when a '{' is present; for example
	 * format("Hi {0}", "there") gives "Hi there". Single quotes in such templates act as
	 * MessageFormat escapes.
	 */
	public static String format(String template, String... values)
	{
		if (!template.equals("") && template.contains("{"))
		{
			return MessageFormat.format(template, (Object[]) values);
		}

		return template;
	}


	/**
	 * Only the first '*' counts. With no '*', the match is a case-insensitive equality; a leading
	 * '*' checks the suffix; a trailing '*' checks the prefix; a middle '*' needs both prefix and
	 * suffix, checked case-sensitively.
	 */
	private static boolean pathMatches(String filePath, String allowedPath)
	{
		int index = allowedPath.indexOf("*");

		if (index == -1) {
			return filePath.equalsIgnoreCase(allowedPath);
		}
		if (allowedPath.charAt(0) == '*') {
			return filePath.endsWith(allowedPath.substring(1));
		}
		if (index == allowedPath.length() - 1) {
			return filePath.startsWith(allowedPath.substring(0, allowedPath.length() - 1));
		}
		String startPath = allowedPath.substring(0, index);
		String endPath = allowedPath.substring(index + 1);
		return (filePath.startsWith(startPath)) && (filePath.endsWith(endPath));
	}

    /**
     * Text that isEmpty treats as empty (null, blank or tags only) is returned as is. Otherwise it
     * is HTML-encoded, then CR and LF become '_'; for example "a&b\n" becomes "a&amp;b_".
     */
    public static String removeCRLF(String text) {
        if (QMLumiConfiguration.isEmpty(text)) {
            return text;
        }
        text = TextUtils.htmlEncode(text);
        return text.replace('\n', '_').replace('\r', '_');
    }

    public static boolean isEmpty(String text)
    {
        // TextUtils.isEmpty(null) is true, so the short-circuit keeps trim from ever running on
        // null; for example "<br> " counts as empty.
        return (TextUtils.isEmpty(text)) || (TextUtils.isEmpty(text.trim())) || (TextUtils.isEmpty(text.replaceAll("<[^>]*>", "").trim()));
    }

    public String getMessageBoardName ()
    {
        return mMessageBoardName;
    }

    public void setMessageBoardName (String mMessageBoardName)
    {
        this.mMessageBoardName = mMessageBoardName;
    }

    public int getMessageBoardId ()
    {
        return mMessageBoardId;
    }

    public void setMessageBoardId (int mMessageBoardId)
    {
        this.mMessageBoardId = mMessageBoardId;
    }

    /**
     * Needs a non-null Bundle from the constructor; a missing key returns the key itself, so
     * getString(BUTTON_OK) gives "BUTTON_OK".
     */
    public String getString(String key){
        return mBundle.getString(key, key);
    }

}
