/*
 * Wraps each MonitorStatusHWS among the given rows as a ChangeRow and leads the user from a plan
 * page to an impacts page. createPageControls intersects the plan names reported by each row's
 * system and gives them to the plan page. A page-changed listener calls onExit on the page being
 * left and onEnter on the next one. The plan page's onExit calls setInputValues, which writes the
 * choice into every row and refreshes the impacts table. performFinish sends each row's plan to
 * its system's driver and reruns the editor request only if every call returned "0".
 */
package com.renvolor.cex.eclipse.wizards;

import com.renvolor.cex.common.displaylist.ChangeRow;
import com.renvolor.cex.common.driver.CEXDriver;
import com.renvolor.cex.common.model.MonitorStatusHWS;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.cex.common.util.ConvenienceListWrapper;
import com.renvolor.cex.eclipse.editors.StatusMonitorEditor;
import com.renvolor.cex.eclipse.widgets.IWizardPageExtn;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

/**
 * Wizard used to update routing plan.
 * 
 *
 */
public class UpdateOTMARoutingPlanWizard extends Wizard {

	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Software.  Example Confidential.";
	public static final String EC_APAR = "2.4.0.03_51458";
	public static final String EC_FMID = "";
	public static final String EC_PID = "5655-S56";
	
	private ConvenienceListWrapper<ChangeRow> rows;
	private List<String> planNames;
	
	/**
	 * Objects that are not MonitorStatusHWS are dropped, so the wrapped list can be shorter than
	 * the input.
	 */
	public UpdateOTMARoutingPlanWizard(List<Object> rows, StatusMonitorEditor sourceViewer) {
		this.setWindowTitle(Messages.getString("UpdateOTMARoutingPlanWizard_0"));
		
		this.rows = new ConvenienceListWrapper<ChangeRow>(rows.size());
		for (Object object : rows) {
			if (MonitorStatusHWS.class.isInstance(object)) {
				this.rows.add(new ChangeRow(((MonitorStatusHWS)object).getAsListRow()));
			}
		}
		this.sourceViewer = sourceViewer;
	}

	private UpdateOTMARoutingPlanWizardPage form;
	private ImpactsWizardPage impacts;

	@Override
	public boolean performFinish() {
		
		// Any return code other than "0" clears this flag, but the loop still sends the plan for
		// the remaining rows.
		boolean result = true;
		
		Iterator<ChangeRow> it = this.rows.iterator();
		while (it.hasNext()) {
			
			ChangeRow row = it.next();
			CEXDriver driver = this.getDriver(row);
			
			String dataPlanName = row.getChangeOrField(MonitorStatusHWS.lblOTMARoutingPlan).getValue();
			
			// The second argument is true for a named plan and false for an empty value.
			driver.setRoutingPlan(Messages.getString("UpdateOTMARoutingPlanWizard_1"), !dataPlanName.isEmpty(), dataPlanName);
			
			if ("0".equals(driver.getLastMsgBrokerRetCode())) {
				driver.refreshOTMARoutingRules();
			} else {
				result = false;
			}
		}
		
		if (result) {
			this.sourceViewer.runRequest();
		}
		
		return result;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#createPageControls(org.eclipse.swt.widgets.Composite)
	 */
	public void createPageControls(Composite pageContainer) {
		// Must run first so the plan page's combo exists before setPlanNames fills it.
		super.createPageControls(pageContainer);
		
		//
		// Gather plan names common to all rows
		//
		for (ChangeRow row : rows) {
			CEXDriver driver = this.getDriver(row);
			List<String> rowPlans = driver.repositoryGetPlanNamesRequest();
			
			if (row == rows.first()) {
				planNames = rowPlans;
			} else {
				Iterator<String> itPlans = planNames.iterator();
				
				while (itPlans.hasNext()) {
					String plan = itPlans.next();
					if (!rowPlans.contains(plan)) {
						itPlans.remove();
					}
				}
			}
		}
		form.setPlanNames(planNames);
		
		// Column definitions are taken from the first row. The routing plan field is added twice,
		// with false and then true as the second argument, under different labels.
		impacts.addColumn(rows.first().getField(Messages.getString("UpdateOTMARoutingPlanWizard_3")).getDefn(), false); //$NON-NLS-1$
		impacts.addColumn(rows.first().getField(MonitorStatusHWS.lblOTMARoutingPlan).getDefn(), false, Messages.getString("UpdateOTMARoutingPlanWizard_4")); //$NON-NLS-1$
		impacts.addColumn(rows.first().getField(MonitorStatusHWS.lblOTMARoutingPlan).getDefn(), true, Messages.getString("UpdateOTMARoutingPlanWizard_2")); //$NON-NLS-1$
		
		impacts.setInput(getObjectRows());
		
	    PlatformUI.getWorkbench().getHelpSystem().setHelp(impacts.getShell(), "com.renvolor.cex.eclipsehelp.update_otma_routing_plan");
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	public void addPages() {

		// Pages appear in the order they are added, form first and then impacts. The listener
		// registration below needs the container to already be a WizardDialog when addPages runs.
		form = new UpdateOTMARoutingPlanWizardPage("form", rows); //$NON-NLS-1$
		impacts = new ImpactsWizardPage("impacts", Messages.getString("UpdateOTMARoutingPlanWizard_5"), null); //$NON-NLS-1$ //$NON-NLS-2$
		
		addPage(form);
		addPage(impacts);
		
		((WizardDialog)this.getContainer()).addPageChangedListener(new WizardDialogPageChangeListener());
		
		super.addPages();
	}

	/**
	 * Calling onExit before onEnter means leaving the form stores its value and refreshes impacts
	 * before impacts becomes current. Because lastPageSelection starts null, the first change only
	 * calls onEnter.
	 */
	private class WizardDialogPageChangeListener implements IPageChangedListener {

		private Object lastPageSelection = null;
		
		@Override
		public void pageChanged(PageChangedEvent event) {
			if (lastPageSelection != null) {
				if (IWizardPageExtn.class.isInstance(lastPageSelection)) {
					((IWizardPageExtn)lastPageSelection).onExit();
				}
			}
			
			lastPageSelection = event.getSelectedPage();
			
			if (lastPageSelection != null) {
				if (IWizardPageExtn.class.isInstance(lastPageSelection)) {
					((IWizardPageExtn)lastPageSelection).onEnter();
				}
			}
		}
		
	}

	/**
	 * Stays null until the form is left with button 1 or 2 selected.
	 */
	private String inputOTMAValue = null;
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#canFinish()
	 */
	public boolean canFinish() {
	    // Finish is offered only on the impacts page, and only once a non-null value has been
	    // stored.
	    if ((inputOTMAValue != null) && this.getContainer().getCurrentPage().equals(impacts)) {
	    	return true;
	    }

	    return false;
	}

	/**
	 * @return the rows
	 */
	public ConvenienceListWrapper<ChangeRow> getRows() {
		return rows;
	}

	/**
	 * Holds the same ChangeRow objects, typed as Object for the impacts page's setInput.
	 */
	public List<Object> getObjectRows() {
		List<Object> copy = new ArrayList<Object>();
		for (ChangeRow hwsMonitor : this.rows) {
			copy.add(hwsMonitor);
		}
		return copy;
	}

	/**
	 * A null value is also written into every row before the impacts page gets the refreshed list.
	 */
	public void setInputValues(String inputOTMAValue) {
		this.inputOTMAValue = inputOTMAValue;
		
		for(ChangeRow row : rows) {
			row.setChange(MonitorStatusHWS.lblOTMARoutingPlan, inputOTMAValue);
		}
		
		impacts.setInput(getObjectRows());
	}
	
	private StatusMonitorEditor sourceViewer;
	
	/**
	 * @return the inputOTMAValue
	 */
	public String getInputOTMAValue() {
		return inputOTMAValue;
	}
	
	/**
	 * Looks up the driver for the system of the MonitorStatusHWS held as the row's list-row data.
	 */
	private CEXDriver getDriver(ChangeRow row) {
		return this.sourceViewer.getHelper().getDriver(((MonitorStatusHWS)(row.getListRow().getData())).getSystem());
	}
	
}
