package com.renvolor.framework.common.displaylist;

import com.renvolor.framework.common.instance.AppInstance;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.function.Predicate;

/**
 * A table of rows under column definitions, as the list viewers show it. Cells are matched to
 * columns by label, so rows of different layouts can share one list; a column a row has no field
 * for shows an empty cell. The key columns, in key sequence, identify a row and order the rows
 * after the column a list is sorted by.
 * <p>
 * Lists are filled on worker threads and read by the user interface, so every access is
 * synchronized and the rows are handed out as copies of the list of rows.
 */
public class DisplayList implements Serializable {

	private static final long serialVersionUID = 1L;

	// The application the list belongs to
	private transient AppInstance instance = null;

	private final ArrayList<ListFieldDefn> fieldDefns = new ArrayList<ListFieldDefn>();
	private final ArrayList<ListRow> rows = new ArrayList<ListRow>();
	private String context = ""; //$NON-NLS-1$
	private String title = ""; //$NON-NLS-1$
	private String timeRun = ""; //$NON-NLS-1$
	private boolean compareRows = false;

	// Rows passing the filter are visible; all rows are when there is none
	private transient Predicate<? super ListRow> filter = null;

	public DisplayList() {
	}

	public DisplayList(AppInstance instance) {
		this.instance = instance;
	}

	// ---------------------------------------------------------------------------------------
	// Columns
	// ---------------------------------------------------------------------------------------

	/**
	 * Add a column; a column with the label of one already there is not added again.
	 */
	public synchronized void addFieldDefn(ListFieldDefn defn) {
		if (defn != null && findFieldDefn(defn.getLabel()) == null) {
			fieldDefns.add(defn);
		}
	}

	/**
	 * Add the columns not yet in the list, in their order.
	 */
	public void addFieldDefns(ArrayList<ListFieldDefn> defns) {
		if (defns == null) {
			return;
		}
		// The argument may be another list's columns, or this list's own
		ArrayList<ListFieldDefn> added = new ArrayList<ListFieldDefn>(defns);
		synchronized (this) {
			for (ListFieldDefn defn : added) {
				addFieldDefn(defn);
			}
		}
	}

	/**
	 * @return a copy of the list of columns, in order
	 */
	public synchronized ArrayList<ListFieldDefn> getFieldDefns() {
		return new ArrayList<ListFieldDefn>(fieldDefns);
	}

	/**
	 * @return the column with the label, or null
	 */
	public synchronized ListFieldDefn getFieldDefn(String label) {
		return findFieldDefn(label);
	}

	/**
	 * @return the key columns in key sequence
	 */
	public synchronized ArrayList<ListFieldDefn> getKeyFieldDefns() {
		ArrayList<ListFieldDefn> keys = new ArrayList<ListFieldDefn>();
		for (ListFieldDefn defn : fieldDefns) {
			if (defn.isKey()) {
				keys.add(defn);
			}
		}
		// Stable, so keys of equal sequence keep their column order
		keys.sort(Comparator.comparingInt(ListFieldDefn::getKeySequence));
		return keys;
	}

	private ListFieldDefn findFieldDefn(String label) {
		for (ListFieldDefn defn : fieldDefns) {
			if (defn.getLabel().equals(label)) {
				return defn;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------------------------------
	// Rows
	// ---------------------------------------------------------------------------------------

	/**
	 * Append a row; the row then belongs to this list.
	 *
	 * @param dataSource where the row came from, returned by the row's getDataSource()
	 */
	public synchronized void addRow(ListRow row, Object dataSource) {
		if (row == null) {
			return;
		}
		row.setList(this, dataSource);
		rows.add(row);
	}

	/**
	 * @return the number of rows passing the filter
	 */
	public synchronized int getVisibleRowCount() {
		if (filter == null) {
			return rows.size();
		}
		int count = 0;
		for (ListRow row : rows) {
			if (filter.test(row)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * @return the rows passing the filter, in list order, as a new list
	 */
	public synchronized ArrayList<ListRow> retrieveVisibleRows() {
		ArrayList<ListRow> visible = new ArrayList<ListRow>(rows.size());
		for (ListRow row : rows) {
			if (filter == null || filter.test(row)) {
				visible.add(row);
			}
		}
		return visible;
	}

	/**
	 * The same as retrieveVisibleRows().
	 */
	public ArrayList<ListRow> getVisibleRows() {
		return retrieveVisibleRows();
	}

	/**
	 * Only the rows passing the filter are visible; null makes every row visible.
	 */
	public synchronized void setFilter(Predicate<? super ListRow> filter) {
		this.filter = filter;
	}

	/**
	 * Remove every row.
	 */
	public synchronized void clear() {
		rows.clear();
	}

	/**
	 * Order the rows by the values of one column, then by the key columns; rows equal in all of
	 * them keep their order. Numeric columns order by number, others by text ignoring case. A
	 * row without a value in a column comes before those with one.
	 *
	 * @param label     the column; null orders by the key columns only
	 * @param ascending false for descending order of the column (the keys stay ascending)
	 */
	public synchronized void sort(String label, boolean ascending) {
		ArrayList<ListFieldDefn> keys = getKeyFieldDefns();
		ListFieldDefn column = (label == null ? null : findFieldDefn(label));
		Comparator<ListRow> order = (a, b) -> 0;
		if (column != null) {
			Comparator<ListRow> byColumn = columnOrder(column);
			order = ascending ? byColumn : byColumn.reversed();
		}
		for (ListFieldDefn key : keys) {
			order = order.thenComparing(columnOrder(key));
		}
		Collections.sort(rows, order);
	}

	private static Comparator<ListRow> columnOrder(final ListFieldDefn defn) {
		final String label = defn.getLabel();
		if (ListFieldDefn.typeNumeric.equals(defn.getType())) {
			return (a, b) -> compareNumbers(a.getValue(label), b.getValue(label));
		}
		return (a, b) -> compareText(a.getValue(label), b.getValue(label));
	}

	private static int compareNumbers(String a, String b) {
		BigDecimal numA = toNumber(a);
		BigDecimal numB = toNumber(b);
		if (numA != null && numB != null) {
			return numA.compareTo(numB);
		}
		// A value that is no number comes before the numbers, and such values order as text
		if (numA != null) {
			return 1;
		}
		if (numB != null) {
			return -1;
		}
		return compareText(a, b);
	}

	private static BigDecimal toNumber(String value) {
		try {
			return new BigDecimal(value.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static int compareText(String a, String b) {
		int result = a.compareToIgnoreCase(b);
		return result != 0 ? result : a.compareTo(b);
	}

	// ---------------------------------------------------------------------------------------
	// Description
	// ---------------------------------------------------------------------------------------

	/**
	 * Set the kind of list (e.g. "CEXConnectCommands"), under which its column layout is kept.
	 */
	public synchronized void setContext(String context) {
		this.context = (context == null ? "" : context); //$NON-NLS-1$
	}

	public synchronized String getContext() {
		return context;
	}

	public synchronized void setTitle(String title) {
		this.title = (title == null ? "" : title); //$NON-NLS-1$
	}

	public synchronized String getTitle() {
		return title;
	}

	/**
	 * Set the text saying when the list was produced.
	 */
	public synchronized void setTimeRun(String timeRun) {
		this.timeRun = (timeRun == null ? "" : timeRun); //$NON-NLS-1$
	}

	public synchronized String getTimeRun() {
		return timeRun;
	}

	/**
	 * Mark the list as the result of a comparison, whose row fields are matched by their compare
	 * labels.
	 */
	public synchronized void setCompareRows(boolean compareRows) {
		this.compareRows = compareRows;
	}

	/**
	 * @return whether the list is the result of a comparison
	 */
	public synchronized boolean compareRows() {
		return compareRows;
	}

	public String toString() {
		return getTitle();
	}
}
