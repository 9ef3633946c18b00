/*
 * Wraps one MonitorStatus as a three-field display row and property source holding its state, its
 * system's name and its name, taken as text once at construction. The row, the property
 * definitions and value lookup all walk one shared field list, labels double as property ids, and
 * serialization replaces the wrapper with a proxy built from the status's string form.
 */
package com.renvolor.cex.common.model;

import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.framework.common.displaylist.ListField;
import com.renvolor.framework.common.displaylist.ListFieldDefn;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.properties.ISelectionSource;
import com.renvolor.framework.common.properties.PropertyDefn;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;

public class MonitorStatusODBM  implements Serializable, ISelectionSource {
	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Sample Corp.  Sample Corp Confidential.";
	public static final String EC_APAR = "2.4.0.03_51458";
	public static final String EC_FMID = "";
	public static final String EC_PID = "5655-S56";
	private static final long serialVersionUID = 1L;
	private MonitorStatus status	= null;
	private ArrayList<ListField>	fields = new ArrayList<ListField>();

	/**
	 * Calls getters on the status and on its system, so both must be non-null; the field order
	 * status, system, name set here is the order the row and the property definitions follow.
	 */
	public MonitorStatusODBM(MonitorStatus status)
	{
		this.status = status;
		
		// Setup the fields...
	
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusODBM_4"),ListFieldDefn.typeCharacter,ListFieldDefn.alignLeft,false,true),status.getStatus()));
		// Only the system and name fields pass true and a trailing number (1 and 2); the status
		// field passes false and no number.
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusODBM_5"),ListFieldDefn.typeCharacter,ListFieldDefn.alignLeft,true,true,1),status.getSystem().getName()));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusODBM_6"),ListFieldDefn.typeCharacter,ListFieldDefn.alignLeft,true,true,2),status.getName()));
		
		
	}

	public ListRow getAsListRow()
	{
		ListRow row = new ListRow();
		for(int idx=0;idx<fields.size();idx++)
		{
			row.addField(fields.get(idx));
			row.setData(this);
		}
		
		return row;
	}
	
	
	/**
	 * Label doubles as id and display name; the first suffix in the chain that the label ends with
	 * picks the category, and a label matching none gets the last, default category.
	 */
	public PropertyDefn[] getPropertyDefns() {
		PropertyDefn defns[] = new PropertyDefn[fields.size()];
		
		for(int idx=0;idx<fields.size();idx++)
		{
			ListField fld = fields.get(idx);
			String lbl = fld.getLabel();
			defns[idx] = new PropertyDefn(fld.getLabel(),fields.get(idx).getLabel());
			if (lbl.endsWith(Messages.getString("MonitorStatusODBM_7")))
			{
				defns[idx].setCategory(Messages.getString("MonitorStatusODBM_8"));
			}
			else
			if (lbl.endsWith(Messages.getString("MonitorStatusODBM_9")))
			{
				defns[idx].setCategory(Messages.getString("MonitorStatusODBM_10"));
			}
			else
			if (lbl.endsWith(Messages.getString("MonitorStatusODBM_11")))
			{
				defns[idx].setCategory(Messages.getString("MonitorStatusODBM_12"));
			}
			else
			if (lbl.endsWith(Messages.getString("MonitorStatusODBM_13")))
			{
				defns[idx].setCategory(Messages.getString("MonitorStatusODBM_14"));
			}
			else
				defns[idx].setCategory(Messages.getString("MonitorStatusODBM_23"));
		
		}
		
		return defns;
	}

	public String getPropertyValue(String id) {
		
		for(int idx=0;idx<fields.size();idx++)
		{
			ListField fld = fields.get(idx);
			if (fld.getLabel().equals(id))
			{
				return fld.getValue();
			}
		}
		
		return null;
	}
	
	public MonitorStatus getMonitorStatus()
	{
		return status;
	}
	
	public CEXSystem getSystem()
	{
		return status.getSystem();
	}
	
	/**
	 * The stream carries a MonitorStatusSerializeProxy with only the status's string
	 * representation, so the field list is never written.
	 */
	private Object writeReplace() throws ObjectStreamException
	{
		return new MonitorStatusSerializeProxy(status.getStringRepresentation());
	}
}
