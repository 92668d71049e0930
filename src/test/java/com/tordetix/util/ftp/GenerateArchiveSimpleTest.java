/*
 * Runs GenerateArchiveSimple against an in-memory H2 database and a fake FTP server, then reads
 * the uploaded CSV files back from the fake file system. Before each test, the local output folder
 * for today is cleared, the four remote folders are created and five tables are loaded from the
 * schema script and fixed rows. The cases check the pipe-separated contents of all five files.
 * They also check that a failing query stops the files after it, and that a refused upload, a
 * missing folder or a bad login ends in IOException.
 */
package com.tordetix.util.ftp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

class GenerateArchiveSimpleTest {

    /**
     * Today's date as yyyyMMdd, used as the suffix of every file name and as the name of the local
     * folder.
     */
    final String fecha = new SimpleDateFormat("yyyyMMdd").format(new Date());
    final File folder = new File("/home/usuario/Documentos/Archivos/" + fecha);
    final UnixFakeFileSystem fs = new UnixFakeFileSystem();
    FakeFtpServer ftp;
    Connection con;

    @BeforeEach
    void setUp() throws Exception {
        // Removes files from an earlier run so the existence checks start clean; listFiles returns
        // null when the folder is missing, which ends the loop.
        File[] old = folder.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        for (String dir : new String[]{"/saldos", "/datos_inactivos", "/pagos_del_dia", "/pagos_asesoria"}) {
            fs.add(new DirectoryEntry(dir));
        }
        ftp = new FakeFtpServer();
        ftp.setServerControlPort(21);
        ftp.addUserAccount(new UserAccount("FTP_USER", "FTP_PASSWORD", "/"));
        ftp.setFileSystem(fs);
        ftp.start();
        // Waits up to about five seconds (100 × 50 ms) for the server to report it has started.
        for (int i = 0; i < 100 && !ftp.isStarted(); i++) {
            Thread.sleep(50);
        }

        // The named in-memory database lives only while a connection is open, so closing con in
        // tearDown discards the tables.
        con = DriverManager.getConnection("jdbc:h2:mem:archivo");
        try (Statement st = con.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/archivo-diario.sql'");
            st.execute("INSERT INTO saldoprocard VALUES ('100', 'Ana Gomez', 5000000, 1200000, 3800000, DATE '2026-01-10'),"
                    + " ('101', 'Luis Baez', 3000000, 0, 3000000, NULL)");
            st.execute("INSERT INTO saldomora VALUES ('200', 'Eva Rios', '0981111222', 2000000, 900000, 300000, 45, 'F-001', 150000, 'x')");
            st.execute("INSERT INTO datosinactivos VALUES ('300', 'Juan Perez'), ('301', 'Rosa Diaz')");
            st.execute("INSERT INTO pagodia VALUES ('400', 'Ana Gomez', 250000, DATE '2026-12-01')");
            st.execute("INSERT INTO pagoasesoria VALUES ('500', DATE '2026-12-02', 80000, 'Gestora Sur')");
        }
    }

    @AfterEach
    void tearDown() throws Exception {
        con.close();
        ftp.stop();
    }

    String uploaded(String path) throws Exception {
        // The remote name is the folder, table name, date and .csv; null means nothing was
        // uploaded.
        FileEntry f = (FileEntry) fs.getEntry(path + fecha + ".csv");
        return f == null ? null : new String(f.createInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    void writesAndUploadsTheFiveFiles() throws Exception {
        new GenerateArchiveSimple().generateArchive(con);
        // saldoprocard has no header and each row ends with a trailing separator, and its NULL
        // date becomes an empty field. The other four files start with a header line.
        assertEquals("100|Ana Gomez|5000000|1200000|3800000|2026-01-10|\n101|Luis Baez|3000000|0|3000000||\n",
                uploaded("/saldos/saldoprocard"));
        assertEquals("BillTo|Cliente|NumeroContacto|LimiteCredito|DeudaTotal|SaldoEnMora|DiasMora|FacturaUltimoPago|ImporteUltimoPago|Otro\n"
                + "200|Eva Rios|0981111222|2000000|900000|300000|45|F-001|150000|x\n", uploaded("/saldos/saldomora"));
        assertEquals("BILLTO|NOMBRE Y APELLIDO\n300|Juan Perez\n301|Rosa Diaz\n", uploaded("/datos_inactivos/datosinactivos"));
        assertEquals("BILLTO|NOMBRE Y APELLIDO|MONTO|FECHA DE PAGO\n400|Ana Gomez|250000|2026-12-01\n", uploaded("/pagos_del_dia/pagodia"));
        assertEquals("BILLTO|FECHA DE MOVIMIENTO|MONTO|GESTORA\n500|2026-12-02|80000|Gestora Sur\n", uploaded("/pagos_asesoria/pagoasesoria"));
    }

    @Test
    void aMissingTableStopsTheLaterFiles() throws Exception {
        con.createStatement().execute("DROP TABLE datosinactivos");
        // Files are produced in order: the two before the dropped table are uploaded, and neither
        // the dropped table's file nor any later one is written locally or remotely.
        assertThrows(SQLException.class, () -> new GenerateArchiveSimple().generateArchive(con));
        assertNotNull(uploaded("/saldos/saldoprocard"));
        assertNotNull(uploaded("/saldos/saldomora"));
        assertNull(uploaded("/datos_inactivos/datosinactivos"));
        assertNull(uploaded("/pagos_del_dia/pagodia"));
        assertFalse(new File(folder, "pagodia" + fecha + ".csv").exists());
        assertFalse(new File(folder, "pagoasesoria" + fecha + ".csv").exists());
    }

    @Test
    void aRefusedUploadLoginOrFolderIsAnError() throws Exception {
        // A directory at the first upload's target path makes that upload fail, so generation
        // stops before saldomora.
        fs.add(new DirectoryEntry("/saldos/saldoprocard" + fecha + ".csv"));
        assertThrows(IOException.class, () -> new GenerateArchiveSimple().generateArchive(con));
        assertNull(uploaded("/saldos/saldomora"));

        fs.delete("/saldos/saldoprocard" + fecha + ".csv");
        // With the third folder gone, the failure moves to pagodia: datosinactivos is uploaded and
        // pagoasesoria never is.
        fs.delete("/pagos_del_dia");
        assertThrows(IOException.class, () -> new GenerateArchiveSimple().generateArchive(con));
        assertNotNull(uploaded("/datos_inactivos/datosinactivos"));
        assertNull(uploaded("/pagos_asesoria/pagoasesoria"));

        // Registering the same user again with another password makes the login of the code under
        // test fail.
        ftp.addUserAccount(new UserAccount("FTP_USER", "otra", "/"));
        assertThrows(IOException.class, () -> new GenerateArchiveSimple().generateArchive(con));
    }
}
