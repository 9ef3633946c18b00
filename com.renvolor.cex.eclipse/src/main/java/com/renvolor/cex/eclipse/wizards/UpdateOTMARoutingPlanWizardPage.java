/*
 * Collects the OTMA routing plan as one string: button 0 gives null, button 1 gives an empty
 * string, and button 2 gives the combo text. UpdateOTMARoutingPlanWizard calls setPlanNames after
 * the page controls exist. Its page-changed listener calls onEnter to restore the choice and
 * onExit to push it back through setInputValues, which fills the impacts page. Each selection
 * change re-enables the combo and asks the container to update its buttons, which makes it recheck
 * isPageComplete and canFinish.
 */
package com.renvolor.cex.eclipse.wizards;

import com.renvolor.cex.common.displaylist.ChangeRow;
import com.renvolor.cex.common.model.MonitorStatusHWS;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.cex.common.util.ConvenienceListWrapper;
import com.renvolor.cex.eclipse.widgets.DialogControlManager;
import com.renvolor.cex.eclipse.widgets.IWizardPageExtn;

import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Page used to gather input for the routing plans.
 * 
 *
 */
public class UpdateOTMARoutingPlanWizardPage extends WizardPage implements
		IWizardPageExtn {

	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Software.  Example Confidential.";
	public static final String EC_APAR = "2.4.0.03_51458";
	public static final String EC_FMID = "";
	public static final String EC_PID = "5655-S56";
	
	public static final String updateDataKey = "update";
	
	private DialogControlManager dcm = new DialogControlManager();
	
	/**
	 * Used only by onEnter, and only when it holds exactly one row.
	 */
	private ConvenienceListWrapper<ChangeRow> rows;
	
	/**
	 * The index order 0, 1, 2 set in createControl encodes null, empty and a named plan.
	 */
	private ConvenienceListWrapper<Button> inputs = new ConvenienceListWrapper<Button>();
	
	private Combo input;
	
	/**
	 * Create the page.
	 * 
	 */
	public UpdateOTMARoutingPlanWizardPage(String pageName, ConvenienceListWrapper<ChangeRow> rows) {
		super(pageName, Messages.getString("UpdateOTMARoutingPlanWizardPage_0"), null); //$NON-NLS-1$
		this.rows = rows;
	}

	public UpdateOTMARoutingPlanWizardPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}


	/**
	 * Generate the page.
	 * 
	 */
	public void createControl(Composite parent) {
		
		// Creates the radio rows in the order the index-based methods need. It then attaches one
		// listener to all of them and to the combo, so any change reruns enableDisableControls and
		// updatePageState.
		Composite composite = (Composite)dcm.createControl(parent);
		setControl(composite);
		
		dcm.createGroup(composite, MonitorStatusHWS.lblOTMARoutingPlan, 3);
		
		inputs.add((Button)dcm.createRadioButtonRow(Messages.getString("UpdateOTMARoutingPlanWizardPage_1"), Messages.getString("UpdateOTMARoutingPlanWizardPage_2"), false, null)); //$NON-NLS-1$ //$NON-NLS-2$
		inputs.add((Button)dcm.createRadioButtonRow(Messages.getString("UpdateOTMARoutingPlanWizardPage_3"), Messages.getString("UpdateOTMARoutingPlanWizardPage_4"), false, "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
		inputs.add((Button)dcm.createRadioButtonRow(Messages.getString("UpdateOTMARoutingPlanWizardPage_5"), Messages.getString("UpdateOTMARoutingPlanWizardPage_6"), false, "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		input = (Combo)dcm.createPropertyCombo(MonitorStatusHWS.lblOTMARoutingPlan, MonitorStatusHWS.lblOTMARoutingPlan, "", null); //$NON-NLS-1$
		
		Text text = (Text)dcm.createFixedTextArea(Messages.getString("UpdateOTMARoutingPlanWizardPage_7")); //$NON-NLS-1$
		GridData gd = (GridData)text.getLayoutData();
		gd.horizontalSpan = 3;
		
		SelectionAdapter inputSelectionAdapter = new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				enableDisableControls();
				updatePageState();
			}
			
		};
		
		for (Button button : inputs) {
			button.addSelectionListener(inputSelectionAdapter);
		}
		input.addSelectionListener(inputSelectionAdapter);
	    
	    PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.renvolor.cex.eclipsehelp.update_otma_routing_plan");
	}

	@Override
	public IWizardPage getNextPage() {
		return super.getNextPage();
	}
	
	@Override
	public void onEnter() {
		// The wizard's stored value comes first. Otherwise a single row supplies its current plan,
		// and with several rows null selects button 0.
		String inputOTMA = ((UpdateOTMARoutingPlanWizard)getWizard()).getInputOTMAValue();
		if (inputOTMA != null) {
			setOTMAValue(inputOTMA);
		} else {
			setOTMAValue(((this.rows.size() == 1)?this.rows.first().getChangeOrField(MonitorStatusHWS.lblOTMARoutingPlan).getValue():null));
		}
		if (isCurrentPage()) { updatePageState(); }
	}
	
	/**
	 * For example, "" selects button 1 and leaves the combo text unchanged, while a name selects
	 * button 2 and shows that name.
	 */
	public void setOTMAValue(String otmaPlan) {
		if (otmaPlan == null) {
			inputs.get(0).setSelection(true);
		} else if (otmaPlan.isEmpty()) {
			inputs.get(1).setSelection(true);
		} else {
			inputs.get(2).setSelection(true);
			input.setText(otmaPlan);
		}
		updatePageState();
	}
	
	public void updatePageState() {
		// Skipped until the page is in a container and currently shown.
		if (getWizard().getContainer() != null && isCurrentPage()) {
			enableDisableControls();
		    getWizard().getContainer().updateButtons();
		}
	}
	
	public String getInputValue() {
		String result = null;
		if (inputs.get(1).getSelection()) {
			result = ""; //$NON-NLS-1$
		} else if (inputs.get(2).getSelection()) {
			result = input.getText();
		}
		return result;
	}
	
	/**
	 * A named plan needs non-empty combo text. With button 0 selected, Next stays unavailable.
	 */
	@Override
    public boolean isPageComplete() {
		boolean pageComplete = super.isPageComplete();
			    
	    pageComplete = pageComplete && (inputs.get(1).getSelection() || (inputs.get(2).getSelection() && ((input.getText() != null) && !input.getText().isEmpty())));
                
	    return pageComplete;
	}
	
	public void enableDisableControls() {
		input.setEnabled(inputs.get(2).getSelection());
	}
	
	/**
	 * Restores the current text after refilling, or clears it when planNames is null. The onEnter
	 * call then reapplies the stored or single-row value.
	 */
	public void setPlanNames(List<String> planNames) {
		
		String inputPlan = ""; //$NON-NLS-1$
		if (planNames != null) {
			inputPlan = input.getText();
		}
		
		input.removeAll();
		if (planNames != null) {
			for (String plan : planNames) {
				input.add(plan);
			}
		}
		input.setText(inputPlan);
		
		this.onEnter();
	}

	/**
	 * Writes the choice into the wizard, where it updates every row and the impacts table, and
	 * where onEnter reads it on return.
	 */
	@Override
	public void onExit() {
		((UpdateOTMARoutingPlanWizard)this.getWizard()).setInputValues(getInputValue());
	}
	
}
