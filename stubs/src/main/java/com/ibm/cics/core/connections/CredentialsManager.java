/*
 * Stand-in for the host's connection SDK: keeps the credentials configurations (persisted with the
 * connection definitions) and finds them by id.
 */
package com.ibm.cics.core.connections;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CredentialsManager {

	private static final String SECTION = "credentials";
	private static final String ID = "id";
	private static final String NAME = "name";
	private static final String USER_ID = "userID";

	private final ConnectionsStore store;
	private final List<CredentialsConfiguration> credentials = new ArrayList<CredentialsConfiguration>();

	CredentialsManager(ConnectionsStore store) {
		this.store = store;
		for (Map<String, String> entry : store.read(SECTION))
			if (entry.get(ID) != null)
				credentials.add(new CredentialsConfiguration(entry.get(ID), entry.get(NAME), entry.get(USER_ID)));
	}

	/** The credentials with this id, or null when there are none. */
	public synchronized CredentialsConfiguration findCredentialsConfigurationByID(String id) {
		if (id == null)
			return null;
		for (CredentialsConfiguration configuration : credentials)
			if (configuration.getId().equals(id))
				return configuration;
		return null;
	}

	public synchronized List<CredentialsConfiguration> getCredentialsConfigurations() {
		return new ArrayList<CredentialsConfiguration>(credentials);
	}

	/** Creates and stores credentials under a new id. */
	public synchronized CredentialsConfiguration createCredentialsConfiguration(String name, String userID) {
		CredentialsConfiguration configuration = new CredentialsConfiguration(UUID.randomUUID().toString(), name, userID);
		credentials.add(configuration);
		save();
		return configuration;
	}

	private void save() {
		List<Map<String, String>> entries = new ArrayList<Map<String, String>>();
		for (CredentialsConfiguration configuration : credentials) {
			Map<String, String> entry = new LinkedHashMap<String, String>();
			entry.put(ID, configuration.getId());
			entry.put(NAME, configuration.getName());
			entry.put(USER_ID, configuration.getUserID());
			entries.add(entry);
		}
		store.write(SECTION, entries);
	}
}
