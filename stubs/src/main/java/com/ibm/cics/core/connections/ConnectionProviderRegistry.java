/*
 * Stand-in for the host's connection SDK: gives access to the connection providers; the stand-in has only
 * the local one.
 */
package com.ibm.cics.core.connections;

public class ConnectionProviderRegistry {

	private final IWritableConnectionProvider localConnectionProvider;

	ConnectionProviderRegistry(IWritableConnectionProvider localConnectionProvider) {
		this.localConnectionProvider = localConnectionProvider;
	}

	public IWritableConnectionProvider getLocalConnectionProvider() {
		return localConnectionProvider;
	}
}
