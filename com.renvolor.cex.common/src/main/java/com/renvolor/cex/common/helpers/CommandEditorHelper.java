package com.renvolor.cex.common.helpers;

import com.renvolor.cex.common.driver.CEXDriver;
import com.renvolor.cex.common.editors.SavedCommandEditorDisplay;
import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.editor.HistoricalEditor;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConsoleMessage;
import com.renvolor.framework.common.util.NumberEditor;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Help manage an open connect command editor for a CEX system.
 * Displays can be saved to files in the working folder.
 *
 */
public class CommandEditorHelper extends HistoricalEditor
{
	public static final String 
		EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Vendor.  Example Vendor Confidential.",
		EC_APAR = "2.4.0.03_51458",
		EC_FMID = "",
		EC_PID  = "5655-S56";

	/**
	 * Pointer to the application instance
	 */
	private AppInstance instance = null;
	
	/**
	 * Pointer to the type of driver used
	 * to connect to the CEX Host
	 */
	private CEXDriver driver = null;
	
	/**
	 * Pointer to the particular CEX system
	 * that this editor is connecting to.
	 */
	private CEXSystem system = null;
 	
	/**
	 * Default prefix to apply to 
	 * the saved display file name.
	 */
	private String savedDisplayPfx = "";
	
	/**
	 * Default suffix to apply to 
	 * the saved display file name. 
	 */
	private String savedDisplaySfx = ".txt";
	
	/**
	 * The name of the application parameter
	 * holding the display limit.
	 */
	public static final String displayLimitParmName = "cexCmdEditorDisplayLimit";
	
	/**
	 * Default display limit.
	 */
	public static final int defaultDisplayLimit = 20000;
	
	/**
	 * The context that identifies this list
	 */
	public static final String listContext = "CEXConnectCommands";

	/**
	 * Constructor. 
	 * 
	 * @param instance Pointer to the application instance.
	 * @param system   Pointer to the CEX System.
	 */
	public CommandEditorHelper(AppInstance instance, CEXSystem system)
	{
		super();
		this.instance = instance;
		this.system = system;
		// The driver belongs to this helper and is released in close().
		this.driver = new CEXDriver(instance, system, "", "", "", "", ""); //$NON-NLS-1$
		// For example, system SYS1 on HOSTA port 1234 gives AppInstance.savedDisplayPfx +
		// "CEXConnCmd_SYS1_HOSTA_1234_". Including name, host and port keeps the saved displays of
		// different systems apart.
		this.savedDisplayPfx = AppInstance.savedDisplayPfx + "CEXConnCmd_" + system.getName() + "_" + system.getConsoleHost() + "_" + system.getConsolePort() + "_"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}
	
	/**
	 * Get the prefix that is the basis for
	 * the SavedDisplay file name
	 * 
	 * @return the prefix that is used to build the 
	 * Saved display file name.
	 */
	public String getSavedDisplayPrefix()
	{
		return this.savedDisplayPfx;
	}
	
	/**
	 * Close all resources
	 */
	public void close()
	{
		driver.close();
	}
	
	/**
	 * Get the file in the working folder for the saved
	 * display with the given description.
	 * 
	 * @param desc         The description of the saved display file
	 * 
	 * @return A file with the specified description.
	 */
	public File getSavedDisplayFile(String desc)
	{
		return new File(instance.getWorkingFolder(), this.buildSavedDisplayFilename(desc));
	}
	
	/**
	 * Get a unique name of the saved display file.  This will have the
	 * system name, host and port included in the name.
	 * 
	 * @param desc The description of the saved display file
	 * 
	 * @return A unique name of the saved display file 
	 */
	private String buildSavedDisplayFilename(String desc)
	{
		// For example, desc "daily" with the prefix above gives
		// ...CEXConnCmd_SYS1_HOSTA_1234_daily.txt, so desc must be usable in a file name.
		return savedDisplayPfx + desc + savedDisplaySfx;
	}
	
	/**
	 * Get the name of the file minus the path and the ext.
	 * 
	 *  @return the file name minus the path and ext
	 */
	public String getSavedDisplayFilename(String desc)
	{
		// The result keeps no ".txt", e.g. "CEXConnCmd_SYS1_HOSTA_1234_daily". replace removes
		// every occurrence of the application prefix, not only the leading one.
		return savedDisplayPfx.replace(AppInstance.savedDisplayPfx, "") + desc;
	}
	
	/**
	 * Get all of the saved displays available for
	 * this system.  You can only save views on
	 * this particular system.
	 * 
	 * @return a list of saved displays
	 */
	public ArrayList<String> getSavedDisplays()
	{
		String name;
		ArrayList<String> displays = new ArrayList<>();
		ArrayList<File> files = instance.getUserFiles(this.savedDisplayPfx);
		
		Iterator<File> itFile = files.iterator();
		while(itFile.hasNext()){
			name = itFile.next().getName();
			// Strips the prefix and ".txt", so "..._1234_daily.txt" gives "daily". Each name must
			// be at least as long as prefix plus suffix, or substring throws.
			displays.add(name.substring(savedDisplayPfx.length(), name.length() - savedDisplaySfx.length()));
		}
		
		return displays;
	}

	/**
	 * Save this repository of commands and command
	 * history into a single save file.
	 * 
	 * @param desc         The unique, file system compatiable description of the saved display
	 * @param command      The command entered for this view
	 * @param limit        The number of historical items saved
	 * @param addressCaption The caption of the address prefix
	 * @param list         The list to save to a file        
	 * 
	 * @return Any exception text that can be present when
	 *         saving the display to a file.
	 */
	public String saveDisplay(String desc, String command, int limit, String addressCaption, DisplayList list)
	{
		SavedCommandEditorDisplay disp = new SavedCommandEditorDisplay(instance);
		disp.setCommand(command);
		disp.setLimit(limit);
		disp.setAddressCaption(addressCaption);
		disp.setList(list);
		disp.setTitle(system.getDisplayName() + "/" + desc);
		File saveFile = new File(instance.getWorkingFolder(), this.buildSavedDisplayFilename(desc));
		// Uses the same path as getSavedDisplayFile, so a later lookup or delete with the same
		// desc finds this file. The title reads as display name, a slash, then desc.
		return disp.save(instance, saveFile);
	}
	
	/**
	 * Delete the saved display with the 
	 * given description.
	 * 
	 * @param desc The description to test.
	 * @param display The display to delete
	 */
	public void deleteDisplay(String desc, SavedCommandEditorDisplay display)
	{
		File dispFile = new File(instance.getWorkingFolder(), this.buildSavedDisplayFilename(desc));

		// A failed delete is only logged to the console; the caller gets no result.
		boolean deleted = dispFile.delete();
		if(!deleted){
			instance.addConsoleMessage(new ConsoleMessage(Messages.getString("CommandEditorHelper_15") + desc)); //$NON-NLS-1$
		}
	}
	
	/**
	 * Get the context for this list.
	 * 
	 * @return the context under which this list
	 *         will be stored.
	 */
	public String getListContext()
	{
		// The same value is set on every list produced by runCommand.
		return CommandEditorHelper.listContext;
	}
	
	/**
	 * Make sure that all prerequisites have been met
	 * before issuing the command.  Things that go wrong:
	 * 
	 * - the system is not connected
	 * - Limit must be a valid integer
	 * - the command cannot contain '<' or '>'
	 *   
	 * @param cmd                  The CEX command to issue
	 * @param limit                The number of historical items
	 *                             to include in the output
	 *                                                        
	 * @return A localized message pertaining to the 
	 *         problem in the request
	 */
	public String validateConnectCommandRequest(String cmd, String limit)
	{
		String msg = "";
		
		// 1 is the connected status
		if(system.getConnectStatus() != 1){
			// A later check can replace this message; only the last failed check is reported.
			msg = Messages.getString("CommandEditorHelper_16");
		}

		NumberEditor edt = new NumberEditor(limit);
		// A bad limit overwrites the not-connected message. The bracket check below runs only when
		// both of these checks passed.
		if(!edt.isValidInteger(6)){
			msg = Messages.getString("CommandEditorHelper_17"); //$NON-NLS-1$
		}
		
		/**
		 * Reject commands containing angle brackets.
		 */
		if(msg.length() == 0 && (cmd.indexOf("<") > -1 || cmd.indexOf(">") > -1)){
			msg = Messages.getString("CommandEditorHelper_20");
		}
		
		return msg;
	}
	
	/**
	 * Issue the given command against the system
	 * and record it as a new view.
	 * 
	 * @param cmd                  The CEX command to issue
	 * @param limit                The number of historical items
	 *                             to include in the output
	 * @param addressCaption       The caption of the address prefix
	 *
	 * @return The list returned by the command, or
	 *         <code>null</code> if no command was run.
	 */
	public DisplayList runCommand(String cmd, int limit, String addressCaption)
	{
		String runCmd = cmd;
		DisplayList list = null;

		String savedLimit = instance.getApplicationParm(CommandEditorHelper.displayLimitParmName, "");
		// The limit is stored only when it changed, and it becomes the value returned by
		// getDisplayLimit.
		if(!savedLimit.equals(Integer.toString(limit))){
			instance.setApplicationParm(CommandEditorHelper.displayLimitParmName, Integer.toString(limit));
		}
		
		// For example, "//\VIEWHWS" becomes "VIEWHWS", and a command made only of slashes ends up
		// empty.
		while(runCmd.startsWith("/")  || runCmd.startsWith("\\")){
			runCmd = runCmd.substring(1);
		}	
		
		/**
		 * The command stops at the first period in the
		 * name (if there is one); run just the command
		 * to the CEX driver
		 */
		int idxPeriod = runCmd.indexOf(".");
		// For example, "VIEWHWS SUMMARY. check" becomes "VIEWHWS SUMMARY", while ".VIEWHWS"
		// becomes empty and nothing is run.
		if(idxPeriod >= 0) runCmd = runCmd.substring(0,idxPeriod).trim();
		
		if(!runCmd.equals("")){
			// The command reaches the driver in upper case. The returned list must be non-null,
			// since it is stamped and given its context right away.
			list = driver.runCommand(runCmd.toUpperCase(), limit);
			this.setListRunTime(list);
			list.setContext(listContext);
		}

		// The view is recorded with the original text even when nothing ran; in that case null is
		// returned.
		this.newView(cmd, addressCaption);
		return list;
	}
	
	/**
	 * Get an ArrayList of predefined commands
	 * to run for the connect command editor. Localize
	 * the description for each command before placing
	 * it in the array. 
	 * 
	 * @return an ArrayList of predefined commands
	 */
	public ArrayList<String> getPredefinedCommands()
	{
		ArrayList<String> cmds = new ArrayList<String>();
		
		// The text found under the inner key is itself used as the key of the outer lookup.
		// Entries appear in the order added here, and some commands occur more than once with
		// different descriptions.
		cmds.add("CLOSEHWS QUIESCE" + Messages.getString(Messages.getString("CommandEditorHelper_27"))); //$NON-NLS-1$ //$NON-NLS-2$
		cmds.add("CLOSEHWS FORCE" + Messages.getString(Messages.getString("CommandEditorHelper_29")));
		cmds.add("OPENDS" + Messages.getString(Messages.getString("CommandEditorHelper_31")));
		cmds.add("OPENIP" + Messages.getString(Messages.getString("CommandEditorHelper_33")));
		cmds.add("OPENPORT" + Messages.getString(Messages.getString("CommandEditorHelper_35")));		
		cmds.add("RECORDER OPEN" + Messages.getString(Messages.getString("CommandEditorHelper_37")));
		cmds.add("RECORDER CLOSE" + Messages.getString(Messages.getString("CommandEditorHelper_39")));
		cmds.add("REFRESH CONVERTER" + Messages.getString(Messages.getString("CommandEditorHelper_41")));
		cmds.add("REFRESH RACFUID" + Messages.getString(Messages.getString("CommandEditorHelper_43")));
		cmds.add("SETPWMC ON" + Messages.getString(Messages.getString("CommandEditorHelper_45")));
		cmds.add("SETPWMC OFF" + Messages.getString(Messages.getString("CommandEditorHelper_47")));
		cmds.add("SETPWMC RCF" + Messages.getString(Messages.getString("CommandEditorHelper_49")));
		cmds.add("SETOAUTO ON" + Messages.getString(Messages.getString("CommandEditorHelper_51")));
		cmds.add("SETOAUTO OFF" + Messages.getString(Messages.getString("CommandEditorHelper_53")));
		cmds.add("SETRACF ON" + Messages.getString(Messages.getString("CommandEditorHelper_55")));		
		cmds.add("SETRACF OFF" + Messages.getString(Messages.getString("CommandEditorHelper_57")));
		cmds.add("SETRRS ON" + Messages.getString(Messages.getString("CommandEditorHelper_59")));
		cmds.add("SETRRS OFF" + Messages.getString(Messages.getString("CommandEditorHelper_61")));
		cmds.add("SETOAUTO ON" + Messages.getString(Messages.getString("CommandEditorHelper_63")));
		cmds.add("SETOAUTO OFF" + Messages.getString(Messages.getString("CommandEditorHelper_65")));
		cmds.add("SETUIDC ON" + Messages.getString(Messages.getString("CommandEditorHelper_67")));
		cmds.add("SETUIDC OFF" + Messages.getString(Messages.getString("CommandEditorHelper_69")));
		cmds.add("STARTIA" + Messages.getString(Messages.getString("CommandEditorHelper_71")));
		cmds.add("STARTMSC" + Messages.getString(Messages.getString("CommandEditorHelper_73")));
		cmds.add("STARTOD" + Messages.getString(Messages.getString("CommandEditorHelper_75")));
		cmds.add("STARTRMT" + Messages.getString(Messages.getString("CommandEditorHelper_77")));
		cmds.add("STOPCLNT" + Messages.getString(Messages.getString("CommandEditorHelper_79")));
		cmds.add("STOPDS" + Messages.getString(Messages.getString("CommandEditorHelper_81")));
		cmds.add("STOPIA" + Messages.getString(Messages.getString("CommandEditorHelper_83")));
		cmds.add("STOPIP" + Messages.getString(Messages.getString("CommandEditorHelper_85")));
		cmds.add("STOPLINK" + Messages.getString(Messages.getString("CommandEditorHelper_87")));
		cmds.add("STOPMSC" + Messages.getString(Messages.getString("CommandEditorHelper_89")));
		cmds.add("STOPOD" + Messages.getString(Messages.getString("CommandEditorHelper_91")));
		cmds.add("STOPPORT" + Messages.getString(Messages.getString("CommandEditorHelper_93")));
		cmds.add("STOPRMT" + Messages.getString(Messages.getString("CommandEditorHelper_95")));
		cmds.add("STOPSCLN" + Messages.getString(Messages.getString("CommandEditorHelper_97")));
		cmds.add("VIEWDS ALL" + Messages.getString(Messages.getString("CommandEditorHelper_99")));
		cmds.add("VIEWDS" + Messages.getString(Messages.getString("CommandEditorHelper_101")));
		cmds.add("VIEWHWS" + Messages.getString(Messages.getString("CommandEditorHelper_103")));
		cmds.add("VIEWHWS SUMMARY" + Messages.getString(Messages.getString("CommandEditorHelper_105")));
		cmds.add("VIEWIA ALL" + Messages.getString(Messages.getString("CommandEditorHelper_107")));
		cmds.add("VIEWIA" + Messages.getString(Messages.getString("CommandEditorHelper_109")));
		cmds.add("VIEWIA" + Messages.getString(Messages.getString("CommandEditorHelper_111")));
		cmds.add("VIEWIP ALL" + Messages.getString(Messages.getString("CommandEditorHelper_113")));
		cmds.add("VIEWIP" + Messages.getString(Messages.getString("CommandEditorHelper_115")));
		cmds.add("VIEWMSC ALL" + Messages.getString(Messages.getString("CommandEditorHelper_117")));
		cmds.add("VIEWMSC" + Messages.getString(Messages.getString("CommandEditorHelper_119")));
		cmds.add("VIEWPORT ALL" + Messages.getString(Messages.getString("CommandEditorHelper_121")));
		cmds.add("VIEWPORT" + Messages.getString(Messages.getString("CommandEditorHelper_123")));
		cmds.add("VIEWPORT LOCAL" + Messages.getString(Messages.getString("CommandEditorHelper_125")));
		cmds.add("VIEWRMT ALL" + Messages.getString(Messages.getString("CommandEditorHelper_127")));
		cmds.add("VIEWRMT" + Messages.getString(Messages.getString("CommandEditorHelper_129")));
		cmds.add("VIEWUOR ALL" + Messages.getString(Messages.getString("CommandEditorHelper_131")));
		cmds.add("VIEWUOR" + Messages.getString(Messages.getString("CommandEditorHelper_133")));
		
		return cmds;
	}

	/**
	 * Stamp a list with the current date and time
	 * 
	 * @param list The list to set the time to
	 */
	private void setListRunTime(DisplayList list)
	{
		// Uses medium date and time in the default locale, taken when the list is stamped.
		list.setTimeRun(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date().getTime()));
	}

	/**
	 * Retrieve the default display limit for the saved queries.
	 * 
	 * @return the default display limit to use for any query that
	 *         isn't assigned a limit.
	 */
	public int getDisplayLimit()
	{
		// Falls back to 20000 when the parameter is unset. A stored value that is not a number
		// throws NumberFormatException.
		return Integer.parseInt(instance.getApplicationParm(CommandEditorHelper.displayLimitParmName, Integer.toString(CommandEditorHelper.defaultDisplayLimit)));
	}
}
