package com.renvolor.framework.common.navigation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A node of the navigation tree: a caption, the data object behind it (null for a group), any
 * alternate data objects attached to it (at most one per class), and its sub-items.
 */
public class NavigationItem {

	private final String caption;
	private final Object data;
	private final ArrayList<Object> alternateData = new ArrayList<Object>();
	private final ArrayList<NavigationItem> subItems = new ArrayList<NavigationItem>();

	/**
	 * @param caption  the text shown for the item
	 * @param data     the object behind the item, or null for a group
	 * @param subItems the item's sub-items, or null for none
	 */
	public NavigationItem(String caption, Object data, ArrayList<NavigationItem> subItems) {
		this.caption = (caption == null ? "" : caption); //$NON-NLS-1$
		this.data = data;
		if (subItems != null) {
			this.subItems.addAll(subItems);
		}
	}

	public Object getData() {
		return data;
	}

	/**
	 * @return the data if it is of class c, else the alternate data of class c, else null
	 */
	public Object getData(Class<?> c) {
		if (c.isInstance(data)) {
			return data;
		}
		return getAlternateData(c);
	}

	/**
	 * @return the alternate data object of class c, or null when none is attached
	 */
	public synchronized Object getAlternateData(Class<?> c) {
		for (Object alt : alternateData) {
			if (c.isInstance(alt)) {
				return alt;
			}
		}
		return null;
	}

	/**
	 * @return the alternate data objects attached to the item
	 */
	public synchronized ArrayList<Object> getAlternateData() {
		return new ArrayList<Object>(alternateData);
	}

	/**
	 * Attach a secondary data object; it replaces one of the same class.
	 */
	public synchronized void setAlternateData(Object alt) {
		if (alt == null) {
			return;
		}
		for (int idx = 0; idx < alternateData.size(); idx++) {
			if (alternateData.get(idx).getClass().equals(alt.getClass())) {
				alternateData.set(idx, alt);
				return;
			}
		}
		alternateData.add(alt);
	}

	public String getDisplayCaption() {
		return caption;
	}

	/**
	 * @return the full title of the data object, or the caption for an item whose data is not an
	 *         INavigationType (e.g. a group)
	 */
	public String getFullTitle() {
		if (data instanceof INavigationType) {
			return ((INavigationType) data).getFullTitle();
		}
		return caption;
	}

	/**
	 * @return the class name of the data object, or "" for a group
	 */
	public String getDataClassName() {
		return data == null ? "" : data.getClass().getName(); //$NON-NLS-1$
	}

	/**
	 * @return the direct sub-items, sorted by caption
	 */
	public synchronized ArrayList<NavigationItem> getSubItems() {
		ArrayList<NavigationItem> items = new ArrayList<NavigationItem>(subItems);
		Collections.sort(items, byCaption);
		return items;
	}

	/**
	 * @param recursive true for every direct or nested sub-item, false for the direct ones
	 * @return the sub-items, sorted by caption within each level
	 */
	public ArrayList<NavigationItem> getSubItems(boolean recursive) {
		ArrayList<NavigationItem> items = getSubItems();
		if (!recursive) {
			return items;
		}
		ArrayList<NavigationItem> all = new ArrayList<NavigationItem>();
		for (NavigationItem item : items) {
			all.add(item);
			all.addAll(item.getSubItems(true));
		}
		return all;
	}

	/**
	 * @return the live list of direct sub-items, unsorted
	 */
	public ArrayList<NavigationItem> getSubItemsUnaltered() {
		return subItems;
	}

	public synchronized void addSubItem(NavigationItem item) {
		subItems.add(item);
	}

	/**
	 * Replace the sub-items.
	 */
	public synchronized void setSubItems(ArrayList<NavigationItem> items) {
		subItems.clear();
		if (items != null) {
			subItems.addAll(items);
		}
	}

	public String toString() {
		return caption;
	}

	private static final Comparator<NavigationItem> byCaption = new Comparator<NavigationItem>() {
		public int compare(NavigationItem a, NavigationItem b) {
			return a.getDisplayCaption().compareToIgnoreCase(b.getDisplayCaption());
		}
	};
}
