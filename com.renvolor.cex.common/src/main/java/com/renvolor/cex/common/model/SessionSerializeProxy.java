/*
 * Holds only the string from Session.getStringRepresentation, and readResolve parses it back and
 * picks the wrapper class, so a wrapper written through writeReplace is rebuilt from that string.
 */
package com.renvolor.cex.common.model;

import java.io.ObjectStreamException;
import java.io.Serializable;

/*
 * Serialized stand-in for Session subclasses; rebuilds the matching subclass
 * from the session's string representation on deserialization.
 */
public class SessionSerializeProxy implements Serializable
                                       {
    private static final long serialVersionUID = 1L;

    public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Corp.  Example Confidential.";
    public static final String EC_APAR = "2.4.0.03_51458";
    public static final String EC_FMID = "";
    public static final String EC_PID = "5655-S56";

    private String representation;
    
    public SessionSerializeProxy(String representation)
    {
        this.representation = representation;
    }
    
    /**
     * Rebuilds a Session from the string, then chooses the wrapper by exact match of its type
     * against Session.typeOTMA, typeMSC or typeODBM; any other type makes deserialization yield
     * null.
     */
    private Object readResolve()
        throws ObjectStreamException
    {
        Session session = new Session();
        session.createFromString(representation);
        if (session.getSessionType().equals(Session.typeOTMA))
        {
            return new SessionOTMA(session);
        }
        else if (session.getSessionType().equals(Session.typeMSC))
        {
            return new SessionMSC(session);
        }
        else if (session.getSessionType().equals(Session.typeODBM))
        {
            return new SessionODBM(session);
        }
        return null;
    }
}
