package com.renvolor.cex.common.helpers;

import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.common.model.SystemGroup;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.navigation.NavigationItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Imports and exports systems and groups as CSV. Current systems and groups are read at
 * construction; import data must be loaded with getSystemsAndGroupsFromImportFile before
 * importConfiguration is called.
 */
public class ImportExportHelper
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Corp.  Example Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "2.4.0.03_51458"; //$NON-NLS-1$
	public static final String EC_FMID = ""; //$NON-NLS-1$
	public static final String EC_PID = "5655-S56"; //$NON-NLS-1$
	
	private AppInstance instance;
	
	private String filePath = ""; //$NON-NLS-1$

	//	Existing systems and groups
	private ArrayList<NavigationItem> currentSystems = new ArrayList<NavigationItem>();
	private ArrayList<NavigationItem> currentGroups = new ArrayList<NavigationItem>();

	//	Systems and groups from import file
	private ArrayList<CEXSystem> importSystems = new ArrayList<CEXSystem>();
	private ArrayList<SystemGroup> importGroups = new ArrayList<SystemGroup>();

	private int importedSystems = 0;	//	Number of systems added or updated from the import file
	private int importedGroups = 0;		//	Number of groups added from the import file
	
	/**
	 * The export flag is not read. Both modes take the same snapshot of the current navigation
	 * items.
	 */
	public ImportExportHelper(AppInstance instance, boolean export, String filePath)
	{
		this.instance = instance;
		this.filePath = filePath;

		//	Get current systems and groups
		getCurrentSystems();
		getCurrentGroups();
	}
	
	//---------------------------------------------------------------------------
	/**
	 * Export configuration to CSV file.
	 * 
	 * @return an error message, or an empty string on success
	 */
	//---------------------------------------------------------------------------
	public String exportConfiguration()
	{
		//	Initialize
		String msg = ""; //$NON-NLS-1$
		CEXSystem system;
		NavigationItem group;
		StringBuffer configText = new StringBuffer();
		String dblQuote = "\""; //$NON-NLS-1$
		String comma = ","; //$NON-NLS-1$
		
		//	Export file specified?
		if (this.filePath != null)
		{
			//	Build file
			File file = new File(this.filePath);
			int idxSys;

			//	Export systems
			for (idxSys = 0; idxSys < currentSystems.size(); idxSys++)
			{
				//	Build record
				system = (CEXSystem)currentSystems.get(idxSys).getData();
				// The system record is "System","name","description","host",port with the port
				// left unquoted, for example "System","SYSA","Test","HOST1",3270. Field values are
				// written as they are, without escaping.
				configText.append
				(
						dblQuote + "System" + dblQuote + comma + //$NON-NLS-1$
						dblQuote + system.getName() + dblQuote + comma + 
						dblQuote + system.getDescription() + dblQuote + comma + 
						dblQuote + system.getConsoleHost() + dblQuote + comma + 
						system.getConsolePort()
				);
				// Every record ends in CRLF. The reader accepts this because readLine strips
				// either line ending.
				configText.append("\r\n"); //$NON-NLS-1$
			}

			//	Export groups
			for (int idxGrp = 0; idxGrp < currentGroups.size(); idxGrp++)
			{
				//	Get current group
				group = currentGroups.get(idxGrp);

				//	Exclude the special group 'All systems'
				if (!group.getDisplayCaption().equals(AppInstance.allSystemsGroupCaption))
				{
					//	Process systems in the group
					ArrayList<NavigationItem> systems = group.getSubItems(true);
					for (idxSys = 0; idxSys < systems.size(); idxSys++)
					{
						//	Get current system
						if (CEXSystem.class.isInstance(systems.get(idxSys).getData()))
						{
							system = (CEXSystem)systems.get(idxSys).getData();
	
							//	Build record
							configText.append
							(
								dblQuote + "Group" + dblQuote + comma + //$NON-NLS-1$
								dblQuote + group.getDisplayCaption() + dblQuote + comma + 
								dblQuote + dblQuote + comma + 
								dblQuote + system.getName() + dblQuote
							);
							configText.append("\r\n"); //$NON-NLS-1$
						}
					}
				}
			}

			// FileWriter replaces any existing file. On failure, only the path and a generic
			// message are returned; the exception itself is not logged.
			FileWriter out = null;
			try
			{
				out = new FileWriter(file);
				out.write(configText.toString());
				out.flush();
				out.close();
			}
			catch (Throwable e)
			{				
				msg = filePath + "\r\n\r\n" + Messages.getString("ImportExportHelper_8"); //$NON-NLS-1$ //$NON-NLS-2$
				// Close the file on this path too
				try { if (out != null) out.close(); } catch (Throwable x) { }
			}
		}
		//	Return the message
		return msg;
	}
	
	//---------------------------------------------------------------------------
	/**
	 * Import the configuration saved in a CSV file
	 * 
	 * @return an error message, or an empty string on success
	 */
	//---------------------------------------------------------------------------
	public String importConfiguration()
	{
		//	Declare
		String msg = ""; //$NON-NLS-1$
		int idx;
		SystemGroup group;
		CEXSystem knownSys;
		NavigationItem knownGrp = null;
		Object[] groupSystems;
		CEXSystem system;
		String[] systemTitles;
		ArrayList<NavigationItem> subItems;
		
		//	Create a helper
		CEXSystemHelper sysHelper = new CEXSystemHelper(this.instance);
		
		//	Create the groups
		ArrayList<String> processedGroups = new ArrayList<String>();
		this.importedGroups = 0;	//	Total groups imported
		this.importedSystems = 0;	//	Total systems imported
		
		// Processing stops at the first group that returns an error message, and systems are then
		// skipped entirely.
		for (idx = 0; idx < this.importGroups.size() && msg.length() == 0; idx++)
		{
			//	Get the current group
			group = this.importGroups.get(idx);
			msg = ""; //$NON-NLS-1$

			//	Look for known group
			boolean fnd = false;
			for (int idxCurr = 0; idxCurr < this.currentGroups.size(); idxCurr++)
			{
				// Group names match case-insensitively against existing captions.
				if (this.currentGroups.get(idxCurr).getDisplayCaption().equalsIgnoreCase(group.getName()))
				{
					fnd = true;
					break;			
				}
			}
			
			//	Create the group
			if (fnd == false && 
					processedGroups.contains(group.getName()) == false)
			{
				msg = this.instance.createNavigationGroup(group.getName());
			}
				
			//	Update count
			if (msg.length() == 0)
			{
				processedGroups.add(group.getName());
				// This counts every entry processed without error, including groups that already
				// existed. So an import with only known groups still triggers the rebuild below.
				this.importedGroups++;
			}
		}
		
		//	Update navigation items
		if (this.importedGroups > 0)
		{
			//	Rebuild items
			this.instance.rebuildNavigationItems(false);

			//	Refresh groups information
			getCurrentGroups();
		}
			
		//	Create the systems
		if (msg.length() == 0)
		{
			// Groups are created first so that the refreshed currentGroups can receive the
			// imported systems as members later.
			for (idx = 0; idx < this.importSystems.size() && msg.length() == 0; idx++)
			{
				//	Get the current system
				system = this.importSystems.get(idx);
				msg = ""; //$NON-NLS-1$

				//	Look for known system
				boolean fnd = false;
				knownSys = null;
				for (int idxCurr = 0; idxCurr < this.currentSystems.size(); idxCurr++)
				{
					knownSys = (CEXSystem)this.currentSystems.get(idxCurr).getData();
					// A system's identity is name, host and port, with name and host compared
					// case-insensitively. A match is edited in place and keeps its own connection
					// profile and secure socket settings, which the file does not hold. A new
					// system gets the default profile.
					if (knownSys.getName().equalsIgnoreCase(system.getName()) && 
							knownSys.getConsoleHost().equalsIgnoreCase(system.getConsoleHost()) && 
							knownSys.getConsolePort() == system.getConsolePort())
					{
						fnd = true;
						break;
					}
				}
			
				//	Create the system
				if (fnd == false)
				{
					msg = sysHelper.createSystem(system.getName(), system.getDescription(), system.getConsoleHost(), Integer.toString(system.getConsolePort()), 
							system.useSecureSocket(), system.getKeyStore(), system.getKeyStorePassword(), system.getTrustStore(), system.getTrustStorePassword(), this.instance.getDefaultConnectionProfile().getName());
				}
				else
					msg = sysHelper.editSystem(knownSys, system.getName(), system.getDescription(), system.getConsoleHost(), 
							Integer.toString(system.getConsolePort()), knownSys.useSecureSocket(), knownSys.getKeyStore(), knownSys.getKeyStorePassword(),
							knownSys.getTrustStore(), knownSys.getTrustStorePassword(), knownSys.getConnectionProfileName());
				
				//	Update count
				if (msg.length() == 0)
					this.importedSystems++;
			}
				
			//	Update navigation items
			if (this.importedSystems > 0)
			{
				//	Rebuild items
				this.instance.rebuildNavigationItems(false);

				//	Refresh systems information
				getCurrentSystems();
				
				//	Update groups
				for (idx = 0; idx < this.importGroups.size(); idx++)
				{
					group = this.importGroups.get(idx);
					
					//	Look for known group
					knownGrp = null;
					for (int idxGrp = 0; idxGrp < this.currentGroups.size(); idxGrp++)
					{
						if (this.currentGroups.get(idxGrp).getDisplayCaption().equalsIgnoreCase(group.getName()))
						{
							knownGrp = this.currentGroups.get(idxGrp);
							break;			
						}
					}
					
					//	Get list of currently and import group systems
					groupSystems = group.getSystems();
					if (groupSystems.length > 0 && knownGrp != null)
					{
						//	Build array of systems
						subItems =  knownGrp.getSubItems();
						// The title array holds the existing members first and then the imported
						// ones. For example, 2 current members plus 3 imported gives 5 entries,
						// and a title can appear twice.
						systemTitles = new String[groupSystems.length + subItems.size()];
						int idxTitle;
						for (idxTitle = 0; idxTitle < subItems.size(); idxTitle++)
							systemTitles[idxTitle] = subItems.get(idxTitle).getFullTitle();
						for (int idxSys = 0; idxSys < groupSystems.length; idxSys++)
							systemTitles[idxTitle++] = ((CEXSystem)groupSystems[idxSys]).getFullTitle();

						//	Adjust the group
						this.instance.adjustGroupItems(knownGrp, systemTitles);
					}
				}
			}
		}
		
		//	Close and return the message
		sysHelper.close();
		return msg;
	}
	
	//---------------------------------------------------------------------------
	/**
	 * Get current systems.
	 * 
	 */
	//---------------------------------------------------------------------------
	private void getCurrentSystems()
	{
		//	Build the list of systems
		ArrayList<NavigationItem> allSystems = this.instance.getAllItems();
		for (int idxSys = 0; idxSys < allSystems.size(); idxSys++)
		{
			// Only navigation items whose data is a CEXSystem count as systems.
			if (CEXSystem.class.isInstance(allSystems.get(idxSys).getData()))
				this.currentSystems.add(allSystems.get(idxSys));
		}
	}

	//---------------------------------------------------------------------------
	/**
	 * Get current groups.
	 * 
	 */
	//---------------------------------------------------------------------------
	private void getCurrentGroups()
	{
		//	Build the list of groups
		ArrayList<NavigationItem> allGroups = this.instance.getNavigationItems();
		for (int idxGrp = 0; idxGrp < allGroups.size(); idxGrp++)
		{
			//	Find a group
			NavigationItem group = allGroups.get(idxGrp);
			// A navigation item with an empty data class name is treated as a group.
			if (group.getDataClassName().length() == 0)
			{
				//	Add to the array of current groups
				this.currentGroups.add(group);
			}
		}
	}

	//---------------------------------------------------------------------------
	/**
	 * Get systems and groups defined in the import file.
	 * 
	 * @return an error message, or an empty string on success
	 */
	//---------------------------------------------------------------------------
	public String getSystemsAndGroupsFromImportFile() 
	{
		//	Declare
		String dblQuote = "\""; //$NON-NLS-1$
		String comma = ","; //$NON-NLS-1$
		String msg = ""; //$NON-NLS-1$
		String token;
		CEXSystem system;
		SystemGroup group;
		
		//	Create the input stream
		File file = new File(filePath);
		BufferedReader rdr = null;
		try
		{
			//	Declare
			String rec;
			
			//	Parse the file
			rdr = new BufferedReader(new FileReader(file));
			// Each line is split on commas, and a quoted field that holds commas is joined again.
			// StringTokenizer drops empty fields between adjacent commas, and quotes are removed
			// from anywhere inside a field. A bad port or a missing field throws, and the catch
			// below turns that into an error message.
			while ((rec = rdr.readLine()) != null)
			{
				//	Parse the request
				StringTokenizer parser = new StringTokenizer(rec, comma);
				// Tokens that are neither "system" nor "group" are skipped, so one line may hold
				// several records.
				while (parser.hasMoreTokens())
				{
					token = parser.nextToken().trim().replace(dblQuote, ""); //$NON-NLS-1$
					token = token.toLowerCase();
					if (token.equals("system")) //$NON-NLS-1$
					{
						system = new CEXSystem();
						// Names and hosts are upper-cased. Descriptions keep their case.
						system.setName(nextField(parser).trim().replace(dblQuote, "").toUpperCase()); //$NON-NLS-1$
						system.setDescription(nextField(parser).trim().replace(dblQuote, "")); //$NON-NLS-1$
						system.setConsoleHost(nextField(parser).trim().replace(dblQuote, "").toUpperCase()); //$NON-NLS-1$
						system.setConsolePort(Integer.parseInt(nextField(parser).trim().replace(dblQuote, "").toUpperCase())); //$NON-NLS-1$
						this.importSystems.add(system);
					}
					else
						if (token.equals("group")) //$NON-NLS-1$
						{
							group = new SystemGroup();
							group.setName(nextField(parser).trim().replace(dblQuote, "")); //$NON-NLS-1$
							group.setDescription(nextField(parser).trim().replace(dblQuote, "")); //$NON-NLS-1$
							// If an equal group is already listed, that instance is reused so its
							// members accumulate.
							if (this.importGroups.indexOf(group) >= 0)
								group = this.importGroups.get(this.importGroups.indexOf(group));

							// The 'All systems' group is ignored, which mirrors the export. Its
							// member field is not consumed here and gets read as a keyword token.
							if (group.getName().equalsIgnoreCase(AppInstance.allSystemsGroupCaption) == false)
							{
								if (!this.importGroups.contains(group)) this.importGroups.add(group);
								token = nextField(parser).trim().replace(dblQuote, ""); //$NON-NLS-1$
								if (token.length() > 0)
								{
									// A member is resolved only against System records that come
									// earlier in the file; the export writes all systems first.
									// Matching is by name only, so every system with that name is
									// added.
									for (int idx = 0; idx < this.importSystems.size(); idx++)
									{
										//	Find the system
										system = this.importSystems.get(idx);
										if (system.getName().equalsIgnoreCase(token) == true)
											group.addSystem(system);
									}
								}
							}
						}
				}
			}
			
			//	Close
			rdr.close();
		}
		catch (Throwable e) 
		{
			//	Build the error message and log the error
			msg = Messages.getString("CEXMenuProvider_3") + filePath + "\r\n\r\n" + Messages.getString("CEXMenuProvider_4"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		    this.instance.addConsoleMessage(e);
			// Close the file on this path too
			try { if (rdr != null) rdr.close(); } catch (Throwable x) { }
		}
			
		//	Return 
		return msg;
	}

	//---------------------------------------------------------------------------
	/**
	 * Get the next field of a record. A quoted value that holds commas spans
	 * several tokens, which are joined again up to its closing quote.
	 * 
	 * @return the field as written, with its quotes
	 */
	//---------------------------------------------------------------------------
	private String nextField(StringTokenizer parser)
	{
		String field = parser.nextToken();
		while (field.trim().startsWith("\"") && (field.trim().length() == 1 || !field.trim().endsWith("\"")) && parser.hasMoreTokens()) //$NON-NLS-1$ //$NON-NLS-2$
			field = field + "," + parser.nextToken(); //$NON-NLS-1$
		return field;
	}

	//---------------------------------------------------------------------------
	/**
	 * Get the array of import systems.
	 * 
	 * @return the array of import systems
	 */
	//---------------------------------------------------------------------------
	public ArrayList<CEXSystem> getImportSystems()
	{
		// This returns the live list, not a copy.
		return this.importSystems;
	}

	//---------------------------------------------------------------------------
	/**
	 * Search for the specified system in the system list.
	 * 
	 * @param system to find
	 * @return return the defined system if conflicting or null OK
	 */
	//---------------------------------------------------------------------------
	public CEXSystem findDefinedSystem(CEXSystem system)
	{
		//	Declare
		CEXSystem knownSys = null;

		//	Find the system
		for (int idx = 0; idx < this.currentSystems.size(); idx++)
		{
			//	Get a system from the list system
			knownSys = (CEXSystem)this.currentSystems.get(idx).getData();
			
			//	Check the system name and TCP address
			if (knownSys.getName().equalsIgnoreCase(system.getName()) && 
					knownSys.getConsoleHost().equalsIgnoreCase(system.getConsoleHost()) && 
					knownSys.getConsolePort() == system.getConsolePort())
			{
				//	Check the remaining properties
				if (!knownSys.matches(system))
					return knownSys;
			}
		}
		// The result is null when no system has the same name, host and port, or when the one that
		// does also matches in every other property.
		return null;
	}
	
	/**
	 * @return the number of importedSystems
	 */
	public int getImportedSystems()
	{
		return this.importedSystems;
	}

	/**
	 * @return the number of importedGroups
	 */
	public int getImportedGroups()
	{
		return this.importedGroups;
	}
}
