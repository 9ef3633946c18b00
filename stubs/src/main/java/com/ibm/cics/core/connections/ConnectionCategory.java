/*
 * Stand-in for the host's connection SDK: a connection category (declared with <category> at the
 * extension point com.ibm.cics.core.comm.connections); connection types belong to one.
 */
package com.ibm.cics.core.connections;

public class ConnectionCategory {

	private final String id;
	private final String name;

	public ConnectionCategory(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
