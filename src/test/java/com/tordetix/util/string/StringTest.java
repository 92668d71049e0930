/*
 * Checks three string converters against fixed inputs: masking with asterisks, adding a 595 prefix
 * to phone numbers, and reducing accented text to ASCII.
 */
package com.tordetix.util.string;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StringTest {

    @Test
    void asteriskConverter() {
        AsteriskConverter ac = new AsteriskConverter();
        // The last 3 characters are masked; "ab", shorter than 3, is masked entirely, and null
        // gives a dash.
        assertEquals("1234***", ac.generate("1234567", 3));
        assertEquals("**", ac.generate("ab", 3));
        assertEquals("-", ac.generate(null, 3));
    }

    @Test
    void phoneNumberConverter() {
        PhoneNumberConverter pc = new PhoneNumberConverter();
        // The leading 0 is replaced by 595; a number already starting with 595 is unchanged.
        assertEquals("595981356985", pc.phoneNumerFormatter("0981356985"));
        assertEquals("595981356985", pc.phoneNumerFormatter("595981356985"));
        assertNull(pc.phoneNumerFormatter(""));
        assertNull(pc.phoneNumerFormatter(null));
    }

    @Test
    void textToAscii() throws Exception {
        TextToAscii t = new TextToAscii();
        // Accents are stripped, case is kept, the apostrophe is dropped and & becomes y.
        assertEquals("Alarcon O Leari seria ciguena Nembotaby CafE y Ca Oo", t.translate("Alarc\u00f3n O'Lear\u00ed ser\u00eda cig\u00fce\u00f1a \u00d1embotaby Caf\u00c9 & \u00c7\u00e0 \u00d4\u00f4"));
        assertNull(t.translate(""));
        assertNull(t.translate(null));
    }
}
