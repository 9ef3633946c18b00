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
 * Two-page wizard that sets the ODBM routing plan on the selected rows and then refreshes the
 * routing rules on each system.
 */
public class UpdateODBMRoutingPlanWizard
       extends Wizard {

    public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Software.  Example Confidential.";
    public static final String EC_APAR = "2.4.0.03_51458";
    public static final String EC_FMID = "";
    public static final String EC_PID = "5655-S56";

    // Member variables
    private ConvenienceListWrapper<ChangeRow> rows;
    /**
     * Holds the plan names known to every selected row's system. The list from the first row is
     * pruned in place.
     */
    private List<String> planNames;
    private UpdateODBMRoutingPlanWizardPage form;
    private ImpactsWizardPage impacts;
    private String inputODBMValue = null;
    private StatusMonitorEditor sourceViewer;

    // WizardPageExtn helper
    private class WizardDialogPageChangeListener
            implements IPageChangedListener {

        // Stored data
        private Object lastPageSelection = null;

        public void pageChanged(PageChangedEvent event) {

            // Execute onExit() for old page
            if (lastPageSelection != null
                    && IWizardPageExtn.class.isInstance(lastPageSelection)) {
                ((IWizardPageExtn) lastPageSelection).onExit();
            }

            // Update selection
            lastPageSelection = event.getSelectedPage();

            // Execute onEnter() for new page
            if (lastPageSelection != null
                    && IWizardPageExtn.class.isInstance(lastPageSelection)) {
                ((IWizardPageExtn) lastPageSelection).onEnter();
            }
        }
    }

    /***
     * Take all monitor status rows from the given objects
     */
    public UpdateODBMRoutingPlanWizard(List<Object> objects,
                                       StatusMonitorEditor sourceViewer) {

        super();

        setWindowTitle(Messages.getString("UpdateODBMRoutingPlanWizard_11")); //$NON-NLS-1$

        // Generate list of valid rows
        rows = new ConvenienceListWrapper<ChangeRow>(objects.size());
        // Objects that are not MonitorStatusHWS are dropped. createPageControls needs at least one
        // row.
        for (Object o : objects) {
            if (MonitorStatusHWS.class.isInstance(o)) {
                rows.add(new ChangeRow(((MonitorStatusHWS) o).getAsListRow()));
            }
        }

        // Store the editor we came from
       this.sourceViewer = sourceViewer;
    }

    /***
     * Execute the request
     */
    @Override
    public boolean performFinish() {

        // Default result
        boolean result = true;

        // Send request for each input row
        Iterator<ChangeRow> it = rows.iterator();
        // result starts true, and any row with a nonzero return code clears it. The viewer is
        // refreshed only if every row succeeded. With no rows, result stays true.
        while (it.hasNext()) {

            // Get input row
            ChangeRow row = it.next();

            // Execute request - get driver
            CEXDriver driver = getDriver(row);

            // Issue the routing plan request
            String odbmValue = row.getChangeOrField(MonitorStatusHWS.lblODBMRoutingPlan).getValue();
            // An empty value passes false as the second argument and a non-empty one passes true.
            // For example, "" gives false and "P1" gives true.
            driver.setRoutingPlan(Messages.getString("UpdateODBMRoutingPlanWizard.0"), !odbmValue.isEmpty(), odbmValue); //$NON-NLS-1$

            // Check result of previous request - upon success refresh the routing rules
            if ("0".equals(driver.getLastMsgBrokerRetCode())) { //$NON-NLS-1$

                // Refresh the ODBM routing rules
                driver.refreshODBMRoutingRules();
            } else {

                // Update result
                result = false;
            }
        }

        // Success?
        if (result) {

            // Success - refresh the source viewer
            sourceViewer.runRequest();
        }

        // Done
        return result;
    }

    /***
     * Initialize the wizard
     */
    @Override
    public void createPageControls(Composite pageContainer) {

        // Do Super processing
        super.createPageControls(pageContainer);

        // Collect the plan names common to all rows
        for (ChangeRow row : rows) {
            // There is one repository request per row, so rows on the same system query the same
            // driver again.
            CEXDriver driver = getDriver(row);

            // Get the plan names from each managed system
            List<String> newPlanNames = driver.repositoryGetPlanNamesRequest();


            // Set initial plan names, or remove those not also from target
            if (row == rows.first()) {
                // The first row is found by identity, and its list becomes the starting set. That
                // list must support Iterator.remove, or the pruning below throws
                // UnsupportedOperationException.
                planNames = newPlanNames;
            } else {
                // Keeps only names that every later row also reports. For example, {A,B,C} from
                // the first row and {B,C,D} from the second leave {B,C}.
                Iterator<String> itPlans = planNames.iterator();
                while (itPlans.hasNext()) {
                    String plan = itPlans.next();
                    if (!newPlanNames.contains(plan)) {
                        itPlans.remove();
                    }
                }
            }
        }

        // Update UI with values common to all rows
        form.setPlanNames(planNames);

        // Add the columns
        impacts.addColumn(rows.first()
                .getField(Messages.getString("UpdateODBMRoutingPlanWizard.2")).getDefn(), false); //$NON-NLS-1$
        // This uses the same field definition as the next column. Only the flag and the heading
        // differ.
        impacts.addColumn(rows.first()
                .getField(MonitorStatusHWS.lblODBMRoutingPlan).getDefn(), false,
                Messages.getString("UpdateODBMRoutingPlanWizard_13")); //$NON-NLS-1$
        impacts.addColumn(rows.first()
                .getField(MonitorStatusHWS.lblODBMRoutingPlan).getDefn(), true,
                Messages.getString("UpdateODBMRoutingPlanWizard_14")); //$NON-NLS-1$
        // The initial input is the unchanged rows. setInputValues replaces it after a plan is
        // chosen.
        impacts.setInput(getObjectRows());

        // Set up help
        PlatformUI.getWorkbench().getHelpSystem().setHelp(impacts.getShell(),
                "com.renvolor.cex.eclipsehelp.update_odbm_routing_plan"); //$NON-NLS-1$
    }

    @Override
    public void addPages() {

        // Initialize wizard pages
        form = new UpdateODBMRoutingPlanWizardPage(
                "form", rows); //$NON-NLS-1$
        impacts = new ImpactsWizardPage("impacts", //$NON-NLS-1$
                Messages.getString("UpdateODBMRoutingPlanWizard_15"), null); //$NON-NLS-1$

        // Add wizard pages
        addPage(form);
        // The form page comes first, and canFinish only allows finishing from the impacts page.
        addPage(impacts);

        // Add page change listener(s)
        ((WizardDialog) getContainer())
            .addPageChangedListener(new WizardDialogPageChangeListener());

        // Do Super processing
        super.addPages();
    }

    /***
     * Determines whether we can "finish" from the current point
     */
    @Override
    public boolean canFinish() {
        // Finish stays disabled until the form has stored a value and the impacts page is showing.
        // An empty string is a stored value, so it allows finishing.
        if (inputODBMValue == null
            || !getContainer().getCurrentPage().equals(impacts)) {

            // Don't finish without a value or before the impacts page
            return false;
        }
        return true;
    }

    // Return the rows in the wizard
    public ConvenienceListWrapper<ChangeRow> getRows() {
        return rows;
    }

    // Return the rows in the wizard as objects
    public List<Object> getObjectRows() {

        // Create the result
        List<Object> result = new ArrayList<Object>();

        // Fill the result
        Iterator<ChangeRow> it = rows.iterator();
        while (it.hasNext()) {
            result.add(it.next());
        }

        // Return the result
        return result;
    }

    // Set input values
    public void setInputValues(String inputODBMValue) {

        // Set values
        this.inputODBMValue = inputODBMValue;

        // Update all rows
        Iterator<ChangeRow> it = rows.iterator();
        // Every row gets the same plan value, which may be empty.
        while (it.hasNext()) {
            it.next().setChange(
                    MonitorStatusHWS.lblODBMRoutingPlan, inputODBMValue);
        }

        // Update the impacts data
        impacts.setInput(getObjectRows());
    }

    // Get input value
    public String getInputODBMValue() {
        return inputODBMValue;
    }

    /**
     * Picks the driver for the row's own system. The cast holds because the constructor keeps only
     * MonitorStatusHWS rows.
     */
    private CEXDriver getDriver(ChangeRow row) {
        return sourceViewer.getHelper().getDriver(((MonitorStatusHWS)row.getListRow().getData()).getSystem());
    }
}
