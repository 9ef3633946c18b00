/*
 * Stand-in for the host's connection SDK: one stored connection definition: id, name, connection type,
 * credentials id and attributes ("host", "port" and extended attributes such as "DESCRIPTION").
 */
package com.ibm.cics.core.connections;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConnectionParameters {

	public static final String HOST_ATTRIBUTE = "host";
	public static final String PORT_ATTRIBUTE = "port";

	private final String id;
	private final String name;
	private final String connectionTypeId;
	private final String credentialsID;
	private final Map<String, String> attributes;

	public ConnectionParameters(String id, String name, String connectionTypeId, String credentialsID, Map<String, String> attributes) {
		this.id = id;
		this.name = name;
		this.connectionTypeId = connectionTypeId;
		this.credentialsID = credentialsID;
		Map<String, String> copy = new LinkedHashMap<String, String>();
		if (attributes != null)
			for (Map.Entry<String, String> attribute : attributes.entrySet())
				if (attribute.getKey() != null && attribute.getValue() != null)
					copy.put(attribute.getKey(), attribute.getValue());
		this.attributes = Collections.unmodifiableMap(copy);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getConnectionTypeId() {
		return connectionTypeId;
	}

	/** The id of the credentials the connection uses, or null. */
	public String getCredentialsID() {
		return credentialsID;
	}

	/** The attribute's value, or null when the definition has none. */
	public String getAttribute(String key) {
		return attributes.get(key);
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}
}
