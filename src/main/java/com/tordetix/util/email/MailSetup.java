package com.tordetix.util.email;

/**
 * Plain settings holder with no validation. Zero, false and null mean "not set": serverPort 0 and
 * timeout or sslPort at 0 or less leave those properties unset, and null or empty keystore fields
 * are skipped.
 */
public class MailSetup {

    /**
     * Passed to Session.setDebug on each send. sendWithRetries clears it after the first failed
     * attempt, so the change persists in this object.
     */
    private boolean debug;
    
    private String serverHost;
    private int serverPort;
    /**
     * Milliseconds, used for both the connect and read timeouts.
     */
    private int timeout;
    
    private String username;
    private String password;
    /**
     * Used as the From address and, when notificationRead is set, as the address that receives
     * read notifications.
     */
    private String from;
    
    /**
     * Joined to the subject with a single space. Null becomes an empty prefix.
     */
    private String subjectPreffix;
    
    /**
     * Charset name used in the Content-Type headers and to encode the subject.
     */
    private String textCodec;
    
    private boolean startTLS;
    
    /**
     * Port for the SSL socket factory. It can equal serverPort, as in the example run.
     */
    private int sslPort;
    /**
     * When true, a plain connection may be used if the SSL socket cannot connect.
     */
    private boolean sslFallback;
    private String keyStoreType;
    private String keyStorePassword;
    
    private boolean notificationRead;

    /**
     * @return the debug
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * @param debug the debug to set
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * @return the serverHost
     */
    public String getServerHost() {
        return serverHost;
    }

    /**
     * @param serverHost the serverHost to set
     */
    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    /**
     * @return the serverPort
     */
    public int getServerPort() {
        return serverPort;
    }

    /**
     * @param serverPort the serverPort to set
     */
    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    /**
     * @return the timeout
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * @param timeout the timeout to set
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * @return the username
     */
    public String getUsername() {
        return username;
    }

    /**
     * @param username the username to set
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return the from
     */
    public String getFrom() {
        return from;
    }

    /**
     * @param from the from to set
     */
    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * @return the subjectPreffix
     */
    public String getSubjectPreffix() {
        return subjectPreffix;
    }

    /**
     * @param subjectPreffix the subjectPreffix to set
     */
    public void setSubjectPreffix(String subjectPreffix) {
        this.subjectPreffix = subjectPreffix;
    }

    /**
     * @return the textCodec
     */
    public String getTextCodec() {
        return textCodec;
    }

    /**
     * @param textCodec the textCodec to set
     */
    public void setTextCodec(String textCodec) {
        this.textCodec = textCodec;
    }

    /**
     * @return the startTLS
     */
    public boolean isStartTLS() {
        return startTLS;
    }

    /**
     * @param startTLS the startTLS to set
     */
    public void setStartTLS(boolean startTLS) {
        this.startTLS = startTLS;
    }

    /**
     * @return the sslPort
     */
    public int getSslPort() {
        return sslPort;
    }

    /**
     * @param sslPort the sslPort to set
     */
    public void setSslPort(int sslPort) {
        this.sslPort = sslPort;
    }

    /**
     * @return the sslFallback
     */
    public boolean isSslFallback() {
        return sslFallback;
    }

    /**
     * @param sslFallback the sslFallback to set
     */
    public void setSslFallback(boolean sslFallback) {
        this.sslFallback = sslFallback;
    }

    /**
     * @return the keyStoreType
     */
    public String getKeyStoreType() {
        return keyStoreType;
    }

    /**
     * @param keyStoreType the keyStoreType to set
     */
    public void setKeyStoreType(String keyStoreType) {
        this.keyStoreType = keyStoreType;
    }

    /**
     * @return the keyStorePassword
     */
    public String getKeyStorePassword() {
        return keyStorePassword;
    }

    /**
     * @param keyStorePassword the keyStorePassword to set
     */
    public void setKeyStorePassword(String keyStorePassword) {
        this.keyStorePassword = keyStorePassword;
    }

    /**
     * @return the notificationRead
     */
    public boolean isNotificationRead() {
        return notificationRead;
    }

    /**
     * @param notificationRead the notificationRead to set
     */
    public void setNotificationRead(boolean notificationRead) {
        this.notificationRead = notificationRead;
    }

    /**
     * Written to the debug log on every send, so secrets are masked here.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n\nConfiguración Cuenta Correo\n");
        sb.append("=================================\n");
        sb.append(" - Traza del envío: ").append(debug).append("\n");
        sb.append(" - Host del servidor: ").append(serverHost).append("\n");
        sb.append(" - Puerto del servidor: ").append(serverPort).append("\n");
        sb.append(" - Espera de conexión (timeout): ").append(timeout).append("\n");
        sb.append(" - Usuario: ").append(username).append("\n");
        // Passwords of 4 or more characters show their first 3: "secret1" prints as
        // "sec**********". Shorter or null passwords print only asterisks.
        if (password != null && password.length() >= 4) {
            sb.append(" - Contraseña: ").append(password.substring(0, 3)).append("**********").append("\n");
        } else {
            sb.append(" - Contraseña: ").append("**********").append("\n");
        }
        sb.append(" - From: ").append(from).append("\n");
        sb.append(" - Prefijo del asunto: ").append(subjectPreffix).append("\n");
        sb.append(" - Codec p/los textos: ").append(textCodec).append("\n");
        sb.append(" - Usar TLS: ").append(startTLS).append("\n");
        sb.append(" - SSL Puerto: ").append(sslPort).append("\n");
        sb.append(" - SSL Fallback: ").append(sslFallback).append("\n");
        sb.append(" - Tipo de BD de claves de certificados: ").append(keyStoreType).append("\n");
        // Same masking rule as the account password, with six asterisks instead of ten.
        if (keyStorePassword != null && keyStorePassword.length() >= 4) {
            sb.append(" - Contraseña BD de claves de certificados: ").append(keyStorePassword.substring(0, 3)).append("******").append("\n");
        } else {
            sb.append(" - Contraseña BD de claves de certificados: ").append("******").append("\n");
        }
        sb.append(" - Notificación de Lectura: ").append(notificationRead).append("\n");

        return sb.toString();
    }
}
