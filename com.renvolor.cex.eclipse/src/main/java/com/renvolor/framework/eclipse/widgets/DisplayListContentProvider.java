package com.renvolor.framework.eclipse.widgets;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListRow;

/**
 * Content provider for a framework {@link TableViewer} whose input is a DisplayList: one
 * {@link EListRow} per visible row, in display order.
 */
public class DisplayListContentProvider implements IStructuredContentProvider {

	private Viewer viewer;

	public DisplayListContentProvider() {
	}

	@Override
	public Object[] getElements(Object inputElement) {
		ArrayList<ListRow> rows = visibleRows(viewer, inputElement);
		Object[] elements = new Object[rows.size()];
		for (int idx = 0; idx < elements.length; idx++) {
			elements[idx] = new EListRow(rows.get(idx), idx);
		}
		return elements;
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		this.viewer = viewer;
	}

	/**
	 * The visible rows of the input: those the framework viewer last read, or the list's own.
	 */
	static ArrayList<ListRow> visibleRows(Viewer viewer, Object input) {
		if (!(input instanceof DisplayList))
			return new ArrayList<ListRow>();
		if (viewer instanceof TableViewer) {
			ArrayList<ListRow> rows = ((TableViewer) viewer).getVisibleRows(input);
			if (rows != null)
				return rows;
		}
		ArrayList<ListRow> rows = ((DisplayList) input).retrieveVisibleRows();
		return rows == null ? new ArrayList<ListRow>() : rows;
	}
}
