/*
 * Exercises the list tools on a session list fetched from a CEXServer in a bare shell. It covers
 * the ListSummaryDialog's per-column counts, the ListFilterUI and FindUI bars, and the TableViewer
 * actions that hide blank, zero or same-value columns. Setup runs one session request through
 * SessionEditorHelper and shows its first list in a SavedDisplaysTest.Page viewer. The layout test
 * instead shows the ports list from StatusMonitorEditorHelper. Hidden columns are detected as
 * width 0. labels() computes which columns every visible row leaves blank or zero, so the viewer's
 * choice can be compared with it.
 */
package com.renvolor.cex.eclipse.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.cex.common.helpers.SessionEditorHelper;
import com.renvolor.cex.common.helpers.StatusMonitorEditorHelper;
import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListFieldDefn;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.eclipse.dialogs.ListSummaryDialog;
import com.renvolor.framework.eclipse.widgets.FindUI;
import com.renvolor.framework.eclipse.widgets.ListFilterUI;
import com.renvolor.framework.eclipse.widgets.TableViewer;

import stub.cexserver.CEXServer;

/**
 * The list bars the pages wire in: the summary of a session list, the filter and find
 * bars, and the list-layout actions on a ports list.
 */
class ListWidgetsTest {

	/**
	 * Also where list layout files are written; the layout test checks one is gone after a reset.
	 */
	@TempDir
	File folder;

	private CEXServer server;
	private Shell shell;
	private AppInstance instance;
	private SessionEditorHelper helper;
	private CEXSystem sys;
	/**
	 * Supplies the viewer and, as an IEditorToolBar, the page that the filter and find bars attach
	 * to.
	 */
	private SavedDisplaysTest.Page page;
	private DisplayList sessions;

	@BeforeEach
	void listTheSessions() throws Exception {
		server = new CEXServer(0, "user1", "Secret1").start();
		shell = new Shell(Display.getDefault());
		instance = new AppInstance(folder);
		sys = SavedDisplaysTest.defineSys1(instance, server);
		helper = new SessionEditorHelper(instance, sys);
		// The request uses the helper's own wait time, persistence flag and display limit; index 0
		// of the returned lists is the session list.
		sessions = helper.runRequest(helper.getWaitTime(), helper.getShowPersistent(), helper.getDisplayLimit(), null)[0];
		page = new SavedDisplaysTest.Page(shell);
		page.tbvResponse.setInstance(instance);
		page.tbvResponse.refresh(sessions);
	}

	@AfterEach
	void close() {
		helper.close();
		shell.dispose();
		server.close();
	}

	@Test
	void summaryCountsTheValuesOfEachShownColumn() {
		// Columns blank in every visible row are exactly what hideBlankColumns is expected to
		// hide, in table column order.
		List<String> blank = labels(sessions, value -> value.trim().isEmpty());
		assertFalse(blank.isEmpty());
		page.tbvResponse.hideBlankColumns();
		assertEquals(blank, hidden(page.tbvResponse));
		ListSummaryDialog dialog = new ListSummaryDialog(shell, instance, page.tbvResponse, null, "All");
		// Without blocking, open() returns at once, so the test can read the dialog's tree and
		// close it itself.
		dialog.setBlockOnOpen(false);
		dialog.open();
		TreeItem[] columns = find(dialog.getShell(), Tree.class).getItems();
		// One tree item per shown column, so columns hidden as blank are left out of the summary.
		assertEquals(page.tbvResponse.getTable().getColumnCount() - hidden(page.tbvResponse).size(), columns.length);
		// The assertion below expects this to be field 1's column, so no column before it may be
		// hidden.
		TreeItem type = columns[1];
		assertEquals(sessions.getFieldDefns().get(1).getLabel(), type.getText(0));
		// The column's row carries a count in cell 1, 3 here, and each child row carries a value
		// and its count: OTMA with 2.
		assertEquals("3", type.getText(1));
		assertEquals("OTMA", type.getItem(0).getText(0));
		assertEquals("2", type.getItem(0).getText(1));
		dialog.close();
	}

	@Test
	void filterAndFindBarsActOnTheShownList() {
		ListFilterUI filter = new ListFilterUI();
		filter.create(shell, page);
		FindUI find = new FindUI();
		find.create(shell, page);
		filter.setEnabled(true);
		find.setEnabled(true);

		// The filter's first tab stop is its text combo; the Selection event makes the filter
		// apply the typed text.
		Combo filterText = (Combo) filter.getTabOrder().get(0);
		filterText.setText("otma");
		filterText.notifyListeners(SWT.Selection, new Event());
		// The lower-case "otma" keeps 2 of the 4 sessions, and the DisplayList itself reports 2
		// visible rows, not only the viewer.
		assertEquals(2, sessions.getVisibleRowCount());
		assertEquals(2, page.tbvResponse.getVisibleRows().size());

		((Text) find.getTabOrder().get(0)).setText("client02");
		((ToolBar) find.getTabOrder().get(1)).getItem(0).notifyListeners(SWT.Selection, new Event());
		// Finding client02 selects row index 1 of the filtered table.
		assertEquals(1, page.tbvResponse.getTable().getSelectionIndex());

		// An empty filter text brings all 4 rows back.
		filterText.setText("");
		filterText.notifyListeners(SWT.Selection, new Event());
		assertEquals(4, page.tbvResponse.getVisibleRows().size());
	}

	@Test
	void layoutActionsHideAndShowColumnsAndKeepTheLayout() {
		StatusMonitorEditorHelper monitor = new StatusMonitorEditorHelper(instance, sys);
		// Index 1 of the monitor's returned lists is the ports list.
		DisplayList ports = monitor.runRequest(monitor.getPortsInterval(), monitor.getOtherInterval(), monitor.getConfirm(), null)[1];
		monitor.close();
		TableViewer viewer = page.tbvResponse;
		viewer.refresh(ports);
		List<String> zero = labels(ports, value -> value.trim().equals("0"));
		// Only numeric columns count as zero columns, so a text column holding "0" in every row is
		// dropped from the expected list.
		zero.removeIf(label -> !ListFieldDefn.typeNumeric.equals(ports.getFieldDefn(label).getType()));
		assertFalse(zero.isEmpty());
		viewer.hideZeroColumns();
		assertEquals(zero, hidden(viewer));

		// The layout is kept for the kind of list: another viewer of it shows the same columns.
		TableViewer other = new SavedDisplaysTest.Page(shell).tbvResponse;
		other.setInstance(instance);
		other.refresh(ports);
		assertEquals(zero, hidden(other));

		viewer.showAllColumns();
		assertTrue(hidden(viewer).isEmpty());
		// A column whose value is the same in every row is hidden: field 1 of the ports list
		// qualifies and field 2 does not.
		viewer.hideSameValueColumns();
		assertTrue(hidden(viewer).contains(ports.getFieldDefns().get(1).getLabel()));
		assertFalse(hidden(viewer).contains(ports.getFieldDefns().get(2).getLabel()));
		// Resetting shows every column again and removes the ListLayout_<context>.properties file
		// from the working folder.
		viewer.resetListLayout();
		assertTrue(hidden(viewer).isEmpty());
		assertFalse(new File(folder, "ListLayout_" + ports.getContext() + ".properties").exists());
	}

	/** The labels of the columns whose value passes the test in every row */
	private static List<String> labels(DisplayList list, Predicate<String> test) {
		// Each column is kept only if the test holds for all visible rows; with no visible rows
		// every column is listed.
		List<String> labels = new ArrayList<String>();
		for (ListFieldDefn defn : list.getFieldDefns()) {
			boolean all = true;
			for (ListRow row : list.getVisibleRows()) {
				// The &= runs the test on every row, and once any row fails, all stays false for
				// that column.
				all &= test.test(row.getValue(defn.getLabel()));
			}
			if (all) {
				labels.add(defn.getLabel());
			}
		}
		return labels;
	}

	private static List<String> hidden(TableViewer viewer) {
		// Width 0 is how the viewer hides a column, so labels come back in table column order for
		// comparison with labels().
		List<String> labels = new ArrayList<String>();
		for (TableColumn column : viewer.getTable().getColumns()) {
			if (column.getWidth() == 0) {
				labels.add(column.getText());
			}
		}
		return labels;
	}

	/**
	 * Depth-first search returning the first control of the type in child order, or null if none
	 * is found.
	 */
	private static <T extends Control> T find(Control control, Class<T> type) {
		if (type.isInstance(control)) {
			return type.cast(control);
		}
		if (control instanceof org.eclipse.swt.widgets.Composite) {
			for (Control child : ((org.eclipse.swt.widgets.Composite) control).getChildren()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
