/*
 * Round-trips data through CryptoUtil under different flag sets and checks that encoded output
 * hides its input, that decode returns null for data it can't read, and that the string flag gives
 * printable text.
 */
package com.taltadex.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The codec the sign-in and register requests are sent in (CryptoUtil flags 1 string, 2 AES, 4 compress). */
@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {

    @Test
    public void aesAndCompressRoundTrip() {
        byte[] json = "{\"account\":\"13800000000\",\"password\":\"密码\"}".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = CryptoUtil.encode(json, CryptoUtil.FLAG_AES | CryptoUtil.FLAG_COMPRESS);
        // ISO-8859-1 maps each byte to one char, so any plain copy of the number in the output
        // would be found.
        assertFalse(new String(sealed, StandardCharsets.ISO_8859_1).contains("13800000000"));
        assertArrayEquals(json, CryptoUtil.decode(sealed, CryptoUtil.FLAG_AES | CryptoUtil.FLAG_COMPRESS));
    }

    @Test
    public void decodeUndoesTheStringFlagAndAnswersNullForDataItCannotRead() {
        byte[] json = "{\"a\":1}".getBytes(StandardCharsets.UTF_8);
        // 7 sets all three flags at once.
        assertArrayEquals(json, CryptoUtil.decode(CryptoUtil.encode(json, 7), 7));
        // Plain JSON isn't valid AES and compress data, so decode returns null.
        assertNull(CryptoUtil.decode(json, CryptoUtil.FLAG_AES | CryptoUtil.FLAG_COMPRESS));
        // Data encoded with other flags can't be read as AES and compress either.
        assertNull(CryptoUtil.decode(CryptoUtil.encode(json, CryptoUtil.FLAG_STRING | CryptoUtil.FLAG_COMPRESS),
                CryptoUtil.FLAG_AES | CryptoUtil.FLAG_COMPRESS));
    }

    @Test
    public void stringFlagIsPrintableAndDiffersFromInput() {
        byte[] out = CryptoUtil.encode("secret".getBytes(StandardCharsets.UTF_8), CryptoUtil.FLAG_STRING);
        String text = new String(out, StandardCharsets.US_ASCII);
        assertFalse(text.contains("secret"));
        for (char c : text.toCharArray()) {
            // Printable ASCII runs from 32 to 126.
            assertFalse("printable", c < 32 || c > 126);
        }
    }
}
