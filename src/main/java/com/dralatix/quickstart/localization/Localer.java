/*
 * Declares text lookup for an app's UI, keyed either by the L type or by a raw string. Each key
 * form has a plain lookup and an overload that fills placeholders from extra objects.
 */
package com.dralatix.quickstart.localization;

/**
 * Gives the UI text of an app in its selected locale, read from the UiStrings table; the key
 * itself shows when no text is stored for it.
 */
public interface Localer {

	/**
	 * When on, keys are shown instead of their texts (developer setting).
	 */
	public void setLocaleKeyIndicator(boolean status);

	public String getString(L key);

	/**
	 * The text of the key with its {n} placeholders filled from objects.
	 */
	public String getString(L key, Object... objects);

	public String getString(String key, Object... objects);

	public String getString(String key);

	/**
	 * The text of the key, or replacementString when the key has none; then formatted.
	 */
	public String getContainerString(L key, String replacementString, Object... objects);

	/**
	 * The localized text of a known server error message, "" for others.
	 */
	public String getStringFromRPCKey(String rpcKey);

}
