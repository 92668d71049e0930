/*
 * Declares the class FTPUtil, which has no fields or methods.
 */
package com.tordetix.util.ftp;

public class FTPUtil {

}
