/*
 * Two tests drive editor helpers against a CEXServer that StandInSystems starts on a free port,
 * with system SYS1 saved in a fresh AppInstance for each test. The first test lists the ports
 * twice, once before and once after stopping port 9998. It registers both lists as comparator
 * sources, records what the comparator opener receives, and checks the compared columns. The
 * second test filters the session list to OTMA rows, exports two columns to CSV and to text, and
 * reads the files back.
 */
package com.renvolor.cex.common.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.common.model.MonitorStatus;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.framework.common.comparator.ComparatorSource;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.helpers.ExportHelper;
import com.renvolor.framework.common.instance.AppInstance;

import stub.cexserver.CEXServer;

/**
 * A list compared with another run, and a list exported, as the editor pages join
 * the helpers' lists to the comparator registry and the export helper.
 */
class ListToolsTest {

	/**
	 * JUnit supplies a new directory for each test, so saved systems and exported files never
	 * carry over between tests.
	 */
	@TempDir
	File folder;

	private CEXServer server;
	private AppInstance instance;
	private CEXSystem sys;

	@BeforeEach
	void defineASystem() throws Exception {
		// The server has to be started before define, which saves the system with
		// server.getPort().
		server = StandInSystems.start();
		instance = new AppInstance(folder);
		sys = StandInSystems.define(instance, "SYS1", server);
	}

	@AfterEach
	void stopServer() {
		server.close();
	}

	@Test
	void portsListIsComparedWithTheRunBeforeAPortWasStopped() {
		StatusMonitorEditorHelper helper = new StatusMonitorEditorHelper(instance, sys);
		DisplayList before = ports(helper);
		// The row's data is turned back into its MonitorStatus, and port 9998 is stopped on the
		// server before the second run.
		helper.stop(helper.getSourceMonitorStatus(row(helper, before, "9998").getData()));
		DisplayList after = ports(helper);
		// In another order: rows are matched by their key columns, not by position.
		after.sort(null, false);

		// Each run registers its list; the Compare button opens the comparator on the page's one.
		List<ComparatorSource> offered = new ArrayList<ComparatorSource>();
		// A one-element array lets the lambda store the selection, because a lambda can only
		// capture effectively final locals.
		ComparatorSource[] preselected = new ComparatorSource[1];
		instance.setComparatorOpener((selected, sources) -> {
			preselected[0] = selected;
			offered.addAll(sources);
		});
		instance.registerComparatorSource(new ComparatorSource("before", before));
		// The value registerComparatorSource returns names the source that openComparator
		// preselects; passing -1 below preselects none.
		instance.openComparator(instance.registerComparatorSource(new ComparatorSource("after", after)));
		assertEquals(2, offered.size());
		// Sources are offered in the order they were registered, so "after" at index 1 is the one
		// preselected.
		assertSame(offered.get(1), preselected[0]);

		// The result keeps one row per port, with each column repeated under " [before]" and "
		// [after]" suffixes.
		DisplayList result = preselected[0].compare(offered.get(0));
		assertEquals(before.getVisibleRowCount(), result.getVisibleRowCount());
		String status = Messages.getString("MonitorStatusPort_4");
		ListRow stopped = row(helper, result, "9998");
		assertEquals(MonitorStatus.STATUS_ACTIVE, stopped.getValue(status + " [before]"));
		// Once stopped, 9998's after status can be any value except active, compared ignoring
		// case.
		assertFalse(stopped.getValue(status + " [after]").equalsIgnoreCase(MonitorStatus.STATUS_ACTIVE));
		assertEquals(MonitorStatus.STATUS_ACTIVE, row(helper, result, "9999").getValue(status + " [before]"));

		// An empty list registers no source: its page opens the comparator with nothing chosen.
		instance.openComparator(-1);
		assertNull(preselected[0]);
		helper.close();
	}

	@Test
	void exportWritesTheShownColumnsOfTheVisibleSessions() throws Exception {
		SessionEditorHelper helper = new SessionEditorHelper(instance, sys);
		// Index 0 of the request's result array is the session list.
		DisplayList all = helper.runRequest(helper.getWaitTime(), helper.getShowPersistent(), helper.getDisplayLimit(), null)[0];
		String label = all.getFieldDefns().get(1).getLabel();
		// Rows whose first-defined column is not "OTMA" are hidden, and export writes only visible
		// rows.
		all.setFilter(row -> row.getValue(label).equals("OTMA"));

		// The columns a viewer shows, in its order: the type and the client id, the others hidden
		ArrayList<String> shown = new ArrayList<String>(List.of(label, "Client ID"));
		File csv = new File(folder, "sessions.csv");
		assertTrue(new ExportHelper(instance).export(all, shown, csv.getPath()));
		List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
		// A header line of quoted labels in the shown order, then one line for each of the two
		// OTMA sessions.
		assertEquals(3, lines.size());
		assertEquals("\"" + label + "\",\"Client ID\"", lines.get(0));
		assertTrue(lines.get(1).contains("\"CLIENT01\""));
		assertTrue(lines.get(2).contains("\"CLIENT02\""));

		File txt = new File(folder, "sessions.txt");
		assertTrue(new ExportHelper(instance).export(all, shown, txt.getPath()));
		// With a .txt path the format differs, and its second line is a rule of dashes under the
		// header.
		assertTrue(Files.readAllLines(txt.toPath(), StandardCharsets.UTF_8).get(1).startsWith("------"));
		helper.close();
	}

	private static DisplayList ports(StatusMonitorEditorHelper helper) {
		// Index 1 of the result array is the ports list.
		return helper.runRequest(helper.getPortsInterval(), helper.getOtherInterval(), helper.getConfirm(), null)[1];
	}

	private static ListRow row(StatusMonitorEditorHelper helper, DisplayList list, String name) {
		for (ListRow row : list.getVisibleRows()) {
			if (helper.getSourceMonitorStatus(row.getData()).getName().equals(name)) {
				return row;
			}
		}
		// A missing port fails the test here instead of returning null.
		throw new AssertionError(name + " not listed");
	}
}
