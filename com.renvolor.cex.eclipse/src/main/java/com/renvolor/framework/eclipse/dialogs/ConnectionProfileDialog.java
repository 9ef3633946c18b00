/*
 * Asks for a new user id and password for one named connection profile. The message includes the
 * profile's unusable reason when there is one, the user id field is prefilled from the application
 * instance, and the password field starts empty. Only OK writes anything back: it passes the
 * profile name, trimmed user id and password to setConnectionProfile and then closes the dialog.
 */
package com.renvolor.framework.eclipse.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConnectionProfile;

/**
 * Asks for new credentials of a connection profile that the remote side refused. OK stores them
 * through the application instance, which makes the profile usable again; Cancel leaves it
 * unusable.
 */
public class ConnectionProfileDialog extends Dialog {

	private final AppInstance instance;
	private final ConnectionProfile profile;
	private Text txtUserid;
	private Text txtPassword;

	public ConnectionProfileDialog(Shell parent, AppInstance instance, ConnectionProfile profile) {
		super(parent);
		this.instance = instance;
		this.profile = profile;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// profile must be non-null; its name is used for the title, the message and both instance
		// calls.
		shell.setText("Connection profile " + profile.getName()); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		((GridLayout) composite.getLayout()).numColumns = 2;

		Label lblReason = new Label(composite, SWT.WRAP);
		GridData gdReason = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
		// A width hint makes the wrapping label break its text at that width.
		gdReason.widthHint = 360;
		lblReason.setLayoutData(gdReason);
		// The reason is added in parentheses only when non-null and non-empty: reason "expired"
		// gives "...profile P (expired). Enter...", an empty one gives "...profile P. Enter...".
		String reason = profile.getUnuseableReason();
		lblReason.setText("The connection was refused with the credentials of profile " + profile.getName() //$NON-NLS-1$
				+ ((reason != null && reason.length() > 0) ? " (" + reason + ")" : "") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ ". Enter the user id and password to use."); //$NON-NLS-1$

		new Label(composite, SWT.NONE).setText("User id:"); //$NON-NLS-1$
		txtUserid = new Text(composite, SWT.BORDER);
		txtUserid.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// SWT's Text.setText rejects null, so getConnectionUserid must return a string, possibly
		// empty, for the profile name.
		txtUserid.setText(instance.getConnectionUserid(profile.getName()));

		new Label(composite, SWT.NONE).setText("Password:"); //$NON-NLS-1$
		txtPassword = new Text(composite, SWT.BORDER | SWT.PASSWORD);
		txtPassword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// Puts the cursor in the user id field, which is prefilled while the password is blank.
		txtUserid.setFocus();
		return composite;
	}

	@Override
	protected void okPressed() {
		// Reads the fields before super.okPressed, which closes the dialog and disposes the
		// widgets. Only the user id is trimmed; the password is passed exactly as typed.
		instance.setConnectionProfile(profile.getName(), txtUserid.getText().trim(), txtPassword.getText());
		super.okPressed();
	}
}
