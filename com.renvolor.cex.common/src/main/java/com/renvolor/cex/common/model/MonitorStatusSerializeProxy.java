/*
 * Carries a MonitorStatus record's string representation through Java serialization in place of a
 * view object, and on reading turns it back into a view. readResolve parses the string into a new
 * MonitorStatus, then returns the view class that matches its type, so the caller receives that
 * view rather than the proxy.
 */
package com.renvolor.cex.common.model;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Serialized form of a MonitorStatus view; rebuilds the matching view class from
 * the status string representation on deserialization.
 */

public class MonitorStatusSerializeProxy implements Serializable {

    public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Sample Vendor.  Sample Vendor Confidential.";    //$NON-NLS-1$
    
    public static final String EC_APAR = "2.4.0.03_51458"; //$NON-NLS-1$
    public static final String EC_FMID = ""; //$NON-NLS-1$
    public static final String EC_PID = "5655-S56"; //$NON-NLS-1$
    private static final long serialVersionUID = 1L;
    
    /**
     * String form from MonitorStatus.getStringRepresentation, the only state written to the
     * stream.
     */
    private String representation;

    
    public MonitorStatusSerializeProxy(String fromString) {
        super();
        representation = fromString;
    } 
    
    private Object readResolve() throws ObjectStreamException
    {
        
        MonitorStatus ms = new MonitorStatus();
        ms.createFromString(representation);
        
        // Types are compared case-insensitively in a fixed order and the first match decides the
        // view; getType must not return null, or the first comparison throws.
        if (ms.getType().equalsIgnoreCase(MonitorStatus.TYPE_PORT)) {
            return new MonitorStatusPort(ms); 
        }
        if (ms.getType().equalsIgnoreCase(MonitorStatus.TYPE_EXIT)) {
            return new MonitorStatusExit(ms);
            
        }
        if (ms.getType().equalsIgnoreCase(MonitorStatus.TYPE_DATASTORE)) {
            return new MonitorStatusDS(ms);
            
        }
        if (ms.getType().equalsIgnoreCase(MonitorStatus.TYPE_DATASTORE_GROUP)) {
            return new MonitorStatusDSG(ms);
            
        }
        if (ms.getType().equalsIgnoreCase(MonitorStatus.TYPE_HWS)) {
            return new MonitorStatusHWS(ms);
            
        }
        if (ms.getType().equalsIgnoreCase(MonitorStatus.TYPE_ODBM)) {
            return new MonitorStatusODBM(ms); 
            
        }
        if (ms.getType().equalsIgnoreCase(MonitorStatus.TYPE_ALIAS)) {
            return new MonitorStatusAlias(ms); 
        }
        
        if (ms.getType().equalsIgnoreCase(MonitorStatus.TYPE_MSC)) {
            return new MonitorStatusMSC(ms); 
        }
        if (ms.getType().equalsIgnoreCase(MonitorStatus.TYPE_RMTICON)) {
            return new MonitorStatusRemoteICON(ms); 
        }
        // A type matching none of the constants yields null, so the deserialized reference is
        // null.
        return null;
    }
 
}
