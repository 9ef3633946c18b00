package com.renvolor.framework.eclipse.editors;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Shell;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.eclipse.widgets.TableViewer;

/**
 * Call-back contract between an editor page and the toolbar helpers that receive it.
 */
public interface IEditorToolBar {

	void showSavedDisplay(Object savedDisplay);

	void enableDisableControls();

	TableViewer getTableViewer();

	DisplayList getDisplayList();

	AppInstance getInstance();

	Shell getShell();

	ISelectionProvider getSelectionProvider();
}
