package com.renvolor.framework.common.displaylist;

import com.renvolor.framework.common.instance.AppInstance;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Reads and writes the objects of saved display files on behalf of an application. A saved display
 * file names the application's subclass; the framework creates it by that name with the no-argument
 * constructor, so that the objects of the file are resolved among the application's own classes.
 */
public abstract class DisplayListDeserializer {

	public DisplayListDeserializer() {
	}

	/**
	 * @return the next object of the stream as a list, or null when it cannot be read
	 */
	public abstract DisplayList getList(ObjectInputStream in);

	/**
	 * @return the next object of the stream as a list of lists, or null when it cannot be read
	 */
	public abstract ArrayList<DisplayList> getLists(ObjectInputStream in);

	/**
	 * Read a saved display file of a format older than the framework's saved displays.
	 *
	 * @return the application's saved display object, or null when the file is not of that kind
	 */
	public abstract Object retrieveLegacySavedDisplay(AppInstance instance, File savedFile);

	/**
	 * Write an object to the stream as unshared; a failure is reported to the instance.
	 */
	public abstract void writeUnshared(AppInstance instance, ObjectOutputStream out, Object obj);

	/**
	 * @return the next object of the stream, or null (reported to the instance) when it cannot be
	 *         read
	 */
	public abstract Object readObject(AppInstance instance, ObjectInputStream in);
}
