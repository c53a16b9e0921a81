/*
 * Stores and resolves locale choices for one app in shared preferences, using the app id from the
 * QMContext given to the base constructor. Every preference key is a fixed prefix joined to that
 * app id, so each app keeps its own selected and candidate locale. getSelectedLocale tries the
 * stored selection first, then the candidate locale, then falls back to "en_US" and logs a
 * warning. getLocaleName turns a locale code into a display name, using a fixed table first and
 * the JDK's own language names otherwise.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

import java.util.HashMap;
import java.util.Locale;

public class QMLocaleManagerCore extends QMBaseLocaleManager {

	private QMSharedPreferenceManager qpSharedPreference;
	/**
	 * Fixed display names keyed by the exact code string in underscore form, such as "de_DE". A
	 * lookup only matches on the whole code, so "de" or "de-DE" misses this table and goes to the
	 * JDK path in getLocaleName.
	 */
	private static HashMap<String, String> LOCALE_LANGUAGE_MAP = new HashMap<>();
	static {
		LOCALE_LANGUAGE_MAP.put("de_DE", "Deutsch");
		LOCALE_LANGUAGE_MAP.put("en_CA", "English (Canada)");
		LOCALE_LANGUAGE_MAP.put("en_US", "English (US)");
		LOCALE_LANGUAGE_MAP.put("es_ES", "Español");
		LOCALE_LANGUAGE_MAP.put("fr_CA", "Français (Canada)");
		LOCALE_LANGUAGE_MAP.put("fr_FR", "Français (France)");
		LOCALE_LANGUAGE_MAP.put("it_IT", "Italiano");
		LOCALE_LANGUAGE_MAP.put("ja_JP", "日本語");
		LOCALE_LANGUAGE_MAP.put("ko_KR", "한국어");
		LOCALE_LANGUAGE_MAP.put("pt_BR", "Português");
		LOCALE_LANGUAGE_MAP.put("ru_RU", "Russian");
		LOCALE_LANGUAGE_MAP.put("tr_TR", "Turkish");
		LOCALE_LANGUAGE_MAP.put("zh_CN", "简体中文");
		LOCALE_LANGUAGE_MAP.put("zh_HANT", "繁體中文");
	}

	public QMLocaleManagerCore(Context context, QMContext context2) {
		super(context2);
		qpSharedPreference = new QMSPManagerImpl(context);
	}

	@Override
	public String getSelectedLocale() {
		// With appId "abc" the key becomes "selectedLocaleabc", so switching apps never reads
		// another app's choice.
		String uniqueId = getSnapLocaleIdentifier("selectedLocale",
				getQMContext().getAppId());
		String selectedLocale = qpSharedPreference.getStringSharedPreferences(
				uniqueId, "");

		// An unset selection is read back as the default "", so the candidate locale is used next.
		if (TextUtils.isEmpty(selectedLocale)) {
			selectedLocale = getCandidateLocale();
		}

		// Reached only when neither a selection nor a candidate is stored; the fallback is
		// returned but not written back, so the warning repeats on every call.
		if (TextUtils.isEmpty(selectedLocale)) {
			selectedLocale = "en_US";
			QL.with(getQMContext(), this)
					.key("Locale")
					.w(String
							.format("Locale for %s was not found and defaulted to %s",
									getQMContext().getAppId(),
									"en_US"));
		}

		return selectedLocale;
	}

	@Override
	public String getQuickEventSelectedLocale() {
		String uniqueId = getSnapLocaleIdentifier("selectedLocale",
				getQMContext().getAppId());
		String selectedLocale = qpSharedPreference.getStringSharedPreferences(
				uniqueId, "");
		return selectedLocale;
	}

	@Override
	public void setSelectedLocale(String selectedLocale) {
		String uniqueId = getSnapLocaleIdentifier("selectedLocale",
				getQMContext().getAppId());
		qpSharedPreference.putStringSharedPreferences(uniqueId, selectedLocale);
	}

	@Override
	public String getSelectedLanguage() {
		String language = getSelectedLocale();
		// For "pt_BR" this yields "pt". A value with no underscore, such as "en", is returned
		// whole, since split then gives a one-element array.
		language = language.split("_")[0];
		return language;
	}

	@Override
	public void setCandidateLocale(String candidateLocale) {
		String uniqueId = getSnapLocaleIdentifier("candidateLocale",
				getQMContext().getAppId());
		qpSharedPreference
				.putStringSharedPreferences(uniqueId, candidateLocale);
	}

	@Override
	public String getCandidateLocale() {
		String uniqueId = getSnapLocaleIdentifier("candidateLocale",
				getQMContext().getAppId());
		String candidateLocale = qpSharedPreference.getStringSharedPreferences(
				uniqueId, "");
		return candidateLocale;
	}

	@Override
	public String getLocaleName(String locale) {
		if (LOCALE_LANGUAGE_MAP.containsKey(locale)) {
			return LOCALE_LANGUAGE_MAP.get(locale);
		} else {
			// The whole code is passed as the language, so only plain language codes get a real
			// name. For example, "nl" gives Dutch named in Dutch itself, with its first letter
			// capitalized.
			Locale loc = new Locale(locale);

			return TextUtility.capitalizeFirstLetter(loc.getDisplayLanguage(loc));
		}
	}

	/**
	 * No separator is added, so the prefix and id simply run together.
	 */
	private String getSnapLocaleIdentifier(String prefix, String eventId) {
		return prefix + eventId;
	}

}
