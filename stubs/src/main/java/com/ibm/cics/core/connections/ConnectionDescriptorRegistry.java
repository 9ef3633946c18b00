/*
 * Stand-in for the host's connection SDK: the known connection categories, connection types and customizers.
 * They are read from the extension point com.ibm.cics.core.comm.connections (elements <category id name/>,
 * <connection id category class name/>, <customizer connectionType class/>) on first use, and can also be
 * registered by code (plain Java, without an extension registry).
 */
package com.ibm.cics.core.connections;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;

import com.ibm.cics.core.comm.ConnectionException;
import com.ibm.cics.core.comm.IConnection;

public class ConnectionDescriptorRegistry {

	public static final String EXTENSION_POINT_ID = "com.ibm.cics.core.comm.connections";

	private final Map<String, ConnectionCategory> categories = new LinkedHashMap<String, ConnectionCategory>();
	private final Map<String, ConnectionDescriptor> descriptors = new LinkedHashMap<String, ConnectionDescriptor>();
	private final Map<String, Callable<? extends AbstractConnectionCustomizer>> customizers = new LinkedHashMap<String, Callable<? extends AbstractConnectionCustomizer>>();
	private boolean extensionsRead = false;

	ConnectionDescriptorRegistry() {
	}

	public synchronized ConnectionCategory registerCategory(String id, String name) {
		readExtensions();
		ConnectionCategory category = new ConnectionCategory(id, name == null ? id : name);
		categories.put(id, category);
		return category;
	}

	/** Registers a connection type of a category that is already known. */
	public synchronized ConnectionDescriptor registerConnectionType(String id, String name, String categoryId, Callable<? extends IConnection> factory) {
		readExtensions();
		ConnectionCategory category = categories.get(categoryId);
		if (category == null)
			throw new IllegalArgumentException("Unknown connection category " + categoryId);
		ConnectionDescriptor descriptor = new ConnectionDescriptor(id, name == null ? id : name, category, factory);
		descriptors.put(id, descriptor);
		return descriptor;
	}

	public synchronized void registerCustomizer(String connectionTypeId, Callable<? extends AbstractConnectionCustomizer> factory) {
		readExtensions();
		customizers.put(connectionTypeId, factory);
	}

	/** The category, or null when it is unknown. */
	public synchronized ConnectionCategory getCategory(String id) {
		readExtensions();
		return categories.get(id);
	}

	/** The connection type, or null when it is unknown. */
	public synchronized ConnectionDescriptor getConnectionDescriptor(String connectionTypeId) {
		readExtensions();
		return descriptors.get(connectionTypeId);
	}

	public synchronized List<ConnectionDescriptor> getConnectionDescriptors() {
		readExtensions();
		return new ArrayList<ConnectionDescriptor>(descriptors.values());
	}

	/** A new customizer for the connection type, or null when the type has none. */
	public AbstractConnectionCustomizer createCustomizer(String connectionTypeId) throws ConnectionException {
		Callable<? extends AbstractConnectionCustomizer> factory;
		synchronized (this) {
			readExtensions();
			factory = customizers.get(connectionTypeId);
		}
		if (factory == null)
			return null;
		try {
			return factory.call();
		} catch (Exception e) {
			throw new ConnectionException("Cannot create the customizer of connection type " + connectionTypeId, e);
		}
	}

	/**
	 * Categories are read first, so a connection type may name a category declared later or in another bundle.
	 */
	private void readExtensions() {
		if (extensionsRead)
			return;
		extensionsRead = true;
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		if (registry == null)
			return;
		IConfigurationElement[] elements = registry.getConfigurationElementsFor(EXTENSION_POINT_ID);
		for (IConfigurationElement element : elements) {
			String id = element.getAttribute("id");
			if ("category".equals(element.getName()) && id != null) {
				String name = element.getAttribute("name");
				categories.put(id, new ConnectionCategory(id, name == null ? id : name));
			}
		}
		for (final IConfigurationElement element : elements) {
			if ("connection".equals(element.getName())) {
				String id = element.getAttribute("id");
				ConnectionCategory category = categories.get(element.getAttribute("category"));
				if (id == null || category == null || element.getAttribute("class") == null)
					continue;
				String name = element.getAttribute("name");
				descriptors.put(id, new ConnectionDescriptor(id, name == null ? id : name, category,
						() -> (IConnection) element.createExecutableExtension("class")));
			} else if ("customizer".equals(element.getName())) {
				String connectionTypeId = element.getAttribute("connectionType");
				if (connectionTypeId == null || element.getAttribute("class") == null)
					continue;
				customizers.put(connectionTypeId, () -> (AbstractConnectionCustomizer) element.createExecutableExtension("class"));
			}
		}
	}
}
