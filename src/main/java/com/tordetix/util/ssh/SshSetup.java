/*
 * Plain mutable bean holding the user, password, host, port and timeout that SshExec.connect reads
 * to open a session. The tests set every field before connecting.
 */
package com.tordetix.util.ssh;

/**
 * Configuración de la conexión SSH leída por SshExec.connect.
 */
public class SshSetup
{
	private String userName;

	private String password;

	private String host;

	/**
	 * No default is applied here, so an unset port stays zero.
	 */
	private int port;

	/**
	 * Milisegundos, pasados a Session.setTimeout.
	 */
	private int timeout;

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getHost()
	{
		return host;
	}

	public void setHost(String host)
	{
		this.host = host;
	}

	public int getPort()
	{
		return port;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public int getTimeout()
	{
		return timeout;
	}

	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}
}
