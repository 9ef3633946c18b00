/*
 * Stand-in for the host's connection SDK: the configuration a connection is made with (name, host, port,
 * credentials id and extended attributes such as a description). The host builds it from a stored
 * connection definition and writes it back after a customizer changed it.
 */
package com.ibm.cics.core.comm;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConnectionConfiguration {

	private String id;
	private String name;
	private String connectionTypeId;
	private String host;
	private int port;
	private String credentialsID;
	private final Map<String, String> extendedAttributes = new LinkedHashMap<String, String>();

	public ConnectionConfiguration() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getConnectionTypeId() {
		return connectionTypeId;
	}

	public void setConnectionTypeId(String connectionTypeId) {
		this.connectionTypeId = connectionTypeId;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getCredentialsID() {
		return credentialsID;
	}

	public void setCredentialsID(String credentialsID) {
		this.credentialsID = credentialsID;
	}

	/** The attribute's value, or null when the configuration has none. */
	public synchronized String getExtendedAttribute(String key) {
		return extendedAttributes.get(key);
	}

	/** Sets the attribute; a null value removes it. */
	public synchronized void setExtendedAttribute(String key, String value) {
		if (value == null)
			extendedAttributes.remove(key);
		else
			extendedAttributes.put(key, value);
	}

	/** A copy of all extended attributes. */
	public synchronized Map<String, String> getExtendedAttributes() {
		return Collections.unmodifiableMap(new LinkedHashMap<String, String>(extendedAttributes));
	}
}
