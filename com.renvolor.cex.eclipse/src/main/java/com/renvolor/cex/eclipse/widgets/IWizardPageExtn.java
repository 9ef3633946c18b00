/*
 * Adds onEnter and onExit hooks to a JFace wizard page; the capacity weight wizard's page-changed
 * listener calls them as pages switch.
 */
package com.renvolor.cex.eclipse.widgets;

import org.eclipse.jface.wizard.IWizardPage;

public interface IWizardPageExtn extends IWizardPage {
	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Vendor.  Example Vendor Confidential.";
	public static final String EC_APAR = "2.4.0.03_51458";
	public static final String EC_FMID = "";
	public static final String EC_PID = "5655-S56";

	public void onEnter();
	public void onExit();
}
