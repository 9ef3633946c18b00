/*
 * Adds no methods to IConnection. The registration returns it as the connection type for the CEX
 * category, and CEXSystemConnection implements it.
 */
package com.renvolor.cex.eclipse.explorer;

import com.ibm.cics.core.comm.IConnection;

public interface ICEXSystemConnection extends IConnection {

    public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Acme Corp.  Acme Confidential.";
	public static final String EC_APAR = "2.4.0.03_51458";
    public static final String EC_FMID = "";
	public static final String EC_PID  = "5655-S56";
    
}
