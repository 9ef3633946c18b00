/*
 * Opens ConditionalTraceDialog and NetworkStatusDialog in a plain SWT shell. It checks that every
 * font set on their controls is disposed once the dialog closes, apart from the system font and
 * the JFace dialog font. Setup starts a CEXServer on port 0 and defines SYS1 against it through
 * SavedDisplaysTest.defineSys1. Each test overrides createDialogArea so it goes through
 * withoutHelpHook. assertFontsFreedOnClose then creates the dialog, gathers fonts by walking the
 * shell's control tree, closes the dialog and checks each font.
 */
package com.renvolor.cex.eclipse.dialogs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.cex.common.helpers.StatusMonitorEditorHelper;
import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.common.model.MonitorStatus;
import com.renvolor.cex.common.model.Session;
import com.renvolor.cex.eclipse.editors.SavedDisplaysTest;
import com.renvolor.framework.common.instance.AppInstance;

import stub.cexserver.CEXServer;

/** The conditional trace and network status dialogs free their controls' fonts when they close. */
class DialogFontsTest {

	@TempDir
	File folder;

	private Shell shell;
	private CEXServer server;
	private AppInstance instance;
	private CEXSystem system;

	@BeforeEach
	void defineSystem() throws Exception {
		shell = new Shell(Display.getDefault());
		// Port 0 lets the server take any free port; defineSys1 reads the real one back with
		// getPort.
		server = new CEXServer(0, null, null).start();
		instance = new AppInstance(folder);
		// Console lines are sent to a sink that ignores them.
		instance.setConsoleSink(line -> { });
		system = SavedDisplaysTest.defineSys1(instance, server);
	}

	@AfterEach
	void stop() {
		shell.dispose();
		server.close();
	}

	@Test
	void conditionalTraceDialogFreesItsFonts() {
		StatusMonitorEditorHelper helper = new StatusMonitorEditorHelper(instance, system);
		MonitorStatus status = new MonitorStatus();
		status.setSystem(system);
		assertFontsFreedOnClose(new ConditionalTraceDialog(shell, instance, helper, status) {
			@Override
			protected Control createDialogArea(Composite parent) {
				return withoutHelpHook(() -> super.createDialogArea(parent), parent);
			}
		});
		// The helper is closed only after the dialog it was given has closed and freed its fonts.
		helper.close();
	}

	@Test
	void networkStatusDialogFreesItsFonts() {
		// Its refresh, which asks the helper for the status, runs after the help hook and so not here.
		assertFontsFreedOnClose(new NetworkStatusDialog(shell, instance, null, new Session()) {
			@Override
			protected Control createDialogArea(Composite parent) {
				return withoutHelpHook(() -> super.createDialogArea(parent), parent);
			}
		});
	}

	/** The dialog area in a plain SWT shell: the workbench's help hook throws and is left out. */
	private static Control withoutHelpHook(java.util.function.Supplier<Control> area, Composite parent) {
		try {
			return area.get();
		} catch (IllegalStateException noWorkbench) {
			// Assumes the dialog area was added as the parent's last child before the hook threw.
			return parent.getChildren()[parent.getChildren().length - 1];
		}
	}

	private static void assertFontsFreedOnClose(Dialog dialog) {
		// create() builds the shell and its controls without opening the dialog, so the fonts can
		// be read before close.
		dialog.create();
		List<Font> fonts = new ArrayList<Font>();
		collectOwnFonts(dialog.getShell(), fonts);
		// An empty list would let the loop below pass without checking anything, so at least one
		// own font must be found.
		assertFalse(fonts.isEmpty());
		dialog.close();
		for (Font font : fonts) {
			// The font's toString becomes the failure message, naming which font was left
			// undisposed.
			assertTrue(font.isDisposed(), font.toString());
		}
	}

	/** The fonts set on the controls other than the system's and the dialog's shared fonts. */
	private static void collectOwnFonts(Control control, List<Font> fonts) {
		Font font = control.getFont();
		// The system font and the JFace dialog font are shared and not owned by these controls, so
		// they are not expected to be disposed and are skipped.
		if (!font.equals(control.getDisplay().getSystemFont()) && !font.equals(JFaceResources.getDialogFont())) {
			fonts.add(font);
		}
		// Recursion reaches controls in nested composites, so fonts set deep in the dialog area
		// are collected too.
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collectOwnFonts(child, fonts);
			}
		}
	}
}
