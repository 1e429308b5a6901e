/*
 * Maps every record of a message, in order, to a ParsedNdefRecord holding its text. The result has
 * one entry per record, so an empty message gives an empty list.
 */
package com.fenribex.busbuddy.parser;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.fenribex.busbuddy.record.ParsedNdefRecord;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Turns each record of an NDEF message into its text: a well-known text record gives its text, a
 * URI record its URI, and any other record its payload read as UTF-8.
 */
public class NdefMessageParser {

    public static List<ParsedNdefRecord> parse(NdefMessage message) {
        List<ParsedNdefRecord> records = new ArrayList<>();
        for (NdefRecord record : message.getRecords()) {
            records.add(new ParsedNdefRecord(text(record)));
        }
        return records;
    }

    private static String text(NdefRecord record) {
        byte[] payload = record.getPayload();
        boolean wellKnown = record.getTnf() == NdefRecord.TNF_WELL_KNOWN;
        // The length check keeps a text record with an empty payload out of this branch. Such a
        // record then falls through to the final UTF-8 read, which gives an empty string.
        if (wellKnown && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT) && payload.length > 0) {
            // Status byte: bit 7 chooses UTF-16 over UTF-8, bits 5..0 give the language code's length.
            Charset charset = Charset.forName((payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16");
            // Skips the status byte and the language code. For a record made with language "en" in
            // UTF-8, the status byte is 2, so the text starts at index 3 and the length is the
            // payload length minus 3.
            int start = 1 + (payload[0] & 0x3F);
            return new String(payload, start, payload.length - start, charset);
        }
        if ((wellKnown && Arrays.equals(record.getType(), NdefRecord.RTD_URI))
                || record.getTnf() == NdefRecord.TNF_ABSOLUTE_URI) {
            // toUri expands a URI record's prefix code into the full URI text; an absolute-URI
            // record gives its URI as stored.
            return String.valueOf(record.toUri());
        }
        // Any other record, for example a MIME or external type, is read as raw UTF-8 bytes with
        // no header skipped.
        return new String(payload, Charset.forName("UTF-8"));
    }
}
