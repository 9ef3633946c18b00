package com.renvolor.framework.eclipse.preferences;

import com.ibm.cics.core.connections.IWritableConnectionProvider;
import com.renvolor.framework.common.instance.AppInstance;

/**
 * Base of the migrators contributed to the extension point com.renvolor.framework.eclipse.migrators.
 * When the user switches the application to the host's connection definitions, the framework runs
 * every migrator, which copies the application's own saved definitions into host connections.
 * Migrators are created with the no-argument constructor.
 */
public abstract class IBMExplorerMigrator {

	public IBMExplorerMigrator() {
	}

	/**
	 * Copies the saved definitions of the application into host connections: a definition with no
	 * matching host connection is created, a matching one is updated.
	 */
	public abstract void migrateConnections(AppInstance instance);

	/**
	 * Creates a host connection for one saved definition.
	 * 
	 * @param system the application's definition
	 * @param provider the connection provider to write to; null for the local one
	 */
	public abstract void createConnection(Object system, IWritableConnectionProvider provider);

	/**
	 * Brings the host connection of one saved definition up to date.
	 * 
	 * @param system the application's definition
	 * @param provider the connection provider to write to; null for the local one
	 */
	public abstract void updateConnection(Object system, IWritableConnectionProvider provider);
}
