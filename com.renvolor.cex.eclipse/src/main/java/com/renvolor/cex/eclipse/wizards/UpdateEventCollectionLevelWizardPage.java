/*
 * Builds the page where the user picks a new event collection level. It shows a group of radio
 * options, each followed by a read-only description text. The wizard's page-change listener calls
 * onEnter and onExit. onEnter preselects an option and fills in the descriptions. onExit passes
 * the selected option's data back to the wizard, which writes it into every shared row and
 * refreshes the impacts page. createControl must run before either hook, because both use the
 * widget lists it fills.
 */
package com.renvolor.cex.eclipse.wizards;

import com.renvolor.cex.common.displaylist.ChangeRow;
import com.renvolor.cex.common.model.MonitorStatusHWS;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.cex.common.util.ConvenienceListWrapper;
import com.renvolor.cex.eclipse.widgets.DialogControlManager;
import com.renvolor.cex.eclipse.widgets.IWizardPageExtn;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class UpdateEventCollectionLevelWizardPage
       extends WizardPage
       implements IWizardPageExtn {

    public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Software.  Example Confidential.";
    public static final String EC_APAR = "2.4.0.03_51458";
    public static final String EC_FMID = "";
    public static final String EC_PID = "5655-S56";

    // Constants
    public static final String updateDataKey =
        "update"; //$NON-NLS-1$

    // Controls
    private ConvenienceListWrapper<ChangeRow>  rows;
    private DialogControlManager               dcm = new DialogControlManager();

    // Widgets
    private ConvenienceListWrapper<Button> inputs =
            new ConvenienceListWrapper<Button>();
    /**
     * Each text is created straight after an option, so texts index i describes inputs index i+1;
     * setTexts expects exactly five entries.
     */
    private ConvenienceListWrapper<Text> texts =
            new ConvenienceListWrapper<Text>();

    /**
     * The rows list is the wizard's own instance, so the values the wizard writes with setChange
     * are what onEnter reads back when the page is re-entered.
     */
    public UpdateEventCollectionLevelWizardPage(
            String pageName, ConvenienceListWrapper<ChangeRow> rows) {

        super(pageName,
                Messages.getString("UpdateEventCollectionLevelWizardPage.0"), null); //$NON-NLS-1$
        this.rows  = rows;
    }

    /**
     * This constructor leaves rows null, while onEnter reads rows whenever the wizard holds no
     * input value.
     */
    public UpdateEventCollectionLevelWizardPage(
            String pageName, String title,
            ImageDescriptor titleImage) {

        super(pageName, title, titleImage);
    }

    @Override
    public void createControl(Composite parent) {

        // Create the composite for the controls
        Composite composite = (Composite) dcm.createControl(parent);
        setControl(composite);

        // Create our update data group
        dcm.createGroup(composite,
               Messages.getString("UpdateEventCollectionLevelWizardPage.1"), 2); //$NON-NLS-1$

        // Collection level option rows
        inputs.add((Button) dcm.createRadioButtonRow(
               Messages.getString("UpdateEventCollectionLevelWizardPage.2"), //$NON-NLS-1$
               Messages.getString("UpdateEventCollectionLevelWizardPage.3"), //$NON-NLS-1$
               false, null));
        // This option and the ones after it pass 0 to 4 as the last argument; onEnter finds the
        // option for a level by adding one to it, because the first option sits at index 0.
        inputs.add((Button) dcm.createRadioButtonRow(
               Messages.getString("UpdateEventCollectionLevelWizardPage.4"), //$NON-NLS-1$
               Messages.getString("UpdateEventCollectionLevelWizardPage.5"), //$NON-NLS-1$
               false, 0));
        // Stays empty until setTexts fills it when the page is first shown.
        texts.add((Text) dcm.createFixedTextArea(""));
        inputs.add((Button) dcm.createRadioButtonRow(
               Messages.getString("UpdateEventCollectionLevelWizardPage.6"), //$NON-NLS-1$
               Messages.getString("UpdateEventCollectionLevelWizardPage.7"), //$NON-NLS-1$
               false, 1));
        texts.add((Text) dcm.createFixedTextArea(""));
        inputs.add((Button) dcm.createRadioButtonRow(
               Messages.getString("UpdateEventCollectionLevelWizardPage.8"), //$NON-NLS-1$
               Messages.getString("UpdateEventCollectionLevelWizardPage.9"), //$NON-NLS-1$
               false, 2));
        texts.add((Text) dcm.createFixedTextArea(""));
        inputs.add((Button) dcm.createRadioButtonRow(
               Messages.getString("UpdateEventCollectionLevelWizardPage.10"), //$NON-NLS-1$
               Messages.getString("UpdateEventCollectionLevelWizardPage.11"), //$NON-NLS-1$
               false, 3));
        texts.add((Text) dcm.createFixedTextArea(""));
        inputs.add((Button) dcm.createRadioButtonRow(
               Messages.getString("UpdateEventCollectionLevelWizardPage.12"), //$NON-NLS-1$
               Messages.getString("UpdateEventCollectionLevelWizardPage.13"), //$NON-NLS-1$
               false, 4));
        texts.add((Text) dcm.createFixedTextArea(""));

        // Refresh the wizard buttons on selection
        SelectionAdapter inputSelectionAdapter =
            new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                super.widgetSelected(e);

                // Fire ButtonsUpdated events
                getWizard().getContainer().updateButtons();
            }
        };

        // Add selection listeners
        for (Button input : inputs) {
            // One adapter serves all options; updateButtons makes the container query
            // isPageComplete and canFinish again after each choice.
            input.addSelectionListener(inputSelectionAdapter);
        }

        // Set up help
        PlatformUI.getWorkbench().getHelpSystem().
                setHelp(parent,"com.renvolor.cex.eclipsehelp.update_coll_level"); //$NON-NLS-1$
   }


    @Override
    public IWizardPage getNextPage() {

        // Get the default next page
        return super.getNextPage();
    }

    @Override
    public void onEnter() {

        // Set the initial selected value based on the current collection level
        String cl = ((UpdateEventCollectionLevelWizard) getWizard()).getInputCLValue();
        // The wizard has no stored value until the page has been left once. Before that, the
        // current level is only used when exactly one row is being changed; with several rows
        // nothing is preselected.
        if (cl == null) {
            cl = (rows.size() == 1) ? rows.first()
                    .getChangeOrField(MonitorStatusHWS.lblEventCollectionLevel ).getValue() : null;
        }

        // Only preselect from configuration for a single row
        if (cl != null) {
            // Example: a level of "2" gives index 3, the option created with 2. A non-numeric
            // level throws NumberFormatException, which is ignored, so nothing is preselected.
            try {
                // Option buttons follow the unselected first entry
                int inputsIndex = Integer.parseInt(cl)+1;
                inputs.get(inputsIndex).setSelection(true);
            } catch (NumberFormatException e) { // do nothing
            }
        }

        // Update internal state
        if (isCurrentPage()) {

            // Fire ButtonsUpdated events
            getWizard().getContainer().updateButtons();
            // Descriptions are only filled in while this page is the one displayed.
            setTexts();
        }
    }

    public void setTexts() {
        // An empty first text means the descriptions have not been set yet, so they are filled in
        // only once.
        if (texts.get(0).getText().isEmpty()) {
            texts.get(0).setText(Messages.getString("UpdateEventCollectionLevelWizardPage.14"));
            texts.get(1).setText(Messages.getString("UpdateEventCollectionLevelWizardPage.15"));
            texts.get(2).setText(Messages.getString("UpdateEventCollectionLevelWizardPage.16"));
            texts.get(3).setText(Messages.getString("UpdateEventCollectionLevelWizardPage.17"));
            texts.get(4).setText(Messages.getString("UpdateEventCollectionLevelWizardPage.18"));
        }
    }

    /**
     * The first option has no level value, so Next stays disabled until one of the other options
     * is chosen.
     */
    @Override
    public boolean isPageComplete() {

        // What we would expect...
        boolean result = super.isPageComplete();

        // Not complete while the first option is selected
        result = result && !inputs.get(0).getSelection();

        // Done
        return result;
    }

    public String getInputValue() {

        // The Result
        String value = null;

        // Locate a selected widget
        for (Button button : inputs) {
            // If more than one button reports a selection, the last one in list order wins; if
            // none is selected, the result stays null.
            if (button.getSelection()) {
                value = button.getData().toString();
            }
        }

        // Done
        return value;
    }

    /**
     * The value passed here is what canFinish checks for null, so finishing becomes possible only
     * after the user leaves this page with a level selected.
     */
    @Override
    public void onExit() {
        // Set up selected options
        ((UpdateEventCollectionLevelWizard) getWizard()).setInputValues
                    (getInputValue());
    }
}
