/*
 * Runs a two-page wizard that applies one lblCWR value to every selected MonitorStatusDS and sends
 * it through each row's driver. The form page and the wizard share the rows list. When the form
 * page is left, it hands its text to setInputValues, which validates the value, records it as a
 * change on each row and refreshes the impacts table. Finish is enabled only on the impacts page
 * after a valid value has been entered, and performFinish sends one update per row.
 */
package com.renvolor.cex.eclipse.wizards;

import com.renvolor.cex.common.displaylist.ChangeRow;
import com.renvolor.cex.common.driver.CEXDriver;
import com.renvolor.cex.common.model.MonitorStatusDS;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.cex.common.util.ConvenienceListWrapper;
import com.renvolor.cex.eclipse.editors.StatusMonitorEditor;
import com.renvolor.cex.eclipse.widgets.IWizardPageExtn;
import com.renvolor.framework.common.util.NumberEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

public class UpdateDSCapacityWeightWizard extends Wizard {
	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Vendor.  Example Vendor Confidential.";
	public static final String EC_APAR = "2.4.0.03_51458";
	public static final String EC_FMID = "";
	public static final String EC_PID = "5655-S56";

	/**
	 * Remembers the page last shown so it can call onExit on the page being left before it calls
	 * onEnter on the new one. Pages that do not implement IWizardPageExtn are skipped.
	 */
	private class WizardDialogPageChangeListener implements IPageChangedListener {
		private Object lastPageSelection = null;

		public void pageChanged(PageChangedEvent event) {
			if (lastPageSelection != null)
				if (IWizardPageExtn.class.isInstance(lastPageSelection))
					((IWizardPageExtn) lastPageSelection).onExit();
			lastPageSelection = event.getSelectedPage();
			if (lastPageSelection != null)
				if (IWizardPageExtn.class.isInstance(lastPageSelection))
					((IWizardPageExtn) lastPageSelection).onEnter();
		}
	}

	private ConvenienceListWrapper<ChangeRow> rows;
	private UpdateDSCapacityWeightWizardPage form;
	private ImpactsWizardPage impacts;
	/**
	 * Holds the last text handed over by the form page, whether valid or not, so the form can
	 * restore it when the user comes back.
	 */
	private String inputCWValue = null;
	private StatusMonitorEditor sourceViewer;
	/**
	 * Holds the result of the latest validation in setInputValues, and stays false until a valid
	 * value has been entered and the form page left.
	 */
	private boolean valid = false;

	public UpdateDSCapacityWeightWizard(List<Object> selected, StatusMonitorEditor sourceViewer) {
		super();
		setWindowTitle(Messages.getString("UpdateDSCapacityWeightWizard_0")); //$NON-NLS-1$
		rows = new ConvenienceListWrapper<ChangeRow>(selected.size());
		// Only MonitorStatusDS objects are kept, so the rows list can be shorter than the
		// selection.
		for (Object object : selected)
			if (MonitorStatusDS.class.isInstance(object))
				rows.add(new ChangeRow(((MonitorStatusDS) object).getAsListRow()));
		this.sourceViewer = sourceViewer;
	}

	@Override
	public boolean performFinish() {
		boolean success = true;
		for (ChangeRow row : rows) {
			CEXDriver driver = getDriver(row);
			String value = row.getChangeOrField(MonitorStatusDS.lblCWR).getValue();
			String objectName = row.getChangeOrField(MonitorStatusDS.lblName).getValue();
			driver.updateDSCapacityWeight(objectName, Long.valueOf(value));
			// Every row is attempted even after a failure, and a return code other than "0" for
			// any row makes success false and skips the refresh.
			success = "0".equals(driver.getLastMsgBrokerRetCode()) && success;
		}
		if (success)
			sourceViewer.runRequest();
		return success;
	}

	@Override
	public void createPageControls(Composite pageContainer) {
		super.createPageControls(pageContainer);
		// The pages' controls must exist before these columns are added, so this runs after super.
		// rows.first() needs at least one selected MonitorStatusDS, and the last two columns show
		// lblCWR as its current value and then as its changed value.
		impacts.addColumn(
				rows.first().getField(Messages.getString("UpdateDSCapacityWeightWizard_1")).getDefn(), //$NON-NLS-1$
				false);
		impacts.addColumn(
				rows.first().getField(Messages.getString("UpdateDSCapacityWeightWizard_2")).getDefn(), //$NON-NLS-1$
				false);
		impacts.addColumn(rows.first().getField(MonitorStatusDS.lblCWR).getDefn(), false, Messages.getString("UpdateDSCapacityWeightWizard_3")); //$NON-NLS-1$
		impacts.addColumn(rows.first().getField(MonitorStatusDS.lblCWR).getDefn(), true, Messages.getString("UpdateDSCapacityWeightWizard_4")); //$NON-NLS-1$
		impacts.setInput(getObjectRows());
		PlatformUI.getWorkbench().getHelpSystem().setHelp(impacts.getShell(), "com.renvolor.cex.eclipsehelp.update_datastore_cwr"); //$NON-NLS-1$
	}

	@Override
	public void addPages() {
		form = new UpdateDSCapacityWeightWizardPage("form", rows); //$NON-NLS-1$
		impacts = new ImpactsWizardPage("impacts", Messages.getString("UpdateDSCapacityWeightWizard_5"), null); //$NON-NLS-1$ //$NON-NLS-2$
		addPage(form);
		addPage(impacts);
		((WizardDialog) getContainer()).addPageChangedListener(new WizardDialogPageChangeListener());
		super.addPages();
	}

	public boolean canFinish() {
		return valid && getContainer().getCurrentPage().equals(impacts);
	}

	public ConvenienceListWrapper<ChangeRow> getRows() {
		return rows;
	}

	public List<Object> getObjectRows() {
		List<Object> list = new ArrayList<Object>();
		for (ChangeRow hwsMonitor : rows)
			list.add(hwsMonitor);
		return list;
	}

	/**
	 * Returns null for an acceptable value and otherwise a one-element array holding the error
	 * text. For example, "42" passes, "101" fails the 0 to 100 range, a value rejected by
	 * isValidInteger(3) fails, and null or "" get the separate empty-value message.
	 */
	public String[] validateInputValues(String cwValue) {
		String cwMessage = null;
		boolean valid = true;
		if ((cwValue != null) && !(cwValue.isEmpty())) {
			NumberEditor ne = new NumberEditor(cwValue);
			if (!ne.isValidInteger(3))
				valid = false;
			else if ((ne.intValue() < 0) || (ne.intValue() > 100))
				valid = false;
			if (!valid)
				cwMessage = Messages.getString("UpdateDSCapacityWeightWizard_7"); //$NON-NLS-1$
		} else {
			valid = false;
			cwMessage = Messages.getString("UpdateDSCapacityWeightWizard_6"); //$NON-NLS-1$
		}
		return valid ? null : new String[] {cwMessage};
	}

	public void setInputValues(String cwValue) {
		inputCWValue = cwValue;
		String[] errorMessages = validateInputValues(cwValue);
		valid = errorMessages == null;
		// Invalid input leaves the earlier row changes and the impacts table as they were.
		if (valid) {
			for (ChangeRow row : rows)
				row.setChange(MonitorStatusDS.lblCWR, cwValue);
			impacts.setInput(getObjectRows());
		}
	}

	public String getInputCWValue() { return inputCWValue; }

	private CEXDriver getDriver(ChangeRow row) {
		return sourceViewer.getHelper().getDriver(((MonitorStatusDS) row.getListRow().getData()).getSystem());
	}
}
