/*
 * Stand-in for the host's connection SDK: lists the connection profiles (definitions of a known connection
 * type, with their credentials) and tells its listeners of every change, synchronously on the thread that
 * made it.
 */
package com.ibm.cics.core.connections;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.ibm.cics.core.connections.ConnectionManagerListener.ConnectionManagerEvent;

public class ConnectionManager {

	private final IWritableConnectionProvider provider;
	private final ConnectionDescriptorRegistry descriptors;
	private final CredentialsManager credentials;
	private final List<ConnectionManagerListener> listeners = new CopyOnWriteArrayList<ConnectionManagerListener>();

	ConnectionManager(ConnectionProviderRegistry providers, ConnectionDescriptorRegistry descriptors, CredentialsManager credentials) {
		this.provider = providers.getLocalConnectionProvider();
		this.descriptors = descriptors;
		this.credentials = credentials;
		provider.addListener((oldParameters, newParameters) -> {
			ConnectionProfile profile = toProfile(newParameters != null ? newParameters : oldParameters);
			if (profile != null)
				fire(oldParameters == null ? ConnectionManagerEvent.Type.ADDED
						: newParameters == null ? ConnectionManagerEvent.Type.REMOVED : ConnectionManagerEvent.Type.CHANGED, profile);
		});
	}

	/** The profiles whose connection type is known, in the order they were defined. */
	public List<ConnectionProfile> getConnectionProfiles() {
		List<ConnectionProfile> profiles = new ArrayList<ConnectionProfile>();
		for (ConnectionParameters parameters : provider.getConnections()) {
			ConnectionProfile profile = toProfile(parameters);
			if (profile != null)
				profiles.add(profile);
		}
		return profiles;
	}

	/** The profile with this id, or null. */
	public ConnectionProfile getConnectionProfile(String id) {
		ConnectionParameters parameters = provider.getConnection(id);
		return parameters == null ? null : toProfile(parameters);
	}

	public void addListener(ConnectionManagerListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ConnectionManagerListener listener) {
		listeners.remove(listener);
	}

	/** One failing listener does not keep the others from being told. */
	void fire(ConnectionManagerEvent.Type type, ConnectionProfile profile) {
		ConnectionManagerEvent event = new ConnectionManagerEvent(type, profile);
		for (ConnectionManagerListener listener : listeners) {
			try {
				listener.event(event);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	private ConnectionProfile toProfile(ConnectionParameters parameters) {
		ConnectionDescriptor descriptor = descriptors.getConnectionDescriptor(parameters.getConnectionTypeId());
		if (descriptor == null)
			return null;
		return new ConnectionProfile(parameters, descriptor, credentials.findCredentialsConfigurationByID(parameters.getCredentialsID()));
	}
}
