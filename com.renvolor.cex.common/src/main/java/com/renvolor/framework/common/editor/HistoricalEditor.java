package com.renvolor.framework.common.editor;

import java.io.File;
import java.util.ArrayList;

/**
 * Base of the helpers behind the list editor pages. It keeps the history of the views a page has
 * shown, and declares how a page's saved displays are named and found.
 */
public abstract class HistoricalEditor {

	// The most views kept; the oldest are dropped beyond it
	private static final int maxViews = 100;

	// Each view: the command or request it showed, and its address caption
	private final ArrayList<String[]> views = new ArrayList<String[]>();

	public HistoricalEditor() {
	}

	/**
	 * Record that the page now shows a new view.
	 *
	 * @param command        the command or request the view shows ("" for none)
	 * @param addressCaption the caption of the view's address ("" for none)
	 */
	public void newView(String command, String addressCaption) {
		synchronized (views) {
			views.add(new String[] { command == null ? "" : command, addressCaption == null ? "" : addressCaption }); //$NON-NLS-1$ //$NON-NLS-2$
			while (views.size() > maxViews) {
				views.remove(0);
			}
		}
	}

	/**
	 * @return the views recorded, oldest first, each as its command and address caption
	 */
	public ArrayList<String[]> getViews() {
		synchronized (views) {
			ArrayList<String[]> copy = new ArrayList<String[]>();
			for (String[] view : views) {
				copy.add(view.clone());
			}
			return copy;
		}
	}

	/**
	 * Release what the helper holds (e.g. its connections).
	 */
	public abstract void close();

	/**
	 * @return the start of the file names of the page's saved displays
	 */
	public abstract String getSavedDisplayPrefix();

	/**
	 * @return the file of the saved display with the description
	 */
	public abstract File getSavedDisplayFile(String desc);

	/**
	 * @return the short name of the saved display with the description
	 */
	public abstract String getSavedDisplayFilename(String desc);

	/**
	 * @return the descriptions of the page's saved displays
	 */
	public abstract ArrayList<String> getSavedDisplays();
}
