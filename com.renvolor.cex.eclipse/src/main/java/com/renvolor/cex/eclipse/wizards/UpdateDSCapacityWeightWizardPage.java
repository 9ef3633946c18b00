/*
 * Collects the single new lblCWR value for all selected rows and reports validation errors while
 * the user types. Each key release makes the container re-query isPageComplete, which asks the
 * wizard to validate the text and shows any messages as the page error. onEnter fills the field
 * with the wizard's stored value, or with the current value when exactly one row is selected.
 * onExit passes the text back to the wizard, which applies it to the rows.
 */
package com.renvolor.cex.eclipse.wizards;

import com.renvolor.cex.common.displaylist.ChangeRow;
import com.renvolor.cex.common.model.MonitorStatusDS;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.cex.common.util.ConvenienceListWrapper;
import com.renvolor.cex.eclipse.widgets.DialogControlManager;
import com.renvolor.cex.eclipse.widgets.IWizardPageExtn;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class UpdateDSCapacityWeightWizardPage extends WizardPage implements IWizardPageExtn {
	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Vendor.  Example Vendor Confidential.";
	public static final String EC_APAR = "2.4.0.03_51458";
	public static final String EC_FMID = "";
	public static final String EC_PID = "5655-S56";

	public static final String updateDataKey = "update"; //$NON-NLS-1$

	private ConvenienceListWrapper<ChangeRow> rows;
	private DialogControlManager dcm = new DialogControlManager();
	private Text input;

	public UpdateDSCapacityWeightWizardPage(String pageName, ConvenienceListWrapper<ChangeRow> rows) {
		super(pageName, Messages.getString("UpdateDSCapacityWeightWizardPage.0"), null); //$NON-NLS-1$
		this.rows = rows;
	}

	public UpdateDSCapacityWeightWizardPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	public void createControl(Composite parent) {
		Composite control = (Composite) dcm.createControl(parent);
		setControl(control);
		dcm.createComposite(control, 2);
		input = (Text) dcm.createPropertyTextRow(Messages.getString("UpdateDSCapacityWeightWizardPage.1"), Messages.getString("UpdateDSCapacityWeightWizardPage.2"), ""); //$NON-NLS-1$
		dcm.createGroup(control, "", 1); //$NON-NLS-1$
		dcm.createFixedTextArea(Messages.getString("UpdateDSCapacityWeightWizardPage.5")); //$NON-NLS-1$
		input.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				super.keyReleased(e);
				getWizard().getContainer().updateButtons();
			}
		});
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.renvolor.cex.eclipsehelp.update_datastore_cwr"); //$NON-NLS-1$
	}

	@Override
	public IWizardPage getNextPage() {
		return super.getNextPage();
	}

	@Override
	public void onEnter() {
		String value = ((UpdateDSCapacityWeightWizard) getWizard()).getInputCWValue();
		if (value != null)
			input.setText(value);
		else
			input.setText(rows.size() == 1 ? rows.first().getChangeOrField(MonitorStatusDS.lblCWR).getValue() : ""); //$NON-NLS-1$

		// Refreshes the buttons only while this page is showing, since completeness now depends on
		// the newly set text.
		if (isCurrentPage())
			getWizard().getContainer().updateButtons();
	}

	@Override
	public boolean isPageComplete() {
		boolean complete = super.isPageComplete();
		String[] result = null;
		// Validation runs only when the base completeness flag is true; otherwise result stays
		// null and any earlier error message is cleared.
		if (complete) {
			result = ((UpdateDSCapacityWeightWizard) getWizard()).validateInputValues(input.getText());
			complete = complete && (result == null);
		}
		if (result != null) {
			StringBuilder message = new StringBuilder();
			String separator = ""; //$NON-NLS-1$
			// Null entries are skipped and the rest are joined with CR LF, so the first message
			// has no leading separator.
			for (String string : result) {
				if (string != null) {
					message.append(separator).append(string);
					separator = "\r\n"; //$NON-NLS-1$
				}
			}
			this.setErrorMessage(message.toString());
		}
		else
			this.setErrorMessage(null);
		return complete;
	}

	/**
	 * Hands the text to the wizard each time the page is left, so an invalid value clears the
	 * wizard's valid flag and Finish stays disabled.
	 */
	@Override
	public void onExit() {
		((UpdateDSCapacityWeightWizard) getWizard()).setInputValues(input.getText());
	}

}
