package com.renvolor.cex.eclipse.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorSite;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.cex.common.driver.CEXDriver;
import com.renvolor.cex.common.editors.SavedIMSCommandEditorDisplay;
import com.renvolor.cex.common.helpers.IMSCommandEditorHelper;
import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.common.model.DatastoreStatus;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.eclipse.editors.FrameworkEditorPage;
import com.renvolor.framework.eclipse.editors.FrameworkMultiPageEditor;
import com.renvolor.framework.eclipse.editors.SavedDisplayManager;

import stub.cexserver.CEXServer;

/**
 * Editor pages built in a plain shell, as the multi-page editor builds
 * them (only the workbench's help hook, set last, is left out).
 */
class EditorPagesTest {

	@TempDir
	File folder;

	private CEXServer server;
	private Shell shell;
	private AppInstance instance;
	private CEXSystem sys;
	private Composite hosted;

	@BeforeEach
	void defineASystem() throws Exception {
		server = new CEXServer(0, "user1", "Secret1").start();
		shell = new Shell(Display.getDefault());
		instance = new AppInstance(folder);
		sys = SavedDisplaysTest.defineSys1(instance, server);
	}

	@AfterEach
	void close() {
		shell.dispose();
		server.close();
	}

	@Test
	void fontsOfThePagesAreFreedWithTheirControls() throws Exception {
		StatusMonitorEditor monitor = host(new StatusMonitorEditor());
		List<Font> fonts = new ArrayList<Font>();
		fonts.add(monitor.cboPortsInterval.getFont());
		fonts.add(monitor.chkConfirm.getFont());
		for (int idx = 0; idx < monitor.tbvResponse.length; idx++) {
			fonts.add(monitor.tbvResponse[idx].getTable().getFont());
		}
		IMSCommandEditor ims = host(new IMSCommandEditor());
		ims.showSavedDisplay(legacyDisplayOfIMS2(true));
		fonts.add(ims.tbvResponse[0].getTable().getFont());
		assertFalse(fonts.get(0).isDisposed());
		shell.dispose();
		for (Font font : fonts) {
			assertTrue(font.isDisposed());
		}
	}

	@Test
	void aLegacyIMSCommandDisplayShowsEachResponseUnderItsDatastore() throws Exception {
		IMSCommandEditor ims = host(new IMSCommandEditor());
		for (boolean ims1Stopped : new boolean[] { true, false }) {
			ims.showSavedDisplay(legacyDisplayOfIMS2(ims1Stopped));

			Composite tab = ims.tbvResponse[0].getTable().getParent();
			TabFolder responses = (TabFolder) tab.getParent();
			assertEquals(1, responses.getItemCount());
			assertEquals("IMS2", responses.getItem(0).getText());
		}
	}

	@Test
	void anIMSCommandDisplayIsSavedBeforeAnyCommandHasRun() throws Exception {
		host(new IMSCommandEditor());
		// The description is typed into the prompt that Save Display opens, then OK
		Display.getDefault().asyncExec(() -> {
			for (Shell prompt : Display.getDefault().getShells()) {
				if (Messages.getString("IMSCommandEditor_43").equals(prompt.getText())) {
					Composite area = (Composite) ((Composite) prompt.getChildren()[0]).getChildren()[0];
					((Text) area.getChildren()[1]).setText("early");
					prompt.getDefaultButton().notifyListeners(SWT.Selection, null);
				}
			}
		});
		press(hosted, Messages.getString("IMSCommandEditor_18"));

		IMSCommandEditorHelper helper = new IMSCommandEditorHelper(instance, sys);
		assertTrue(new SavedDisplayManager(instance).displayExists(helper.getSavedDisplayFilename("early")));
		helper.close();
	}

	@Test
	void aRefreshKeepsTheShownListsUntilItsResultIsShownAndIsDroppedOnceThePageIsClosed() throws Exception {
		SessionEditor sessions = host(new SessionEditor());
		sessions.runRequest();
		spinUntilJobsEnd();
		int shown = sessions.getDisplayList().getVisibleRowCount();
		assertTrue(shown > 0);
		sessions.runRequest();
		Job.getJobManager().join(null, null);
		assertEquals(shown, sessions.getDisplayList().getVisibleRowCount());
		spinUntilJobsEnd();

		// Each page closed while its request runs
		host(new StatusMonitorEditor()).runRequest();
		sessions.runRequest();
		host(new MessageLogEditor());
		press(hosted, Messages.getString("MessageLogEditor_21"));
		shell.dispose();
		spinUntilJobsEnd();
	}

	/** Builds the page for SYS1 in the shell, with an editor site that answers nothing. */
	private <T extends FrameworkEditorPage> T host(T page) throws Exception {
		IEditorSite site = (IEditorSite) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IEditorSite.class },
				(proxy, method, args) -> null);
		SystemEditorInput input = new SystemEditorInput(instance, sys, null);
		input.setParentEditor(new FrameworkMultiPageEditor());
		page.init(site, input);
		page.setPageTitle(page.getClass().getSimpleName());
		hosted = new Composite(shell, SWT.NONE);
		try {
			page.createPartControl(hosted);
		} catch (IllegalStateException noWorkbench) {
			// the help hook needs a workbench; every control is built before it
		}
		return page;
	}

	/** Presses the tool bar button with this tool tip, as a click does. */
	private static void press(Control control, String toolTip) {
		if (control instanceof ToolBar) {
			for (ToolItem item : ((ToolBar) control).getItems()) {
				if (toolTip.equals(item.getToolTipText()))
					item.notifyListeners(SWT.Selection, null);
			}
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				press(child, toolTip);
			}
		}
	}

	/** Runs the UI's events until the pages' jobs have ended and their updates have run. */
	private void spinUntilJobsEnd() throws Exception {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + 10000;
		while ((!Job.getJobManager().isIdle() || display.readAndDispatch()) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		while (display.readAndDispatch()) {
			// the last updates
		}
	}

	/**
	 * /DIS ACTIVE ran on IMS2 alone and was saved in the legacy form: the datastore list, then that
	 * response. With IMS1 stopped, IMS2 was the one active datastore and the response is untitled, as
	 * responses were saved before they named their datastore; else IMS1 was active but not selected.
	 */
	private SavedIMSCommandEditorDisplay legacyDisplayOfIMS2(boolean ims1Stopped) {
		CEXDriver driver = new CEXDriver(instance, sys, "", "", "", "", "");
		driver.stopOrStartDatastore(ims1Stopped, "IMS1");
		driver.close();
		IMSCommandEditorHelper helper = new IMSCommandEditorHelper(instance, sys);
		DisplayList datastores = helper.getDatastores();
		List<DatastoreStatus> ims2 = new ArrayList<DatastoreStatus>();
		for (ListRow row : datastores.getVisibleRows()) {
			if (((DatastoreStatus) row.getData()).getName().equals("IMS2"))
				ims2.add((DatastoreStatus) row.getData());
		}
		DisplayList[] responses = helper.runCommand("/DIS ACTIVE", 100, null, ims2.toArray(new DatastoreStatus[0]));
		if (ims1Stopped)
			responses[0].setTitle("");
		assertEquals("", helper.saveDisplay("old", "/DIS ACTIVE", 100, "", new DisplayList[] { datastores, responses[0] }));
		SavedIMSCommandEditorDisplay legacy = new SavedIMSCommandEditorDisplay(instance, helper.getSavedDisplayFile("old"));
		helper.close();
		return legacy;
	}
}
