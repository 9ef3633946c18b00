/*
 * Tests the Finish of the update wizards for two CEXServer systems grouped under one status
 * monitor. Before each test, two servers start on free ports, SYS1 and SYS2 are defined on them in
 * a fresh AppInstance, and a StatusMonitorEditorHelper watches a group node holding both. The rows
 * method runs the monitor and picks the two status objects with a given name in one tab; tab 3
 * holds the IMS2 rows and tab 0 the HWS1 rows. The wizards get those objects and an editor that
 * hands them the helper and counts refresh requests. After Finish, the tests run the monitor again
 * and read the new values through the helper.
 */
package com.renvolor.cex.eclipse.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.cex.common.displaylist.ChangeRow;
import com.renvolor.cex.common.helpers.CEXSystemHelper;
import com.renvolor.cex.common.helpers.StatusMonitorEditorHelper;
import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.common.model.MonitorStatus;
import com.renvolor.cex.common.model.MonitorStatusDS;
import com.renvolor.cex.common.model.MonitorStatusHWS;
import com.renvolor.cex.eclipse.editors.StatusMonitorEditor;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.navigation.NavigationItem;

import stub.cexserver.CEXServer;

/**
 * The capacity weight, routing plan and event collection level wizards' Finish, for rows of a
 * group's status monitor on two systems; the first system stops before a second Finish.
 */
class UpdateWizardsTest {

	@TempDir
	File folder;

	private CEXServer server1;
	private CEXServer server2;
	private CEXSystem sys1;
	private StatusMonitorEditorHelper helper;
	/**
	 * How often a wizard asked the editor to refresh; a Finish that succeeds adds one and a
	 * failing one adds none.
	 */
	private int refreshes;
	/**
	 * Overrides only what the wizards call, so no editor controls are needed: the helper is the
	 * test's own and a refresh only counts.
	 */
	private final StatusMonitorEditor editor = new StatusMonitorEditor() {
		@Override
		public StatusMonitorEditorHelper getHelper() {
			return helper;
		}

		@Override
		public void runRequest() {
			refreshes++;
		}
	};

	@BeforeEach
	void monitorTwoSystems() throws Exception {
		Display.getDefault(); // a wizard takes its images from the display of its thread
		server1 = new CEXServer(0, null, null).start();
		server2 = new CEXServer(0, null, null).start();
		AppInstance instance = new AppInstance(folder);
		instance.setConsoleSink(line -> { });
		instance.setConnectionProfile("P", "user1", "Secret1");
		CEXSystemHelper systems = new CEXSystemHelper(instance);
		systems.createSystem("SYS1", "", "127.0.0.1", Integer.toString(server1.getPort()), false, "", "", "", "", "P");
		systems.createSystem("SYS2", "", "127.0.0.1", Integer.toString(server2.getPort()), false, "", "", "", "", "P");
		// Looks the created systems up by name, host and port to get their CEXSystem objects.
		sys1 = systems.getSystem("SYS1", "127.0.0.1", server1.getPort());
		CEXSystem sys2 = systems.getSystem("SYS2", "127.0.0.1", server2.getPort());
		// The children's data are the systems, so each monitor run queries both servers.
		helper = new StatusMonitorEditorHelper(instance, new NavigationItem("GROUP1", null, new ArrayList<NavigationItem>(Arrays.asList(
				new NavigationItem(sys1.getFullTitle(), sys1, null), new NavigationItem(sys2.getFullTitle(), sys2, null)))));
	}

	@AfterEach
	void stopServers() {
		// The helper is closed before the servers it talks to.
		helper.close();
		server1.close();
		server2.close();
	}

	@Test
	void capacityWeightOfEveryRowOrAFailure() {
		UpdateDSCapacityWeightWizard wizard = new UpdateDSCapacityWeightWizard(rows(3, "IMS2"), editor);
		// Sets the same field to the same value on every change row the wizard built, one per
		// selected object.
		setChange(wizard.getRows(), MonitorStatusDS.lblCWR, "60");
		assertTrue(wizard.performFinish());
		assertEquals(1, refreshes);
		// Fresh objects from a new monitor run, so the value checked is what the servers now
		// report.
		for (Object ds : rows(3, "IMS2")) {
			assertEquals(60, helper.getSourceMonitorStatus(ds).getCwr());
		}
		helper.getDriver(sys1).stopSystem(false); // the first system's server refuses what follows
		// Finish fails when a single system refuses, even though the other would accept, and the
		// refresh count stays at 1.
		assertFalse(wizard.performFinish());
		assertEquals(1, refreshes);
	}

	@Test
	void collectionLevelOfEveryRowOrAFailure() {
		UpdateEventCollectionLevelWizard wizard = new UpdateEventCollectionLevelWizard(rows(0, "HWS1"), editor);
		setChange(wizard.getRows(), MonitorStatusHWS.lblEventCollectionLevel, "3");
		assertTrue(wizard.performFinish());
		assertEquals(1, refreshes);
		for (Object hws : rows(0, "HWS1")) {
			assertEquals(3, helper.getSourceMonitorStatus(hws).getCollectionLevel());
		}
		helper.getDriver(sys1).stopSystem(false); // the first system's server refuses what follows
		assertFalse(wizard.performFinish());
		assertEquals(1, refreshes);
	}

	@Test
	void routingPlansOfEveryRowAreSet() {
		UpdateOTMARoutingPlanWizard otma = new UpdateOTMARoutingPlanWizard(rows(0, "HWS1"), editor);
		setChange(otma.getRows(), MonitorStatusHWS.lblOTMARoutingPlan, "PLANB");
		// Each wizard's successful Finish adds one refresh, so two wizards give 2.
		assertTrue(otma.performFinish());
		UpdateODBMRoutingPlanWizard odbm = new UpdateODBMRoutingPlanWizard(rows(0, "HWS1"), editor);
		setChange(odbm.getRows(), MonitorStatusHWS.lblODBMRoutingPlan, "PLANC");
		assertTrue(odbm.performFinish());
		assertEquals(2, refreshes);
		for (Object hws : rows(0, "HWS1")) {
			assertEquals("PLANB", helper.getSourceMonitorStatus(hws).getOTMAPlanName());
			assertEquals("PLANC", helper.getSourceMonitorStatus(hws).getODBMPlanName());
		}
	}

	/** The status objects named so in one tab of a fresh status monitor run, one per system. */
	private List<Object> rows(int tab, String name) {
		// Runs the monitor with the helper's own intervals and confirm setting; each tab of the
		// result is a separate DisplayList.
		DisplayList list = helper.runRequest(helper.getPortsInterval(), helper.getOtherInterval(), helper.getConfirm(), null)[tab];
		List<Object> rows = new ArrayList<Object>();
		for (ListRow row : list.getVisibleRows()) {
			MonitorStatus status = helper.getSourceMonitorStatus(row.getData());
			if (status.getName().equals(name)) {
				rows.add(row.getData());
			}
		}
		// One object per system; any other count fails the calling test here.
		assertEquals(2, rows.size());
		return rows;
	}

	private static void setChange(List<ChangeRow> rows, String field, String value) {
		for (ChangeRow row : rows) {
			row.setChange(field, value);
		}
	}
}
