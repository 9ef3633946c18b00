package com.renvolor.framework.common.displaylist;

import java.io.Serializable;

/**
 * One cell of a ListRow: a value under a column definition. The same field object may be added to
 * several rows, so it knows nothing of the row holding it.
 */
public class ListField implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ListFieldDefn defn;
	private final String value;
	private final String compareLabel;

	public ListField(ListFieldDefn defn, String value) {
		this(defn, value, null);
	}

	/**
	 * A field of a compared list, whose column label names its source: the compare label is the
	 * label of the column the value was compared under.
	 */
	public ListField(ListFieldDefn defn, String value, String compareLabel) {
		this.defn = defn;
		this.value = (value == null ? "" : value); //$NON-NLS-1$
		this.compareLabel = compareLabel;
	}

	public ListFieldDefn getDefn() {
		return defn;
	}

	/**
	 * @return the label of the field's column
	 */
	public String getLabel() {
		return defn == null ? "" : defn.getLabel(); //$NON-NLS-1$
	}

	public String getValue() {
		return value;
	}

	/**
	 * @return the label the field is matched by in a compared list; the column label otherwise
	 */
	public String getCompareLabel() {
		return compareLabel == null ? getLabel() : compareLabel;
	}

	public String toString() {
		return value;
	}
}
