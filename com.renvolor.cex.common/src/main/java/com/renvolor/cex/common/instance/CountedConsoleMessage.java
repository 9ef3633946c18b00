package com.renvolor.cex.common.instance;

import com.renvolor.framework.common.instance.ConsoleMessage;

/**
 * This is a special subclass of the ConsoleMessage class.  It records
 * whether the message is to be counted (1) or not (0).
 */
public class CountedConsoleMessage extends ConsoleMessage {

    // This string contains copyright information
    public static final String EC_COPYRIGHT =
      "(C) Copyright 2009, 2016 Example Vendor.  Example Confidential."; //$NON-NLS-1$

    // This string contains the APAR number applied to the current software
    public static final String EC_APAR = "2.4.0.03_51458"; //$NON-NLS-1$

    // This string contains the SMP FMID applied to the current software
    public static final String EC_FMID = ""; //$NON-NLS-1$

    // This string contains the software product identifier
    public static final String EC_PID = "5655-S56"; //$NON-NLS-1$

	public final int count;

	public CountedConsoleMessage() {
		super();
		count = 0;
	}

	public CountedConsoleMessage(String msg) {
		super(msg);
		count = 0;
	}

	public CountedConsoleMessage(String msg, boolean actuallyCount) {
		super(msg);
		count = (actuallyCount ? 1 : 0);
	}
}
