/*
 * Modal, resizable JFace dialog that creates a CEX system or edits an existing one from a name,
 * description, console host and port, a TLS switch with key and trust store paths and passwords,
 * and a connection profile. The constructor arguments fix the mode: a non-null system means
 * editing with the name locked, a non-null sceSystem preloads an editable copy, and with neither
 * the fields start empty. JFace calls configureShell, then createDialogArea and the button bar;
 * buttonPressed hands the field values to CEXSystemHelper and treats an empty reply as success.
 * After a save the stored system is fetched back for getSystem and navigation is rebuilt in a
 * background Job, while the Test button builds a temporary CEXSystem and tries to connect with it.
 */
package com.renvolor.cex.eclipse.dialogs;

import com.renvolor.cex.common.helpers.CEXSystemHelper;
import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConnectionProfile;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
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
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class CEXSystemDialog extends TrayDialog {
	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Sample Software.  Sample Confidential.";
	public static final String EC_APAR = "2.4.0.03_51458";
	public static final String EC_FMID = "";
	public static final String EC_PID = "5655-S56";
	
	/**
	 * Owner of the connection profiles offered in the combo; also handed to the helper, to each
	 * connection test and to the navigation rebuild.
	 */
	private AppInstance instance = null;
	/**
	 * Null while creating a new system; after a successful save it is replaced by the object the
	 * helper looks up, which getSystem returns.
	 */
	private CEXSystem system = null;
	/**
	 * Source system that preloads the fields when system is null; it is only read, never passed to
	 * the helper.
	 */
	private CEXSystem sceSystem;
	/**
	 * Set in configureShell, which JFace runs before createDialogArea, and used as the parent of
	 * both file choosers.
	 */
	private Shell shell;
	private Button btnCancel = null;	// Cancel button
	private Button chkEnableTls;
	private Text txtName;				// Name text box
	private Text txtDesc;				// Description text box
	private Text txtHost;				// Host name text box
	private Text txtPort;				// Port text box
	private Text txtKeyStore;			// Key Store text box
	private Text txtKeyStorePassword;	// Key Store password text box
	private Text txtTrustStore;			// Trust Store text box
	private Text txtTrustStorePassword;	// Trust Store password text box
	private Combo cboProfile;			// Connection profile combo box
	/**
	 * Created in the constructor from instance and closed on the save and cancel paths of
	 * buttonPressed; a failed save leaves it open for the next attempt.
	 */
	private CEXSystemHelper helper = null;
	// Fonts made for this dialog's controls; freed when its top control is disposed.
	private LocalResourceManager resources;
	
	/**
	 * Constructor.
	 * 
	 * @param parentShell
	 * @param instance
	 */
	public CEXSystemDialog(Shell parentShell, AppInstance instance, CEXSystem system,
	                       CEXSystem sceSystem) {
	 					   
		// Wraps the parent shell so the protected constructor can take any shell provider.
		this(new SameShellProvider(parentShell), instance, system, sceSystem);
	}
	
	/**
	 * Constructor that allow a resizable dialog.
	 * 
	 * @param parentShell
	 * @param instance
	 */
	protected CEXSystemDialog(IShellProvider parentShell, AppInstance instance, CEXSystem system,
	                          CEXSystem sceSystem) {
		super(parentShell);
		this.instance = instance;
		this.system = system;
		this.sceSystem = sceSystem;
		helper = new CEXSystemHelper(instance);
		// APPLICATION_MODAL blocks input to the application's other windows until this dialog
		// closes.
		setShellStyle(SWT.CLOSE | SWT.BORDER | SWT.RESIZE | SWT.TITLE | SWT.APPLICATION_MODAL);		
	}

	/**
	 * Configure the shell.
	 * 
	 * @param shell
	 */
	protected void configureShell(Shell shell) {
		this.shell = shell;
		super.configureShell(shell);
		shell.setText(Messages.getString("CEXSystemDialog_4"));  //$NON-NLS-1$
		shell.setSize(1600, 700);	// Initial dialog size.
	}

	/**
	 * Create the dialog area.
	 */
	protected Control createDialogArea(Composite parent) {
		// The manager reference-counts fonts by descriptor, so the many identical 8-point
		// descriptors below share fonts rather than each allocating one.
		resources = new LocalResourceManager(JFaceResources.getResources(), parent);
		Composite compMain = (Composite)super.createDialogArea(parent);
		// The superclass area already carries a GridLayout; with five columns, every label,
		// control and spacer below fills the next free cell in creation order.
		GridLayout gridLayout = (GridLayout)compMain.getLayout();
		gridLayout.numColumns = 5;

		Label lblName = new Label(compMain, SWT.NONE);
		lblName.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, false, false, 1, 1));
		// The font face name is read from the message bundle, so a locale can choose its own face;
		// the size is fixed at 8 points.
		lblName.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("CEXSystemDialog_5"), 8, SWT.NONE)));  //$NON-NLS-1$
		lblName.setText(Messages.getString("CEXSystemDialog_6"));  //$NON-NLS-1$

		txtName = new Text(compMain, SWT.BORDER);
		GridData gd_txtName = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtName.widthHint = 200;
		txtName.setLayoutData(gd_txtName);
		txtName.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("CEXSystemDialog_7"), 8, SWT.NONE)));  //$NON-NLS-1$
		// At most 8 characters can be typed into the name.
		txtName.setTextLimit(8);
		
		// Three spacers fill columns 3 to 5, so the description label starts a new row.
		new Label(compMain, SWT.NONE);	// Spacer line
		new Label(compMain, SWT.NONE);	// Spacer line
		new Label(compMain, SWT.NONE);	// Spacer line

		Label lblDesc = new Label(compMain, SWT.NONE);
		lblDesc.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, false, false, 1, 1));
		lblDesc.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("CEXSystemDialog_8"), 8, SWT.NONE)));  //$NON-NLS-1$
		lblDesc.setText(Messages.getString("CEXSystemDialog_9"));  //$NON-NLS-1$		

		txtDesc = new Text(compMain, SWT.BORDER);
		// Spans the four remaining columns, so the description takes the whole row beside its
		// label.
		GridData gd_txtDesc = new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1);
		gd_txtDesc.widthHint = 200;
		txtDesc.setLayoutData(gd_txtDesc);
		txtDesc.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("CEXSystemDialog_10"), 8, SWT.NONE)));  //$NON-NLS-1$

		Label lblHost = new Label(compMain, SWT.NONE);
		lblHost.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblHost.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("CEXSystemDialog_11"), 8, SWT.NONE)));  //$NON-NLS-1$
		lblHost.setText(Messages.getString("CEXSystemDialog_12"));  //$NON-NLS-1$

		txtHost = new Text(compMain, SWT.BORDER);
		GridData gd_txtHost = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtHost.widthHint = 350;
		txtHost.setLayoutData(gd_txtHost);
		txtHost.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("CEXSystemDialog_13"), 8, SWT.NONE)));  //$NON-NLS-1$
		txtHost.setTextLimit(255);
		
		// One spacer between the host field and the port label keeps host and port on the same
		// five-cell row.
		new Label(compMain, SWT.NONE);	// Spacer line

		Label lblPort = new Label(compMain, SWT.NONE);
		lblPort.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblPort.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("CEXSystemDialog_14"), 8, SWT.NONE)));  //$NON-NLS-1$
		lblPort.setText(Messages.getString("CEXSystemDialog_15"));  //$NON-NLS-1$

		txtPort = new Text(compMain, SWT.BORDER);
		GridData gd_txtPort = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_txtPort.widthHint = 50;
		txtPort.setLayoutData(gd_txtPort);
		txtPort.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("CEXSystemDialog_16"), 8, SWT.NONE)));  //$NON-NLS-1$
		// Five characters fit any TCP port up to 65535; no listener restricts the text to digits.
		txtPort.setTextLimit(5);

		// Five spacers make a blank row and the sixth fills column 1 of the next, so the TLS box
		// lands in column 2 under the text fields.
		new Label(compMain, SWT.NONE);	// Spacer line
		new Label(compMain, SWT.NONE);	// Spacer line
		new Label(compMain, SWT.NONE);	// Spacer line
		new Label(compMain, SWT.NONE);	// Spacer line
		new Label(compMain, SWT.NONE);	// Spacer line
		new Label(compMain, SWT.NONE);	// Spacer line
		
		chkEnableTls = new Button(compMain, SWT.CHECK | SWT.FLAT);
		chkEnableTls.setToolTipText(Messages.getString("CEXSystemDialog_35")); //$NON-NLS-1$
		GridData gd_chkEnableTls = new GridData(SWT.FILL, SWT.CENTER, false, false);
		chkEnableTls.setLayoutData(gd_chkEnableTls);
		chkEnableTls.setText(Messages.getString("CEXSystemDialog_34")); //$NON-NLS-1$
		// Screen readers get the tooltip as both the name and the description of the check box.
		chkEnableTls.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = chkEnableTls.getToolTipText();
			}
			public void getDescription(AccessibleEvent e) {
				e.result = chkEnableTls.getToolTipText();
			}
		});
		chkEnableTls.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("Arial"), 8, SWT.NONE))); //$NON-NLS-1$
		
		new Label(compMain, SWT.NONE);	// Spacer line
		new Label(compMain, SWT.NONE);	// Spacer line
		new Label(compMain, SWT.NONE);	// Spacer line
		
		Label lblKeyStore = new Label(compMain, SWT.NONE);
		lblKeyStore.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblKeyStore.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("CEXSystemDialog_14"), 8, SWT.NONE)));  //$NON-NLS-1$
		lblKeyStore.setText(Messages.getString("CEXSystemDialog_29"));  //$NON-NLS-1$

		txtKeyStore = new Text(compMain, SWT.BORDER);
		GridData gd_txtKeyStore = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_txtKeyStore.widthHint = 200;
		txtKeyStore.setLayoutData(gd_txtKeyStore);
		txtKeyStore.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("CEXSystemDialog_16"), 8, SWT.NONE)));  //$NON-NLS-1$

		Button btnKeyStoreBrowse = new Button(compMain, SWT.NONE);
		btnKeyStoreBrowse.setText(Messages.getString("CEXSystemDialog_33"));  //$NON-NLS-1$
		btnKeyStoreBrowse.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		// Opens a file chooser over the dialog shell; a null result means the chooser was
		// cancelled, so the field keeps its old path.
		btnKeyStoreBrowse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog fd = new FileDialog(shell, SWT.OPEN);
		        fd.setText("Open");
		        // The all-files pattern puts no limit on the key store file type.
		        String[] filterExt = { "*.*" };
		        fd.setFilterExtensions(filterExt);
		        String selected = fd.open();
		        if (selected != null) {
		        	txtKeyStore.setText(selected);
		        }
			}});
		
		new Label(compMain, SWT.NONE);	// Spacer line
		new Label(compMain, SWT.NONE);	// Spacer line

		Label lblKeyStorePassword = new Label(compMain, SWT.NONE);
		lblKeyStorePassword.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblKeyStorePassword.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("CEXSystemDialog_14"), 8, SWT.NONE)));  //$NON-NLS-1$
		lblKeyStorePassword.setText(Messages.getString("CEXSystemDialog_30"));  //$NON-NLS-1$

		// SWT.PASSWORD masks what is shown; getText still returns the real characters for the
		// helper and the test.
		txtKeyStorePassword = new Text(compMain, SWT.BORDER|SWT.PASSWORD);
		GridData gd_txtKeyStorePassword = new GridData(SWT.NONE, SWT.CENTER, false, false, 1, 1);
		gd_txtKeyStorePassword.widthHint = 350;
		txtKeyStorePassword.setLayoutData(gd_txtKeyStorePassword);
		txtKeyStorePassword.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("CEXSystemDialog_16"), 8, SWT.NONE)));  //$NON-NLS-1$

		new Label(compMain, SWT.NONE);	// Spacer line
		new Label(compMain, SWT.NONE);	// Spacer line
		new Label(compMain, SWT.NONE);	// Spacer line
		
		Label lblTrustStore = new Label(compMain, SWT.NONE);
		lblTrustStore.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblTrustStore.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("CEXSystemDialog_14"), 8, SWT.NONE)));  //$NON-NLS-1$
		lblTrustStore.setText(Messages.getString("CEXSystemDialog_31"));  //$NON-NLS-1$

		txtTrustStore = new Text(compMain, SWT.BORDER);
		GridData gd_txtTrustStore = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_txtTrustStore.widthHint = 200;
		txtTrustStore.setLayoutData(gd_txtTrustStore);
		txtTrustStore.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("CEXSystemDialog_16"), 8, SWT.NONE)));  //$NON-NLS-1$

		Button btnTrustStoreBrowse = new Button(compMain, SWT.NONE);
		btnTrustStoreBrowse.setText(Messages.getString("CEXSystemDialog_33"));  //$NON-NLS-1$
		btnTrustStoreBrowse.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		// Same chooser as the key store button, but the result goes into the trust store field.
		btnTrustStoreBrowse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog fd = new FileDialog(shell, SWT.OPEN);
		        fd.setText("Open");
		        String[] filterExt = { "*.*" };
		        fd.setFilterExtensions(filterExt);
		        String selected = fd.open();
		        if (selected != null) {
		        	txtTrustStore.setText(selected);
		        }
			}});
		
		new Label(compMain, SWT.NONE);	// Spacer line
		new Label(compMain, SWT.NONE);	// Spacer line

		Label lblTrustStorePassword = new Label(compMain, SWT.NONE);
		lblTrustStorePassword.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblTrustStorePassword.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("CEXSystemDialog_14"), 8, SWT.NONE)));  //$NON-NLS-1$
		lblTrustStorePassword.setText(Messages.getString("CEXSystemDialog_32"));  //$NON-NLS-1$

		txtTrustStorePassword = new Text(compMain, SWT.BORDER|SWT.PASSWORD);
		GridData gd_txtTrustStorePassword = new GridData(SWT.NONE, SWT.CENTER, false, false, 1, 1);
		gd_txtTrustStorePassword.widthHint = 350;
		txtTrustStorePassword.setLayoutData(gd_txtTrustStorePassword);
		txtTrustStorePassword.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("CEXSystemDialog_16"), 8, SWT.NONE)));  //$NON-NLS-1$

		new Label(compMain, SWT.NONE);	// Spacer line
		new Label(compMain, SWT.NONE);	// Spacer line
		new Label(compMain, SWT.NONE);	// Spacer line
		new Label(compMain, SWT.NONE);	// Spacer line
		new Label(compMain, SWT.NONE);	// Spacer line
		new Label(compMain, SWT.NONE);	// Spacer line
		new Label(compMain, SWT.NONE);	// Spacer line
		new Label(compMain, SWT.NONE);	// Spacer line
		
		Label lblProfile = new Label(compMain, SWT.NONE);
		lblProfile.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, false, false, 1, 1));
		lblProfile.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("CEXSystemDialog_17"), 8, SWT.NONE)));  //$NON-NLS-1$
		lblProfile.setText(Messages.getString("CEXSystemDialog_18"));  //$NON-NLS-1$
		
		// READ_ONLY limits the choice to the profile names added below.
		cboProfile = new Combo(compMain, SWT.READ_ONLY);
		cboProfile.setVisibleItemCount(10);
		cboProfile.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 3, 1));
		cboProfile.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cboProfile.setToolTipText(Messages.getString("CEXSystemDialog_19")); //$NON-NLS-1$
		cboProfile.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = cboProfile.getToolTipText();
			}
			public void getDescription(AccessibleEvent e) {
				e.result = cboProfile.getToolTipText();
			}
		});
		// Names are added in the order the instance returns its profiles; an empty list leaves the
		// combo with nothing to pick.
		ArrayList<ConnectionProfile> profiles = instance.getConnectionProfiles();
		for(int idx=0;idx<profiles.size();idx++) {
			cboProfile.add(profiles.get(idx).getName());
		}
		
        // In edit mode the saved profile is selected; on a read-only combo setText only takes
        // effect when the name matches an added item.
        if( system != null) {
        	if(system.getConnectionProfileName() != null ) {
        		cboProfile.setText(system.getConnectionProfileName());
        	}
        }

        new Label(compMain, SWT.NONE);
        new Label(compMain, SWT.NONE);   

        Button btnTest = new Button(compMain, SWT.NONE);
        btnTest.setText(Messages.getString("CEXSystemDialog_20"));  //$NON-NLS-1$
        // The test runs inside the click handler on the UI thread, so the dialog does not respond
        // until testConnection returns.
        btnTest.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				testConnection();
			}});
        
        new Label(compMain, SWT.NONE);	// Spacer line
        new Label(compMain, SWT.NONE);	// Spacer line
        new Label(compMain, SWT.NONE);	// Spacer line
        
        // Preload the fields with system information when this is editing mode.
        if( system != null) {
        	// Name, description and host are set without getTextOrEmpty, so they must be non-null
        	// because SWT Text.setText throws on null; the optional TLS fields go through
        	// getTextOrEmpty.
        	txtName.setText(system.getName());
        	txtDesc.setText(system.getDescription());
        	txtHost.setText(system.getConsoleHost());
        	txtPort.setText(Integer.toString(system.getConsolePort()));
        	chkEnableTls.setSelection(system.useSecureSocket());
        	txtKeyStore.setText(getTextOrEmpty(system.getKeyStore()));
        	txtKeyStorePassword.setText(getTextOrEmpty(system.getKeyStorePassword()));
        	txtTrustStore.setText(getTextOrEmpty(system.getTrustStore()));
        	txtTrustStorePassword.setText(getTextOrEmpty(system.getTrustStorePassword()));
        	
        	// Do not allow the name to be changed when editing a system.
        	txtName.setEnabled(false);
        } else if( sceSystem != null) {
        	// Copy mode fills the same fields from sceSystem and also selects its profile, which
        	// the earlier block only did for system.
        	txtName.setText(sceSystem.getName());
        	txtDesc.setText(sceSystem.getDescription());
        	txtHost.setText(sceSystem.getConsoleHost());
        	txtPort.setText(Integer.toString(sceSystem.getConsolePort()));
        	chkEnableTls.setSelection(sceSystem.useSecureSocket());
        	txtKeyStore.setText(getTextOrEmpty(sceSystem.getKeyStore()));
        	txtKeyStorePassword.setText(getTextOrEmpty(sceSystem.getKeyStorePassword()));
        	txtTrustStore.setText(getTextOrEmpty(sceSystem.getTrustStore()));
        	txtTrustStorePassword.setText(getTextOrEmpty(sceSystem.getTrustStorePassword()));
        	cboProfile.setText(getTextOrEmpty(sceSystem.getConnectionProfileName()));   
        	
        	// Allow the name to be changed when preloading from a source system.
        	txtName.setEnabled(true);
        }
       
        // Attaches the workbench help context to the dialog area, so the help key opens that
        // topic.
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.renvolor.cex.eclipsehelp.wizard_system"); //$NON-NLS-1$
        
		return compMain;
	}
	
	/**
	 * Get non-NULL value of input
	 * @param in
	 * @return input if input is not NULL, an empty string otherwise.
	 */
	private String getTextOrEmpty(String in) {
		return in != null ? in : ""; //$NON-NLS-1$
	}
	
	/*
	 * This creates the buttons for this dialog. 
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// The Finish button, button 0 
		createButton(parent, IDialogConstants.OK_ID, Messages.getString("CEXSystemDialog_21"), true);  //$NON-NLS-1$

		// The Cancel button
		btnCancel = createButton(parent, IDialogConstants.DETAILS_ID, IDialogConstants.CANCEL_LABEL, false);
	}
	
	/*
	 * This handles what happens when a selection button is pressed.
	 * 
	 * @param buttonId A button number
	 */
	protected void buttonPressed(int buttonId) {
		// An empty reply from the helper means the save succeeded; any other text is an error
		// message shown to the user.
		String msg = "";  //$NON-NLS-1$

		// Process which button was pressed
		if(buttonId == IDialogConstants.OK_ID) {
			// Create the system, or update it when editing.
			
			if(system == null) {
				// Create mode passes the port text as typed, even when blank.
				msg = helper.createSystem(txtName.getText(), txtDesc.getText(), txtHost.getText(), txtPort.getText(),
						chkEnableTls.getSelection(), txtKeyStore.getText(), txtKeyStorePassword.getText(),
						txtTrustStore.getText(), txtTrustStorePassword.getText(), cboProfile.getText());
			} else {
				// When editing, a blank port becomes "0" before the save, and that same text is
				// later used for the lookup.
				if(txtPort.getText().trim().length() == 0){
					txtPort.setText("0"); //$NON-NLS-1$
				}
				msg = helper.editSystem(system, txtName.getText(), txtDesc.getText(), txtHost.getText(),
						txtPort.getText(), chkEnableTls.getSelection(), txtKeyStore.getText(), txtKeyStorePassword.getText(),
						txtTrustStore.getText(), txtTrustStorePassword.getText(), cboProfile.getText());
			}
			
			// On failure the dialog stays open with every field intact, so the user can correct
			// the input and press Finish again.
			if( msg.length() == 0 ) {
				// After a successful save, the system is looked up again by name, host and port,
				// upper-cased as the helper stores them, so getSystem returns the stored object.
				system = helper.getSystem(txtName.getText().toUpperCase(), txtHost.getText().toUpperCase(), txtPort.getText());
				// Navigation is rebuilt only after a successful save; the Job is scheduled and the
				// dialog closes without waiting for it.
				rebuildNavigation();
				// The helper is closed before the window, and only on this branch of the save
				// path.
				helper.close();
				close();
			} else {
				MessageDialog.openError(getShell(), Messages.getString("CEXSystemDialog_24"), msg);  //$NON-NLS-1$
			}
		} else {
			// Make cancel button work when the title bar close box is clicked
			cancelPressed();
			// Every button id other than OK_ID lands here, including the Cancel button created
			// with DETAILS_ID and the CANCEL_ID from handleShellCloseEvent; cancelPressed sets the
			// CANCEL return code before the helper is closed.
			helper.close();
			close();
		}
	}
	
	/*
	 * The title bar close box and the Escape key cancel as the Cancel button does.
	 */
	protected void handleShellCloseEvent() {
		// Routing through buttonPressed instead of the default close means the helper is closed on
		// this path as well.
		buttonPressed(IDialogConstants.CANCEL_ID);
	}
	
	/**
	 * Validate test a connection.
	 */
	private void testConnection() {
		String msg = "";  //$NON-NLS-1$
		
		// system is null when creating, so validate receives the saved system only in edit mode.
		msg = helper.validate(system, txtName.getText(), txtDesc.getText(), txtHost.getText(), txtPort.getText());
		
		if( msg.length() != 0 ) {
			MessageDialog.openError(getShell(), Messages.getString("CEXSystemDialog_24"), msg);  //$NON-NLS-1$
			// The port is parsed only after the helper reports no problem; Integer.parseInt throws
			// NumberFormatException on text such as "" or "80a".
			return;
		}
		
		// Name, host and port are trimmed while store paths and passwords are passed as typed; the
		// object exists only for this test.
		CEXSystem testSystem = new CEXSystem(txtName.getText().trim(), 
				txtHost.getText().trim(), Integer.parseInt(txtPort.getText().trim()));
		testSystem.setUseSecureSocket(chkEnableTls.getSelection());
		testSystem.setKeyStore(txtKeyStore.getText());
		testSystem.setKeyStorePassword(txtKeyStorePassword.getText());
		testSystem.setConnectionProfileName(cboProfile.getText());
		testSystem.setTrustStore(txtTrustStore.getText());
		testSystem.setTrustStorePassword(txtTrustStorePassword.getText());
		
		// Only a result of 1 counts as success; any other value shows the warning.
		if( testSystem.testConnection(instance) == 1 ) {
			MessageDialog.openInformation(getShell(), Messages.getString("CEXSystemDialog_25"),  //$NON-NLS-1$
					Messages.getString("CEXSystemDialog_26"));  //$NON-NLS-1$
		} else {
			MessageDialog.openWarning(getShell(), Messages.getString("CEXSystemDialog_27"),  //$NON-NLS-1$
					Messages.getString("CEXSystemDialog_28"));  //$NON-NLS-1$
		}
	}
	
	/**
	 * Returns the edited system, the system looked up after a successful create, or null when a
	 * new system was never saved.
	 */
	public CEXSystem getSystem() {
		return system;
	}
	
	/**
	 * Rebuild menu navigation items.
	 */
	private void rebuildNavigation() {
		// The Job runs rebuildNavigationItems off the UI thread, so the dialog can close while the
		// rebuild is still running.
		Job job = new Job(Messages.getString("CEXMenuProvider_5")) //$NON-NLS-1$
		{
			protected IStatus run(IProgressMonitor monitor)
			{
				instance.rebuildNavigationItems();
				return Status.OK_STATUS;
			}
		};
		// INTERACTIVE priority runs the rebuild ahead of lower-priority background jobs.
		job.setPriority(Job.INTERACTIVE);
		job.schedule();		
	}
}
