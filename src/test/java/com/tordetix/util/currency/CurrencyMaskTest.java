/*
 * Checks CurrencyMask formatting by language and country, by Locale, by a decimal pattern with a
 * literal prefix, and through the static default-locale form.
 */
package com.tordetix.util.currency;

import static org.junit.jupiter.api.Assertions.*;

import com.tordetix.util.exception.DCTAUtilException;

import java.math.BigDecimal;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class CurrencyMaskTest {

    @Test
    void masksByLocaleByPatternAndStatic() throws Exception {
        CurrencyMask cm = new CurrencyMask();
        assertEquals("$1,234.50", cm.applyMask(new BigDecimal("1234.5"), "en", "US"));
        assertEquals("$1,234.50", cm.applyMask(new BigDecimal("1234.5"), Locale.US));
        // Pattern output uses dot grouping and comma decimals and keeps literal text. With two
        // optional decimals, 1234.567 rounds to 1.234,57.
        assertEquals("Gs 1.234.567", cm.applyMask(new BigDecimal("1234567"), "Gs ###,###,###"));
        assertEquals("1.234,57", cm.applyMask(new BigDecimal("1234.567"), "###,###.##"));
        assertThrows(DCTAUtilException.class, () -> cm.applyMask(BigDecimal.ONE, "0.00"));

        Locale def = Locale.getDefault();
        try {
            // The default locale is set and restored in finally so other tests keep theirs. The
            // static form drops decimals, rounding 1234567.5 up to 1,234,568.
            Locale.setDefault(Locale.US);
            assertEquals("1,234,568", CurrencyMask.applyMask(new BigDecimal("1234567.5")));
        } finally {
            Locale.setDefault(def);
        }
    }
}
