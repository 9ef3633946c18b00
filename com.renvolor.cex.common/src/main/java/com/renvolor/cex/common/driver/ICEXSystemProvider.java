/*
 * Declares how CEX system records are handled: getCEXSystems returns them as a list for an
 * application instance, while createSystem and updateSystem each pass a single CEXSystem to the
 * provider to add or change.
 */
package com.renvolor.cex.common.driver;

import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.framework.common.instance.AppInstance;

import java.util.ArrayList;

public interface ICEXSystemProvider
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Vendor.  Example Confidential.";
	public static final String EC_APAR = "2.4.0.03_51458";
	public static final String EC_FMID = "";
	public static final String EC_PID = "5655-S56";
	
	public ArrayList<CEXSystem> getCEXSystems(AppInstance instance);
	public void createSystem(CEXSystem system);
	public void updateSystem(CEXSystem system);		
}
