/*
 * Stand-in for the host's connection SDK: base class of a connection type's customizer, the extra fields a
 * connection type adds to the host's connection editor. The host calls createControl first, then
 * setConfiguration (or clear), and updateCurrentConfiguration before it saves the configuration through
 * the connection provider.
 */
package com.ibm.cics.core.connections;

import org.eclipse.swt.widgets.Composite;

import com.ibm.cics.core.comm.ConnectionConfiguration;

public abstract class AbstractConnectionCustomizer {

	public AbstractConnectionCustomizer() {
	}

	/** Adds the customizer's fields to the editor. */
	public abstract void createControl(Composite parent);

	/** Empties the fields. */
	public abstract void clear();

	/** Shows the configuration's values in the fields. */
	public abstract void setConfiguration(ConnectionConfiguration configuration);

	/** Copies the fields back into the configuration last set. */
	public abstract void updateCurrentConfiguration();

	/** Kept for older customizers; the host no longer calls it. */
	@Deprecated
	public void performDefaults() {
	}
}
