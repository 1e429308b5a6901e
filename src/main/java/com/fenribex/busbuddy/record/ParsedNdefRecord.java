/*
 * Wraps the text of one NDEF record; the text is fixed at construction and str() returns it
 * unchanged.
 */
package com.fenribex.busbuddy.record;

/**
 * One record of a scanned NDEF message, reduced to its text.
 */
public class ParsedNdefRecord {

    private final String text;

    public ParsedNdefRecord(String text) {
        this.text = text;
    }

    public String str() {
        return text;
    }
}
