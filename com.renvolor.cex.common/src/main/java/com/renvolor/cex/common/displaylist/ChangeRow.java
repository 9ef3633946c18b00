package com.renvolor.cex.common.displaylist;

import com.renvolor.framework.common.displaylist.ListField;
import com.renvolor.framework.common.displaylist.ListRow;

import java.util.LinkedList;
import java.util.List;

/**
 * Contains a list of ListField objects that correspond to the Change column(s) for a ListRow object.  
 *
 */
public class ChangeRow
{
	/**
	 * These four constants are declared identically on every class in this package group; keep
	 * them unchanged when editing the class.
	 */
	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Vendor.  Example Confidential.";
	public static final String EC_APAR = "2.4.0.03_51458";
	public static final String EC_FMID = "";
	public static final String EC_PID = "5655-S56";
	
	private List<ListField> changes = new LinkedList<ListField>();
	private ListRow listRow = null;
		
	public ChangeRow(ListRow listRow)
	{
		this.listRow = listRow;
	}
	
	/**
	 * Gets the field with the given label from the ListRow object.  
	 * @param label The label of the field to find.
	 * @return The field with the given label.  If the field is not found, null is returned.
	 */
	public ListField getField(String label)
	{
		for (int idxFld = 0; idxFld < listRow.getFields().size(); idxFld++)
		{
			ListField field = listRow.getFields().get(idxFld);
			if (listRow.getList() != null && listRow.getList().compareRows())
			{
				// Rows in compare mode match on the compare label rather than the display label.
				// Both matches ignore case, as getChange does.
				if (field.getCompareLabel().equalsIgnoreCase(label)) return field;
			}
			else if (field.getLabel().equalsIgnoreCase(label))
			{
				return field;
			}
		}
		return null;
	}
	
	/**
	 * Gets the field with the given label from the Change column(s) for the ListRow object.  
	 * @param label The label of the field to find.
	 * @return The field with the given label.  If the field is not found, null is returned.
	 */
	public ListField getChange(String label)
	{
		ListField result = null;
		for (ListField change : changes)
		{
			// Like getField, this match ignores case.
			if (change.getLabel().equalsIgnoreCase(label))
			{
				result = change;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Records a change for the field with the given label, if the new value differs from the current value.
	 * @param label The label of the field or change to update.
	 * @param value The new value for the field or change.
	 */
	public void setChange(String label, String value) 
	{
		ListField field = getChangeOrField(label);
		// The comparison is against the latest change if one exists, else the original field. An
		// unknown label records nothing. With original "1", setting "2" twice adds one change, and
		// setting "1" afterwards adds another.
		if (field != null && !field.getValue().equals(value))
		{
			// New changes go at the front, so getChange finds the most recent one for a label.
			// Older entries stay in the list.
			changes.add(0, new ListField(field.getDefn(), value));
		}
	}
	
	/**
	 * Gets the field or change with the given label.  If the field has not been changed, the 
	 * original field is returned.  
	 * @param label The label of the field to find.
	 * @return The field or change with the given label.
	 */
	public ListField getChangeOrField(String label)
	{
		ListField result = getChange(label);
		if (result == null)
		{
			result = getField(label);
		}
		return result;
	}
	
	public ListRow getListRow() { return listRow; }  
}
