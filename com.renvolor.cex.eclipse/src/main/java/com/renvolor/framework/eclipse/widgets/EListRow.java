package com.renvolor.framework.eclipse.widgets;

import com.renvolor.framework.common.displaylist.ListRow;

/**
 * The element the framework table viewers hand to JFace: one visible row of a DisplayList. Two
 * elements are equal when they stand for the same ListRow object, so a refresh keeps the selection.
 */
public class EListRow {

	private final ListRow row;
	private final int index;

	/**
	 * @param row the list row
	 * @param index the row's index among the list's visible rows
	 */
	public EListRow(ListRow row, int index) {
		this.row = row;
		this.index = index;
	}

	public ListRow getListRow() {
		return row;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * @return the model object behind the row
	 */
	public Object getData() {
		return row == null ? null : row.getData();
	}

	/**
	 * @return the text of the row's field with this label, or "" when the row has none
	 */
	public String getValue(String label) {
		return TableViewer.value(row, label);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof EListRow && ((EListRow) obj).row == row;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(row);
	}
}
