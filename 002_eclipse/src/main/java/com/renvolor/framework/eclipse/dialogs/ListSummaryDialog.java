package com.renvolor.framework.eclipse.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorSite;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.eclipse.widgets.TableViewer;

/**
 * Modeless dialog summarising the displayed list of a table viewer.
 */
public class ListSummaryDialog extends Dialog {

	private AppInstance instance;
	private TableViewer viewer;
	private IEditorSite site;
	private String title;

	public ListSummaryDialog(Shell parent, AppInstance instance, TableViewer viewer, IEditorSite site, String title) {
		super(parent);
		this.instance = instance;
		this.viewer = viewer;
		this.site = site;
		this.title = title;
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.MODELESS);
	}

	public boolean cancel() {
		setReturnCode(CANCEL);
		return close();
	}
}
