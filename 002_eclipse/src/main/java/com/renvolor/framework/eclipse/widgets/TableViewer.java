package com.renvolor.framework.eclipse.widgets;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorSite;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.instance.AppInstance;

public class TableViewer extends org.eclipse.jface.viewers.TableViewer {

	private final IEditorSite site;
	private AppInstance instance;
	private final ArrayList<TablePositionChangedListener> positionListeners = new ArrayList<TablePositionChangedListener>();
	private boolean allowManageListLayout = true;
	private boolean allowHideBlankColumns = true;

	public TableViewer(Table table, IEditorSite site) {
		super(table);
		this.site = site;
	}

	public IEditorSite getSite() {
		return site;
	}

	public void setInstance(AppInstance instance) {
		this.instance = instance;
	}

	public AppInstance getInstance() {
		return instance;
	}

	public void refresh(DisplayList list) {
	}

	public DisplayList getList() {
		Object input = getInput();
		return input instanceof DisplayList ? (DisplayList) input : null;
	}

	public Object[] getSelectedItems() {
		return new Object[0];
	}

	public void addPositionChangedListener(TablePositionChangedListener l) {
		if (!positionListeners.contains(l))
			positionListeners.add(l);
	}

	public void removePositionChangedListener(TablePositionChangedListener l) {
		positionListeners.remove(l);
	}

	public void setRowPosition() {
	}

	public void setAllowManageListLayout(boolean b) {
		allowManageListLayout = b;
	}

	public void setAllowHideBlankColumns(boolean b) {
		allowHideBlankColumns = b;
	}

	public void manageListLayout() {
	}

	public void hideSameValueColumns() {
	}

	public void resetListLayout() {
	}

	public void hideBlankColumns() {
	}

	public void hideZeroColumns() {
	}

	public void showAllColumns() {
	}
}
