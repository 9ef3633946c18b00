/*
 * Stand-in for the host's connection SDK: the connection a connection type provides. The host creates it,
 * hands it its configuration and calls connect()/disconnect().
 */
package com.ibm.cics.core.comm;

public interface IConnection {

	void connect() throws ConnectionException;

	void disconnect() throws ConnectionException;

	boolean isConnected();

	/** The name of the connection, taken from its configuration. */
	String getName();

	ConnectionConfiguration getConfiguration();

	void setConfiguration(ConnectionConfiguration configuration);
}
