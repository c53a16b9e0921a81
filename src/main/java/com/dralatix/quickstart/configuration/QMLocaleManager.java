/*
 * Extends locale reading with setters: a chosen locale, the language part taken from it, and a
 * candidate locale that stands in until a locale is chosen.
 */
package com.dralatix.quickstart.configuration;

/**
 * Locale settings of one app (container or event): the chosen locale and the candidate locale
 * that is used until one is chosen.
 */
public interface QMLocaleManager extends QMLocaleAccessor {

	public void setSelectedLocale(String selectedLocale);

	/**
	 * The language part of the selected locale, such as "fr" for "fr_CA".
	 */
	public String getSelectedLanguage();

	/**
	 * Sets the candidate locale, which is used only until setSelectedLocale stores a choice.
	 */
	public void setCandidateLocale(String candidateLocale);

	public String getCandidateLocale();

}
