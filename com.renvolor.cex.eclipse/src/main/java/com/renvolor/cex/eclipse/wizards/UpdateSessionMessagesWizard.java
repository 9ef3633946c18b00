package com.renvolor.cex.eclipse.wizards;

import com.renvolor.cex.common.displaylist.ChangeRow;
import com.renvolor.cex.common.driver.CEXDriver;
import com.renvolor.cex.common.model.MonitorStatusHWS;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.cex.common.util.BooleanX;
import com.renvolor.cex.common.util.ConvenienceListWrapper;
import com.renvolor.cex.eclipse.editors.StatusMonitorEditor;
import com.renvolor.cex.eclipse.widgets.IWizardPageExtn;
import com.renvolor.cex.eclipse.widgets.SessionMessageChangeLabelProvider;
import com.renvolor.framework.common.util.NumberEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

/**
 * Two-page wizard: a form page, then an impacts page. One Session Message Limit setting and one
 * threshold are applied to every selected row.
 */
public class UpdateSessionMessagesWizard extends Wizard {
	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Acme Corp.  Acme Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "2.4.0.03_51458"; //$NON-NLS-1$
	public static final String EC_FMID = ""; //$NON-NLS-1$
	public static final String EC_PID = "5655-S56"; //$NON-NLS-1$
	
	/**
	 * Receives page change notices from the wizard dialog so that page change
	 * events can be broadcast to any pages that implement the IWizardPageExtn
	 * extension interface.
	 * 
	 */
	private class WizardDialogPageChangeListener implements IPageChangedListener {
		/**
		 * The page entered last, so that it can be sent onExit before the new page receives
		 * onEnter.
		 */
		private Object lastPageSelection = null;
		
		/* (non-Javadoc)
		 * @see org.eclipse.jface.dialogs.IPageChangedListener#pageChanged(org.eclipse.jface.dialogs.PageChangedEvent)
		 */
		public void pageChanged(PageChangedEvent event) {
			// Exit must run before enter. The form page's onExit hands its inputs to the wizard,
			// which recomputes the row changes and refreshes the impacts table before that page is
			// shown.
			if (null != lastPageSelection) {
				if (IWizardPageExtn.class.isInstance(lastPageSelection)) {
					((IWizardPageExtn)lastPageSelection).onExit();
				}
			}
			
			// A null selection, or a page that does not implement IWizardPageExtn, gets no notice.
			lastPageSelection = event.getSelectedPage();
			
			if (null != lastPageSelection) {
				if (IWizardPageExtn.class.isInstance(lastPageSelection)) {
					((IWizardPageExtn)lastPageSelection).onEnter();
				}
			}
		}
	}
	
	/**
	 * The rows of monitor status for the change
	 */
	private ConvenienceListWrapper<ChangeRow> rows;
	
	/**
	 * The form page of this wizard
	 */
	private UpdateSessionMessagesWizardPage form;
	
	/**
	 * A page to display the impacts of making the changes
	 */
	private ImpactsWizardPage impacts;
	
	/**
	 * This is used to determine and Session Message Limit
	 */
	private BooleanX inputSMLValue = BooleanX.getActiveInactiveInstance();
	
	/**
	 * This is used to receive the threshold amount for no-log messages
	 */
	private String inputSMTValue = null;
	
	/**
	 * This is the view that launched the wizard.
	 */
	private StatusMonitorEditor sourceViewer;
	
	/**
	 * Determines if the input values are valid
	 */
	private boolean valid = false;

	public UpdateSessionMessagesWizard(List<Object> objects, StatusMonitorEditor sourceViewer) {
		setWindowTitle(Messages.getString("UpdateSessionMessagesWizard_0"));
		// Only MonitorStatusHWS items become rows and other objects are dropped.
		// createPageControls reads rows.first(), so at least one such item must be passed.
		rows = new ConvenienceListWrapper<ChangeRow>(objects.size());
		
		for (Object item : objects) {
			if (MonitorStatusHWS.class.isInstance(item)) {
				rows.add(new ChangeRow(((MonitorStatusHWS)item).getAsListRow()));
			}
		}
		
		this.sourceViewer = sourceViewer;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	@Override
	public boolean performFinish() {
		CEXDriver driver;
		boolean result = true;
		Long newThreshold;

		// For all objects update the driver based upon the value
		for (ChangeRow row : rows) {
			// A failed return code does not stop the loop. Every remaining row is still updated,
			// and result only records that some call failed.
			driver = getDriver(row);
			
			if (inputSMLValue.getValue()) {
				// The threshold is sent before the limit is turned on, and each call's return code
				// is checked. Parsing relies on canFinish having allowed finish only after
				// validation passed.
				newThreshold = Long.valueOf(inputSMTValue);
				driver.updateSessionMessageThreshold(newThreshold);
				result = result && "0".equals(driver.getLastMsgBrokerRetCode()); //$NON-NLS-1$
				driver.updateSessionMessageLimit(inputSMLValue.getValue());
				result = result && "0".equals(driver.getLastMsgBrokerRetCode()); //$NON-NLS-1$
			} else {
				// Turning the limit off leaves the driver's threshold untouched.
				driver.updateSessionMessageLimit(inputSMLValue.getValue());
				// Turning Session Message Limit Off returns "0"
				result = result && "0".equals(driver.getLastMsgBrokerRetCode()); //$NON-NLS-1$				
			}
		}

		// Returning false keeps the wizard open. The source view is refreshed only when every call
		// returned "0".
		if (result) {
			sourceViewer.runRequest();
		}
		
		return result;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#createPageControls(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createPageControls(Composite pageContainer) {
		// super must run first so that the impacts viewer exists before the label provider and
		// columns are attached. Column definitions come from the first row, so all rows are
		// expected to share its fields.
		super.createPageControls(pageContainer);
		
		impacts.setLabelProvider(new SessionMessageChangeLabelProvider(impacts.getViewer()));
		
		impacts.addColumn(rows.first().getField(Messages.getString("UpdateSessionMessagesWizard_4")).getDefn(), false); //$NON-NLS-1$
		// The same field is added twice, with the flag false here and true next. The two columns
		// are told apart by their headings.
		impacts.addColumn(rows.first().getField(MonitorStatusHWS.lblSessionMessageLimit).getDefn(), false, Messages.getString("UpdateSessionMessagesWizard_1")); //$NON-NLS-1$
		impacts.addColumn(rows.first().getField(MonitorStatusHWS.lblSessionMessageLimit).getDefn(), true, Messages.getString("UpdateSessionMessagesWizard_3")); //$NON-NLS-1$
		
		impacts.setInput(getObjectRows());
		
		// Bind the help system
		PlatformUI.getWorkbench().getHelpSystem().setHelp(impacts.getShell(), "com.renvolor.cex.eclipsehelp.update_session_msglimit"); //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	@Override
	public void addPages() {
		form = new UpdateSessionMessagesWizardPage("form", rows); //$NON-NLS-1$
		impacts = new ImpactsWizardPage("impacts", Messages.getString("UpdateSessionMessagesWizard_5"), null); //$NON-NLS-1$ //$NON-NLS-2$
		addPage(form);
		// The listener added next casts the container. This wizard must therefore be hosted in a
		// WizardDialog that is already set as its container when addPages runs.
		addPage(impacts);
		
		// This allows us to know when a page change is occurring in the wizard
		((WizardDialog)getContainer()).addPageChangedListener(new WizardDialogPageChangeListener());
		
		super.addPages();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#canFinish()
	 */
	@Override
	public boolean canFinish() {
		// Finish is offered only on the impacts page, and only after the form page's last onExit
		// produced valid input, so the impacts are always seen first.
		if (valid && getContainer().getCurrentPage().equals(impacts)) {
			return true;
		}
		return false;
	}

	public ConvenienceListWrapper<ChangeRow> getRows() {
		return rows;
	}
	
	/**
	 * Get a copy of object rows as a list.
	 * 
	 * @return A list of object rows
	 */
	public List<Object> getObjectRows() {
		// A fresh list on every call, holding the same row objects.
		List<Object> copy = new ArrayList<Object>();
		for (ChangeRow hwsMonitor : rows) {
			copy.add(hwsMonitor);
		}
		return copy;
	}
	
	/**
	 * Validate the inputs
	 * 
	 * @param inputSMLValue A string representing the Use Session Message Limit
	 * @param inputSMTValue A string representing the Session Message Limit Threshold 
	 * @return A string array of size 2 should be returned [SMLLabel, SMTLabel] with each entry populate based upon what failed to
	 * validate.  If everything validated successfully a null is returned.  
	 */
	public String[] validateInputValues(String inputSMLValue, String inputSMTValue) {
		// The limit must parse. When the limit is active the threshold must be present and within
		// 1 to 999999; when it is inactive the threshold is not checked. Either array entry may be
		// null.
		String smlMessage = null;
		String smtMessage = null;
		BooleanX smlValue = BooleanX.getActiveInactiveInstance();
		smlValue.setInput(inputSMLValue);
		String smtValue = inputSMTValue;
		boolean valid = true;
		
		if (!smlValue.isValid()) {
			smlMessage = Messages.getString("UpdateSessionMessagesWizard_7").replace(Messages.getString("UpdateSessionMessagesWizard_8"), MonitorStatusHWS.lblSessionMessageLimit).replace(Messages.getString("UpdateSessionMessagesWizard_9"), smlValue.getValuesStatement()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			valid = false;
		}
		
		if (smlValue.isValid() && smlValue.getValue()) {
			if ((null == smtValue) || smtValue.isEmpty()) {
				valid = false;
				smtMessage = Messages.getString("UpdateSessionMessagesWizard_10"); //$NON-NLS-1$
			} else {
				NumberEditor ne = new NumberEditor(smtValue);
				if (!(ne.isValidInteger(16) && (ne.intValue() > 0) && (ne.intValue() <= 999999))) {
					valid = false;
					smtMessage = Messages.getString("UpdateSessionMessagesWizard_11"); //$NON-NLS-1$
				}
			}
		}
		
		if (valid && smlValue.getValue() && (Long.parseLong(inputSMTValue) == 0)) {
			smlMessage = Messages.getString("UpdateSessionMessagesWizard_12"); //$NON-NLS-1$
			valid = false;
		}
		
		return (valid) ? null : new String[] { smlMessage, smtMessage };
	}
	
	/**
	 * Set the input from the page so that it can be used for all of the rows
	 * 
	 * @param inputSMLValue Pass a boolean string for Use Session Message Limit
	 * @param inputSMTValue Pass a number string for Session Message Limit Threshold
	 * @return A String array of messages responding to invalid input is returned.  If it is null all inputs validated successfully and were set.
	 */
	public String[] setInputValues(String inputSMLValue, String inputSMTValue) {
		// Inputs are stored even when invalid, so the form page shows what was typed when it is
		// re-entered.
		String[] messages = null;
		
		// Store the passed input values
		this.inputSMLValue.setInput(inputSMLValue);
		this.inputSMTValue = inputSMTValue;
		
		// Validate what was passed
		messages = validateInputValues(inputSMLValue, inputSMTValue);
		// This flag is what canFinish checks.
		valid = (null == messages);
		
		// Invalid input leaves the rows' earlier changes in place. The threshold is recorded on
		// each row even when the limit is inactive.
		if (valid) {
			// Everything validated so set the change
			for (ChangeRow row : rows) {
				row.setChange(MonitorStatusHWS.lblSessionMessageLimit, this.inputSMLValue.getRepresentation());
				row.setChange(MonitorStatusHWS.lblSessionMessageThreshold, this.inputSMTValue);
			}
			// Refresh the table for visual feedback
			impacts.setInput(getObjectRows());
			return messages;
		}
		// Validation did not pass
		return messages;
	}
		
	/**
	 * Get the driver assigned to the row
	 * 
	 * @param row Pass a change row
	 * @return the driver
	 */
	private CEXDriver getDriver(ChangeRow row) {
		// The cast to MonitorStatusHWS holds because of the constructor's filter. The driver is
		// chosen per row by its system.
		return sourceViewer.getHelper().getDriver(((MonitorStatusHWS)row.getListRow().getData()).getSystem());
	}
	
	/**
	 * This returns the value that will be used to change the Session Message Limit of the rows
	 * 
	 * @return the inputSMLValue
	 */
	public Boolean getInputSMLValue() {
		// Can be null. The page's onEnter treats null as no choice made yet.
		return inputSMLValue.getValue();
	}

	/**
	 * This returns the value that will be used to change the Session Message Limit Threshold of the rows
	 * 
	 * @return the inputSMTValue
	 */
	public String getInputSMTValue() {
		return inputSMTValue;
	}
}
