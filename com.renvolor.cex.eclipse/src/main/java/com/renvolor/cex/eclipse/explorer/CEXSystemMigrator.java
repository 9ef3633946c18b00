/*
 * Copies CEX systems saved by the framework into the local connection provider as connection
 * parameters. migrateConnections reads the saved systems and lists those already defined as CEX
 * profiles. For each saved system it then creates a connection, or passes it to updateConnection
 * if one matches by name and host, ignoring case, and by port. createConnection stores host, port
 * and description as attributes under an upper-cased name. updateConnection removes and recreates
 * a matching connection whose description differs. Both methods accept a null provider and fall
 * back to the local one.
 */
package com.renvolor.cex.eclipse.explorer;

import com.renvolor.cex.common.helpers.CEXSystemHelper;
import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.eclipse.preferences.IBMExplorerMigrator;
import com.ibm.cics.core.connections.ConnectionParameters;
import com.ibm.cics.core.connections.ConnectionsPlugin;
import com.ibm.cics.core.connections.IWritableConnectionProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class CEXSystemMigrator extends IBMExplorerMigrator {

	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Acme Corp.  Acme Confidential.";
	public static final String EC_APAR = "2.4.0.03_51458";
	public static final String EC_FMID = "";
	public static final String EC_PID = "5655-S56";

	public void migrateConnections(AppInstance instance) {
		
		CEXSystemHelper sysHelper = new CEXSystemHelper(instance);
		IWritableConnectionProvider localConnectionProvider = getConnectionProvider();
		ArrayList<CEXSystem> frameworkSystems = sysHelper.retrieveSavedSystems();
		// The helper is closed once the systems are read, so a failure below leaves it closed.
		sysHelper.close();
		ArrayList<CEXSystem> explorerSystems = new CEXSystemConnectionRegistration().getCEXSystems(instance);
		for (int idxFramework = 0; idxFramework < frameworkSystems.size(); idxFramework++) {
			CEXSystem sysFramework = frameworkSystems.get(idxFramework);
			boolean fnd = false;
			for (int idxExplorer = 0; idxExplorer < explorerSystems.size(); idxExplorer++) {
				CEXSystem sysExplorer = explorerSystems.get(idxExplorer);
				// For example, a saved ("sys1", "hosta", 2000) matches an existing ("SYS1",
				// "HOSTA", 2000) but not ("SYS1", "HOSTA", 2001), so the second case creates a new
				// connection.
				if (sysExplorer.getName().equalsIgnoreCase(sysFramework.getName()))
				 if (sysExplorer.getConsoleHost().equalsIgnoreCase(sysFramework.getConsoleHost())) {
					if (sysExplorer.getConsolePort() == sysFramework.getConsolePort()) {
						fnd = true;
						break;
					}
				 }
			}
			// A matched system goes to updateConnection, which changes it only when its
			// description differs.
			if (!fnd)
				this.createConnection(sysFramework,localConnectionProvider);
			else 
				this.updateConnection(sysFramework,localConnectionProvider);
		}
	}
	
	public void createConnection(Object system, IWritableConnectionProvider localConnectionProvider) {
		if (localConnectionProvider == null)
		    localConnectionProvider = getConnectionProvider();		
		Map<String,String> attributes = new HashMap<String,String>();
		// The name and host are stored in upper case, and because matching ignores case, a later
		// migration still finds the lower-case saved system.
		attributes.put(HOST_ATTR,((CEXSystem)system).getConsoleHost().toUpperCase());
		attributes.put(PORT_ATTR,Integer.toString(((CEXSystem)system).getConsolePort()));
		attributes.put(CEXSystemConnection.zOSExplorerDescriptionKey,((CEXSystem)system).getDescription());
		localConnectionProvider.createConnectionParameters(((CEXSystem)system).getName().toUpperCase(),CEXSystemConnection.ZOSExplorerType, attributes);		
	}
	
	public void updateConnection(Object system, IWritableConnectionProvider localConnectionProvider) {
		if (localConnectionProvider == null)
		    localConnectionProvider = getConnectionProvider();		
		// The connections are copied into an array first, so removing a configuration inside the
		// loop does not change the array being walked.
		ConnectionParameters[] profiles = localConnectionProvider.getConnections().toArray(new ConnectionParameters[0]);
		for (int idx = 0; idx < profiles.length; idx++) {
			ConnectionParameters profile = profiles[idx];
			// Only parameters of the CEX connection type are rebuilt as a CEXSystem for
			// comparison.
			if (profile.getConnectionTypeId().equals(CEXSystemConnection.ZOSExplorerType)) {
				CEXSystem oldSys = new CEXSystem(profile.getName(),profile.getAttribute(HOST_ATTR),Integer.parseInt(profile.getAttribute(PORT_ATTR)));
				oldSys.setDescription(profile.getAttribute(CEXSystemConnection.zOSExplorerDescriptionKey));
				// Same system with a changed description: recreate the connection
				if (((CEXSystem)system).getName().equalsIgnoreCase(oldSys.getName()) &&
				   ((CEXSystem)system).getConsoleHost().equalsIgnoreCase(oldSys.getConsoleHost()))
				    if (((CEXSystem)system).getConsolePort() == oldSys.getConsolePort())			
				        if (!((CEXSystem)system).getDescription().equals(oldSys.getDescription())) {
						    // The old entry is removed before the new one is created, and the
						    // replacement takes the upper-cased name and the new description. Each
						    // stored parameter that matches is replaced in this way.
						    localConnectionProvider.removeConfiguration(profile.getId());
						    this.createConnection(system,localConnectionProvider);
				        }
			}
		}
	}

	/**
	 * Every method here that is given a null provider uses this local provider from the registry.
	 */
	private IWritableConnectionProvider getConnectionProvider() {
		return ConnectionsPlugin.getDefault().getConnectionProviderRegistry().getLocalConnectionProvider();
	}
	
	private static final String HOST_ATTR = "host";
	private static final String PORT_ATTR = "port";

}
