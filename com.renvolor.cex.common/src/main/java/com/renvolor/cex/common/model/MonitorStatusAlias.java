/*
 * Wraps one MonitorStatus so it can appear as a row in a display list and in a property view. The
 * constructor reads four values from the status once and holds them as list fields; getAsListRow,
 * getPropertyDefns and getPropertyValue all work from that field list, using each field's label as
 * the property id. getPropertyDefns also places each property in a category chosen by label
 * prefix. When serialized, the alias is replaced by a proxy built from the status's string form.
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
 * This class represents a wrapper around a MonitorStatus object.
 */
public class MonitorStatusAlias implements Serializable, ISelectionSource {

	// This string contains copyright information
	public static final String EC_COPYRIGHT =
		"(C) Copyright 2009, 2016 Example Vendor.  Example Confidential."; //$NON-NLS-1$

	// This string contains the APAR number applied to the current software
	public static final String EC_APAR = "2.4.0.03_51458"; //$NON-NLS-1$

	// This string contains the SMP FMID applied to the current software
	public static final String EC_FMID = ""; //$NON-NLS-1$

	// This string contains the software product identifier
	public static final String EC_PID = "5655-S56"; //$NON-NLS-1$

    private static final long serialVersionUID = 1L;

	/**
	 * Set once in the constructor; it must be non-null, since the constructor calls methods on it
	 * straight away.
	 */
	private MonitorStatus status = null;

	/**
	 * Filled by the constructor in display order and not changed afterwards; the row, the property
	 * ids and the property values all come from it.
	 */
	private ArrayList<ListField> fields = new ArrayList<ListField>();

	public MonitorStatusAlias(MonitorStatus status) {

		this.status = status;

        // A record will have the following fields:
        //    Status
        //    System Name
        //    Datastore Name
        //    Alias

        fields.add(
        		new ListField(
        				new ListFieldDefn(Messages.getString("MonitorStatusAlias_4"),   //$NON-NLS-1$
        				ListFieldDefn.typeCharacter,
                        ListFieldDefn.alignLeft,
                        false,
                        true),
                        status.getStatus()));

        // Requires the status to have a system, since that system's name is read here; this field
        // and the next two pass true where the status field passes false, and add 1, 2 and 3 as a
        // final argument.
        fields.add(
        		new ListField(
        				new ListFieldDefn(Messages.getString("MonitorStatusAlias_5"),  //$NON-NLS-1$
        				ListFieldDefn.typeCharacter,
                        ListFieldDefn.alignLeft,
                        true,
                        true,
                        1),
                        status.getSystem().getName()));

        fields.add(
        		new ListField(
        				new ListFieldDefn(Messages.getString("MonitorStatusAlias_6"), //$NON-NLS-1$
        				ListFieldDefn.typeCharacter,
                        ListFieldDefn.alignLeft,
                        true,
                        true,
                        2),
                        status.getName()));

        fields.add(
        		new ListField(
        				new ListFieldDefn(Messages.getString("MonitorStatusAlias_7"), //$NON-NLS-1$
        				ListFieldDefn.typeCharacter,
                        ListFieldDefn.alignLeft,
                        true,
                        true,
                        3),
                        status.getIMSAlias()));
	}

	public ListRow getAsListRow() {

        ListRow row = new ListRow();

        // Adds every field in order and attaches this alias as the row's data, so whoever holds
        // the row can reach the wrapper and its MonitorStatus.
        for (int idx=0; idx < fields.size(); idx++) {
            row.addField(fields.get(idx));
            row.setData(this);
        }

        return row;
	}

	public PropertyDefn[] getPropertyDefns() {

		PropertyDefn[] defns = new PropertyDefn[fields.size()];

		for (int idx=0; idx < fields.size(); idx++) {

			ListField fld = fields.get(idx);

			String lbl = fld.getLabel();

			// The label serves as both arguments, so the property id equals the label that
			// getPropertyValue later matches.
			defns[idx] = new PropertyDefn(
									fld.getLabel(),
									fields.get(idx).getLabel());

			// Prefixes are tested in order and the first match wins, so a label starting with two
			// of them takes the earlier category; a label matching none falls to the last
			// category.
			if (lbl.startsWith(Messages.getString("MonitorStatusAlias_8"))) { //$NON-NLS-1$
				defns[idx].setCategory(Messages.getString("MonitorStatusAlias_9")); //$NON-NLS-1$
			} else if (lbl.startsWith(Messages.getString("MonitorStatusAlias_10"))) { //$NON-NLS-1$
				defns[idx].setCategory(Messages.getString("MonitorStatusAlias_11")); //$NON-NLS-1$
			} else if (lbl.startsWith(Messages.getString("MonitorStatusAlias_12"))) { //$NON-NLS-1$
				defns[idx].setCategory(Messages.getString("MonitorStatusAlias_13")); //$NON-NLS-1$
			} else if (lbl.startsWith(Messages.getString("MonitorStatusAlias_14"))) { //$NON-NLS-1$
				defns[idx].setCategory(Messages.getString("MonitorStatusAlias_15")); //$NON-NLS-1$
			} else if (lbl.startsWith(Messages.getString("MonitorStatusAlias_16"))) { //$NON-NLS-1$
				defns[idx].setCategory(Messages.getString("MonitorStatusAlias_17")); //$NON-NLS-1$
			} else if (lbl.startsWith(Messages.getString("MonitorStatusAlias_18"))) { //$NON-NLS-1$
				defns[idx].setCategory(Messages.getString("MonitorStatusAlias_19")); //$NON-NLS-1$
			} else if (lbl.startsWith(Messages.getString("MonitorStatusAlias_20"))) { //$NON-NLS-1$
				defns[idx].setCategory(Messages.getString("MonitorStatusAlias_21")); //$NON-NLS-1$
			} else if (lbl.startsWith(Messages.getString("MonitorStatusAlias_22"))) { //$NON-NLS-1$
				defns[idx].setCategory(Messages.getString("MonitorStatusAlias_23")); //$NON-NLS-1$
			} else {
				defns[idx].setCategory(Messages.getString("MonitorStatusAlias_24")); //$NON-NLS-1$
			}
		}

		return defns;
	}

	public String getPropertyValue(String id) {

		// Linear scan by exact label; the first field whose label equals id supplies the value,
		// and an unknown id returns null.
		for (int idx=0; idx < fields.size(); idx++) {

			ListField fld = fields.get(idx);

			if (fld.getLabel().equals(id)) {
				return fld.getValue();
			}
		}

		return null;
	}

    /**
     * Accessor method
     */
    public MonitorStatus getMonitorStatus() {
		return status;
	}

	public CEXSystem getSystem() {
		// Reads through to the wrapped status on each call rather than using the system name
		// captured in the field list.
		return status.getSystem();
	}

    /**
     * Serializes this object as a proxy holding the status's string representation.
     */
    private Object writeReplace() throws ObjectStreamException {

    	// Java serialization writes this proxy in place of the alias, so neither the field list
    	// nor the wrapped status object goes into the stream.
    	return new MonitorStatusSerializeProxy(status.getStringRepresentation());
    }
}
