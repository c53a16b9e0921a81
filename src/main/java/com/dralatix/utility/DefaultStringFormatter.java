/*
 * StringFormatter whose single-argument append always joins with ", ".
 */
package com.dralatix.utility;

public class DefaultStringFormatter extends StringFormatter {

    private static final String DEFAULT_DELIMITER = ", ";

    @Override
    public StringFormatter append(String s) {
        return append(s, DEFAULT_DELIMITER);
    }

}
