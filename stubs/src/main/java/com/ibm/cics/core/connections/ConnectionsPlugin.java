/*
 * Stand-in for the host's connection SDK: entry point of the connections bundle. It holds the credentials
 * manager, the connection service (with its connection manager), the connection provider registry and the
 * registry of connection types. The local definitions and credentials are kept in connections.properties
 * in the bundle's state area (WORKSPACE/.metadata/.plugins/com.ibm.cics.core.connections); outside OSGi in
 * the file named by the system property com.ibm.cics.core.connections.file, else in the user dir.
 */
package com.ibm.cics.core.connections;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class ConnectionsPlugin {

	public static final String PLUGIN_ID = "com.ibm.cics.core.connections";
	public static final String FILE_PROPERTY = "com.ibm.cics.core.connections.file";
	public static final String FILE_NAME = "connections.properties";

	private static ConnectionsPlugin plugin;

	private final ConnectionsStore store;
	private final CredentialsManager credentialsManager;
	private final ConnectionDescriptorRegistry connectionDescriptorRegistry;
	private final ConnectionProviderRegistry connectionProviderRegistry;
	private final ConnectionService connectionService;

	private ConnectionsPlugin(File file) {
		store = new ConnectionsStore(file);
		credentialsManager = new CredentialsManager(store);
		connectionDescriptorRegistry = new ConnectionDescriptorRegistry();
		connectionProviderRegistry = new ConnectionProviderRegistry(new LocalConnectionProvider(store));
		connectionService = new ConnectionService(new ConnectionManager(connectionProviderRegistry, connectionDescriptorRegistry, credentialsManager));
	}

	public static synchronized ConnectionsPlugin getDefault() {
		if (plugin == null)
			plugin = new ConnectionsPlugin(storeFile());
		return plugin;
	}

	public CredentialsManager getCredentialsManager() {
		return credentialsManager;
	}

	public ConnectionService getConnectionService() {
		return connectionService;
	}

	public ConnectionProviderRegistry getConnectionProviderRegistry() {
		return connectionProviderRegistry;
	}

	public ConnectionDescriptorRegistry getConnectionDescriptorRegistry() {
		return connectionDescriptorRegistry;
	}

	/** The file the definitions and credentials are kept in. */
	public File getStoreFile() {
		return store.getFile();
	}

	private static File storeFile() {
		Bundle bundle = FrameworkUtil.getBundle(ConnectionsPlugin.class);
		if (bundle != null) {
			try {
				return Platform.getStateLocation(bundle).append(FILE_NAME).toFile();
			} catch (RuntimeException e) {
				// No instance (workspace) location: fall back to the property or the user dir
			}
		}
		String path = System.getProperty(FILE_PROPERTY);
		if (path != null && path.length() > 0)
			return new File(path);
		return new File(System.getProperty("user.dir"), FILE_NAME);
	}
}
