package com.renvolor.cex.common.model;

import com.renvolor.framework.common.displaylist.ListRow;

/**
 * This interface is implemented by all session types that can exist in the
 * product.
 */
public interface ISessionType {

	// This string contains copyright information
	public static final String EC_COPYRIGHT =
			"(C) Copyright 2009, 2016 Example Vendor.  Example Confidential."; //$NON-NLS-1$

	// This string contains the APAR number applied to the current software
	public static final String EC_APAR = "2.4.0.03_51458"; //$NON-NLS-1$

	// This string contains the SMP FMID applied to the current software
	public static final String EC_FMID = ""; //$NON-NLS-1$

	// This string contains the software product identifier
	public static final String EC_PID = "5655-S56"; //$NON-NLS-1$

	public Session getSession();

	public boolean isDrainable();

	public CEXSystem getSystem();

	// Return the session as a List Row
	public ListRow getAsListRow();
}
