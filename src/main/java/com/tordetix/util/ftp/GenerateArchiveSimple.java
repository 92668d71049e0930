/*
 * Exports five database tables as pipe-separated text files into a folder named after today's
 * date, and uploads each file over FTP as soon as it is written. Every table goes through the same
 * steps. The local file is opened for appending, a header line is written (for all but the first
 * file), and one line is written per result row before the file is closed. Then a fresh FTP
 * connection is opened, logged in, moved to the target directory and set to binary and passive
 * mode before the file is stored and the connection dropped. The formatted date is shared by the
 * folder, the local names and the remote names.
 */
package com.tordetix.util.ftp;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * Has no fields, so instances carry no state between calls; everything lives in local variables of
 * generateArchive.
 */
public class GenerateArchiveSimple {

    /**
     * Each block writes and closes its local file before uploading it, so the upload reads the
     * complete content. Any IOException or SQLException ends the method, and later files are then
     * neither written nor sent. Each file's rows come from its own table of the given database.
     */
    public void generateArchive(Connection con) throws IOException, SQLException {

        // Reused by all five queries; each block overwrites it with the next table's result before
        // reading rows.
        ResultSet rs = null;

        // Pasar Fecha a String
        SimpleDateFormat formatoDeFecha = new SimpleDateFormat("yyyyMMdd");
        // The pattern yields eight digits with the year first and no separators, so folder and
        // file names sort in date order; the default time zone decides which day it is.
        String fecha = formatoDeFecha.format(new Date());

        // Obtener la Ruta Local
        File folder = new File("/home/usuario/Documentos/Archivos/" + fecha);

        // Crear Carpeta si no existe
        folder.mkdirs();
        // mkdirs also returns false when the folder already exists, and its result is not checked,
        // so this message prints on every run; a folder that could not be made surfaces instead as
        // an IOException from the first FileWriter below.
        System.out.println("Se ha creado el directorio: /home/usuario/Documentos/Archivos/" + fecha);

        // Procard
        File saldoProcard = new File("/home/usuario/Documentos/Archivos/" + fecha + "/saldoprocard" + fecha + ".csv");
        // The true flag appends, so a second run on the same day adds its rows after the earlier
        // ones and the upload sends the combined file; unlike the other four files, this one gets
        // no header line.
        FileWriter escribirP = new FileWriter(saldoProcard, true);

        rs = con.createStatement().executeQuery("SELECT billto, cliente, limite_credito, deuda_total, saldo_disponible, fecha_ultimo_pago FROM saldoprocard");
        while (rs.next()) {
            // Se escriben los datos del fichero
            if (rs.getString(6) == null) {
                // A null sixth column is written as an empty field, giving a line such as
                // A|B|1|2|3|| instead of one ending in null|; a null in any of the first five
                // columns is still written as the text null by string concatenation.
                escribirP.write(rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3) + "|"
                        + rs.getString(4) + "|" + rs.getString(5) + "|" + "|" + "\n");
            } else {
                // With or without a value in the sixth column, each line ends in a separator, so
                // it carries seven fields and the last one is empty.
                escribirP.write(rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3) + "|"
                        + rs.getString(4) + "|" + rs.getString(5) + "|" + rs.getString(6) + "|" + "\n");
            }
        }

        escribirP.close();

        // connect with only an address uses the standard FTP port 21.
        FTPClient ftpClient = new FTPClient();
        ftpClient.connect(InetAddress.getByName("ftp.server.example"));
        // login reports rejection by returning false rather than throwing, so this check turns it
        // into an IOException that stops the method before this file or any later one is sent.
        if (!ftpClient.login("FTP_USER", "FTP_PASSWORD")) throw new IOException("El servidor FTP rechazó el inicio de sesión.");
        // Remote names below are relative to this directory; this file and the mora file both land
        // in /saldos.
        if (!ftpClient.changeWorkingDirectory("/saldos")) throw new IOException("No se pudo acceder al directorio FTP /saldos.");
        // Binary mode sends the bytes unchanged, so the \n line endings written above reach the
        // server as they are, without ASCII-mode conversion.
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
        BufferedInputStream buffIn = new BufferedInputStream(new FileInputStream("/home/usuario/Documentos/Archivos/" + fecha + "/saldoprocard" + fecha + ".csv"));
        // Passive mode makes the client open the data connection to the server; it is set on each
        // new client before storeFile, the call that opens that connection.
        ftpClient.enterLocalPassiveMode();
        // storeFile returns false when the transfer or the server's reply fails, and the check
        // turns that into an IOException.
        if (!ftpClient.storeFile("saldoprocard" + fecha + ".csv", buffIn)) throw new IOException("No se pudo subir el archivo saldoprocard" + fecha + ".csv");
        buffIn.close();
        ftpClient.disconnect();
        System.out.println("Generado Archivo: saldoprocard" + fecha + ".csv");

        // Mora
        File saldoMora = new File("/home/usuario/Documentos/Archivos/" + fecha + "/saldomora" + fecha + ".csv");
        // Because the writer appends, a rerun on the same day writes this header again, leaving a
        // second header in the middle of the file.
        FileWriter escribirM = new FileWriter(saldoMora, true);

        // Escribo Cabecera del Archivo
        escribirM.write("BillTo" + "|" + "Cliente" + "|" + "NumeroContacto" + "|" + "LimiteCredito" + "|" + "DeudaTotal" + "|" + "SaldoEnMora" + "|" + "DiasMora" + "|" + "FacturaUltimoPago" + "|" + "ImporteUltimoPago" + "|" + "Otro" + "\n");
        // Columns are selected in the same order as the ten header names, and any null column is
        // written as the text null.
        rs = con.createStatement().executeQuery("SELECT billto, cliente, numero_contacto, limite_credito, deuda_total, saldo_en_mora, dias_mora, factura_ultimo_pago, importe_ultimo_pago, otro FROM saldomora");
        while (rs.next()) {

            // Se escriben los datos del fichero
            escribirM.write(rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3) + "|" + rs.getString(4) + "|" + rs.getString(5) + "|" + rs.getString(6) + "|" + rs.getString(7) + "|" + rs.getString(8) + "|" + rs.getString(9) + "|" + rs.getString(10) + "\n");

        }

        // Closing flushes the writer's buffer, so the FileInputStream below reads every line.
        escribirM.close();

        // Repeats the first upload's connection sequence with the same target directory.
        ftpClient = new FTPClient();
        ftpClient.connect(InetAddress.getByName("ftp.server.example"));
        if (!ftpClient.login("FTP_USER", "FTP_PASSWORD")) throw new IOException("El servidor FTP rechazó el inicio de sesión.");
        if (!ftpClient.changeWorkingDirectory("/saldos")) throw new IOException("No se pudo acceder al directorio FTP /saldos.");
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
        buffIn = new BufferedInputStream(new FileInputStream("/home/usuario/Documentos/Archivos/" + fecha + "/saldomora" + fecha + ".csv"));
        ftpClient.enterLocalPassiveMode();
        if (!ftpClient.storeFile("saldomora" + fecha + ".csv", buffIn)) throw new IOException("No se pudo subir el archivo saldomora" + fecha + ".csv");
        buffIn.close();
        ftpClient.disconnect();
        System.out.println("Generado Archivo: saldomora" + fecha + ".csv");

        // Datos Inactivos
        File datosInactivos = new File("/home/usuario/Documentos/Archivos/" + fecha + "/datosinactivos" + fecha + ".csv");
        FileWriter escribirD = new FileWriter(datosInactivos, true);

        // Escribo Cabecera del Archivo
        escribirD.write("BILLTO" + "|" + "NOMBRE Y APELLIDO" + "\n");

        // Each row becomes two fields, with no trailing separator, matching the header.
        rs = con.createStatement().executeQuery("SELECT billto, nombre_apellido FROM datosinactivos");
        while (rs.next()) {

            // Se escriben los datos del fichero
            escribirD.write(rs.getString(1) + "|" + rs.getString(2) + "\n");

        }

        escribirD.close();

        ftpClient = new FTPClient();
        ftpClient.connect(InetAddress.getByName("ftp.server.example"));
        if (!ftpClient.login("FTP_USER", "FTP_PASSWORD")) throw new IOException("El servidor FTP rechazó el inicio de sesión.");
        // From here on, each file goes to its own directory instead of /saldos.
        if (!ftpClient.changeWorkingDirectory("/datos_inactivos")) throw new IOException("No se pudo acceder al directorio FTP /datos_inactivos.");
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
        buffIn = new BufferedInputStream(new FileInputStream("/home/usuario/Documentos/Archivos/" + fecha + "/datosinactivos" + fecha + ".csv"));
        ftpClient.enterLocalPassiveMode();
        if (!ftpClient.storeFile("datosinactivos" + fecha + ".csv", buffIn)) throw new IOException("No se pudo subir el archivo datosinactivos" + fecha + ".csv");
        buffIn.close();
        ftpClient.disconnect();
        System.out.println("Generado Archivo: datosinactivos" + fecha + ".csv");

        // Pagos del Dia
        File pagosDia = new File("/home/usuario/Documentos/Archivos/" + fecha + "/pagodia" + fecha + ".csv");
        FileWriter escribirPD = new FileWriter(pagosDia, true);

        // Se escribe la Cabecera del Archivo
        escribirPD.write("BILLTO" + "|" + "NOMBRE Y APELLIDO" + "|" + "MONTO" + "|" + "FECHA DE PAGO" + "\n");
        // monto and fecha_pago are read with getString, so they appear in whatever text form the
        // JDBC driver returns.
        rs = con.createStatement().executeQuery("SELECT billto, nombre_apellido, monto, fecha_pago FROM pagodia");
        while (rs.next()) {
            // Se escriben los datos del fichero
            escribirPD.write(rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3) + "|" + rs.getString(4) + "\n");

        }

        escribirPD.close();

        ftpClient = new FTPClient();
        ftpClient.connect(InetAddress.getByName("ftp.server.example"));
        if (!ftpClient.login("FTP_USER", "FTP_PASSWORD")) throw new IOException("El servidor FTP rechazó el inicio de sesión.");
        // The remote directory is /pagos_del_dia, while the local and remote file names start with
        // pagodia.
        if (!ftpClient.changeWorkingDirectory("/pagos_del_dia")) throw new IOException("No se pudo acceder al directorio FTP /pagos_del_dia.");
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
        buffIn = new BufferedInputStream(new FileInputStream("/home/usuario/Documentos/Archivos/" + fecha + "/pagodia" + fecha + ".csv"));
        ftpClient.enterLocalPassiveMode();
        if (!ftpClient.storeFile("pagodia" + fecha + ".csv", buffIn)) throw new IOException("No se pudo subir el archivo pagodia" + fecha + ".csv");
        buffIn.close();
        ftpClient.disconnect();
        System.out.println("Generado Archivo: pagodia" + fecha + ".csv");

        // Pagos de Asesoria
        File pagoasesoria = new File("/home/usuario/Documentos/Archivos/" + fecha + "/pagoasesoria" + fecha + ".csv");
        FileWriter escribirX = new FileWriter(pagoasesoria, true);

        // Cabecera de Archivo
        escribirX.write("BILLTO" + "|" + "FECHA DE MOVIMIENTO" + "|" + "MONTO" + "|" + "GESTORA" + "\n");

        // Four fields per row, in the same order as the header.
        rs = con.createStatement().executeQuery("SELECT billto, fecha_movimiento, monto, gestora FROM pagoasesoria");
        while (rs.next()) {
            // Se escriben los datos del fichero
            escribirX.write(rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3) + "|" + rs.getString(4) + "\n");

        }

        escribirX.close();

        ftpClient = new FTPClient();
        ftpClient.connect(InetAddress.getByName("ftp.server.example"));
        if (!ftpClient.login("FTP_USER", "FTP_PASSWORD")) throw new IOException("El servidor FTP rechazó el inicio de sesión.");
        if (!ftpClient.changeWorkingDirectory("/pagos_asesoria")) throw new IOException("No se pudo acceder al directorio FTP /pagos_asesoria.");
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
        buffIn = new BufferedInputStream(new FileInputStream("/home/usuario/Documentos/Archivos/" + fecha + "/pagoasesoria" + fecha + ".csv"));
        ftpClient.enterLocalPassiveMode();
        // Last upload; if it fails, the first four files are already on the server.
        if (!ftpClient.storeFile("pagoasesoria" + fecha + ".csv", buffIn)) throw new IOException("No se pudo subir el archivo pagoasesoria" + fecha + ".csv");
        buffIn.close();
        ftpClient.disconnect();
        System.out.println("Generado Archivo: pagoasesoria" + fecha + ".csv");

        // Reached only when all five files were written and stored without an exception.
        System.out.println("Todos los archivos fueron generados Correctamente...!");

    }
}
