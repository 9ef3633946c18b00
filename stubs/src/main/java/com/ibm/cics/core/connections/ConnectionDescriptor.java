/*
 * Stand-in for the host's connection SDK: a connection type (declared with <connection> at the extension
 * point com.ibm.cics.core.comm.connections): its id, name, category and the class its connections are made of.
 */
package com.ibm.cics.core.connections;

import java.util.concurrent.Callable;

import com.ibm.cics.core.comm.ConnectionException;
import com.ibm.cics.core.comm.IConnection;

public class ConnectionDescriptor {

	private final String id;
	private final String name;
	private final ConnectionCategory category;
	private final Callable<? extends IConnection> factory;

	public ConnectionDescriptor(String id, String name, ConnectionCategory category, Callable<? extends IConnection> factory) {
		this.id = id;
		this.name = name;
		this.category = category;
		this.factory = factory;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ConnectionCategory getCategory() {
		return category;
	}

	/** A new, not yet configured connection of this type. */
	public IConnection createConnection() throws ConnectionException {
		IConnection connection;
		try {
			connection = factory.call();
		} catch (ConnectionException e) {
			throw e;
		} catch (Exception e) {
			throw new ConnectionException("Cannot create a connection of type " + id, e);
		}
		if (connection == null)
			throw new ConnectionException("Cannot create a connection of type " + id);
		return connection;
	}
}
