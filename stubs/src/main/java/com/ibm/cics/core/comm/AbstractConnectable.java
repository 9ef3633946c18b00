/*
 * Stand-in for the host's connection SDK: what a connection category is bound to. It names the connection
 * interface the category's connections provide, and holds the connection the host made for the category
 * while it is connected.
 */
package com.ibm.cics.core.comm;

public abstract class AbstractConnectable {

	private volatile IConnection connection;

	public AbstractConnectable() {
	}

	/** The interface every connection of the category implements. */
	public abstract Class<? extends IConnection> getConnectionType();

	public IConnection getConnection() {
		return connection;
	}

	public void setConnection(IConnection connection) {
		this.connection = connection;
	}

	public boolean isConnected() {
		IConnection current = connection;
		return current != null && current.isConnected();
	}
}
