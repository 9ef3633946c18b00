package com.renvolor.cex.common.editors;

import com.renvolor.cex.common.helpers.IMSCommandEditorHelper;
import com.renvolor.cex.common.model.DisplayListDeserializer;
import com.renvolor.framework.common.comparator.ComparatorSource;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.instance.AppInstance;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

/**
 * Saved IMS command editor display--comprises a saved IMS command editor
 * display.  This is the object stored to the backing file via serialization.
 * For IMS, multiple lists are possible, hence the arraylists instead of
 * just one
 */
public class SavedIMSCommandEditorDisplay extends ComparatorSource {

	// Interface ID
	public static final String EC_COPYRIGHT="(C) Copyright 2009, 2016 Sample Vendor Inc.  Sample Vendor Confidential.";
	public static final String EC_APAR="2.4.0.03_51458";
	public static final String EC_FMID="";
	public static final String EC_PID="5655-S56";
	
	// Serial version UID
	private static final long serialVersionUID = 1L;
	
	// Instance fields
	private String command;
	private int limit;
	private String addressCaption;
	private ArrayList<String> titles;
	private ArrayList<DisplayList> lists;
	
	/**
	 * Constructor, default
	 */
	public SavedIMSCommandEditorDisplay(AppInstance instance) {
		
		// Superclass
		super("", null);
		
		// Assign initial values
		command="";
		limit=IMSCommandEditorHelper.defaultDisplayLimit;
		addressCaption="";
		titles=null;
		lists=null;
		
	}
	
	/**
	 * Constructor, from file
	 */
	public SavedIMSCommandEditorDisplay(AppInstance instance, File saveFile) {
		
		// Superclass
		super("", null);
		
		// Assign initial values
		command="";
		limit=IMSCommandEditorHelper.defaultDisplayLimit;
		addressCaption="";
		titles=null;
		lists=null;
		
		//**************************************************************************
		// Open the save file; read the saved instance of the display
		ObjectInputStream in;
		FileInputStream file=null;
		SavedIMSCommandEditorDisplay saved;
		try {
			
			// Open
			file=new FileInputStream(saveFile);
			in=new ObjectInputStream(file);
			
			// Read the header, ignore all results
			in.readObject();
			in.readObject();
			in.readObject();
			
			// Read the saved display object
			saved=(SavedIMSCommandEditorDisplay)in.readObject();
			
			// Copy to this instance
			setTitle(saved.getTitle());
			this.titles=saved.getTitles();
			this.command=saved.getCommand();
			this.limit=saved.getLimit();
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
	 * Command
	 */
	public String getCommand() {
		return command;
	}
	
	/**
	 * Command
	 */
	public void setCommand(String command) {
		this.command=command;
	}

	/**
	 * Limit
	 */
	public int getLimit() {
		return limit;
	}

	/**
	 * Limit
	 */
	public void setLimit(int limit) {
		this.limit=limit;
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
