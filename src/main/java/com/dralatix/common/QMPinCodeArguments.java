/*
 * Holds the submitted PIN in a public, non-final field that the constructor sets and any holder
 * may change.
 */
package com.dralatix.common;

import java.io.Serializable;

/**
 * What a PIN code component submits: the PIN (typed or scanned). Components extend it with their
 * own fields; it is serializable so it can travel in a dialog's bundle.
 */
public class QMPinCodeArguments implements Serializable {

    public String pin;

    public QMPinCodeArguments(String pin) {
        this.pin = pin;
    }
}
