/*
 * Checked exception for the utility classes that can carry the mail addresses that were valid but
 * received nothing, so a caller can resend to just those. The shorter constructors delegate to the
 * three-argument one and leave the cause or the array null.
 */
package com.tordetix.util.exception;

import javax.mail.Address;

/**
 * Excepción de las utilerías. Puede llevar las direcciones válidas a las que no se envió un correo.
 */
public class DCTAUtilException extends Exception {

    /**
     * Kept as the same array reference that was passed in; it is null when no addresses were
     * given.
     */
    private final Address[] validUnsentAddresses;

    public DCTAUtilException(String message) {
        this(message, null, null);
    }

    public DCTAUtilException(String message, Throwable cause) {
        this(message, cause, null);
    }

    public DCTAUtilException(String message, Throwable cause, Address[] validUnsentAddresses) {
        super(message, cause);
        this.validUnsentAddresses = validUnsentAddresses;
    }

    /**
     * @return las direcciones válidas no enviadas separadas por ',', o null si no hay ninguna.
     */
    public String getCSVValidUnsentAddresses() {
        if (validUnsentAddresses == null || validUnsentAddresses.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Example: addresses a and b give "a,b" with no trailing comma, and each element is
        // appended through its toString.
        for (int i = 0; i < validUnsentAddresses.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(validUnsentAddresses[i]);
        }
        return sb.toString();
    }
}
