/*
 * Two servers run side by side for systems SYS1 and SYS2, and the NavigationItem GROUP1 holds
 * both, so a helper can be built for the group as well as for one system. Tests call the status
 * monitor, session, command, IMS command and message log helpers as their editor pages would. They
 * then check the results through a fresh request, the driver, the console list or the message log.
 * Settings tests reopen the same temporary folder with a new AppInstance to see what a helper
 * stored.
 */
package com.renvolor.cex.common.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.cex.common.instance.CountedConsoleMessage;
import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.common.model.DatastoreStatus;
import com.renvolor.cex.common.model.ISessionType;
import com.renvolor.cex.common.model.MonitorStatus;
import com.renvolor.cex.common.navigation.MenuProvider;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.navigation.NavigationItem;

import stub.cexserver.CEXServer;

/**
 * The editors' and menus' requests, made through the helpers the way
 * the editor pages and CEXMenuProvider make them, against two CEX server stand-ins.
 */
class EditorHelpersTest {

	@TempDir
	File folder;

	private final List<String> console = new ArrayList<String>();
	private CEXServer server1;
	private CEXServer server2;
	private AppInstance instance;
	private CEXSystem sys1;
	private CEXSystem sys2;
	private NavigationItem group;

	@BeforeEach
	void defineTwoSystemsInAGroup() throws Exception {
		server1 = StandInSystems.start();
		server2 = StandInSystems.start();
		instance = new AppInstance(folder);
		instance.setConsoleSink(console::add);
		sys1 = StandInSystems.define(instance, "SYS1", server1);
		sys2 = StandInSystems.define(instance, "SYS2", server2);
		// The group item has no data object of its own; its two children carry the systems and are
		// titled by their full titles.
		group = new NavigationItem("GROUP1", null, new ArrayList<NavigationItem>(Arrays.asList(
				new NavigationItem(sys1.getFullTitle(), sys1, null), new NavigationItem(sys2.getFullTitle(), sys2, null))));
	}

	@AfterEach
	void stopServers() {
		server1.close();
		server2.close();
	}

	@Test
	void statusMonitorMergesTheGroupAndStopsThePortOfTheChosenSystem() {
		StatusMonitorEditorHelper helper = new StatusMonitorEditorHelper(instance, group);
		// For the group, both systems' rows are merged: nine lists, two HWS rows and six port
		// rows.
		DisplayList[] lists = runMonitor(helper);
		assertEquals(9, lists.length);
		assertEquals(2, lists[0].getVisibleRowCount());
		assertEquals(6, lists[1].getVisibleRowCount());

		MonitorStatus port = status(helper, lists[1], sys2, "9998");
		// Stopping port 9998 of SYS2 reaches only SYS2's server. After a refresh that port is
		// inactive there but still active on SYS1.
		helper.stop(port);
		assertConsole(sys2.getFullTitle() + Messages.getString("StatusMonitorEditorHelper_71") + port.getType() + " 9998");
		lists = runMonitor(helper);
		assertFalse(status(helper, lists[1], sys2, "9998").getStatus().equalsIgnoreCase(MonitorStatus.STATUS_ACTIVE));
		assertTrue(status(helper, lists[1], sys1, "9998").getStatus().equalsIgnoreCase(MonitorStatus.STATUS_ACTIVE));
		helper.close();
	}

	@Test
	void routeResumeOfAnAvailableDatastoreIsReportedButNotAsAFailure() {
		StatusMonitorEditorHelper helper = new StatusMonitorEditorHelper(instance, sys1);
		MonitorStatus ims1 = status(helper, runMonitor(helper)[3], sys1, "IMS1");
		// Draining sets the routing status to DRAINED, and a resume sets it back to AVAILABLE.
		helper.routeDrain(ims1, false);
		assertConsole(sys1.getFullTitle() + Messages.getString("StatusMonitorEditorHelper_78") + "IMS1");
		assertEquals("DRAINED", status(helper, runMonitor(helper)[3], sys1, "IMS1").getRoutingStatus());
		helper.routeResume(ims1);
		assertEquals("AVAILABLE", status(helper, runMonitor(helper)[3], sys1, "IMS1").getRoutingStatus());
		console.clear();
		// The server answers return code 4 to a second resume: the helper still reports it, the
		// driver does not report it as a failure.
		helper.routeResume(ims1);
		assertEquals("4", helper.getDriver(sys1).getLastMsgBrokerRetCode());
		// Exactly one console line, the helper's own message, so return code 4 adds no failure
		// line.
		assertEquals(1, console.size());
		assertConsole(sys1.getFullTitle() + Messages.getString("StatusMonitorEditorHelper_82") + "IMS1");
		helper.close();
	}

	@Test
	void traceDialogFieldsReachTheServerInTheirPlaces() {
		StatusMonitorEditorHelper helper = new StatusMonitorEditorHelper(instance, sys1);
		MonitorStatus hws = helper.getSourceMonitorStatus(runMonitor(helper)[0].getVisibleRows().get(0).getData());
		// Arguments follow the dialog's fields in order; the sixth, IVTNO, must come back as the
		// trace's transaction.
		helper.startTrace(hws, true, "2", "9999", "", "IVTNO", "", "", "", "");
		assertConsole(sys1.getFullTitle() + Messages.getString("StatusMonitorEditorHelper_92"));
		assertTrue(helper.getDriver(sys1).getTrace().getActive());
		assertEquals("IVTNO", helper.getDriver(sys1).getTrace().getTransaction());
		helper.stopTrace(hws);
		assertConsole(sys1.getFullTitle() + Messages.getString("StatusMonitorEditorHelper_94"));
		assertFalse(helper.getDriver(sys1).getTrace().getActive());
		helper.close();
	}

	@Test
	void sessionsOfTheGroupAreListedDrainedAndStopped() {
		SessionEditorHelper helper = new SessionEditorHelper(instance, group);
		// Wait 0, persistent sockets shown and limit 5000 pass validation, which returns "" when
		// nothing is wrong.
		assertEquals("", helper.validateRequest("0", true, "5000"));
		DisplayList[] lists = runSessions(helper);
		assertEquals(8, lists[0].getVisibleRowCount());
		assertEquals(4, lists[1].getVisibleRowCount());

		ISessionType client01 = session(lists[0], sys2, "CLIENT01");
		// The session's client port must equal the remote port in the driver's network status for
		// that session.
		assertEquals(client01.getSession().getClientPort(),
				helper.getDriver(sys2).getNetworkStatus(client01.getSession()).getConnectionRemotePort());
		// drain returns a CountedConsoleMessage whose count is 0 on success. A repeat drain fails,
		// and its count is 1.
		CountedConsoleMessage drained = helper.drain(client01);
		assertEquals(sys2.getFullTitle() + Messages.getString("SessionEditorHelper_DrainSuccess_Msg") + client01.getSession().getEventKey(),
				drained.getMessage());
		assertEquals(0, drained.count);
		// Already drained: the server refuses, and the failure is counted for the menu's dialog.
		assertEquals(1, helper.drain(client01).count);
		// For CLIENT02, drain returns null instead of a message.
		assertNull(helper.drain(session(lists[0], sys2, "CLIENT02")));

		ISessionType odbm = session(lists[0], sys1, "DBCLNT01");
		// Stopping DBCLNT01 reports its port and client id, and the refreshed list has two rows
		// fewer, 8 down to 6.
		assertEquals(sys1.getFullTitle() + Messages.getString("SessionEditorHelper_46") + odbm.getSession().getPort() + "/DBCLNT01",
				helper.stop(odbm.getSession()).getMessage());
		assertEquals(6, runSessions(helper)[0].getVisibleRowCount());
		helper.close();
	}

	@Test
	void requestSettingsAreKeptForTheNextStart() {
		SessionEditorHelper helper = new SessionEditorHelper(instance, sys1);
		// Wait 2 without persistent sockets leaves CLIENT02 (wait 12) and drops DBCLNT01 (persistent, wait 3).
		assertEquals(Arrays.asList("CLIENT02"), clientIds(helper.runRequest(2, false, 3, null)[0]));
		helper.close();
		StatusMonitorEditorHelper monitor = new StatusMonitorEditorHelper(instance, sys1);
		monitor.runRequest(monitor.getPortsInterval(), monitor.getOtherInterval(), false, null);
		monitor.close();
		// A new AppInstance over the same folder reads back what the closed helpers stored: wait
		// 2, no persistent sockets, limit 3 and no confirm.
		SessionEditorHelper next = new SessionEditorHelper(new AppInstance(folder), sys1);
		assertEquals(2, next.getWaitTime());
		assertFalse(next.getShowPersistent());
		assertEquals(3, next.getDisplayLimit());
		next.close();
		assertFalse(new StatusMonitorEditorHelper(new AppInstance(folder), sys1).getConfirm());
	}

	@Test
	void drainIsOfferedWhenOnlyTheFirstSelectedSessionIsDrainable() {
		SessionEditorHelper helper = new SessionEditorHelper(instance, sys1);
		DisplayList all = runSessions(helper)[0];
		MenuProvider menus = new MenuProvider(instance, null);
		// CLIENT01 comes first and CLIENT02 second; Drain must still be offered for this
		// selection.
		ArrayList<Object> selection = new ArrayList<Object>(Arrays.asList(session(all, sys1, "CLIENT01"), session(all, sys1, "CLIENT02")));
		assertTrue(menus.getContextMenuItems(null, selection).contains(menus.sessItemDrain));
		helper.close();
	}

	@Test
	void commandIsCutAtThePeriodAndUpperCased() {
		sys1.testConnection(instance);
		CommandEditorHelper helper = new CommandEditorHelper(instance, sys1);
		// The leading slash and the text after the period are dropped, and the rest is upper-cased
		// and shown as the first line. The server's reply follows it.
		assertEquals("", helper.validateConnectCommandRequest("/viewport 9999. port", "100"));
		assertEquals(List.of("VIEWPORT 9999", "PORT 9999 STATUS(ACTIVE)"), lines(helper.runCommand("/viewport 9999. port", 100, null)));
		helper.close();
	}

	@Test
	void imsCommandGoesToEachActiveDatastore() {
		sys1.testConnection(instance);
		IMSCommandEditorHelper helper = new IMSCommandEditorHelper(instance, sys1);
		List<DatastoreStatus> active = new ArrayList<DatastoreStatus>();
		DisplayList datastores = helper.getDatastores();
		// Of the three datastores, only those with active status get the command. Each gets its
		// own response list, whose second line names it.
		assertEquals(3, datastores.getVisibleRowCount());
		for (ListRow row : datastores.getVisibleRows()) {
			if (((DatastoreStatus) row.getData()).getStatus().equalsIgnoreCase(DatastoreStatus.STATUS_ACTIVE)) {
				active.add((DatastoreStatus) row.getData());
			}
		}
		assertEquals("", helper.validateIMSCommandRequest("/DIS A", "100"));
		DisplayList[] responses = helper.runCommand("/DIS A", 100, null, active.toArray(new DatastoreStatus[0]));
		assertEquals(2, responses.length);
		assertTrue(lines(responses[0]).get(1).contains("IMS1"));
		assertTrue(lines(responses[1]).get(1).contains("IMS2"));
		helper.close();
	}

	@Test
	void messageLogShowsTheJournalSwitchedFromTheStatusMonitor() {
		StatusMonitorEditorHelper monitor = new StatusMonitorEditorHelper(instance, sys1);
		monitor.switchJournal(monitor.getSourceMonitorStatus(runMonitor(monitor)[0].getVisibleRows().get(0).getData()));
		assertConsole(sys1.getFullTitle() + Messages.getString("StatusMonitorEditorHelper_86"));
		MessageLogEditorHelper helper = new MessageLogEditorHelper(instance, sys1);
		List<String> log = lines(helper.getLog());
		// The journal switch made through the monitor is the last line of the log.
		assertTrue(log.get(log.size() - 1).endsWith("JOURNAL SWITCHED TO 2"));
		helper.close();
		monitor.close();
	}

	@Test
	void exitReloadAndRecorderShowInTheMessageLog() {
		StatusMonitorEditorHelper monitor = new StatusMonitorEditorHelper(instance, sys1);
		DisplayList[] lists = runMonitor(monitor);
		MonitorStatus exit = status(monitor, lists[2], sys1, "HWSSMPL1");
		monitor.reloadExit(exit);
		assertConsole(sys1.getFullTitle() + Messages.getString("StatusMonitorEditorHelper_74") + exit.getType() + " HWSSMPL1");
		MonitorStatus hws = monitor.getSourceMonitorStatus(lists[0].getVisibleRows().get(0).getData());
		monitor.startRecorder(hws);
		monitor.stopRecorder(hws);
		assertConsole(sys1.getFullTitle() + Messages.getString("StatusMonitorEditorHelper_90"));
		MessageLogEditorHelper helper = new MessageLogEditorHelper(instance, sys1);
		List<String> log = lines(helper.getLog());
		// The log ends with the reload, the recorder open and the recorder close, in the order
		// they were sent.
		assertTrue(log.get(log.size() - 3).endsWith("EXIT HWSSMPL1 RELOADED"));
		assertTrue(log.get(log.size() - 2).endsWith("RECORDER OPEN"));
		assertTrue(log.get(log.size() - 1).endsWith("RECORDER CLOSED"));
		helper.close();
		monitor.close();
	}

	@Test
	void testConnectionOfATypedDefinitionAndOfASystemNobodyListensFor() throws Exception {
		// As the system dialog's Test button does: a new object from the typed fields.
		CEXSystem typed = new CEXSystem("sys1", "127.0.0.1", server1.getPort());
		typed.setConnectionProfileName("P");
		// A new object named sys1 at server1's port, like the Test button builds, connects and
		// returns 1.
		assertEquals(1, typed.testConnection(instance));

		int freePort;
		// Binding port 0 and closing at once yields a port nothing listens on.
		try (ServerSocket socket = new ServerSocket(0)) {
			freePort = socket.getLocalPort();
		}
		CEXSystem unused = new CEXSystem("SYS3", "127.0.0.1", freePort);
		unused.setConnectionProfileName("P");
		// The failed test returns 2, keeps a reason, and writes CEXDriver_222 with the title to
		// the console.
		assertEquals(2, unused.testConnection(instance));
		assertFalse(unused.getConnectFailureReason().isEmpty());
		assertConsole(Messages.getString("CEXDriver_222") + unused.getFullTitle());
	}

	private void assertConsole(String text) {
		// Passes when any line contains the text, so prefixes and other lines do not matter; a
		// failure lists the whole console.
		assertTrue(console.stream().anyMatch(line -> line.contains(text)), () -> text + " not in " + console);
	}

	private static DisplayList[] runMonitor(StatusMonitorEditorHelper helper) {
		// Runs with the helper's stored settings, as the page itself would.
		return helper.runRequest(helper.getPortsInterval(), helper.getOtherInterval(), helper.getConfirm(), null);
	}

	private static DisplayList[] runSessions(SessionEditorHelper helper) {
		return helper.runRequest(helper.getWaitTime(), helper.getShowPersistent(), helper.getDisplayLimit(), null);
	}

	private static MonitorStatus status(StatusMonitorEditorHelper helper, DisplayList list, CEXSystem system, String name) {
		for (ListRow row : list.getVisibleRows()) {
			MonitorStatus status = helper.getSourceMonitorStatus(row.getData());
			// Matched by system name as well as status name, because a group's lists mix both
			// systems' rows with the same names.
			if (status.getSystem().getName().equals(system.getName()) && status.getName().equals(name)) {
				return status;
			}
		}
		throw new AssertionError(name + " not listed for " + system.getName());
	}

	private static ISessionType session(DisplayList list, CEXSystem system, String clientId) {
		for (ListRow row : list.getVisibleRows()) {
			ISessionType session = (ISessionType) row.getData();
			if (session.getSystem().getName().equals(system.getName()) && session.getSession().getClientId().equals(clientId)) {
				return session;
			}
		}
		throw new AssertionError(clientId + " not listed for " + system.getName());
	}

	private static List<String> clientIds(DisplayList list) {
		List<String> ids = new ArrayList<String>();
		for (ListRow row : list.getVisibleRows()) {
			ids.add(((ISessionType) row.getData()).getSession().getClientId());
		}
		return ids;
	}

	private static List<String> lines(DisplayList list) {
		List<String> lines = new ArrayList<String>();
		for (ListRow row : list.getVisibleRows()) {
			lines.add(row.getData().toString());
		}
		return lines;
	}
}
