/*
 * Base for SOAP clients that share connection settings. A subclass calls initOperation on a port
 * before invoking it, to set the timeouts and, if given, the endpoint URL. It calls
 * finishOperation afterwards to close the port. The port is passed as Object and cast, so it must
 * implement BindingProvider, and Closeable to be closed.
 */
package com.tordetix.util.soapclient;

import java.io.Closeable;
import java.net.MalformedURLException;

import javax.xml.ws.BindingProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AConfigSOAPClient
{
	private final Logger log = LoggerFactory.getLogger(AConfigSOAPClient.class);
	
	protected final int connTOInSec;
	protected final int reqTOInSec;
	protected final String srtUrl;


	/**
	 * Without a URL, srtUrl stays null and initOperation leaves the port's endpoint unchanged.
	 */
	public AConfigSOAPClient(int connTOInSec, int reqTOInSec)
			throws MalformedURLException
	{
		this.connTOInSec = connTOInSec;
		this.reqTOInSec = reqTOInSec;
		this.srtUrl = null;
	}
	
	public AConfigSOAPClient(int connTOInSec, int reqTOInSec, String srtUrl)
		throws MalformedURLException
	{
		this.connTOInSec = connTOInSec;
		this.reqTOInSec = reqTOInSec;
		this.srtUrl = srtUrl;
	}

	
	protected void finishOperation(Object port)
	{
		try{
			if( port != null ) {
				((Closeable)port).close();
				log.info("Se cerró el recurso que consumió el WS.");
			}
		}catch(Exception ex){
			log.error("Error al finalizar la invocación al WS.", ex);
		}
	}
	
	protected void initOperation(Object port)
	{
		
		BindingProvider provider = (BindingProvider)port;
		
		// The settings are given in seconds and stored in milliseconds: connTOInSec 5 is put as
		// 5000.
		provider.getRequestContext().put("com.sun.xml.internal.ws.connect.timeout", connTOInSec * 1000);
		provider.getRequestContext().put("com.sun.xml.internal.ws.request.timeout", reqTOInSec * 1000);
		if(srtUrl != null)
			provider.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, srtUrl);

		log.info("Se ha seteado el timeout p/la nueva invocación, TO Conexión: {}, TO Request: {}", connTOInSec, reqTOInSec);
	}
	
	
}
