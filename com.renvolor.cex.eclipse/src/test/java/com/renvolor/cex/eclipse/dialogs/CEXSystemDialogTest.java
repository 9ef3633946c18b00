/*
 * Drives CEXSystemDialog through its copy and edit paths in a bare SWT shell. It checks both the
 * system the dialog hands back and what CEXSystemHelper finds saved under the temporary folder.
 * Before each test a fresh AppInstance on that folder gets SYSA, on HOSTA port 9991. The nested
 * Dialog collects the dialog's Text fields while the area is built, so ok() can fill them by
 * position before pressing OK. That means create() must run before ok().
 */
package com.renvolor.cex.eclipse.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.cex.common.helpers.CEXSystemHelper;
import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.framework.common.instance.AppInstance;

/** Edit and copy a system through its dialog, as the navigation view's Edit and Copy items open it. */
class CEXSystemDialogTest {

	/**
	 * Working folder of every AppInstance here, so a new instance on it reads what an earlier one
	 * saved.
	 */
	@TempDir
	File folder;

	private Shell shell;
	private AppInstance instance;
	private CEXSystem sysa;

	/** The dialog in a plain SWT shell: only the workbench's help hook, set last, is left out. */
	private static class Dialog extends CEXSystemDialog {

		/**
		 * Filled in child order of the dialog area; ok() relies on name, description, host and
		 * port being the first four Text children.
		 */
		private final ArrayList<Text> texts = new ArrayList<Text>();

		Dialog(Shell shell, AppInstance instance, CEXSystem system, CEXSystem sceSystem) {
			super(shell, instance, system, sceSystem);
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Control area;
			// If the workbench help hook throws IllegalStateException, the area is taken to be the
			// parent's last child, as it was added just before the hook ran.
			try {
				area = super.createDialogArea(parent);
			} catch (IllegalStateException noWorkbench) {
				area = parent.getChildren()[parent.getChildren().length - 1];
			}
			// Only direct children of the area are scanned; a Text nested in another composite
			// would not be collected.
			for (Control control : ((Composite) area).getChildren()) {
				if (control instanceof Text)
					texts.add((Text) control);
			}
			return area;
		}

		/** Types into the name, description, host or port field (0-3) and presses OK. */
		void ok(String... nameDescHostPort) {
			// A null entry leaves that field as the dialog filled it, which is how the copy keeps
			// SYSA's description "A" and port 9991.
			for (int idx = 0; idx < nameDescHostPort.length; idx++) {
				if (nameDescHostPort[idx] != null)
					texts.get(idx).setText(nameDescHostPort[idx]);
			}
			buttonPressed(IDialogConstants.OK_ID);
		}
	}

	@BeforeEach
	void defineSystem() {
		shell = new Shell(Display.getDefault());
		instance = new AppInstance(folder);
		CEXSystemHelper helper = new CEXSystemHelper(instance);
		// SYSA is saved with description "A" on HOSTA port 9991; getSystem then looks it up by
		// that name, host and port.
		helper.createSystem("SYSA", "A", "HOSTA", "9991", false, "", "", "", "", "Default");
		sysa = helper.getSystem("SYSA", "HOSTA", 9991);
	}

	@AfterEach
	void disposeShell() {
		shell.dispose();
	}

	@Test
	void copyTypedInLowerCaseIsSavedAndHandedBack() {
		// A null edited system with sysa as the source is the copy path, so the fields start from
		// SYSA's values.
		Dialog dialog = new Dialog(shell, instance, null, sysa);
		dialog.create();
		dialog.ok("sysb", null, "hostb", null);

		// The lower-case "sysb" and "hostb" come back upper-cased in the title, and the port 9991
		// carries over from SYSA.
		assertEquals("SYSB [IMS Connect] (HOSTB:9991)", dialog.getSystem().getFullTitle());
		// A separate helper on the same instance reads the copy, so the test proves it was stored
		// and not only returned.
		assertEquals("A", new CEXSystemHelper(instance).getSystem("SYSB", "HOSTB", 9991).getDescription());
	}

	@Test
	void editChangesTheSavedDefinition() {
		Dialog dialog = new Dialog(shell, instance, sysa, null);
		dialog.create();
		dialog.ok(null, "A changed", "hosta2", "9992");

		assertEquals("SYSA [IMS Connect] (HOSTA2:9992)", dialog.getSystem().getFullTitle());
		// A new AppInstance on the same folder acts as a restart, so the edited host, port and
		// description must have been written to disk.
		CEXSystemHelper restarted = new CEXSystemHelper(new AppInstance(folder));
		assertEquals("A changed", restarted.getSystem("SYSA", "HOSTA2", 9992).getDescription());
	}
}
