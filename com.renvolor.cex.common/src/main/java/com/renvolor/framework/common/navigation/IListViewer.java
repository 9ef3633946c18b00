package com.renvolor.framework.common.navigation;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.editor.HistoricalEditor;
import com.renvolor.framework.common.instance.AppInstance;

/**
 * An editor page that shows a DisplayList, as the framework's list commands (layout, hiding
 * columns) reach it.
 */
public interface IListViewer {

	/**
	 * @return the list currently shown
	 */
	public DisplayList getDisplayList();

	public AppInstance getInstance();

	/**
	 * @return the helper that keeps the page's history and saved displays
	 */
	public HistoricalEditor getHelper();

	/**
	 * @return the page's shell (an SWT Shell in the user-interface part)
	 */
	public Object getShell();

	public void manageListLayout();

	public void hideSameValueColumns();

	public void resetListLayout();

	public void hideBlankColumns();

	public void hideZeroColumns();

	public void showAllColumns();
}
