/*
 * Supplies the navigation tree's top-level entries from saved systems. For entries of a specific
 * external class with no matching saved system, it attaches a CEXSystem as alternate data.
 * getNavigationItems reloads the saved systems into the systems field, which editNavigationItems
 * searches, so getNavigationItems must be called first.
 */
package com.renvolor.cex.common.navigation;

import com.renvolor.cex.common.helpers.CEXSystemHelper;
import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.navigation.NavigationItem;
import com.renvolor.framework.common.navigation.NavigationType;
import com.renvolor.framework.common.properties.ISelectionSource;

import java.util.ArrayList;

public class NavigationProvider extends com.renvolor.framework.common.navigation.NavigationProvider
{
    public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Acme Software.  Acme Confidential.";
    public static final String EC_APAR = "2.4.0.03_51458";
    public static final String EC_FMID = "";
    public static final String EC_PID = "5655-S56";

	private ArrayList<CEXSystem> systems;
	
	public NavigationProvider()
	{		
		//Intentionally do nothing.
	}

	public NavigationProvider(AppInstance instance)
	{		
		super(instance);
	}
	
	public ArrayList<NavigationItem> getNavigationItems()
	{
		return getNavigationItems(true);
	}
	
	/**
	 * Each saved system becomes one item labelled with its name, " : " and its description, with
	 * the system as data. When testConnections is true, each system's connection is tested before
	 * its item is built; the no-argument overload always passes true.
	 */
	public ArrayList<NavigationItem> getNavigationItems(boolean testConnections)
	{
		CEXSystemHelper helper = new CEXSystemHelper(instance);
		ArrayList<NavigationItem> items = new ArrayList<NavigationItem>();
		CEXSystem system = null;
	
		systems = helper.retrieveSavedSystems();
		
		for (int idx = 0;idx < systems.size();idx++)
		{
			system = systems.get(idx);
			
			if (testConnections)
                system.testConnection(instance);
			
			items.add(new NavigationItem(system.getName() + " : " + system.getDescription(),//$NON-NLS-1$
										 system,null));
		}
		
		helper.close();
		
		return items;
	}
	
	public ArrayList<NavigationType> getUserCreatableNavigationTypes()
	{
		ArrayList<NavigationType> types = new ArrayList<NavigationType>();
		
		//If IBM Explorer is managing the IMS Connect definitions of the workspace,
		//this tool can not be used create IMS Connect definitions.
		
		if (!instance.useIBMExplorerConnectionDefns())
			types.add(new NavigationType("IMS Connect",CEXSystem.class.getName())); //$NON-NLS-1$
		
		return types;
	}

	/**
	 * Recurses into every item's unaltered sub-items, whether or not the item itself matched. An
	 * item qualifies only if its data has exactly the class name checked below and its three
	 * properties are all non-empty.
	 */
	public void editNavigationItems(ArrayList<NavigationItem> items)
	{
		for (int idx = 0;idx < items.size();idx++)
		{
			NavigationItem item = items.get(idx);
			Object data = item.getData();
			
			if (data != null && data.getClass().getName().equals("com.renvolor.gpl.common.model.IMSConnect")) { //$NON-NLS-1$
				ISelectionSource icon = (ISelectionSource)data;
				
				if (icon.getPropertyValue(Messages.getString("CEXSystem_10")).length() > 0 &&  //$NON-NLS-1$
					icon.getPropertyValue(Messages.getString("CEXSystem_13")).length() > 0 &&  //$NON-NLS-1$
					icon.getPropertyValue(Messages.getString("CEXSystem_15")).length() > 0) //$NON-NLS-1$
				{
					boolean matchFnd = false;
					
					for (int idxCEX = 0;idxCEX < systems.size();idxCEX++)
					{
						CEXSystem cex = systems.get(idxCEX);
						
						// The port is compared as a decimal string: console port 9999 gives
						// "9999", which would not equal a property value of "09999".
						if (cex.getName().equals(icon.getPropertyValue(Messages.getString("CEXSystem_10"))) &&
							cex.getConsoleHost().equals(icon.getPropertyValue(Messages.getString("CEXSystem_13"))) &&
							Integer.toString(cex.getConsolePort()).equals(icon.getPropertyValue(Messages.getString("CEXSystem_15"))))
						{
							matchFnd = true;
							break;
						}
					}

					// An item that already carries alternate CEXSystem data keeps it.
					// Integer.parseInt throws NumberFormatException if the port property is not
					// numeric.
					if (!matchFnd && item.getAlternateData(CEXSystem.class) == null)
						item.setAlternateData(new CEXSystem(icon.getPropertyValue(Messages.getString("CEXSystem_10")),
															icon.getPropertyValue(Messages.getString("CEXSystem_13")),
															Integer.parseInt(icon.getPropertyValue(Messages.getString("CEXSystem_15")))))
															;
				}
			}

			editNavigationItems(item.getSubItemsUnaltered());
		}
	}
}
