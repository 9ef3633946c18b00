/*
 * Connects a saved connection configuration to a CEXSystem. connect builds the system from the
 * configuration's name, host and port, adds the credentials profile name and any description, then
 * runs a connection test and turns a failed result into an exception. The system is kept in a
 * field that isConnected and getCEXSystem read, so before connect runs they report false and null.
 * disconnect does nothing.
 */
package com.renvolor.cex.eclipse.explorer;

import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.framework.eclipse.activator.Activator;
import com.ibm.cics.core.comm.AbstractConnection;
import com.ibm.cics.core.comm.AuthenticationException;
import com.ibm.cics.core.comm.ConnectionException;
import com.ibm.cics.core.connections.ConnectionsPlugin;
import com.ibm.cics.core.connections.CredentialsConfiguration;

@SuppressWarnings("restriction")
public class CEXSystemConnection extends AbstractConnection implements ICEXSystemConnection {

	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Acme Corp.  Acme Confidential.";
	public static final String EC_APAR = "2.4.0.03_51458";
	public static final String EC_FMID = "";
	public static final String EC_PID = "5655-S56";

	public void connect() throws ConnectionException {

		// Each call replaces any system built by an earlier connect, so nothing from a previous
		// attempt is reused.
		this.system = new CEXSystem(this.getName(),this.getConfiguration().getHost(),this.getConfiguration().getPort());
		// The profile name is taken from the credentials configuration whose ID is stored in this
		// connection's configuration. Credentials are optional. Without them the profile name
		// stays unset.
		CredentialsConfiguration credentials = ConnectionsPlugin.getDefault().getCredentialsManager().findCredentialsConfigurationByID(this.getConfiguration().getCredentialsID());
		if (credentials != null)
			this.system.setConnectionProfileName(credentials.getName());
		setCustomizerValues();
		// testConnection returns either an Exception, which is wrapped as the cause, or an Integer
		// status that the branch below checks.
		Object ret = system.testConnection(Activator.getAppInstance());
        if (Exception.class.isInstance(ret)) {
            throw new ConnectionException((Exception) ret);
        } else {
            int intRet = (Integer) ret;
            // 1 = connected, 3 = authentication failure
            if (intRet != 1) {
                // A status of 3 raises AuthenticationException, and any other value except 1
                // raises a plain ConnectionException. Both carry the system's failure reason, so a
                // status of 2 gives a ConnectionException.
                if (intRet == 3)
                    throw new AuthenticationException(system.getConnectFailureReason()); 
                else   
                    throw new ConnectionException(system.getConnectFailureReason());
            }
        }		

	}

	public void disconnect() throws ConnectionException {}

	/**
	 * True only when a system exists and its status is 1.
	 */
	public boolean isConnected() {
		if (system != null) {
			if (system.getConnectStatus() == 1)
				return true;
			return false;
		} else
			return false;
	}

	public CEXSystem getCEXSystem() {
		return this.system;
	}

	/**
	 * The description is set only when it is non-empty, so a null or empty attribute leaves the
	 * description the CEXSystem was built with.
	 */
	private void setCustomizerValues() throws ConnectionException {
		 String description = getConfiguration().getExtendedAttribute(zOSExplorerDescriptionKey);
		 if (description != null && description.length() > 0)
			 system.setDescription(description);       
	}
	
	/**
	 * Null until connect runs.
	 */
	private CEXSystem system = null;
	/**
	 * The registration and migrator classes use this key as the attribute name for a system's
	 * description.
	 */
	public static final String zOSExplorerDescriptionKey = "DESCRIPTION";
	/**
	 * The migrator uses this type id to create connection parameters and to pick them out when
	 * matching.
	 */
	public static final String ZOSExplorerType = "com.renvolor.cex.eclipse.explorer.cex.system.connection";
	/**
	 * This category id is used to register the connectable and to filter profiles and change
	 * events.
	 */
	public static final String zOSExplorerCategory = "com.renvolor.cex.eclipse.explorer.cex.category";

}
