package com.dralatix.core.upgrade;

import android.text.TextUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Version in the form major.minor.patch. Major and minor are integers and patch is free text. An
 * unset part keeps its default, -1, -1 or "A".
 */
public class AppVersion {

    static final int DEFAULT_MAJOR = -1;
    static final int DEFAULT_MINOR = -1;
    static final String DEFAULT_PATCH = "A";

    private int major = DEFAULT_MAJOR;
    private int minor = DEFAULT_MINOR;
    private String patch = DEFAULT_PATCH;

    public AppVersion(int major, int minor, String patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    public AppVersion(String appVersionString) {
        String[] split;
        if (!TextUtils.isEmpty(appVersionString)) {
            // split() takes a regex, so the dot must be escaped. An unescaped "." would match
            // every character.
            split = appVersionString.split("\\.");
            if (split.length >= 1) {
                // Throws NumberFormatException if the part isn't an integer, for example "x.1".
                // Only a null or empty string is skipped.
                major = Integer.valueOf(split[0]);
            }
            if (split.length >= 2) {
                minor = Integer.valueOf(split[1]);
            }
            if (split.length >= 3) {
                int patchIndex = StringUtils.ordinalIndexOf(appVersionString, ".", 2);
                if (patchIndex > 0) {
                    patch = appVersionString.substring(patchIndex + 1);
                }
            }
        }
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public String getPatch() {
        return patch;
    }

    public void setPatch(String patch) {
        this.patch = patch;
    }

    @Override
    public String toString() {
        // Output matches what the String constructor parses. For example, new AppVersion(3, 2,
        // "b") prints "3.2.b".
        return String.format("%d.%d.%s", major, minor, patch);
    }

    /**
     * <p>Compare this app version to another version</p>
     *
     * @param otherVersion - another app version number to compare against this one
     * @return the value 0 if this app version is equal to otherVersion param,
     * a value less than 0 if this app version is less than otherVersion param,
     * and a value greater than 0 if this app version is greater than otherVersion param
     */
    public int compareTo(AppVersion otherVersion) {
        return new AppVersionComparator().compare(this, otherVersion);
    }

    /**
     * True only when all three fields hold their defaults. A parsed "-1.-1" also counts as
     * default, because its patch stays "A".
     */
    public boolean isDefault() {
        return this.major == DEFAULT_MAJOR
                && this.minor == DEFAULT_MINOR
                && DEFAULT_PATCH.equals(this.patch);
    }
}
