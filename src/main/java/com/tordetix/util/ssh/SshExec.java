/*
 * Runs shell commands on a remote host over SSH with JSch, using a password. connect must come
 * first: it builds the shared session and stores an exec channel. exec uses that channel once and
 * then disconnects and clears it, so the next call opens a new channel on the same session. exec2
 * opens a fresh channel each time and merges output and error into one string. disconnect closes
 * the channel and the session, and a later connect starts over.
 */
package com.tordetix.util.ssh;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UIKeyboardInteractive;
import com.jcraft.jsch.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SshExec
{
	final private Logger log = LoggerFactory.getLogger(SshExec.class);
	
	private final SshSetup sshSetup;
			
	private JSch jsch;
	
	private ChannelExec channelExec;
	
	private Session session;

	public SshExec(SshSetup ss)
	{
		this.sshSetup = ss;
	}
	
	/**
	 * host and pto are declared before the try so the wrapped error can name them even if a getter
	 * fails; they then show as null:0.
	 */
	public void connect() throws SshException
	{
		String user;
		String pass;
		String host = null;
		int pto = 0, timeout = 0;
				
		try {
			
			user = sshSetup.getUserName();
			pass = sshSetup.getPassword(); 
			host = sshSetup.getHost(); 
			pto = sshSetup.getPort(); 
			timeout = sshSetup.getTimeout();
			
			// Calling connect twice replaces the old session instead of leaving it open.
			if( ( session != null ) && session.isConnected() )
			{
				disconnect();
				log.info(" ssh#> Se ha desconectado la sessión ssh, antes de volver a conectarse.");
			}
			
			log.info("Intentando iniciar sesión SSH con el servidor {}:{}...", host, pto);
			
			jsch = new JSch();
			session = jsch.getSession(user, host, pto);
			
			Properties config = new Properties();
			// Unknown host keys are accepted without a known_hosts check.
			config.put("StrictHostKeyChecking", "no");
			session.setConfig(config);

			// non-interactive UserInfo: every prompt is declined
			UserInfo ui = new SUserInfo();
			session.setUserInfo(ui);

			session.setPassword(pass);
			
			// JSch reads this timeout in milliseconds.
			session.setTimeout(timeout);
			
			session.connect();
						
			channelExec =  (ChannelExec) session.openChannel("exec");
			
			log.info(" ssh#> Se ha iniciado sesión SSH correctamente con el servidor {}:{}.", host, pto);
		
		}catch(Exception ex){
			// Every failure, checked or not, reaches the caller as SshException.
			throw new SshException("No se pudo iniciar sesión SSH con el servidor " + host + ":" + pto, ex);
		}
	}
	
	public void disconnect() throws SshException
	{
		if( ( channelExec != null ) && channelExec.isConnected())
			channelExec.disconnect();

		if( ( session != null ) && session.isConnected())
			session.disconnect();
		
		// channelExec is not cleared here; the next connect or exec replaces it.
		session = null;
		jsch = null;
	}

	/**
	 * Needs a connected session, or openChannel fails with a NullPointerException. The command is
	 * trimmed and ended with a newline. stdout and stderr share one buffer, and the exit status is
	 * not read.
	 */
	public String exec2(String cmd) throws JSchException{

		String comand = cmd.trim() + '\n';

		ChannelExec channel =  (ChannelExec) session.openChannel("exec");
		channel.setCommand(comand);

		ByteArrayOutputStream responseStream = new ByteArrayOutputStream();
		channel.setOutputStream(responseStream);
		channel.setErrStream(responseStream);
		channel.connect();

		try
		{
			awaitChannelClosure(channel);
		}
		catch (InterruptedException ex)
		{
			// Restores the interrupt flag before wrapping, so callers up the stack still see the
			// interrupt.
			Thread.currentThread().interrupt();
			throw new JSchException("Se interrumpió la espera en la ejecución del comando.", ex);
		}

		String result = responseStream.toString();

		closeQuietly(responseStream);

		return result;
	}

	/**
	 * Polls every 100 ms with no upper bound, so the call lasts as long as the remote command.
	 */
	private void awaitChannelClosure(final ChannelExec channel)
			throws InterruptedException
	{
		while (channel.isConnected())
			Thread.sleep(100);
		return;
	}

	private void closeQuietly(final Closeable closeable)
	{
		if (closeable == null)
		{
			return;
		}
		try
		{
			closeable.close();
		}
		catch (final IOException e)
		{
			log.error(" ssh#> Error al cerrar el canal ssh.", e);
		}
	}

	/**
	 * Output goes to two buffers so the result can keep them apart. Exit 0 keeps stdout and clears
	 * the error. Any other status keeps stderr tagged with the code: exit 2 with "No such file"
	 * yields "No such file [exit: 2]".
	 */
	public SshExecResult exec( String cmd ) throws SshException
	{
		SshExecResult sshExecResult = new SshExecResult();
		int exitStatus = 0;
		
		try {
			
			log.info(" ssh#> comando a ejecutar: {}", cmd);
			// After an earlier exec cleared channelExec, a new channel is opened from the current
			// session.
			if( channelExec == null )
				channelExec = (ChannelExec) session.openChannel("exec");
			channelExec.setCommand(cmd);
						
			channelExec.setInputStream(null);
			
			ByteArrayOutputStream responseOKStream = new ByteArrayOutputStream();
			ByteArrayOutputStream responseERStream = new ByteArrayOutputStream();
			channelExec.setOutputStream(responseOKStream);
			channelExec.setErrStream(responseERStream);
			
			channelExec.connect();
									
			try
			{
				awaitChannelClosure(channelExec);
			}
			catch (InterruptedException ex)
			{
				log.error(" ssh#> Se interrumpió la espera en la ejecución del shell.", ex);
				Thread.currentThread().interrupt();
				throw ex;
			}

			final String resultOK = responseOKStream.toString();
			final String resultER = responseERStream.toString();
			
			// Read only after the channel has closed, when JSch has received the remote exit
			// status.
			exitStatus = channelExec.getExitStatus();

			closeQuietly(responseOKStream);
			closeQuietly(responseERStream);
			
			
			if( exitStatus == 0 )
			{
				sshExecResult.setBufferOK(resultOK);
				sshExecResult.setBufferERR("");
			} else {
				sshExecResult.setBufferOK("");
				sshExecResult.setBufferERR(resultER + " [exit: " + exitStatus + "]");
			}
			
			StringBuilder msg = new StringBuilder();
			
			msg.append(" ssh#>").append('\n'); 
			msg.append("\t> Comando ejecutado: ").append(cmd).append('\n');
			msg.append("\t> Estado de Salida: ").append(exitStatus).append('\n');
			msg.append("\t> Respuesta OK: ").append(sshExecResult.getBufferOK()).append('\n');
			msg.append("\t> Respuesta ERROR: ").append(sshExecResult.getBufferERR());
			log.info(msg.toString());
			
			return sshExecResult;
			
		} catch (Exception ex) {
			throw new SshException("Error en la ejecución del comando: " + cmd, ex);
		} finally {
			
			try{
				
				if( channelExec != null )
				{
					channelExec.getInputStream().close();
					channelExec.getErrStream().close();
					channelExec.getExtInputStream().close();
				}
				
				channelExec.disconnect();
				channelExec = null;
				
			}catch(Exception ex){
				log.error(" ssh#> Error al finalizar los flujos de entrada normal y error.", ex);
			}
			
		}
	}

	/**
	 * Returns null or false for every request, so no credential ever comes from this object; the
	 * password comes only from setPassword in connect.
	 */
	public class SUserInfo implements UserInfo, UIKeyboardInteractive
	{

		public String getPassword(){ return null; }
		
		public boolean promptYesNo(String str){ return false; }
		
		public String getPassphrase(){ return null; }
		
		public boolean promptPassphrase(String message){ return false; }
		
		public boolean promptPassword(String message){ return false; }
		
		public void showMessage(String message) {}
		
		public String[] promptKeyboardInteractive(String destination, String name, String instruction, String[] prompt, boolean[] echo)
		{
			return null;
		}
		
	}

}
