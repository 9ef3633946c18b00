/*
 * Wraps one MonitorStatus as a fixed, ordered list of labelled display fields, so that it can be
 * shown as a row in a display list and offered as a set of named properties. The constructor reads
 * each value from the status once, turns the counters into text, and appends each field to the
 * fields list in a fixed order. getAsListRow, getPropertyDefns and getPropertyValue all walk that
 * same list, so a field's position and its localized label tie the three views together. The label
 * doubles as the property id, and a property's category is chosen by the label's ending. On
 * serialization only the status's string form is written, through a proxy.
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

public class MonitorStatusDS implements Serializable, ISelectionSource {
	
	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Acme Corp.  Acme Confidential.";  //$NON-NLS-1$
    public static final String EC_APAR      = "2.4.0.03_51458";                           //$NON-NLS-1$
    public static final String EC_FMID      = "";                         //$NON-NLS-1$
    public static final String EC_PID       = "5655-S56"; //$NON-NLS-1$
	
	private static final long serialVersionUID = 1L;
	/**
	 * The wrapped status, kept so getMonitorStatus, getSystem and writeReplace reach the live
	 * object; the field values built in the constructor are read from it once and do not follow
	 * later changes.
	 */
	private MonitorStatus status = null;	
	/**
	 * Labels are looked up in the message bundle once, when the class initializes. They are public
	 * so other code can use the same text, which is also the id that getPropertyValue matches on.
	 */
	public static final String lblCWR = Messages.getString("MonitorStatusDS_11");
	public static final String lblName = Messages.getString("MonitorStatusDS_6");  //$NON-NLS-1$
	public static final String lblXcfMember  = Messages.getString("MonitorStatusDS_Field_Member");   //$NON-NLS-1$
	public static final String lblXcfTmember = Messages.getString("MonitorStatusDS_Field_TMember");  //$NON-NLS-1$
	public static final String lblXcfGroup   = Messages.getString("MonitorStatusDS_Field_XCFGroup"); //$NON-NLS-1$
	public static final String lblConnectStatus = Messages.getString("MonitorStatusDS_7");  //$NON-NLS-1$
	public static final String lblImsStatus     = Messages.getString("MonitorStatusDS_8");  //$NON-NLS-1$
	
	/**
	 * Display fields in the order the constructor adds them, 46 in all; every view method walks
	 * this list by index, so moving an add changes column order, property order and the array
	 * indexes from getPropertyDefns together.
	 */
	private ArrayList<ListField> fields = new ArrayList<ListField>();
    
	/**
	 * Precondition: status must be non-null and must have a system, because both are dereferenced
	 * while the fields are built. The first twelve fields describe identity and state, and all
	 * later ones are counters.
	 */
	public MonitorStatusDS(MonitorStatus status) {
		
		this.status = status;
				
		// First field: the overall status value, taken as returned by the status object.
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_4"),     //$NON-NLS-1$
				                                   ListFieldDefn.typeCharacter,
				                                   ListFieldDefn.alignLeft,
				                                   false,
				                                   true),
				                 status.getStatus()));
		
		// Only this field and the name field pass true as the fourth argument and add a trailing
		// number, 1 here and 2 for the name; all other fields pass false and no number.
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_5"),              //$NON-NLS-1$
				                                   ListFieldDefn.typeCharacter,
				                                   ListFieldDefn.alignLeft,
				                                   true,
				                                   true,
				                                   1),
				                 status.getSystem().getName()));
		
		// Uses the public lblName constant, so getPropertyValue(lblName) returns this value.
		fields.add(new ListField(new ListFieldDefn(lblName,
				                                   ListFieldDefn.typeCharacter,
				                                   ListFieldDefn.alignLeft,
				                                   true,
				                                   true,
				                                   2),
				                 status.getName()));
		
		// The connect and IMS status fields use public label constants, so callers can look them
		// up by label without the message bundle.
		fields.add(new ListField(new ListFieldDefn(lblConnectStatus,
				                                   ListFieldDefn.typeCharacter,
				                                   ListFieldDefn.alignLeft,
				                                   false,
				                                   true),
				                 status.getICONStatus()));
		
		fields.add(new ListField(new ListFieldDefn(lblImsStatus,
				                                   ListFieldDefn.typeCharacter,
				                                   ListFieldDefn.alignLeft,
				                                   false,
				                                   true),
				                 status.getIMSStatus()));
		
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_9"),           //$NON-NLS-1$
				                                   ListFieldDefn.typeCharacter,
				                                   ListFieldDefn.alignLeft,
				                                   false,
				                                   true),
				                 status.getRoutingStatus()));
		
		// First numeric field: the long is turned into decimal text, so 1234 is stored as "1234"
		// and -1 as "-1", and the field is marked numeric and right-aligned. The text is fixed at
		// this moment and does not change if the status object changes later.
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_10"),       //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getWaitingReply())));
		
		// Labelled with lblCWR, so getPropertyValue(lblCWR) returns this count as text.
		fields.add(new ListField(new ListFieldDefn(lblCWR,
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getCwr())));
		
		// The three XCF fields use the public label constants, so getPropertyValue(lblXcfMember),
		// lblXcfTmember and lblXcfGroup each return the text stored here.
		fields.add(new ListField(new ListFieldDefn(lblXcfMember,
				                                   ListFieldDefn.typeCharacter,
				                                   ListFieldDefn.alignLeft,
				                                   false,
				                                   true),
				                 status.getXcfMember()));
		
		fields.add(new ListField(new ListFieldDefn(lblXcfTmember,
				                                   ListFieldDefn.typeCharacter,
				                                   ListFieldDefn.alignLeft,
				                                   false,
				                                   true),
				                 status.getXcfTmember()));
		
		fields.add(new ListField(new ListFieldDefn(lblXcfGroup,
				                                   ListFieldDefn.typeCharacter,
				                                   ListFieldDefn.alignLeft,
				                                   false,
				                                   true),
				                 status.getXcfGroup()));				
		
		// Last character field; every field from here to the end of the constructor is numeric and
		// right-aligned.
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_1"),     //$NON-NLS-1$
				                                   ListFieldDefn.typeCharacter,
				                                   ListFieldDefn.alignLeft,
				                                   false,
				                                   true),
				                 status.getSuperMember()));	
		
		// Counter fields follow, each stored as Long.toString of the matching getter, with labels
		// taken from numbered message keys.
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_12"),     //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getAcceptedCount())));		
		
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_13"),                 //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getAckCount())));
				
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_14"),    //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getDeallocCount())));	
		
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_15"),       //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getIgnoreCount())));
		
		// The input, RTpipe, send-only, sent-error and sent-OK values each come as four fields in
		// the same order: count, bytes, max and min.
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_16"),     //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getInputCount())));	
		
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_17"),           //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getInputBytes())));
		
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_18"),       //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getInputMax())));	
		
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_19"),       //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getInputMin())));
		
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_20"),           //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getNakCount())));	
		
		// The total rejected count comes first, followed by the five rejection counts broken out
		// by kind.
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_21"),              //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getRejectedCount())));
		
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_22"),     //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getRejExerCount())));	
		
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_23"),       //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getRejOtherCount())));
		
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_24"),           //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getRejPaceCount())));	
		
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_25"),                 //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getRejRouteCount())));
		
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_26"),    //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getRejSecCount())));		
		
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_27"),        //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getRequestCount())));
		
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_28"),                     //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getReturnedCount())));	
		
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_29"),            //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getRoutedCount())));
		
		// The RTpipe group of four: count, bytes, max and min.
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_30"), //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getRTpipeCount())));
		
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_31"),  //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getRTpipeBytes())));	
		
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_32"),                //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getRTpipeMax())));
		
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_33"), //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getRTpipeMin())));	
		
		// The send-only group of four, in the same count, bytes, max, min order.
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_34"),     //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getSendOnlyCount())));
		
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_35"),  //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getSendOnlyBytes())));
		
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_36"),  //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getSendOnlyMax())));	
		
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_37"),          //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getSendOnlyMin())));
		
		// The sent-error group of four begins here.
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_38"),     //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getSentErrCount())));
		
		
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_39"),               //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getSentErrBytes())));	
		
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_40"),         //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getSentErrMax())));
		
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_41"),         //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getSentErrMin())));	
		
		// The sent-OK group of four begins here.
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_42"),        //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getSentOKCount())));
		
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_43"),              //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getSentOKBytes())));
		
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_44"),              //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getSentOKMax())));	
		
		// Last field added; at index 45 it is the highest entry in the list and in the array from
		// getPropertyDefns.
		fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusDS_45"),      //$NON-NLS-1$
				                                   ListFieldDefn.typeNumeric,
				                                   ListFieldDefn.alignRight,
				                                   false,
				                                   true),
				                 Long.toString(status.getSentOKMin())));	
	}

	/**
	 * Builds a new row on each call. The row holds the ListField objects of this wrapper in list
	 * order and has this wrapper set as its data, so code that receives the row can get back to
	 * the MonitorStatusDS and its status.
	 */
	public ListRow getAsListRow() {
		ListRow row = new ListRow();
		for (int idx = 0; idx < fields.size(); idx++) {
			row.addField(fields.get(idx));
			row.setData(this);
		}
		return row;
	}

	/**
	 * Returns one definition per field, in list order, so defns[i] describes fields.get(i) and the
	 * array length equals the field count. The id and the display name are both the field's label,
	 * the same string getPropertyValue later compares against.
	 */
	public PropertyDefn[] getPropertyDefns() {
		PropertyDefn[] defns = new PropertyDefn[fields.size()];		
		for (int idx = 0; idx < fields.size(); idx++) {
			ListField fld = fields.get(idx);
			String    lbl = fld.getLabel();
					
			// The label is passed twice, once as the id and once as the display name; a label
			// change therefore changes both and breaks any caller that stored the old id.
			defns[idx] = new PropertyDefn(fld.getLabel(), fields.get(idx).getLabel());
			// The category is picked by label ending, tested in this fixed order, and the first
			// match wins. For example, a label ending with both the first and the second suffix
			// gets only the first category, so reordering these tests can move fields between
			// categories. The suffixes and categories are looked up from the bundle on each pass
			// of the loop.
			if (lbl.endsWith(Messages.getString("MonitorStatusDS_46"))) {    //$NON-NLS-1$
				defns[idx].setCategory(Messages.getString("MonitorStatusDS_47"));   //$NON-NLS-1$
			}
			else 
				if (lbl.endsWith(Messages.getString("MonitorStatusDS_48"))) {   //$NON-NLS-1$
					defns[idx].setCategory(Messages.getString("MonitorStatusDS_49"));  //$NON-NLS-1$
				}
				else
					if (lbl.endsWith(Messages.getString("MonitorStatusDS_50"))) {    //$NON-NLS-1$
						defns[idx].setCategory(Messages.getString("MonitorStatusDS_51"));   //$NON-NLS-1$
					}
					else 
						if (lbl.endsWith(Messages.getString("MonitorStatusDS_52"))) {   //$NON-NLS-1$
							defns[idx].setCategory(Messages.getString("MonitorStatusDS_53"));   //$NON-NLS-1$
						}else {
							// Fallback for labels that end with none of the four suffixes; every
							// definition therefore gets some category.
							defns[idx].setCategory(Messages.getString("MonitorStatusDS_62"));    //$NON-NLS-1$
						}
		}
		
		return defns;
	}

	@Override
	public String getPropertyValue(String id) {
		for (int idx = 0; idx < fields.size(); idx++) {
			ListField fld = fields.get(idx);
			if (fld.getLabel().equals(id)) return fld.getValue();
		}
		return null;
	}

	/**
	 * Returns the live status object, whose current values may differ from the text fixed in the
	 * fields at construction.
	 */
	public MonitorStatus getMonitorStatus() {
		return this.status;
	}

	/**
	 * Asks the status for its system each time, so the result follows the status; the system name
	 * shown in the fields is the one captured at construction.
	 */
	public CEXSystem getSystem() {
		return this.status.getSystem();
	}
	
    /**
     * Java serialization calls this private hook and writes what it returns in place of this
     * object, so the stream carries only a MonitorStatusSerializeProxy built from the status's
     * string form, not the fields list. The status must be non-null at that point.
     */
    private Object writeReplace() throws ObjectStreamException {
        return new MonitorStatusSerializeProxy(status.getStringRepresentation());
    }

}
