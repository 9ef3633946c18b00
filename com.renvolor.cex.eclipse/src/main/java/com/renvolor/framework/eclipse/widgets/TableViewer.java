package com.renvolor.framework.eclipse.widgets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorSite;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListField;
import com.renvolor.framework.common.displaylist.ListFieldDefn;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.instance.AppInstance;

/**
 * Table viewer over a framework DisplayList. The list itself is the viewer's input; the elements
 * handed to the content and label providers are {@link EListRow}s, one per visible row. Columns
 * are built from the list's field definitions, and their layout (order, width, hidden columns) can
 * be changed by the list-layout operations and, when allowed, is kept per list context.
 */
public class TableViewer extends org.eclipse.jface.viewers.TableViewer {

	/**
	 * Keys of the kept column layout: the column count, then label and shown flag of each column
	 * in display order. Widths are not kept: a shown column is sized to its content.
	 */
	private static final String KEY_COUNT = "columns"; //$NON-NLS-1$
	private static final String KEY_COLUMN = "column."; //$NON-NLS-1$
	private static final String KEY_LABEL = ".label"; //$NON-NLS-1$
	private static final String KEY_VISIBLE = ".visible"; //$NON-NLS-1$

	private final IEditorSite site;
	private AppInstance instance;
	private final ArrayList<TablePositionChangedListener> positionListeners = new ArrayList<TablePositionChangedListener>();
	private boolean allowManageListLayout = true;
	private boolean allowHideBlankColumns = true;

	/** The visible rows of the input, taken when the list was last shown */
	private ArrayList<ListRow> rows = new ArrayList<ListRow>();

	/** The list the rows were read from */
	private DisplayList rowsList = null;

	/** Rows measured to size a column, and the room given around header and cell text */
	private static final int MEASURED_ROWS = 200;
	private static final int HEADER_MARGIN = 20;
	private static final int CELL_MARGIN = 14;
	private static final int MIN_WIDTH = 20;

	/** Labels of the hidden columns */
	private final HashSet<String> hiddenColumns = new HashSet<String>();

	/** Context of the list whose layout the columns show */
	private String layoutContext = null;

	/** True while columns are being built or laid out by code, so layout changes are not saved */
	private boolean buildingColumns = false;

	public TableViewer(Table table, IEditorSite site) {
		super(table);
		this.site = site;

		addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				firePositionChanged();
			}
		});
		// The pages give the table its context menu when the selection changes, but GTK looks the
		// menu up on the first right button press before it selects the row: tell the selection
		// listeners first, so that the menu is there.
		table.addListener(SWT.MenuDetect, event -> {
			if (table.getMenu() == null) {
				fireSelectionChanged(new SelectionChangedEvent(this, getSelection()));
			}
		});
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

	/**
	 * Shows a list: the columns are rebuilt from its field definitions when they differ from the
	 * ones shown, its visible rows are read again, and the position listeners are told. A null
	 * list empties the table.
	 * 
	 * @param list the list to show, or null
	 */
	public void refresh(DisplayList list) {

		Table table = getTable();
		if (table == null || table.isDisposed())
			return;

		if (list == null) {
			rows = new ArrayList<ListRow>();
			rowsList = null;
			setInput(null);
			table.setRedraw(false);
			try {
				table.removeAll();
				disposeColumns();
			} finally {
				table.setRedraw(true);
			}
			layoutContext = null;
			return;
		}

		rows = snapshot(list);
		rowsList = list;

		table.setRedraw(false);
		try {
			boolean rebuilt = buildColumns(list);
			if (getContentProvider() instanceof ILazyContentProvider) {
				// The lazy provider sets the item count when the input changes; for the same input
				// the count is set here, before the refresh clears the items.
				setItemCount(rows.size());
			}
			if (getInput() == list) {
				refresh();
			} else {
				setInput(list);
			}
			if (rebuilt) {
				packColumns();
				applyStoredLayout();
			}
		} finally {
			table.setRedraw(true);
		}

		firePositionChanged();
	}

	/**
	 * @return the list shown, or null
	 */
	public DisplayList getList() {
		Object input = getInput();
		return input instanceof DisplayList ? (DisplayList) input : null;
	}

	/**
	 * @return the visible rows of the list shown, as last read
	 */
	public ArrayList<ListRow> getVisibleRows() {
		return rows;
	}

	/**
	 * The labels of the columns the table shows, in display order; hidden (zero width) columns are
	 * left out. A table without columns falls back to the list's field definitions.
	 */
	public ArrayList<String> getShownColumnLabels() {
		ArrayList<String> labels = new ArrayList<String>();
		Table table = getTable();
		if (table != null && !table.isDisposed() && table.getColumnCount() > 0) {
			for (int idx : table.getColumnOrder()) {
				TableColumn column = table.getColumn(idx);
				if (column.getWidth() > 0 && !labels.contains(column.getText())) {
					labels.add(column.getText());
				}
			}
		} else if (getList() != null && getList().getFieldDefns() != null) {
			for (ListFieldDefn defn : getList().getFieldDefns()) {
				if (!labels.contains(defn.getLabel())) {
					labels.add(defn.getLabel());
				}
			}
		}
		return labels;
	}

	/**
	 * @return the visible rows last read from this list, or null when they were read from another
	 */
	ArrayList<ListRow> getVisibleRows(Object list) {
		return list != null && list == rowsList ? rows : null;
	}

	/**
	 * @return the selected rows, as the list's ListRow objects, in display order
	 */
	public Object[] getSelectedItems() {
		int[] indices = getTable().getSelectionIndices();
		Arrays.sort(indices);
		ArrayList<Object> selected = new ArrayList<Object>();
		for (int idx = 0; idx < indices.length; idx++) {
			if (indices[idx] >= 0 && indices[idx] < rows.size())
				selected.add(rows.get(indices[idx]));
		}
		return selected.toArray();
	}

	/**
	 * @return the model objects (ListRow data) of the selected rows, in display order
	 */
	public ArrayList<Object> getSelectedData() {
		Object[] selected = getSelectedItems();
		ArrayList<Object> data = new ArrayList<Object>();
		for (int idx = 0; idx < selected.length; idx++) {
			data.add(((ListRow) selected[idx]).getData());
		}
		return data;
	}

	/**
	 * Selects one visible row, shows it and tells the selection and position listeners.
	 * 
	 * @param index index of the row in the visible rows
	 */
	public void selectRow(int index) {
		if (index < 0 || index >= rows.size())
			return;
		getTable().setSelection(index);
		getTable().showSelection();
		fireSelectionChanged(new SelectionChangedEvent(this, getSelection()));
	}

	public void addPositionChangedListener(TablePositionChangedListener l) {
		if (!positionListeners.contains(l))
			positionListeners.add(l);
	}

	public void removePositionChangedListener(TablePositionChangedListener l) {
		positionListeners.remove(l);
	}

	/**
	 * Tells the position listeners the current position, after the selection was set by code.
	 */
	public void setRowPosition() {
		firePositionChanged();
	}

	/**
	 * @return the position text: the selected row and the row count, or the row count alone
	 */
	public String getPositionText() {
		int count = rows.size();
		int[] indices = getTable().getSelectionIndices();
		if (indices.length == 0) {
			if (count == 0)
				return ""; //$NON-NLS-1$
			return count == 1 ? "1 row" : count + " rows"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (indices.length == 1) {
			return "Row " + (indices[0] + 1) + " of " + count; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return indices.length + " of " + count + " rows selected"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void firePositionChanged() {
		// Listeners read the input as a DisplayList, so nothing is told without one.
		if (getList() == null || getTable().isDisposed())
			return;
		String position = getPositionText();
		Object[] listeners = positionListeners.toArray();
		for (int idx = 0; idx < listeners.length; idx++) {
			((TablePositionChangedListener) listeners[idx]).positionChanged(this, position);
		}
	}

	public void setAllowManageListLayout(boolean b) {
		allowManageListLayout = b;
	}

	public boolean isAllowManageListLayout() {
		return allowManageListLayout;
	}

	public void setAllowHideBlankColumns(boolean b) {
		allowHideBlankColumns = b;
	}

	public boolean isAllowHideBlankColumns() {
		return allowHideBlankColumns;
	}

	/**
	 * Opens the column manager: columns can be shown or hidden and moved. When layout management
	 * is allowed the result is kept for the list's context.
	 */
	public void manageListLayout() {
		if (getList() == null || getTable().getColumnCount() == 0)
			return;
		ColumnManagerDialog dialog = new ColumnManagerDialog(getTable().getShell());
		if (dialog.open() == Dialog.OK) {
			Table table = getTable();
			int[] order = dialog.order;
			TableColumn[] columns = table.getColumns();
			buildingColumns = true;
			try {
				for (int idx = 0; idx < order.length; idx++) {
					setColumnVisible(columns[order[idx]], dialog.visible[idx]);
				}
				table.setColumnOrder(order);
			} finally {
				buildingColumns = false;
			}
			saveLayout();
		}
	}

	/**
	 * Hides the columns that hold one and the same value in every visible row.
	 */
	public void hideSameValueColumns() {
		if (rows.size() < 2)
			return;
		TableColumn[] columns = getTable().getColumns();
		for (int col = 0; col < columns.length; col++) {
			String label = columns[col].getText();
			String first = value(rows.get(0), label);
			boolean same = true;
			for (int idx = 1; idx < rows.size() && same; idx++) {
				same = value(rows.get(idx), label).equals(first);
			}
			if (same)
				setColumnVisible(columns[col], false);
		}
		saveLayout();
	}

	/**
	 * Resets the layout: the columns shown by default, in their original order, sized to their
	 * content; a kept layout is deleted.
	 */
	public void resetListLayout() {
		Table table = getTable();
		if (table.getColumnCount() == 0)
			return;
		buildingColumns = true;
		try {
			hiddenColumns.clear();
			TableColumn[] columns = table.getColumns();
			int[] order = new int[columns.length];
			for (int idx = 0; idx < columns.length; idx++) {
				order[idx] = idx;
				columns[idx].setResizable(true);
				columns[idx].setMoveable(true);
			}
			table.setColumnOrder(order);
			DisplayList list = getList();
			for (int idx = 0; idx < columns.length; idx++) {
				ListFieldDefn defn = list == null ? null : list.getFieldDefn(columns[idx].getText());
				if (defn != null && !defn.isVisible())
					setColumnVisible(columns[idx], false);
			}
			packColumns();
		} finally {
			buildingColumns = false;
		}
		if (allowManageListLayout && instance != null && hasLayoutContext())
			instance.getListLayoutHelper().delete(layoutContext);
	}

	/**
	 * Hides the columns that are empty in every visible row (not for viewers whose blank-looking
	 * columns carry images).
	 */
	public void hideBlankColumns() {
		if (!allowHideBlankColumns || rows.size() == 0)
			return;
		TableColumn[] columns = getTable().getColumns();
		for (int col = 0; col < columns.length; col++) {
			String label = columns[col].getText();
			boolean blank = true;
			for (int idx = 0; idx < rows.size() && blank; idx++) {
				blank = value(rows.get(idx), label).trim().length() == 0;
			}
			if (blank)
				setColumnVisible(columns[col], false);
		}
		saveLayout();
	}

	/**
	 * Hides the columns whose value is zero in every visible row.
	 */
	public void hideZeroColumns() {
		DisplayList list = getList();
		if (list == null || rows.size() == 0)
			return;
		TableColumn[] columns = getTable().getColumns();
		for (int col = 0; col < columns.length; col++) {
			String label = columns[col].getText();
			ListFieldDefn defn = list.getFieldDefn(label);
			if (defn != null && !ListFieldDefn.typeNumeric.equals(defn.getType()))
				continue;
			boolean zero = true;
			for (int idx = 0; idx < rows.size() && zero; idx++) {
				zero = isZero(value(rows.get(idx), label));
			}
			if (zero)
				setColumnVisible(columns[col], false);
		}
		saveLayout();
	}

	/**
	 * Shows all columns, keeping their order.
	 */
	public void showAllColumns() {
		TableColumn[] columns = getTable().getColumns();
		for (int col = 0; col < columns.length; col++) {
			setColumnVisible(columns[col], true);
		}
		saveLayout();
	}

	/**
	 * @return the visible rows of the list, as a copy that later changes to the list leave alone
	 */
	private static ArrayList<ListRow> snapshot(DisplayList list) {
		ArrayList<ListRow> visible = list.retrieveVisibleRows();
		return visible == null ? new ArrayList<ListRow>() : new ArrayList<ListRow>(visible);
	}

	/**
	 * Text of a row's field with the given label; "" when the row has no such field.
	 */
	static String value(ListRow row, String label) {
		if (row == null)
			return ""; //$NON-NLS-1$
		ListField field = row.getField(label);
		if (field == null || field.getValue() == null)
			return ""; //$NON-NLS-1$
		return field.getValue();
	}

	private static boolean isZero(String text) {
		String value = text.trim();
		if (value.length() == 0)
			return false;
		try {
			return Double.parseDouble(value.replace(",", "")) == 0; //$NON-NLS-1$ //$NON-NLS-2$
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Creates the columns from the list's field definitions, unless the columns shown already
	 * have those labels in that order.
	 * 
	 * @return true when the columns were created anew
	 */
	private boolean buildColumns(DisplayList list) {
		Table table = getTable();
		ArrayList<ListFieldDefn> defns = list.getFieldDefns();
		if (defns == null)
			defns = new ArrayList<ListFieldDefn>();
		String context = list.getContext();

		TableColumn[] columns = table.getColumns();
		boolean same = columns.length == defns.size()
				&& (context == null ? layoutContext == null : context.equals(layoutContext));
		for (int idx = 0; idx < columns.length && same; idx++) {
			same = columns[idx].getText().equals(defns.get(idx).getLabel());
		}
		if (same)
			return false;

		buildingColumns = true;
		try {
			table.removeAll();
			disposeColumns();
			layoutContext = context;
			for (int idx = 0; idx < defns.size(); idx++) {
				ListFieldDefn defn = defns.get(idx);
				int style;
				if (ListFieldDefn.alignCentre.equals(defn.getAlignment()))
					style = SWT.CENTER;
				else if (ListFieldDefn.alignLeft.equals(defn.getAlignment()))
					style = SWT.LEFT;
				else
					style = SWT.RIGHT;
				TableColumn column = new TableColumn(table, style);
				column.setText(defn.getLabel());
				column.setMoveable(true);
				column.setResizable(true);
				// A column not shown by default starts hidden.
				if (!defn.isVisible())
					setColumnVisible(column, false);
				column.addControlListener(new ControlAdapter() {
					@Override
					public void controlMoved(ControlEvent e) {
						layoutChangedByUser();
					}
				});
			}
			table.setHeaderVisible(true);
			table.setLinesVisible(true);
		} finally {
			buildingColumns = false;
		}
		return true;
	}

	private void disposeColumns() {
		TableColumn[] columns = getTable().getColumns();
		for (int idx = 0; idx < columns.length; idx++) {
			columns[idx].dispose();
		}
		hiddenColumns.clear();
	}

	/**
	 * Sizes the shown columns to their header and content.
	 */
	private void packColumns() {
		boolean wasBuilding = buildingColumns;
		buildingColumns = true;
		TextMeasure measure = new TextMeasure();
		try {
			TableColumn[] columns = getTable().getColumns();
			for (int idx = 0; idx < columns.length; idx++) {
				if (isColumnVisible(columns[idx]))
					packColumn(columns[idx], measure);
			}
		} finally {
			measure.dispose();
			buildingColumns = wasBuilding;
		}
	}

	private void packColumn(TableColumn column) {
		TextMeasure measure = new TextMeasure();
		try {
			packColumn(column, measure);
		} finally {
			measure.dispose();
		}
	}

	/**
	 * Sizes a column to its header and the values of the first rows. The table's own pack() only
	 * measures rows it has already drawn, which a table not yet shown, or a virtual one, lacks.
	 */
	private void packColumn(TableColumn column, TextMeasure measure) {
		column.pack();
		String label = column.getText();
		int width = measure.width(label) + HEADER_MARGIN;
		int count = Math.min(rows.size(), MEASURED_ROWS);
		for (int idx = 0; idx < count; idx++) {
			width = Math.max(width, measure.width(value(rows.get(idx), label)) + CELL_MARGIN);
		}
		// A minimum width, so that an empty column can still be seen and widened.
		column.setWidth(Math.max(Math.max(column.getWidth(), width), MIN_WIDTH));
	}

	/**
	 * Measures text in the table's font.
	 */
	private class TextMeasure {

		private final Image image;
		private final GC gc;

		TextMeasure() {
			image = new Image(getTable().getDisplay(), 1, 1);
			gc = new GC(image);
			gc.setFont(getTable().getFont());
		}

		int width(String text) {
			return text == null || text.length() == 0 ? 0 : gc.textExtent(text).x;
		}

		void dispose() {
			gc.dispose();
			image.dispose();
		}
	}

	private void setColumnVisible(TableColumn column, boolean visible) {
		String label = column.getText();
		boolean wasBuilding = buildingColumns;
		buildingColumns = true;
		try {
			if (!visible) {
				if (hiddenColumns.add(label)) {
					column.setWidth(0);
					column.setResizable(false);
				}
			} else if (hiddenColumns.remove(label)) {
				column.setResizable(true);
				packColumn(column);
			}
		} finally {
			buildingColumns = wasBuilding;
		}
	}

	private boolean isColumnVisible(TableColumn column) {
		return !hiddenColumns.contains(column.getText());
	}

	/**
	 * @return whether the list shown has a context to keep its layout under
	 */
	private boolean hasLayoutContext() {
		return layoutContext != null && layoutContext.length() > 0;
	}

	private void layoutChangedByUser() {
		if (!buildingColumns)
			saveLayout();
	}

	/**
	 * Keeps the column layout (order, widths, hidden columns) for the list's context, when layout
	 * management is allowed.
	 */
	private void saveLayout() {
		if (!allowManageListLayout || instance == null || !hasLayoutContext() || getTable().isDisposed())
			return;
		Table table = getTable();
		TableColumn[] columns = table.getColumns();
		int[] order = table.getColumnOrder();
		Properties layout = new Properties();
		layout.setProperty(KEY_COUNT, Integer.toString(order.length));
		for (int idx = 0; idx < order.length; idx++) {
			TableColumn column = columns[order[idx]];
			layout.setProperty(KEY_COLUMN + idx + KEY_LABEL, column.getText());
			layout.setProperty(KEY_COLUMN + idx + KEY_VISIBLE, Boolean.toString(isColumnVisible(column)));
		}
		instance.getListLayoutHelper().save(layoutContext, layout);
	}

	/**
	 * Applies the layout kept for the list's context to freshly built columns. Kept columns the
	 * list does not have are skipped; columns the layout does not name stay at the end.
	 */
	private void applyStoredLayout() {
		if (!allowManageListLayout || instance == null || !hasLayoutContext())
			return;
		Properties layout = instance.getListLayoutHelper().load(layoutContext);
		int count;
		try {
			count = Integer.parseInt(layout.getProperty(KEY_COUNT, "0")); //$NON-NLS-1$
		} catch (NumberFormatException e) {
			count = 0;
		}
		if (count == 0)
			return;

		Table table = getTable();
		TableColumn[] columns = table.getColumns();
		ArrayList<Integer> order = new ArrayList<Integer>();
		buildingColumns = true;
		try {
			for (int idx = 0; idx < count; idx++) {
				String label = layout.getProperty(KEY_COLUMN + idx + KEY_LABEL);
				if (label == null)
					continue;
				for (int col = 0; col < columns.length; col++) {
					if (columns[col].getText().equals(label) && !order.contains(Integer.valueOf(col))) {
						order.add(Integer.valueOf(col));
						if (!Boolean.parseBoolean(layout.getProperty(KEY_COLUMN + idx + KEY_VISIBLE, "true"))) //$NON-NLS-1$
							setColumnVisible(columns[col], false);
						break;
					}
				}
			}
			for (int col = 0; col < columns.length; col++) {
				if (!order.contains(Integer.valueOf(col)))
					order.add(Integer.valueOf(col));
			}
			int[] newOrder = new int[order.size()];
			for (int idx = 0; idx < newOrder.length; idx++) {
				newOrder[idx] = order.get(idx).intValue();
			}
			table.setColumnOrder(newOrder);
		} finally {
			buildingColumns = false;
		}
	}

	/**
	 * The column manager: a checked list of the columns in display order, with buttons to move
	 * the selected column up or down.
	 */
	private class ColumnManagerDialog extends Dialog {

		private Table tblColumns;
		int[] order;
		boolean[] visible;

		ColumnManagerDialog(Shell parent) {
			super(parent);
		}

		@Override
		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText("Manage Columns"); //$NON-NLS-1$
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Composite area = (Composite) super.createDialogArea(parent);
			GridLayout layout = new GridLayout(2, false);
			area.setLayout(layout);

			tblColumns = new Table(area, SWT.CHECK | SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
			GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 3);
			gd.heightHint = 300;
			gd.widthHint = 220;
			tblColumns.setLayoutData(gd);

			Table table = getTable();
			TableColumn[] columns = table.getColumns();
			int[] current = table.getColumnOrder();
			for (int idx = 0; idx < current.length; idx++) {
				TableItem item = new TableItem(tblColumns, SWT.NONE);
				item.setText(columns[current[idx]].getText());
				item.setData(Integer.valueOf(current[idx]));
				item.setChecked(isColumnVisible(columns[current[idx]]));
			}

			Button btnUp = new Button(area, SWT.PUSH);
			btnUp.setText("Up"); //$NON-NLS-1$
			btnUp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
			btnUp.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					move(-1);
				}
			});
			Button btnDown = new Button(area, SWT.PUSH);
			btnDown.setText("Down"); //$NON-NLS-1$
			btnDown.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
			btnDown.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					move(1);
				}
			});
			Button btnAll = new Button(area, SWT.PUSH);
			btnAll.setText("Show All"); //$NON-NLS-1$
			btnAll.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
			btnAll.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					TableItem[] items = tblColumns.getItems();
					for (int idx = 0; idx < items.length; idx++) {
						items[idx].setChecked(true);
					}
				}
			});
			return area;
		}

		private void move(int step) {
			int from = tblColumns.getSelectionIndex();
			int to = from + step;
			if (from < 0 || to < 0 || to >= tblColumns.getItemCount())
				return;
			TableItem a = tblColumns.getItem(from);
			TableItem b = tblColumns.getItem(to);
			String text = a.getText();
			Object data = a.getData();
			boolean checked = a.getChecked();
			a.setText(b.getText());
			a.setData(b.getData());
			a.setChecked(b.getChecked());
			b.setText(text);
			b.setData(data);
			b.setChecked(checked);
			tblColumns.setSelection(to);
		}

		@Override
		protected void buttonPressed(int buttonId) {
			if (buttonId == IDialogConstants.OK_ID) {
				TableItem[] items = tblColumns.getItems();
				order = new int[items.length];
				visible = new boolean[items.length];
				for (int idx = 0; idx < items.length; idx++) {
					order[idx] = ((Integer) items[idx].getData()).intValue();
					visible[idx] = items[idx].getChecked();
				}
			}
			super.buttonPressed(buttonId);
		}
	}
}
