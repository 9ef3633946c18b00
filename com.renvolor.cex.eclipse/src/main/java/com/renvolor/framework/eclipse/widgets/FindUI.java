package com.renvolor.framework.eclipse.widgets;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.eclipse.editors.IEditorToolBar;

/**
 * Find in the editor's current list: a text field and a find-next button in the editor's toolbar
 * (two toolbar children), plus menu actions. The search looks for the text, ignoring case, in the
 * shown columns of the visible rows, starting after the selected row and wrapping round; the
 * matching row is selected and shown.
 */
public class FindUI {

	private IEditorToolBar editor;
	private Text txtFind;
	private ToolBar tlbFind;
	private ToolItem btnFindNext;
	private Action actionFind;
	private Action actionFindNext;
	private boolean enabled = true;

	public FindUI() {
	}

	/**
	 * Adds the find controls to the editor's toolbar.
	 * 
	 * @param parent the toolbar composite (a GridLayout)
	 * @param editor the editor whose current viewer is searched
	 */
	public void create(Composite parent, IEditorToolBar editor) {
		this.editor = editor;

		txtFind = new Text(parent, SWT.BORDER | SWT.SEARCH);
		GridData gdFind = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gdFind.widthHint = 80;
		txtFind.setLayoutData(gdFind);
		txtFind.setMessage("Find"); //$NON-NLS-1$
		txtFind.setToolTipText("Text to find in the list (Enter finds the next row)"); //$NON-NLS-1$
		txtFind.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent event) {
				if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
					findNext();
				}
			}
		});

		tlbFind = new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
		tlbFind.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		tlbFind.setBackground(parent.getBackground());
		btnFindNext = new ToolItem(tlbFind, SWT.PUSH);
		btnFindNext.setText("Find Next"); //$NON-NLS-1$
		btnFindNext.setToolTipText("Find the next row holding the text"); //$NON-NLS-1$
		btnFindNext.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				findNext();
			}
		});

		actionFind = new Action("Find...") { //$NON-NLS-1$
			@Override
			public void run() {
				find();
			}
		};
		actionFind.setToolTipText("Find a row holding a text"); //$NON-NLS-1$
		actionFindNext = new Action("Find Next") { //$NON-NLS-1$
			@Override
			public void run() {
				findNext();
			}
		};
		actionFindNext.setToolTipText("Find the next row holding the text"); //$NON-NLS-1$
		setEnabled(false);
	}

	public List<Control> getTabOrder() {
		ArrayList<Control> controls = new ArrayList<Control>();
		controls.add(txtFind);
		controls.add(tlbFind);
		return controls;
	}

	public List<Object> getMainMenuContribution() {
		ArrayList<Object> items = new ArrayList<Object>();
		items.add(actionFind);
		items.add(actionFindNext);
		return items;
	}

	public void makeContextMenuContribution(IMenuManager menuManager) {
		menuManager.add(new Separator());
		menuManager.add(actionFind);
		menuManager.add(actionFindNext);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (txtFind != null && !txtFind.isDisposed())
			txtFind.setEnabled(enabled);
		if (btnFindNext != null && !btnFindNext.isDisposed())
			btnFindNext.setEnabled(enabled);
		if (actionFind != null)
			actionFind.setEnabled(enabled);
		if (actionFindNext != null)
			actionFindNext.setEnabled(enabled);
	}

	public void dispose() {
		editor = null;
	}

	/**
	 * Asks for the text to find, then finds it.
	 */
	private void find() {
		if (editor == null || !enabled)
			return;
		String current = txtFind.isDisposed() ? "" : txtFind.getText(); //$NON-NLS-1$
		InputDialog dialog = new InputDialog(editor.getShell(), "Find", "Text to find:", current, null); //$NON-NLS-1$ //$NON-NLS-2$
		if (dialog.open() == Window.OK) {
			if (!txtFind.isDisposed())
				txtFind.setText(dialog.getValue());
			findNext();
		}
	}

	/**
	 * Selects the next visible row after the selected one that holds the text, wrapping round.
	 */
	private void findNext() {
		if (editor == null || !enabled || txtFind.isDisposed())
			return;
		TableViewer viewer = editor.getTableViewer();
		String text = txtFind.getText().trim().toLowerCase(Locale.ROOT);
		if (viewer == null || viewer.getList() == null || text.length() == 0)
			return;

		ArrayList<ListRow> rows = viewer.getVisibleRows();
		Table table = viewer.getTable();
		TableColumn[] columns = table.getColumns();
		int count = rows.size();
		int start = table.getSelectionIndex();
		for (int step = 1; step <= count; step++) {
			int idx = (start + step) % count;
			if (idx < 0)
				idx += count;
			if (matches(rows.get(idx), columns, text)) {
				viewer.selectRow(idx);
				return;
			}
		}
		Display.getCurrent().beep();
	}

	private static boolean matches(ListRow row, TableColumn[] columns, String text) {
		for (int col = 0; col < columns.length; col++) {
			// A hidden column has width 0 and is not searched.
			if (columns[col].getWidth() == 0)
				continue;
			if (TableViewer.value(row, columns[col].getText()).toLowerCase(Locale.ROOT).contains(text))
				return true;
		}
		return false;
	}
}
