/*
 * Backs a status-monitor editor for one system or for a group of systems. The constructor creates
 * one CEXDriver per system and keeps it at the same index as its system, so every action finds the
 * right driver from the system a MonitorStatus belongs to. runRequest stores the chosen intervals
 * and confirm flag as application parameters, queries each system through its driver and merges
 * the results list by list. Saved displays are files in the instance working folder, named from a
 * per-source prefix, a user description and a ".txt" suffix. Menu actions send one command through
 * a driver and log a console message only when the broker return code shows success.
 */
package com.renvolor.cex.common.helpers;

import com.renvolor.cex.common.driver.CEXDriver;
import com.renvolor.cex.common.editors.SavedStatusMonitorEditorDisplay;
import com.renvolor.cex.common.model.ACEECache;
import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.common.model.MonitorStatus;
import com.renvolor.cex.common.model.MonitorStatusAlias;
import com.renvolor.cex.common.model.MonitorStatusDS;
import com.renvolor.cex.common.model.MonitorStatusDSG;
import com.renvolor.cex.common.model.MonitorStatusExit;
import com.renvolor.cex.common.model.MonitorStatusHWS;
import com.renvolor.cex.common.model.MonitorStatusMSC;
import com.renvolor.cex.common.model.MonitorStatusODBM;
import com.renvolor.cex.common.model.MonitorStatusPort;
import com.renvolor.cex.common.model.MonitorStatusRemoteICON;
import com.renvolor.cex.common.model.Trace;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.editor.HistoricalEditor;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConsoleMessage;
import com.renvolor.framework.common.navigation.NavigationItem;
import com.renvolor.framework.common.util.NumberEditor;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;


public class StatusMonitorEditorHelper extends HistoricalEditor {

	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Software.  Example Confidential.";
	public static final String EC_APAR = "2.4.0.03_51458";
	public static final String EC_FMID = "";
	public static final String EC_PID = "5655-S56";

	private AppInstance instance = null;
	/**
	 * Parallel to systems: entry i is the driver for systems.get(i). Both lists are only appended
	 * to together, which is what getDriver relies on.
	 */
	private ArrayList<CEXDriver> drivers = new ArrayList<CEXDriver>();
	@SuppressWarnings("unused")
	private Object source = null;
	private ArrayList<CEXSystem> systems = new ArrayList<CEXSystem>();
	private String title = "";
	/**
	 * Built in the constructor. It begins with AppInstance.savedDisplayPfx and ends with "_", so
	 * each source gets its own set of saved display files.
	 */
	private String savedDisplayPfx = "";
	private String savedDisplaySfx = ".txt";

	public static final String portsIntervalParmName = "cexStatusMonitorEditorPortsInterval";
	public static final String defaultPortsInterval = Messages.getString("StatusMonitorEditorHelper_7");
	public static final String otherIntervalParmName = "cexStatusMonitorEditorOtherInterval";
	public static final String defaultOtherInterval = Messages.getString("StatusMonitorEditorHelper_9");
	public static final String confirmParmName = "cexStatusMonitorEditorConfirm";
	public static final boolean defaultConfirm = true;

	/**
	 * Shared by every helper and refilled with the same nine names by each constructor. Entry i
	 * becomes the context of the i-th list that runRequest returns.
	 */
	public static final String[] listContext = new String[9];
	/**
	 * The position of a chosen value plus one is what runRequest passes to the driver, so the
	 * first entry is sent as 1 and the second as 2.
	 */
	public static String[] portIntervals = {Messages.getString("StatusMonitorEditorHelper_11"),Messages.getString("StatusMonitorEditorHelper_12")};
	public static String[] otherIntervals = {Messages.getString("StatusMonitorEditorHelper_13"),Messages.getString("StatusMonitorEditorHelper_14"),Messages.getString("StatusMonitorEditorHelper_15"),Messages.getString("StatusMonitorEditorHelper_16"),Messages.getString("StatusMonitorEditorHelper_17"),Messages.getString("StatusMonitorEditorHelper_18"),Messages.getString("StatusMonitorEditorHelper_19")};
	//Screen controls
	public static int autoRefreshInterval = 20000;

	//Initialize the drivers for the system or each system of the group
	public StatusMonitorEditorHelper(AppInstance instance, Object source) {
		this.instance = instance;
		this.source = source;
		//does the source object point to a system or a group?
		if (!CEXSystem.class.isInstance(source)) {
			// Sub-items whose data is not a CEXSystem are skipped. Each match adds its system and
			// a new driver at the same index. The title is set to the group caption only when at
			// least one system is found, so a group with none keeps the empty title.
			ArrayList<NavigationItem> subItems = ((NavigationItem) source).getSubItems(true);
			for (int idx = 0; idx < subItems.size(); idx++) {
				//does the group contain an actual system?
				if (CEXSystem.class.isInstance(subItems.get(idx).getData(CEXSystem.class))) {
					CEXSystem system = (CEXSystem) subItems.get(idx).getData(CEXSystem.class);
					systems.add(system);
					title = ((NavigationItem) source).getDisplayCaption();
					drivers.add(new CEXDriver(instance,system,"","","","",""));
				}
			}
			// For a group captioned "Prod" this gives AppInstance.savedDisplayPfx +
			// "CEXStatusMonitor_GroupProd_".
			savedDisplayPfx = AppInstance.savedDisplayPfx+"CEXStatusMonitor_Group"+((NavigationItem) source).getDisplayCaption()+"_";
		} else {
			CEXSystem system = (CEXSystem) source;
			systems.add(system);
			// Joining name, console host and console port gives systems that share a name but use
			// different consoles separate saved display files.
			savedDisplayPfx = AppInstance.savedDisplayPfx+"CEXStatusMonitor_"+system.getName()+"_"+system.getConsoleHost()+"_"+system.getConsolePort()+"_";
			title = system.getDisplayName();
			drivers.add(new CEXDriver(instance,system,"","","","",""));
		}
		// The order here must match the order of the lists the driver returns, because runRequest
		// applies these names by index.
		listContext[0] = "CEXStatusMonitorHWSs";
		listContext[1] = "CEXStatusMonitorPorts";
		listContext[2] = "CEXStatusMonitorExits";
		listContext[3] = "CEXStatusMonitorDSs";
		listContext[4] = "CEXStatusMonitorDSGs";
		listContext[5] = "CEXStatusMonitorODBMs";
		listContext[6] = "CEXStatusMonitorAliases";
		listContext[7] = "CEXStatusMonitorMSCs";
		listContext[8] = "CEXStatusMonitorRIcons";
	}

	public CEXDriver getDriver(CEXSystem system) {
		// The system must be one registered by the constructor. For any other system, indexOf
		// gives -1 and get throws IndexOutOfBoundsException.
		return drivers.get(systems.indexOf(system));
	}

	public String getSavedDisplayPrefix() {
		return savedDisplayPfx;
	}

	public void close() {
		// Closes each driver this helper created, for every system in the group.
		for (int idx = 0; idx < drivers.size(); idx++) {
			drivers.get(idx).close();
		}
	}

	public File getSavedDisplayFile(String desc) {
		return new File(instance.getWorkingFolder(),buildSavedDisplayFilename(desc));
	}

	private String buildSavedDisplayFilename(String desc) {
		return savedDisplayPfx+desc+savedDisplaySfx;
	}

	public String getSavedDisplayFilename(String desc) {
		// Drops the global prefix and adds no suffix. With prefix P + "CEXStatusMonitor_Sys_" and
		// desc "daily", it returns "CEXStatusMonitor_Sys_daily".
		return savedDisplayPfx.replace(AppInstance.savedDisplayPfx,"")+desc;  
	}

	//Get a list of all saved displays
	public ArrayList<String> getSavedDisplays() {
		ArrayList<String> displays = new ArrayList<String>();
		// Files are looked up by this helper's prefix. Each name is then cut down to the
		// description the user typed.
		ArrayList<File> files = instance.getUserFiles(savedDisplayPfx);
		Iterator<File> itFile = files.iterator();
		while (itFile.hasNext()) {
			String name = itFile.next().getName();
			// Strips the prefix and the ".txt" suffix, so a file P_daily.txt, where P is the
			// prefix, is listed as "daily".
			displays.add(name.substring(savedDisplayPfx.length(),name.length()-savedDisplaySfx.length()));
		}
		return displays;
	}
	
	public String saveDisplay(String desc, String portsInterval, String otherInterval, boolean confirm, String addressCaption, DisplayList[] lists ) {
		//build the saved display and write it out
		SavedStatusMonitorEditorDisplay disp = new SavedStatusMonitorEditorDisplay(instance);
		// Nine titles, each starting with title + "/" + desc and followed by a localized list
		// caption. They are added in a fixed order that the saved display pairs with its lists.
		ArrayList<String> titles = new ArrayList<String>();
		ArrayList<DisplayList> saveLists = new ArrayList<DisplayList>();
		for (int idx = 0; idx < lists.length; idx++) {
			saveLists.add(lists[idx]);
		}
		disp.setPortsInterval(portsInterval);
		disp.setOtherInterval(otherInterval);
		disp.setConfirm(confirm);
		disp.setAddressCaption(addressCaption);
		disp.setLists(saveLists);
		disp.setTitle(title+"/"+desc);
		titles.add(title+"/"+desc+Messages.getString("StatusMonitorEditorHelper_47"));
		titles.add(title+"/"+desc+Messages.getString("StatusMonitorEditorHelper_37"));
		titles.add(title+"/"+desc+Messages.getString("StatusMonitorEditorHelper_39"));
		titles.add(title+"/"+desc+Messages.getString("StatusMonitorEditorHelper_41"));
		titles.add(title+"/"+desc+Messages.getString("StatusMonitorEditorHelper_43"));
		titles.add(title+"/"+desc+Messages.getString("StatusMonitorEditorHelper_49"));
		titles.add(title+"/"+desc+Messages.getString("StatusMonitorEditorHelper_51"));
		titles.add(title+"/"+desc+Messages.getString("StatusMonitorEditorHelper_53"));
		titles.add(title+"/"+desc+Messages.getString("StatusMonitorEditorHelper_55"));
		disp.setTitles(titles);
		// Uses the same name as getSavedDisplayFile, so the file written here is the one
		// getSavedDisplays lists and deleteDisplay removes.
		File saveFile = new File(instance.getWorkingFolder(),buildSavedDisplayFilename(desc));
		return disp.save(instance,saveFile);
	}

	public void deleteDisplay(String desc, SavedStatusMonitorEditorDisplay display) {
		File dispFile = new File(instance.getWorkingFolder(),buildSavedDisplayFilename(desc));
		// When delete returns false, the file stays and only a console message naming desc is
		// logged. No exception is raised.
		boolean deleted = dispFile.delete();
		if (!deleted) {
			instance.addConsoleMessage(new ConsoleMessage(Messages.getString("StatusMonitorEditorHelper_56")+desc));
		}
	}

	public DisplayList[] runRequest(String portsInterval, String otherInterval, boolean confirm, String addressCaption) {
		DisplayList[] lists = null;
		DisplayList[] sysLists = null;
		//save the settings
		String savedPortsInterval = instance.getApplicationParm(portsIntervalParmName,"");
		String savedOtherInterval = instance.getApplicationParm(otherIntervalParmName,"");
		String savedConfirm = instance.getApplicationParm(confirmParmName,"");
		if (savedPortsInterval.equals(portsInterval) == false) {
			instance.setApplicationParm(portsIntervalParmName,portsInterval);
		}
		if (savedOtherInterval.equals(otherInterval) == false) {
			instance.setApplicationParm(otherIntervalParmName,otherInterval);
		}
		// Confirm is only rewritten when it differs from the stored value. With nothing stored
		// (""), which getConfirm reads as true, an unticked box is saved.
		if ((!savedConfirm.equals("false") && confirm == false) || //$NON-NLS-1$
			(savedConfirm.equals("false") && confirm == true)) { //$NON-NLS-1$
			instance.setApplicationParm(confirmParmName,confirm);
		}
		//which interval
		int idxPort = 0;
		// The loop stops at the first exact match. With no match it ends at portIntervals.length,
		// so the driver is sent length+1.
		for (idxPort = 0; idxPort < portIntervals.length; idxPort++) {
			if (portIntervals[idxPort].equals(portsInterval)) {
				break;
			}
		}
		int idxOther = 0;
		for (idxOther = 0; idxOther < otherIntervals.length; idxOther++) {
			if (otherIntervals[idxOther].equals(otherInterval)) {
				break;
			}
		}
		//run the request
		for (int idxSys = 0; idxSys < systems.size(); idxSys++) {
			//add the responses from all systems together
			if (idxSys != 0) {
				// Each later system's lists are appended to the first system's, index by index.
				// This assumes every driver returns its lists in the same order and count.
				sysLists = getDriver(systems.get(idxSys)).getMonitorStatuses(idxPort+1,idxOther+1);
				for (int idxList = 0; idxList < sysLists.length; idxList++) {
					// When the accumulated list has at most one field definition, it takes this
					// system's definitions.
					if (lists[idxList].getFieldDefns().size() <= 1) {
						lists[idxList].addFieldDefns(sysLists[idxList].getFieldDefns());
					}
					// Only visible rows are copied. Each keeps its own data source, so a merged
					// row still carries the object that getSourceMonitorStatus reads.
					ArrayList<ListRow> rows = sysLists[idxList].retrieveVisibleRows();
					int rowCnt = rows.size();
					for (int idxRow = 0; idxRow < rowCnt; idxRow++) {
						lists[idxList].addRow(rows.get(idxRow), rows.get(idxRow).getDataSource());
					}
				}
			} else {
				// The first system's arrays become the base that later systems are added into.
				lists = getDriver(systems.get(idxSys)).getMonitorStatuses(idxPort+1,idxOther+1);
			}
		}
		// Every returned list gets the same run time and the context name at its own index in
		// listContext.
		for (int idxList = 0; idxList < lists.length; idxList++) {
			setListRunTime(lists[idxList]);
			lists[idxList].setContext(listContext[idxList]);
		}
		newView("","");
		return lists;
	}

	private void setListRunTime(DisplayList list) {
		// Formats the current time as a medium date and time in the default locale.
		list.setTimeRun(DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM).format(new Date().getTime()));
	}

	public String getPortsInterval() {
		// Falls back to the localized default when no value has been stored. runRequest stores
		// whatever the user last ran.
		return instance.getApplicationParm(portsIntervalParmName,defaultPortsInterval);
	}

	public String getOtherInterval() {
		return instance.getApplicationParm(otherIntervalParmName,defaultOtherInterval);
	}

	public boolean getConfirm() {
		String dflt = "true"; //$NON-NLS-1$
		String confirm = instance.getApplicationParm(confirmParmName,dflt);
		// A missing parameter reads as "true". Any stored value other than "true" gives false.
		return (confirm.equals("true")); //$NON-NLS-1$
	}

	public MonitorStatus getSourceMonitorStatus(Object sourceObject) {
		// The checks are independent ifs, so when several types match, the last one wins. Null is
		// returned when none match, and also for a null argument, since isInstance(null) is false.
		MonitorStatus sceStatus = null;
		if (MonitorStatusPort.class.isInstance(sourceObject)) {
			sceStatus = ((MonitorStatusPort) sourceObject).getMonitorStatus();
		}
		if (MonitorStatusExit.class.isInstance(sourceObject)) {
			sceStatus = ((MonitorStatusExit) sourceObject).getMonitorStatus();
		}
		if (MonitorStatusDS.class.isInstance(sourceObject)) {
			sceStatus = ((MonitorStatusDS) sourceObject).getMonitorStatus();
		}
		if (MonitorStatusDSG.class.isInstance(sourceObject)) {
			sceStatus = ((MonitorStatusDSG) sourceObject).getMonitorStatus();
		}
		if (MonitorStatusHWS.class.isInstance(sourceObject)) {
			sceStatus = ((MonitorStatusHWS) sourceObject).getMonitorStatus();
		}
		if (MonitorStatusAlias.class.isInstance(sourceObject)) {
			sceStatus = ((MonitorStatusAlias) sourceObject).getMonitorStatus();
		}
		if (MonitorStatusODBM.class.isInstance(sourceObject)) {
			sceStatus = ((MonitorStatusODBM) sourceObject).getMonitorStatus();
		}
		if (MonitorStatusMSC.class.isInstance(sourceObject)) {
			sceStatus = ((MonitorStatusMSC) sourceObject).getMonitorStatus();
		}
		if (MonitorStatusRemoteICON.class.isInstance(sourceObject)) {
			sceStatus = ((MonitorStatusRemoteICON) sourceObject).getMonitorStatus();
		}
		return sceStatus;
	}

	//Handle menu actions
	public void start(MonitorStatus status) {
		// Each stopOrStart call takes true to stop, so start passes false. Types are compared
		// ignoring case.
		String type = status.getType();
		CEXDriver driver = getDriver(status.getSystem());
		if (type.equalsIgnoreCase(MonitorStatus.TYPE_DATASTORE)) {
			driver.stopOrStartDatastore(false, status.getName());
		}
		if (type.equalsIgnoreCase(MonitorStatus.TYPE_EXIT)) {
			driver.stopOrStartExit(false, status.getName());
		}
		if (type.equalsIgnoreCase(MonitorStatus.TYPE_PORT)) {
			driver.stopOrStartPort(false, status.getName());
		}
		if (type.equalsIgnoreCase(MonitorStatus.TYPE_ODBM)) {
			driver.stopOrStartODBM(false, status.getName());
		}
		if (type.equalsIgnoreCase(MonitorStatus.TYPE_ALIAS)) {
			driver.stopOrStartAlias(false, status.getName(), status.getIMSAlias());
		}
		if (type.equalsIgnoreCase(MonitorStatus.TYPE_MSC)) {
			driver.stopOrStartMSCLink(false, status.getName());
		}
		if (type.equalsIgnoreCase(MonitorStatus.TYPE_RMTICON)) {
			driver.stopOrStartRemoteICON(false, status.getName());
		}
		// The console message is logged only for return code "0". Any other code adds nothing
		// here.
		if (driver.getLastMsgBrokerRetCode().equals("0")) { //$NON-NLS-1$
			instance.addConsoleMessage(new ConsoleMessage(status.getSystem().getFullTitle()+Messages.getString("StatusMonitorEditorHelper_68")+type+" "+status.getName())); //$NON-NLS-1$
		}
	}

	public void stop(MonitorStatus status) {
		String type = status.getType();
		CEXDriver driver = getDriver(status.getSystem());
		// Same type dispatch as start, but passing true so the driver stops the resource.
		if (type.equalsIgnoreCase(MonitorStatus.TYPE_DATASTORE)) {
			driver.stopOrStartDatastore(true, status.getName());
		}
		if (type.equalsIgnoreCase(MonitorStatus.TYPE_EXIT)) {
			driver.stopOrStartExit(true, status.getName());
		}
		if (type.equalsIgnoreCase(MonitorStatus.TYPE_PORT)) {
			driver.stopOrStartPort(true, status.getName());
		}
		if (type.equalsIgnoreCase(MonitorStatus.TYPE_ODBM)) {
			driver.stopOrStartODBM(true, status.getName());
		}
		if (type.equalsIgnoreCase(MonitorStatus.TYPE_ALIAS)) {
			driver.stopOrStartAlias(true, status.getName(), status.getIMSAlias());
		}
		if (type.equalsIgnoreCase(MonitorStatus.TYPE_MSC)) {
			driver.stopOrStartMSCLink(true, status.getName());
		}
		if (type.equalsIgnoreCase(MonitorStatus.TYPE_RMTICON)) {
			driver.stopOrStartRemoteICON(true, status.getName());
		}
		if (driver.getLastMsgBrokerRetCode().equals("0")) { //$NON-NLS-1$
			instance.addConsoleMessage(new ConsoleMessage(status.getSystem().getFullTitle()+Messages.getString("StatusMonitorEditorHelper_71")+type+" "+status.getName())); //$NON-NLS-1$
		}
	}

	public void reloadExit(MonitorStatus status) {
		CEXDriver driver = getDriver(status.getSystem());
		// The exit is named by status.getName(). The message reports the status type and name on
		// success.
		driver.reloadExit(status.getName());
		if (driver.getLastMsgBrokerRetCode().equals("0")) { //$NON-NLS-1$
			instance.addConsoleMessage(new ConsoleMessage(status.getSystem().getFullTitle()+Messages.getString("StatusMonitorEditorHelper_74")+status.getType()+" "+status.getName())); //$NON-NLS-1$
		}
	}

	public void routeDrain(MonitorStatus status, boolean resume) {
		CEXDriver driver = getDriver(status.getSystem());
		// The resume flag is passed to the driver and also chooses which of two localized messages
		// is logged.
		driver.routeDrainDatastore(status.getName(),resume);
		if (driver.getLastMsgBrokerRetCode().equals("0")) { //$NON-NLS-1$
			String msg;
			if (resume) {
				msg = Messages.getString("StatusMonitorEditorHelper_77"); //$NON-NLS-1$
			} else {
				msg = Messages.getString("StatusMonitorEditorHelper_78"); //$NON-NLS-1$
			}
			msg = msg+status.getName();
			// A non-empty reason code is appended after ":  ". For example, reason "8" gives
			// message + name + ":  8".
			if (driver.getLastMsgBrokerRsnCode().length() > 0) {
				msg = msg+":  "+driver.getLastMsgBrokerRsnCode(); //$NON-NLS-1$
			}
			instance.addConsoleMessage(new ConsoleMessage(status.getSystem().getFullTitle()+msg));
		}
	}

	public void routeResume(MonitorStatus status) {
		CEXDriver driver = getDriver(status.getSystem());
		driver.routeResumeDatastore(status.getName());
		// Return codes "0" and "4" are both treated as success here, unlike the other actions,
		// which accept only "0".
		if (driver.getLastMsgBrokerRetCode().equals("0") || driver.getLastMsgBrokerRetCode().equals("4")) { //$NON-NLS-1$
			String msg = Messages.getString("StatusMonitorEditorHelper_82")+status.getName(); //$NON-NLS-1$
			// A reason code is shown only when it is non-empty and not "0".
			if (driver.getLastMsgBrokerRsnCode().length() > 0 && driver.getLastMsgBrokerRsnCode().equals("0") == false ) { //$NON-NLS-1$
				msg = msg+":  "+driver.getLastMsgBrokerRsnCode(); //$NON-NLS-1$
			}
			instance.addConsoleMessage(new ConsoleMessage(status.getSystem().getFullTitle()+msg));
		}
	}

	public void switchJournal(MonitorStatus status) {
		CEXDriver driver = getDriver(status.getSystem());
		// The status is used only to pick the system's driver. The command itself names no
		// resource.
		driver.switchJournal();
		if (driver.getLastMsgBrokerRetCode().equals("0")) { //$NON-NLS-1$
			instance.addConsoleMessage(new ConsoleMessage(status.getSystem().getFullTitle()+Messages.getString("StatusMonitorEditorHelper_86"))); //$NON-NLS-1$
		}
	}

	public void startRecorder(MonitorStatus status) {
		CEXDriver driver = getDriver(status.getSystem());
		// The recorder command applies to the whole system of the status, not to the row's
		// resource.
		driver.startRecorder();
		if (driver.getLastMsgBrokerRetCode().equals("0")) { //$NON-NLS-1$
			instance.addConsoleMessage(new ConsoleMessage(status.getSystem().getFullTitle()+Messages.getString("StatusMonitorEditorHelper_88"))); //$NON-NLS-1$
		}
	}

	public void stopRecorder(MonitorStatus status) {
		CEXDriver driver = getDriver(status.getSystem());
		driver.stopRecorder();
		if (driver.getLastMsgBrokerRetCode().equals("0")) { //$NON-NLS-1$
			instance.addConsoleMessage(new ConsoleMessage(status.getSystem().getFullTitle()+Messages.getString("StatusMonitorEditorHelper_90"))); //$NON-NLS-1$
		}
	}

	public void startTrace(MonitorStatus status, boolean reactivate, String level, String port, String client, String transaction, String exit, String user, String lterm, String ip) {
		CEXDriver driver = getDriver(status.getSystem());
		// The driver takes the filters in a different order than this method: exit, ip, lterm,
		// transaction, user. Arguments are matched by name, not by position.
		driver.startTrace(reactivate, level, port, client, exit, ip, lterm, transaction, user);
		if (driver.getLastMsgBrokerRetCode().equals("0")) { //$NON-NLS-1$
			instance.addConsoleMessage(new ConsoleMessage(status.getSystem().getFullTitle()+Messages.getString("StatusMonitorEditorHelper_92"))); //$NON-NLS-1$
		}
	}

	public void stopTrace(MonitorStatus status) {
		CEXDriver driver = getDriver(status.getSystem());
		// Stops tracing on the status's system. A message is logged only on return code "0".
		driver.stopTrace();
		if (driver.getLastMsgBrokerRetCode().equals("0")) { //$NON-NLS-1$
			instance.addConsoleMessage(new ConsoleMessage(status.getSystem().getFullTitle()+Messages.getString("StatusMonitorEditorHelper_94"))); //$NON-NLS-1$
		}
	}

	//have conditional trace values changed?
	public String validateConditionalTraceFields(Trace trace, boolean reactivate, String level, String port, String client, String transaction, String exit, String user, String lterm, String ip) {
		// Returns "" when the inputs are acceptable. Otherwise it returns the localized message
		// for the last rule that failed.
		String msg = "";
		// Counts how many of the six filters (client, transaction, exit, user, lterm, ip) are
		// non-empty.
		int parmCount = 0;
		//only one of the variable fields can be specified
		if (client.equals("") == false) {
			parmCount++;
		}
		if (transaction.equals("") == false) {
			parmCount++;
		}
		if (exit.equals("") == false) {
			parmCount++;
		}
		if (user.equals("") == false) {
			parmCount++;
		}
		if (lterm.equals("") == false) {
			parmCount++;
		}
		if (ip.equals("") == false) {
			parmCount++;
		}
		// Port is checked only when it is not "*", not empty and not the localized value from
		// message 102.
		if (port.equals(Messages.getString("StatusMonitorEditorHelper_102")) == false && port.equals("*") == false && port.equals("") == false) {
			NumberEditor edt = new NumberEditor(port);
			if (edt.isValidInteger(5)) {
				// The port must be a valid integer in the range 1..65535. For example, "8080"
				// passes, while "0" and "70000" set message 1.
				if (edt.intValue() > 0 && edt.intValue() <= 65535) {
				} else {
					msg = Messages.getString("TraceWizardPage1_validateMsg1"); //$NON-NLS-1$
				}
			} else {
				msg = Messages.getString("TraceWizardPage1_validateMsg1"); //$NON-NLS-1$
			}
		}
		// Two or more filters, such as client and user together (count 2), replace any port
		// message with message 2.
		if (parmCount > 1) {
			msg = Messages.getString("TraceWizardPage1_validateMsg2"); //$NON-NLS-1$
		}
		//if all is well, but nothing has changed, so can't be valid
		if (msg.equals("") &&
				trace.getKeepActive() == reactivate &&
				trace.getLevel().equals(level) &&
				trace.getPort().equals(port) &&
				trace.getClientId().equals(client) &&
				trace.getTransaction().equals(transaction) &&
				trace.getExitName().equals(exit) &&
				trace.getUserId().equals(user) &&
				trace.getLterm().equals(lterm) &&
				trace.getIPAddress().equals(ip) &&
				trace.getActive() == true) {
			// An already active trace whose settings all equal the inputs is refused, since
			// applying it would change nothing.
			msg = Messages.getString("StatusMonitorEditorHelper_109");
		}
		return msg;
	}

	public ACEECache queryACEECache(MonitorStatus status) {
		CEXDriver driver = getDriver(status.getSystem());
		// Asks the driver of the status's system for its ACEE cache and returns the result as is.
		return driver.queryACEECache();
	}

}
