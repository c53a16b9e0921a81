/*
 * Works out which locales an event offers and which one to use, starting from JSON array strings
 * of locale codes. getLocales parses such a string and yields null when it is null or malformed.
 * getLocaleLanguages pairs each code with a display name and getAvailableLanguages wraps those
 * pairs as QMLocale objects. The three selection methods return the sole code when exactly one is
 * listed; otherwise each tries its own candidates in turn and returns null when none is listed.
 */
package com.dralatix.snap;

import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContainerLocaleManager {

    private static ContainerLocaleManager instance;
    private ContainerLocaleManager() {    }

    /**
     * Created lazily on the first call; later calls return that same instance.
     */
    public static ContainerLocaleManager getInstance() {
        if (instance == null) {
            instance = new ContainerLocaleManager();
        }
        return instance;
    }

    /**
     * An input that does not parse gives an empty list, because getLocaleLanguages then returns an
     * empty object rather than null.
     */
    public ArrayList<QMLocale> getAvailableLanguages(String localeName, String localeLanguages){
        ArrayList<QMLocale> locales = new ArrayList<>();
        JSONObject locLanguages = getLocaleLanguages(localeName,localeLanguages);
        if(locLanguages != null) {
            Iterator<String> iterator = locLanguages.keys();
            while (iterator.hasNext()) {
                String k = iterator.next();
                String v = locLanguages.optString(k);
                // The display name goes in as the first argument and the code as the second.
                QMLocale local = new QMLocale(v, k);
                locales.add(local);
            }
        }
        return locales;
    }

    /**
     * For codes ["en","fr"] and names ["English"], "en" maps to "English". Index 1 has no name, so
     * "fr" gets a name built from that locale's display language in its own language, passed
     * through TextUtility.capitalizeFirstLetter.
     */
    public JSONObject getLocaleLanguages(String localeName, String localeLanguages){
        JSONArray locales = getLocales(localeName);
        JSONArray localesLanguange = null;
        try {
            // A names string that is null or does not parse is not an error; every code then falls
            // back to a derived name.
            localesLanguange = new JSONArray(localeLanguages);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException npe){
            npe.printStackTrace();
        }
        JSONObject localeLanguageObj = new JSONObject();
        // Codes that do not parse give an empty object, never null.
        if(locales == null){
            return localeLanguageObj;
        }
        for (int i = 0; i < locales.length(); i++) {
            String key = locales.optString(i);
            String val = null;
            if (localesLanguange != null && i<localesLanguange.length()) {
                val = localesLanguange.optString(i);
            } else {
                Locale locale = new Locale(key);
                String lang = locale.getDisplayLanguage(locale);
                val = TextUtility.capitalizeFirstLetter(lang);
            }
            try {
                // A repeated code overwrites the earlier entry, so the last name listed for it
                // wins.
                localeLanguageObj.put(key, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return localeLanguageObj;
    }

    /**
     * Catching NullPointerException makes a null string yield null, the same as malformed JSON.
     */
    private JSONArray getLocales(String localeName) {
        JSONArray locales = null;
        try {
            locales = new JSONArray(localeName);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException npe){
            npe.printStackTrace();
        }
        return locales;
    }

    /**
     * With exactly one listed code, that code is returned even if it differs from the device
     * locale. With several codes, only an exact match of the device locale is returned. Anything
     * else, including an empty array, gives null.
     */
    public String getSnapEventAvailableLocale(String availableLocales,String deviceAppLocale) {
        JSONArray locales = getLocales(availableLocales);
        String currentLocale = null;
        if (locales != null && locales.length() == 1) {
            currentLocale = locales.optString(0);
        } else if(locales != null){
            Set<String> localeSet = new HashSet<>();
            for (int i = 0; i < locales.length(); i++) {
                localeSet.add(locales.optString(i));
            }
            if(localeSet.contains(deviceAppLocale)){
                currentLocale = deviceAppLocale;
            }
        }
        return currentLocale;
    }

    /**
     * Preference order: the only locale, then the device locale, then the fallback, then the
     * alphabetically first. It is null when the input does not parse or lists no locale.
     */
    public String getSnapEventAvailableDownLoadLocale(String availableLocales,String fallbackLocale,String deviceAppLocale) {
        JSONArray locales = getLocales(availableLocales);
        String currentLocale = null;
        if (locales != null && locales.length() == 1) {
            currentLocale = locales.optString(0);
        } else if(locales != null){
            // Sorted by String order, so ["fr","de","en"] with neither the device nor the fallback
            // listed yields "de".
            TreeSet<String> localeSet = new TreeSet<>();
            for (int i = 0; i < locales.length(); i++) {
                localeSet.add(locales.optString(i));
            }
            if(localeSet.contains(deviceAppLocale)){
                currentLocale = deviceAppLocale;

            } else if(!TextUtility.isEmpty(fallbackLocale) && localeSet.contains(fallbackLocale)){
                currentLocale = fallbackLocale;
            } else {
                // TreeSet ordering makes this choice deterministic. An empty array gives
                // null.
                currentLocale = localeSet.isEmpty() ? null : localeSet.first();
            }
        }
        return currentLocale;
    }



    /**
     * Prefers the locale already downloaded, then the device locale. Unlike the download variant
     * there is no fallback to another listed code, so no match returns null.
     */
    public String getSingleEventAvailableLocale(String availableLocales, String currentDownloadedLocale) {
        JSONArray locales = getLocales(availableLocales);
        String currentLocale = null;
        if (locales != null && locales.length() == 1) {
            currentLocale = locales.optString(0);
        } else if(locales != null){
            Set<String> localeSet = new TreeSet<>();
            for (int i = 0; i < locales.length(); i++) {
                localeSet.add(locales.optString(i));
            }

            // Built as language_country, for example en_US, from the default Locale at call time,
            // so a change of system locale is seen on the next call.
            String deviceAppLocale = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
            if(localeSet.contains(currentDownloadedLocale)){
                currentLocale = currentDownloadedLocale;
            } else if(localeSet.contains(deviceAppLocale)){
                currentLocale = deviceAppLocale;
            }
        }
        return currentLocale;
    }
}
