/*
 * Maps each code kind (pin, QR or either) to a display label, and turns a label back into its
 * constant by a case-insensitive match.
 */
package com.dralatix.qmactivity.codedLists;

public enum CodeType {

    PIN(
            "Pin Code"
    ),
    QR(
            "QR Code"
    ),
    PIN_OR_QR(
            "Both"
    );

    private String text;

    CodeType(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public static CodeType fromString(String text) {
        if (text != null) {
            for (CodeType codeType : CodeType.values()) {
                if (text.equalsIgnoreCase(codeType.text)) {
                    return codeType;
                }
            }
        }
        // A null label, or one that matches no constant, gives null.
        return null;
    }

}
