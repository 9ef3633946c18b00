/*
 * Wraps one MonitorStatus as a display row and a property source, exposing its name, state,
 * system, routing-plan names, settings and a long run of numeric values as labelled text fields.
 * The constructor reads each value from the status once and stores it as a ListField in a fixed
 * order, so the wrapper shows the values as they were when it was built. getAsListRow,
 * getPropertyDefns and getPropertyValue all walk that same list, and the property ids are the
 * field labels, so getPropertyValue finds a value by the label getPropertyDefns handed out.
 * Serialization writes a proxy built from the status's string form instead of this object.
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

public class MonitorStatusHWS  implements Serializable, ISelectionSource {
	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Sample Corp.  Sample Corp Confidential.";
	public static final String EC_APAR = "2.4.0.03_51458";
	public static final String EC_FMID = "";
	public static final String EC_PID = "5655-S56";
	private static final long serialVersionUID = 1L;
	/**
	 * The wrapped status; the constructor dereferences it, so it is non-null in any built
	 * instance, and getMonitorStatus, getSystem and writeReplace all read through it.
	 */
	private MonitorStatus status	= null;
	/**
	 * Fields in display order, filled once by the constructor and not changed afterwards, which
	 * keeps the row, the property definitions and value lookups in step on order and labels.
	 */
	private ArrayList<ListField>	fields = new ArrayList<ListField>();


	/**
	 * Localized labels resolved once when the class loads; they are public, so callers can pass
	 * them to getPropertyValue, because the constructor uses exactly these strings as field
	 * labels.
	 */
	public static final String lblOTMARoutingPlan				= Messages.getString("MonitorStatusHWS_Field_OTMARoutingPlan");
	public static final String lblODBMRoutingPlan				= Messages.getString("MonitorStatusHWS_Field_ODBMRoutingPlan");
	public static final String lblEventCollectionLevel			= Messages.getString("MonitorStatusHWS_Field_EventCollectionLevel");
	public static final String lblSessionMessageLimit			= Messages.getString("MonitorStatusHWS_Field_SessionMessageLimit");
	public static final String lblSessionMessageThreshold		= Messages.getString("MonitorStatusHWS_Field_SessionMessageThreshold");
	public static final String lblIMSConnectStartTime			= Messages.getString("MonitorStatusHWS_Field_IMSConnectStartTime");
	public static final String lblSocketsPctUsed				= Messages.getString("MonitorStatusHWS_Field_SocketsPctUsed");
	public static final String lblJournalPctUsed				= Messages.getString("MonitorStatusHWS_Field_JournalPctUsed");
	
	
	
	/**
	 * Needs a non-null status with a non-null system, otherwise the getName or
	 * getSystem().getName() calls throw NullPointerException. Each field pairs a definition
	 * (label, type, alignment and flags) with a value text; character fields are left aligned and
	 * numeric ones right aligned, and long values become decimal text through Long.toString, so a
	 * count of 1234 is stored as "1234".
	 */
	public MonitorStatusHWS(MonitorStatus status)
	{
		this.status = status;
		
		// Setup the fields...
	
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_6"),ListFieldDefn.typeCharacter,ListFieldDefn.alignLeft,true,true,2),status.getName()));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_4"),ListFieldDefn.typeCharacter,ListFieldDefn.alignLeft,false,true),status.getStatus()));
		fields.add(new ListField(new ListFieldDefn(lblIMSConnectStartTime,ListFieldDefn.typeCharacter,ListFieldDefn.alignLeft,false,true),status.getHWSStartTime()));
		// Like the name field above, this one passes true and a trailing number (1 here, 2 for the
		// name); every other field passes false and no trailing number.
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_5"),ListFieldDefn.typeCharacter,ListFieldDefn.alignLeft,true,true,1),status.getSystem().getName()));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_7"),ListFieldDefn.typeCharacter,ListFieldDefn.alignLeft,false,true),status.getSuperMember()));
		fields.add(new ListField(new ListFieldDefn(lblOTMARoutingPlan,ListFieldDefn.typeCharacter,ListFieldDefn.alignLeft,false,true),status.getOTMAPlanName()));
		fields.add(new ListField(new ListFieldDefn(lblODBMRoutingPlan,ListFieldDefn.typeCharacter,ListFieldDefn.alignLeft,false,true),status.getODBMPlanName()));
		// From here on the values come from long getters and are turned into text, so the property
		// view only sees strings; the session message limit below is handed to ListField just as
		// its getter returns it.
		fields.add(new ListField(new ListFieldDefn(lblEventCollectionLevel,ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getCollectionLevel())));
		fields.add(new ListField(new ListFieldDefn(lblSessionMessageLimit,ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),status.getSessionMsgLimitActive()));
		fields.add(new ListField(new ListFieldDefn(lblSessionMessageThreshold,ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getSessionMsgLimitThreshold())));
		fields.add(new ListField(new ListFieldDefn(lblJournalPctUsed,ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getJournalUsed())));
		fields.add(new ListField(new ListFieldDefn(lblSocketsPctUsed,ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getSocketsUsed())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_8"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getAcceptedCount())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_9"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getAckCount())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_10"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getDeallocCount())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_11"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getIgnoreCount())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_12"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getInputCount())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_13"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getInputBytes())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_14"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getInputMax())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_15"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getInputMin())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_16"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getNakCount())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_17"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getRejectedCount())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_18"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getRejExerCount())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_19"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getRejOtherCount())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_20"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getRejPaceCount())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_21"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getRejRouteCount())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_22"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getRejSecCount())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_23"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getRequestCount())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_24"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getReturnedCount())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_25"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getRoutedCount())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_26"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getRTpipeCount())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_27"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getRTpipeBytes())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_28"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getRTpipeMax())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_29"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getRTpipeMin())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_30"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getSendOnlyCount())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_31"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getSendOnlyBytes())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_32"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getSendOnlyMax())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_33"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getSendOnlyMin())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_34"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getSentErrCount())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_35"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getSentErrBytes())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_36"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getSentErrMax())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_37"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getSentErrMin())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_38"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getSentOKCount())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_39"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getSentOKBytes())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_40"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getSentOKMax())));
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusHWS_41"),ListFieldDefn.typeNumeric,ListFieldDefn.alignRight,false,true),Long.toString(status.getSentOKMin())));
		// This label is a literal rather than a Messages lookup, so it is the same in every
		// locale, and getPropertyValue must be called with exactly "Pre-Exit" to read it.
		ListFieldDefn defn = new ListFieldDefn("Pre-Exit",ListFieldDefn.typeCharacter,ListFieldDefn.alignLeft,false,true);
		fields.add(new ListField(defn,status.getPreExit()));
	
	
	}

	/**
	 * Builds a new ListRow on each call that holds the shared ListField objects in constructor
	 * order, and sets this wrapper as the row's data, so code holding the row can reach the
	 * wrapper and its status.
	 */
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
	 * Returns one definition per field, in field order, with the label as both id and display
	 * name. The category comes from the first suffix that matches in the chain below, tested in
	 * order, so a label ending in two listed suffixes takes the earlier one's category, and a
	 * label matching none gets the final default category.
	 */
	public PropertyDefn[] getPropertyDefns() {
		PropertyDefn defns[] = new PropertyDefn[fields.size()];
		
		for(int idx=0;idx<fields.size();idx++)
		{
			ListField fld = fields.get(idx);
			String lbl = fld.getLabel();
			defns[idx] = new PropertyDefn(fld.getLabel(),fields.get(idx).getLabel());
			// The suffix and category strings are looked up in Messages on every test, so the
			// grouping follows the current message bundle; the literal "Pre-Exit" label is grouped
			// only by whether it ends with one of those suffixes.
			if (lbl.endsWith(Messages.getString("MonitorStatusHWS_42")))
			{
				defns[idx].setCategory(Messages.getString("MonitorStatusHWS_43"));
			}
			else
			if (lbl.endsWith(Messages.getString("MonitorStatusHWS_44")))
			{
				defns[idx].setCategory(Messages.getString("MonitorStatusHWS_45"));
			}
			else
			if (lbl.endsWith(Messages.getString("MonitorStatusHWS_46")))
			{
				defns[idx].setCategory(Messages.getString("MonitorStatusHWS_47"));
			}
			else
			if (lbl.endsWith(Messages.getString("MonitorStatusHWS_48")))
			{
				defns[idx].setCategory(Messages.getString("MonitorStatusHWS_49"));
			}
			else
			{
				defns[idx].setCategory(Messages.getString("MonitorStatusHWS_58"));
			}
		
		}
		
		return defns;
	}

	/**
	 * Linear search comparing labels with equals, so matching is exact and case-sensitive; the
	 * first matching field wins, and an id that matches no label gives null.
	 */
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
	
	/**
	 * Delegates to the wrapped status, which cannot be null here because the constructor already
	 * dereferenced it.
	 */
	public CEXSystem getSystem()
	{
		return status.getSystem();
	}
	
	/**
	 * Java serialization calls this to substitute the object it writes: the stream gets a
	 * MonitorStatusSerializeProxy holding only the status's string representation, so neither this
	 * wrapper nor its field list is part of the serialized form.
	 */
	private Object writeReplace() throws ObjectStreamException
	{
		return new MonitorStatusSerializeProxy(status.getStringRepresentation());
	}
}
