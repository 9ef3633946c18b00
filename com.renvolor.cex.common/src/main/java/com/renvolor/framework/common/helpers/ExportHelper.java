package com.renvolor.framework.common.helpers;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListFieldDefn;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.instance.AppInstance;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Exports a DisplayList to a file: its shown columns and visible rows, with a line of column
 * labels first. A file named *.csv gets comma-separated values, each in double quotes; any other
 * file gets text in aligned columns.
 */
public class ExportHelper {

	private static final String csvSuffix = ".csv"; //$NON-NLS-1$
	private static final String columnGap = "  "; //$NON-NLS-1$

	private final AppInstance instance;

	public ExportHelper(AppInstance instance) {
		this.instance = instance;
	}

	/**
	 * @param list     the list to export (a viewer's input); anything else is not exported
	 * @param shownColumns the labels of the columns to write, in order (the columns the viewer shows)
	 * @param filePath the file to write, replaced if it exists
	 * @return whether the file was written
	 */
	public boolean export(Object list, ArrayList<String> shownColumns, String filePath) {
		if (!(list instanceof DisplayList) || filePath == null || filePath.length() == 0) {
			return false;
		}
		DisplayList displayList = (DisplayList) list;

		ArrayList<ListFieldDefn> columns = new ArrayList<ListFieldDefn>();
		for (String label : shownColumns) {
			columns.add(displayList.getFieldDefn(label));
		}
		ArrayList<ListRow> rows = displayList.retrieveVisibleRows();

		// The cells, the labels first
		ArrayList<String[]> lines = new ArrayList<String[]>();
		String[] labels = new String[columns.size()];
		for (int idx = 0; idx < labels.length; idx++) {
			labels[idx] = columns.get(idx).getLabel();
		}
		lines.add(labels);
		for (ListRow row : rows) {
			String[] cells = new String[columns.size()];
			for (int idx = 0; idx < cells.length; idx++) {
				cells[idx] = row.getValue(columns.get(idx).getLabel());
			}
			lines.add(cells);
		}

		boolean csv = filePath.toLowerCase(Locale.ROOT).endsWith(csvSuffix);
		try (Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath), StandardCharsets.UTF_8))) {
			if (csv) {
				writeCsv(out, lines);
			} else {
				writeText(out, columns, lines);
			}
		} catch (Throwable e) {
			if (instance != null) {
				instance.addConsoleMessage(e);
			}
			return false;
		}
		return true;
	}

	private static void writeCsv(Writer out, ArrayList<String[]> lines) throws java.io.IOException {
		for (String[] cells : lines) {
			StringBuilder line = new StringBuilder();
			for (int idx = 0; idx < cells.length; idx++) {
				if (idx > 0) {
					line.append(',');
				}
				line.append('"').append(cells[idx].replace("\"", "\"\"")).append('"'); //$NON-NLS-1$ //$NON-NLS-2$
			}
			out.write(line.toString());
			out.write(System.lineSeparator());
		}
	}

	private static void writeText(Writer out, ArrayList<ListFieldDefn> columns, ArrayList<String[]> lines)
			throws java.io.IOException {
		int[] widths = new int[columns.size()];
		for (String[] cells : lines) {
			for (int idx = 0; idx < cells.length; idx++) {
				widths[idx] = Math.max(widths[idx], cells[idx].length());
			}
		}
		boolean labelLine = true;
		for (String[] cells : lines) {
			StringBuilder line = new StringBuilder();
			for (int idx = 0; idx < cells.length; idx++) {
				if (idx > 0) {
					line.append(columnGap);
				}
				// Labels are aligned as their values are
				line.append(pad(cells[idx], widths[idx], columns.get(idx).getAlignment()));
			}
			out.write(trimEnd(line.toString()));
			out.write(System.lineSeparator());
			if (labelLine) {
				// A rule under each label
				line = new StringBuilder();
				for (int idx = 0; idx < widths.length; idx++) {
					if (idx > 0) {
						line.append(columnGap);
					}
					line.append(repeat('-', widths[idx]));
				}
				out.write(line.toString());
				out.write(System.lineSeparator());
				labelLine = false;
			}
		}
	}

	private static String pad(String value, int width, String alignment) {
		int fill = width - value.length();
		if (ListFieldDefn.alignRight.equals(alignment)) {
			return repeat(' ', fill) + value;
		}
		if (ListFieldDefn.alignCentre.equals(alignment)) {
			return repeat(' ', fill / 2) + value + repeat(' ', fill - fill / 2);
		}
		return value + repeat(' ', fill);
	}

	private static String repeat(char c, int count) {
		StringBuilder text = new StringBuilder();
		for (int idx = 0; idx < count; idx++) {
			text.append(c);
		}
		return text.toString();
	}

	private static String trimEnd(String text) {
		int end = text.length();
		while (end > 0 && text.charAt(end - 1) == ' ') {
			end--;
		}
		return text.substring(0, end);
	}
}
