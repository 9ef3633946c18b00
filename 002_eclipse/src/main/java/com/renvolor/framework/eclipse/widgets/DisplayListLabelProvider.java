package com.renvolor.framework.eclipse.widgets;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Table;

public class DisplayListLabelProvider extends LabelProvider implements ITableLabelProvider {

	protected Image startedImage;
	protected Image stoppedImage;
	private Table table;

	public DisplayListLabelProvider() {
	}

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
		return "";
	}
}
