package com.renvolor.framework.common.comparator;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListField;
import com.renvolor.framework.common.displaylist.ListFieldDefn;
import com.renvolor.framework.common.displaylist.ListRow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.Set;

/**
 * A named set of data that lists can be compared with: one DisplayList, or a list of them for a
 * display of several lists. Sources are registered with the application instance, which offers
 * them to the comparator.
 */
public class ComparatorSource implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private Object data;

	/**
	 * @param data a DisplayList, a list of DisplayLists, or null
	 */
	public ComparatorSource(String title, Object data) {
		this.title = (title == null ? "" : title); //$NON-NLS-1$
		this.data = data;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = (title == null ? "" : title); //$NON-NLS-1$
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * @return the source's list: its DisplayList, or the first of its lists; null when it has none
	 */
	public DisplayList getList() {
		if (data instanceof DisplayList) {
			return (DisplayList) data;
		}
		if (data instanceof java.util.List) {
			for (Object item : (java.util.List<?>) data) {
				if (item instanceof DisplayList) {
					return (DisplayList) item;
				}
			}
		}
		return null;
	}

	/**
	 * Compare this source's list with another source's list. Rows are matched by the values of the
	 * key columns of this list (by position when it has none). The result has the key columns,
	 * then for each other column one column per source, labelled with the source's title, and a
	 * row per matched pair followed by the other list's unmatched rows. Its rows match fields by
	 * the compared column label.
	 *
	 * @return the comparison, or null when either source holds no list
	 */
	public DisplayList compare(ComparatorSource other) {
		DisplayList first = getList();
		DisplayList second = (other == null ? null : other.getList());
		if (first == null || second == null) {
			return null;
		}
		String firstTitle = getTitle();
		String secondTitle = other.getTitle();
		String firstSuffix = " [" + (firstTitle.equals(secondTitle) ? "1" : firstTitle) + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String secondSuffix = " [" + (firstTitle.equals(secondTitle) ? "2" : secondTitle) + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		ArrayList<ListFieldDefn> keys = first.getKeyFieldDefns();
		ArrayList<ListFieldDefn> compared = new ArrayList<ListFieldDefn>();
		for (ListFieldDefn defn : first.getFieldDefns()) {
			if (!keys.contains(defn)) {
				compared.add(defn);
			}
		}
		for (ListFieldDefn defn : second.getFieldDefns()) {
			if (first.getFieldDefn(defn.getLabel()) == null) {
				compared.add(defn);
			}
		}

		DisplayList result = new DisplayList();
		result.setCompareRows(true);
		result.setTitle(firstTitle + " / " + secondTitle); //$NON-NLS-1$
		result.setContext(""); //$NON-NLS-1$
		for (ListFieldDefn key : keys) {
			result.addFieldDefn(key);
		}
		ArrayList<ListFieldDefn[]> pairs = new ArrayList<ListFieldDefn[]>();
		for (ListFieldDefn defn : compared) {
			ListFieldDefn[] pair = new ListFieldDefn[] { copyDefn(defn, defn.getLabel() + firstSuffix),
					copyDefn(defn, defn.getLabel() + secondSuffix) };
			pairs.add(pair);
			result.addFieldDefn(pair[0]);
			result.addFieldDefn(pair[1]);
		}

		ArrayList<ListRow> firstRows = first.retrieveVisibleRows();
		ArrayList<ListRow> secondRows = second.retrieveVisibleRows();

		// The other list's rows by key, each matched at most once, in order
		HashMap<String, LinkedList<ListRow>> unmatched = new HashMap<String, LinkedList<ListRow>>();
		for (int idx = 0; idx < secondRows.size(); idx++) {
			unmatched.computeIfAbsent(rowKey(keys, secondRows.get(idx), idx), k -> new LinkedList<ListRow>())
					.add(secondRows.get(idx));
		}
		Set<ListRow> matchedSecond = Collections.newSetFromMap(new IdentityHashMap<ListRow, Boolean>());
		for (int idx = 0; idx < firstRows.size(); idx++) {
			ListRow firstRow = firstRows.get(idx);
			LinkedList<ListRow> candidates = unmatched.get(rowKey(keys, firstRow, idx));
			ListRow secondRow = (candidates == null || candidates.isEmpty()) ? null : candidates.removeFirst();
			if (secondRow != null) {
				matchedSecond.add(secondRow);
			}
			result.addRow(compareRow(keys, compared, pairs, firstRow, secondRow), null);
		}
		for (ListRow secondRow : secondRows) {
			if (!matchedSecond.contains(secondRow)) {
				result.addRow(compareRow(keys, compared, pairs, null, secondRow), null);
			}
		}
		return result;
	}

	private static ListFieldDefn copyDefn(ListFieldDefn defn, String label) {
		return new ListFieldDefn(label, defn.getType(), defn.getAlignment(), false, defn.isVisible());
	}

	private static String rowKey(ArrayList<ListFieldDefn> keys, ListRow row, int position) {
		if (keys.isEmpty()) {
			return Integer.toString(position);
		}
		StringBuilder key = new StringBuilder();
		for (ListFieldDefn defn : keys) {
			// A separator no value holds keeps ("a","bc") apart from ("ab","c")
			key.append(row.getValue(defn.getLabel())).append('\u0000');
		}
		return key.toString();
	}

	private static ListRow compareRow(ArrayList<ListFieldDefn> keys, ArrayList<ListFieldDefn> compared,
			ArrayList<ListFieldDefn[]> pairs, ListRow firstRow, ListRow secondRow) {
		ListRow row = new ListRow();
		ListRow keyRow = (firstRow != null ? firstRow : secondRow);
		for (ListFieldDefn key : keys) {
			row.addField(new ListField(key, keyRow.getValue(key.getLabel()), key.getLabel()));
		}
		for (int idx = 0; idx < pairs.size(); idx++) {
			ListFieldDefn[] pair = pairs.get(idx);
			String label = compared.get(idx).getLabel();
			if (firstRow != null && firstRow.getField(label) != null) {
				row.addField(new ListField(pair[0], firstRow.getValue(label), label));
			}
			if (secondRow != null && secondRow.getField(label) != null) {
				row.addField(new ListField(pair[1], secondRow.getValue(label), label));
			}
		}
		row.setData(keyRow.getData());
		return row;
	}
}
