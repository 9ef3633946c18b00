package com.renvolor.cex.eclipse.wizards;

import com.renvolor.cex.common.displaylist.ChangeRow;
import com.renvolor.cex.common.driver.CEXDriver;
import com.renvolor.cex.common.model.MonitorStatusHWS;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.cex.common.util.ConvenienceListWrapper;
import com.renvolor.cex.eclipse.editors.StatusMonitorEditor;
import com.renvolor.cex.eclipse.widgets.IWizardPageExtn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

/**
 * Two-page wizard that sets the event collection level on the selected monitor status rows. The
 * form page collects the level, and the impacts page shows each row before the request is sent.
 */
public class UpdateEventCollectionLevelWizard
       extends Wizard {

    public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Software.  Example Confidential.";
    public static final String EC_APAR = "2.4.0.03_51458";
    public static final String EC_FMID = "";
    public static final String EC_PID = "5655-S56";

    // Member variables
    private ConvenienceListWrapper<ChangeRow>      rows;
    private List<String>
                    CLs = new ArrayList<String>
               (Arrays.asList(
                      Messages.getString("UpdateEventCollectionLevelWizard_0") .split(Messages.getString("UpdateEventCollectionLevelWizard_1"))));

    private UpdateEventCollectionLevelWizardPage             form;
    private ImpactsWizardPage          impacts;
    private String                     inputCLValue = null;
    private StatusMonitorEditor        sourceViewer;

    // WizardPageExtn helper
    private class WizardDialogPageChangeListener
            implements IPageChangedListener {

        // Stored data
        private Object lastPageSelection = null;

        /**
         * The old page's onExit runs before the new page's onEnter. Moving from the form to the
         * impacts page therefore pushes the chosen level into the rows before the impacts page is
         * entered.
         */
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
    public UpdateEventCollectionLevelWizard(List<Object> objects,
                                            StatusMonitorEditor sourceViewer) {

        super();
        setWindowTitle(Messages.getString("UpdateEventCollectionLevelWizard_3"));

        // Generate list of valid rows
        rows = new ConvenienceListWrapper<ChangeRow>(objects.size());
        // Objects that are not MonitorStatusHWS are dropped, so the list may be shorter than
        // objects or even empty. createPageControls reads rows.first() and needs at least one row.
        for (Object o : objects) {
            if (MonitorStatusHWS.class.isInstance(o)) {
                rows.add(new ChangeRow(((MonitorStatusHWS) o).getAsListRow()));
            }
        }

        // Store the editor we came from
       this.sourceViewer = sourceViewer;
    }

    /***
     * Let's do this...
     */
    @Override
    public boolean performFinish() {

        // Default result
        boolean result = true;

        // Send request for each input row
        Iterator<ChangeRow> it = rows.iterator();
        while (it.hasNext()) {

            // Get input row
            ChangeRow row = it.next();

            // Get the driver for the row
            CEXDriver driver = getDriver(row);

            // Execute request
            String cl = row.getChangeOrField(MonitorStatusHWS.lblEventCollectionLevel).getValue();
            // The value is the data string of the chosen radio button, for example "2" for level
            // 2. Long.valueOf throws NumberFormatException on text that is not a whole number.
            driver.updateCollectionLevel(Long.valueOf(cl));
            // A broker return code of "0" counts as success. Any other code, or null, counts as
            // failure.
            result = "0".equals(driver.getLastMsgBrokerRetCode()) && result;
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

        // Add the columns
        impacts.addColumn(rows.first()
                .getField(Messages.getString("UpdateEventCollectionLevelWizard_2")).getDefn(), false);
        // This uses the same field definition as the next column. Only the flag and the heading
        // differ, so one field fills two impacts columns.
        impacts.addColumn(rows.first()
                .getField(MonitorStatusHWS.lblEventCollectionLevel).getDefn(), false,
                Messages.getString("UpdateEventCollectionLevelWizard_4"));
        impacts.addColumn(rows.first()
                .getField(MonitorStatusHWS.lblEventCollectionLevel).getDefn(), true,
                Messages.getString("UpdateEventCollectionLevelWizard_5"));
        // The initial input is the unchanged rows. setInputValues replaces it once a level is
        // chosen.
        impacts.setInput(getObjectRows());

        // Set up help
        PlatformUI.getWorkbench().getHelpSystem().setHelp(impacts.getShell(),
                "com.renvolor.cex.eclipsehelp.update_coll_level"); //$NON-NLS-1$
    }

    /***
     * Override the default wizard page processing: add the form and
     * impacts pages.
     */
    @Override
    public void addPages() {

        // Initialize wizard pages
        form = new UpdateEventCollectionLevelWizardPage(
                "form", rows); //$NON-NLS-1$
        impacts = new ImpactsWizardPage("impacts", //$NON-NLS-1$
                Messages.getString("UpdateEventCollectionLevelWizard_6"), null); //$NON-NLS-1$

        // Add wizard pages
        addPage(form);
        // The pages are added in this order so the form comes first. canFinish only allows
        // finishing from the impacts page.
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

        // Check current page
        if (inputCLValue == null
            || !getContainer().getCurrentPage().equals(impacts)) {

            // Don't finish without a value or before the impacts page
            return false;
        }

        // We may finish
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
    public void setInputValues(String inputCLValue) {

        // Set values
        this.inputCLValue        = inputCLValue;

        // Update all rows
        Iterator<ChangeRow> it = rows.iterator();
        // Every row gets the same level. A null value, meaning no option was selected, is stored
        // as the change as well.
        while (it.hasNext()) {
            it.next().setChange(
                    MonitorStatusHWS.lblEventCollectionLevel, inputCLValue);
        }

        // Update the impacts data
        impacts.setInput(getObjectRows());
    }

    // Get input value
    public String getInputCLValue() {
        return inputCLValue;
    }

    /**
     * Picks the driver for the row's own system, so a selection spanning several systems sends
     * each request to its own driver. The cast holds because the constructor keeps only
     * MonitorStatusHWS rows.
     */
    private CEXDriver getDriver(ChangeRow row) {
        return sourceViewer.getHelper().getDriver(((MonitorStatusHWS)row.getListRow().getData()).getSystem());
    }
}
