/*
 * Lets the user pick two entries from a filtered list of comparator sources and shows the
 * DisplayList returned when the first is compared with the second. The constructor keeps only the
 * usable sources, putting the preselected one first if it is missing. createDialogArea fills both
 * combos from getTitles, so a combo index is also a position in sources. It then preselects the
 * chosen source and its getPartner match, and runs a first comparison when at least two sources
 * exist. The Compare button runs compare again for any pair, and failures go to the application
 * console.
 */
package com.renvolor.framework.eclipse.dialogs;

import java.util.ArrayList;
import java.util.Objects;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

import com.renvolor.framework.common.comparator.ComparatorSource;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.eclipse.widgets.DisplayListContentProvider;
import com.renvolor.framework.eclipse.widgets.DisplayListLabelProvider;
import com.renvolor.framework.eclipse.widgets.TableViewer;

/**
 * Modeless dialog that compares the list of one registered comparator source with the list of
 * another and shows the comparison: the key columns, then each other column once per source.
 */
public class ComparatorDialog extends Dialog {

	private final AppInstance instance;
	private final ComparatorSource selected;
	private final ArrayList<ComparatorSource> sources;
	private Combo cboFirst;
	private Combo cboSecond;
	private Label lblResult;
	private TableViewer tbvResult;

	/**
	 * @param parent   parent shell
	 * @param instance the application instance
	 * @param selected the source to compare, preselected; may be null
	 * @param sources  the registered sources, in registration order
	 */
	public ComparatorDialog(Shell parent, AppInstance instance, ComparatorSource selected,
			ArrayList<ComparatorSource> sources) {
		super(parent);
		this.instance = instance;
		this.selected = selected;
		// A source without a list is dropped here, so getPartner can call getList().getContext()
		// on every entry without a null check.
		this.sources = new ArrayList<ComparatorSource>();
		if (sources != null) {
			for (ComparatorSource source : sources) {
				if (source != null && source.getList() != null) {
					this.sources.add(source);
				}
			}
		}
		// The selected source is inserted at position 0 only when it is usable and not already
		// present by equals, so indexOf in createDialogArea can find it.
		if (selected != null && selected.getList() != null && !this.sources.contains(selected)) {
			this.sources.add(0, selected);
		}
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.MODELESS | SWT.MAX);
		// open() returns at once instead of waiting, so the dialog stays up beside the workbench.
		setBlockOnOpen(false);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Compare Lists"); //$NON-NLS-1$
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		((GridLayout) composite.getLayout()).numColumns = 3;

		String[] titles = getTitles();
		// indexOf gives -1 when selected is null or was filtered out; clamping makes the first
		// source the default, e.g. null selected gives 0.
		int first = Math.max(0, sources.indexOf(selected));

		new Label(composite, SWT.NONE).setText("Compare:"); //$NON-NLS-1$
		cboFirst = new Combo(composite, SWT.READ_ONLY);
		cboFirst.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		cboFirst.setItems(titles);
		Button btnCompare = new Button(composite, SWT.PUSH);
		btnCompare.setText("Compare"); //$NON-NLS-1$
		// The button spans two grid rows, so it sits beside both the Compare and With combos in
		// the three-column grid.
		btnCompare.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 2));

		new Label(composite, SWT.NONE).setText("With:"); //$NON-NLS-1$
		cboSecond = new Combo(composite, SWT.READ_ONLY);
		cboSecond.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		cboSecond.setItems(titles);

		lblResult = new Label(composite, SWT.NONE);
		lblResult.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

		Table table = new Table(composite, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gdTable = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		gdTable.widthHint = 700;
		gdTable.heightHint = 350;
		table.setLayoutData(gdTable);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		tbvResult = new TableViewer(table, null);
		tbvResult.setInstance(instance);
		tbvResult.setAllowManageListLayout(false);
		tbvResult.setContentProvider(new DisplayListContentProvider());
		DisplayListLabelProvider labelProvider = new DisplayListLabelProvider();
		labelProvider.setTable(table);
		tbvResult.setLabelProvider(labelProvider);

		btnCompare.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				compare();
			}
		});

		// Without sources both combos stay unselected and the button is disabled; compare would
		// return early on -1 indices anyway.
		if (sources.isEmpty()) {
			lblResult.setText("There is no list to compare."); //$NON-NLS-1$
			btnCompare.setEnabled(false);
			return composite;
		}
		cboFirst.select(first);
		// With a single source getPartner returns that source's own index, so both combos show it
		// and no comparison runs.
		cboSecond.select(getPartner(first));
		if (sources.size() > 1) {
			compare();
		} else {
			lblResult.setText("There is no other list to compare with."); //$NON-NLS-1$
		}
		return composite;
	}

	/**
	 * Compares the two chosen sources and shows the result.
	 */
	private void compare() {
		int first = cboFirst.getSelectionIndex();
		int second = cboSecond.getSelectionIndex();
		// getSelectionIndex returns -1 when a combo has no selection.
		if (first < 0 || second < 0) {
			return;
		}
		DisplayList result = null;
		try {
			result = sources.get(first).compare(sources.get(second));
		} catch (Throwable e) {
			instance.addConsoleMessage(e);
		}
		tbvResult.refresh(result);
		if (result == null) {
			lblResult.setText("The lists could not be compared."); //$NON-NLS-1$
		} else {
			int rows = result.getVisibleRowCount();
			lblResult.setText(result.getTitle() + ": " + rows + (rows == 1 ? " row" : " rows")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	/**
	 * The source to compare the one at index with: the latest other source of the same kind of
	 * list, else the latest other source.
	 */
	private int getPartner(int index) {
		// Contexts are matched with Objects.equals, so two null contexts count as the same kind of
		// list.
		String context = sources.get(index).getList().getContext();
		int partner = -1;
		// Scans from the end so later-registered sources win. Example: contexts [A, B, A, C],
		// index 0: idx 3 (C) differs and becomes the fallback, idx 2 (A) matches and is returned.
		for (int idx = sources.size() - 1; idx >= 0; idx--) {
			if (idx == index) {
				continue;
			}
			if (Objects.equals(context, sources.get(idx).getList().getContext())) {
				return idx;
			}
			if (partner < 0) {
				partner = idx;
			}
		}
		// Falls back to index itself only when no other source exists.
		return partner < 0 ? index : partner;
	}

	/**
	 * The sources' titles; repeated titles are numbered.
	 */
	private String[] getTitles() {
		String[] titles = new String[sources.size()];
		for (int idx = 0; idx < titles.length; idx++) {
			String title = sources.get(idx).getTitle();
			int count = 0;
			// Counts earlier equal titles, so titles X, Y, X, X become X, Y, X (2), X (3) and stay
			// distinguishable in the combos.
			for (int prev = 0; prev < idx; prev++) {
				if (sources.get(prev).getTitle().equals(title)) {
					count++;
				}
			}
			titles[idx] = (count == 0) ? title : title + " (" + (count + 1) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return titles;
	}
}
