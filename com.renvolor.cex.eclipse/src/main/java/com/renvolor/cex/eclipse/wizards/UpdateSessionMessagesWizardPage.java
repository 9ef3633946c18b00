/*
 * Collects the new Session Message Limit setting (a pair of on/off radio buttons) and its
 * threshold text for the rows handed over by UpdateSessionMessagesWizard. createControl must run
 * before onEnter, because both onEnter and isPageComplete read the widgets it builds. When the
 * page is entered, onEnter fills the controls from values the wizard already holds, or from the
 * only row's current values. Each control change makes the container re-ask isPageComplete, which
 * checks the input through the wizard's validateInputValues. When the page is left, onExit stores
 * the input back through setInputValues.
 */
package com.renvolor.cex.eclipse.wizards;

import com.renvolor.cex.common.displaylist.ChangeRow;
import com.renvolor.cex.common.model.MonitorStatusHWS;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.cex.common.util.BooleanX;
import com.renvolor.cex.common.util.ConvenienceListWrapper;
import com.renvolor.cex.eclipse.widgets.DialogControlManager;
import com.renvolor.cex.eclipse.widgets.IWizardPageExtn;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * The form page of the Update Session Message Limit Wizard
 * 
 */
public class UpdateSessionMessagesWizardPage extends WizardPage implements IWizardPageExtn {
	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Acme Corp.  Acme Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "2.4.0.03_51458"; //$NON-NLS-1$
	public static final String EC_FMID = ""; //$NON-NLS-1$
	public static final String EC_PID = "5655-S56"; //$NON-NLS-1$
	
	public static final String updateDataKey = "update"; //$NON-NLS-1$
	
	/**
	 * The rows for change
	 */
	private ConvenienceListWrapper<ChangeRow> rows;
	
	/**
	 * The row-building calls below take no parent, so the order of calls on this manager sets the
	 * order of the controls on the page.
	 */
	private DialogControlManager dcm = new DialogControlManager();
	
	/**
	 * Input for toggling Session Message Limits
	 */
	private Button[] inputSML = new Button[3];
	
	/**
	 * Input for Session Message Limit Thresholds
	 */
	private Text inputSMT;
	
	/**
	 * The wizard passes its own rows list, so changes recorded there by setInputValues are visible
	 * here too.
	 */
	public UpdateSessionMessagesWizardPage(String pageName, ConvenienceListWrapper<ChangeRow> rows) {
		super(pageName, Messages.getString("UpdateSessionMessagesWizardPage.1"), null); //$NON-NLS-1$
		this.rows = rows;
	}

	/**
	 * Leaves rows null, so only the other constructor supports the single-row preselection in
	 * onEnter.
	 */
	public UpdateSessionMessagesWizardPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		Composite composite = (Composite)dcm.createControl(parent);
		setControl(composite);
	    
		dcm.createGroup(composite, Messages.getString("UpdateSessionMessagesWizardPage_0"), 3); //$NON-NLS-1$
		
		// Session Message Limit
		inputSML[2] = (Button)dcm.createRadioButtonRow(Messages.getString("UpdateSessionMessagesWizardPage_2"), Messages.getString("UpdateSessionMessagesWizardPage_2"), false, null); //$NON-NLS-1$ //$NON-NLS-2$
		// Index 2 is created first, and the selection-based logic gives it no value: selecting it
		// makes isPageComplete return false. Index 0 is the off choice and index 1 the on choice.
		inputSML[0] = (Button)dcm.createRadioButtonRow(Messages.getString("UpdateSessionMessagesWizardPage_3"), Messages.getString("UpdateSessionMessagesWizardPage_3"), false, Messages.getString("UpdateSessionMessagesWizardPage_4")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		inputSML[1] = (Button)dcm.createRadioButtonRow(Messages.getString("UpdateSessionMessagesWizardPage_5"), Messages.getString("UpdateSessionMessagesWizardPage_5"), false, Messages.getString("UpdateSessionMessagesWizardPage_6")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		// Session Message Limit Threshold (Entry)
		inputSMT = (Text)dcm.createPropertyText(Messages.getString("UpdateSessionMessagesWizardPage_7"), Messages.getString("UpdateSessionMessagesWizardPage_7"), ""); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Information about the impact to performance
		Text text = (Text)dcm.createFixedTextArea(Messages.getString("UpdateSessionMessagesWizardPage_9")); //$NON-NLS-1$
		((GridData)text.getLayoutData()).horizontalSpan = 3;
		
		// One listener is shared by all three radio buttons, so every choice re-applies the enable
		// rule and refreshes the wizard buttons.
		SelectionAdapter smlSA = new SelectionAdapter() {

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				enableDisableControls();
				// updateButtons makes the container ask canFlipToNextPage, and so isPageComplete,
				// which re-runs validation and updates the error message.
				getWizard().getContainer().updateButtons();
			}
			
		};
		for (Button button : inputSML) {
			button.addSelectionListener(smlSA);
		}
		
		// Re-validates after each key so the error line follows the typed threshold.
		inputSMT.addKeyListener(new KeyAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.KeyAdapter#keyReleased(org.eclipse.swt.events.KeyEvent)
			 */
			@Override
			public void keyReleased(KeyEvent e) {
				super.keyReleased(e);
				
				getWizard().getContainer().updateButtons();
			}
			
		});
	    
		// Bind the help system
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.renvolor.cex.eclipsehelp.update_session_msglimit"); //$NON-NLS-1$
	}
	
	public void enableDisableControls() {
		// The threshold can be typed only while the on choice is selected, matching validation,
		// which checks the threshold only when the limit is on.
		inputSMT.setEnabled(inputSML[1].getSelection());
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.WizardPage#getPreviousPage()
	 */
	@Override
	public IWizardPage getPreviousPage() {
		return super.getPreviousPage();
	}
	
	/**
	 * Get the impacts wizard page which is the next. 
	 * 
	 * @see org.eclipse.jface.wizard.WizardPage#getNextPage()
	 */
	@Override
	public IWizardPage getNextPage() {
		return super.getNextPage();
	}
	
	/* (non-Javadoc)
	 * @see com.renvolor.cex.eclipse.widgets.IWizardPageExtn#onEnter()
	 */
	public void onEnter() {
		// Get the values the instance is holding to be set for each of the following indicies 
		Boolean inputSMLValue = ((UpdateSessionMessagesWizard)getWizard()).getInputSMLValue();
		String inputSMTValue = ((UpdateSessionMessagesWizard)getWizard()).getInputSMTValue();
		
		// A non-null value means onExit has already stored input in the wizard, and that input
		// wins over the row data.
		if (null != inputSMLValue) {
			inputSML[0].setSelection(!inputSMLValue);
			inputSML[1].setSelection(inputSMLValue);
		} else {
			// With several rows, nothing is preselected because their current values may differ.
			if (1 == rows.size()) {
				// Preselect from the row's current value only when a single row is selected
				BooleanX tempSML = BooleanX.getActiveInactiveInstance(rows.first().getChangeOrField(MonitorStatusHWS.lblSessionMessageLimit).getValue());
				// If the row's current value cannot be read as active or inactive, both choices
				// are cleared.
				inputSML[0].setSelection((null != tempSML.getValue()) ? !tempSML.getValue() : false);
				inputSML[1].setSelection((null != tempSML.getValue()) ? tempSML.getValue() : false);
			}
		}
		
		if (null != inputSMTValue) {
			inputSMT.setText(inputSMTValue);
		} else {
			// Example: with one row the field shows that row's pending or current threshold; with
			// three rows it starts empty.
			inputSMT.setText((1 == rows.size()) ? rows.first().getChangeOrField(MonitorStatusHWS.lblSessionMessageThreshold).getValue() : ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		// Enabling controls and refreshing buttons is only done while this page is showing.
		if (isCurrentPage()) {
			enableDisableControls();
			getWizard().getContainer().updateButtons();
		}
	}
	
	/**
	 * Get the Session Message Limit as a BooleanX instance representation
	 * 
	 * @return A BooleanX instance representation
	 */
	private BooleanX getSMLValue() {
		BooleanX result = BooleanX.getActiveInactiveInstance();
		
		// Each radio button's data string is handed to BooleanX. If neither button is selected,
		// the result gets no input at all.
		if (inputSML[0].getSelection()) {
			result.setInput(inputSML[0].getData().toString());
		} else if (inputSML[1].getSelection()) {
			result.setInput(inputSML[1].getData().toString());
		}
		
		return result;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.WizardPage#isPageComplete()
	 */
	@Override
	public boolean isPageComplete() {
		String newLine = ""; //$NON-NLS-1$
		boolean complete = super.isPageComplete();
		// Selecting index 2 fails the page before validation runs, so result stays null and no
		// error message is shown.
		complete = complete && !inputSML[2].getSelection();
		String[] result = null;
		
		if (complete) {
			// Uses the wizard's own rule set, so this page and setInputValues agree. Example: on
			// with "0" fails the greater-than-zero check, and on with "1000000" fails the 999999
			// limit.
			result = ((UpdateSessionMessagesWizard)getWizard()).validateInputValues(getSMLValue().getRepresentation(), inputSMT.getText());
			complete = complete && (null == result);
		}
		
		if (null != result) {
			StringBuilder message = new StringBuilder();
			
			// Skips null entries and puts the separator only between messages. Example: both
			// messages present gives sml, separator, smt; only a threshold message gives that
			// message alone.
			for (String item : result) {
				if (null != item) {
					message.append(newLine);
					message.append(item);
					newLine = Messages.getString("UpdateSessionMessagesWizardPage.2"); //$NON-NLS-1$
				}
			}
			
			setErrorMessage(message.toString());
		} else {
			// A valid page clears any earlier error text.
			setErrorMessage(null);
		}
		
		return complete;
	}
	
	/* (non-Javadoc)
	 * @see com.renvolor.cex.eclipse.widgets.IWizardPageExtn#onExit()
	 */
	public void onExit() {
		((UpdateSessionMessagesWizard)getWizard()).setInputValues(getSMLValue().getRepresentation(), inputSMT.getText());
	}
	
}
