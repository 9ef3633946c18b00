/*
 * Checks which nodes of an "IMS Connects" folder NavigationProvider gives a CEXSystem, and that
 * the folder's status monitor and session helpers, and the context menus, use those systems. A
 * local CEXServer on a free port answers for both attached nodes. The AppInstance's default
 * profile carries that server's user and password. A defined system SYSA shares its name, host and
 * port with one node, and another node has a blank host.
 */
package com.renvolor.cex.eclipse.navigation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.cex.common.helpers.CEXSystemHelper;
import com.renvolor.cex.common.helpers.SessionEditorHelper;
import com.renvolor.cex.common.helpers.StatusMonitorEditorHelper;
import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.common.navigation.MenuProvider;
import com.renvolor.cex.common.navigation.NavigationProvider;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.navigation.NavigationItem;
import com.renvolor.gpl.common.model.IMSConnect;

import stub.cexserver.CEXServer;

/**
 * Another product's IMS Connect nodes carry CEX systems, unless one is defined for them or a field
 * is blank; their folder's editors and a node's menu use them, with the default profile.
 */
class IMSConnectNodesTest {

	@TempDir
	File folder;

	/**
	 * A leaf node whose IMSConnect data carries the name, host and port the provider reads.
	 */
	private static NavigationItem node(String name, String host, String port) {
		return new NavigationItem(name, new IMSConnect(name, host, port), null);
	}

	@Test
	void folderEditorsAndNodeMenuUseTheAttachedSystems() throws Exception {
		// Port 0 lets the system pick a free port, read back with getPort; the user and password
		// match the profile set below.
		CEXServer server = new CEXServer(0, "user1", "Secret1").start();
		try {
			AppInstance instance = new AppInstance(folder);
			// Discards console output.
			instance.setConsoleSink(line -> { });
			instance.setConnectionProfile(instance.getDefaultConnectionProfile().getName(), "user1", "Secret1");
			// Stored upper case as SYSA at HOSTA:9991, which the node "defined" matches.
			new CEXSystemHelper(instance).createSystem("sysa", "A", "hosta", "9991", false, "", "", "", "", "P");
			NavigationProvider provider = new NavigationProvider(instance);
			provider.getNavigationItems(false);
			String port = Integer.toString(server.getPort());
			NavigationItem ims1 = node("IMS1", "127.0.0.1", port);
			NavigationItem defined = node("SYSA", "HOSTA", "9991");
			NavigationItem blank = node("IMS3", "", "9996");
			NavigationItem imsConnects = new NavigationItem("IMS Connects", null,
					new ArrayList<NavigationItem>(Arrays.asList(ims1, node("IMS2", "127.0.0.1", port), defined, blank)));
			// Editing the folder is what attaches CEXSystem data to qualifying nodes.
			provider.editNavigationItems(new ArrayList<NavigationItem>(List.of(imsConnects)));

			assertNull(defined.getData(CEXSystem.class));
			assertNull(blank.getData(CEXSystem.class));
			StatusMonitorEditorHelper monitor = new StatusMonitorEditorHelper(instance, imsConnects);
			List<String> systems = new ArrayList<String>();
			// Tab 0 gives one row per attached system, in node order: IMS1, then IMS2.
			for (ListRow row : monitor.runRequest(monitor.getPortsInterval(), monitor.getOtherInterval(), false, null)[0].getVisibleRows())
				systems.add(monitor.getSourceMonitorStatus(row.getData()).getSystem().getName());
			assertEquals(List.of("IMS1", "IMS2"), systems);
			SessionEditorHelper sessions = new SessionEditorHelper(instance, imsConnects);
			// Both attached systems reach the same server; 8 is the row count its data yields for
			// them.
			assertEquals(8, sessions.runRequest(0, true, 5000, null)[0].getVisibleRowCount());

			MenuProvider menus = new MenuProvider(instance, null);
			// A node with a system gets the system open item; the folder gets the group open item.
			assertEquals(List.of(menus.systemItemOpen), menus.getContextMenuItems(instance.getEnvironment(), ims1));
			assertEquals(List.of(menus.grpItemOpen), menus.getContextMenuItems(instance.getEnvironment(), imsConnects));
			monitor.close();
			sessions.close();
		} finally {
			server.close();
		}
	}
}
