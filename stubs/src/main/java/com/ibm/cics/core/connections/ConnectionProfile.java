/*
 * Stand-in for the host's connection SDK: a connection definition joined with its connection type and its
 * credentials, as the connection manager lists it.
 */
package com.ibm.cics.core.connections;

import java.util.Map;

import com.ibm.cics.core.comm.ConnectionConfiguration;

public class ConnectionProfile {

	private final ConnectionParameters parameters;
	private final ConnectionDescriptor descriptor;
	private final CredentialsConfiguration credentials;

	public ConnectionProfile(ConnectionParameters parameters, ConnectionDescriptor descriptor, CredentialsConfiguration credentials) {
		this.parameters = parameters;
		this.descriptor = descriptor;
		this.credentials = credentials;
	}

	public String getId() {
		return parameters.getId();
	}

	public String getName() {
		return parameters.getName();
	}

	public ConnectionParameters getConnectionParameters() {
		return parameters;
	}

	public ConnectionDescriptor getConnectionDescriptor() {
		return descriptor;
	}

	/** The credentials the definition names, or null when it names none or they are unknown. */
	public CredentialsConfiguration getCredentials() {
		return credentials;
	}

	/**
	 * A new configuration built from the definition: host and port from the "host" and "port" attributes
	 * (port 0 when it is missing or not a number), every other attribute as an extended attribute.
	 */
	public ConnectionConfiguration getConnectionConfiguration() {
		ConnectionConfiguration configuration = new ConnectionConfiguration();
		configuration.setId(parameters.getId());
		configuration.setName(parameters.getName());
		configuration.setConnectionTypeId(parameters.getConnectionTypeId());
		configuration.setCredentialsID(parameters.getCredentialsID());
		for (Map.Entry<String, String> attribute : parameters.getAttributes().entrySet()) {
			if (attribute.getKey().equals(ConnectionParameters.HOST_ATTRIBUTE))
				configuration.setHost(attribute.getValue());
			else if (attribute.getKey().equals(ConnectionParameters.PORT_ATTRIBUTE)) {
				try {
					configuration.setPort(Integer.parseInt(attribute.getValue().trim()));
				} catch (NumberFormatException e) {
					configuration.setPort(0);
				}
			} else
				configuration.setExtendedAttribute(attribute.getKey(), attribute.getValue());
		}
		return configuration;
	}
}
