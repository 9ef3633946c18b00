/*
 * Saves a command page's display through SavedDisplayManager and lists and restores it from a new
 * AppInstance on the same folder. It then deletes that display. A second test checks that an IMS
 * command display saved by IMSCommandEditorHelper is restored as a SavedIMSCommandEditorDisplay.
 * Page plays the editor page: the manager reads and writes its public fields by the names passed
 * to save, and hands a restored display back through showSavedDisplay. Each test starts a
 * CEXServer, defines SYS1 on it and tests the connection first. defineSys1 is shared with the
 * other editor tests.
 */
package com.renvolor.cex.eclipse.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.cex.common.editors.SavedIMSCommandEditorDisplay;
import com.renvolor.cex.common.helpers.CEXSystemHelper;
import com.renvolor.cex.common.helpers.CommandEditorHelper;
import com.renvolor.cex.common.helpers.IMSCommandEditorHelper;
import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.common.model.DatastoreStatus;
import com.renvolor.cex.common.model.DisplayListDeserializer;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.editor.SavedDisplay;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.util.StringEditor;
import com.renvolor.framework.eclipse.editors.IEditorToolBar;
import com.renvolor.framework.eclipse.editors.SavedDisplayManager;
import com.renvolor.framework.eclipse.widgets.DisplayListContentProvider;
import com.renvolor.framework.eclipse.widgets.DisplayListLabelProvider;
import com.renvolor.framework.eclipse.widgets.TableViewer;

import stub.cexserver.CEXServer;

/**
 * A command page's display saved, listed and restored after a restart of the
 * application, then deleted, through the saved display manager with the names the page's helper
 * gives; and a legacy saved display of the IMS command page read back by the application's
 * deserializer.
 */
public class SavedDisplaysTest {

	/**
	 * Holds the system definition and every saved display; a restart is a new AppInstance on this
	 * folder.
	 */
	@TempDir
	File folder;

	private CEXServer server;
	private Shell shell;
	private CEXSystem sys;

	/** A page as the manager sees it: public fields named in the save, and the page's call-back. */
	public static class Page implements IEditorToolBar {
		/**
		 * Public because the manager reaches fields by name: "cboCmd" and "tbvResponse" are the
		 * names listed in the save call.
		 */
		public Combo cboCmd;
		public TableViewer tbvResponse;
		private final Shell shell;
		/**
		 * Set by the manager's call-back; the restore test spins the event loop until it is
		 * non-null.
		 */
		private Object shown;

		Page(Shell shell) {
			this.shell = shell;
			cboCmd = new Combo(shell, SWT.NONE);
			Table table = new Table(shell, SWT.NONE);
			tbvResponse = new TableViewer(table, null);
			// The content and label providers let refresh turn a DisplayList into table rows and
			// columns.
			tbvResponse.setContentProvider(new DisplayListContentProvider());
			DisplayListLabelProvider labels = new DisplayListLabelProvider();
			labels.setTable(table);
			tbvResponse.setLabelProvider(labels);
		}

		public void showSavedDisplay(Object savedDisplay) {
			// Only records the display; the restore test shows that cboCmd and the viewer's list
			// are filled without help from this method.
			shown = savedDisplay;
		}

		public void enableDisableControls() {
		}

		public TableViewer getTableViewer() {
			return tbvResponse;
		}

		public DisplayList getDisplayList() {
			return tbvResponse.getList();
		}

		public AppInstance getInstance() {
			return null;
		}

		public Shell getShell() {
			return shell;
		}

		public ISelectionProvider getSelectionProvider() {
			return tbvResponse;
		}
	}

	@BeforeEach
	void defineASystem() throws Exception {
		server = new CEXServer(0, "user1", "Secret1").start();
		shell = new Shell(Display.getDefault());
		AppInstance instance = new AppInstance(folder);
		sys = defineSys1(instance, server);
		sys.testConnection(instance);
	}

	/** Defines SYS1 on the stand-in server, with the connection profile P holding its credentials. */
	public static CEXSystem defineSys1(AppInstance instance, CEXServer server) {
		// Profile "P" is named by createSystem's last argument, so SYS1 logs on with that
		// profile's user.
		instance.setConnectionProfile("P", "user1", "Secret1");
		CEXSystemHelper helper = new CEXSystemHelper(instance);
		// The server's real port is passed as text, since port 0 let it pick one; getSystem then
		// finds SYS1 by name, host and the numeric port.
		helper.createSystem("SYS1", "", "127.0.0.1", Integer.toString(server.getPort()), false, "", "", "", "", "P");
		CEXSystem sys = helper.getSystem("SYS1", "127.0.0.1", server.getPort());
		helper.close();
		return sys;
	}

	@AfterEach
	void close() {
		shell.dispose();
		server.close();
	}

	@Test
	void commandDisplaySurvivesARestartAndIsDeleted() {
		AppInstance instance = new AppInstance(folder);
		CommandEditorHelper helper = new CommandEditorHelper(instance, sys);
		Page page = new Page(shell);
		page.cboCmd.setText("VIEWHWS");
		DisplayList shownList = helper.runCommand("VIEWHWS", 100, null);
		page.tbvResponse.refresh(shownList);

		// As CommandEditor.saveDisplay: the description is a file name, then the manager saves.
		assertFalse(new StringEditor("bad/name").isValidFilename());
		// Each viewer named in the save maps to an extra string, empty here.
		Map<String, String> viewers = new HashMap<String, String>();
		viewers.put("tbvResponse", "");
		// The test treats an empty return as a successful save, as it does for helper.saveDisplay
		// below.
		assertEquals("", new SavedDisplayManager(instance).save(sys.getDisplayName(), helper.getSavedDisplayFilename("cmd1"),
				"cmd1", page, new String[] { "cboCmd", "tbvResponse" }, viewers, null, DisplayListDeserializer.class.getName()));

		// A restart: a new application instance on the working folder, a new page.
		AppInstance restarted = new AppInstance(folder);
		CommandEditorHelper helper2 = new CommandEditorHelper(restarted, sys);
		SavedDisplayManager manager = new SavedDisplayManager(restarted);
		// The helper's prefix limits the listing to this page's displays, and exactly one, cmd1,
		// is found after the restart.
		assertEquals(Arrays.asList("cmd1"), manager.getEditorSavedDisplays(helper2.getSavedDisplayPrefix()));
		Page restored = new Page(shell);
		manager.restore(helper2.getSavedDisplayFilename("cmd1"), restored, null);
		// The restore completes through the UI event queue, so events are dispatched for up to 10
		// seconds until showSavedDisplay has run; sleep waits when the queue is empty.
		long end = System.currentTimeMillis() + 10000;
		while (restored.shown == null && System.currentTimeMillis() < end) {
			if (!shell.getDisplay().readAndDispatch()) {
				shell.getDisplay().sleep();
			}
		}
		SavedDisplay saved = (SavedDisplay) restored.shown;
		// The title joins the system's display name and the description with a slash.
		assertEquals(sys.getDisplayName() + "/cmd1", saved.getTitle());
		assertEquals("VIEWHWS", restored.cboCmd.getText());
		assertEquals(lines(shownList), lines(restored.tbvResponse.getList()));

		// Deletion takes both the title and the file name; afterwards the prefix lists nothing.
		assertTrue(manager.deleteDisplay(saved.getTitle(), helper2.getSavedDisplayFilename("cmd1")));
		assertTrue(manager.getEditorSavedDisplays(helper2.getSavedDisplayPrefix()).isEmpty());
		helper.close();
		helper2.close();
	}

	@Test
	void legacyIMSCommandDisplayIsReadByTheApplicationsDeserializer() {
		AppInstance instance = new AppInstance(folder);
		IMSCommandEditorHelper helper = new IMSCommandEditorHelper(instance, sys);
		DisplayList datastores = helper.getDatastores();
		List<DatastoreStatus> all = new ArrayList<DatastoreStatus>();
		for (ListRow row : datastores.getVisibleRows()) {
			all.add((DatastoreStatus) row.getData());
		}
		DisplayList[] responses = helper.runCommand("/DIS ACTIVE", 100, null, all.toArray(new DatastoreStatus[0]));
		// The datastore list comes first, then the first three responses, in the order saveDisplay
		// is given them.
		DisplayList[] lists = new DisplayList[] { datastores, responses[0], responses[1], responses[2] };
		assertEquals("", helper.saveDisplay("old", "/DIS ACTIVE", 100, "", lists));

		// restoreInForeground returns the shown object directly, so no event loop is needed here.
		Object shown = new SavedDisplayManager(instance).restoreInForeground(helper.getSavedDisplayFilename("old"), new Page(shell), null);
		SavedIMSCommandEditorDisplay legacy = (SavedIMSCommandEditorDisplay) shown;
		assertEquals("/DIS ACTIVE", legacy.getCommand());
		// Four lists: the datastore list plus three responses.
		assertEquals(4, legacy.getLists().size());
		// responses[1] is list 2 because list 0 is the datastore list.
		assertEquals(lines(responses[1]), lines(legacy.getLists().get(2)));
		assertTrue(legacy.getTitles().get(1).endsWith("/IMS2"));
		helper.close();
	}

	/**
	 * Compares lists only by the first field of each visible row, in order, which ignores column
	 * layout and widths.
	 */
	private static List<String> lines(DisplayList list) {
		List<String> lines = new ArrayList<String>();
		for (ListRow row : list.getVisibleRows()) {
			lines.add(row.getFields().get(0).getValue());
		}
		return lines;
	}
}
