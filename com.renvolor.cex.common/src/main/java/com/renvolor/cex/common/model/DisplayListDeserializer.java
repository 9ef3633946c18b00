package com.renvolor.cex.common.model;

import com.renvolor.cex.common.editors.SavedCommandEditorDisplay;
import com.renvolor.cex.common.editors.SavedIMSCommandEditorDisplay;
import com.renvolor.cex.common.editors.SavedMessageLogEditorDisplay;
import com.renvolor.cex.common.editors.SavedSessionEditorDisplay;
import com.renvolor.cex.common.editors.SavedStatusMonitorEditorDisplay;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.instance.AppInstance;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * This class deserializes persisted display files from within the
 * application's own package, and recovers legacy saved displays.
 */

public class DisplayListDeserializer extends com.renvolor.framework.common.displaylist.DisplayListDeserializer {

	// This string contains copyright information
	public static final String EC_COPYRIGHT =
      "(C) Copyright 2009, 2016 Example Vendor.  Example Confidential."; //$NON-NLS-1$

	// This string contains the APAR number applied to the current software
	public static final String EC_APAR = "2.4.0.03_51458"; //$NON-NLS-1$

	// This string contains the SMP FMID applied to the current software
	public static final String EC_FMID = ""; //$NON-NLS-1$

	// This string contains the software product identifier
	public static final String EC_PID = "5655-S56"; //$NON-NLS-1$

	// This method deserializes a DisplayList object from a persisted display file
	public DisplayList getList(ObjectInputStream in) {

		DisplayList list = null;

		try {

			list = (DisplayList) in.readObject();

		} catch (Throwable e) { }

		return list;

	}

	@SuppressWarnings("unchecked")
	public ArrayList<DisplayList> getLists(ObjectInputStream in) {

		ArrayList<DisplayList> lists = null;

		try {
			lists = (ArrayList<DisplayList>) in.readObject();
		} catch (Throwable e) { }

		return lists;
	}

	// This method recovers legacy saved display objects, choosing the saved
	// display type from the marker in the file name.
	public Object retrieveLegacySavedDisplay(AppInstance instance, File savedFile) {

		if (savedFile.getName().indexOf("_CEXStatusMonitor_") >= 0) { //$NON-NLS-1$
			return new SavedStatusMonitorEditorDisplay(instance,savedFile);
		} else if (savedFile.getName().indexOf("_CEXSessions_") >= 0) { //$NON-NLS-1$
			return new SavedSessionEditorDisplay(instance,savedFile);
		} else if (savedFile.getName().indexOf("_CEXConnCmd_") >= 0) { //$NON-NLS-1$
			return new SavedCommandEditorDisplay(instance,savedFile);
		} else if (savedFile.getName().indexOf("_CEXIMSCmd_") >= 0) { //$NON-NLS-1$
			return new SavedIMSCommandEditorDisplay(instance,savedFile);
		} else if (savedFile.getName().indexOf("_CEXMsgLog_") >= 0) { //$NON-NLS-1$
			return new SavedMessageLogEditorDisplay(instance,savedFile);
		}

		return null;

	}

	// This method will write an unshared object.
    public void writeUnshared(AppInstance instance, ObjectOutputStream out, Object obj) {

    	try {
    		out.writeUnshared(obj);
    	} catch (IOException e) {
    		instance.addConsoleMessage(e);
    	}

    }

	// This method will read an object from an input stream.
    public Object readObject(AppInstance instance, ObjectInputStream in) {

    	try {
    		return in.readObject();
    	} catch (Throwable ex) {
    		instance.addConsoleMessage(ex);
    	}

    	return null;

    }
}
