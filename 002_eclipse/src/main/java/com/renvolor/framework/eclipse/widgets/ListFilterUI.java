package com.renvolor.framework.eclipse.widgets;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.renvolor.framework.eclipse.editors.IEditorToolBar;

public class ListFilterUI {

	public ListFilterUI() {
	}

	public void create(Composite parent, IEditorToolBar editor) {
	}

	public List<Control> getTabOrder() {
		return new ArrayList<Control>();
	}

	public List<Object> getMainMenuContribution() {
		return new ArrayList<Object>();
	}

	public void makeContextMenuContribution(IMenuManager menuManager) {
	}

	public void apply() {
	}

	public void setEnabled(boolean enabled) {
	}

	public void dispose() {
	}
}
