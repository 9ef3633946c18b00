/*
 * Adds a single labeled description field to a connection customizer and maps it to the
 * DESCRIPTION extended attribute of a ConnectionConfiguration. setConfiguration keeps the
 * configuration and loads the attribute into the field, updateCurrentConfiguration writes the
 * field back, and clear empties it. createControl must run before clear or setConfiguration,
 * because both use txtDesc directly.
 */
package com.renvolor.cex.eclipse.dialogs;

import com.renvolor.cex.common.nl1.Messages;
import com.ibm.cics.core.comm.ConnectionConfiguration;
import com.ibm.cics.core.connections.AbstractConnectionCustomizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CEXConnectionCustomizer extends AbstractConnectionCustomizer
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Vendor.  Example Confidential.";
	public static final String EC_APAR = "2.4.0.03_51458";
	public static final String EC_FMID = "";
	public static final String EC_PID = "5655-S56";
	private Text txtDesc;
	@Override
	public void clear()
	{
		txtDesc.setText("");
	}

	@Override
	public void createControl(Composite parent)
	{
		Composite compMain = new Composite(parent, SWT.NONE);
		compMain.setLayout(new GridLayout(2, false));
		GridData gd_main = new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1);
		compMain.setLayoutData(gd_main);
		
		Label lblDesc = new Label(compMain, SWT.NONE);
		lblDesc.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		lblDesc.setText(Messages.getString("CEXSystemDialog_9")); //$NON-NLS-1$
		
		txtDesc = new Text(compMain, SWT.BORDER);
		GridData gd_txtDesc = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		txtDesc.setLayoutData(gd_txtDesc);
	}

	/**
	 * There is no default description to restore.
	 */
	@Deprecated
	@Override
	public void performDefaults()
	{

	}
	/**
	 * This stays null until setConfiguration is called, and updateCurrentConfiguration does
	 * nothing while it is null.
	 */
	private ConnectionConfiguration configuration;
	@Override
	public void setConfiguration(ConnectionConfiguration config)
	{
		this.configuration = config;
		
		// A missing attribute leaves the field as it is, so text from an earlier configuration
		// stays unless clear ran in between.
		String description = config.getExtendedAttribute("DESCRIPTION");
		if (description != null)
			if (txtDesc.getText().equals(description) == false)
					txtDesc.setText(description);				
	}

	@Override
	public void updateCurrentConfiguration()
	{
		// The current text is written even when empty, so an emptied field stores an empty string
		// rather than removing the attribute.
		if (this.configuration != null)
			configuration.setExtendedAttribute("DESCRIPTION", txtDesc.getText());		
	}

}
