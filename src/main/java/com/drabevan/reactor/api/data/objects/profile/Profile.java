/*
 * Holds the authenticated user's profile as a map of string properties and derives a display name
 * and an anonymity flag from it. getUserName reads the first_name and last_name entries through
 * getProperty, and isAnonymous builds on getUserName, so a profile whose name comes out empty
 * counts as anonymous.
 */
package com.drabevan.reactor.api.data.objects.profile;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines the object holding the "user profile" - data related to the authenticated user.
 */

public class Profile {

    //property keys
    public static final String PROPERTY_FIRST_NAME = "first_name";
    public static final String PROPERTY_LAST_NAME = "last_name";

    //user properties (id names plus values)
    private Map<String, String> properties;

    public Profile() {
        this.properties = new HashMap<String, String>();
    }

    /**
     * The map is stored by reference and not checked, so null is accepted here; getProperty and
     * isAnonymous both treat a null map as having no values.
     */
    public Profile(Map<String, String> properties) {
        this.properties = properties;
    }

    /**
     * Returns a fresh HashMap filled from the properties, so changes made to the result do not
     * reach this profile.
     */
    public Map<String, String> getReadOnlyUserProperties() {
        Map<String, String> map = new HashMap<String, String>();
        map.putAll(properties);
        return map;
    }

    public String getProperty(String key) {
        return properties  != null ? properties.get(key) : null;
    }

    public String getUserName() {
        String firstName = getProperty(Profile.PROPERTY_FIRST_NAME);
        String lastName = getProperty(Profile.PROPERTY_LAST_NAME);
        // The last name is added with a leading space only when it is non-empty. For example,
        // "Ann" and "Lee" give "Ann Lee", "Ann" and null give "Ann", and null and "Lee" give "
        // Lee".
        return (firstName != null ? firstName : "") + ((lastName != null && !"".equals(lastName)) ? " " + lastName : "" );
    }

    public boolean isAnonymous() {
        return properties == null || properties.isEmpty() || "".equals(getUserName());
    }
}
