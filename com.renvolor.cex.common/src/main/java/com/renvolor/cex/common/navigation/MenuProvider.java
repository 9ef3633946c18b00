/*
 * Builds the context menu for whatever the user has selected in the navigation tree or a status
 * view. The two-argument constructor creates every MenuItem once, each bound to the given
 * navigation provider. getContextMenuItems then returns a fresh list of a subset of those shared
 * instances. It chooses them by the selection's type, by whether a multi-selection is homogeneous,
 * and by status properties read from the selected objects. The two-argument constructor must run
 * before getContextMenuItems, because with the no-argument one the menu fields and the app
 * instance stay null.
 */
package com.renvolor.cex.common.navigation;

import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.common.model.DatastoreStatus;
import com.renvolor.cex.common.model.ISessionType;
import com.renvolor.cex.common.model.MonitorStatusAlias;
import com.renvolor.cex.common.model.MonitorStatusDS;
import com.renvolor.cex.common.model.MonitorStatusDSG;
import com.renvolor.cex.common.model.MonitorStatusExit;
import com.renvolor.cex.common.model.MonitorStatusHWS;
import com.renvolor.cex.common.model.MonitorStatusMSC;
import com.renvolor.cex.common.model.MonitorStatusODBM;
import com.renvolor.cex.common.model.MonitorStatusPort;
import com.renvolor.cex.common.model.MonitorStatusRemoteICON;
import com.renvolor.cex.common.model.SessionMSC;
import com.renvolor.cex.common.model.SessionODBM;
import com.renvolor.cex.common.model.SessionOTMA;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.Environment;
import com.renvolor.framework.common.navigation.MenuItem;
import com.renvolor.framework.common.navigation.NavigationItem;
import com.renvolor.framework.common.properties.ISelectionSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MenuProvider 
{
    public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Acme Software.  Acme Confidential.";
    public static final String EC_APAR = "2.4.0.03_51458";
    public static final String EC_FMID = "";
    public static final String EC_PID = "5655-S56";

	/**
	 * Read only in the system branch of getContextMenuItems, to decide whether edit, copy and
	 * delete are offered.
	 */
	private AppInstance instance = null;
	private Object navigationProvider = null;
	
	public MenuItem systemItemEdit = null;
	public MenuItem systemItemDelete = null;
	public MenuItem systemItemOpen = null;
	public MenuItem systemItemStop = null;
	public MenuItem systemItemStopForce = null;
	public MenuItem systemItemCopy = null;
	
	public MenuItem itemStop = null; 
	public MenuItem itemStart = null;
	public MenuItem itemSummarize = null;
	
	public MenuItem exitItemReload = null;
	
	public MenuItem dsItemRouteDrainResume = null;
	public MenuItem dsItemRouteDrain = null;
	public MenuItem dsItemRouteResume = null;
	public MenuItem dsItemUpdateCapacityWeight = null;
	
	public MenuItem hwsItemSwitchJournal = null;
	public MenuItem hwsItemStartRecorder = null;
	public MenuItem hwsItemStopRecorder = null;
	public MenuItem hwsItemStartTrace = null;
	public MenuItem hwsItemStopTrace = null;
	public MenuItem hwsItemUpdate = null;
	public MenuItem hwsItemUpdateOTMARoutingPlan = null;
	public MenuItem hwsItemUpdateODBMRoutingPlan = null;
	public MenuItem hwsItemUpdateEventCollectionLevel = null;
	public MenuItem hwsItemUpdateSessionMessage = null;
	public MenuItem hwsACEECacheStatistics = null;
	public MenuItem hwsClearACEECache = null;
	
	public MenuItem sessItemStop = null;
	public MenuItem sessItemDrain = null;
	public MenuItem sessItemStatus = null;
	
	public MenuItem dsStatusItemRefresh = null;
	
	public MenuItem grpItemOpen = null;
	
	private List<String> dsActiveStatuses = new ArrayList<String>(Arrays.asList(Messages.getString("MenuProvider_116"),
																				Messages.getString("MenuProvider_117"),
																				Messages.getString("MenuProvider_118"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    public MenuItem itmExportConfig = null;
    public MenuItem itmImportConfig = null;
	
	public MenuProvider()
	{		
		//Intentionally do nothing.
	}

	/**
	 * Each entry is built here exactly once. getContextMenuItems hands out these same objects, not
	 * copies, so a change a caller makes to an item shows up in every later menu.
	 */
	public MenuProvider(AppInstance instance,Object navigationProvider)
	{		
		this.instance = instance;
		this.navigationProvider = navigationProvider;
		
		systemItemOpen = new MenuItem(Messages.getString("MenuProvider_4"),//$NON-NLS-1$
									  Messages.getString("MenuProvider_5"),//$NON-NLS-1$
									  Messages.getString("MenuProvider_6"),//$NON-NLS-1$
									  navigationProvider);

		systemItemEdit = new MenuItem(Messages.getString("MenuProvider_7"),//$NON-NLS-1$
									  Messages.getString("MenuProvider_8"),//$NON-NLS-1$
									  Messages.getString("MenuProvider_9"),//$NON-NLS-1$
									  navigationProvider);
	
		systemItemCopy = new MenuItem(Messages.getString("MenuProvider_95"),//$NON-NLS-1$
									  Messages.getString("MenuProvider_8"),//$NON-NLS-1$
									  Messages.getString("MenuProvider_96"),//$NON-NLS-1$
									  navigationProvider);
	
		systemItemDelete = new MenuItem(Messages.getString("MenuProvider_10"),//$NON-NLS-1$
			   							Messages.getString("MenuProvider_11"),//$NON-NLS-1$
			   							Messages.getString("MenuProvider_12"),//$NON-NLS-1$
				   						navigationProvider);

		systemItemStop = new MenuItem(Messages.getString("MenuProvider_13"),//$NON-NLS-1$
									  Messages.getString("MenuProvider_14"),//$NON-NLS-1$
									  Messages.getString("MenuProvider_15"),//$NON-NLS-1$
									  navigationProvider);

		systemItemStopForce = new MenuItem(Messages.getString("MenuProvider_16"),//$NON-NLS-1$
				   						   Messages.getString("MenuProvider_17"),//$NON-NLS-1$
				   						   Messages.getString("MenuProvider_18"),//$NON-NLS-1$
				   						   navigationProvider);
		
		itemSummarize = new MenuItem(Messages.getString("MenuProvider_22"),//$NON-NLS-1$
				   					 Messages.getString("MenuProvider_20"),//$NON-NLS-1$
				   					 "",											 //$NON-NLS-1$
				   					 navigationProvider);

		itemStop = new MenuItem(Messages.getString("MenuProvider_25"),//$NON-NLS-1$
							    Messages.getString("MenuProvider_26"),//$NON-NLS-1$
							    "",								   //$NON-NLS-1$
								navigationProvider);

		itemStart = new MenuItem(Messages.getString("MenuProvider_28"),//$NON-NLS-1$
								 Messages.getString("MenuProvider_29"),//$NON-NLS-1$
								 "",								   //$NON-NLS-1$
				  				 navigationProvider);
		
		exitItemReload = new MenuItem(Messages.getString("MenuProvider_31"),//$NON-NLS-1$
					  	 			  Messages.getString("MenuProvider_32"),//$NON-NLS-1$
					  	 			  "",	//$NON-NLS-1$
					  	 			  navigationProvider);
		
		dsItemRouteDrainResume = new MenuItem(Messages.getString("MenuProvider_34"),//$NON-NLS-1$
									 		  Messages.getString("MenuProvider_35"),//$NON-NLS-1$
									 		  "",							  //$NON-NLS-1$
									 		  navigationProvider);

		dsItemRouteDrain = new MenuItem(Messages.getString("MenuProvider_37"),//$NON-NLS-1$
								 		Messages.getString("MenuProvider_38"),//$NON-NLS-1$
								 		"",								  //$NON-NLS-1$
								 		navigationProvider);

		dsItemRouteResume = new MenuItem(Messages.getString("MenuProvider_40"),//$NON-NLS-1$
					   			 		 Messages.getString("MenuProvider_41"),//$NON-NLS-1$
					   			 		 "",							   //$NON-NLS-1$
					   			 		 navigationProvider);

		dsItemUpdateCapacityWeight = new MenuItem(Messages.getString("MenuProvider_113"),//$NON-NLS-1$
								 			      Messages.getString("MenuProvider_114"),//$NON-NLS-1$
								 			      Messages.getString("MenuProvider_115"),//$NON-NLS-1$
								 			      navigationProvider);
		
		hwsItemSwitchJournal = new MenuItem(Messages.getString("MenuProvider_43"),//$NON-NLS-1$
			   								Messages.getString("MenuProvider_44"),//$NON-NLS-1$
			   								"",									  //$NON-NLS-1$
			   								navigationProvider);
		
		hwsItemStartRecorder = new MenuItem(Messages.getString("MenuProvider_46"),//$NON-NLS-1$
											Messages.getString("MenuProvider_47"),//$NON-NLS-1$
											"",									  //$NON-NLS-1$
 											navigationProvider);

		hwsItemStopRecorder = new MenuItem(Messages.getString("MenuProvider_49"),//$NON-NLS-1$
				                           Messages.getString("MenuProvider_50"),//$NON-NLS-1$
				                           "",									 //$NON-NLS-1$
				                           navigationProvider);
	
		hwsItemStartTrace = new MenuItem(Messages.getString("MenuProvider_52"),//$NON-NLS-1$
										 Messages.getString("MenuProvider_53"),//$NON-NLS-1$
										 "",								   //$NON-NLS-1$
										 navigationProvider);
	
		hwsItemStopTrace = new MenuItem(Messages.getString("MenuProvider_55"),//$NON-NLS-1$
				                        Messages.getString("MenuProvider_56"),//$NON-NLS-1$
				                        "",									 //$NON-NLS-1$
				                        navigationProvider);
		
		// hwsItemUpdate is a parent entry: the four update items created next are attached to it
		// with addSubItem. getContextMenuItems adds only hwsItemUpdate itself, never those four
		// directly.
		hwsItemUpdate = new MenuItem(Messages.getString("MenuProvider_100"),//$NON-NLS-1$
			                   		 Messages.getString("MenuProvider_101"),//$NON-NLS-1$
			                   		 "",									 //$NON-NLS-1$
			                   		 navigationProvider);
		
		hwsItemUpdateOTMARoutingPlan = new MenuItem(Messages.getString("MenuProvider_102"),//$NON-NLS-1$
		                   		                    Messages.getString("MenuProvider_103"),//$NON-NLS-1$
                   		                    		"",									   //$NON-NLS-1$
                   		                    		navigationProvider);
		hwsItemUpdate.addSubItem(hwsItemUpdateOTMARoutingPlan);
		
		hwsItemUpdateODBMRoutingPlan = new MenuItem(Messages.getString("MenuProvider_104"),//$NON-NLS-1$
		                   		                    Messages.getString("MenuProvider_105"),//$NON-NLS-1$
                   		                    		"",									   //$NON-NLS-1$
                   		                    		navigationProvider);
		hwsItemUpdate.addSubItem(hwsItemUpdateODBMRoutingPlan);
		
		hwsItemUpdateEventCollectionLevel = new MenuItem(Messages.getString("MenuProvider_106"),//$NON-NLS-1$
		                   							     Messages.getString("MenuProvider_107"),//$NON-NLS-1$
                   		                    		 "",									//$NON-NLS-1$
                   		                    		 navigationProvider);
		hwsItemUpdate.addSubItem(hwsItemUpdateEventCollectionLevel);
		
		hwsItemUpdateSessionMessage = new MenuItem(Messages.getString("MenuProvider_108"),//$NON-NLS-1$
                   								   Messages.getString("MenuProvider_109"),//$NON-NLS-1$
                   								   "",									  //$NON-NLS-1$
                   								   navigationProvider);
		hwsItemUpdate.addSubItem(hwsItemUpdateSessionMessage);
		
		hwsACEECacheStatistics = new MenuItem(Messages.getString("MenuProvider_110"),//$NON-NLS-1$
			    							  Messages.getString("MenuProvider_111"),//$NON-NLS-1$
			    							  "",									   //$NON-NLS-1$
			    							  navigationProvider);
	
		hwsClearACEECache = new MenuItem("Clear ACEE Cache...", //$NON-NLS-1$
    							  		  Messages.getString("MenuProvider_111"), //$NON-NLS-1$
    							  		  "",									   //$NON-NLS-1$
    							  		  navigationProvider);
		
		sessItemStop = new MenuItem(Messages.getString("MenuProvider_58"),//$NON-NLS-1$
				                    Messages.getString("MenuProvider_59"),//$NON-NLS-1$
				                    "",									 //$NON-NLS-1$
				                    navigationProvider);
		

		sessItemDrain = new MenuItem(Messages.getString("MenuProvider_112"),//$NON-NLS-1$
                					 Messages.getString("MenuProvider_59"),//$NON-NLS-1$
                					 "",								   //$NON-NLS-1$
                					 navigationProvider);

		sessItemStatus = new MenuItem(Messages.getString("MenuProvider_61"),//$NON-NLS-1$
									  Messages.getString("MenuProvider_62"),//$NON-NLS-1$
									  "",								   //$NON-NLS-1$
									  navigationProvider);
	
		dsStatusItemRefresh = new MenuItem(Messages.getString("MenuProvider_64"),//$NON-NLS-1$
				 						   Messages.getString("MenuProvider_65"),//$NON-NLS-1$
				 						   "",									 //$NON-NLS-1$
				 						   navigationProvider);
	
		grpItemOpen = new MenuItem(Messages.getString("MenuProvider_67"),//$NON-NLS-1$
				 				   Messages.getString("MenuProvider_68"),//$NON-NLS-1$
				 				   "",									 //$NON-NLS-1$
				 				   navigationProvider);

        itmExportConfig = new MenuItem(Messages.getString("MenuProvider_79"),   //$NON-NLS-1$
                                       Messages.getString("MenuProvider_80"),   //$NON-NLS-1$
                                       "",
                                       navigationProvider);                     //$NON-NLS-1$

        itmImportConfig = new MenuItem(Messages.getString("MenuProvider_82"),   //$NON-NLS-1$
                                       Messages.getString("MenuProvider_83"),   //$NON-NLS-1$
                                       "",
                                       navigationProvider);                     //$NON-NLS-1$
	}
	
	/**
	 * sourceObject is either one selected object or an ArrayList of them. A list must be
	 * non-empty, because element 0 drives every check below. Items are appended in the order the
	 * blocks run, and an object of a type no block recognises yields an empty list.
	 */
	public ArrayList<MenuItem> getContextMenuItems(Environment environment,Object sourceObject)
	{
		NavigationItem item = null;
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		// These start true so that a single selection passes every homogeneity test; only the list
		// branch can clear them.
		boolean sameObjectTypes = true;
		boolean sameStatuses = true;
		boolean sameConnectStatuses = true;
		boolean hasDrainableSession = false;
		ArrayList<Object> sourceObjects = new ArrayList<Object>();
		String firstStatus = null;
		String firstConnectStatus = null;
		
		//Single object or multi-object (tree multi-selection delivers ArrayList)?
		
		if (ArrayList.class.isInstance(sourceObject))
		{
			// The cast is unchecked. The first scan below clears sameObjectTypes as soon as any
			// element is none of the twelve session or monitor-status types. So a multi-selection
			// of DatastoreStatus objects or NavigationItems never counts as one type.
			sourceObjects = (ArrayList<Object>)sourceObject;
			
			//Currently only support single object types or a collection of sessions so the menu can easily be built...
			
			for (int idxObj = 0;idxObj < sourceObjects.size() && sameObjectTypes;idxObj++)
				if (!SessionMSC.class.isInstance(sourceObjects.get(idxObj)) &&
					!SessionODBM.class.isInstance(sourceObjects.get(idxObj)) && 
					!SessionOTMA.class.isInstance(sourceObjects.get(idxObj)) && 
					!MonitorStatusAlias.class.isInstance(sourceObjects.get(idxObj)) &&
					!MonitorStatusDS.class.isInstance(sourceObjects.get(idxObj)) &&
					!MonitorStatusDSG.class.isInstance(sourceObjects.get(idxObj)) &&
					!MonitorStatusExit.class.isInstance(sourceObjects.get(idxObj)) &&
					!MonitorStatusHWS.class.isInstance(sourceObjects.get(idxObj)) &&
					!MonitorStatusMSC.class.isInstance(sourceObjects.get(idxObj)) &&
					!MonitorStatusODBM.class.isInstance(sourceObjects.get(idxObj)) &&
					!MonitorStatusPort.class.isInstance(sourceObjects.get(idxObj)) &&
					!MonitorStatusRemoteICON.class.isInstance(sourceObjects.get(idxObj)))
					sameObjectTypes = false;
			
			// MSC, ODBM and OTMA sessions may be mixed and still count as one type, and this loop
			// also records whether any session is drainable. Any other first element needs
			// every element to have exactly the same class.
			for (int idxObj = 0;idxObj < sourceObjects.size() && sameObjectTypes;idxObj++)
				if ((SessionMSC.class.isInstance(sourceObjects.get(0)) || SessionODBM.class.isInstance(sourceObjects.get(0)) || SessionOTMA.class.isInstance(sourceObjects.get(0))) &&
					(SessionMSC.class.isInstance(sourceObjects.get(idxObj)) || SessionODBM.class.isInstance(sourceObjects.get(idxObj)) || SessionOTMA.class.isInstance(sourceObjects.get(idxObj))))
					hasDrainableSession = hasDrainableSession || (ISessionType.class.isInstance(sourceObjects.get(idxObj)) && ((ISessionType)sourceObjects.get(idxObj)).isDrainable());
				else if (!sourceObjects.get(idxObj).getClass().equals(sourceObjects.get(0).getClass()))
					sameObjectTypes = false;
			
			//Disallow multiple select of (this porridge is getting too thick)...
			//- Port status.
			//- Exit status.
			//- Alias status.
			//- ODBM status.
			//linked to the same status type.
		
			if (sameObjectTypes && 
				!SessionMSC.class.isInstance(sourceObjects.get(0)) &&
				!SessionODBM.class.isInstance(sourceObjects.get(0)) && 
				!SessionOTMA.class.isInstance(sourceObjects.get(0)))
			{
				// The status comparison runs only for non-session lists that passed both type
				// scans. Each element is cast to ISelectionSource, and element 0's value is the
				// reference the others must equal.
				firstStatus = ((ISelectionSource)sourceObjects.get(0)).getPropertyValue(Messages.getString("MenuProvider_91"));//$NON-NLS-1$
				
				// Only a MonitorStatusDS first element sets firstConnectStatus. While it stays
				// null the connect check below is skipped and sameConnectStatuses stays true.
				if (MonitorStatusDS.class.isInstance(sourceObjects.get(0)))
					firstConnectStatus = ((ISelectionSource)sourceObjects.get(0)).getPropertyValue(Messages.getString("MenuProvider_119")); //$NON-NLS-1$
				
				// Starts at 1 since element 0 is the reference, and stops early only once both
				// flags are false. Example: in three port statuses whose third differs,
				// sameStatuses is cleared, so the start/stop block for ports is skipped but
				// Summarize is still offered.
				for (int idxObj = 1;idxObj < sourceObjects.size() && (sameStatuses || sameConnectStatuses);idxObj++)
				{
					if (!((ISelectionSource)sourceObjects.get(idxObj)).getPropertyValue(Messages.getString("MenuProvider_91")).equals(firstStatus))//$NON-NLS-1$
						sameStatuses = false;
					
					if (firstConnectStatus != null && !((ISelectionSource)sourceObjects.get(idxObj)).getPropertyValue(Messages.getString("MenuProvider_120")).equals(firstConnectStatus)) //$NON-NLS-1$
						sameConnectStatuses = false;
				}
			}
		}
		else
		{
			// Wrapping the single object lets every later check read sourceObjects.get(0) the same
			// way for both kinds of input.
			sourceObjects.add(sourceObject);
			
			// For one object, drain depends only on it being an ISessionType whose isDrainable()
			// returns true.
			hasDrainableSession = ISessionType.class.isInstance(sourceObject) && ((ISessionType)sourceObject).isDrainable();
			
			// A single object that is not an ISelectionSource leaves firstStatus and
			// firstConnectStatus null.
			if (ISelectionSource.class.isInstance(sourceObjects.get(0)))
				{
					firstStatus = ((ISelectionSource)sourceObject).getPropertyValue(Messages.getString("MenuProvider_91"));//$NON-NLS-1$
					
					if (MonitorStatusDS.class.isInstance(sourceObjects.get(0)))
						firstConnectStatus = ((ISelectionSource)sourceObjects.get(0)).getPropertyValue(Messages.getString("MenuProvider_121")); //$NON-NLS-1$
				}
		}
		
		
		// System and group entries apply only to a single NavigationItem. A multi-selection
		// arrives as an ArrayList and never matches here.
		if (NavigationItem.class.isInstance(sourceObject))
		{
			item = (NavigationItem)sourceObject;
			
			// getData(CEXSystem.class) may return null; isInstance returns false for null, so it
			// doubles as the null test.
			if (CEXSystem.class.isInstance(item.getData(CEXSystem.class)))
			{
				//If IBM Explorer is acting as the middleware editors, etc. are not applicable.
				
				items.add(systemItemOpen);

				// Edit, copy and delete are left out when useIBMExplorerConnectionDefns() is true,
				// and for a system attached to another product's item, which is not saved here.
				if (!instance.useIBMExplorerConnectionDefns() && CEXSystem.class.isInstance(item.getData()))
				{
					items.add(systemItemEdit);
					items.add(systemItemCopy);
					items.add(systemItemDelete);
				}

				//Stop options only for a connected system.
				if (((CEXSystem)item.getData(CEXSystem.class)).getConnectStatus() == 1)
				{
					items.add(systemItemStop);
					items.add(systemItemStopForce);
				}
			}
			
			// A node without data acts as a group. It gets a single open entry if at least one
			// direct or nested sub-item holds a CEXSystem or has one attached.
			if (item.getData() == null)
			{
				// The loop stops at the first sub-item with a CEXSystem, so grpItemOpen is added
				// at most once. A sub-item whose lookup throws is skipped by the empty catch, and
				// the search goes on.
				ArrayList<NavigationItem> subItems = item.getSubItems(true);
				
				for (int idxSub = 0;idxSub < subItems.size();idxSub++)
				{
					try
					{
						if (CEXSystem.class.isInstance(subItems.get(idxSub).getData(CEXSystem.class)))
						{
							items.add(grpItemOpen);
							break;
						}
					} catch (Throwable e) {}
				}
			}
		}

		// Port, exit, alias and ODBM statuses toggle between stop and start. Element 0's status
		// property is compared, ignoring case, with a fixed message: a match gives itemStop,
		// anything else itemStart. sameStatuses is required so that one choice fits every selected
		// element.
		if (MonitorStatusPort.class.isInstance(sourceObjects.get(0)) && sameObjectTypes &&
			sameStatuses)
		{
			if (((MonitorStatusPort)sourceObjects.get(0)).getPropertyValue(Messages.getString("MenuProvider_85")).equalsIgnoreCase(Messages.getString("MenuProvider_86"))) //$NON-NLS-1$ //$NON-NLS-2$
				items.add(itemStop);
			else
				items.add(itemStart);
		}
		
		// Exit statuses use the same toggle and then always add exitItemReload after it.
		if (MonitorStatusExit.class.isInstance(sourceObjects.get(0)) && sameObjectTypes &&
			sameStatuses)
		{
			if (((MonitorStatusExit)sourceObjects.get(0)).getPropertyValue(Messages.getString("MenuProvider_87")).equalsIgnoreCase(Messages.getString("MenuProvider_88"))) //$NON-NLS-1$ //$NON-NLS-2$
				items.add(itemStop);
			else
				items.add(itemStart);
			
			items.add(exitItemReload);
		}

		// Datastore statuses do not require sameStatuses. Start or stop is chosen only when every
		// element shares one non-null connect status. The four routing and capacity items are
		// added for any homogeneous selection.
		if (MonitorStatusDS.class.isInstance(sourceObjects.get(0)) && sameObjectTypes)
		{
			if (firstConnectStatus != null && sameConnectStatuses)
			{
				if (Messages.getString("MenuProvider_122").equalsIgnoreCase(firstConnectStatus)) //$NON-NLS-1$
					items.add(itemStop);
				else
					items.add(itemStart);
			}
			
			items.add(dsItemRouteDrainResume);
			items.add(dsItemRouteDrain);
			items.add(dsItemRouteResume);
			items.add(dsItemUpdateCapacityWeight);
		}

		if (MonitorStatusAlias.class.isInstance(sourceObjects.get(0)) && sameObjectTypes && 
			sameStatuses)
		{
			if (((MonitorStatusAlias)sourceObjects.get(0)).getPropertyValue(Messages.getString("MenuProvider_91")).equalsIgnoreCase(Messages.getString("MenuProvider_92"))) //$NON-NLS-1$ //$NON-NLS-2$
				items.add(itemStop);
			else
				items.add(itemStart);
		}

		if (MonitorStatusODBM.class.isInstance(sourceObjects.get(0)) && sameObjectTypes && 
			sameStatuses)
		{
			if (((MonitorStatusODBM)sourceObjects.get(0)).getPropertyValue(Messages.getString("MenuProvider_93")).equalsIgnoreCase(Messages.getString("MenuProvider_94"))) //$NON-NLS-1$ //$NON-NLS-2$
				items.add(itemStop);
			else
				items.add(itemStart);
		}

		// MonitorStatusMSC and MonitorStatusRemoteICON selections get both start and stop,
		// whatever their status, for any homogeneous selection.
		if (MonitorStatusMSC.class.isInstance(sourceObjects.get(0)) && sameObjectTypes)
		{
			items.add(itemStart);
			items.add(itemStop);
		}

		if (MonitorStatusRemoteICON.class.isInstance(sourceObjects.get(0)) && sameObjectTypes)
		{
			items.add(itemStart);
			items.add(itemStop);
		}
		
		// Trace start, trace stop and ACEE cache statistics need a single selection. The other
		// five entries, including the hwsItemUpdate parent, are added for any homogeneous count.
		if (MonitorStatusHWS.class.isInstance(sourceObjects.get(0)) && sameObjectTypes)
		{
			items.add(hwsItemSwitchJournal);
			items.add(hwsItemStartRecorder);
			items.add(hwsItemStopRecorder);
			items.add(hwsItemUpdate);
			items.add(hwsClearACEECache);
			
			if (sourceObjects.size() == 1)
			{
				items.add(hwsItemStartTrace);
				items.add(hwsItemStopTrace);
				items.add(hwsACEECacheStatistics);
			}
		}

		// This block is entered whenever element 0 is a session, even in a mixed list. Example:
		// [SessionMSC, DatastoreStatus] fails the first scan, so the second scan never runs.
		// sameObjectTypes and hasDrainableSession stay false, size is 2, and only Summarize is
		// added.
		if (SessionMSC.class.isInstance(sourceObjects.get(0)) ||
			SessionODBM.class.isInstance(sourceObjects.get(0)) || 
			SessionOTMA.class.isInstance(sourceObjects.get(0)))
		{
			if (sameObjectTypes)
				items.add(sessItemStop);
			
			if (sourceObjects.size() == 1)
				items.add(sessItemStatus);
			
			if (hasDrainableSession)
				items.add(sessItemDrain);
		}

		// In practice only a single DatastoreStatus reaches this entry, since the first list scan
		// rejects this type in multi-selections.
		if (DatastoreStatus.class.isInstance(sourceObjects.get(0)) && sameObjectTypes)
			items.add(dsStatusItemRefresh);
		
		// Summarize depends only on element 0's type and ignores every homogeneity flag, so it
		// also appears for mixed lists. It is the last block, so it is always the final entry of a
		// list that has it.
		if (MonitorStatusAlias.class.isInstance(sourceObjects.get(0)) ||
			MonitorStatusDS.class.isInstance(sourceObjects.get(0)) ||
			MonitorStatusExit.class.isInstance(sourceObjects.get(0)) ||
			MonitorStatusHWS.class.isInstance(sourceObjects.get(0)) ||
			MonitorStatusMSC.class.isInstance(sourceObjects.get(0)) ||
			MonitorStatusODBM.class.isInstance(sourceObjects.get(0)) || 
			MonitorStatusPort.class.isInstance(sourceObjects.get(0)) ||
			MonitorStatusRemoteICON.class.isInstance(sourceObjects.get(0)) ||
			MonitorStatusDSG.class.isInstance(sourceObjects.get(0)) ||
			SessionMSC.class.isInstance(sourceObjects.get(0)) ||
			SessionODBM.class.isInstance(sourceObjects.get(0)) || 
			SessionOTMA.class.isInstance(sourceObjects.get(0)))
		{
			items.add(itemSummarize);
		}
		
		return items;
	}
}
