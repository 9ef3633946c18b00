/*
 * Stand-in for another product's IMS Connect system (not that product): the data of its navigation
 * node, the class whose name the CEX navigation provider looks for.
 */
package com.renvolor.gpl.common.model;

import com.renvolor.framework.common.properties.ISelectionSource;
import com.renvolor.framework.common.properties.PropertyDefn;

public class IMSConnect implements ISelectionSource {

	private final String name, host, port;

	public IMSConnect(String name, String host, String port) {
		this.name = name;
		this.host = host;
		this.port = port;
	}

	public PropertyDefn[] getPropertyDefns() {
		return new PropertyDefn[0];
	}

	public String getPropertyValue(String id) {
		return id.equals("Name") ? name : id.equals("Console Host") ? host : id.equals("Console Port") ? port : null; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
