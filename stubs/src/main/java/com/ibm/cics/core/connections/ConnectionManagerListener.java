/*
 * Stand-in for the host's connection SDK: told by the connection manager of every change to a connection
 * profile (added, changed, removed, connected, disconnected).
 */
package com.ibm.cics.core.connections;

public interface ConnectionManagerListener {

	void event(ConnectionManagerEvent event);

	class ConnectionManagerEvent {

		public enum Type {
			ADDED, CHANGED, REMOVED, CONNECTED, DISCONNECTED
		}

		private final Type type;
		private final ConnectionProfile profile;

		public ConnectionManagerEvent(Type type, ConnectionProfile profile) {
			this.type = type;
			this.profile = profile;
		}

		public Type getType() {
			return type;
		}

		public ConnectionProfile getConnectionProfile() {
			return profile;
		}
	}
}
