/*
 * Collects conditional trace settings for the system of one MonitorStatus and starts the trace
 * through StatusMonitorEditorHelper. createDialogArea builds a two-column form: a reactivate
 * checkbox, a level combo, a port field, and a group of selection fields. It then loads the
 * driver's current Trace, which pre-fills the form when that trace is active. buttonPressed reuses
 * the same stored Trace to validate the upper-cased input before calling startTrace. This means
 * createDialogArea must run before any button press. Fonts come from a LocalResourceManager owned
 * by the dialog area's parent.
 */
package com.renvolor.cex.eclipse.dialogs;

import com.renvolor.cex.common.helpers.StatusMonitorEditorHelper;
import com.renvolor.cex.common.model.MonitorStatus;
import com.renvolor.cex.common.model.Trace;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.framework.common.instance.AppInstance;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.jface.window.SameShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class ConditionalTraceDialog
	extends TrayDialog {
	
	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Vendor.  Vendor Confidential.";
	public static final String EC_APAR = "2.4.0.03_51458";
	public static final String EC_FMID = "";
	public static final String EC_PID = "5655-S56"; 

	private AppInstance instance = null;
	private Button btnCancel = null;
	private Label lblIP;
	private Label lblLterm;
	private Label lblUser;
	private Label lblExit;
	private Label lblTransaction;
	private Label lblClient;
	private Label lblActive;
	private Label label_1;
	private Group grpSelect;
	private Label lblPort;
	private Label lblLevel;
	private Label label;
	private Button chkReactivate;
	private Text txtIP;
	private Text txtLterm;
	private Text txtUser;
	private Text txtExit;
	private Text txtTransaction;
	private Text txtClient;
	private Text txtPort;
	private Combo cboLevel;
	
	boolean reactivate = false;
	boolean priorReactivate = false;
	
	/**
	 * Bold 10-point font, used only for the status label at the bottom.
	 */
	private Font activeFont = null;
	/**
	 * Bold 8-point font, used for the selection group's title.
	 */
	private Font frameFont = null;
	// Fonts made for this dialog's controls; freed when its top control is disposed.
	private LocalResourceManager resources;
    
	/**
	 * Filled in createDialogArea. It provides the initial field values and is passed to validation
	 * on OK.
	 */
	private Trace trace = null;
	private StatusMonitorEditorHelper helper = null;
	private MonitorStatus sceStatus = null;

	/**
	 * Create the dialog
	 * @param parentShell
	 */
	public ConditionalTraceDialog(Shell parentShell,
			AppInstance instance,
			StatusMonitorEditorHelper helper,
			MonitorStatus sceStatus) {

		// Wraps the shell so both constructors share one path through the IShellProvider form.
		this(new SameShellProvider(parentShell), instance, helper, sceStatus);
	}
	
	/**
	 * @param instance
	 * @param sceStatus
	 * @param helper
	 * @param parentShell
	 */
	protected ConditionalTraceDialog(IShellProvider parentShell,
			AppInstance instance,
			StatusMonitorEditorHelper helper,
			MonitorStatus sceStatus) {
		super(parentShell);
		this.instance  = instance;
		this.helper = helper;
		this.sceStatus = sceStatus;

		// Replaces the default shell style completely. The result is application-modal and
		// resizable, with a close box and title bar but no minimize or maximize.
		setShellStyle(SWT.CLOSE | SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE | SWT.RESIZE);
	}

	/**
	 * Sets the title of the dialog's shell.
	 */
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText( Messages.getString("ConditionalTraceDialog_4") ); //$NON-NLS-1$
	}

	/**
	 * Create contents of the dialog
	 * @param parent
	 */
    @Override
	@SuppressWarnings("unused")
	protected Control createDialogArea(Composite parent) {

	// Passing parent as the owner ties every font created below to that control, so all of them
	// are freed when it is disposed.
	resources = new LocalResourceManager(JFaceResources.getResources(), parent);

	// The font face name comes from a message key; the size and weight are fixed here.
	activeFont = resources.createFont(FontDescriptor.createFrom(
		Messages.getString("ConditionalTraceDialog_5"), //$NON-NLS-1$
		10,
		SWT.BOLD));
	
	frameFont = resources.createFont(FontDescriptor.createFrom(
		Messages.getString("ConditionalTraceDialog_6"), //$NON-NLS-1$
		8, SWT.BOLD));
	Composite container = (Composite)super.createDialogArea(parent);
	GridLayout gridLayout = new GridLayout();
	gridLayout.numColumns = 2;
	container.setLayout( gridLayout );
	// An empty label takes the first grid column, so the checkbox lands in the second.
	label = new Label(container, SWT.NONE);

	chkReactivate = new Button(container, SWT.CHECK | SWT.FLAT);
	chkReactivate.setToolTipText( Messages.getString("ConditionalTraceDialog_7") ); //$NON-NLS-1$
	final GridData gd_chkReactivate = new GridData(SWT.FILL, SWT.CENTER, false, false);
	chkReactivate.setLayoutData(gd_chkReactivate);
	chkReactivate.setText( Messages.getString("ConditionalTraceDialog_8") ); //$NON-NLS-1$
    // Screen readers get the tooltip text as both the accessible name and the description of the
    // checkbox.
    chkReactivate.getAccessible().addAccessibleListener(new AccessibleAdapter() {
    	
            @Override
		public void getName(AccessibleEvent e) {
                e.result = chkReactivate.getToolTipText();
            }
            @Override
		public void getDescription(AccessibleEvent e) {
                e.result = chkReactivate.getToolTipText();
            }
        });

	chkReactivate.setFont( resources.createFont(FontDescriptor.createFrom(
			Messages.getString("ConditionalTraceDialog_9"), //$NON-NLS-1$
			8, SWT.NORMAL)) );

	lblLevel = new Label(container, SWT.RIGHT);
	lblLevel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
	lblLevel.setText( Messages.getString("ConditionalTraceDialog_10") ); //$NON-NLS-1$
	lblLevel.setFont( resources.createFont(FontDescriptor.createFrom(
			Messages.getString("ConditionalTraceDialog_11"), //$NON-NLS-1$
			8, SWT.NORMAL)) );

	// A read-only combo only allows the two levels added below; the 20-pixel width hint is sized
	// for one character.
	cboLevel = new Combo(container, SWT.READ_ONLY);
	cboLevel.setVisibleItemCount( 2 );
	cboLevel.setTextLimit( 1 );
	cboLevel.setFont( resources.createFont(FontDescriptor.createFrom(
			Messages.getString("ConditionalTraceDialog_12"), //$NON-NLS-1$
			8, SWT.NORMAL)) );
	final GridData gd_cboLevel = new GridData(20, SWT.DEFAULT);
	cboLevel.setLayoutData( gd_cboLevel );
	cboLevel.add( "1" ); //$NON-NLS-1$
	cboLevel.add( "2" ); //$NON-NLS-1$

	lblPort = new Label(container, SWT.RIGHT);
	lblPort.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
	lblPort.setText( Messages.getString("ConditionalTraceDialog_15") ); //$NON-NLS-1$
	lblPort.setFont( resources.createFont(FontDescriptor.createFrom(
			Messages.getString("ConditionalTraceDialog_16"), //$NON-NLS-1$
			8, SWT.NORMAL)) );

	txtPort = new Text(container, SWT.BORDER);
	txtPort.setToolTipText( Messages.getString("ConditionalTraceDialog_17") ); //$NON-NLS-1$
	// Port input is capped at five characters.
	txtPort.setTextLimit( 5 );
	final GridData gd_txtPort = new GridData(50, SWT.DEFAULT);
	txtPort.setLayoutData( gd_txtPort );
	txtPort.setFont( resources.createFont(FontDescriptor.createFrom(
			Messages.getString("ConditionalTraceDialog_18"), //$NON-NLS-1$
			8, SWT.NORMAL)) );

	grpSelect = new Group(container, SWT.NONE );
	grpSelect.setFont( frameFont );
	grpSelect.setText( Messages.getString("ConditionalTraceDialog_19") ); //$NON-NLS-1$
	// Spans both columns of the container so the selection fields sit in their own full-width
	// block.
	final GridData gd_grpSelect = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
	grpSelect.setLayoutData( gd_grpSelect );
	final GridLayout gridLayout_1 = new GridLayout();
	gridLayout_1.numColumns = 2;
	grpSelect.setLayout( gridLayout_1 );

	lblClient = new Label(grpSelect, SWT.RIGHT);
	lblClient.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
	lblClient.setText( Messages.getString("ConditionalTraceDialog_20") ); //$NON-NLS-1$
	lblClient.setFont( resources.createFont(FontDescriptor.createFrom(
			Messages.getString("ConditionalTraceDialog_21"), //$NON-NLS-1$
			8, SWT.NORMAL)) );

	txtClient = new Text(grpSelect, SWT.BORDER);
	// The client, transaction, exit, user and LTERM fields each accept at most eight characters.
	txtClient.setTextLimit( 8 );
	final GridData gd_txtClient = new GridData(70, SWT.DEFAULT);
	txtClient.setLayoutData( gd_txtClient );
	txtClient.setFont( resources.createFont(FontDescriptor.createFrom(
			Messages.getString("ConditionalTraceDialog_22"), //$NON-NLS-1$
			8, SWT.NORMAL)) );

	// This label is created in the container, not the group. Because the group fills a whole row,
	// this label takes the first cell of the next row, which places the status label in the second
	// column.
	label_1 = new Label(container, SWT.NONE);

	lblTransaction = new Label(grpSelect, SWT.RIGHT);
	final GridData gd_lblTransaction = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
	lblTransaction.setLayoutData( gd_lblTransaction );
	lblTransaction.setText( Messages.getString("ConditionalTraceDialog_23") ); //$NON-NLS-1$
	lblTransaction.setFont( resources.createFont(FontDescriptor.createFrom(
			Messages.getString("ConditionalTraceDialog_24"), //$NON-NLS-1$
			8, SWT.NORMAL)) );

	txtTransaction = new Text(grpSelect, SWT.BORDER);
	txtTransaction.setTextLimit( 8 );
	final GridData gd_txtTransaction = new GridData(70, SWT.DEFAULT);
	txtTransaction.setLayoutData( gd_txtTransaction );
	txtTransaction.setFont( resources.createFont(FontDescriptor.createFrom(
			Messages.getString("ConditionalTraceDialog_25"), //$NON-NLS-1$
			8, SWT.NORMAL)) );

	lblExit = new Label(grpSelect, SWT.RIGHT);
	final GridData gd_lblExit = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
	lblExit.setLayoutData( gd_lblExit );
	lblExit.setText( Messages.getString("ConditionalTraceDialog_26") ); //$NON-NLS-1$
	lblExit.setFont( resources.createFont(FontDescriptor.createFrom(
			Messages.getString("ConditionalTraceDialog_27"), //$NON-NLS-1$
			8, SWT.NORMAL)) );

	txtExit = new Text(grpSelect, SWT.BORDER);
	txtExit.setTextLimit( 8 );
	final GridData gd_txtExit = new GridData(70, SWT.DEFAULT);
	txtExit.setLayoutData( gd_txtExit );
	txtExit.setFont( resources.createFont(FontDescriptor.createFrom(
			Messages.getString("ConditionalTraceDialog_28"), //$NON-NLS-1$
			8, SWT.NORMAL)) );

	lblUser = new Label(grpSelect, SWT.RIGHT);
	final GridData gd_lblUser = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
	lblUser.setLayoutData( gd_lblUser );
	lblUser.setText( Messages.getString("ConditionalTraceDialog_29") ); //$NON-NLS-1$
	lblUser.setFont( resources.createFont(FontDescriptor.createFrom(
			Messages.getString("ConditionalTraceDialog_30"), //$NON-NLS-1$
			8, SWT.NORMAL)) );

	txtUser = new Text(grpSelect, SWT.BORDER);
	txtUser.setTextLimit( 8 );
	final GridData gd_txtUser = new GridData(70, SWT.DEFAULT);
	txtUser.setLayoutData( gd_txtUser );
	txtUser.setFont( resources.createFont(FontDescriptor.createFrom(
			Messages.getString("ConditionalTraceDialog_31"), //$NON-NLS-1$
			8, SWT.NORMAL)) );

	lblLterm = new Label(grpSelect, SWT.RIGHT);
	final GridData gd_lblLterm = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
	lblLterm.setLayoutData( gd_lblLterm );
	lblLterm.setText( Messages.getString("ConditionalTraceDialog_32") ); //$NON-NLS-1$
	lblLterm.setFont( resources.createFont(FontDescriptor.createFrom(
			Messages.getString("ConditionalTraceDialog_33"), //$NON-NLS-1$
			8, SWT.NORMAL)) );

	txtLterm = new Text(grpSelect, SWT.BORDER);
	txtLterm.setTextLimit( 8 );
	final GridData gd_txtLterm = new GridData(70, SWT.DEFAULT);
	txtLterm.setLayoutData( gd_txtLterm );
	txtLterm.setFont( resources.createFont(FontDescriptor.createFrom(
			Messages.getString("ConditionalTraceDialog_34"), //$NON-NLS-1$
			8, SWT.NORMAL)) );

	lblIP = new Label(grpSelect, SWT.RIGHT);
	final GridData gd_lblIP = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
	lblIP.setLayoutData( gd_lblIP );
	lblIP.setText( Messages.getString("ConditionalTraceDialog_35") ); //$NON-NLS-1$
	lblIP.setFont( resources.createFont(FontDescriptor.createFrom(
			Messages.getString("ConditionalTraceDialog_36"), //$NON-NLS-1$
			8, SWT.NORMAL)) );

	txtIP = new Text(grpSelect, SWT.BORDER);
	// The IP field allows up to 255 characters and gets a much wider hint (380 pixels) than the
	// other 70-pixel fields.
	txtIP.setTextLimit( 255 );
	final GridData gd_txtIP = new GridData(380, SWT.DEFAULT);
	txtIP.setLayoutData( gd_txtIP );
	txtIP.setFont( resources.createFont(FontDescriptor.createFrom(
			Messages.getString("ConditionalTraceDialog_37"), //$NON-NLS-1$
			8, SWT.NORMAL)) );

	lblActive = new Label(container, SWT.NONE);
	final GridData gd_lblActive = new GridData();
	lblActive.setLayoutData(gd_lblActive);
	lblActive.setFont( activeFont );
	lblActive.setText( Messages.getString("ConditionalTraceDialog_38") ); //$NON-NLS-1$

	// The trace is read from the driver for this status's system and kept for validation in
	// buttonPressed.
	trace = helper.getDriver(sceStatus.getSystem()).getTrace();
	
	// When no trace is active, the form shows defaults: checkbox cleared, level "1", all text
	// fields blank, and the initial status label text.
	if (!trace.getActive()) {
		chkReactivate.setSelection( false ); 
		cboLevel.setText( "1" ); //$NON-NLS-1$
		txtPort.setText( "" ); //$NON-NLS-1$
		txtClient.setText( "" ); //$NON-NLS-1$
		txtTransaction.setText( "" ); //$NON-NLS-1$
		txtExit.setText( "" ); //$NON-NLS-1$
		txtUser.setText( "" ); //$NON-NLS-1$
		txtLterm.setText( "" ); //$NON-NLS-1$
		txtIP.setText( "" ); //$NON-NLS-1$
	} else {
		chkReactivate.setSelection(trace.getKeepActive()); 
		// On a read-only combo, SWT only applies setText when the value matches an item. A stored
		// level such as "3" would leave no level shown.
		cboLevel.setText(trace.getLevel());
		txtPort.setText( trace.getPort() );
		txtClient.setText( trace.getClientId() );
		txtTransaction.setText( trace.getTransaction() );
		txtExit.setText( trace.getExitName() );
		txtUser.setText( trace.getUserId() );
		txtLterm.setText( trace.getLterm() );
		txtIP.setText( trace.getIPAddress() );
		// Only an active trace changes the status label text.
		lblActive.setText( Messages.getString("ConditionalTraceDialog_47") ); //$NON-NLS-1$
	}
	
	// Sets keyboard focus order inside the group, from client through IP.
	grpSelect.setTabList(new Control[] {txtClient, txtTransaction, txtExit, txtUser, txtLterm, txtIP});
	// Container tab order runs checkbox, level, port, then into the group; labels are left out.
	container.setTabList(new Control[] {chkReactivate, cboLevel, txtPort, grpSelect});
	
    PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,"com.renvolor.cex.eclipsehelp.wizard_status_mon_start_trace"); //$NON-NLS-1$

	return container;
}

/**
 * Create contents of the button bar
 * @param parent
 */
	@Override
protected void createButtonsForButtonBar(Composite parent) 
    {
	createButton(parent, IDialogConstants.OK_ID, 
		 Messages.getString("ConditionalTraceDialog_48"), //$NON-NLS-1$
		 true);
	// The cancel button uses DETAILS_ID with the standard cancel label. Any ID other than OK_ID
	// falls into the cancel branch of buttonPressed.
	btnCancel =  createButton(parent, IDialogConstants.DETAILS_ID, 
		 IDialogConstants.CANCEL_LABEL,
		 false);
    }

/**
 * Validates the fields and starts the trace on OK; any other button cancels.
 */
	@Override
protected void buttonPressed(int buttonId){
	
	String msg = ""; //$NON-NLS-1$
	
    if (buttonId == IDialogConstants.OK_ID) {
	// Text fields are upper-cased before validation, so "abc" in the transaction field is checked
	// as "ABC". The level is passed as-is, because it can only be "1" or "2".
	msg = helper.validateConditionalTraceFields(trace, 
			chkReactivate.getSelection(),
			cboLevel.getText(),
			txtPort.getText().toUpperCase(),
			txtClient.getText().toUpperCase(),
			txtTransaction.getText().toUpperCase(),
			txtExit.getText().toUpperCase(),
			txtUser.getText().toUpperCase(),
			txtLterm.getText().toUpperCase(),
			txtIP.getText().toUpperCase());
			
    	// An empty message means validation passed. The same upper-cased values are then passed to
    	// startTrace, which receives the status object rather than the stored trace.
    	if (msg.length() == 0) {
        		helper.startTrace(this.sceStatus,
					chkReactivate.getSelection(),
					cboLevel.getText(),
					txtPort.getText().toUpperCase(),
					txtClient.getText().toUpperCase(),
					txtTransaction.getText().toUpperCase(),
					txtExit.getText().toUpperCase(),
					txtUser.getText().toUpperCase(),
					txtLterm.getText().toUpperCase(),
					txtIP.getText().toUpperCase());
        			close();
    	} else {
    		// On validation failure, the helper's message is shown and the dialog stays open so
    		// the fields can be corrected.
    		MessageDialog.openError(getShell(), Messages.getString("ConditionalTraceDialog_50"),msg);  //$NON-NLS-1$
    	}
    } else {
        // Cancel, or any non-OK button, closes without starting a trace.
        cancelPressed();
        close();
    }
}

}
