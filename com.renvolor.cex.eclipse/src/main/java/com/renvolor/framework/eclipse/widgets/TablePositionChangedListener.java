package com.renvolor.framework.eclipse.widgets;

/**
 * Told when the selected row (the "position") of a framework {@link TableViewer} changes.
 */
public interface TablePositionChangedListener {

	/**
	 * @param viewer the viewer whose position changed
	 * @param newPosition a short position text, e.g. "Row 5 of 120", or "" when no row is selected
	 */
	void positionChanged(TableViewer viewer, String newPosition);
}
