package com.renvolor.framework.eclipse.widgets;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListField;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.eclipse.editors.IEditorToolBar;

/**
 * Row filter of the editor's current list: a filter text (with the recent ones to choose from)
 * and filter / clear buttons in the editor's toolbar (two toolbar children), plus menu actions.
 * Only the rows holding the text, ignoring case, in one of their fields stay visible. The filter
 * is set on the DisplayList itself, so row counts, exports and lazy tables see the same rows.
 */
public class ListFilterUI {

	private static final int HISTORY_SIZE = 10;

	private IEditorToolBar editor;
	private Combo cboFilter;
	private ToolBar tlbFilter;
	private ToolItem btnFilter;
	private ToolItem btnClear;
	private Action actionFilter;
	private Action actionClear;
	private boolean enabled = true;

	/** The filter text in force; "" for none */
	private String filterText = ""; //$NON-NLS-1$

	public ListFilterUI() {
	}

	/**
	 * Adds the filter controls to the editor's toolbar.
	 * 
	 * @param parent the toolbar composite (a GridLayout)
	 * @param editor the editor whose current list is filtered
	 */
	public void create(Composite parent, IEditorToolBar editor) {
		this.editor = editor;

		cboFilter = new Combo(parent, SWT.DROP_DOWN);
		GridData gdFilter = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gdFilter.widthHint = 80;
		cboFilter.setLayoutData(gdFilter);
		cboFilter.setToolTipText("Show only the rows holding this text (Enter filters the list)"); //$NON-NLS-1$
		cboFilter.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent event) {
				if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
					setFilter(cboFilter.getText());
				}
			}
		});
		cboFilter.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setFilter(cboFilter.getText());
			}
		});

		tlbFilter = new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
		tlbFilter.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		tlbFilter.setBackground(parent.getBackground());
		btnFilter = new ToolItem(tlbFilter, SWT.PUSH);
		btnFilter.setText("Filter"); //$NON-NLS-1$
		btnFilter.setToolTipText("Show only the rows holding the text"); //$NON-NLS-1$
		btnFilter.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setFilter(cboFilter.getText());
			}
		});
		btnClear = new ToolItem(tlbFilter, SWT.PUSH);
		btnClear.setText("Clear"); //$NON-NLS-1$
		btnClear.setToolTipText("Show all rows"); //$NON-NLS-1$
		btnClear.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setFilter(""); //$NON-NLS-1$
			}
		});

		actionFilter = new Action("Filter List...") { //$NON-NLS-1$
			@Override
			public void run() {
				askFilter();
			}
		};
		actionFilter.setToolTipText("Show only the rows holding a text"); //$NON-NLS-1$
		actionClear = new Action("Remove Filter") { //$NON-NLS-1$
			@Override
			public void run() {
				setFilter(""); //$NON-NLS-1$
			}
		};
		actionClear.setToolTipText("Show all rows"); //$NON-NLS-1$
		setEnabled(false);
	}

	public List<Control> getTabOrder() {
		ArrayList<Control> controls = new ArrayList<Control>();
		controls.add(cboFilter);
		controls.add(tlbFilter);
		return controls;
	}

	public List<Object> getMainMenuContribution() {
		ArrayList<Object> items = new ArrayList<Object>();
		items.add(actionFilter);
		items.add(actionClear);
		return items;
	}

	public void makeContextMenuContribution(IMenuManager menuManager) {
		menuManager.add(new Separator());
		menuManager.add(actionFilter);
		menuManager.add(actionClear);
	}

	/**
	 * Applies the filter in force to the editor's current list and shows the result; the table's
	 * scroll position and selection start afresh.
	 */
	public void apply() {
		if (editor == null)
			return;
		DisplayList list = editor.getDisplayList();
		TableViewer viewer = editor.getTableViewer();
		if (list == null)
			return;
		list.setFilter(filterText.length() == 0 ? null : new TextFilter(filterText));
		if (viewer != null && viewer.getList() == list)
			viewer.refresh(list);
		editor.enableDisableControls();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (cboFilter != null && !cboFilter.isDisposed())
			cboFilter.setEnabled(enabled);
		if (btnFilter != null && !btnFilter.isDisposed())
			btnFilter.setEnabled(enabled);
		if (btnClear != null && !btnClear.isDisposed())
			btnClear.setEnabled(enabled);
		if (actionFilter != null)
			actionFilter.setEnabled(enabled);
		if (actionClear != null)
			actionClear.setEnabled(enabled);
	}

	public void dispose() {
		editor = null;
	}

	/**
	 * @return the filter text in force; "" for none
	 */
	public String getFilterText() {
		return filterText;
	}

	private void askFilter() {
		if (editor == null || !enabled)
			return;
		InputDialog dialog = new InputDialog(editor.getShell(), "Filter List", //$NON-NLS-1$
				"Show only the rows holding this text (empty shows all rows):", filterText, null); //$NON-NLS-1$
		if (dialog.open() == Window.OK)
			setFilter(dialog.getValue());
	}

	/**
	 * Puts a new filter text in force, keeps it in the recent ones and applies it.
	 */
	private void setFilter(String text) {
		if (editor == null || !enabled)
			return;
		filterText = text == null ? "" : text.trim(); //$NON-NLS-1$
		if (cboFilter != null && !cboFilter.isDisposed()) {
			if (filterText.length() > 0) {
				int existing = cboFilter.indexOf(filterText);
				if (existing >= 0)
					cboFilter.remove(existing);
				cboFilter.add(filterText, 0);
				while (cboFilter.getItemCount() > HISTORY_SIZE) {
					cboFilter.remove(HISTORY_SIZE);
				}
			}
			cboFilter.setText(filterText);
		}
		apply();
	}

	/**
	 * Passes the rows with a field whose value holds the text, ignoring case.
	 */
	private static class TextFilter implements Predicate<ListRow> {

		private final String text;

		TextFilter(String text) {
			this.text = text.toLowerCase(Locale.ROOT);
		}

		public boolean test(ListRow row) {
			ArrayList<ListField> fields = row.getFields();
			if (fields == null)
				return false;
			for (ListField field : fields) {
				if (field != null && field.getValue() != null
						&& field.getValue().toLowerCase(Locale.ROOT).contains(text))
					return true;
			}
			return false;
		}
	}
}
