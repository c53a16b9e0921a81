/*
 * Holds a fixed set of hosts whose images may be fetched, plus host-name constants; isWhitelisted
 * is an exact, case-sensitive set lookup.
 */
package com.dralatix.utility;

import java.util.HashSet;
import java.util.Set;

public class WebUtility {
    private static Set<String> sWhitelistHosts = new HashSet<>();
    static {
        sWhitelistHosts.add("pbs.twimg.com");
        sWhitelistHosts.add("api.twitter.com");
    }

    public static final String HOST_FACEBOOK = "facebook.com";
    public static final String HOST_FACEBOOK_SHORT_1 = "fb.com";
    public static final String HOST_FACEBOOK_SHORT_2 = "fb.me";
    public static final String HOST_TWITTER = "twitter.com";
    public static final String HOST_INSTAGRAM = "instagram.com";
    public static final String HOST_INSTAGRAM_SHORT = "instagr.am";
    public static final String HOST_LINKEDIN = "linkedin.com";

    public static boolean isWhitelisted(String host) {
        // Subdomains and other letter cases do not match, and a null host gives false.
        return sWhitelistHosts.contains(host);
    }

}
