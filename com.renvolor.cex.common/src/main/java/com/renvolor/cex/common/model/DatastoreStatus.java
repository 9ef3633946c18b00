package com.renvolor.cex.common.model;

import com.renvolor.cex.common.driver.XMLBasedClass;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.framework.common.displaylist.ListField;
import com.renvolor.framework.common.displaylist.ListFieldDefn;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.properties.ISelectionSource;
import com.renvolor.framework.common.properties.PropertyDefn;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * This class is a CEX Datastore Status
 * comprising:
 * <UL>
 * <LI> Name - a name assigned to the datastore
 * <LI> Description - short summary description
 */
public class DatastoreStatus extends XMLBasedClass implements ISelectionSource {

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

	private String name = ""; //$NON-NLS-1$
	private String status = ""; //$NON-NLS-1$
	private String description = ""; //$NON-NLS-1$

	public static final String STATUS_ACTIVE = Messages.getString("DatastoreStatus_7"); //$NON-NLS-1$

	private ArrayList<ListField> fields = new ArrayList<ListField>();

	public void initialise(Node xmlNode) {
		super.initialise(xmlNode);

        // A record will have the following fields:
        //    Status
        //    Name
        //    Description

        fields.add(
        		new ListField(
        				new ListFieldDefn(Messages.getString("DatastoreStatus_8"),   //$NON-NLS-1$
        				ListFieldDefn.typeCharacter,
                        ListFieldDefn.alignLeft,
                        false,
                        true),
                        status));

        fields.add(
        		new ListField(
        				new ListFieldDefn(Messages.getString("DatastoreStatus_9"),   //$NON-NLS-1$
        				ListFieldDefn.typeCharacter,
                        ListFieldDefn.alignLeft,
                        false,
                        true),
                        name));

        fields.add(
        		new ListField(
        				new ListFieldDefn(Messages.getString("DatastoreStatus_10"),  //$NON-NLS-1$
        				ListFieldDefn.typeCharacter,
                        ListFieldDefn.alignLeft,
                        false,
                        true),
                        description));
	}

	public ListRow getAsListRow() {

        ListRow row = new ListRow();

        for (int idx=0; idx < fields.size(); idx++) {
            row.addField(fields.get(idx));
            row.setData(this);
        }

        return row;
	}

    /**
     * Accessor method
     */
    public String getName() {
		return name;
	}

    /**
     * Accessor method
     */
    public void setName(String name) {
		this.name = name;
	}

    /**
     * Accessor method
     */
    public String getStatus() {
		return status;
	}

    /**
     * Accessor method
     */
    public void setStatus(String status) {
		this.status = status;
	}

    /**
     * Accessor method
     */
    public String getDescription() {
		return description;
	}

    /**
     * Accessor method
     */
    public void setDescription(String description) {
		this.description = description;
	}

	public PropertyDefn[] getPropertyDefns() {

		PropertyDefn[] defns = new PropertyDefn[fields.size()];

		for (int idx=0; idx < fields.size(); idx++) {

			ListField fld = fields.get(idx);

			String lbl = fld.getLabel();

			defns[idx] = new PropertyDefn(
									fld.getLabel(),
									fields.get(idx).getLabel());
		}

		return defns;
	}

	public String getPropertyValue(String id) {

		for (int idx=0; idx < fields.size(); idx++) {

			ListField fld = fields.get(idx);

			if (fld.getLabel().equals(id)) {
				return fld.getValue();
			}
		}

		return null;
	}
}
