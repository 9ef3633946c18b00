/*
 * Wraps a JFace TableViewer so callers can build a styled table with headers from ListFieldDefn
 * column definitions and give it a list or array as input. Each public constructor passes through
 * the private one. That constructor installs an array content provider and a default label
 * provider, styles the table, and stores this wrapper on the table under the "viewer" data key.
 * Columns are added one at a time with fixed widths, and packControl re-packs them after the input
 * changes so the shell lays the table out again.
 */
package com.renvolor.cex.eclipse.widgets;

import com.renvolor.framework.common.displaylist.ListFieldDefn;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class LightTableViewer {
	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Vendor.  Example Vendor Confidential.";
	public static final String EC_APAR = "2.4.0.03_51458";
	public static final String EC_FMID = "";
	public static final String EC_PID = "5655-S56";

	private final TableViewer viewer;

	public LightTableViewer(final Composite parent, final int style) {
		this(new TableViewer(parent, style));
	}

	public LightTableViewer(final Composite parent) {
		this(new TableViewer(parent));
	}

	public LightTableViewer(final Table table) {
		this(new TableViewer(table));
	}

	/**
	 * Every public constructor ends here, and callers such as ImpactsWizardPage later replace the
	 * label provider set here through setLabelProvider.
	 */
	private LightTableViewer(final TableViewer viewer) {
		super();
		this.viewer = viewer;
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new ArrayLabelProvider(this));
		Table table = viewer.getTable();
		table.setForeground(table.getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE));
		table.setBackground(table.getShell().getDisplay().getSystemColor(SWT.COLOR_WHITE));
		// Makes the table grow to fill its parent cell in both directions when the parent uses a
		// GridLayout.
		table.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		// Expose the table's tooltip as its accessible description.
		table.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			@Override
			public void getDescription(AccessibleEvent e) {
				e.result = table.getToolTipText();
			}
		});
		// Lets code that holds only the Table find this wrapper again through getData("viewer").
		table.setData("viewer", this); //$NON-NLS-1$
	}

	public void setLabelProvider(IBaseLabelProvider labelProvider) {
		viewer.setLabelProvider(labelProvider);
	}

	public void addColumn(final ListFieldDefn defn, String overrideLabel) {
		int style = SWT.NONE;
		// Centre and left alignments map directly, and any other alignment value right-aligns the
		// column.
		if (defn.getAlignment().equals(ListFieldDefn.alignCentre))
			style |= SWT.CENTER;
		else if (defn.getAlignment().equals(ListFieldDefn.alignLeft))
			style |= SWT.LEFT;
		else
			style |= SWT.RIGHT;
		String label;
		if (overrideLabel == null)
			label = defn.getLabel();
		else
			label = overrideLabel;
		// The new column is appended after any existing ones, so the order of addColumn calls sets
		// the column index that the label provider receives.
		TableColumn column = new TableColumn(viewer.getTable(), style);
		column.setText(label);
		column.setMoveable(false);
		// Users can never resize or move columns, so widths come only from pack here and in
		// packControl.
		column.setResizable(false);
		column.pack();
	}

	public void setContentProvider(IContentProvider contentProvider) {
		viewer.setContentProvider(contentProvider);
	}

	public Table getTable() {
		return viewer.getTable();
	}

	public final void setInput(Object data) {
		viewer.setInput(data);
	}

	@Override
	public String toString() {
		return viewer.toString();
	}

	public void packControl() {
		for (TableColumn column : viewer.getTable().getColumns()) {
			column.pack();
		}
		Table table = viewer.getTable();
		//for ensuring that the column size changes are communicated to the table viewer
		table.getShell().layout(new Control[] {table});
	}

}
