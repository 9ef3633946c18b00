/*
 * Wraps a Session as a list of labelled, typed display fields and as a property source. The
 * constructor reads the session values once, in a fixed column order, and the row and property
 * methods read only that list: getAsListRow copies it into a ListRow, and getPropertyDefns and
 * getPropertyValue use each field's label as the property id. getPropertyDefns also sorts fields
 * into categories by matching those labels. getSession, getSystem and isDrainable read the Session
 * itself, and serialization writes a SessionSerializeProxy holding the session's string form
 * instead of this object.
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

public class SessionOTMA implements Serializable, ISelectionSource,
                                       ISessionType
    {
    private static final long serialVersionUID = 1L;
    
    public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Corp.  Example Confidential.";
    public static final String EC_APAR = "2.4.0.03_51458";
    public static final String EC_FMID = "";
    public static final String EC_PID = "5655-S56";

    /**
     * Backing session; getSession, getSystem and isDrainable read it live, while the field values
     * below are captured from it once, at construction.
     */
    private Session session = null;
    /**
     * Display fields in column order; getPropertyDefns returns definitions in this same order, and
     * because each label doubles as the property id, two fields with equal labels would make
     * getPropertyValue find only the first.
     */
    private ArrayList<ListField> fields = new ArrayList<ListField>();
    /**
     * The alternate-transaction labels are resolved once at class load and kept, so the
     * constructor and getPropertyDefns compare against the same text.
     */
    private static final String lblAltTxnCode = Messages.getString("SessionOTMA_Field_AltTxnCode");
    private static final String lblAltTxnLength = Messages.getString("SessionOTMA_Field_AltTxnLength");
    private static final String lblAltTxnOffset = Messages.getString("SessionOTMA_Field_AltTxnOffset");
    private static final String lblAltTxnUsed = Messages.getString("SessionOTMA_Field_AltTxnUsed");
    
    /**
     * Builds a new row on each call, with the fields in constructor order and this object attached
     * as the row's data; the same ListField objects held here are passed in, not recreated.
     */
    @Override
    public ListRow getAsListRow()
    {
        ListRow row = new ListRow();
        for (int idx = 0; idx < this.fields.size(); idx++)
        {
            row.addField(this.fields.get(idx));
            row.setData(this);
        }
        return row;
    }

    /**
     * Values are taken from the session once here, and getPropertyValue later returns these
     * captured values rather than re-reading the Session. The first four fields use a
     * ListFieldDefn form with true and an ordinal from 1 to 4 as its last two arguments, while
     * every later field passes false, true. A null session throws NullPointerException at the
     * first field.
     */
    public SessionOTMA(Session session)
    {
        this.session = session;
        this.fields
                .add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_4"), ListFieldDefn.typeCharacter,
                        ListFieldDefn.alignLeft, true, true, 1), session.getSystem().getName()));
        this.fields
                .add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_5"), ListFieldDefn.typeCharacter,
                        ListFieldDefn.alignLeft, true, true, 2), session.getSessionType()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_6"),
                ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, true, true, 3), session.getPort()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_7"),
                ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, true, true, 4), session.getSocket()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_8"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true), session.getEventKey()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_9"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true), session.getStartTime()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_10"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true), session.getLastTraceTime()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_11"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true), session.getWaitTime()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_12"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre, false, true), session.getIRMTimer()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_13"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true), session.getPredictedStatus()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_14"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true), session.getTraceBackEvent()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_15"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true), session.getClientId()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_16"),
                ListFieldDefn.typeNumeric, ListFieldDefn.alignLeft, false, true), session.getClientPort()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_17"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true), session.getClientFamily()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_18"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true), session.getClientIPAddress()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_19"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true), session.getTriggerType()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_20"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true), session.getUserId()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_21"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true), session.getExitDefined()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_22"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true), session
                .getOTMASessionReadExitExitName()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_23"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true), session
                .getOTMASessionReadExitInitialClientId()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_24"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true), session
                .getOTMASessionReadExitLterm()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_25"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true), session
                .getOTMASessionReadExitOriginalDS()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_26"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre, false, true), session
                .getOTMASessionReadExitReturnCode()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_27"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre, false, true), session
                .getOTMASessionReadExitReasonCode()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_28"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true), session
                .getOTMASessionReadExitRerouteName()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_29"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true), session
                .getOTMASessionReadExitTargetDS()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_30"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true), session
                .getOTMASessionReadExitTransaction()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_31"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true), session
                .getOTMASessionReadExitXMLAdapterName()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_32"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true), session
                .getOTMASessionReadExitXMLMapName()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_33"),
                ListFieldDefn.typeNumeric, ListFieldDefn.alignRight, false, true), session
                .getOTMASessionReadExitSesMsgCnt()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_34"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre, false, true), session
                .getOTMASessionWriteExitReturnCode()));
        this.fields.add(new ListField(new ListFieldDefn(Messages.getString("SessionOTMA_35"),
                ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre, false, true), session
                .getOTMASessionWriteExitReasonCode()));
        
        // The socket type, conversation flag and RT pipe flag captured here are the same session
        // values that isDrainable reads again when it decides.
        this.fields.add(new ListField(new ListFieldDefn(
                Messages.getString("SessionOTMA_Field_SocketType"), //$NON-NLS-1$
                ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre, false, true), session.getReadExitSocketType()));

        this.fields.add(new ListField(
                new ListFieldDefn(Messages.getString("SessionOTMA_Field_InImsConversation"), //$NON-NLS-1$
                        ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre, false, true), session
                        .getReadExitInImsConversation()));

        this.fields.add(new ListField(new ListFieldDefn(
                Messages.getString("SessionOTMA_Field_CommitMode"), //$NON-NLS-1$
                ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre, false, true), session.getReadExitCommitMode()));

        this.fields.add(new ListField(new ListFieldDefn(
                Messages.getString("SessionOTMA_Field_SynchLevel"), //$NON-NLS-1$
                ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre, false, true), session.getReadExitSynchLevel()));

        // The RT pipe value is shown as a boolean column; isDrainable interprets the same session
        // value through BooleanX as active or inactive.
        this.fields.add(new ListField(new ListFieldDefn(
                Messages.getString("SessionOTMA_Field_RTPipeActive"), //$NON-NLS-1$
                ListFieldDefn.typeBoolean, ListFieldDefn.alignCentre, false, true), session.getReadExitRtpipeActive()));

        // The four alternate-transaction fields share one defn variable and take their labels from
        // the static fields, which is what lets getPropertyDefns match them by exact label.
        ListFieldDefn defn = new ListFieldDefn(lblAltTxnUsed, ListFieldDefn.typeBoolean, ListFieldDefn.alignCentre,
                false, true);
        this.fields.add(new ListField(defn, session.getOTMASessionReadExitAltTxnUsed()));
        
        defn = new ListFieldDefn(lblAltTxnLength, ListFieldDefn.typeNumeric, ListFieldDefn.alignRight,
                false, true);
        this.fields.add(new ListField(defn, session.getOTMASessionReadExitAltTxnLength()));
        
        defn = new ListFieldDefn(lblAltTxnOffset, ListFieldDefn.typeNumeric, ListFieldDefn.alignRight,
                false, true);
        this.fields.add(new ListField(defn, session.getOTMASessionReadExitAltTxnOffset()));
        
        defn = new ListFieldDefn(lblAltTxnCode, ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft,
                false, true);
        this.fields.add(new ListField(defn, session.getOTMASessionReadExitAltTxnCode()));
        
    }

    /**
     * Returns one definition per field, index-aligned with the field list, with the label as both
     * id and display name. The category comes from the first test in a chain that matches, so
     * order matters: exact labels SessionOTMA_36 to 38, then the SessionOTMA_40 prefix, then exact
     * labels 42 to 53, then the SessionOTMA_55 prefix or any alternate-transaction label, then the
     * SessionOTMA_57 prefix, else SessionOTMA_59. For example, a label that starts with the 40
     * prefix and also equals one of 42 to 53 gets the 41 category, because the prefix test runs
     * first.
     */
    public PropertyDefn[] getPropertyDefns()
    {
        PropertyDefn[] defns = new PropertyDefn[fields.size()];
        for (int idx = 0; idx < fields.size(); idx++)
        {
            ListField fld = fields.get(idx);

            String lbl = fld.getLabel();

            defns[idx] = new PropertyDefn(fld.getLabel(), fields.get(idx).getLabel());
            // Message texts are looked up again for every field on each call, so a changed label
            // text moves that field into the fallback category.
            if (lbl.equals(Messages.getString("SessionOTMA_36"))
                    || lbl.equals(Messages.getString("SessionOTMA_37"))
                    || lbl.equals(Messages.getString("SessionOTMA_38")))
            {
                defns[idx].setCategory(Messages.getString("SessionOTMA_39"));
            }
            else
            {
                if (lbl.startsWith(Messages.getString("SessionOTMA_40")))
                {
                    defns[idx].setCategory(Messages.getString("SessionOTMA_41"));
                }
                else
                {
                    if (lbl.equals(Messages.getString("SessionOTMA_42"))
                            || lbl.equals(Messages.getString("SessionOTMA_43"))
                            || lbl.equals(Messages.getString("SessionOTMA_44"))
                            || lbl.equals(Messages.getString("SessionOTMA_45"))
                            || lbl.equals(Messages.getString("SessionOTMA_46"))
                            || lbl.equals(Messages.getString("SessionOTMA_47"))
                            || lbl.equals(Messages.getString("SessionOTMA_48"))
                            || lbl.equals(Messages.getString("SessionOTMA_49"))
                            || lbl.equals(Messages.getString("SessionOTMA_50"))
                            || lbl.equals(Messages.getString("SessionOTMA_51"))
                            || lbl.equals(Messages.getString("SessionOTMA_52"))
                            || lbl.equals(Messages.getString("SessionOTMA_53")))
                    {
                        defns[idx].setCategory(Messages.getString("SessionOTMA_54"));
                    }
                    else
                    {
                        if (lbl.startsWith(Messages.getString("SessionOTMA_55")) 
                                || lbl.equals(lblAltTxnCode)
                                || lbl.equals(lblAltTxnLength)
                                || lbl.equals(lblAltTxnOffset)
                                || lbl.equals(lblAltTxnUsed))
                        {
                            defns[idx].setCategory(Messages.getString("SessionOTMA_56"));
                        }
                        else
                        {
                            if (lbl.startsWith(Messages.getString("SessionOTMA_57")))
                            {
                                defns[idx].setCategory(Messages.getString("SessionOTMA_58"));
                            }
                            else
                            {
                                defns[idx].setCategory(Messages.getString("SessionOTMA_59"));
                            }
                        }
                    }
                }
            }
        }
        return (defns);
    }

    /**
     * Linear search by label; the first field whose label equals the id wins, and an id matching
     * no label, including null, returns null.
     */
    @Override
    public String getPropertyValue(String id)
    {
        for (int idx = 0; idx < fields.size(); idx++)
        {
            ListField fld = fields.get(idx);
            if (fld.getLabel().equals(id))
                return fld.getValue();
        }
        return null;
    }
    
    @Override
    public Session getSession()
    {
        return this.session;
    }
    
    @Override
    public CEXSystem getSystem()
    {
        return this.session.getSystem();
    }
    
    /**
     * True only when all four hold: the session type equals the OTMA message text exactly, the
     * socket type equals the persistent text ignoring case, the conversation flag parses as No,
     * and the RT pipe flag parses as inactive. Each && short-circuits, so once one test is false
     * the later getters and BooleanX parses are not evaluated; a session whose type is not OTMA
     * never has its socket type read.
     */
    @Override
    public boolean isDrainable()
    {
        boolean result;
        result = session.getSessionType().equals(Messages.getString("SessionOTMA_SessionType_OTMA")); //$NON-NLS-1$
        result = result
                && session.getReadExitSocketType().equalsIgnoreCase(
                        Messages.getString("SessionOTMA_SocketType_Persistent")); //$NON-NLS-1$
        result = result
                && BooleanX.getYesNoInstance(session.getReadExitInImsConversation()).getValue() == Boolean.FALSE;
        result = result
                && BooleanX.getActiveInactiveInstance(session.getReadExitRtpipeActive()).getValue() == Boolean.FALSE;
        return result;
    }
    
    /**
     * Java serialization calls this and writes the proxy in place of this object, so only the
     * session's string form enters the stream; the proxy's readResolve rebuilds the wrapper and
     * reruns the constructor, which recomputes every field.
     */
    private Object writeReplace()
        throws ObjectStreamException
    {
        return new SessionSerializeProxy(session.getStringRepresentation());
    }
}
