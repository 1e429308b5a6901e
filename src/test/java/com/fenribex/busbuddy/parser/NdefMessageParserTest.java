/*
 * Checks that NdefMessageParser turns each kind of NFC record into its text and keeps the order of
 * the message's records. The message mixes a UTF-8 text record, a UTF-16 text record built by
 * hand, a URI, a record of unknown type whose payload is the text, and a MIME record.
 */
package com.fenribex.busbuddy.parser;

import static org.junit.Assert.assertEquals;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.fenribex.busbuddy.record.ParsedNdefRecord;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NdefMessageParserTest {

    @Test
    public void eachRecordKindGivesItsText() {
        // Builds a Text record payload by hand: a status byte, then the language code, then the
        // text.
        byte[] utf16 = "1002".getBytes(Charset.forName("UTF-16BE"));
        byte[] utf16Payload = new byte[3 + utf16.length];
        // The high bit marks UTF-16 text, and the low bits give the language code length, 2 for
        // "en".
        utf16Payload[0] = (byte) (0x80 | 2);
        utf16Payload[1] = 'e';
        utf16Payload[2] = 'n';
        System.arraycopy(utf16, 0, utf16Payload, 3, utf16.length);

        NdefMessage message = new NdefMessage(new NdefRecord[]{
                NdefRecord.createTextRecord("en-GB", "1001"),
                new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, null, utf16Payload),
                NdefRecord.createUri("https://school.example/tag/7"),
                new NdefRecord(NdefRecord.TNF_UNKNOWN, new byte[0], new byte[]{0x12}, "305419896".getBytes()),
                NdefRecord.createMime("text/plain", "2001".getBytes())});

        List<String> texts = new ArrayList<>();
        for (ParsedNdefRecord record : NdefMessageParser.parse(message)) {
            texts.add(record.str());
        }
        // One text comes back for each record, in the order of the records.
        assertEquals("[1001, 1002, https://school.example/tag/7, 305419896, 2001]", texts.toString());
    }
}
