package com.renvolor.cex.common.helpers;

import com.renvolor.cex.common.driver.ICEXSystemProvider;
import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.NavigationRebuildListener;
import com.renvolor.framework.common.navigation.NavigationItem;
import com.renvolor.framework.common.util.NumberEditor;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * This class is used to manage the list of available
 * CEX systems.  It will be intialized by the
 * application instance driver and
 * it's functions will be made available
 * throughout the application.
 * 
 **/
public class CEXSystemHelper implements NavigationRebuildListener
{
	public static final String 
		EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Vendor.  Example Vendor Confidential.",
		EC_APAR = "2.4.0.03_51458",
		EC_FMID = "",
		EC_PID = "5655-S56";

	/**
	 * Hold a pointer to the application instance
	 */
	private AppInstance instance;
	
	/**
	 * name of serialized file of saved systems
	 */
	private static final String systemFilename = "CEX_Systems.txt";
	
	/**
	 * Hold a collection of available CEX Systems
	 */
	private ArrayList<CEXSystem> systems = new ArrayList<CEXSystem>();
	
	/**
	 * Constructor.  Register the helper as a
	 * navigation rebuild listener.
	 * 
	 * @param instance A pointer to the application instance.
	 */
	public CEXSystemHelper(AppInstance instance)
	{
		super();
		this.instance = instance;
		// Registration here must be paired with close(); until then the instance keeps this helper
		// and reloads the list on every navigation rebuild.
		this.instance.addNavigationRebuildListener(this);
	}

	/**
	 * Delete the system from the list of available
	 * CEX systems.
	 * 
	 * @param system The system to delete
	 * 
	 * @return A displayable message
	 */
	public String deleteSystem(CEXSystem system)
	{
		String msg = "";

		// An empty list is taken as not yet loaded, so it is reloaded from storage before the
		// removal. Removal goes by CEXSystem equality.
		if(systems.size() == 0) this.retrieveSavedSystems();
		systems.remove(system);
		msg = this.saveSystems();

		return msg;
	}
	
	/**
	 * Create a new system from the pieces of
	 * information specified here.
	 * 
	 * @param name        The name of the system
	 * @param description The description of the system
	 * @param keyStore    The keystore used for a secure connection
	 * @param trustStore  The truststore used for a secure connection.
	 * @param connectionProfileName The CEXConnect connection profile name to use when connecting to Linux or AIX
	 * 
	 * @return A displayable message
	 */
	public String createSystem(String name, String description, String host, String port, boolean useSecureSocket, String keyStore, String keyStorePassword, String trustStore, String trustStorePassword, String connectionProfileName)
	{
		String msg = "";
		
		if(systems.size() == 0) this.retrieveSavedSystems();
		// Validation runs against the loaded list so that a duplicate host and port is caught. An
		// empty message means the input passed.
		msg = this.validate(null, name, description, host, port);

		if(msg.length() == 0){
			// Parsing cannot fail here because validate accepted the port. Name and host are
			// stored in upper case, and getSystem's exact comparisons depend on that.
			CEXSystem system = new CEXSystem(name.toUpperCase(), host.toUpperCase(), Integer.parseInt(port));
			system.setDescription(description);
			system.setUseSecureSocket(useSecureSocket);
			system.setKeyStore(keyStore);
			system.setKeyStorePassword(keyStorePassword);
			system.setTrustStore(trustStore);
			system.setTrustStorePassword(trustStorePassword);
			system.setConnectionProfileName(connectionProfileName);			
			systems.add(system);
			// When connection definitions come from the Explorer provider, the file is not written
			// and msg stays empty. If no provider can be created, the new system exists only in
			// memory until the next reload.
			if(!instance.useIBMExplorerConnectionDefns()){
				msg = this.saveSystems();
			}else{
				ICEXSystemProvider sysProvider = this.getIBMExplorerProvider();
				if(sysProvider != null){
					sysProvider.createSystem(system);
				}
			}
		}

		return msg;
	}
	
	/**
	 * Modify the existing system.  Note that the name
	 * of the system cannot be changed.
	 * 
	 * @param system      The system to modify
	 * @param name        The name of the system
	 * @param description The description of the system
	 * @param keyStore    The keystore used for a secure connection
	 * @param trustStore  The truststore used for a secure connection.
	 * @param connectionProfileName The CEXConnect connection profile name to use when connecting to Linux or AIX
	 *  
	 * @return A displayable message
	 */
	public String editSystem(CEXSystem system, String name, String description, String host, String port, boolean useSecureSocket, 
			String keyStore, String keyStorePassword, String trustStore, String trustStorePassword, String connectionProfileName)
	{
		String msg = "";

		if(systems.size() == 0) this.retrieveSavedSystems();
		msg = this.validate(system, name, description, host, port);

		if(msg.length() == 0){
			CEXSystem savedSys;
			for(int idx=0; idx < systems.size(); idx++){
				savedSys = systems.get(idx);
				// The name is never changed. Only the first system matching the edited one is
				// updated, in place.
				if(savedSys.matches(system)){
					savedSys.setConsoleHost(host.toUpperCase());
					savedSys.setConsolePort(Integer.parseInt(port));
					savedSys.setDescription(description);
					savedSys.setUseSecureSocket(useSecureSocket);
					savedSys.setKeyStore(keyStore);
					savedSys.setKeyStorePassword(keyStorePassword);
					savedSys.setTrustStore(trustStore);
					savedSys.setTrustStorePassword(trustStorePassword);
					savedSys.setConnectionProfileName(connectionProfileName);
					if(!instance.useIBMExplorerConnectionDefns()){
						msg = this.saveSystems();
					}else{
						ICEXSystemProvider sysProvider = this.getIBMExplorerProvider();
						if(sysProvider != null){
							sysProvider.updateSystem(savedSys);
						}
					}
					break;
				}
			}
		}
		return msg;
	}
	/**
	 * Validate the information pertaining to the system
	 * that is being created or modified.  There are a
	 * few rules:
	 * - Name, host and port cannot be blank
	 * - Port must be a valid number
	 * - There cannot be multiple systems connecting
	 *   to the same host and port.
	 * 
	 * @param edtSystem         The system to edit / modify
	 * @param name        The name of the system
	 * @param description The description of the system
	 * 
	 * @return A displayable message.
	 */
	public String validate(CEXSystem edtSystem, String name, String description, String host, String port)
	{
		String msg = "";

		// Name, host and port must be non-null. If any is blank, one message is returned and the
		// port and duplicate checks are skipped.
		if(name.length() != 0 && host.length() != 0 && port.length() != 0){
			NumberEditor edt = new NumberEditor(port);
			if(edt.isValidInteger(5)){
				// After the number check passes, the port must be in the range 1 to 65535; for
				// example "0" or "70000" fail here.
				if(edt.intValue() <= 0 || edt.intValue() > 65535){
					msg = Messages.getString("CEXSystemHelper_6"); //$NON-NLS-1$
				}
			}else{
				msg = Messages.getString("CEXSystemHelper_7"); //$NON-NLS-1$
			}
			
			if(msg.length() == 0){
				CEXSystem system;
				Iterator<CEXSystem> itSys = systems.iterator();
				while(itSys.hasNext()){
					system = itSys.next();
					// When editing, the system being edited is skipped, so keeping its own host
					// and port is not a conflict. Hosts compare without case, so "hosta" matches a
					// stored "HOSTA".
					if(edtSystem == null || !system.matches(edtSystem)){
						if(system.getConsoleHost().equalsIgnoreCase(host) && system.getConsolePort() == edt.intValue()){
							msg = Messages.getString("CEXSystemHelper_8") + system.getName() + Messages.getString("CEXSystemHelper_9") + name; //$NON-NLS-1$ //$NON-NLS-2$
							break;
						}
					}
				}
			}
		}else{
			msg = Messages.getString("CEXSystemHelper_5"); //$NON-NLS-1$
		}

		return msg;
	}
	
	/**
	 * Given just enough information to identify a system,
	 * return that system.
	 * 
	 * @param name The name of the system
	 * @param host The host holding the console
	 * @param port The port on the host.
	 * 
	 * @return The system identified, or <code>null</code>
	 *         if not found.
	 */
	public CEXSystem getSystem(String name, String host, String port)
	{
		// A port that is not a number throws NumberFormatException.
		return this.getSystem(name, host, Integer.parseInt(port));
	}
	
	/**
	 * Given just enough information to identify a system,
	 * return that system.
	 * 
	 * @param name The name of the system
	 * @param host The host holding the console
	 * @param port The port on the host.
	 * 
	 * @return The system identified, or <code>null</code>
	 *         if not found.
	 */
	public CEXSystem getSystem(String name, String host, int port){
		CEXSystem system = null;

		if(systems.size() == 0) this.retrieveSavedSystems();
		Iterator<CEXSystem> itSys = systems.iterator();
		while(itSys.hasNext()){
			CEXSystem candidate = itSys.next();
			// Comparisons are case sensitive, so name and host must be given in upper case, as
			// createSystem stores them.
			if(candidate.getName().equals(name) && candidate.getConsoleHost().equals(host) && candidate.getConsolePort() == port){
				system = candidate;
				break;
			}
		}
		return system;
	}
	/**
	 * Retrieve the saved list of CEX systems, either
	 * from the IBM Explorer connection definitions or
	 * from the file used as a serialized object repository
	 * 
	 * @return the list of retrieved system definitions
	 */
	public ArrayList<CEXSystem> retrieveSavedSystems(){
		ArrayList<File> files = instance.getUserFiles(systemFilename);
		boolean endOfSystems = false;
		ObjectInputStream in = null;
		FileInputStream file = null;
		
		// The list is cleared first, so a missing provider or an unreadable file leaves it empty.
		systems.clear();
		if(instance.useIBMExplorerConnectionDefns()){
			ICEXSystemProvider sysProvider = this.getIBMExplorerProvider();
			if(sysProvider != null){
				// This replaces the list object itself; lists returned by earlier calls keep their
				// old contents.
				systems = sysProvider.getCEXSystems(instance);
			}
		}else if(files.size() > 0){
			// Only the first file found is read.
			try{
				file = new FileInputStream(files.get(0));
				in = new ObjectInputStream(file);
			}catch(Throwable e){
				instance.addConsoleMessage(e);
				// Without a readable header the file is closed here.
				try{ if(file != null) file.close(); }catch(Throwable x){ }
			}
			if(in != null){
				// Objects are written back to back with no count, so reading goes on until
				// readObject fails. A record of an unknown or other class is reported and skipped;
				// end of file or a damaged stream ends the loop, and whatever was read stays in
				// the list.
				while(!endOfSystems){
					try{
						systems.add((CEXSystem) in.readObject());
					}catch(ClassNotFoundException | ClassCastException e){
						instance.addConsoleMessage(e);
					}catch(Throwable e){
						if(!(e instanceof EOFException)) instance.addConsoleMessage(e);
						endOfSystems = true;
					}
				}
				
				try{
					in.close();
				}catch(Throwable e){
					instance.addConsoleMessage(e);
				}
			}
		}
		
		return systems;
	}
	
	/**
	 * Create the system provider from the first registered
	 * extension.
	 * 
	 * @return the provider, or <code>null</code> if none
	 *         could be created.
	 */
	public ICEXSystemProvider getIBMExplorerProvider()
	{
		IConfigurationElement[] extensions = null;
		
		extensions = instance.refreshExtensions(Messages.getString("CEXSystemHelper_1")); //$NON-NLS-1$
		// Only the first registered extension is used. A creation failure is logged and reported
		// as null.
		if(extensions.length > 0){
			IConfigurationElement element = extensions[0];
			try{
				return (ICEXSystemProvider) element.createExecutableExtension(Messages.getString("CEXSystemHelper_2")); //$NON-NLS-1$
			}catch(Throwable e){
				instance.addConsoleMessage(e);
				return null;
			}
		}
		
		return null;
	}
	/**
	 * Save the system definitions currently
	 * stored in memory to a serialized file.
	 * 
	 * @return A displayable message 
	 */
	private String saveSystems(){
		ObjectOutputStream out = null;
		String msg = "";
		File sysFile = new File(instance.getWorkingFolder(), systemFilename);
		
		try{
			// The file is rewritten from scratch on each save, always in the working folder.
			out = new ObjectOutputStream(new FileOutputStream(sysFile.getAbsolutePath()));
		}catch(Throwable e){
			out = null;
			msg = instance.exceptionToString(e);
		}
		
		if(out != null){
			Iterator<CEXSystem> itSys = systems.iterator();
			while(itSys.hasNext()){
				try{
					// A failed write stops the loop. Objects already written stay in the file, and
					// the returned text is the exception.
					out.writeObject(itSys.next());
				}catch(Throwable e){
					msg = instance.exceptionToString(e);
					break;
				}

			}
			try{
				out.flush();
				out.close();
			}catch(Throwable e){
				// A failure on close replaces any earlier message.
				msg = instance.exceptionToString(e);
			}
		}

		return msg;		
	}
	
	/**
	 * Fires when any of the items in the current
	 * workspace have changed.  Reload the list
	 * of saved systems.
	 * 	
	 * @param items The list of workspace navigation
	 *                   items that have just changed. 
	 */
	public void navigationItemsChanged(ArrayList<NavigationItem> items)
	{
		// The reload is done while holding the instance lock.
		synchronized(instance){
			this.retrieveSavedSystems();
		}
	}

	/**
	 * Close the helper
	 */
	public void close()
	{
		// Undoes the registration made in the constructor.
		instance.removeNavigationRebuildListener(this);
	}
}
