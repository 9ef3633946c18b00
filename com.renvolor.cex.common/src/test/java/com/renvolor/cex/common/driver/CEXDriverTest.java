/*
 * Each test starts a fresh server with StandInSystems.start(), defines SYS1 for it in a new
 * AppInstance over a temporary folder, and opens a CEXDriver on it. Console lines are collected so
 * assertions can read what the driver reported. Most tests send one request and then check the
 * last return and reason codes, the state read back through the status monitor, or the console.
 * For odd replies, driverAnsweredBy runs a one-shot socket server that answers with bytes framed
 * by segment(), so the driver's reading of the wire format is checked without the test server.
 */
package com.renvolor.cex.common.driver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.cex.common.helpers.StandInSystems;
import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.common.model.MonitorStatus;
import com.renvolor.cex.common.model.MonitorStatusDS;
import com.renvolor.cex.common.model.MonitorStatusHWS;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.instance.AppInstance;

import stub.cexserver.CEXServer;

/**
 * The driver's own rules and error paths, and the requests that wizards, dialogs and menus send
 * to the driver directly (the editors' requests go through the helpers: EditorHelpersTest).
 */
class CEXDriverTest {

	@TempDir
	File folder;

	private CEXServer server;
	private AppInstance instance;
	private CEXSystem system;
	private CEXDriver driver;
	/**
	 * Filled through setConsoleSink in connect(); JUnit makes a new test instance per test, so
	 * each test sees only its own lines.
	 */
	private final List<String> console = new ArrayList<String>();

	@BeforeEach
	void connect() throws Exception {
		server = StandInSystems.start();
		instance = new AppInstance(folder);
		instance.setConsoleSink(console::add);
		system = StandInSystems.define(instance, "SYS1", server);
		driver = new CEXDriver(instance, system, "", "", "", "", "");
	}

	@AfterEach
	void close() {
		driver.close();
		server.close();
	}

	@Test
	void nonZeroReturnCodeIsReportedOnTheConsole() {
		// The server answers NOSUCH with return code 8 and reason NOT_FOUND; the driver must
		// report it on exactly one console line holding the system title, message texts, the name
		// and both codes.
		driver.stopOrStartExit(true, "NOSUCH");
		assertEquals("8", driver.getLastMsgBrokerRetCode());
		assertEquals("NOT_FOUND", driver.getLastMsgBrokerRsnCode());
		assertEquals(1, console.size());
		assertTrue(console.get(0).contains(system.getFullTitle() + ":  " + Messages.getString("CEXDriver_112") + "NOSUCH: "
				+ Messages.getString("CEXDriver_1") + "8" + Messages.getString("CEXDriver_2") + "NOT_FOUND"), console.get(0));
	}

	@Test
	void replyThatIsNoXMLDocumentIsReportedAsUnreadable() throws Exception {
		// The reply stops inside an unclosed Datastore element, so it cannot be parsed:
		// querySystem yields an empty result, the return code stays "", and the console gets the
		// invalid-response text.
		CEXDriver other = driverAnsweredBy(reply("<Response><ReturnCode>0</ReturnCode><Datastore>"));
		assertTrue(other.querySystem().isEmpty());
		assertEquals("", other.getLastMsgBrokerRetCode());
		assertTrue(console.stream().anyMatch(line -> line.contains(Messages.getString("CEXDriver_InvalidResponse"))), console::toString);
	}

	@Test
	void replyWithoutReturnCodeCountsAsSuccess() throws Exception {
		// With no ReturnCode element the driver records "0" and writes nothing to the console.
		CEXDriver other = driverAnsweredBy(reply("<Response><ReasonCode>0</ReasonCode></Response>"));
		other.switchJournal();
		assertEquals("0", other.getLastMsgBrokerRetCode());
		assertTrue(console.isEmpty(), console::toString);
	}

	@Test
	void updatesShowInStatusMonitor() {
		// Each update is read back through getMonitorStatuses: list 3 holds the datastores, found
		// by name through row(), and list 0 holds the HWS row.
		driver.updateDSCapacityWeight("IMS2", 77);
		driver.updateCollectionLevel(3);
		driver.updateSessionMessageThreshold(500);
		driver.updateSessionMessageLimit(true);
		driver.setRoutingPlan(Messages.getString("UpdateOTMARoutingPlanWizard_1"), true, "PLANB");
		assertEquals(77, datastore("IMS2").getCwr());
		MonitorStatus hws = ((MonitorStatusHWS) driver.getMonitorStatuses(1, 2)[0].getVisibleRows().get(0).getData()).getMonitorStatus();
		assertEquals(3, hws.getCollectionLevel());
		assertEquals(500, hws.getSessionMsgLimitThreshold());
		assertEquals("ACTIVE", hws.getSessionMsgLimitActive());
		assertEquals("PLANB", hws.getOTMAPlanName());
		assertTrue(driver.repositoryGetPlanNamesRequest().contains("PLANB"));

		// Deactivation names no plan.
		driver.setRoutingPlan(Messages.getString("UpdateOTMARoutingPlanWizard_1"), false, null);
		assertEquals("0", driver.getLastMsgBrokerRetCode());
		assertEquals("", ((MonitorStatusHWS) driver.getMonitorStatuses(1, 2)[0].getVisibleRows().get(0).getData()).getMonitorStatus().getOTMAPlanName());
	}

	@Test
	void aConnectionSendsItsCredentialsAgainOnItsNextRequest() {
		// The same connection object is reconnected after disconnect, so the second pass checks
		// that connect() sends the credentials again; connect() and send() return "" on success.
		CEXConnection conn = new CEXConnection(instance, "127.0.0.1", server.getPort(), "SYS1", StandInSystems.USER, StandInSystems.PASSWORD, "",
				false, "", "", "", "", "");
		for (int request = 0; request < 2; request++) {
			assertEquals("", conn.connect());
			assertEquals("", conn.send("<SwitchJournalRequest/>"));
			assertEquals("0", conn.receive().getElementsByTagName("ReturnCode").item(0).getTextContent());
			conn.disconnect();
		}
	}

	@Test
	void aReplyInSegmentsIsReadWholeByteArraysAndSingleBytesAlike() throws Exception {
		// The first segment holds é, two bytes in UTF-8; the others hold AB and CD. The array read
		// must return both bytes, then single-byte reads cross into the CD segment without header
		// bytes and end at -1.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.write(segment("\u00e9".getBytes(StandardCharsets.UTF_8)));
		bytes.write(segment("AB".getBytes(StandardCharsets.US_ASCII)));
		bytes.write(segment("CD".getBytes(StandardCharsets.US_ASCII)));
		IconXMLInputStream in = new IconXMLInputStream(new DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())), null, instance);

		byte[] accented = new byte[2];
		assertEquals(2, in.read(accented, 0, 2));
		assertEquals("\u00e9", new String(accented, StandardCharsets.UTF_8));
		StringBuilder rest = new StringBuilder();
		for (int b = in.read(); b >= 0; b = in.read())
			rest.append((char) b);
		assertEquals("ABCD", rest.toString());
	}

	@Test
	void aceeCacheIsCleared() {
		long cached = driver.queryACEECache().getElementsInCache();
		driver.clearACEECache("*");
		// The next request signs its own user on again, so only the deletions are exact.
		assertEquals(cached, driver.queryACEECache().getDeleteCount());
	}

	@Test
	void wrongPasswordMakesProfileUnusable() {
		// The driver signs on with profile P, so the wrong password makes the server answer 8 and
		// the driver mark P unusable.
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
		// Console lines are cut to start at the CEXDriver_154 text, dropping whatever the sink
		// puts before it; exactly one such line must exist.
		assertEquals(List.of(Messages.getString("CEXDriver_154") + system.getFullTitle() + Messages.getString("CEXDriver_155")),
				console.stream().map(line -> line.substring(line.indexOf(Messages.getString("CEXDriver_154")))).toList());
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

	/** A driver for a system whose server reads one request and answers it with the given bytes. */
	private CEXDriver driverAnsweredBy(byte[] answer) throws IOException {
		// Port 0 takes a free port; a backlog of 1 suffices for the single connection.
		ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(() -> {
			// Closing the socket and listener after one answer gives the driver the end of the
			// stream.
			try (ServerSocket closing = listener; Socket socket = listener.accept()) {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				// The request's first int counts its own four bytes, so readInt() - 4 more bytes
				// complete it before the answer is written.
				in.readFully(new byte[in.readInt() - 4]);
				socket.getOutputStream().write(answer);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		});
		// A daemon thread blocked in accept() does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
		CEXSystem other = new CEXSystem("SYS9", "127.0.0.1", listener.getLocalPort());
		other.setConnectionProfileName("P");
		return new CEXDriver(instance, other, "", "", "", "", "");
	}

	/** One data segment holding the text, as the server frames its answer, then the end of the stream. */
	private static byte[] reply(String xml) throws IOException {
		return segment(xml.getBytes(StandardCharsets.US_ASCII));
	}

	private static byte[] segment(byte[] data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The first int is the whole segment length: 28 header bytes plus the data. The last
		// header int is the data length plus its own four bytes; for "AB" these are 30 and 6.
		out.writeInt(28 + data.length);
		out.writeInt(0);
		out.writeBytes("*CEXRSP*");
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(data.length + 4);
		out.write(data);
		return bytes.toByteArray();
	}
}
