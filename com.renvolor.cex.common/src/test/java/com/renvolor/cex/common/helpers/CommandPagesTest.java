/*
 * Each test starts a fresh server, defines SYS1 for it in a new AppInstance over a temporary
 * folder and tests the connection. It then drives CommandEditorHelper, IMSCommandEditorHelper or
 * MenuProvider the way their pages and menus do. A helper is closed before a later helper or
 * assertion relies on what it left behind.
 */
package com.renvolor.cex.common.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.common.navigation.MenuProvider;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.navigation.MenuItem;

import stub.cexserver.CEXServer;

/**
 * Beyond EditorHelpersTest: the predefined command list and the command history, the
 * datastore list's Refresh item, and the requests the Command and IMS command pages refuse.
 */
class CommandPagesTest {

	@TempDir
	File folder;

	private CEXServer server;
	private AppInstance instance;
	private CEXSystem sys;

	@BeforeEach
	void connectOneSystem() throws Exception {
		server = StandInSystems.start();
		instance = new AppInstance(folder);
		sys = StandInSystems.define(instance, "SYS1", server);
		sys.testConnection(instance);
	}

	@AfterEach
	void stopServer() {
		server.close();
	}

	@Test
	void predefinedCommandRunsUpToItsPeriodAndItsLimitIsKeptForTheNextPage() {
		CommandEditorHelper helper = new CommandEditorHelper(instance, sys);
		// The blank item of the history list runs nothing.
		assertNull(helper.runCommand("", 20000, null));
		// Only the text before the period is sent, so running this predefined command yields the
		// single line RECORDER OPEN.
		String recorderOpen = helper.getPredefinedCommands().stream().filter(cmd -> cmd.startsWith("RECORDER OPEN. ")).findFirst().get();
		assertEquals(List.of("RECORDER OPEN"), lines(helper.runCommand(recorderOpen, 1, null)));
		helper.close();
		// A new helper on the same instance starts with limit 1, the limit of the command last
		// run.
		CommandEditorHelper nextPage = new CommandEditorHelper(instance, sys);
		assertEquals(1, nextPage.getDisplayLimit());
		nextPage.close();
	}

	@Test
	void refreshIsOfferedForOneDatastoreOnly() {
		IMSCommandEditorHelper helper = new IMSCommandEditorHelper(instance, sys);
		List<ListRow> rows = helper.getDatastores().getVisibleRows();
		helper.close();
		MenuProvider menu = new MenuProvider(instance, null);
		// Refresh (MenuProvider_64) appears for one datastore's data but not for an ArrayList of
		// two, the form a multiple selection takes.
		assertTrue(captions(menu.getContextMenuItems(null, rows.get(0).getData())).contains(Messages.getString("MenuProvider_64")));
		assertFalse(captions(menu.getContextMenuItems(null, new ArrayList<Object>(Arrays.asList(rows.get(0).getData(), rows.get(1).getData()))))
				.contains(Messages.getString("MenuProvider_64")));
	}

	@Test
	void commandsWithAngleBracketsOrABadLimitAreRefused() {
		CommandEditorHelper command = new CommandEditorHelper(instance, sys);
		// Validation returns the message to show, or "" when valid. Angle brackets fail in both
		// helpers, and the IMS helper also refuses the limit 12x with its own message.
		assertEquals(Messages.getString("CommandEditorHelper_20"), command.validateConnectCommandRequest("VIEWDS <A>", "100"));
		command.close();
		IMSCommandEditorHelper ims = new IMSCommandEditorHelper(instance, sys);
		assertEquals(Messages.getString("IMSCommandEditorHelper_20"), ims.validateIMSCommandRequest("/DIS A", "12x"));
		assertEquals(Messages.getString("IMSCommandEditorHelper_23"), ims.validateIMSCommandRequest("/DIS <A>", "100"));
		ims.close();
	}

	private static List<String> captions(List<MenuItem> items) {
		List<String> captions = new ArrayList<String>();
		for (MenuItem item : items) {
			captions.add(item.getCaption());
		}
		return captions;
	}

	/**
	 * Row data as text in visible order, so results compare as plain strings.
	 */
	private static List<String> lines(DisplayList list) {
		List<String> lines = new ArrayList<String>();
		for (ListRow row : list.getVisibleRows()) {
			lines.add(row.getData().toString());
		}
		return lines;
	}
}
