/*
 * Formats byte arrays as space-separated two-digit lowercase hex strings and reads them as
 * unsigned integers, each in both byte orders. An empty array gives "" or 0.
 */
package com.fenribex.busbuddy.utils;

public class Utils {

    public static String toHex(byte[] bytes) {
        // Walks from the last byte to the first, so {0x0a, 0xff} gives "ff 0a". Masking with 0xff
        // keeps negative bytes in the range 0 to 255.
        StringBuilder sb = new StringBuilder();
        for(int i = bytes.length - 1; i >= 0; --i) {
            int b = bytes[i] & 0xff;
            if(b < 0x10)
                sb.append('0');
            sb.append(Integer.toHexString(b));
            if(i > 0) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    public static String toReversedHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // Keeps array order, so {0x0a, 0xff} gives "0a ff".
        for(int i = 0; i < bytes.length; ++i) {
            if(i > 0) {
                sb.append(" ");
            }
            int b = bytes[i] & 0xff;
            if(b < 0x10)
                sb.append('0');
            sb.append(Integer.toHexString(b));
        }
        return sb.toString();
    }

    public static long toDec(byte[] bytes) {
        long result = 0;
        long factor = 1;
        // Index 0 is the least significant byte, so {0x01, 0x02} gives 1 + 2*256 = 513. More than
        // eight bytes overflows the long.
        for(int i = 0; i < bytes.length; ++i) {
            long value = bytes[i] & 0xffl;
            result += value * factor;
            factor *= 256l;
        }
        return result;
    }

    public static long toReversedDec(byte[] bytes) {
        long result = 0;
        long factor = 1;
        // The last byte is the least significant, so {0x01, 0x02} gives 2 + 1*256 = 258.
        for(int i = bytes.length - 1; i >= 0; --i) {
            long value = bytes[i] & 0xffl;
            result += value * factor;
            factor *= 256l;
        }
        return result;
    }
}
