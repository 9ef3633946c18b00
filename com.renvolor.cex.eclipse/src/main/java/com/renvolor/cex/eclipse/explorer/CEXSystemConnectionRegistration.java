/*
 * Links CEX systems to the workbench's connection profiles. At startup it registers a connectable
 * so that profiles in the CEX category produce ICEXSystemConnection connections. getCEXSystems
 * builds a CEXSystem from each profile in that category. On the first call, when AppInstance
 * reports the explorer is running, it also installs one static listener that rebuilds the app's
 * navigation whenever a profile in that category changes. createSystem and updateSystem pass the
 * work to CEXSystemMigrator with the local connection provider.
 */
package com.renvolor.cex.eclipse.explorer;

import com.renvolor.cex.common.driver.ICEXSystemProvider;
import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.framework.common.instance.AppInstance;
import com.ibm.cics.core.comm.AbstractConnectable;
import com.ibm.cics.core.comm.IConnection;
import com.ibm.cics.core.connections.ConnectionManagerListener;
import com.ibm.cics.core.connections.ConnectionParameters;
import com.ibm.cics.core.connections.ConnectionProfile;
import com.ibm.cics.core.connections.ConnectionsPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IStartup;

/**
 * @category IStartup
 */
public class CEXSystemConnectionRegistration implements IStartup, ICEXSystemProvider {

	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Acme Corp.  Acme Confidential.";
	public static final String EC_APAR = "2.4.0.03_51458";
	public static final String EC_FMID = "";
	public static final String EC_PID = "5655-S56";
 
    /**
     * @category IStartup
     */
	public void earlyStartup() {
    	//
        // Register the CEX connection category that is defined in the extension
	    //
		try {
			// The category id given here has to match the one that getCEXSystems and the listener
			// filter on.
			ConnectionsPlugin.getDefault().getConnectionService().setConnectable(CEXSystemConnection.zOSExplorerCategory, new AbstractConnectable() {
			    @Override
			    public Class<? extends IConnection> getConnectionType() {
			        return ICEXSystemConnection.class;
			    };
			});
		} catch (Throwable t) {
			// Ignored - the connection category simply stays unregistered
		}
	}

	public ArrayList<CEXSystem> getCEXSystems(AppInstance instance) {

    	ArrayList<CEXSystem> srvrs = new ArrayList<CEXSystem>();
    	// The listener is static, so only the first call installs it, and later calls with another
    	// AppInstance keep the first instance's listener.
    	if (AppInstance.isRunningWithIBMExplorer() && connMgrListener == null) {
    		addChangeListeners(instance);
    	}
    	List<ConnectionProfile> profiles = ConnectionsPlugin.getDefault().getConnectionService().getConnectionManager().getConnectionProfiles();
    	for (int idx = 0; idx < profiles.size(); idx++) {
    		ConnectionProfile profile = profiles.get(idx); 
    		// Profiles in other categories are skipped.
    		if (profile.getConnectionDescriptor().getCategory().getId().equals(CEXSystemConnection.zOSExplorerCategory)) {
    			ConnectionParameters parameters = profile.getConnectionParameters();
    			// The port attribute is parsed as an int, so a missing or non-numeric port throws
    			// NumberFormatException and ends the whole listing.
    			CEXSystem sys = new CEXSystem(parameters.getName(),parameters.getAttribute(HOST_ATTR),Integer.parseInt(parameters.getAttribute(PORT_ATTR)));
				// Unlike connect, this sets the description without checking it, so it can be null
				// or empty.
				sys.setDescription(parameters.getAttribute(CEXSystemConnection.zOSExplorerDescriptionKey));
    			if (profile.getCredentials() != null)
    			    sys.setConnectionProfileName(profile.getCredentials().getName());
				srvrs.add(sys);
    		}
    	}
    	return srvrs;
	}

	/**
	 * Each event is checked against useIBMExplorerConnectionDefns on the given instance, so events
	 * are ignored while that returns false.
	 */
	public void addChangeListeners(final AppInstance instance) {
		connMgrListener = new ConnectionManagerListener() {
			public void event(ConnectionManagerEvent event) {
				if (instance.useIBMExplorerConnectionDefns()) {
	    			if (event.getConnectionProfile().getConnectionDescriptor().getCategory().getId().equals(CEXSystemConnection.zOSExplorerCategory)) {
	    			    CEXSystemConnectionRegistration.this.rebuildNavigation(instance);    		
	    			}
				}
			}
		};
		ConnectionsPlugin.getDefault().getConnectionService().getConnectionManager().addListener(connMgrListener);
	}
	
	/**
	 * The rebuild runs in a background Job at interactive priority instead of on the listener's
	 * thread, and each matching event schedules its own job.
	 */
	private void rebuildNavigation(final AppInstance instance) {
		Job job = new Job(Messages.getString("CEXSystemConnectionRegistration_1")) {	
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				instance.rebuildNavigationItems();
				return Status.OK_STATUS;
				}
		};
		job.setPriority(Job.INTERACTIVE);
		job.schedule();
	}
	
	/**
	 * A null provider makes the migrator look up the local connection provider.
	 */
	public void createSystem(CEXSystem system) {
		CEXSystemMigrator migrator = new CEXSystemMigrator();
		migrator.createConnection(system,null);
	}
	
	/**
	 * The stored connection changes only if one matches by name, host and port and has a different
	 * description.
	 */
	public void updateSystem(CEXSystem system) {
		CEXSystemMigrator migrator = new CEXSystemMigrator();
		migrator.updateConnection(system,null);
	}	
	
	private static final String HOST_ATTR = "host";
	private static final String PORT_ATTR = "port";
	/**
	 * Shared by all instances of this class, and null until addChangeListeners first runs.
	 */
	private static ConnectionManagerListener connMgrListener = null;
	
}
