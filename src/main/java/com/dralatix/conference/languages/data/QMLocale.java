/*
 * Immutable value that pairs a language's display name with its locale code. It is built directly
 * or from a server JSON entry, and toString returns the name so an instance can be shown directly
 * in a list.
 */
package com.dralatix.conference.languages.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * One language an app is offered in: its display name (such as "Deutsch") and its locale code
 * (such as "de_DE").
 */
public class QMLocale {

	private final String name;
	private final String locale;

	public QMLocale(String name, String locale) {
		this.name = name;
		this.locale = locale;
	}

	/**
	 * An entry of the server's locale list: {"name": "Deutsch", "locale": "de_DE"}; the locale
	 * code is required.
	 */
	public QMLocale(JSONObject json) throws JSONException {
		// optString gives an empty name when "name" is missing, while getString throws
		// JSONException when "locale" is missing.
		this(json.optString("name"), json.getString("locale"));
	}

	/**
	 * The display name, such as "Deutsch".
	 */
	public String getName() {
		return name;
	}

	public String getLocale() {
		return locale;
	}

	/**
	 * The locale of this device as "language_COUNTRY", such as "en_US".
	 */
	public static String getSystemLocale() {
		Locale systemLocale = Locale.getDefault();
		// A locale with no country gives a trailing underscore, e.g. "en_".
		return systemLocale.getLanguage() + "_" + systemLocale.getCountry();
	}

	/**
	 * The display name, shown in the language lists.
	 */
	@Override
	public String toString() {
		return name;
	}

}
