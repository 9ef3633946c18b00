package com.renvolor.cex.common.model;

import com.renvolor.cex.common.driver.XMLBasedClass;

/**
 * This is a generic class to represent a data string
 * that came from a response to an IMS command.
 */
public class IMSCommandResponseLine extends XMLBasedClass {

	// This string contains copyright information
	public static final String EC_COPYRIGHT =
		"(C) Copyright 2009, 2016 Example Vendor.  Example Confidential."; //$NON-NLS-1$

	// This string contains the APAR number applied to the current software
	public static final String EC_APAR = "2.4.0.03_51458"; //$NON-NLS-1$

	// This string contains the SMP FMID applied to the current software
	public static final String EC_FMID = ""; //$NON-NLS-1$

	// This string contains the software product identifier
	public static final String EC_PID = "5655-S56"; //$NON-NLS-1$

	String line;

	public IMSCommandResponseLine() {
		super();
	}

    /**
     * Returns the response line text
     */
    public String toString() {
		return getLine();
	}

    /**
     * Accessor method
     */
    public String getLine() {
		return line;
	}

    /**
     * Accessor method
     */
    public void setLine(String line) {
		this.line = line;
	}
}
