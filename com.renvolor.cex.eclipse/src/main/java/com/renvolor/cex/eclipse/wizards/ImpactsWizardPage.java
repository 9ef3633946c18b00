/*
 * Shows a preview table of the rows a wizard will change, with one column for each field
 * definition that is added. createControl builds the table inside a DialogControlManager composite
 * and installs a ChangeLabelProvider. addColumn, setInput and setLabelProvider must run after
 * createControl, because until then viewer and labelProvider are null. setInput re-packs the
 * columns so their widths follow the new content.
 */
package com.renvolor.cex.eclipse.wizards;

import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.cex.eclipse.widgets.ChangeLabelProvider;
import com.renvolor.cex.eclipse.widgets.DialogControlManager;
import com.renvolor.cex.eclipse.widgets.IWizardPageExtn;
import com.renvolor.cex.eclipse.widgets.LightTableViewer;
import com.renvolor.framework.common.displaylist.ListFieldDefn;

import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

public class ImpactsWizardPage extends WizardPage implements IWizardPageExtn {
	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Vendor.  Example Vendor Confidential.";
	public static final String EC_APAR = "2.4.0.03_51458";
	public static final String EC_FMID = "";
	public static final String EC_PID = "5655-S56";

	private DialogControlManager dcm = new DialogControlManager();
	private LightTableViewer viewer;
	private ChangeLabelProvider labelProvider;

	public ImpactsWizardPage(String pageName) {
		super(pageName, Messages.getString("ImpactsWizardPage_0"), null); //$NON-NLS-1$
	}

	public ImpactsWizardPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	public void createControl(Composite parent) {
		Composite control = (Composite) dcm.createControl(parent);
		setControl(control);
		viewer = new LightTableViewer(control);
		// The default is a plain ChangeLabelProvider, and setLabelProvider can swap in a subclass
		// such as SessionMessageChangeLabelProvider.
		labelProvider = new ChangeLabelProvider(viewer);
		viewer.setLabelProvider(labelProvider);
		viewer.getTable().setToolTipText(Messages.getString("ImpactsWizardPage_1")); //$NON-NLS-1$
		dcm.addComposite(viewer.getTable());
		dcm.packControl();
	}

	public void addColumn(ListFieldDefn defn, boolean changeColumn) {
		labelProvider.addColumn(defn, changeColumn);
	}

	public void addColumn(ListFieldDefn defn, boolean changeColumn, String overrideLabel) {
		labelProvider.addColumn(defn, changeColumn, overrideLabel);
	}

	/**
	 * Passing a new list makes the viewer rebuild its rows, and the repack then resizes the
	 * columns to fit the new values.
	 */
	public void setInput(List<Object> input) {
		viewer.setInput(input);
		viewer.packControl();
	}

	@Override
	public void onEnter() {
		getWizard().getContainer().updateButtons();
	}

	@Override
	public void onExit() {}

	public ChangeLabelProvider getLabelProvider() {
		return labelProvider;
	}

	public void setLabelProvider(ChangeLabelProvider labelProvider) {
		this.labelProvider = labelProvider;
		viewer.setLabelProvider(labelProvider);
	}

	public LightTableViewer getViewer() {
		return viewer;
	}
}
