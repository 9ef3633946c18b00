/*
 * Stand-in for the host's connection SDK: a named set of credentials that connection definitions refer to
 * by id.
 */
package com.ibm.cics.core.connections;

public class CredentialsConfiguration {

	private final String id;
	private final String name;
	private final String userID;

	public CredentialsConfiguration(String id, String name, String userID) {
		this.id = id;
		this.name = name;
		this.userID = userID;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUserID() {
		return userID;
	}
}
