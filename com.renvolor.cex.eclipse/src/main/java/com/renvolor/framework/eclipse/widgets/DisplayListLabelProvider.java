package com.renvolor.framework.eclipse.widgets;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Table;

import com.renvolor.framework.eclipse.activator.Activator;

/**
 * Label provider for a framework {@link TableViewer}: a cell shows the row's field whose label is
 * the column's header text. The started and stopped images are there for status columns of
 * subclasses; they come from the shared resource manager and are not disposed here.
 */
public class DisplayListLabelProvider extends LabelProvider implements ITableLabelProvider {

	protected Image startedImage;
	protected Image stoppedImage;
	private Table table;

	public DisplayListLabelProvider() {
		startedImage = image("/icons/started.gif"); //$NON-NLS-1$
		stoppedImage = image("/icons/stopped.gif"); //$NON-NLS-1$
	}

	private static Image image(String path) {
		try {
			ImageDescriptor descriptor = Activator.getImageDescriptor("com.renvolor.cex.eclipse", path); //$NON-NLS-1$
			if (descriptor != null)
				return Activator.getRM().get(descriptor);
		} catch (RuntimeException e) {
			// No image outside a running workbench
		}
		return null;
	}

	/**
	 * @param table the table whose column headers name the fields shown
	 */
	public void setTable(Table table) {
		this.table = table;
	}

	public Table getTable() {
		return table;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		if (!(element instanceof EListRow) || table == null || columnIndex < 0
				|| columnIndex >= table.getColumnCount())
			return ""; //$NON-NLS-1$
		return ((EListRow) element).getValue(table.getColumn(columnIndex).getText());
	}
}
