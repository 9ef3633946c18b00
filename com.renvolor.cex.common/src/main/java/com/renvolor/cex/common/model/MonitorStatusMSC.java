/*
 * Wraps one MonitorStatus as a three-field display row and property source holding its state, its
 * system's name and its name, captured as text when the wrapper is built. The row, the property
 * definitions and value lookup all walk the same field list, with labels serving as property ids,
 * and serialization writes a proxy made from the status's string form.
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

public class MonitorStatusMSC  implements Serializable, ISelectionSource {
	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Sample Corp.  Sample Corp Confidential.";
	public static final String EC_APAR = "2.4.0.03_51458";
	public static final String EC_FMID = "";
	public static final String EC_PID = "5655-S56";
	private static final long serialVersionUID = 1L;
	private MonitorStatus status	= null;
	private ArrayList<ListField>	fields = new ArrayList<ListField>();

	/**
	 * The status and its system must be non-null, since their getters run while the fields are
	 * built; fields are stored as status, system, name, which is also the order of the row's
	 * columns and of the property definitions.
	 */
	public MonitorStatusMSC(MonitorStatus status)
	{
		this.status = status;
		
		// Setup the fields...
	
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusMSC_4"),ListFieldDefn.typeCharacter,ListFieldDefn.alignLeft,false,true),status.getStatus()));
		// The system and name fields pass true and a trailing number (1 and 2), while the status
		// field passes false and none.
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusMSC_5"),ListFieldDefn.typeCharacter,ListFieldDefn.alignLeft,true,true,1),status.getSystem().getName()));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusMSC_6"),ListFieldDefn.typeCharacter,ListFieldDefn.alignLeft,true,true,2),status.getName()));
		
		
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
	 * Each label becomes both id and display name; its category is taken from the first suffix in
	 * the chain that the label ends with, else from the final default.
	 */
	public PropertyDefn[] getPropertyDefns() {
		PropertyDefn defns[] = new PropertyDefn[fields.size()];
		
		for(int idx=0;idx<fields.size();idx++)
		{
			ListField fld = fields.get(idx);
			String lbl = fld.getLabel();
			defns[idx] = new PropertyDefn(fld.getLabel(),fields.get(idx).getLabel());
			if (lbl.endsWith(Messages.getString("MonitorStatusMSC_7")))
			{
				defns[idx].setCategory(Messages.getString("MonitorStatusMSC_8"));
			}
			else
			if (lbl.endsWith(Messages.getString("MonitorStatusMSC_9")))
			{
				defns[idx].setCategory(Messages.getString("MonitorStatusMSC_10"));
			}
			else
			if (lbl.endsWith(Messages.getString("MonitorStatusMSC_11")))
			{
				defns[idx].setCategory(Messages.getString("MonitorStatusMSC_12"));
			}
			else
			if (lbl.endsWith(Messages.getString("MonitorStatusMSC_13")))
			{
				defns[idx].setCategory(Messages.getString("MonitorStatusMSC_14"));
			}
			else
				defns[idx].setCategory(Messages.getString("MonitorStatusMSC_23"));
		
		}
		
		return defns;
	}

	public String getPropertyValue(String id) {
		
		for(int idx=0;idx<fields.size();idx++)
		{
			ListField fld = fields.get(idx);
			if (fld.getLabel().equals(id))
			{
				// Returns the first field whose label equals the id exactly; an unknown id falls
				// through to null.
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
	
	private Object writeReplace() throws ObjectStreamException
	{
		return new MonitorStatusSerializeProxy(status.getStringRepresentation());
	}
}
