package com.renvolor.framework.eclipse.dialogs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorSite;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListField;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.eclipse.widgets.TableViewer;

/**
 * Modeless dialog with a summary report of the list a table viewer displays: for every shown
 * column, the distinct values of the visible rows and how many rows hold each of them.
 * <p>
 * OK ends the dialog with {@link #OK}; closing it any other way (window close, Escape, or
 * {@link #cancel()} from the editor page) ends it with {@link #CANCEL}, so the page may reopen it.
 * The summary is worked out again each time the dialog opens.
 */
public class ListSummaryDialog extends Dialog {

	private AppInstance instance;
	private TableViewer viewer;
	private IEditorSite site;
	private String title;

	/**
	 * @param parent   parent shell
	 * @param instance the application instance
	 * @param viewer   the viewer whose displayed list is summarised (may be null: nothing is shown)
	 * @param site     the site of the editor page that opens the dialog
	 * @param title    title of the summarised list (the tab text)
	 */
	public ListSummaryDialog(Shell parent, AppInstance instance, TableViewer viewer, IEditorSite site, String title) {
		super(parent);
		this.instance = instance;
		this.viewer = viewer;
		this.site = site;
		this.title = title == null ? "" : title; //$NON-NLS-1$
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.MODELESS);
	}

	/**
	 * Closes the dialog with return code {@link #CANCEL}, so that a caller blocked in
	 * {@link #open()} does not take it as an OK.
	 */
	public boolean cancel() {
		setReturnCode(CANCEL);
		return close();
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title.length() > 0 ? "Summary - " + title : "Summary"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);

		DisplayList list = (viewer == null) ? null : viewer.getList();
		Label lblHeader = new Label(composite, SWT.WRAP);
		lblHeader.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		if (list == null) {
			lblHeader.setText("No list is displayed."); //$NON-NLS-1$
			return composite;
		}

		List<ListRow> rows = list.retrieveVisibleRows();
		if (rows == null) {
			rows = new ArrayList<ListRow>();
		}
		String header = rows.size() + (rows.size() == 1 ? " row" : " rows"); //$NON-NLS-1$ //$NON-NLS-2$
		if (list.getTimeRun() != null && list.getTimeRun().length() > 0) {
			header += "; " + list.getTimeRun(); //$NON-NLS-1$
		}
		lblHeader.setText(header);

		Tree tree = new Tree(composite, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.widthHint = 420;
		gd.heightHint = 360;
		tree.setLayoutData(gd);
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		TreeColumn colValue = new TreeColumn(tree, SWT.LEFT);
		colValue.setText("Column / value"); //$NON-NLS-1$
		colValue.setWidth(300);
		TreeColumn colCount = new TreeColumn(tree, SWT.RIGHT);
		colCount.setText("Count"); //$NON-NLS-1$
		colCount.setWidth(100);

		for (String label : viewer.getShownColumnLabels()) {
			Map<String, Integer> counts = countValues(rows, label);
			TreeItem colItem = new TreeItem(tree, SWT.NONE);
			colItem.setText(new String[] { label, Integer.toString(counts.size()) });
			List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(counts.entrySet());
			// Most frequent first; equal counts keep the order of first appearance.
			entries.sort((a, b) -> b.getValue().compareTo(a.getValue()));
			for (Map.Entry<String, Integer> entry : entries) {
				TreeItem valueItem = new TreeItem(colItem, SWT.NONE);
				valueItem.setText(new String[] { entry.getKey(), entry.getValue().toString() });
			}
		}
		return composite;
	}

	/**
	 * Counts the rows per distinct value of one column; a row without that field counts as "".
	 */
	private static Map<String, Integer> countValues(List<ListRow> rows, String label) {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (ListRow row : rows) {
			ListField field = row.getField(label);
			String value = (field == null || field.getValue() == null) ? "" : field.getValue(); //$NON-NLS-1$
			counts.merge(value, 1, Integer::sum);
		}
		return counts;
	}
}
