/*
 * Stand-in for the host's connection SDK: binds connection categories to connectables, and connects a
 * profile: it creates the profile's registered connection class, hands it the profile's configuration,
 * calls connect() and gives the connection to the category's connectable.
 */
package com.ibm.cics.core.connections;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.ibm.cics.core.comm.AbstractConnectable;
import com.ibm.cics.core.comm.ConnectionException;
import com.ibm.cics.core.comm.IConnection;
import com.ibm.cics.core.connections.ConnectionManagerListener.ConnectionManagerEvent;

public class ConnectionService {

	private final ConnectionManager connectionManager;
	private final Map<String, AbstractConnectable> connectables = new ConcurrentHashMap<String, AbstractConnectable>();
	private final Map<String, IConnection> connections = new ConcurrentHashMap<String, IConnection>();

	ConnectionService(ConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	public ConnectionManager getConnectionManager() {
		return connectionManager;
	}

	/** Binds the category to the connectable; null unbinds it. */
	public void setConnectable(String categoryId, AbstractConnectable connectable) {
		if (connectable == null)
			connectables.remove(categoryId);
		else
			connectables.put(categoryId, connectable);
	}

	/** The connectable bound to the category, or null. */
	public AbstractConnectable getConnectable(String categoryId) {
		return connectables.get(categoryId);
	}

	/** The profile's connection while it is connected through this service, or null. */
	public IConnection getConnection(String profileId) {
		return connections.get(profileId);
	}

	/**
	 * Connects the profile, first disconnecting an earlier connection of it. Refused when the category has
	 * no connectable, the profile has no known credentials, its port is not a number, or the connection
	 * class does not provide the connectable's connection type.
	 */
	public IConnection connect(ConnectionProfile profile) throws ConnectionException {
		String categoryId = profile.getConnectionDescriptor().getCategory().getId();
		AbstractConnectable connectable = connectables.get(categoryId);
		if (connectable == null)
			throw new ConnectionException("No connectable is set for connection category " + categoryId);
		if (profile.getCredentials() == null)
			throw new ConnectionException("Connection " + profile.getName() + " has no credentials");
		String port = profile.getConnectionParameters().getAttribute(ConnectionParameters.PORT_ATTRIBUTE);
		try {
			Integer.parseInt(port == null ? "" : port.trim());
		} catch (NumberFormatException e) {
			throw new ConnectionException("Connection " + profile.getName() + " has no valid port: " + port);
		}
		IConnection connection = profile.getConnectionDescriptor().createConnection();
		if (!connectable.getConnectionType().isInstance(connection))
			throw new ConnectionException(connection.getClass().getName() + " is not a " + connectable.getConnectionType().getName());
		disconnect(profile);
		connection.setConfiguration(profile.getConnectionConfiguration());
		connection.connect();
		connections.put(profile.getId(), connection);
		connectable.setConnection(connection);
		connectionManager.fire(ConnectionManagerEvent.Type.CONNECTED, profile);
		return connection;
	}

	/** Disconnects the profile's connection, if it has one. */
	public void disconnect(ConnectionProfile profile) throws ConnectionException {
		IConnection connection = connections.remove(profile.getId());
		if (connection == null)
			return;
		try {
			connection.disconnect();
		} finally {
			AbstractConnectable connectable = connectables.get(profile.getConnectionDescriptor().getCategory().getId());
			if (connectable != null && connectable.getConnection() == connection)
				connectable.setConnection(null);
			connectionManager.fire(ConnectionManagerEvent.Type.DISCONNECTED, profile);
		}
	}
}
