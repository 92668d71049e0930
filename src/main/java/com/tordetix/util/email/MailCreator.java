/*
 * Sends email over SMTP through JavaMail, using the account and server settings held in a
 * MailSetup. Each call to send first rebuilds the Session through configMail, then builds a
 * MimeMessage with a single plain-text or HTML body and an optional file attachment, connects, and
 * sends. After a successful send it records the subject in sentSubjects, so isSentMessage can
 * later search the subjects this instance has sent. sendWithRetries repeats send until it succeeds
 * or runs out of attempts. Failures inside send are wrapped in a DCTAUtilException that carries
 * the valid but unsent addresses, so a caller can resend to just those, as main does.
 */
package com.tordetix.util.email;

import com.tordetix.util.exception.DCTAUtilException;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase para los envíos de correos
 *
 */
public class MailCreator {

    private final Logger log = LoggerFactory.getLogger(MailCreator.class);

    /**
     * Read on every send, because configMail rebuilds the session each time; changes made between
     * calls, such as sendWithRetries turning debug off, take effect on the next attempt.
     */
    private final MailSetup mailSetup;

    private Properties props;

    private SecurityManager security;

    private Authenticator auth;

    /**
     * Replaced by configMail at the start of every send, so each message uses a session built from
     * the current mailSetup values.
     */
    private Session session;

    /**
     * Subjects of messages whose sendMessage call returned, in send order, including the prefix; a
     * failed send adds nothing.
     */
    private final List<String> sentSubjects = new ArrayList<>();

    /**
     * Only keeps the reference; no session or connection is created until send is called.
     */
    public MailCreator(MailSetup mailSetup) throws DCTAUtilException {
        this.mailSetup = mailSetup;
    }

    /**
     * Builds a fresh Properties and Session on each call. Keystore type and password are written
     * as JVM-wide system properties rather than session properties, and only when non-empty, so an
     * empty value leaves any earlier setting in place for the whole process.
     */
    private void configMail() throws DCTAUtilException {
        props = new Properties();
        log.info("Configurando sesión p/envío de e-mail...");
        if (mailSetup.getKeyStoreType() != null && !mailSetup.getKeyStoreType().isEmpty()) {
            System.setProperty("javax.net.ssl.keyStoreType", mailSetup.getKeyStoreType());
            log.info("Se establecio la clave javax.net.ssl.keyStoreType = {}", mailSetup.getKeyStoreType());
        }

        if (mailSetup.getKeyStorePassword() != null && !mailSetup.getKeyStorePassword().isEmpty()) {
            System.setProperty("javax.net.ssl.keyStorePassword", mailSetup.getKeyStorePassword());
            log.info("Se estableció la clave javax.net.ssl.keyStorePassword = {}", "******");
        }

        // Properties is a Hashtable, so a null host here throws NullPointerException; send catches
        // it and wraps it like any other failure.
        props.put("mail.smtp.host", mailSetup.getServerHost());
        // A port of 0 means unset, and JavaMail then uses its default SMTP port.
        if (mailSetup.getServerPort() != 0) {
            props.put("mail.smtp.port", mailSetup.getServerPort());
        }

        // The same value, in milliseconds, is used for both the read timeout and the connect
        // timeout; zero or negative leaves both unset.
        if (mailSetup.getTimeout() > 0) {
            props.put("mail.smtp.timeout", mailSetup.getTimeout());
            props.put("mail.smtp.connectiontimeout", mailSetup.getTimeout());
        }

        // setProperty rejects null values, so username and password must both be set or the send
        // fails here.
        props.setProperty("mail.smtp.user", mailSetup.getUsername());
        props.setProperty("mail.smtp.password", mailSetup.getPassword());

        // Authentication is always requested, which makes JavaMail ask the Authenticator below for
        // credentials.
        props.setProperty("mail.smtp.auth", "true");
        if (mailSetup.isStartTLS()) {
            props.put("mail.smtp.starttls.enable", mailSetup.isStartTLS());
            props.put("mail.smtp.ssl.checkserveridentity", "true");
        }

        // A positive sslPort makes connections go through an SSL socket factory on that port; the
        // fallback flag lets JavaMail drop to a plain socket if the SSL socket cannot be created.
        if (mailSetup.getSslPort() > 0) {
            props.put("mail.smtp.socketFactory.port", mailSetup.getSslPort());
            props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            props.put("mail.smtp.socketFactory.fallback", mailSetup.isSslFallback());
        }

        // getInstance, not getDefaultInstance, so each call gets its own session with these
        // properties; the Authenticator reads the credentials from mailSetup when authentication
        // happens.
        session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(mailSetup.getUsername(), mailSetup.getPassword());
            }
        });

        // Enables JavaMail's protocol trace for this session.
        session.setDebug(mailSetup.isDebug());

        log.info("Se configuró ocrrectamente la sesión p/envío de e-mail.");

    }

    /**
     * Con reintentos
     *
     * @param retries
     * @param msgPlain
     * @param msgHtml
     * @param file
     * @param msgSubject
     * @param recipients
     * @param fileLog
     * @throws DCTAUtilException
     */
    public void sendWithRetries(int retries, String msgPlain, String msgHtml, File file, String msgSubject, String recipients, boolean fileLog) throws DCTAUtilException {
        // i counts failed attempts. On success it jumps to retries to end the loop. With retries
        // of 0 or less the loop never runs and the exception below has a null cause.
        int i = 0;
        boolean sent = false;
        Exception e = null;
        while (i < retries) {
            try {
                send(msgPlain, msgHtml, file, msgSubject, recipients, false);
                sent = true;
                // Para salir del ciclo
                i = retries;
            } catch (Exception ex) {
                // i++ inside the log call both advances the counter and logs a zero-based attempt
                // number: with retries = 3 and three failures, the log shows attempts 0, 1 and 2.
                log.warn("No se pudo enviar el correo, intento {} de {}.", i++, retries, ex);
                // Turns tracing off on the shared MailSetup for later attempts; it stays off after
                // this method returns.
                mailSetup.setDebug(false);
                e = ex;
            }
        }
        // e holds only the last failure; earlier ones appear only in the log.
        if (!sent) {
            throw new DCTAUtilException("No se puedo enviar el correo luego de " + retries + " intento(s).", e);
        }
    }

    /**
     * Envía el correo en un único intento
     *
     * @param msgPlain
     * @param msgHtml
     * @param file
     * @param msgSubject
     * @param recipients
     * @param fileLog
     * @throws DCTAUtilException
     */
    public void send(String msgPlain, String msgHtml, File file, String msgSubject, String recipients, boolean fileLog) throws DCTAUtilException {

        // Rejects the case where both bodies are given, before any session work. If both are null
        // the call still proceeds: no text part is added and the header below says html.
        if ((msgPlain != null && msgHtml != null)) {
            throw new DCTAUtilException("El contenido del correo no puede ser mezclado entre texto y html,");
        }

        // Declared outside the try so the finally block can close it whatever happens.
        Transport t = null;
        log.debug("Configuración de la cuenta: {}", mailSetup);
        try {
            configMail();

            MimeMessage msg = new MimeMessage(session); //Concentrador de todos los datos que tendra el mensaje a ser enviado

            msg.setHeader("MIME-Version", "1.0");

            // The charset comes from textCodec, e.g. "text/html; charset=\"UTF-8\"" when only
            // msgHtml is given.
            msg.addHeader("Content-Type",
                    String.format("text/%s; charset=\"%s\"", (msgPlain == null ? "html" : "plain"), mailSetup.getTextCodec()));

            msg.setHeader("Content-Transfer-Encoding", "quoted-printable");

            msg.setHeader("Content-Disposition", "inline");

            msg.setContentLanguage(new String[]{"es-PY"});

            msg.setSentDate(new Date());

            // Asks the recipient's client to send a read receipt to the From address.
            if (mailSetup.isNotificationRead()) {
                msg.setHeader("Disposition-Notification-To", mailSetup.getFrom());
            }

            // Remitente del mensaje de correo electrónico
            msg.setFrom(new InternetAddress(mailSetup.getFrom())); //Estableciendo la cuenta

            // Destinatarios del mensaje, uno(1) o mas separados por ',' o ';'
            msg.setRecipients(Message.RecipientType.TO, splitRecipients(recipients));

            // The prefix and subject are joined by one space, and either may become empty. With
            // prefix "EMAIL Creator" and subject "Prueba" the result is "EMAIL Creator Prueba";
            // with a null prefix it becomes " Prueba". The charset is used to encode non-ASCII
            // subjects.
            msg.setSubject(String.format("%s %s",
                    (mailSetup.getSubjectPreffix() != null ? mailSetup.getSubjectPreffix() : ""),
                    (msgSubject != null && !msgSubject.trim().isEmpty() ? msgSubject : "")),
                    mailSetup.getTextCodec()); // Parte que indica el objetivo del mensaje

            Multipart mp = new MimeMultipart();  //Parte que llevara los multiples BodyPart que son parte del mensaje

            //El BodyPart hara las veces de contenedor dentro del Multipart
            if (msgPlain != null && msgHtml == null) {
                // At most one of the two text blocks runs, because the check at the top ruled out
                // both bodies being present.
                BodyPart texto = new MimeBodyPart();
                texto.setHeader("Content-Type",
                        String.format("text/plain; charset=\"%s\"", mailSetup.getTextCodec()));

                texto.setContent(msgPlain,
                        String.format("text/plain; charset=\"%s\"", mailSetup.getTextCodec()));

                mp.addBodyPart(texto);
                log.info("Se agregó el texto plano al e-mail...");
            }

            if (msgHtml != null && msgPlain == null) {
                BodyPart html = new MimeBodyPart();
                html.setHeader("Content-Type",
                        String.format("text/html; charset=\"%s\"", mailSetup.getTextCodec()));
                html.setContent(msgHtml,
                        String.format("text/html; charset=\"%s\"", mailSetup.getTextCodec()));

                mp.addBodyPart(html);
                log.info("Se agregó el html embebido al e-mail...");
            }

            // A path that does not exist is logged and skipped, and the message is still sent
            // without it.
            if (file != null) {
                BodyPart adjunto = new MimeBodyPart();
                // getPath locates the file, while getName is what the recipient sees: "/tmp/r.pdf"
                // is attached as "r.pdf".
                String fileName = file.getPath();
                log.info("Archivo adjunto a agregar al e-mail, " + fileName);
                if (existsAttach(fileName)) {
                    DataSource source = new FileDataSource(fileName);
                    adjunto.setDataHandler(new DataHandler(source));
                    adjunto.setFileName(file.getName());

                    mp.addBodyPart(adjunto);
                    log.info("Se agregó el archivo adjunto {} al e-mail.", fileName);
                } else {
                    log.info("El adjunto para el e-mail no existe, archivo: {}.", fileName);
                }
            }

            // Se envía el objeto de multi partes, que se establece con el content
            msg.setContent(mp);

            // Connects explicitly instead of using Transport.send, so the transport can be closed
            // in the finally block.
            t = session.getTransport("smtp");

            log.info("Se creó el transporte de la sesión de e-mail.");
            //Finalmente se envía el mensaje siempre apuntando a un tipo de protocolo(en este caso smtp) y su autorización
            t.connect(mailSetup.getServerHost(), mailSetup.getUsername(), mailSetup.getPassword());
            log.info("Se conectó correctamente al servidor d e-mail.");
            // Only TO recipients are set, so getAllRecipients returns exactly the parsed list.
            t.sendMessage(msg, msg.getAllRecipients());
            // Recorded only after sendMessage returns, so a send that throws leaves the list
            // unchanged.
            sentSubjects.add(msg.getSubject());

            log.info("Se envió correctamente el e-mail a: {}", recipients);

        } catch (Exception ex) {
            // Every exception in the try ends up here, including address parsing and setup errors;
            // only SendFailedException fills the two address arrays.
            Address[] validUnsentAddresses = null;
            Address[] invalidAddresses = null;

            StringBuilder sb = new StringBuilder();
            sb.append("Error al enviar el e-mail.");

            if (ex instanceof SendFailedException) {
                validUnsentAddresses = ((SendFailedException) ex).getValidUnsentAddresses();
                invalidAddresses = ((SendFailedException) ex).getInvalidAddresses();
            }

            // The invalid-address list is written only when some valid addresses were also left
            // unsent.
            if ((invalidAddresses != null && invalidAddresses.length > 0)
                    && (validUnsentAddresses != null && validUnsentAddresses.length > 0)) {

                sb.append("\n** No se pudo enviar el e-mail porque exiten cuentas no válidas y son:\n");
                for (int i = 0; i < invalidAddresses.length; i++) {
                    sb.append("\t > ").append(invalidAddresses[i]).append("\n");
                }
                sb.append("** Debe intentar nuevamente con la lista de direcciones válidas.\n\n");
            }

            if (validUnsentAddresses != null && validUnsentAddresses.length > 0) {
                sb.append("- Cuentas válidas que no recibieron el correo:\n");
                for (int i = 0; i < validUnsentAddresses.length; i++) {
                    sb.append("\t - ").append(validUnsentAddresses[i]).append("\n");
                }
            }

            // Passes the valid unsent addresses, null for every other kind of failure, so the
            // caller can retry with just those addresses.
            throw new DCTAUtilException(sb.toString(), ex, validUnsentAddresses);
        } finally {
            // An error while closing is only logged, so it does not replace the exception already
            // being thrown or turn a successful send into a failure.
            try {
                if (t != null) {
                    t.close();
                    log.info("Se cerró la conexión con el servidor de correo.");
                }
            } catch (Exception ex) {
                log.error("Error al intentar cerrar la conexión con el servidor de correo.", ex);
            }
        }
    }

    /**
     * Checks for a case-sensitive substring across every subject this instance has sent. An empty
     * keyword matches as soon as one subject has been sent; with nothing sent it returns false.
     */
    public boolean isSentMessage(String keywordInSubject) {
        for (String subject : sentSubjects) {
            if (subject.contains(keywordInSubject)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runnable example: sends an HTML message with three attempts and, on failure, resends a
     * plain-text message to the valid addresses that did not receive it.
     */
    public static void main(String[] args) {

        // Makes the JVM use the operating system's proxy settings for its network connections.
        System.setProperty("java.net.useSystemProxies", "true");

        MailSetup ms = new MailSetup();
        ms.setServerHost("smtp.gmail.com");
        ms.setServerPort(587);
        ms.setStartTLS(true);
        ms.setSslPort(587);
        ms.setSslFallback(true); // Para que cambie a INSECURE en caso en que no pueda conectar el puerto seguro

        ms.setUsername("cuenta@mail.example");
        ms.setPassword("<PASSWORD>");

        ms.setFrom("usuario@mail.example");

        ms.setSubjectPreffix("EMAIL Creator");
        ms.setTimeout(15000);
        ms.setDebug(true);

        ms.setTextCodec("UTF-8");

        ms.setNotificationRead(true);

        StringBuilder sb = new StringBuilder();
        sb.append("function utf8_encode (argString) { ");
        sb.append("    if (argString === null || typeof argString === \"undefined\") { ");
        sb.append("        return \"\";");
        sb.append("    } ");
        sb.append("");
        sb.append("    var string = (argString + ''); // .replace(/\r\n/g, \"\n\").replace(/\r/g, \"\n\"); ");
        sb.append("    var utftext = \"\", ");
        sb.append("        start, end, stringl = 0; ");
        sb.append("");
        sb.append("    start = end = 0; ");
        sb.append("    stringl = string.length; ");
        sb.append("    for (var n = 0; n < stringl; n++) { ");
        sb.append("        var c1 = string.charCodeAt(n); ");
        sb.append("        var enc = null; ");
        sb.append("");
        sb.append("        if (c1 < 128) { ");
        sb.append("            end++; ");
        sb.append("        } else if (c1 > 127 && c1 < 2048) { ");
        sb.append("            enc = String.fromCharCode((c1 >> 6) | 192) + String.fromCharCode((c1 & 63) | 128); ");
        sb.append("        } else { ");
        sb.append("            enc = String.fromCharCode((c1 >> 12) | 224) + String.fromCharCode(((c1 >> 6) & 63) | 128) + String.fromCharCode((c1 & 63) | 128); ");
        sb.append("        } ");
        sb.append("        if (enc !== null) { ");
        sb.append("            if (end > start) { ");
        sb.append("                utftext += string.slice(start, end); ");
        sb.append("            } ");
        sb.append("            utftext += enc; ");
        sb.append("            start = end = n + 1; ");
        sb.append("        } ");
        sb.append("    } ");
        sb.append("");
        sb.append("    if (end > start) { ");
        sb.append("        utftext += string.slice(start, stringl); ");
        sb.append("    } ");
        sb.append("");
        sb.append("    return utftext;");
        sb.append("}");

        try {
            MailCreator sendMail = new MailCreator(ms);
            sendMail.sendWithRetries(3,
                    null, "<html><body><span>Acci<strong>ó</strong>n</span></body></html>",
                    null,
                    "Prueba de Api con reintentos", "usuario@mail.example", false);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Only a SendFailedException leaves valid unsent addresses; for other failures this is
            // null and no second send is attempted.
            if (((DCTAUtilException) ex).getCSVValidUnsentAddresses() != null) {
                try {
                    System.out.println("\n\nIntentando enviar a cuentas válidas.");
                    MailCreator sendMail = new MailCreator(ms);
                    sendMail.send("Hola", null, null, "Prueba de Api", ((DCTAUtilException) ex).getCSVValidUnsentAddresses(), false);
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }
            }
        }
    }

    // Clase interna. La clase se declara privada para que solo la clase principal tenga acceso a ella  
    private class AutentificadorSMTP extends Authenticator {

        // Método para obtener el “login” de sesión SMTP  
        @Override
        public PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(
                    mailSetup.getUsername(), mailSetup.getPassword());
        }
    }

    /*
     * Comprueba si existe fichero para hacer el attach  
     */
    private boolean existsAttach(String fileName) {
        // File.exists is also true for a directory, so a directory path passes this check.
        return new File(fileName).exists();
    }

    private InternetAddress[] splitRecipients(String recipients) throws AddressException {
        if (recipients != null) {
            recipients = recipients.replaceAll(";", ",");
            String[] recips = recipients.split(",");
            if (recips != null) {
                InternetAddress[] adds = new InternetAddress[recips.length];
                for (int i = 0; i < recips.length; i++) {
                    adds[i] = new InternetAddress(recips[i].trim());
                }
                return adds;
            }
        }
        return null;
    }
}
