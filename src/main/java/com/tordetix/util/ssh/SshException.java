/*
 * Checked exception that wraps a failing SSH operation with its message and cause.
 */
package com.tordetix.util.ssh;

public class SshException extends Exception
{
	public SshException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
