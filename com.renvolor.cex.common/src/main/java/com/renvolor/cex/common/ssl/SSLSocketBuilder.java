package com.renvolor.cex.common.ssl;

import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Opens a TLS socket to a host and port with a given context.
 */
public class SSLSocketBuilder {

	private SSLContext sslContext;

	public static SSLSocketBuilder builder() {
		return new SSLSocketBuilder();
	}

	public SSLSocketBuilder sslContext(SSLContext sslContext) {
		this.sslContext = sslContext;
		return this;
	}

	public Socket createSocket(String host, int port) throws Exception {
		SSLSocket socket = (SSLSocket) sslContext.getSocketFactory().createSocket(host, port);
		socket.startHandshake();
		return socket;
	}
}
