package com.renvolor.cex.common.editors;

import com.renvolor.cex.common.helpers.StatusMonitorEditorHelper;
import com.renvolor.cex.common.model.DisplayListDeserializer;
import com.renvolor.framework.common.comparator.ComparatorSource;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.instance.AppInstance;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

/**
 * Saved status monitor editor display--comprises a saved status monitor editor display.
 * This is the object stored to the backing file via serialization.
 */
public class SavedStatusMonitorEditorDisplay extends ComparatorSource {

	// Interface ID
	public static final String EC_COPYRIGHT="(C) Copyright 2009, 2016 Sample Vendor Inc.  Sample Vendor Confidential.";
	public static final String EC_APAR="2.4.0.03_51458";
	public static final String EC_FMID="";
	public static final String EC_PID="5655-S56";
	
	// Serial version UID
	private static final long serialVersionUID = 1L;
	
	// Instance fields
	private String portsInterval;
	private String otherInterval;
	private boolean confirm;
	private String addressCaption;
	private ArrayList<String> titles;
	private ArrayList<DisplayList> lists;
	
	/**
	 * Constructor, default
	 */
	public SavedStatusMonitorEditorDisplay(AppInstance instance) {
		
		// Superclass
		super("", null);
		
		// Assign initial values
		portsInterval=StatusMonitorEditorHelper.defaultPortsInterval;
		otherInterval=StatusMonitorEditorHelper.defaultOtherInterval;
		confirm=true;
		addressCaption="";
		titles=null;
		lists=null;
		
	}
	
	/**
	 * Constructor, from file
	 */
	public SavedStatusMonitorEditorDisplay(AppInstance instance, File saveFile) {
		
		// Superclass
		super("", null);
		
		// Assign initial values
		portsInterval=StatusMonitorEditorHelper.defaultPortsInterval;
		otherInterval=StatusMonitorEditorHelper.defaultOtherInterval;
		confirm=true;
		addressCaption="";
		titles=null;
		lists=null;
		
		//**************************************************************************
		// Open the save file; read the saved instance of the display
		ObjectInputStream in;
		FileInputStream file=null;
		SavedStatusMonitorEditorDisplay saved;
		try {
			
			// Open
			file=new FileInputStream(saveFile);
			in=new ObjectInputStream(file);
			
			// Read the header, ignore all results
			in.readObject();
			in.readObject();
			in.readObject();
			
			// Read the saved display object
			saved=(SavedStatusMonitorEditorDisplay)in.readObject();
			
			// Copy to this instance
			setTitle(saved.getTitle());
			this.titles=saved.getTitles();
			this.portsInterval=saved.getPortsInterval();
			this.otherInterval=saved.getOtherInterval();
			this.confirm=saved.getConfirm();
			this.addressCaption=saved.getAddressCaption();
			setLists(saved.getLists());
			
			// Close
			in.close();
			
		} catch (Throwable e) {
			instance.addConsoleMessage(e);
			// Close the file on this path too
			try { if (file!=null) file.close(); } catch (Throwable x) { }
		}
		
	}
	
	/**
	 * Save
	 */
	public String save(AppInstance instance, File saveFile) {
		
		// Get deserializer class name
		String className=DisplayListDeserializer.class.getName();
		
		// Write the file
		return instance.writeSavedDisplay(className, this, getTitles(), getLists(), saveFile);
		
	}

	/**
	 * Ports interval
	 */
	public String getPortsInterval() {
		return portsInterval;
	}
	
	/**
	 * Ports interval
	 */
	public void setPortsInterval(String interval) {
		this.portsInterval=interval;
	}

	/**
	 * Other interval
	 */
	public String getOtherInterval() {
		return otherInterval;
	}
	
	/**
	 * Other interval
	 */
	public void setOtherInterval(String interval) {
		this.otherInterval=interval;
	}

	/**
	 * Confirmation
	 */
	public boolean getConfirm() {
		return confirm;
	}
	
	/**
	 * Confirmation
	 */
	public void setConfirm(boolean confirm) {
		this.confirm=confirm;
	}

	/**
	 * Address caption
	 */
	public String getAddressCaption() {
		return addressCaption;
	}

	/**
	 * Address caption
	 */
	public void setAddressCaption(String addressCaption) {
		this.addressCaption=addressCaption;
	}
	
	/**
	 * Titles
	 */
	public ArrayList<String> getTitles() {
		return titles;
	}
	
	/**
	 * Titles
	 */
	public void setTitles(ArrayList<String> titles) {
		this.titles=titles;
	}

	/**
	 * Lists
	 */
	public ArrayList<DisplayList> getLists() {
		return lists;
	}

	/**
	 * lists
	 */
	public void setLists(ArrayList<DisplayList> lists) {
		this.lists=lists;
		setData(lists);
	}
	
}
