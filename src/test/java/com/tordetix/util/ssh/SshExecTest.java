/*
 * Starts an Apache SSHD server on a random loopback port that runs commands through a system
 * process shell and accepts one fixed user and password. The tests then check SshExec connect,
 * command output, exit reporting and disconnect.
 */
package com.tordetix.util.ssh;

import static org.junit.jupiter.api.Assertions.*;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SshExecTest {

    static SshServer sshd;

    @BeforeAll
    static void start() throws Exception {
        sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        // Port 0 lets the server pick a port, and connected reads the real port back through
        // getPort.
        sshd.setPort(0);
        // Generates a host key at start, so no key file has to exist beforehand.
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        sshd.setPasswordAuthenticator((user, pass, session) -> "usuario".equals(user) && "clave".equals(pass));
        sshd.setCommandFactory(new ProcessShellCommandFactory());
        sshd.start();
    }

    @AfterAll
    static void stop() throws Exception {
        sshd.stop();
    }

    static SshExec connected(String password) throws SshException {
        SshSetup ss = new SshSetup();
        ss.setUserName("usuario");
        ss.setPassword(password);
        ss.setHost("127.0.0.1");
        ss.setPort(sshd.getPort());
        ss.setTimeout(5000);
        SshExec ssh = new SshExec(ss);
        ssh.connect();
        return ssh;
    }

    @Test
    void execGivesOutputOrErrorWithExitStatus() throws Exception {
        SshExec ssh = connected("clave");
        SshExecResult ok = ssh.exec("echo hola");
        assertEquals("hola\n", ok.getBufferOK());
        assertEquals("", ok.getBufferERR());
        ssh.disconnect();

        ssh = connected("clave");
        // A failing command leaves standard output empty and puts stderr in the error buffer,
        // followed by the exit status in brackets, which is 2 for ls on a missing path.
        SshExecResult err = ssh.exec("ls /no/existe");
        assertEquals("", err.getBufferOK());
        assertTrue(err.getBufferERR().contains("/no/existe"), err.getBufferERR());
        assertTrue(err.getBufferERR().endsWith(" [exit: 2]"), err.getBufferERR());
        ssh.disconnect();
    }

    @Test
    void exec2AndDisconnect() throws Exception {
        SshExec ssh = connected("clave");
        assertEquals("uno dos\n", ssh.exec2("echo uno dos"));
        ssh.disconnect();
        // The session closes on the server asynchronously, so this polls for up to five seconds
        // before checking that none remain.
        for (int i = 0; i < 50 && !sshd.getActiveSessions().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(sshd.getActiveSessions().isEmpty());
    }

    @Test
    void wrongPasswordThrows() {
        // A refused password must surface from connect as SshException.
        assertThrows(SshException.class, () -> connected("otra"));
    }
}
