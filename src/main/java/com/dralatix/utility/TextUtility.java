/*
 * Static helpers for Android text views and web views. The clickable setters bind a phone number,
 * email address or URL to a TextView, show it or hide the view, and on tap open the dialer, email
 * composer or browser. Each then reports analytics and notifies an optional TextUtilsCallback. The
 * web-view path can wrap a fragment in a styled HTML page, rewrites x-deeplink tags into qmlink
 * anchors, and loads the result. The rest covers emptiness, validation, formatting, styling,
 * visibility and keyboard helpers; none of them holds state.
 */
package com.dralatix.utility;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;

import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TextUtility {
	public final static String DIACRITICAL_MARKS = "\\p{InCombiningDiacriticalMarks}+";
	public final static String EMAIL_ADDRESS_PATTERN = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";
	/**
	 * Needs an http or https scheme followed by a colon and at least one slash; containsUrl uses
	 * this to keep web views whose text is only link markup.
	 */
	public final static String URL_FORMAT_REGULAR_EXPRESSION = "((https?):(//)+[\\w\\d:#@*%/;$()~_?\\+-=\\\\.&!]+)";
	public static final String URL_BITLY_REGULAR_EXPRESSION = "(bit.ly/[\\w\\d:#@%/;$()~_?\\+-=\\\\.&]*)";
	public final static String ALPHANUMERIC = "^[a-zA-Z0-9]*$";
    public static final String REGEX_WORD = "[^\\w\\s]";
    public final static String REGEX_HTML_TAGS = "<[^>]*>";
    /**
     * The inline s flag lets the dots cross line breaks, so tags on any line of a multi-line
     * string still match.
     */
    public final static String REGEX_CONTAINS_HTML_TAGS = "(?s:.*<[^>]*>.*)";
    public final static String REGEX_LINE_FEEDS = "[\\r\\n]+";
	/**
	 * 130 random bits printed in base 32 give at most 26 digits, since each digit carries 5 bits.
	 */
	public static final int RANDOM_STRING_BIT_LENGTH = 130;
	public static final int RANDOM_NUMERIC_STRING_RADIX = 32;
	/**
	 * Group 2 is the type attribute, group 3 the entity attribute and group 4 the inner text;
	 * group 1 is the whole tag that gets replaced.
	 */
	public final static String REGEX_DEEP_LINK = "(<x-deeplink\\stype=\"(.+?)\"\\sentity=\"(.*?)\">(.+?)</x-deeplink>)";
	public static final String ATTENDEE_ID_PATTERN = "^[a-zA-Z_\\-0-9]+\\z";
	private static final String REGEX_UUID_FORMAT = "^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$";
	
	/**
	 * True for null, empty, whitespace-only text and text made only of tags, e.g. "<br/> " strips
	 * to "" and counts as empty; several methods below rely on this wider test.
	 */
	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim()) || TextUtils.isEmpty(str.replaceAll(REGEX_HTML_TAGS,"").trim());
	}

	/**
	 * A String argument binds to the String overload, so this one only handles other CharSequence
	 * types, such as spans, by converting them to String.
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || isEmpty(str.toString());
	}
	
	public static void setClickablePhoneNumberTextView(final TextView textView, final CharSequence name, 
			final String phoneNumber, final int linkColor,
			final Context context, boolean underlineText, boolean displayPhone, final TextUtilsCallback callback, final QMAnalyticsHelper analyticsHelper) {
		setClickablePhoneNumberTextView(textView, name, phoneNumber, linkColor,
				context, underlineText, displayPhone, callback, analyticsHelper, "", "", "");
	}
	
	/**
	 * The view is hidden when the number is empty; otherwise a non-empty name is shown in place of
	 * the number.
	 */
	public static void setClickablePhoneNumberTextView(final TextView textView, final CharSequence name, 
			final String phoneNumber, final int linkColor,
			final Context context, boolean underlineText, boolean displayPhone, final TextUtilsCallback callback, final QMAnalyticsHelper analyticsHelper,
			final String componentName, final String analyticsKey, final String analyticsParams){
		if (textView == null) {
			return;
		} else if (TextUtils.isEmpty(phoneNumber)) {
			textView.setVisibility(View.GONE);
		} else {
			SpannableString content = new SpannableString(phoneNumber);

			if (underlineText) {
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			}
			if (!TextUtils.isEmpty(name)) {
				textView.setText(name);
			}  else if (displayPhone) {
				// Append 'title' to phone number
				String formattedPhone = "Tel : " + content;
				textView.setText(formattedPhone);
			} else {
				textView.setText(content);
			}

			textView.setTextColor(linkColor);

			// The trim check means a whitespace-only number is still displayed but gets no click
			// listener.
			if (phoneNumber != null && phoneNumber.trim().length() > 0) {
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse("tel:" + phoneNumber);
						// Analytics are reported whether or not dialing worked, but the callback
						// fires only when dialNumber reports success.
						boolean success = ActivityUtility.dialNumber(context,uri);
						if (analyticsHelper != null) {
							analyticsHelper.reportAnalyticsByKey(componentName, analyticsKey, analyticsParams);
						}
						if (callback != null && success) {
							callback.phoneClicked(phoneNumber);
						}
					}
				});
			}
		}
	}

	public static void setClickableEmailTextView(final TextView textView,
			final CharSequence name, final String email,
			final int linkColor, final Context context, boolean underlineText,
			final TextUtilsCallback callback, final QMAnalyticsHelper analyticsHelper) {
		setClickableEmailTextView(
				textView, name, email,
				linkColor, context, underlineText,
				callback, analyticsHelper, "", "", "");
	}

	/**
	 * Same shape as the phone setter: an empty email hides the view, and a non-empty name replaces
	 * the address as the shown text.
	 */
	public static void setClickableEmailTextView(final TextView textView,
			final CharSequence name, final String email,
			final int linkColor, final Context context, boolean underlineText,
			final TextUtilsCallback callback, final QMAnalyticsHelper analyticsHelper,
			final String componentName, final String analyticsKey, final String analyticsParams){
		if (textView == null) {
			return;
		} else if (TextUtils.isEmpty(email)) {
			textView.setVisibility(View.GONE);
		} else {
			SpannableString content = new SpannableString(email);

			if (underlineText) {
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			}
			if (!TextUtils.isEmpty(name)) {
				textView.setText(name);
			} else {
				textView.setText(content);
			}

			textView.setTextColor(linkColor);

			if (email != null && email.trim().length() > 0) {
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent emailIntent = ActivityUtility.getEmailComposerIntent(context, email,
								"", "");
						// Analytics are reported before the composer starts; if startActivity
						// throws, the callback is never reached.
						if (analyticsHelper != null) {
							analyticsHelper.reportAnalyticsByKey(componentName, analyticsKey, analyticsParams);
						}
						context.startActivity(emailIntent);
						if (callback != null) {
							callback.emailClicked(email);
						}
					}
				});
			}
		}
	}
	
	public static boolean setClickableTextViewToURL(final TextView urlTextView, final CharSequence description,
			final String url, final int linkColor,
			final Context context, boolean underlineText, final TextUtilsCallback callback, final QMAnalyticsHelper analyticsHelper) {
		return setClickableTextViewToURL(urlTextView, description, url, linkColor,
				context, underlineText, callback, analyticsHelper, "", "", "");
	}
	
	/**
	 * Returns false only when the view is null or both the description and URL are empty. A
	 * description with no URL is still shown and returns true, but it gets no click listener.
	 */
	public static boolean setClickableTextViewToURL(final TextView urlTextView, final CharSequence description,
    		final String url, final int linkColor,
    		final Context context, boolean underlineText, final TextUtilsCallback callback, final QMAnalyticsHelper analyticsHelper,
    		final String componentName, final String analyticsKey, final String analyticsParams){
        
    	if (urlTextView == null) {
    		return false;
    	} else {
    		CharSequence text;

    		boolean validUrl = !TextUtils.isEmpty(url);
    		// The description wins as shown text, and the URL is the fallback; the view is hidden
    		// only when both are missing.
    		if (TextUtils.isEmpty(description)) {
    			if (validUrl) {
    				text = url;
    			} else {
    				urlTextView.setVisibility(View.GONE);
    				return false;
    			}
    		} else {
    			text = description;
    		}

			SpannableString content = new SpannableString(text);
			if (underlineText) {
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			}
			urlTextView.setText(content);

			urlTextView.setTextColor(linkColor);    		
			// Visibility is restored explicitly because an earlier call on the same view may have
			// set it to GONE.
			urlTextView.setVisibility(View.VISIBLE);

			if (validUrl) {

				urlTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityUtility.openInDeviceBrowser(context, url);
						if (analyticsHelper != null) {
							analyticsHelper.reportAnalyticsByKey(componentName, analyticsKey, analyticsParams);
						}
						if (callback != null){
							callback.urlClicked(url);
						}
					}
				});
			}
    	}
    	return true;
    }
	
	public static void setTextInContainerDetailsWebView(WebView webView, String htmlDescription, String titleColor, String linkColor){
		// A fragment without its own html element gets wrapped in the mobile template with the
		// Helvetica styling. A full document, or empty input, is passed through unwrapped.
		boolean twoParamView = TextUtils.isEmpty(htmlDescription) ? false : !htmlDescription.contains("<html");
		TextUtility.setTextInWebView(webView, htmlDescription, titleColor, linkColor, twoParamView, true);
	}

    public static void setTextInWebView(WebView webView, String htmlDescription, String titleColor, String linkColor){
		boolean twoParamView = TextUtils.isEmpty(htmlDescription) ? false : !htmlDescription.contains("<html");
		// Uses the roboto template for wrapped fragments and passes an empty base URL and no
		// dependent views.
		TextUtility.setTextInWebView(webView, "", htmlDescription, titleColor, linkColor, twoParamView, false);
    }

    public static void setTextInWebView(WebView webView, String htmlDescription, String titleColor, String linkColor, boolean displayEmbeddedWebView, boolean useHelvetica) {
    	// The (View) null cast passes a one-element array holding null, and setViewVisibility
    	// skips null entries.
    	setTextInWebView(webView, "", htmlDescription, titleColor, linkColor, displayEmbeddedWebView, useHelvetica, (View) null);
    }
    
    /**
     * Compiles the pattern on every call; the input must not be null, since the matcher rejects
     * it.
     */
    public static boolean containsUrl(String html){
    	boolean containsUrl = false;
    	
    	Pattern pattern = Pattern.compile(TextUtility.URL_FORMAT_REGULAR_EXPRESSION);
    	Matcher matcher = pattern.matcher(html);
    	if (matcher.find()){
    		containsUrl = true;
    	}
    	
    	return containsUrl;
    }

    public static void setTextInWebView(WebView webView, String baseUrl, String htmlDescription, String titleColor, String linkColor, boolean displayEmbeddedWebView, boolean useHelvetica, View... uiElementsToHide) {
    	if (webView == null) {
    		return;
    	} else if(htmlDescription == null || (stripHTMLTagsFromText(htmlDescription).trim().length() == 0 && !containsUrl(htmlDescription)) ) {
			webView.setVisibility(View.GONE);
			setViewVisibility(View.GONE, uiElementsToHide);
		} else {
			// Wrapping happens before deep-link conversion, so deep-link tags inside the template
			// body are rewritten too.
			String html = displayEmbeddedWebView ? getHTMLStringContentForMobileWebView(htmlDescription, titleColor, linkColor, useHelvetica) : htmlDescription;

			//looks for custom deep linking links and converts them to normal uri links.
			html = convertDeepLinkDivTagsToURIs(html);
			
			webView.setBackgroundColor(Color.TRANSPARENT);
			// Each run of CR/LF becomes a single space, so "a\r\n\r\nb" loads as "a b".
			html = html.replaceAll(REGEX_LINE_FEEDS, " ");
			// Uses TextUtility.isEmpty, so a base URL that is blank or only tags also falls back
			// to an empty base.
			webView.loadDataWithBaseURL((TextUtility.isEmpty(baseUrl)) ? "" : baseUrl, html, "text/html; charset=utf-8", "utf-8", null);
		}
    }

    /**
     * Null passes through as null; any angle-bracket pair is dropped without decoding entities, so
     * "&lt;b&gt;" stays as is.
     */
    public static String stripHTMLTagsFromText(String text) {
    	if (text == null){
    		return text;
    	}
    	return text.replaceAll(REGEX_HTML_TAGS,"");
    }
    
    public static void setLocalizedSectionHeaderView(View view, Context context, L stringKey, CharSequence noResultsString, int defaultLabelTextColor, float defaultLabelSize){
    	setLocalizedSectionHeaderView(view, context, stringKey, noResultsString, defaultLabelTextColor, defaultLabelSize, Typeface.BOLD);
    }
    
    /**
     * A color of 0 is replaced with black and a size of 0 with 16, so a fully transparent color
     * can't be requested this way. Side padding is passed as 0, so no padding is applied.
     */
    public static void setLocalizedSectionHeaderView(View view, Context context, L stringKey, CharSequence noResultsString, int defaultLabelTextColor, float defaultLabelSize, int style){
    	String headerTitle = "";
		if (defaultLabelTextColor == 0) {
			defaultLabelTextColor = Color.BLACK;
		}
		if (defaultLabelSize == 0f) {
			defaultLabelSize = 16f;
		}
		
		headerTitle = L.getString(context, stringKey);
		setSectionHeaderView(view, headerTitle, defaultLabelTextColor, defaultLabelSize, style, 0);
    }
    
    public static void setSectionHeaderView(View view, String labelText, int defaultLabelTextColor, float defaultLabelSize, int sidePadding){
    	setSectionHeaderView(view, labelText, defaultLabelTextColor, defaultLabelSize, Typeface.BOLD, sidePadding);
    }
	
    /**
     * The view must contain both sectionHeaderTextView and sectionHeaderSeparator, because the
     * separator is used without a null check. An empty label hides only the text view, while the
     * outer view is still made visible.
     */
    public static void setSectionHeaderView(View view, CharSequence labelText, int defaultLabelTextColor, float defaultLabelSize, int style, int sidePadding){
    	if(view == null){
    		return;
    	}
		TextView headerTextView = (TextView) view.findViewById(R.id.sectionHeaderTextView);
		View separator = view.findViewById(R.id.sectionHeaderSeparator);

		TextUtility.setText(headerTextView, labelText);
		TextUtility.setTextStyle(headerTextView, defaultLabelSize, defaultLabelTextColor, style);
		if(sidePadding != 0){
			TextUtility.setTextPadding(headerTextView, sidePadding, 0, sidePadding, 0);	
		}
		
		// The separator is painted in the label's text color, so the line always matches the
		// header text.
		separator.setBackgroundColor(defaultLabelTextColor);
		
		view.setVisibility(View.VISIBLE);
    }
    
    public static String stripWeirdlyEncodedCharacters(String value) {
	    String result = null;
    	if (!TextUtils.isEmpty(value)) {
    		result = value.replace("\ufffd", "&#39;");
    	}
	    return result;
    }
    
    public static String getHTMLStringContentForWebView(CharSequence description, CharSequence color){
    	// A null description becomes an empty body; the description goes in through a %s argument,
    	// so percent signs inside it are not read as format codes.
    	String formattedHtml = String.format("<html><head><style>" +
				"body, a {background-color:transparent;font-family: helvetica,arial,sans-serif; font-size:13px; line-height:1.6em; color:%s;} " +
				"</style></head><body>%s</body></html>", color, description != null ? description : "");
    	return formattedHtml;
    }
    
    public static String getHTMLStringContentForMobileWebView(CharSequence description, CharSequence color, CharSequence linkColor, boolean useiOSSnip){
    	if(description == null){
    		description = "";
    	} 
    	
    	String formattedHtml;
    	
    	// True selects Helvetica at 12px with 1.4em line height; false selects roboto at 13px with
    	// 1.6em. Arguments fill in order: body color, link color, then description.
    	if(useiOSSnip){
    		formattedHtml = String.format("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\">" +
			"<style>body {font-family: helvetica,arial,sans-serif; font-size:12px; line-height:1.4em; color:%s;} a { color:%s; text-decoration: underline; font-family: \"HelveticaNeue-Medium\" } </style></head><body>%s</body></html>", color, linkColor, description);
    	} else {
    		formattedHtml = String.format("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\">" +
    				"<style>body {font-family: roboto,arial,sans-serif; font-size:13px; line-height:1.6em; color:%s;} a { color:%s; text-decoration: underline; font-family: \"HelveticaNeue-Medium\" }</style></head><body>%s</body></html>", color, linkColor, description);
    	}
    	
		return formattedHtml;
    }
    
    public static void linkifyTextView(TextView txtView){
        // Links are added to the current text and the auto-link mask is set so later setText calls
        // are linkified too; turning focus off leaves taps to the links.
        Linkify.addLinks(txtView, Linkify.ALL);
    	txtView.setAutoLinkMask(Linkify.ALL);
    	txtView.setLinksClickable(true);
    	txtView.setFocusable(false);
    }

	/**
	 * Empty or null text hides the view instead of blanking it; dependents can follow that state
	 * through setTextWithDependents.
	 */
	public static void setText(TextView textView, CharSequence sortName) {
		if(textView != null) {
			if(TextUtils.isEmpty(sortName)) {
				textView.setVisibility(View.GONE);
			} else{
				textView.setVisibility(View.VISIBLE);
				textView.setText(sortName);
			}
		}
	}
	
	/**
	 * Unlike setText, empty input leaves the view and its current text unchanged rather than
	 * hiding it.
	 */
	public static void setHtmlTextInTextView(TextView textView, String htmlString){
		if (textView != null && !TextUtils.isEmpty(htmlString)) {
			Spanned spanned = Html.fromHtml(htmlString, null, new HtmlTagHandler());
			textView.setText(spanned);
		}
	}

	public static void setHtmlTextInTextViewClickable(TextView textView, String htmlString){
		if (textView != null && !TextUtils.isEmpty(htmlString)) {
			Spanned spanned = Html.fromHtml(htmlString, null, new HtmlTagHandler());
			textView.setText(spanned);
			// LinkMovementMethod is what makes the anchor spans from Html.fromHtml respond to
			// taps.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	public static void setLocalizedText(TextView textView, Context context, L key){
		setLocalizedText(textView, context, key, "");
	}
	
	/**
	 * The view's text is changed only when the looked-up label is non-empty; otherwise the
	 * existing text is kept.
	 */
	public static void setLocalizedText(TextView textView, Context context, L key, String fallback){
		if(textView != null && key != null){
			String label = L.getString(context, key);
			if(!TextUtils.isEmpty(label)) {
				textView.setText(label);	
			}	
		}	
	}
	
	/**
	 * Dependents copy the text view's resulting visibility, so empty text hides the label and each
	 * of them together.
	 */
	public static void setTextWithDependents(TextView textView, CharSequence sortName, View... visibilityTargets) {
		setText(textView, sortName);
		if(textView != null && visibilityTargets != null){
			setViewVisibility(textView.getVisibility(), visibilityTargets);
		}
	}
	
	/**
	 * A null array is ignored and null elements inside it are skipped.
	 */
	public static void setViewVisibility(int visibility, View... visibilityTargets) {
		if(visibilityTargets == null){
			return;
		}
		for(View visibilityTarget : visibilityTargets) {
			if(visibilityTarget != null) {		
				visibilityTarget.setVisibility(visibility);
			}
		}
	}
	
	public static void setTextVisibility(View textView, int visibility) {
		setViewVisibility(textView, visibility);
	}
	
	public static void setViewVisibility(View textView, int visibility) {
		if(textView != null) {
			textView.setVisibility(visibility);
		}
	}
	
	public static void setTextColor(TextView textView, int textColor) {
		if(textView != null) {
			textView.setTextColor(textColor);
		}
	}
	
	public static void setHintTextColor(TextView textView, int textColor) {
		if(textView != null) {
			textView.setHintTextColor(textColor);
		}
	}
	
	/**
	 * Keeps the RGB channels and swaps in the given alpha, e.g. alpha 128 on 0xFF336699 gives
	 * 0x80336699.
	 */
	public static void setHintTextColor(TextView textView, int textColor, int alpha) {
		if(textView != null) {
			textView.setHintTextColor(Color.argb(alpha, Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
		}
	}
	
	public static void setTextBackgroundColor(View textView, int textColor) {
		if (textView != null) {
			textView.setBackgroundColor(textColor);
		}
	}

	/**
	 * TextView.setTextSize(float) reads the value in scaled pixels (sp).
	 */
	public static void setTextSize(TextView textView, float defaultLabelSize) {
		if(textView != null) {
			textView.setTextSize(defaultLabelSize);
		}
		
	}
	
	/**
	 * The int is a Typeface style constant such as BOLD or NORMAL, mapped through
	 * Typeface.defaultFromStyle.
	 */
	public static void setTextTypeFace(TextView textView, int typefaceIndex) {
		if(textView != null) {
			textView.setTypeface(Typeface.defaultFromStyle(typefaceIndex));
		}
	}
	
	public static void setTextTypeFace(TextView textView, Typeface typeface) {
		if(textView != null) {
			textView.setTypeface(typeface);
		}
	}
	
	public static void setTextGravity(TextView textView, int gravity) {
		if(textView != null){
			textView.setGravity(gravity);
		}
	}
	
	public static void setTextStyle(TextView textView, float defaultLabelSize,
			int defaultLabelTextColor, int defaultLabelTypefaceIndex) {
		setTextColor(textView, defaultLabelTextColor);
		setTextSize(textView, defaultLabelSize);
		setTextTypeFace(textView, defaultLabelTypefaceIndex);
	}
	
	public static void setTextStyle(TextView textView, float defaultLabelSize,
			int defaultLabelTextColor, int defaultLabelHintTextColor, int defaultLabelTypefaceIndex) {
		setTextColor(textView, defaultLabelTextColor);
		setHintTextColor(textView, defaultLabelHintTextColor);
		setTextSize(textView, defaultLabelSize);
		setTextTypeFace(textView, defaultLabelTypefaceIndex);
	}
	
	public static void setTextStyle(TextView textView, float defaultLabelSize,
			int defaultLabelTextColor, Typeface style) {
		setTextColor(textView, defaultLabelTextColor);
		setTextSize(textView, defaultLabelSize);
		setTextTypeFace(textView, style);
	}
	
	public static void setTextStylePrimary(TextView textView, QMStyleSheet styleSheet) {
		// Primary text is the stylesheet's default size plus 2, in bold with the title color; the
		// secondary variant uses the plain size, normal weight and subtitle color.
		TextUtility.setTextStyle(textView, styleSheet.getDefaultTextSize() + 2, styleSheet.getTitleColor(), Typeface.BOLD);
	}

	public static void setTextStyleSecondary(TextView textView, QMStyleSheet styleSheet) {
		TextUtility.setTextStyle(textView, styleSheet.getDefaultTextSize(), styleSheet.getSubtitleColor(), Typeface.NORMAL);
	}
	
	public static void setTextPadding(TextView textView, int left, int top, int right, int bottom){
		if(textView != null){
			textView.setPadding(left, top, right, bottom);
		}
	}
	
	public static void setLineSpacing(TextView textView, float add, float mult) {
		if(textView != null) {
			textView.setLineSpacing(add, mult);
		}
	}

	/**
	 * Unlike the other setters this has no null check, so a null view throws.
	 */
	public static void setTextAllCaps(TextView mTextViewTitle, boolean on) {
		mTextViewTitle.setAllCaps(on);
	}
	
	public static String getTextFromResource(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	public static void setTabStyle(TabLayout tabLayout, QMStyleSheet styleSheet) {
		tabLayout.setBackgroundColor(styleSheet.getRowHeaderBackgroundColor());
		// Passing the same color for normal and selected makes tab text look alike; only the
		// indicator marks selection.
		tabLayout.setTabTextColors(styleSheet.getRowHeaderTextColor(), styleSheet.getRowHeaderTextColor());
		tabLayout.setSelectedTabIndicatorColor(styleSheet.getSubtitleColor());
		// The indicator height is in pixels, so its size varies with screen density.
		tabLayout.setSelectedTabIndicatorHeight(14);
	}
	
	public static void hideKeyboardFromTextView(View textView){
		if (textView != null) {
			InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		    // Uses the view's window token, so the view must be attached for the keyboard to be
		    // hidden.
		    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
		}
	}
	
	public static void forceKeyboardFrom(View textView) {
		if (textView != null) {
		    // Focus is requested first because showSoftInput acts on the focused view.
		    textView.requestFocus();
		    InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.showSoftInput(textView, InputMethodManager.SHOW_IMPLICIT);
		}
	}
	
	public static void showKeyboardFrom(Window window, View textView) {
		if (textView != null) {
		    textView.requestFocus();
		    // The window must be non-null; only the view is checked.
		    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
	}

	public static boolean parseString(CharSequence value) {
		// Case-sensitive exact match: only "true" or "1" give true, so "TRUE" or "yes" give false,
		// and null throws.
		return value.equals("true") || value.equals("1") ? true : false;
	}

	/**
	 * Null or empty input returns the default instead of reaching the throwing overload.
	 */
	public static boolean parseString(CharSequence value, boolean defaultBoolean){
		boolean result = defaultBoolean;
		if (!TextUtils.isEmpty(value)) {
			result = parseString(value);
		}
		return result;
	}
	
	public static boolean isEmailValid(CharSequence email) {
		boolean result = false;
		if (email != null) {
			Pattern p = Pattern.compile(EMAIL_ADDRESS_PATTERN, Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(email);
			result = m.matches();
		}
		return result;
	}

	/**
	 * Implemented by callers and invoked by the clickable setters after their tap action has run.
	 */
	public static interface TextUtilsCallback {
		public void phoneClicked(String phone);
		public void emailClicked(String email);
		public void urlClicked(String url);
	}
	
	/**
	 * Remove the accents from a string.
	 * @param source string containing accents
	 * @return string without accents
	 */
	public static String removeAccents(String source) {
		// Uses the wider isEmpty, so null, blank or tag-only input returns "" rather than the
		// input. NFD splits "é" into "e" plus a combining mark that the regex removes, so "Crème"
		// becomes "Creme".
		String result = "";
		if (!isEmpty(source)) {
			result = Normalizer.normalize(source, Normalizer.Form.NFD);
			result = result.replaceAll(DIACRITICAL_MARKS, "");
		}
		return result;
	}

	public static String removeCRLF(String source) {
    	String escapedSQL = source;
		// Empty, blank or tag-only input, including null, is returned unchanged.
		if(!isEmpty(escapedSQL)){
    		// HTML encoding runs before the newline swap, so "a<b\r\nc" becomes "a&lt;b__c", with
    		// each CR and LF turned into its own underscore.
    		escapedSQL = TextUtils.htmlEncode(escapedSQL);
    		escapedSQL = escapedSQL.replace('\n', '_');
    		escapedSQL = escapedSQL.replace('\r', '_');
    	}
    	
    	return escapedSQL;	
    }

    /**
     * Generates a random string.
     * @return string
     */
	public static String generateRandomString() {
		return generateRandomString(RANDOM_STRING_BIT_LENGTH, RANDOM_NUMERIC_STRING_RADIX);
	}

	public static String generateRandomString(int bitLength, int radix) {
		SecureRandom random = new SecureRandom();
		// The value is uniform in [0, 2^130) by default; leading zero digits vanish, so the string
		// can be shorter than 26 characters.
		return new BigInteger(bitLength, random).toString(radix);
	}

	/**
	 * Capitalized first letter
	 */
	public static String capitalizeFirstLetter(String str) {
		String result = str;
		if (!TextUtils.isEmpty(str)) {
			// A single character uses locale-aware String upper-casing; longer strings upper-case
			// only the first char, e.g. "hello" becomes "Hello". When the first char is already
			// upper case, the original instance is returned.
			if (str.length() == 1) {
				result = str.toUpperCase(Locale.getDefault());
			} else {
				char first = Character.toUpperCase(str.charAt(0));
				result = first + str.substring(1);
				if (first == str.charAt(0)) {
					result = str;
				}
			}
		}
		return result;
	}

	public static boolean isFirstCharAlphanumeric(CharSequence str) {
		boolean result = false;
		if (!TextUtils.isEmpty(str)) {
			char ch = str.charAt(0);
			
			// Only ASCII letters and digits count, so "é" or "١" give false.
			if (('A' <= ch && ch <= 'Z') || ('a' <= ch && ch <= 'z') || ('0' <= ch && ch <= '9')) {
				return true;
			}
		}
		return result;
	}

	/**
	 * @return concatenated string
	 */
	public static String concatStrings(CharSequence... text) {
		// TextUtils.concat keeps spans, but toString drops them, so only plain text is returned.
		return TextUtils.concat(text).toString();
	}
	
	/**
	 * Null and empty are treated as equal to each other; non-empty values are compared by content.
	 */
	public static boolean equals(CharSequence a, CharSequence b) {
		boolean result = false;
		if (TextUtils.isEmpty(a)) {
			result = TextUtils.isEmpty(b);
		} else if (TextUtils.isEmpty(b)) {
			result = false;
		} else {
			result = TextUtils.equals(a, b);
		}
		return result;
	}	
	
	public static boolean containsNoCase(String target, String query) {
		boolean contains = false;
		if (!TextUtility.isEmpty(target) && !TextUtility.isEmpty(query)) {
			// Lower-cases in the default locale; either side blank or tags-only gives false.
			contains = target.toLowerCase().contains(query.toLowerCase());
		}
		return contains;
	}
	
	public static String getFormattedAddress(String streetAddressString, String streetAddressString2, 
											 String cityName, String state, String zipCode) {
		
		// Builds the result by chained calls: street, a nextLine call, then second street, city
		// and state, another nextLine call, then zip code.
		StringFormatter formatter = 
			new DefaultStringFormatter()
				.append(streetAddressString)
				.nextLine()
				.append(streetAddressString2)
				.append(cityName)
				.append(state)
				.nextLine()
				.append(zipCode);
		
		return formatter.getResultString();
	}
	
	/**
	 * Null input throws; the device's default locale sets the case rules.
	 */
	public static String toLower(String name) {
		return name.toLowerCase(Locale.getDefault());
	}
	
	public static String toUpper(String name) {
		return name.toUpperCase(Locale.getDefault());
	}
	
	public static String getScaledCount(int count, float divisor) {
		   DecimalFormat df = new DecimalFormat("#.0"); 
           // Rounding DOWN truncates rather than rounds, so 1999/1000 gives "1.9", not "2.0".
           df.setRoundingMode(RoundingMode.DOWN);
           return df.format((float)count/divisor);
	}
	
	public static String getScaledCountInString(int count) {
		String str = String.valueOf(count);
		// Counts below 1000 stay as plain digits; 1550 becomes "1.5K" and 1000000 becomes
		// "1000.0K".
		if (count >= 1000) {
			String value = getScaledCount(count, 1000f);
			str = value + "K";
		}
		return str;
	}
	

	public static String convertDeepLinkDivTagsToURIs(String html) {
		Pattern pattern = Pattern.compile(REGEX_DEEP_LINK);
		Matcher matcher = pattern.matcher(html);
		// The matcher scans the original string while html is reassigned. Each replace swaps every
		// identical copy of the tag, so repeats found later leave html unchanged.
		while(matcher.find()){
			if(matcher.groupCount() > 3){
				html = html.replace(matcher.group(1),  "<a href=\"qmlink://component/"+ matcher.group(2) +"/"+ matcher.group(3) +"\">"+ matcher.group(4) +"</a>");
			}		
		}
		
		return html;
	}

	/**
	 * Returns false for null but true for empty or whitespace-only text.
	 */
	public static boolean isEmptyOrWhiteSpace(CharSequence s) {
		if (s == null) {
			return false;
		} else {
			return TextUtils.isEmpty(s.toString().trim());
		}
	}

	/**
	 * Null collections give ""; null elements are appended as "null". A null delimiter joins with
	 * no separator, and ["a","b"] with "," gives "a,b".
	 */
	public static String join(Collection<String> s, String delimiter) {
		if (s == null) {
			return "";
		}

	    Iterator<String> iter = s.iterator();
	    StringBuilder buffer = new StringBuilder();

	    while (iter.hasNext()) {
	    	buffer.append(iter.next());
	    	
	        if (delimiter != null && iter.hasNext()) {
	        	buffer.append(delimiter);
	        }
	    }
	    
	    return buffer.toString();
	}

	/**
	 * Underscores go between arguments only, so ("a","b","c") gives "a_b_c" and no arguments give
	 * "".
	 */
	public static String makeContainerUpgradeKey(String ... args) {
		StringBuilder buf = new StringBuilder();
		for(int i = 0; i < args.length; i++) {
			buf.append(args[i]);
			if((i + 1) != args.length) {
				buf.append('_');
			}
		}
		return buf.toString();
	}
	
	/**
	 * Hex digits in 8-4-4-4-12 groups, matched case-insensitively; null throws.
	 */
	public static boolean isValidUUID(String guid) {
		String regex = REGEX_UUID_FORMAT;
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(guid);
		return matcher.matches();
	}

	public static boolean isValidAttendeeId(String guid) {
		// The \z anchor requires the match to reach the very end of input, and + requires at least
		// one char, so "" fails.
		Pattern p = Pattern.compile(ATTENDEE_ID_PATTERN);
		Matcher m = p.matcher(guid);
		return m.matches();
	}

	/**
	 * Only JSON object text passes, so an array like "[1]" returns false, as does blank or
	 * tags-only input.
	 */
	public static boolean isJSONString(String value) {
		if(isEmpty(value)) {
			return false;
		}

		try {
			new JSONObject(value);
		} catch(JSONException e) {
			return false;
		}
		return true;
	}
	
	public static String[] getStringGenerics(String... arg) {
	   // Returns the varargs array itself, so callers get the same array the compiler built.
	   return arg;
	}

    public static boolean isValidCoordinates(double latitude, double longitude){
        // Either coordinate equal to zero is rejected, e.g. (0, 10) gives false; the range bounds
        // themselves are accepted.
        return latitude != 0 && longitude != 0 && latitude >= -90f && latitude <= 90f && longitude >= -180f && longitude <= 180f;
    }
}
