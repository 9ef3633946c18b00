/*
 * Edits the application settings held by the instance from the activator: the source of system
 * definitions, the time zone of requests, tracing and the connection profiles. createContents
 * reads the current values into widgets and copies the profiles into a local map. Add/Change and
 * Remove edit only that map and record names in two lists; performOk writes removals, then
 * changes, to the instance and clears both lists. A change of the definitions source runs as a
 * background job that, when switching on, first runs every contributed migrator, then sets the
 * flag and rebuilds the navigation.
 */
package com.renvolor.framework.eclipse.preferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConnectionProfile;
import com.renvolor.framework.eclipse.activator.Activator;

/**
 * Preference page of the framework's application parameters: whether system definitions come from
 * the host's connection definitions, the time zone of requests, tracing, and the connection
 * profiles (name, user id, password) that system definitions refer to. The values are kept by the
 * application instance. Switching to the host's connection definitions first copies the saved
 * definitions into host connections (the migrators contributed to
 * com.renvolor.framework.eclipse.migrators), then rebuilds the navigation.
 */
public class FrameworkPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Each element of this extension point must name in its "class" attribute a class implementing
	 * the migrator interface that runMigrators casts to.
	 */
	public static final String MIGRATORS_ID = "com.renvolor.framework.eclipse.migrators"; //$NON-NLS-1$

	/**
	 * Null when the activator has no instance; the page then creates no widgets, and every widget
	 * field stays null.
	 */
	private AppInstance instance;

	private Button chkUseExplorer;
	private Button rdoClient;
	private Button rdoGMT;
	private Button rdoServer;
	private Button chkTrace;
	private Table tblProfiles;
	private Text txtName;
	private Text txtUserid;
	private Text txtPassword;

	/** Profiles as edited on the page: name to {user id, password}; stored on OK */
	private final LinkedHashMap<String, String[]> profiles = new LinkedHashMap<String, String[]>();
	/** Names of the profiles changed or added on the page */
	private final ArrayList<String> changed = new ArrayList<String>();
	/** Names of the stored profiles removed on the page */
	private final ArrayList<String> removed = new ArrayList<String>();

	public FrameworkPreferencePage() {
		setDescription("Application settings"); //$NON-NLS-1$
	}

	/**
	 * With no Default or Apply button, values reach the instance only through performOk.
	 */
	public void init(IWorkbench workbench) {
		instance = Activator.getAppInstance();
		noDefaultAndApplyButton();
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite top = new Composite(parent, SWT.NONE);
		top.setLayout(new GridLayout(1, false));
		top.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Without an instance only a label is shown; performOk checks the instance first, so the
		// null widget fields are never read.
		if (instance == null) {
			new Label(top, SWT.WRAP).setText("The application is not running."); //$NON-NLS-1$
			return top;
		}

		// Host connection definitions
		chkUseExplorer = new Button(top, SWT.CHECK);
		chkUseExplorer.setText("Use the host's connection definitions for systems"); //$NON-NLS-1$
		chkUseExplorer.setToolTipText(
				"Systems come from the host's connection definitions; switching this on copies the saved systems there"); //$NON-NLS-1$
		chkUseExplorer.setSelection(instance.useIBMExplorerConnectionDefns());
		// The box shows the current setting but can be changed only when running with the host's
		// explorer; performOk repeats that check, so a disabled box cannot switch it on.
		chkUseExplorer.setEnabled(AppInstance.isRunningWithIBMExplorer());

		// Time zone
		Group grpTimezone = new Group(top, SWT.NONE);
		grpTimezone.setText("Time zone of requests"); //$NON-NLS-1$
		grpTimezone.setLayout(new GridLayout(3, false));
		grpTimezone.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		rdoClient = new Button(grpTimezone, SWT.RADIO);
		rdoClient.setText("Client"); //$NON-NLS-1$
		rdoClient.setToolTipText("Times are given in this workstation's time zone"); //$NON-NLS-1$
		rdoGMT = new Button(grpTimezone, SWT.RADIO);
		rdoGMT.setText("GMT"); //$NON-NLS-1$
		rdoGMT.setToolTipText("Times are given in GMT"); //$NON-NLS-1$
		rdoServer = new Button(grpTimezone, SWT.RADIO);
		rdoServer.setText("Server"); //$NON-NLS-1$
		rdoServer.setToolTipText("Times are given in the remote system's time zone"); //$NON-NLS-1$
		// Each radio is selected only when the stored value equals its constant; an unknown value
		// leaves none selected, and performOk then leaves the time zone unchanged.
		String timezone = instance.getTimezone();
		rdoClient.setSelection(AppInstance.timezoneClient.equals(timezone));
		rdoGMT.setSelection(AppInstance.timezoneGMT.equals(timezone));
		rdoServer.setSelection(AppInstance.timezoneServer.equals(timezone));

		// Trace
		chkTrace = new Button(top, SWT.CHECK);
		chkTrace.setText("Write a trace file in the working folder"); //$NON-NLS-1$
		chkTrace.setSelection(instance.isTraceOn());

		// Connection profiles
		Group grpProfiles = new Group(top, SWT.NONE);
		grpProfiles.setText("Connection profiles"); //$NON-NLS-1$
		grpProfiles.setLayout(new GridLayout(3, false));
		grpProfiles.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Single selection: showSelectedProfile and removeProfile act on the one selected index.
		tblProfiles = new Table(grpProfiles, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
		tblProfiles.setHeaderVisible(true);
		tblProfiles.setLinesVisible(true);
		GridData gdProfiles = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		gdProfiles.heightHint = 120;
		tblProfiles.setLayoutData(gdProfiles);
		TableColumn colName = new TableColumn(tblProfiles, SWT.LEFT);
		colName.setText("Profile"); //$NON-NLS-1$
		colName.setWidth(150);
		TableColumn colUserid = new TableColumn(tblProfiles, SWT.LEFT);
		colUserid.setText("User ID"); //$NON-NLS-1$
		colUserid.setWidth(120);
		TableColumn colState = new TableColumn(tblProfiles, SWT.LEFT);
		colState.setText("State"); //$NON-NLS-1$
		colState.setWidth(200);
		// Selecting a row copies its profile into the text fields for editing.
		tblProfiles.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				showSelectedProfile();
			}
		});

		new Label(grpProfiles, SWT.NONE).setText("Profile:"); //$NON-NLS-1$
		txtName = new Text(grpProfiles, SWT.BORDER);
		txtName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		new Label(grpProfiles, SWT.NONE).setText("User ID:"); //$NON-NLS-1$
		txtUserid = new Text(grpProfiles, SWT.BORDER);
		txtUserid.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		new Label(grpProfiles, SWT.NONE).setText("Password:"); //$NON-NLS-1$
		txtPassword = new Text(grpProfiles, SWT.BORDER | SWT.PASSWORD);
		txtPassword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Composite buttons = new Composite(grpProfiles, SWT.NONE);
		buttons.setLayout(new GridLayout(2, true));
		buttons.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 3, 1));
		Button btnSet = new Button(buttons, SWT.PUSH);
		btnSet.setText("Add / Change"); //$NON-NLS-1$
		btnSet.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		btnSet.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setProfile();
			}
		});
		Button btnRemove = new Button(buttons, SWT.PUSH);
		btnRemove.setText("Remove"); //$NON-NLS-1$
		btnRemove.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		btnRemove.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				removeProfile();
			}
		});

		// The page edits a copy keyed by profile name. As a LinkedHashMap, rows keep the stored
		// order; a changed profile keeps its row and a new one is appended.
		for (ConnectionProfile profile : instance.getConnectionProfiles()) {
			profiles.put(profile.getName(), new String[] { instance.getConnectionUserid(profile.getName()),
					instance.getConnectionPassword(profile.getName()) });
		}
		fillProfiles();

		return top;
	}

	/**
	 * Rebuilds every row from the map. The state column is filled only for profiles not in the
	 * changed list, because the stored profile's usability does not describe unsaved edits.
	 */
	private void fillProfiles() {
		tblProfiles.removeAll();
		for (Map.Entry<String, String[]> entry : profiles.entrySet()) {
			TableItem item = new TableItem(tblProfiles, SWT.NONE);
			String state = ""; //$NON-NLS-1$
			if (!changed.contains(entry.getKey())) {
				ConnectionProfile stored = instance.getConnectionProfile(entry.getKey());
				if (!stored.isUseable())
					state = "Unusable: " + stored.getUnuseableReason(); //$NON-NLS-1$
			}
			// Column 0 holds the name that showSelectedProfile and removeProfile look up; the
			// password is never shown in the table.
			item.setText(new String[] { entry.getKey(), entry.getValue()[0], state });
		}
	}

	private void showSelectedProfile() {
		int idx = tblProfiles.getSelectionIndex();
		if (idx < 0)
			return;
		String name = tblProfiles.getItem(idx).getText(0);
		// A name missing from the map gives empty user id and password fields.
		String[] credentials = profiles.get(name);
		txtName.setText(name);
		txtUserid.setText(credentials == null ? "" : credentials[0]); //$NON-NLS-1$
		txtPassword.setText(credentials == null ? "" : credentials[1]); //$NON-NLS-1$
	}

	private void setProfile() {
		// Name and user id are trimmed, the password is not: " prod " is kept as "prod", while a
		// password's spaces are kept.
		String name = txtName.getText().trim();
		if (name.length() == 0) {
			setErrorMessage("A profile needs a name."); //$NON-NLS-1$
			return;
		}
		setErrorMessage(null);
		// Putting an existing name overwrites that entry; typing a different name adds a second
		// profile rather than renaming the first.
		profiles.put(name, new String[] { txtUserid.getText().trim(), txtPassword.getText() });
		if (!changed.contains(name))
			changed.add(name);
		// Taking the name out of removed keeps the lists disjoint: Remove then Add of "prod"
		// leaves removed empty and changed holding "prod", so it is written, not deleted.
		removed.remove(name);
		fillProfiles();
	}

	/**
	 * Only the page's copy changes here; the name is listed as removed whether or not it was
	 * stored, and dropped from changed so performOk does not write it back.
	 */
	private void removeProfile() {
		int idx = tblProfiles.getSelectionIndex();
		if (idx < 0)
			return;
		String name = tblProfiles.getItem(idx).getText(0);
		profiles.remove(name);
		changed.remove(name);
		if (!removed.contains(name))
			removed.add(name);
		txtName.setText(""); //$NON-NLS-1$
		txtUserid.setText(""); //$NON-NLS-1$
		txtPassword.setText(""); //$NON-NLS-1$
		fillProfiles();
	}

	@Override
	public boolean performOk() {
		if (instance == null)
			return true;

		// Only the selected radio is applied; with none selected the stored value stays.
		if (rdoClient.getSelection())
			instance.setTimezone(AppInstance.timezoneClient);
		else if (rdoGMT.getSelection())
			instance.setTimezone(AppInstance.timezoneGMT);
		else if (rdoServer.getSelection())
			instance.setTimezone(AppInstance.timezoneServer);

		// setTraceOn is called only when the value actually differs.
		if (chkTrace.getSelection() != instance.isTraceOn())
			instance.setTraceOn(chkTrace.getSelection());

		// Removals are written before changes; the two lists never share a name.
		for (String name : removed) {
			instance.removeConnectionProfile(name);
		}
		for (String name : changed) {
			String[] credentials = profiles.get(name);
			instance.setConnectionProfile(name, credentials[0], credentials[1]);
		}
		// Cleared so that a second OK on the same page does not write the same profiles again.
		removed.clear();
		changed.clear();

		// The box is honoured only while running with the host's explorer, whatever its state.
		boolean useExplorer = chkUseExplorer.getSelection() && AppInstance.isRunningWithIBMExplorer();
		// The job runs only when the effective choice differs from the current setting.
		if (useExplorer != instance.useIBMExplorerConnectionDefns()) {
			switchConnectionDefinitions(useExplorer);
		}
		return true;
	}

	/**
	 * Switches where system definitions come from. Switching to the host's connection definitions
	 * first runs the migrators; either way the navigation is rebuilt. This runs as a job.
	 */
	private void switchConnectionDefinitions(final boolean useExplorer) {
		final AppInstance appInstance = instance;
		Job job = new Job("Switch system definitions") { //$NON-NLS-1$
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				// Migration runs only when switching on, and the flag is set after it, so the
				// rebuilt navigation sees the copied systems.
				if (useExplorer) {
					runMigrators(appInstance);
				}
				appInstance.setUseIBMExplorerConnectionDefns(useExplorer);
				appInstance.rebuildNavigationItems();
				return Status.OK_STATUS;
			}
		};
		// Scheduled with interactive priority; performOk returns without waiting for it.
		job.setPriority(Job.INTERACTIVE);
		job.schedule();
	}

	/**
	 * Runs every migrator contributed to com.renvolor.framework.eclipse.migrators.
	 */
	public static void runMigrators(AppInstance instance) {
		IConfigurationElement[] elements = instance.refreshExtensions(MIGRATORS_ID);
		for (int idx = 0; idx < elements.length; idx++) {
			// Each migrator is created and run in its own try, so a failing one, or a class that
			// does not implement the interface, is reported to the console and the next still
			// runs.
			try {
				IBMExplorerMigrator migrator = (IBMExplorerMigrator) elements[idx].createExecutableExtension("class"); //$NON-NLS-1$
				migrator.migrateConnections(instance);
			} catch (Throwable e) {
				instance.addConsoleMessage(e);
			}
		}
	}
}
