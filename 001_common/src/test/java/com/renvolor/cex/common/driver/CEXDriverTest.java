package com.renvolor.cex.common.driver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.cex.common.helpers.CEXSystemHelper;
import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.common.model.DatastoreStatus;
import com.renvolor.cex.common.model.ISessionType;
import com.renvolor.cex.common.model.MonitorStatus;
import com.renvolor.cex.common.model.MonitorStatusDS;
import com.renvolor.cex.common.model.MonitorStatusHWS;
import com.renvolor.cex.common.model.MonitorStatusPort;
import com.renvolor.cex.common.model.Session;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.instance.AppInstance;

import stub.cexserver.CEXServer;

/**
 * Runs the driver's requests against the CEX server stand-in on a free local port.
 */
class CEXDriverTest {

	@TempDir
	File folder;

	private CEXServer server;
	private AppInstance instance;
	private CEXSystem system;
	private CEXDriver driver;

	@BeforeEach
	void connect() throws Exception {
		server = new CEXServer(0, "user1", "Secret1").start();
		instance = new AppInstance(folder);
		instance.setConnectionProfile("P", "user1", "Secret1");
		CEXSystemHelper helper = new CEXSystemHelper(instance);
		helper.createSystem("SYS1", "", "127.0.0.1", Integer.toString(server.getPort()), false, "", "", "", "", "P");
		system = helper.getSystem("SYS1", "127.0.0.1", server.getPort());
		driver = new CEXDriver(instance, system, "", "", "", "", "");
	}

	@AfterEach
	void close() {
		driver.close();
		server.close();
	}

	@Test
	void querySystemConnectsAndListsDatastores() {
		assertEquals(1, system.testConnection(instance));
		List<String> active = new ArrayList<String>();
		for (DatastoreStatus ds : driver.querySystem()) {
			if (ds.getStatus().equalsIgnoreCase(DatastoreStatus.STATUS_ACTIVE)) {
				active.add(ds.getName());
			}
		}
		assertEquals(List.of("IMS1", "IMS2"), active);
	}

	@Test
	void stoppedPortShowsInStatusMonitor() {
		driver.stopOrStartPort(true, "9998");
		assertEquals("0", driver.getLastMsgBrokerRetCode());
		MonitorStatus port = ((MonitorStatusPort) row(1, "9998").getData()).getMonitorStatus();
		assertFalse(port.getStatus().equalsIgnoreCase(MonitorStatus.STATUS_ACTIVE));
	}

	@Test
	void unknownNameGetsNonZeroReturnCode() {
		driver.stopOrStartExit(true, "NOSUCH");
		assertEquals("8", driver.getLastMsgBrokerRetCode());
		assertEquals("NOT_FOUND", driver.getLastMsgBrokerRsnCode());
	}

	@Test
	void routeDrainAndResumeDatastore() {
		driver.routeDrainDatastore("IMS1", false);
		assertEquals("DRAINED", datastore("IMS1").getRoutingStatus());
		driver.routeResumeDatastore("IMS1");
		assertEquals("0", driver.getLastMsgBrokerRetCode());
		assertEquals("AVAILABLE", datastore("IMS1").getRoutingStatus());
		driver.routeResumeDatastore("IMS1");
		assertEquals("4", driver.getLastMsgBrokerRetCode());
	}

	@Test
	void updatesShowInStatusMonitor() {
		driver.updateDSCapacityWeight("IMS2", 77);
		driver.updateCollectionLevel(3);
		driver.updateSessionMessageThreshold(500);
		driver.UpdateSessionMessageLimit(true);
		driver.setRoutingPlan(Messages.getString("UpdateOTMARoutingPlanWizard_1"), true, "PLANB");
		assertEquals(77, datastore("IMS2").getCwr());
		MonitorStatus hws = ((MonitorStatusHWS) driver.getMonitorStatuses(1, 2)[0].getVisibleRows().get(0).getData()).getMonitorStatus();
		assertEquals(3, hws.getCollectionLevel());
		assertEquals(500, hws.getSessionMsgLimitThreshold());
		assertEquals("ACTIVE", hws.getSessionMsgLimitActive());
		assertEquals("PLANB", hws.getOTMAPlanName());
		assertTrue(driver.repositoryGetPlanNamesRequest().contains("PLANB"));
	}

	@Test
	void traceStartsAndStops() {
		driver.startTrace(true, "2", "9999", "CLIENT01", "", "", "", "", "");
		assertTrue(driver.getTrace().getActive());
		assertEquals("CLIENT01", driver.getTrace().getClientId());
		driver.stopTrace();
		assertFalse(driver.getTrace().getActive());
	}

	@Test
	void sessionsDrainStopAndNetworkStatus() {
		Session client01 = session("CLIENT01");
		assertEquals(client01.getClientPort(), driver.getNetworkStatus(client01).getConnectionRemotePort());
		driver.drainSession(session("CLIENT02").getEventKey());
		assertEquals("8", driver.getLastMsgBrokerRetCode());
		driver.drainSession(client01.getEventKey());
		assertEquals("0", driver.getLastMsgBrokerRetCode());
		Session odbm = session("DBCLNT01");
		driver.stopSession(odbm.getPort(), odbm.getClientId());
		assertEquals(2, driver.getSessions(0, true, 100)[0].getVisibleRowCount());
	}

	@Test
	void aceeCacheIsCleared() {
		long cached = driver.queryACEECache().getElementsInCache();
		driver.clearACEECache("*");
		// The next request signs its own user on again, so only the deletions are exact.
		assertEquals(cached, driver.queryACEECache().getDeleteCount());
	}

	@Test
	void commandsAndMessageLogReflectTheSystem() {
		driver.startRecorder();
		assertEquals("RECORDER OPEN", lines(driver.runCommand("RECORDER", 100)).get(1));
		assertEquals(List.of("VIEWPORT 9999", "PORT 9999 STATUS(ACTIVE)"), lines(driver.runCommand("viewport 9999", 100)));
		assertEquals("/DIS LINK ALL", lines(driver.runIMSCommand("/dis link all", 100, "IMS1")).get(0));
		driver.runIMSCommand("/DIS OTMA", 100, "IMS3");
		assertEquals("8", driver.getLastMsgBrokerRetCode());
		driver.switchJournal();
		List<String> log = lines(driver.getMessageLog());
		assertTrue(log.get(log.size() - 1).endsWith("JOURNAL SWITCHED TO 2"));
	}

	@Test
	void wrongPasswordMakesProfileUnusable() {
		instance.setConnectionProfile("P", "user1", "wrong");
		driver.querySystem();
		assertEquals("8", driver.getLastMsgBrokerRetCode());
		assertFalse(instance.getConnectionProfile("P").isUseable());
		assertTrue(instance.getConnectionProfile("P").getUnuseableReason().startsWith(Messages.getString("CEXDriver_6")));
	}

	@Test
	void stopSystemDisconnects() {
		assertEquals(1, system.testConnection(instance));
		driver.stopSystem(true);
		assertEquals(2, system.getConnectStatus());
		assertEquals(2, system.testConnection(instance));
	}

	private ListRow row(int list, String name) {
		for (ListRow row : driver.getMonitorStatuses(1, 2)[list].getVisibleRows()) {
			if (row.getFields().stream().anyMatch(field -> name.equals(field.getValue()))) {
				return row;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	private MonitorStatus datastore(String name) {
		return ((MonitorStatusDS) row(3, name).getData()).getMonitorStatus();
	}

	private Session session(String clientId) {
		for (ListRow row : driver.getSessions(0, true, 100)[0].getVisibleRows()) {
			Session session = ((ISessionType) row.getData()).getSession();
			if (session.getClientId().equals(clientId)) {
				return session;
			}
		}
		throw new AssertionError(clientId + " not listed");
	}

	private static List<String> lines(DisplayList list) {
		List<String> lines = new ArrayList<String>();
		for (ListRow row : list.getVisibleRows()) {
			lines.add(row.getData().toString());
		}
		return lines;
	}
}
