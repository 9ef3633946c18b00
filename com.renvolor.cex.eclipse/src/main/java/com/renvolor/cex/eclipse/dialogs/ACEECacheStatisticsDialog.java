/*
 * Shows a resizable dialog with read-only statistics for one ACEECache. create sets the window
 * title from a localized template with the cache's system name filled in. createDialogArea then
 * builds two groups of label/value rows through a DialogControlManager and attaches a help
 * context. The cache is fixed at construction, and its getters are called once while the area is
 * built, so nothing here refreshes the values afterwards.
 */
package com.renvolor.cex.eclipse.dialogs;

import com.renvolor.cex.common.model.ACEECache;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.cex.eclipse.widgets.DialogControlManager;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ACEECacheStatisticsDialog extends TrayDialog
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Vendor.  Example Confidential.";
	public static final String EC_APAR = "2.4.0.03_51458";
	public static final String EC_FMID = "";
	public static final String EC_PID = "5655-S56";
	/**
	 * createDialogArea must hand this manager the composite before any group or row call, since
	 * the row calls take no parent argument.
	 */
	private DialogControlManager dcm = new DialogControlManager();
	private final ACEECache cache;
	
	public ACEECacheStatisticsDialog(Shell parentShell, ACEECache cache)
	{
		super(parentShell);

		this.cache = cache;

		// The resize style is added to the inherited style here because it has to be in place
		// before the shell is created.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}
	
	@Override
	public void create()
	{
		// This must run first, because getShell() returns null until the shell exists.
		super.create();

		// The title is message _0 with each occurrence of message _1's text replaced by the system
		// name. getSystemName must be non-null, since String.replace rejects a null replacement.
		getShell().setText(Messages.getString("ACEECacheStatisticsDialog_0").replace(Messages.getString("ACEECacheStatisticsDialog_1"), cache.getSystemName()));
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		// The base dialog returns a composite that uses a GridLayout, which the cast below relies
		// on.
		Composite composite = (Composite)super.createDialogArea(parent);

		dcm.createDialogArea(composite);

		GridLayout layout = (GridLayout) composite.getLayout();
		// Two columns match the span of 2 given to each group, so one label and its value share a
		// line.
		layout.numColumns = 2;

		// The first group holds the sizing settings and the percentage of space used. Each row
		// passes two messages and the value read from the cache.
		dcm.createGroup(composite, Messages.getString("ACEECacheStatisticsDialog_2"), 2);
		dcm.createPropertyValueRow(Messages.getString("ACEECacheStatisticsDialog_3"), Messages.getString("ACEECacheStatisticsDialog_4"), cache.getElementLength());
		dcm.createPropertyValueRow(Messages.getString("ACEECacheStatisticsDialog_5"), Messages.getString("ACEECacheStatisticsDialog_6"), cache.getInitialCacheSize());
		dcm.createPropertyValueRow(Messages.getString("ACEECacheStatisticsDialog_7"), Messages.getString("ACEECacheStatisticsDialog_8"), cache.getExpansionSize());
		dcm.createPropertyValueRow(Messages.getString("ACEECacheStatisticsDialog_9"), Messages.getString("ACEECacheStatisticsDialog_10"), cache.getMaximumExpansionCount());
		dcm.createPropertyValueRow(Messages.getString("ACEECacheStatisticsDialog_11"), Messages.getString("ACEECacheStatisticsDialog_12"), cache.getExpansionCount());
		dcm.createPropertyValueRow(Messages.getString("ACEECacheStatisticsDialog_13"), Messages.getString("ACEECacheStatisticsDialog_14"), cache.getSpaceUsedPercent());

		// The second group holds the operation counters and the current number of elements.
		dcm.createGroup(composite, Messages.getString("ACEECacheStatisticsDialog_15"), 2);
		dcm.createPropertyValueRow(Messages.getString("ACEECacheStatisticsDialog_16"), Messages.getString("ACEECacheStatisticsDialog_17"), cache.getInsertCount());
		dcm.createPropertyValueRow(Messages.getString("ACEECacheStatisticsDialog_18"), Messages.getString("ACEECacheStatisticsDialog_19"), cache.getGetCount());
		dcm.createPropertyValueRow(Messages.getString("ACEECacheStatisticsDialog_20"), Messages.getString("ACEECacheStatisticsDialog_21"), cache.getGetNextCount());
		dcm.createPropertyValueRow(Messages.getString("ACEECacheStatisticsDialog_22"), Messages.getString("ACEECacheStatisticsDialog_23"), cache.getDeleteCount());
		dcm.createPropertyValueRow(Messages.getString("ACEECacheStatisticsDialog_24"), Messages.getString("ACEECacheStatisticsDialog_25"), cache.getStatsCount());
		dcm.createPropertyValueRow(Messages.getString("ACEECacheStatisticsDialog_26"), Messages.getString("ACEECacheStatisticsDialog_27"), cache.getElementsInCache());

		// Help is registered on the parent rather than on the returned composite.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.renvolor.cex.eclipsehelp.acee_stats"); //$NON-NLS-1$

		return composite;
	}
}
