/*
 * Wraps one port MonitorStatus record as a fixed set of 38 labeled display fields. The constructor
 * builds them once from the record's status, system name, name and counters, turning each counter
 * into decimal text. The same ordered field list then serves two views. getAsListRow returns it as
 * a list row whose data is this object, while getPropertyDefns and getPropertyValue expose it as
 * properties whose ids are the field labels, so an id works only if it equals a label exactly. On
 * serialization the object is swapped for a MonitorStatusSerializeProxy carrying the record's
 * string form, which rebuilds a view when read back.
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
 * List row and property view of a port MonitorStatus record.
 */

public class MonitorStatusPort implements Serializable, ISelectionSource {

    public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Sample Vendor.  Sample Vendor Confidential.";    //$NON-NLS-1$

    public static final String EC_APAR = "2.4.0.03_51458"; //$NON-NLS-1$
    public static final String EC_FMID = ""; //$NON-NLS-1$
    public static final String EC_PID = "5655-S56"; //$NON-NLS-1$
    /**
     * Serialization version number; writeReplace puts a proxy in the stream in place of this
     * object, so this class's own fields are not what gets written.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Original record, kept so getMonitorStatus, getSystem and writeReplace can reach it; the
     * display fields hold values read from it at construction, and nothing here refreshes them if
     * the record changes later.
     */
    private MonitorStatus status = null;
    /**
     * Ordered display fields; their order is the column order of the list row and the order of the
     * property definitions, and each label doubles as the property id.
     */
    private ArrayList<ListField> fields = new ArrayList<ListField>();

    /**
     * mStat must be non-null with a non-null system, since the constructor dereferences both while
     * building the fields.
     */
    public MonitorStatusPort(MonitorStatus mStat) {
        super();
        status = mStat;

        // The first three fields are character typed and left aligned; system and name pass true
        // as the fourth ListFieldDefn argument plus a trailing 1 and 2, while the status field and
        // every counter pass false and no trailing number.
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_4"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true), mStat.getStatus()));
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_5"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, true, true, 1), mStat.getSystem().getName()));
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_6"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, true, true, 2), mStat.getName()));

        //general
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_7"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getKeepAlive())));
        // Every counter field is numeric and right aligned, and its value is the decimal text of
        // the getter result, so a count of 1500 is stored as "1500".
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_8"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getAcceptedCount())));
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_9"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getAckCount())));
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_10"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getDeallocCount())));
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_11"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getIgnoreCount())));

        //input
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_12"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getInputCount())));
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_13"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getInputBytes())));
        // Max and min figures are stored the same way as counts, as plain decimal text with
        // nothing appended.
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_14"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getInputMax())));
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_15"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getInputMin())));

        //reject
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_16"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getNakCount())));
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_17"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getRejectedCount())));
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_18"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getRejExerCount())));
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_19"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getRejOtherCount())));
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_20"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getRejPaceCount())));
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_21"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getRejRouteCount())));
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_22"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getRejSecCount())));

        //request
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_23"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getRequestCount())));

        //return
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_24"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getReturnedCount())));

        //route
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_25"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getRoutedCount())));

        //receivetp
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_26"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getRTpipeCount())));
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_27"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getRTpipeBytes())));
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_28"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getRTpipeMax())));
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_29"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getRTpipeMin())));

        //sendonly
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_30"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getSendOnlyCount())));
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_31"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getSendOnlyBytes())));
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_32"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getSendOnlyMax())));
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_33"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getSendOnlyMin())));

        //sent error
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_34"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getSentErrCount())));
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_35"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getSentErrBytes())));
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_36"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getSentErrMax())));
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_37"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getSentErrMin())));

        //sentok
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_38"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getSentOKCount())));
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_39"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getSentOKBytes())));
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_40"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getSentOKMax())));
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusPort_41"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), Long.toString(mStat.getSentOKMin())));
    }

    /**
     * Builds a fresh ListRow on every call from the field list, in list order, so repeated calls
     * return separate rows built from the same fields.
     */
    public ListRow getAsListRow() {
    	ListRow row = new ListRow();
    	for(int idx = 0; idx < fields.size(); idx++) {
    		row.addField(fields.get(idx));
    		// Sets the row's data to this view; it runs once per field with the same value, and
    		// since the list always has 38 fields the row always ends up with it.
    		row.setData(this);
    	}
    	return row;
    }

    /**
     * Returns one PropertyDefn per field, index for index with the field list, using each label as
     * both id and display text and assigning a category by label suffix.
     */
    public PropertyDefn[] getPropertyDefns() {
        PropertyDefn[] defns = new PropertyDefn[fields.size()];

        for (int idx = 0; idx < fields.size(); idx++) {
            ListField fld = fields.get(idx);
            String lbl = fld.getLabel();

            defns[idx] = new PropertyDefn(fld.getLabel(), fields.get(idx).getLabel());
            // Suffix checks run in a fixed order and the first match wins, so a label whose ending
            // satisfies two checks gets the earlier category; a label matching none falls to the
            // default category.
            if (lbl.endsWith(Messages.getString("MonitorStatusPort_42"))) {
                defns[idx].setCategory(Messages.getString("MonitorStatusPort_43"));
            } else if (lbl.endsWith(Messages.getString("MonitorStatusPort_44"))) {
                defns[idx].setCategory(Messages.getString("MonitorStatusPort_45"));
            } else if (lbl.endsWith(Messages.getString("MonitorStatusPort_46"))) {
                defns[idx].setCategory(Messages.getString("MonitorStatusPort_47"));
            } else if (lbl.endsWith(Messages.getString("MonitorStatusPort_48"))) {
                defns[idx].setCategory(Messages.getString("MonitorStatusPort_49"));
            } else {
                defns[idx].setCategory(Messages.getString("MonitorStatusPort_58"));
            }
        }
        return defns;
    }

    /* (non-Javadoc)
     * @see com.renvolor.framework.common.properties.ISelectionSource#getPropertyValue(java.lang.String)
     */
    @Override
    public String getPropertyValue(String id) {
        // Linear scan over the 38 fields comparing labels exactly and case-sensitively; the first
        // equal label wins, so a duplicate label hides later fields, and a null or unknown id
        // returns null.
        for (int idx = 0; idx < fields.size(); idx++) {
            ListField fld = fields.get(idx);
            if (fld.getLabel().equals(id)) {
                return fld.getValue();
            }
        }
        return null;
    }

    public MonitorStatus getMonitorStatus() {
        return status;
    }

    /**
     * Reads the system through the record on each call rather than using the name captured in the
     * system field.
     */
    public CEXSystem getSystem() {
        return status.getSystem();
    }

    /**
     * Java serialization calls this before writing, so the stream holds a proxy built from the
     * record's string representation; its readResolve rebuilds a view from that string, picking
     * the class from the record's type.
     */
    private Object writeReplace() throws ObjectStreamException {
        return new MonitorStatusSerializeProxy(status.getStringRepresentation());
    }

}
