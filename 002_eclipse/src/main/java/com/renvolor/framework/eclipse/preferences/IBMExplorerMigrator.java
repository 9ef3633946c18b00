package com.renvolor.framework.eclipse.preferences;

import com.renvolor.framework.common.instance.AppInstance;

public abstract class IBMExplorerMigrator {

	public IBMExplorerMigrator() {
	}

	public abstract void migrateConnections(AppInstance instance);
}
