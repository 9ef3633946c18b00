package com.renvolor.framework.common.displaylist;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of a DisplayList: its fields in the order they were added, and the object the row shows.
 * A row belongs to the list it was last added to.
 */
public class ListRow implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ArrayList<ListField> fields = new ArrayList<ListField>();
	private Object data = null;
	// Where the row came from; not kept when the row is saved
	private transient Object dataSource = null;
	private DisplayList list = null;

	public ListRow() {
	}

	public void addField(ListField field) {
		fields.add(field);
	}

	/**
	 * @return the row's own field list, in the order the fields were added
	 */
	public ArrayList<ListField> getFields() {
		return fields;
	}

	/**
	 * @return the first field with the label, or null when the row has none
	 */
	public ListField getField(String label) {
		for (int idx = 0; idx < fields.size(); idx++) {
			ListField field = fields.get(idx);
			if (field != null && field.getLabel().equals(label)) {
				return field;
			}
		}
		return null;
	}

	/**
	 * @return the value of the field with the label, or "" when the row has none
	 */
	public String getValue(String label) {
		ListField field = getField(label);
		return field == null ? "" : field.getValue(); //$NON-NLS-1$
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * @return the object the row shows
	 */
	public Object getData() {
		return data;
	}

	/**
	 * @return the data source the row was added to its list with
	 */
	public Object getDataSource() {
		return dataSource;
	}

	/**
	 * @return the list the row was added to, or null
	 */
	public DisplayList getList() {
		return list;
	}

	void setList(DisplayList list, Object dataSource) {
		this.list = list;
		this.dataSource = dataSource;
	}
}
