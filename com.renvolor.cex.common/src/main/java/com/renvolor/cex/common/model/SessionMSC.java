/*
 * Presents one Session as a display-list row and as a categorised property sheet. The constructor
 * reads each session value once and wraps it in a labelled ListField, and that list drives the
 * other views: getAsListRow emits the fields in list order, getPropertyDefns turns each label into
 * a property with a category, and getPropertyValue finds a value by that same label. isDrainable
 * and getSystem instead query the live session, and serialization writes a proxy built from the
 * session's string representation in place of this object.
 */
package com.renvolor.cex.common.model;

import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.cex.common.util.BooleanX;
import com.renvolor.framework.common.displaylist.ListField;
import com.renvolor.framework.common.displaylist.ListFieldDefn;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.properties.ISelectionSource;
import com.renvolor.framework.common.properties.PropertyDefn;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * All the MSC session information.
 */
public class SessionMSC implements Serializable, ISelectionSource, ISessionType
{
    public static final String    EC_COPYRIGHT     = "(C) Copyright 2009, 2016 Example Software.  Example Confidential.";
    public static final String    EC_APAR          = "2.4.0.03_51458";
    public static final String    EC_FMID          = "";
    public static final String    EC_PID           = "5655-S56";
    private static final long     serialVersionUID = 1L;

    /**
     * Kept for getSession, getSystem, isDrainable and writeReplace; the constructor dereferences
     * it and its system, so a null session, or a session whose system is null, fails with
     * NullPointerException during construction.
     */
    private Session               session          = null;
    /**
     * Insertion order fixes the column order of the row and the index of each PropertyDefn; labels
     * double as property ids, so two fields with the same label text would make the later one
     * unreachable through getPropertyValue.
     */
    private ArrayList<ListField>  fields           = new ArrayList<ListField>();

    /**
     * Each ListFieldDefn gets a localised label, a display type and an alignment; only the first
     * four pass true as the first boolean and a trailing number from 1 to 4, while every later
     * field passes false and no number, so a new field should copy the pattern of the group it
     * joins.
     */
    public SessionMSC(Session session)
    {
        super();
        this.session = session;

        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_4"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, true, true, 1),
                session.getSystem().getName())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_5"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, true, true, 2),
                session.getSessionType())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_6"),
                ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, true, true, 3),
                session.getPort())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_7"),
                ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, true, true, 4),
                session.getSocket())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_8"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
                session.getEventKey())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_9"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
                session.getStartTime())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_10"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
                session.getLastTraceTime())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_11"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
                session.getWaitTime())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_12"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre, false, true),
                session.getIRMTimer())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_13"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
                session.getPredictedStatus())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_14"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
                session.getTraceBackEvent())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_15"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
                session.getClientId())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_16"),
                ListFieldDefn.typeNumeric, ListFieldDefn.alignLeft, false, true),
                session.getClientPort())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_17"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
                session.getClientFamily())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_18"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
                session.getClientIPAddress())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_19"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
                session.getTriggerType())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_20"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
                session.getUserId())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_21"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
                session.getExitDefined())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_22"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre, false, true),
                session.getMSCSessionReadExitReturnCode())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_23"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre, false, true),
                session.getMSCSessionReadExitReasonCode())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_24"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
                session.getMSCSessionReadExitMSCRmtIMSId())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_25"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
                session.getMSCSessionReadExitMSCRmtPlkId())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_26"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre, false, true),
                session.getMSCSessionReadExitMSCRetCode())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_27"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre, false, true),
                session.getMSCSessionReadExitMSCRsnCode())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_28"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
                session.getMSCSessionReadExitExitName())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_29"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
                session.getMSCSessionReadExitOriginalDS())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_30"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
                session.getMSCSessionReadExitClientId())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_31"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
                session.getMSCSessionReadExitInitialClientId())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_32"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
                session.getMSCSessionReadExitMSCGenIMSId())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_33"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
                session.getMSCSessionReadExitMSCLclIMSId())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_34"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
                session.getMSCSessionReadExitMSCLclPlkId())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_35"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
                session.getMSCSessionReadExitMSCConnUid())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_36"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true),
                session.getMSCSessionReadExitMSCPartnerId())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_37"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre, false, true),
                session.getMSCSessionWriteExitReturnCode())); //$NON-NLS-1$
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_38"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre, false, true),
                session.getMSCSessionWriteExitReasonCode())); //$NON-NLS-1$

        // Fields from here on are read by isDrainable through the session's own getters, not
        // through this list, so their labels can change without affecting the drain decision.
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_Field_SocketType"), //$NON-NLS-1$
                ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre, false, true),
                session.getReadExitSocketType()));
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_Field_InImsConversation"), //$NON-NLS-1$
                ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre, false, true),
                session.getReadExitInImsConversation()));
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_Field_CommitMode"), //$NON-NLS-1$
                ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre, false, true),
                session.getReadExitCommitMode()));
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_Field_SynchLevel"), //$NON-NLS-1$
                ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre, false, true),
                session.getReadExitSynchLevel()));
        // The only field declared with typeBoolean; its raw value is the same one isDrainable
        // parses with the active/inactive form of BooleanX.
        fields.add(new ListField(new ListFieldDefn(Messages
                .getString("SessionMSC_Field_RTPipeActive"), //$NON-NLS-1$
                ListFieldDefn.typeBoolean, ListFieldDefn.alignCentre, false, true),
                session.getReadExitRtpipeActive()));
    }

    /**
     * Builds a new ListRow on each call from the same ListField objects, in list order, and tags
     * it with this instance as its data.
     */
    @Override
    public ListRow getAsListRow()
    {
        ListRow row = new ListRow();
        for (int idx = 0; idx < fields.size(); idx++)
        {
            row.addField(fields.get(idx));
            // Repeats per column with the same instance, so the row's data ends as this object;
            // the constructor always adds fields, so the loop body runs at least once.
            row.setData(this); // set this data for all columns
        }
        return row;
    }

    /**
     * Creates one PropertyDefn per field at the matching index and assigns each a category by the
     * first test it passes, in this order: three exact labels, one label prefix, twelve exact
     * labels, two more prefixes, then a default. Because the tests are ordered, a label that
     * starts with the SessionMSC_43 text gets the SessionMSC_44 category even if it also equals
     * one of the twelve labels tested later.
     */
    public PropertyDefn[] getPropertyDefns()
    {
        // Sized from the list, so each field gets exactly one entry and no slot is left null once
        // the loop ends.
        PropertyDefn[] defns = new PropertyDefn[fields.size()];
        for (int idx = 0; idx < fields.size(); idx++)
        {
            ListField fld = fields.get(idx);
            String lbl = fld.getLabel();
            // The label is passed for both constructor arguments; getPropertyValue matches its id
            // against the same labels, so the two must stay equal.
            defns[idx] = new PropertyDefn(fld.getLabel(), fields.get(idx)
                    .getLabel());

            // Labels and the strings tested here both come from Messages, so categorisation holds
            // only while the bundle gives the tested keys the same text as the field-label keys; a
            // mismatch silently drops the field into the default category.
            if (lbl.equals(Messages.getString("SessionMSC_39")) 
                || lbl.equals(Messages.getString("SessionMSC_40")) 
                || lbl.equals(Messages.getString("SessionMSC_41"))) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            {
                defns[idx].setCategory(Messages.getString("SessionMSC_42")); //$NON-NLS-1$
            }
            else if (lbl
                    .startsWith(Messages.getString("SessionMSC_43"))) //$NON-NLS-1$
            {
                defns[idx].setCategory(Messages.getString("SessionMSC_44")); //$NON-NLS-1$
            }
            else if (lbl.equals(Messages.getString("SessionMSC_45")) 
                    || lbl.equals(Messages.getString("SessionMSC_46")) 
                    || lbl.equals(Messages.getString("SessionMSC_47")) 
                    || lbl.equals(Messages.getString("SessionMSC_48")) 
                    || lbl.equals(Messages.getString("SessionMSC_49")) 
                    || lbl.equals(Messages.getString("SessionMSC_50")) 
                    || lbl.equals(Messages.getString("SessionMSC_51")) 
                    || lbl.equals(Messages.getString("SessionMSC_52")) 
                    || lbl.equals(Messages.getString("SessionMSC_53")) 
                    || lbl.equals(Messages.getString("SessionMSC_54")) 
                    || lbl.equals(Messages.getString("SessionMSC_55")) 
                    || lbl.equals(Messages.getString("SessionMSC_56"))) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            {
                defns[idx].setCategory(Messages.getString("SessionMSC_57")); //$NON-NLS-1$
            }
            else if (lbl
                    .startsWith(Messages.getString("SessionMSC_58"))) //$NON-NLS-1$
            {
                defns[idx].setCategory(Messages.getString("SessionMSC_59")); //$NON-NLS-1$
            }
            else if (lbl
                    .startsWith(Messages.getString("SessionMSC_60"))) //$NON-NLS-1$
            {
                defns[idx].setCategory(Messages.getString("SessionMSC_61")); //$NON-NLS-1$
            }
            else
            {
                // Any label that matched none of the tests above lands here, including every label
                // if the comparisons stop matching the bundle text.
                defns[idx].setCategory(Messages.getString("SessionMSC_62")); //$NON-NLS-1$
            }
        }
        return defns;
    }

    /**
     * Scans the fields in order and returns the value of the first whose label equals id exactly,
     * case included; an id matching no label gives null. For example, passing the text of message
     * SessionMSC_6 returns the port value read at construction.
     */
    @Override
    public String getPropertyValue(String id)
    {
        for (int idx = 0; idx < fields.size(); idx++)
        {
            ListField fld = fields.get(idx);
            if (fld.getLabel().equals(id))
            {
                return fld.getValue();
            }
        }
        return null;
    }

    @Override
    public Session getSession()
    {
        // Returns the wrapped session itself, the same object used for the system lookup, the
        // drain test and the serialization proxy.
        return session;
    }

    /**
     * Asks the session each time, so it reflects the session's current system rather than the name
     * captured in the first field.
     */
    @Override
    public CEXSystem getSystem()
    {
        return session.getSystem();
    }

    /**
     * True only when all four conditions hold, tested left to right with short-circuiting: the
     * session type equals the OTMA message text exactly, the read-exit socket type equals the
     * persistent message text ignoring case, the in-conversation value read as yes/no is false,
     * and the RT pipe value read as active/inactive is false. A session of another type returns
     * false without reading the read-exit values; a null session type or socket type throws
     * NullPointerException.
     */
    @Override
    public boolean isDrainable()
    {
        // For example, an OTMA session on a persistent socket, not in a conversation and with its
        // RT pipe inactive is drainable; the same session with the pipe active is not, because the
        // last test fails.
        boolean result = session.getSessionType().equals(Messages.getString("SessionMSC_SessionType_OTMA")) //= OTMA session //$NON-NLS-1$
        		&& session.getReadExitSocketType().equalsIgnoreCase(Messages.getString("SessionMSC_SocketType_Persistent"))        		//= persistent session //$NON-NLS-1$
        		&& BooleanX.getYesNoInstance(session.getReadExitInImsConversation()).getValue() == Boolean.FALSE 	//= not in conversation
        		&& BooleanX.getActiveInactiveInstance(session.getReadExitRtpipeActive()).getValue() == Boolean.FALSE;	//= RT pipe not active

        return result;
    }

    /**
     * Hand off serialisation to a proxy class
     */
    private Object writeReplace() throws ObjectStreamException
    {
        // Java serialization writes the returned proxy in place of this object, so only the
        // session's string representation is stored; neither the field list nor the session
        // reference is written.
        return new SessionSerializeProxy(session.getStringRepresentation());
    }
}
