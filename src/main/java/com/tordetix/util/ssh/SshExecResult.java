/*
 * Holds one command's output and error text; both start as empty strings, so the getters do not
 * return null unless set so.
 */
package com.tordetix.util.ssh;

public class SshExecResult
{
	private String bufferOK = "";
	
	private String bufferERR = "";

	public String getBufferOK()
	{
		return bufferOK;
	}

	public void setBufferOK(String bufferOK)
	{
		this.bufferOK = bufferOK;
	}

	public String getBufferERR()
	{
		return bufferERR;
	}

	public void setBufferERR(String bufferERR)
	{
		this.bufferERR = bufferERR;
	}
	
	
}
