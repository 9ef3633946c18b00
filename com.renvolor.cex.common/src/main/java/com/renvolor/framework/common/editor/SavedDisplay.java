package com.renvolor.framework.common.editor;

import com.renvolor.framework.common.comparator.ComparatorSource;
import com.renvolor.framework.common.displaylist.DisplayList;

import java.util.ArrayList;

/**
 * A saved display of an editor page: its title and the lists of its viewers, in the order they
 * were saved. It is the object a saved display file holds after its header.
 */
public class SavedDisplay extends ComparatorSource {

	private static final long serialVersionUID = 1L;

	public SavedDisplay(String title, ArrayList<DisplayList> lists) {
		super(title, lists == null ? new ArrayList<DisplayList>() : new ArrayList<DisplayList>(lists));
	}

	/**
	 * @return the saved lists
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<DisplayList> getLists() {
		Object data = getData();
		if (data instanceof ArrayList) {
			return (ArrayList<DisplayList>) data;
		}
		ArrayList<DisplayList> lists = new ArrayList<DisplayList>();
		if (data instanceof DisplayList) {
			lists.add((DisplayList) data);
		}
		return lists;
	}
}
