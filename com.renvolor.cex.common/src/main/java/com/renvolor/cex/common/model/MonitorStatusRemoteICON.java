/*
 * Wraps one remote ICON MonitorStatus record as three labeled character fields (status, system
 * name, name) and presents them as a list row and as properties keyed by label, like the port view
 * but without counters. Serialization writes a MonitorStatusSerializeProxy holding the record's
 * string form in place of this object.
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
 * List row and property view of a remote ICON MonitorStatus record.
 */

public class MonitorStatusRemoteICON implements Serializable, ISelectionSource{

    public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Sample Vendor.  Sample Vendor Confidential.";    //$NON-NLS-1$
    
    public static final String EC_APAR = "2.4.0.03_51458"; //$NON-NLS-1$
    public static final String EC_FMID = ""; //$NON-NLS-1$
    public static final String EC_PID = "5655-S56"; //$NON-NLS-1$
    private static final long serialVersionUID = 1L;

    /**
     * Original record for getMonitorStatus, getSystem and writeReplace; the fields hold values
     * read from it at construction.
     */
    private MonitorStatus status = null;
    private ArrayList<ListField> fields = new ArrayList<ListField>();

    /**
     * mStat and its system must be non-null, since both are dereferenced while building the
     * fields; the values are read once here.
     */
    public MonitorStatusRemoteICON(MonitorStatus mStat) {
        super();
        status = mStat;
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusRemoteICON_4"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true), mStat.getStatus()));
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusRemoteICON_5"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, true, true, 1), mStat.getSystem().getName()));
        fields.add(new ListField(new ListFieldDefn(Messages.getString("MonitorStatusRemoteICON_6"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, true, true, 2), mStat.getName()));
    }

    /**
     * Builds a new row from the three fields in order and sets this view as the row's data;
     * setData repeats once per field with the same value.
     */
    public ListRow getAsListRow() {
    	ListRow row = new ListRow();
    	for(int idx = 0; idx < fields.size(); idx++) {
    		row.addField(fields.get(idx));
    		row.setData(this);
    	}
    	return row;
    }
    
    /**
     * Makes one definition per field with the label as id and display text; the suffix checks
     * below run in order, the first match wins, and a label matching none gets the default
     * category.
     */
    public PropertyDefn[] getPropertyDefns() {
        PropertyDefn[] defns = new PropertyDefn[fields.size()];
        
        for(int idx = 0; idx < fields.size(); idx++) {
            ListField fld = fields.get(idx);
            String lbl = fld.getLabel();
            
            defns[idx] = new PropertyDefn(fld.getLabel(), fields.get(idx).getLabel());
            if (lbl.endsWith(Messages.getString("MonitorStatusRemoteICON_7"))) {
                defns[idx].setCategory(Messages.getString("MonitorStatusRemoteICON_8"));
            } else if (lbl.endsWith(Messages.getString("MonitorStatusRemoteICON_9"))) {
                defns[idx].setCategory(Messages.getString("MonitorStatusRemoteICON_10"));
            } else if (lbl.endsWith(Messages.getString("MonitorStatusRemoteICON_11"))) {
                defns[idx].setCategory(Messages.getString("MonitorStatusRemoteICON_12"));
            } else if (lbl.endsWith(Messages.getString("MonitorStatusRemoteICON_13"))) {
                defns[idx].setCategory(Messages.getString("MonitorStatusRemoteICON_14"));
            } else {
                defns[idx].setCategory(Messages.getString("MonitorStatusRemoteICON_23"));
            }
        }
        return defns;
    }

    /* (non-Javadoc)
     * @see com.renvolor.framework.common.properties.ISelectionSource#getPropertyValue(java.lang.String)
     */
    @Override
    public String getPropertyValue(String id) {
        // Exact, case-sensitive label match over the three fields; a null or unknown id returns
        // null.
        for(int idx = 0; idx < fields.size(); idx++) {
            ListField fld = fields.get(idx);
            if (fld.getLabel().equals(id)) return fld.getValue();            
        }
        return null;
    }

    public MonitorStatus getMonitorStatus() {
        return status;
    }
    
    public CEXSystem getSystem() {
        return status.getSystem();
    }
    

    /**
     * The proxy's readResolve rebuilds a view from this string, choosing the class from the
     * record's type.
     */
    private Object writeReplace() throws ObjectStreamException {
        return new MonitorStatusSerializeProxy(status.getStringRepresentation());
    }

}
