/*
 * Stand-in for the host's connection SDK: a store of connection definitions that can be written, and
 * tells its listeners of each change.
 */
package com.ibm.cics.core.connections;

import java.util.List;
import java.util.Map;

import com.ibm.cics.core.comm.ConnectionConfiguration;

public interface IWritableConnectionProvider {

	/** Stores a new definition under a new id; null attribute values are left out. */
	ConnectionParameters createConnectionParameters(String name, String connectionTypeId, Map<String, String> attributes);

	/** A snapshot of the definitions. */
	List<ConnectionParameters> getConnections();

	/** The definition with this id, or null. */
	ConnectionParameters getConnection(String id);

	/**
	 * Writes a configuration back to the definition with its id: name, credentials id, host, port and the
	 * extended attributes, which replace the definition's other attributes.
	 */
	void updateConfiguration(ConnectionConfiguration configuration);

	void setCredentialsID(String id, String credentialsID);

	/** Removes the definition with this id; an unknown id changes nothing. */
	void removeConfiguration(String id);

	void addListener(Listener listener);

	void removeListener(Listener listener);

	/** Told of each change: oldParameters is null for a new definition, newParameters null for a removed one. */
	interface Listener {
		void parametersChanged(ConnectionParameters oldParameters, ConnectionParameters newParameters);
	}
}
