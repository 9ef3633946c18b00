/*
 * Wraps a Session as a fixed table of labelled values for list display and property views. The
 * constructor reads 33 values from the parent session in a fixed order and stores each with its
 * localized label and column definition. getAsListRow, getPropertyDefns and getPropertyValue all
 * walk that same list, so its order and labels are shared by display, grouping and lookup. Session
 * and system queries go straight to the parent session. Serialization writes a proxy built from
 * the session's string form instead of this object.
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
* Representation of an active session in ODBM.
* 
* @see Session
*/
public class SessionODBM implements Serializable, ISelectionSource, ISessionType
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Acme Corp.  Acme Confidential.";
	public static final String EC_APAR = "2.4.0.03_51458";
	public static final String EC_FMID = "";
	public static final String EC_PID = "5655-S56";
	private static final long serialVersionUID = 1L;

// Members
	
	private Session session;
	private ArrayList<ListField> fields;    // labels/values

// Constructor
		
	public SessionODBM (Session parentSession)
	{
		// parentSession must not be null, because every field below dereferences it. A null
		// argument fails with NullPointerException before any field is added.
		session = parentSession;
		fields = new ArrayList <ListField> ();
		
		// Each session getter is called only in this constructor, so the list is a snapshot taken
		// at construction. Later calls on this object return these captured values rather than
		// rereading the session. List order here is also the column order in getAsListRow and the
		// definition order in getPropertyDefns.
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_4"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, true, true, 1),
			session.getSystem ().getName ()));
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_5"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, true, true, 2),
			session.getSessionType ()));
		// The port and socket fields pair the numeric type with right alignment. The client port
		// field further down is numeric but left-aligned.
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_6"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, true, true, 3),
			session.getPort ()));
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_7"), ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, true, true, 4),
			session.getSocket ()));
		
		// From here on every field uses the shorter ListFieldDefn constructor with false as the
		// first boolean and no trailing number. Only the four fields above pass true plus an
		// ordinal from 1 to 4.
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_8"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
			session.getEventKey ()));
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_9"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
			session.getStartTime ()));
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_10"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
			session.getLastTraceTime ()));
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_11"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
			session.getWaitTime ()));
		// Centre alignment is used here and for the routing and security exit return and reason
		// codes below. Every other character field is left-aligned.
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_12"), ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre, false, true),
			session.getIRMTimer ()));
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_13"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
			session.getPredictedStatus ()));
		
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_14"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
			session.getTraceBackEvent ()));
		
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_15"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
			session.getClientId ()));
	
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_16"), ListFieldDefn.typeNumeric, ListFieldDefn.alignLeft, false, true),
			session.getClientPort ()));
		
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_17"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
			session.getClientFamily ()));
		
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_18"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
			session.getClientIPAddress ()));
		
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_19"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
			session.getTriggerType ()));
		
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_20"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
			session.getUserId ()));
		
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_21"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
			session.getExitDefined ()));
		
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_22"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
			session.getODBMSessionRoutingExitClientId ()));
		
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_23"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
			session.getODBMSessionRoutingExitInputAlias ()));
		
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_24"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
			session.getODBMSessionRoutingExitInputPSBName ()));
		
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_25"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
			session.getODBMSessionRoutingExitOutputAlias ()));
		
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_26"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
			session.getODBMSessionRoutingExitOutputODBMName ()));
		
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_27"), ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre, false, true),
			session.getODBMSessionRoutingExitReturnCode ()));
		
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_28"), ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre, false, true),
			session.getODBMSessionRoutingExitReasonCode ()));
		
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_29"), ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre, false, true),
			session.getODBMSessionRoutingExitServerReturnCode ()));
		
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_30"), ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre, false, true),
			session.getODBMSessionRoutingExitServerReasonCode ()));
		
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_31"), ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre, false, true),
			session.getODBMSessionSecurityExitReturnCode ()));
		
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_32"), ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre, false, true),
			session.getODBMSessionSecurityExitReasonCode ()));
		
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_33"), ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre, false, true),
			session.getODBMSessionSecurityExitServerReturnCode ()));
		
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_34"), ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre, false, true),
			session.getODBMSessionSecurityExitServerReasonCode ()));
		
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_35"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
			session.getODBMSessionSecurityExitOutputGroup ()));
		
		fields.add (new ListField (new ListFieldDefn (
			Messages.getString("SessionODBM_36"), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
			session.getODBMSessionSecurityExitOutputUserId ()));
			
	}

// Get list row representation.
	
	@Override
	public ListRow getAsListRow ()
	{
		// Fields are added in list order, so the row's columns follow the constructor's order.
		// setData attaches this object to the row, which lets a consumer of the row get back to
		// this SessionODBM.
		ListRow row = new ListRow ();
		for (int idx = 0; idx < fields.size (); ++idx)
		{
			row.addField(fields.get (idx));
			row.setData (this);
		}
		return (row);
	}
	
// ISelectionSource.
	
	public PropertyDefn[] getPropertyDefns ()
	{
		// One definition per field, index for index, with the label used both as id and as display
		// text. getPropertyValue matches on that same label, so every id produced here resolves
		// there.
		PropertyDefn[] defns = new PropertyDefn[fields.size ()];
		for (int idx = 0; idx < fields.size (); ++idx)
		{
			ListField fld = fields.get (idx);
			String lbl = fld.getLabel ();
			defns[idx] = new PropertyDefn (fld.getLabel (), fields.get(idx).getLabel ());
			// Tests run in order and the first match sets the category: three exact labels, then a
			// prefix, then twelve exact labels, then two more prefixes, then a default. A label
			// caught by an earlier test never reaches a later one. Both the labels and these
			// comparison strings come from Messages, so renaming a label in the bundle without
			// matching the key here moves that field into a different category.
			if (lbl.equals (Messages.getString("SessionODBM_37")) || //$NON-NLS-1$
				lbl.equals (Messages.getString("SessionODBM_38")) || //$NON-NLS-1$
				lbl.equals (Messages.getString("SessionODBM_39"))) //$NON-NLS-1$
			{
				defns[idx].setCategory (Messages.getString("SessionODBM_40")); //$NON-NLS-1$
			}
			else if (lbl.startsWith (Messages.getString("SessionODBM_41"))) //$NON-NLS-1$
			{
				defns[idx].setCategory(Messages.getString("SessionODBM_42")); //$NON-NLS-1$
			}
			else if (lbl.equals (Messages.getString("SessionODBM_43")) || //$NON-NLS-1$
					 lbl.equals (Messages.getString("SessionODBM_44")) || //$NON-NLS-1$
					 lbl.equals (Messages.getString("SessionODBM_45")) || //$NON-NLS-1$
					 lbl.equals (Messages.getString("SessionODBM_46")) || //$NON-NLS-1$
					 lbl.equals (Messages.getString("SessionODBM_47")) || //$NON-NLS-1$
					 lbl.equals (Messages.getString("SessionODBM_48")) || //$NON-NLS-1$
					 lbl.equals (Messages.getString("SessionODBM_49")) || //$NON-NLS-1$
					 lbl.equals (Messages.getString("SessionODBM_50")) || //$NON-NLS-1$
					 lbl.equals (Messages.getString("SessionODBM_51")) || //$NON-NLS-1$
					 lbl.equals (Messages.getString("SessionODBM_52")) || //$NON-NLS-1$
					 lbl.equals (Messages.getString("SessionODBM_53")) || //$NON-NLS-1$
					 lbl.equals (Messages.getString("SessionODBM_54"))) //$NON-NLS-1$
			{
				defns[idx].setCategory (Messages.getString("SessionODBM_55")); //$NON-NLS-1$
			}
			else if (lbl.startsWith (Messages.getString("SessionODBM_56"))) //$NON-NLS-1$
			{
				defns[idx].setCategory(Messages.getString("SessionODBM_57")); //$NON-NLS-1$
			}
			else if (lbl.startsWith (Messages.getString("SessionODBM_58"))) //$NON-NLS-1$
			{
				defns[idx].setCategory (Messages.getString("SessionODBM_59")); //$NON-NLS-1$
			}
			else
			{
				// Any label that matches none of the exact or prefix tests above lands in this
				// default category.
				defns[idx].setCategory (Messages.getString("SessionODBM_60")); //$NON-NLS-1$
			}
		}
		return (defns);
	}
	
	@Override
	public String getPropertyValue (String id)
	{
		// Linear scan in field order, so with duplicate labels the first one wins. An id that
		// matches no label yields null rather than throwing. A null id also yields null, since
		// String.equals returns false for null.
		for (int idx = 0; idx < fields.size (); ++idx)
		{
			ListField fld = fields.get (idx);
			if (fld.getLabel ().equals (id)) return (fld.getValue ());
		}
		return (null);
	}	

// Get associated session.

	@Override
	public Session getSession ()
	{
		// Returns the same Session reference given to the constructor.
		return (session);
	}
	@Override
	public CEXSystem getSystem ()
	{
		// Delegates to the parent session on every call, so it reflects the session's current
		// system even though the list holds the system name captured at construction.
		return (session.getSystem ());
	}
	
// Type of session.

	@Override
	public boolean isDrainable ()
	{
		// Always false for this session type, whatever the state of the underlying session.
		return (false);
	}

// Serialization.

	private Object writeReplace() throws ObjectStreamException
	{
		// Java serialization writes a SessionSerializeProxy holding only the session's string
		// representation in place of this object. Neither the field list nor the Session graph
		// goes into the stream, so the snapshot values are not carried across.
		return new SessionSerializeProxy (session.getStringRepresentation ());
	}
}
