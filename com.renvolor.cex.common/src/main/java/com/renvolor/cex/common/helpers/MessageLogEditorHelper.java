package com.renvolor.cex.common.helpers;

import com.renvolor.cex.common.driver.CEXDriver;
import com.renvolor.cex.common.editors.SavedMessageLogEditorDisplay;
import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.editor.HistoricalEditor;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConsoleMessage;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Manages one system's message log and the displays saved from it in the user's working folder.
 */
public class MessageLogEditorHelper extends HistoricalEditor {

    public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Corp.  Example Confidential."; //$NON-NLS-1$
    public static final String EC_APAR = "2.4.0.03_51458"; //$NON-NLS-1$
    public static final String EC_FMID = ""; //$NON-NLS-1$
    public static final String EC_PID = "5655-S56"; //$NON-NLS-1$

    private AppInstance instance = null;
    private CEXDriver driver = null;
    private CEXSystem system = null;
    private String savedDisplayPfx = ""; //$NON-NLS-1$
    private String savedDisplaySfx = ".txt"; //$NON-NLS-1$
    public static final String listContext = "CEXMessageLog"; //$NON-NLS-1$

    public MessageLogEditorHelper(AppInstance instance, CEXSystem system) {
	this.instance = instance;
	this.system = system;

	//	Create the driver
	driver = new CEXDriver(instance, system, "", "", "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	//	Build the prefix
	savedDisplayPfx = AppInstance.savedDisplayPfx + "CEXMsgLog_" + //$NON-NLS-1$
		system.getName() + "_" + //$NON-NLS-1$
		system.getConsoleHost() + "_" + //$NON-NLS-1$
		system.getConsolePort() + "_"; //$NON-NLS-1$
    }

    //--------------------------------------------------------------------------
    /**
     * Return the prefix name used when displaying a saved display with the list
     * editor.
     *
     * @return the saved display file name prefix
     */
    //--------------------------------------------------------------------------
    public String getSavedDisplayPrefix() {
	return savedDisplayPfx;
    }

    //---------------------------------------------------------------------------
    /**
     * Driver cleanup.
     *
     */
    //---------------------------------------------------------------------------
    public void close() {
	driver.close();
    }

    //--------------------------------------------------------------------------
    /**
     * Return the saved display file.
     *
     * @param desc
     * @return the file in the working folder
     */
    //--------------------------------------------------------------------------
    public File getSavedDisplayFile(String desc) {
	return new File(instance.getWorkingFolder(), buildSavedDisplayFilename(desc));
    }

    //--------------------------------------------------------------------------
    /**
     * Return the saved display filename with pfx and sfx.
     *
     * @param desc
     * @return the full file name
     */
    //--------------------------------------------------------------------------
    private String buildSavedDisplayFilename(String desc) {
	return savedDisplayPfx + desc + savedDisplaySfx;
    }

    //--------------------------------------------------------------------------
    /**
     * Return the saved display filename stripped of the common saved display
     * pfx.
     *
     * @param desc
     * @return the file name without the common prefix
     */
    //--------------------------------------------------------------------------
    public String getSavedDisplayFilename(String desc) {
	// replace removes every occurrence of the common prefix, not only a leading one.
	return savedDisplayPfx.replace(AppInstance.savedDisplayPfx, "") + desc; //$NON-NLS-1$
    }

    //--------------------------------------------------------------------------
    /**
     * Get the saved display names.
     *
     * @return the list of saved display names
     */
    //--------------------------------------------------------------------------
    public ArrayList<String> getSavedDisplays() {
	//	Get the file names
	ArrayList<String> displays = new ArrayList<String>();
	ArrayList<File> files = instance.getUserFiles(savedDisplayPfx);
	Iterator<File> itFile = files.iterator();
	while (itFile.hasNext()) {

	    //	Extract the display name
	    String name = itFile.next().getName();
	    // Each file returned for the prefix is expected to start with savedDisplayPfx and end in
	    // ".txt". A shorter name makes substring throw.
	    displays.add(name.substring(savedDisplayPfx.length(), name.length() - savedDisplaySfx.length()));
	}
	return displays;
    }

    //--------------------------------------------------------------------------
    /**
     * Save display in working folder.
     *
     * @param desc
     * @param list
     * @return the result of the save
     */
    //--------------------------------------------------------------------------
    public String saveDisplay(String desc, DisplayList list) {
	//	Create the display object
	SavedMessageLogEditorDisplay disp = new SavedMessageLogEditorDisplay(instance);
	disp.setList(list);

	//	Save the title
	disp.setTitle(this.system.getDisplayName() + "/" + desc); //$NON-NLS-1$

	//	Save the file
	File saveFile = new File(instance.getWorkingFolder(), buildSavedDisplayFilename(desc));
	// The result of the save is passed straight back to the caller.
	return disp.save(instance, saveFile);
    }

    //--------------------------------------------------------------------------
    /**
     * Delete a display.
     *
     * @param desc
     * @param display
     */
    //--------------------------------------------------------------------------
    public void deleteDisplay(String desc, SavedMessageLogEditorDisplay display) {
	//	Find the file in the current users working folder
	File dispFile = new File(instance.getWorkingFolder(), buildSavedDisplayFilename(desc));

	//	Delete the file
	boolean deleted = dispFile.delete();
	// A failed delete is only reported to the console; nothing is thrown or returned.
	if (deleted == false) {
	    instance.addConsoleMessage(new ConsoleMessage(Messages.getString("MessageLogEditorHelper_14") + desc)); //$NON-NLS-1$
	}
    }

    public String getListContext() {
	return MessageLogEditorHelper.listContext;
    }

    public DisplayList getLog() {
	//	Declare
	DisplayList list = null;

	//	Get the message log
	list = driver.getMessageLog();

	//	Set the run time
	this.setListRunTime(list);

	//	Set the list context and display
	list.setContext(MessageLogEditorHelper.listContext);
	// The list context is set before newView so that the new view is tied to this log.
	this.newView("", ""); //$NON-NLS-1$ //$NON-NLS-2$

	//	Return the message log list
	return list;
    }

    /**
     * Set a descriptive name on the list view highlighting the time the list
     * was run.
     */
    private void setListRunTime(DisplayList list) {
	// DateFormat.format accepts a Number as epoch milliseconds. The text uses the default locale's
	// medium date and time style.
	list.setTimeRun(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date().getTime()));
    }
}
