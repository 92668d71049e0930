/*
 * Publishes two JAX-WS echo endpoints on free loopback ports, each prefixing its reply with its
 * own name, and calls them through a subclass of AConfigSOAPClient. The client always builds its
 * port from the first endpoint's WSDL. initOperation then applies the constructor's timeouts and,
 * when a URL is given, redirects the call to it. finishOperation runs after each call, and the
 * test expects the port to be unusable afterwards.
 */
package com.tordetix.util.soapclient;

import static org.junit.jupiter.api.Assertions.*;

import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Map;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Endpoint;
import javax.xml.ws.Service;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AConfigSOAPClientTest {

    static final String NS = "http://echo.test/";

    @WebService(targetNamespace = NS)
    @SOAPBinding(style = SOAPBinding.Style.RPC)
    public interface Echo {
        String echo(String text);
    }

    @WebService(targetNamespace = NS, serviceName = "EchoService", portName = "EchoPort",
            endpointInterface = "com.tordetix.util.soapclient.AConfigSOAPClientTest$Echo")
    @SOAPBinding(style = SOAPBinding.Style.RPC)
    public static class EchoImpl implements Echo {
        private final String name;

        public EchoImpl(String name) {
            this.name = name;
        }

        @Override
        public String echo(String text) {
            return name + ":" + text;
        }
    }

    /** Cliente como el que generaría quien usa la librería. */
    static class EchoClient extends AConfigSOAPClient {
        Echo port;

        EchoClient(String url) throws MalformedURLException {
            // Timeout arguments of 2 and 3 show up in the request context as 2000 and 3000, so
            // they are read as seconds.
            super(2, 3, url);
        }

        String echo(String text) throws MalformedURLException {
            // Which server answers depends only on the URL given to the constructor, not on this
            // WSDL.
            port = Service.create(new URL(first + "?wsdl"), new QName(NS, "EchoService")).getPort(Echo.class);
            initOperation(port);
            try {
                return port.echo(text);
            } finally {
                // Runs in finally so the port is finished even when the call throws.
                finishOperation(port);
            }
        }
    }

    static Endpoint one, two;
    static String first, second;

    @BeforeAll
    static void publish() throws Exception {
        first = "http://127.0.0.1:" + freePort() + "/echo";
        second = "http://127.0.0.1:" + freePort() + "/echo";
        one = Endpoint.publish(first, new EchoImpl("uno"));
        two = Endpoint.publish(second, new EchoImpl("dos"));
    }

    @AfterAll
    static void stop() {
        one.stop();
        two.stop();
    }

    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test
    void callsTheWsdlAddressOrTheGivenOneWithTimeouts() throws Exception {
        EchoClient plain = new EchoClient(null);
        assertEquals("uno:hola", plain.echo("hola"));
        Map<String, Object> ctx = ((BindingProvider) plain.port).getRequestContext();
        // These are the JDK's internal JAX-WS property keys, so this check depends on the runtime
        // in use.
        assertEquals(2000, ctx.get("com.sun.xml.internal.ws.connect.timeout"));
        assertEquals(3000, ctx.get("com.sun.xml.internal.ws.request.timeout"));

        assertEquals("dos:hola", new EchoClient(second).echo("hola"));
        // Calling any other object must not throw.
        assertThrows(RuntimeException.class, () -> plain.port.echo("cerrado"));
        assertDoesNotThrow(() -> plain.finishOperation(new Object()));
    }
}
