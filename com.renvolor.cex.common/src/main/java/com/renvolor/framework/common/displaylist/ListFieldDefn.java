package com.renvolor.framework.common.displaylist;

import java.io.Serializable;

/**
 * Definition of one column of a DisplayList: its label, the type of its values, its alignment and
 * whether it is one of the key columns that identify a row. The key columns, in key sequence,
 * give a list its default order and match the rows of two lists when they are compared.
 * <p>
 * Definitions are shared between lists and rows, so they cannot be changed once built.
 */
public class ListFieldDefn implements Serializable {

	private static final long serialVersionUID = 1L;

	// Types of the values of a column
	public static final String typeCharacter = "Character"; //$NON-NLS-1$
	public static final String typeNumeric = "Numeric"; //$NON-NLS-1$
	public static final String typeBoolean = "Boolean"; //$NON-NLS-1$

	// Alignments of a column
	public static final String alignLeft = "Left"; //$NON-NLS-1$
	public static final String alignRight = "Right"; //$NON-NLS-1$
	public static final String alignCentre = "Centre"; //$NON-NLS-1$

	private final String label;
	private final String type;
	private final String alignment;
	private final boolean key;
	private final boolean visible;
	private final int keySequence;

	/**
	 * @param label     the column heading, and the label the row fields are matched by
	 * @param type      typeCharacter, typeNumeric or typeBoolean
	 * @param alignment alignLeft, alignRight or alignCentre
	 * @param key       whether the column is a key column
	 * @param visible   whether the column is shown (and exported)
	 */
	public ListFieldDefn(String label, String type, String alignment, boolean key, boolean visible) {
		this(label, type, alignment, key, visible, 0);
	}

	/**
	 * @param keySequence position of a key column among the key columns, from 1
	 */
	public ListFieldDefn(String label, String type, String alignment, boolean key, boolean visible, int keySequence) {
		this.label = (label == null ? "" : label); //$NON-NLS-1$
		this.type = (type == null ? typeCharacter : type);
		this.alignment = (alignment == null ? alignLeft : alignment);
		this.key = key;
		this.visible = visible;
		this.keySequence = keySequence;
	}

	public String getLabel() {
		return label;
	}

	public String getType() {
		return type;
	}

	public String getAlignment() {
		return alignment;
	}

	public boolean isKey() {
		return key;
	}

	public boolean isVisible() {
		return visible;
	}

	public int getKeySequence() {
		return keySequence;
	}

	public String toString() {
		return label;
	}
}
