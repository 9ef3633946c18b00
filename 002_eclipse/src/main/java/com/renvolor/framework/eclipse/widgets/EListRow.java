package com.renvolor.framework.eclipse.widgets;

import com.renvolor.framework.common.displaylist.ListRow;

/**
 * The element the framework table viewers hand to JFace: one visible row of a DisplayList.
 */
public class EListRow {

	private final ListRow row;
	private final int index;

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

	public Object getData() {
		return row == null ? null : row.getData();
	}
}
