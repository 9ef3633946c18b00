/*
 * Stand-in for the host's connection SDK: base class of a connection type. It keeps the configuration the
 * host hands over and takes the connection's name from it; connect, disconnect and isConnected are left to
 * the connection type.
 */
package com.ibm.cics.core.comm;

public abstract class AbstractConnection implements IConnection {

	private ConnectionConfiguration configuration;

	public AbstractConnection() {
	}

	public ConnectionConfiguration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(ConnectionConfiguration configuration) {
		this.configuration = configuration;
	}

	/** The configuration's name, or null before a configuration is set. */
	public String getName() {
		return configuration == null ? null : configuration.getName();
	}
}
