/*
 * Stand-in for the host's connection SDK: the local (workspace) connection definitions, persisted in the
 * connections file after each change.
 */
package com.ibm.cics.core.connections;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import com.ibm.cics.core.comm.ConnectionConfiguration;

public class LocalConnectionProvider implements IWritableConnectionProvider {

	private static final String SECTION = "connection";
	private static final String ID = "id";
	private static final String NAME = "name";
	private static final String TYPE = "type";
	private static final String CREDENTIALS = "credentials";
	private static final String ATTRIBUTE_PREFIX = "attr.";

	private final ConnectionsStore store;
	private final List<ConnectionParameters> connections = new ArrayList<ConnectionParameters>();
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

	LocalConnectionProvider(ConnectionsStore store) {
		this.store = store;
		for (Map<String, String> entry : store.read(SECTION)) {
			if (entry.get(ID) == null)
				continue;
			Map<String, String> attributes = new LinkedHashMap<String, String>();
			for (Map.Entry<String, String> value : entry.entrySet())
				if (value.getKey().startsWith(ATTRIBUTE_PREFIX))
					attributes.put(value.getKey().substring(ATTRIBUTE_PREFIX.length()), value.getValue());
			connections.add(new ConnectionParameters(entry.get(ID), entry.get(NAME), entry.get(TYPE), entry.get(CREDENTIALS), attributes));
		}
	}

	public ConnectionParameters createConnectionParameters(String name, String connectionTypeId, Map<String, String> attributes) {
		ConnectionParameters parameters = new ConnectionParameters(UUID.randomUUID().toString(), name, connectionTypeId, null, attributes);
		synchronized (this) {
			connections.add(parameters);
			save();
		}
		fire(null, parameters);
		return parameters;
	}

	public synchronized List<ConnectionParameters> getConnections() {
		return new ArrayList<ConnectionParameters>(connections);
	}

	public synchronized ConnectionParameters getConnection(String id) {
		int idx = indexOf(id);
		return idx < 0 ? null : connections.get(idx);
	}

	public void updateConfiguration(ConnectionConfiguration configuration) {
		ConnectionParameters oldParameters;
		ConnectionParameters newParameters;
		synchronized (this) {
			int idx = indexOf(configuration.getId());
			if (idx < 0)
				throw new IllegalArgumentException("No connection definition with id " + configuration.getId());
			oldParameters = connections.get(idx);
			Map<String, String> attributes = new LinkedHashMap<String, String>(configuration.getExtendedAttributes());
			attributes.put(ConnectionParameters.HOST_ATTRIBUTE, configuration.getHost());
			attributes.put(ConnectionParameters.PORT_ATTRIBUTE, Integer.toString(configuration.getPort()));
			String name = configuration.getName() == null ? oldParameters.getName() : configuration.getName();
			newParameters = new ConnectionParameters(oldParameters.getId(), name, oldParameters.getConnectionTypeId(),
					configuration.getCredentialsID(), attributes);
			connections.set(idx, newParameters);
			save();
		}
		fire(oldParameters, newParameters);
	}

	public void setCredentialsID(String id, String credentialsID) {
		ConnectionParameters oldParameters;
		ConnectionParameters newParameters;
		synchronized (this) {
			int idx = indexOf(id);
			if (idx < 0)
				throw new IllegalArgumentException("No connection definition with id " + id);
			oldParameters = connections.get(idx);
			newParameters = new ConnectionParameters(id, oldParameters.getName(), oldParameters.getConnectionTypeId(),
					credentialsID, oldParameters.getAttributes());
			connections.set(idx, newParameters);
			save();
		}
		fire(oldParameters, newParameters);
	}

	public void removeConfiguration(String id) {
		ConnectionParameters removed;
		synchronized (this) {
			int idx = indexOf(id);
			if (idx < 0)
				return;
			removed = connections.remove(idx);
			save();
		}
		fire(removed, null);
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	private int indexOf(String id) {
		for (int idx = 0; idx < connections.size(); idx++)
			if (connections.get(idx).getId().equals(id))
				return idx;
		return -1;
	}

	private void fire(ConnectionParameters oldParameters, ConnectionParameters newParameters) {
		for (Listener listener : listeners)
			listener.parametersChanged(oldParameters, newParameters);
	}

	private void save() {
		List<Map<String, String>> entries = new ArrayList<Map<String, String>>();
		for (ConnectionParameters parameters : connections) {
			Map<String, String> entry = new LinkedHashMap<String, String>();
			entry.put(ID, parameters.getId());
			entry.put(NAME, parameters.getName());
			entry.put(TYPE, parameters.getConnectionTypeId());
			entry.put(CREDENTIALS, parameters.getCredentialsID());
			for (Map.Entry<String, String> attribute : parameters.getAttributes().entrySet())
				entry.put(ATTRIBUTE_PREFIX + attribute.getKey(), attribute.getValue());
			entries.add(entry);
		}
		store.write(SECTION, entries);
	}
}
