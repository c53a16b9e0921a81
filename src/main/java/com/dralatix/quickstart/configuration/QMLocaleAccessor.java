package com.dralatix.quickstart.configuration;

/**
 * Read access to the locale an app (container or event) shows its data in.
 */
public interface QMLocaleAccessor {

	/**
	 * The locale in use, such as "en_US"; never empty for a locale manager (it falls back).
	 */
	public String getSelectedLocale();

	/**
	 * Display name of a locale code, such as "Deutsch" for "de_DE".
	 */
	public String getLocaleName(String locale);

	/**
	 * The locale stored for the event, empty when none was chosen yet.
	 */
	public String getQuickEventSelectedLocale();

}
