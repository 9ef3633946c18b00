/*
 * Wraps one MonitorStatus as a selectable display row. The constructor reads the status text,
 * system name, monitor name and thirty-four counters into a fixed list of labelled ListField
 * entries, and the other row methods read only that list. getAsListRow hands the entries to a
 * ListRow tied back to this object, getPropertyDefns turns each label into a property definition
 * whose category is chosen by label suffix, and getPropertyValue looks values up by that same
 * label. Counter values are turned into text once, at construction, while getMonitorStatus and
 * getSystem go to the live status; serialization writes a proxy built from the status's string
 * representation.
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

 /**
  * DSG MonitorStatus data object.
 */
public class MonitorStatusDSG implements Serializable, ISelectionSource {
	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Corp.  Example Confidential.";
	public static final String EC_APAR      = "2.4.0.03_51458";
	public static final String EC_FMID      = "";
	public static final String EC_PID       = "5655-S56";

		private static final long serialVersionUID = 1L;

		/**
		 * Wrapped status, set only by the constructor and dereferenced there, by getSystem and by
		 * writeReplace, so it must be non-null for any of them to work.
		 */
		private MonitorStatus   status  = null;
		/**
		 * Display fields in fixed order, filled only by the constructor; the list index is the
		 * column position used by getAsListRow and the array index in getPropertyDefns, and each
		 * label doubles as the property id for getPropertyValue.
		 */
		private ArrayList<ListField>  fields  = new ArrayList<ListField>();

		/**
		 * Constructor 
		 * @param status Monitor status data.
		 */
		public MonitorStatusDSG(MonitorStatus status) {
			super();

			this.status = status;

			// The first three fields are left-aligned character text; a null status fails here
			// with a NullPointerException before any field is added.
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_4"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true), status.getStatus())); //$NON-NLS-1$
			// Only the system and monitor name fields use the longer ListFieldDefn form, with true
			// as the fourth argument and the ordinals 1 and 2; getSystem() must return non-null
			// here or construction fails.
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_5"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, true, true, 1), status.getSystem().getName())); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_6"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, true, true, 2), status.getName())); //$NON-NLS-1$
			// The remaining thirty-four fields are right-aligned numeric counters; each long
			// becomes decimal text once, so 1234 gives "1234" and -5 gives "-5", and later changes
			// to the status are not reflected in these strings.
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_7"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getAcceptedCount()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_8"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getAckCount()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_9"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getDeallocCount()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_10"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getIgnoreCount()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_11"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getInputCount()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_12"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getInputBytes()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_13"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getInputMax()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_14"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getInputMin()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_15"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getNakCount()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_16"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getRejectedCount()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_17"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getRejExerCount()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_18"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getRejOtherCount()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_19"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getRejPaceCount()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_20"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getRejRouteCount()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_21"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getRejSecCount()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_22"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getRequestCount()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_23"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getReturnedCount()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_24"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getRoutedCount()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_25"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getRTpipeCount()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_26"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getRTpipeBytes()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_27"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getRTpipeMax()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_28"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getRTpipeMin()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_29"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getSendOnlyCount()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_30"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getSendOnlyBytes()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_31"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getSendOnlyMax()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_32"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getSendOnlyMin()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_33"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getSentErrCount()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_34"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getSentErrBytes()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_35"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getSentErrMax()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_36"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getSentErrMin()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_37"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getSentOKCount()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_38"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getSentOKBytes()))); //$NON-NLS-1$
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_39"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getSentOKMax()))); //$NON-NLS-1$
			// Last field; adding, removing or reordering lines in this constructor changes column
			// order in getAsListRow and the index order of the array from getPropertyDefns.
			fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDSG_40"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(status.getSentOKMin()))); //$NON-NLS-1$
		}

		/** 
		 * Return this object as ListRow.
		 * @return ListRow
		 */
		public ListRow getAsListRow()
		{
			// A new ListRow is built on each call and the fields go into it in list order, so its
			// columns follow the constructor's order.
			ListRow  row = new ListRow();
			
			for (int idx = 0; idx < fields.size(); idx++) {
				row.addField(fields.get(idx));
				// The row's data is this wrapper, so whoever holds the row can reach it again; the
				// same value is set once per field, and since the constructor always adds
				// thirty-seven fields it is always set.
				row.setData(this);
			}
			return row;
		}
		
		/**
		 * Get PropertyDefn array for each list field in this row.
		 * @return PropertyDefn[]
		 */
		public PropertyDefn[] getPropertyDefns() {

			// One definition per field, index-aligned with fields; both constructor arguments are
			// the field's label, which is the same key getPropertyValue matches.
			PropertyDefn[] defns = new PropertyDefn[fields.size()];

			for (int idx=0;idx<fields.size();idx++) {
				ListField fld = fields.get(idx);
				String    lbl = fld.getLabel();
				defns[idx] = new PropertyDefn(fld.getLabel(), fields.get(idx).getLabel());
				// Suffix tests run in this order and the first match wins, so a label ending with
				// both the key 41 suffix and the key 47 suffix gets the key 42 category; the order
				// matters whenever one suffix is itself an ending of another.
				if (lbl.endsWith(Messages.getString("MonitorStatusDSG_41"))) { //$NON-NLS-1$
					defns[idx].setCategory(Messages.getString("MonitorStatusDSG_42")); //$NON-NLS-1$
				} else if (lbl.endsWith(Messages.getString("MonitorStatusDSG_43"))) { //$NON-NLS-1$
					defns[idx].setCategory(Messages.getString("MonitorStatusDSG_44")); //$NON-NLS-1$
				} else if (lbl.endsWith(Messages.getString("MonitorStatusDSG_45"))) { //$NON-NLS-1$
					defns[idx].setCategory(Messages.getString("MonitorStatusDSG_46")); //$NON-NLS-1$
				} else if (lbl.endsWith(Messages.getString("MonitorStatusDSG_47"))) { //$NON-NLS-1$
					defns[idx].setCategory(Messages.getString("MonitorStatusDSG_48")); //$NON-NLS-1$
				} else {
					// A label matching none of the four suffixes gets the key 57 category, so
					// every definition leaves this loop with a category set.
					defns[idx].setCategory(Messages.getString("MonitorStatusDSG_57")); //$NON-NLS-1$
				}
			}
			return defns;
		}

		/**
		 * Get value for specified property name.
		 * @param id     Name of property
		 * @return Value of property (or null if property does not exist in row)
		 */
		@Override
		public String getPropertyValue(String id) {

			// Linear scan using exact, case-sensitive String.equals; the first field with a
			// matching label wins, so a repeated label would hide the later field. Labels come
			// from Messages, so callers must pass the same text that getPropertyDefns reports as
			// ids.
			for (int idx=0;idx<fields.size();idx++) {
				ListField  fld = fields.get(idx);
				if (fld.getLabel().equals(id)) return fld.getValue();
			}
			// Returned for an unknown label and for a null id, since equals(null) is false for
			// every label.
			return null;
		}

		/**
		 * Retrieve monitor status data.
		 * @return MonitorStatus Monitor status data
		 */
		public MonitorStatus getMonitorStatus() {
			// Returns the live status object, whose current values may differ from the strings
			// captured in fields at construction.
			return status;
		}

		/**
		 * Get the system associated with this monitor status.
		 * @return CEXSystem  Associated system.
		 */
		public CEXSystem getSystem() {
			// Read through status on every call, unlike the system name stored in the second field
			// when this object was built.
			return status.getSystem();
		}
		
		/**
		 * Provides replacement object during serialization.
		 * @return Object
		 * @throws ObjectStreamException
		 */
		private Object writeReplace() throws ObjectStreamException {
			// Serialization writes a MonitorStatusSerializeProxy made from the status's string
			// representation in place of this object, so the fields list is not written; status
			// must be non-null when serializing.
			return new MonitorStatusSerializeProxy(status.getStringRepresentation());
		}

}
