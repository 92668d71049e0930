/*
 * Formats BigDecimal amounts as text, either with a locale's currency format or with a caller
 * pattern using dot grouping and comma decimals.
 */
package com.tordetix.util.currency;

import com.tordetix.util.exception.DCTAUtilException;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class CurrencyMask {

    public String applyMask(BigDecimal value, String localeLanguageCode, String localeCountryCode) {
        Locale l = new Locale(localeLanguageCode, localeCountryCode);
        return applyMask(value, l);
    }

    public String applyMask(BigDecimal value, Locale l) {
        NumberFormat nf = NumberFormat.getCurrencyInstance(l);
        return nf.format(value);
    }

    public String applyMask(BigDecimal value, String mask) throws DCTAUtilException {
        // A null mask throws NullPointerException here; a mask without '#' is rejected before
        // formatting.
        if (!mask.contains("#")) {
            throw new DCTAUtilException("El patrón p/la máscara de moneda debe contener el caracter '#' p/ser reemplazado por dígitos.");
        }
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDigit('#');
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        // DecimalFormat uses this space in place of ',' only when the pattern contains the
        // currency sign.
        symbols.setMonetaryDecimalSeparator(' ');
        DecimalFormat df = new DecimalFormat(mask, symbols);
        return df.format(value);
    }

    public static String applyMask(BigDecimal value) {
        // Uses default-locale symbols and rounds HALF_EVEN to a whole number; 1234567.5 formats as
        // 1,234,568 in an English locale.
        DecimalFormat df = new DecimalFormat("###,###,###");
        return df.format(value);
    }
}
