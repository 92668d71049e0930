/*
 * Tests MailCreator against in-process SMTP servers on the loopback address. Each server starts on
 * a free port and is stopped after every test. The Smtp listener collects recipients and parsed
 * messages, and it refuses one recipient prefix so partial failures can be seen. The cases cover
 * recipient splitting, subject prefixing, HTML with an attachment, refusing plain and HTML
 * together, resending to the valid unsent addresses, retry counting and keeping each creator on
 * its own server.
 */
package com.tordetix.util.email;

import static org.junit.jupiter.api.Assertions.*;

import com.tordetix.util.exception.DCTAUtilException;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.subethamail.smtp.helper.SimpleMessageListener;
import org.subethamail.smtp.helper.SimpleMessageListenerAdapter;
import org.subethamail.smtp.server.SMTPServer;

class MailCreatorTest {

    /** Servidor SMTP en 127.0.0.1 que guarda lo entregado y rechaza a "rechazado@...". */
    static class Smtp implements SimpleMessageListener {
        /**
         * Both lists are appended inside the synchronized deliver.
         */
        final List<String> recipients = new ArrayList<>();
        final List<MimeMessage> messages = new ArrayList<>();
        final SMTPServer server = new SMTPServer(new SimpleMessageListenerAdapter(this));
        final int port;

        Smtp() throws Exception {
            port = freePort();
            server.setBindAddress(InetAddress.getByName("127.0.0.1"));
            server.setPort(port);
            server.start();
        }

        @Override
        public boolean accept(String from, String recipient) {
            return !recipient.startsWith("rechazado@");
        }

        @Override
        public synchronized void deliver(String from, String recipient, InputStream data) {
            try {
                recipients.add(recipient);
                messages.add(new MimeMessage(Session.getInstance(new Properties()), data));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    final List<Smtp> servers = new ArrayList<>();

    @AfterEach
    void stop() {
        // Stops every server created through smtp() so that no server outlives the test.
        servers.forEach(s -> s.server.stop());
    }

    static int freePort() throws Exception {
        // Port 0 asks the system for any free port; the socket closes on return so the SMTP server
        // can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    Smtp smtp() throws Exception {
        Smtp s = new Smtp();
        servers.add(s);
        return s;
    }

    static MailSetup setup(int port) {
        MailSetup ms = new MailSetup();
        ms.setServerHost("127.0.0.1");
        ms.setServerPort(port);
        ms.setTimeout(5000);
        ms.setUsername("usuario");
        ms.setPassword("clave");
        ms.setFrom("yo@test.example");
        ms.setSubjectPreffix("PRUEBA");
        ms.setTextCodec("UTF-8");
        return ms;
    }

    @Test
    void plainTextToSeveralRecipients() throws Exception {
        Smtp s = smtp();
        MailCreator mc = new MailCreator(setup(s.port));
        assertFalse(mc.isSentMessage("Saludo"));
        // Commas and semicolons, with or without spaces, all separate recipients, and the subject
        // gets the configured prefix and a space.
        mc.send("Hola", null, null, "Saludo", "a@test.example, b@test.example;c@test.example", false);
        assertEquals(List.of("a@test.example", "b@test.example", "c@test.example"), s.recipients);
        MimeMessage m = s.messages.get(0);
        assertEquals("PRUEBA Saludo", m.getSubject());
        // Even plain text arrives as a multipart whose first part is the body.
        assertEquals("Hola", ((Multipart) m.getContent()).getBodyPart(0).getContent());
        assertTrue(mc.isSentMessage("Saludo"));
        assertFalse(mc.isSentMessage("Otro"));
    }

    @Test
    void htmlWithAttachment(@TempDir Path dir) throws Exception {
        Smtp s = smtp();
        File f = Files.writeString(dir.resolve("datos.txt"), "adjunto").toFile();
        // Only HTML plus a file gives two parts: the HTML body and an attachment named after the
        // file.
        new MailCreator(setup(s.port)).send(null, "<b>Acci\u00f3n</b>", f, "Html", "a@test.example", false);
        Multipart mp = (Multipart) s.messages.get(0).getContent();
        assertEquals(2, mp.getCount());
        assertTrue(mp.getBodyPart(0).isMimeType("text/html"));
        assertEquals("<b>Acci\u00f3n</b>", mp.getBodyPart(0).getContent());
        assertEquals("datos.txt", mp.getBodyPart(1).getFileName());
        assertEquals("adjunto", new String(mp.getBodyPart(1).getInputStream().readAllBytes()));
    }

    @Test
    void plainAndHtmlTogetherIsRefused() throws Exception {
        Smtp s = smtp();
        MailCreator mc = new MailCreator(setup(s.port));
        // Both bodies together are refused before anything reaches the server.
        assertThrows(DCTAUtilException.class, () -> mc.send("a", "<b>a</b>", null, "x", "a@test.example", false));
        assertTrue(s.recipients.isEmpty());
    }

    @Test
    void refusedRecipientNamesTheValidUnsentOnesForResend() throws Exception {
        Smtp s = smtp();
        MailCreator mc = new MailCreator(setup(s.port));
        DCTAUtilException ex = assertThrows(DCTAUtilException.class,
                () -> mc.send("Hola", null, null, "x", "a@test.example,rechazado@test.example,b@test.example", false));
        // One refused recipient stops the whole message, so nothing is delivered. The exception
        // lists the other two in order, in a form that can be passed back to send as is.
        assertEquals("a@test.example,b@test.example", ex.getCSVValidUnsentAddresses());
        assertTrue(s.recipients.isEmpty());
        mc.send("Hola", null, null, "x", ex.getCSVValidUnsentAddresses(), false);
        assertEquals(List.of("a@test.example", "b@test.example"), s.recipients);
    }

    @Test
    void sendWithRetriesTriesTheGivenTimes() throws Exception {
        AtomicInteger attempts = new AtomicInteger();
        // This local socket accepts each connection and closes it at once, so every attempt fails
        // and the counter records how many connections were made.
        try (ServerSocket closer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            Thread t = new Thread(() -> {
                while (true) {
                    try (Socket c = closer.accept()) {
                        attempts.incrementAndGet();
                    } catch (Exception e) {
                        return;
                    }
                }
            });
            t.start();
            MailCreator mc = new MailCreator(setup(closer.getLocalPort()));
            DCTAUtilException ex = assertThrows(DCTAUtilException.class,
                    () -> mc.sendWithRetries(3, "Hola", null, null, "x", "a@test.example", false));
            // No address list is attached, because the failures came from the connection and no
            // recipient was refused.
            assertInstanceOf(DCTAUtilException.class, ex.getCause());
            assertEquals(3, attempts.get());
            assertNull(ex.getCSVValidUnsentAddresses());
        }
    }

    @Test
    void eachCreatorUsesItsOwnServer() throws Exception {
        Smtp s1 = smtp();
        Smtp s2 = smtp();
        new MailCreator(setup(s1.port)).send("uno", null, null, "uno", "a@test.example", false);
        // A single retry acts like one send, and each creator reaches only the server from its own
        // setup.
        new MailCreator(setup(s2.port)).sendWithRetries(1, "dos", null, null, "dos", "b@test.example", false);
        assertEquals(List.of("a@test.example"), s1.recipients);
        assertEquals(List.of("b@test.example"), s2.recipients);
    }
}
