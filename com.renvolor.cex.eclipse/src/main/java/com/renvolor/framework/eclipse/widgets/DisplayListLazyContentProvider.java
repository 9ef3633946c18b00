package com.renvolor.framework.eclipse.widgets;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.Viewer;

import com.renvolor.framework.common.displaylist.ListRow;

/**
 * Lazy content provider for a framework {@link TableViewer} over a SWT.VIRTUAL table: rows are
 * handed over as {@link EListRow}s only when the table shows them.
 */
public class DisplayListLazyContentProvider implements ILazyContentProvider {

	private final TableViewer viewer;

	public DisplayListLazyContentProvider(TableViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void updateElement(int index) {
		ArrayList<ListRow> rows = DisplayListContentProvider.visibleRows(viewer, viewer.getInput());
		// The list may have been emptied by a running refresh after the count was set.
		if (index >= 0 && index < rows.size())
			viewer.replace(new EListRow(rows.get(index), index), index);
	}

	@Override
	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		viewer.setItemCount(DisplayListContentProvider.visibleRows(viewer, newInput).size());
	}
}
