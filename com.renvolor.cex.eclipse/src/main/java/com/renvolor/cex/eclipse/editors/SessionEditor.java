/*
 * Builds an editor page that asks the helper for session lists and shows them in four tabs (All,
 * OTMA, ODBM, MSC), each a virtual table backed by a DisplayList. init reads the default wait
 * time, persistent flag and display limit from SessionEditorHelper, and createPartControl builds
 * the toolbar, the parameter row and the tab folder. It then either replays a prior address from
 * the history combo or starts a fresh request. runRequest validates the parameters and runs
 * helper.runRequest in a background Job. A UI-thread runnable then swaps in the new lists,
 * refreshes the viewers and re-registers one comparator source per non-empty list. The history
 * combo holds a header item followed by prefixed saved-display names; picking one goes through
 * SavedDisplayManager, which calls back into showSavedDisplay. The comparator ids, the four
 * current lists and the pending-refresh counter are shared between these paths, and
 * enableDisableControls reads them to decide which controls are usable.
 */
package com.renvolor.cex.eclipse.editors;

import com.renvolor.cex.common.editors.SavedSessionEditorDisplay;
import com.renvolor.cex.common.helpers.SessionEditorHelper;
import com.renvolor.cex.common.model.DisplayListDeserializer;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.framework.common.comparator.ComparatorSource;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.editor.SavedDisplay;
import com.renvolor.framework.common.helpers.ExportHelper;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.navigation.IListViewer;
import com.renvolor.framework.common.util.StringEditor;
import com.renvolor.framework.eclipse.dialogs.ListSummaryDialog;
import com.renvolor.framework.eclipse.editors.FrameworkEditorPage;
import com.renvolor.framework.eclipse.editors.IEditorToolBar;
import com.renvolor.framework.eclipse.editors.SavedDisplayManager;
import com.renvolor.framework.eclipse.widgets.DisplayListContentProvider;
import com.renvolor.framework.eclipse.widgets.DisplayListLabelProvider;
import com.renvolor.framework.eclipse.widgets.DisplayListLazyContentProvider;
import com.renvolor.framework.eclipse.widgets.FindUI;
import com.renvolor.framework.eclipse.widgets.ListFilterUI;
import com.renvolor.framework.eclipse.widgets.TablePositionChangedListener;
import com.renvolor.framework.eclipse.widgets.TableViewer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class SessionEditor extends FrameworkEditorPage implements TablePositionChangedListener, IEditorToolBar,
		IListViewer {

	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Software.  Example Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "2.4.0.03_51458"; //$NON-NLS-1$
	public static final String EC_FMID = ""; //$NON-NLS-1$
	public static final String EC_PID = "5655-S56"; //$NON-NLS-1$

	/**
	 * Set once in init by casting the editor input. It supplies the app instance and source for
	 * the helper, the parent editor whose selection provider is redirected, the prior item used
	 * for restore, and the titles used when registering open items and comparator sources.
	 */
	private SystemEditorInput input;

	/**
	 * Created in init and closed in dispose. Validation, the background request, the default
	 * parameter values and every saved-display file name or prefix come from it.
	 */
	private SessionEditorHelper helper = null;

	/**
	 * Always the first item of the history combo after repopulateHistoryList. Choosing it does
	 * nothing, and its index marks where the saved-display entries start.
	 */
	private static final String savedDisplaysHeader = Messages.getString("SessionEditor_4"); //$NON-NLS-1$
	/**
	 * Put in front of every saved-display name in the combo. The name is recovered with
	 * substring(savedDisplayPfx.length()) before the file name is asked for; if the prefix were k
	 * characters long, the entry prefix+"daily" would yield "daily".
	 */
	private static String savedDisplayPfx = Messages.getString("SessionEditor_5"); //$NON-NLS-1$

	/**
	 * One listener shared by the wait and limit text fields, so pressing Enter in either one runs
	 * the same request.
	 */
	private KeyListener enterListener;
	private Shell shell;
	private Composite parentComposite;
	private Composite top;
	private Composite compToolbar;
	private Composite compSelns;
	private ToolBar tlbCompare;
	private ToolBar tlbSummary;
	private ToolBar tlbSaveDisplay;
	private ToolBar tlbDeleteDisplay;
	private ToolBar tlbExport;
	private ToolBar tlbHelp;
	private ToolBar tlbRefresh;
	private ToolBar tlbAutoRefresh;
	private ToolItem btnCompare;
	private ToolItem btnSummary;
	private ToolItem btnSaveDisplay;
	private ToolItem btnDeleteDisplay;
	private ToolItem btnExport;
	private ToolItem btnHelp;
	private ToolItem btnRefresh;
	private ToolItem btnAutoRefresh;
	private Combo cboHistory;
	private ListFilterUI filter;
	private FindUI find;
	private Label lblSep1;
	private Label lblSep2;
	private Label lblSep3;
	private Label lblSep5;
	private Label lblLimit;
	/**
	 * saveDisplay lists this field's name as the string "txtLimit" among the controls it hands to
	 * SavedDisplayManager.save; keep that string in step if the field is renamed. The same holds
	 * for chkPersistent and txtWait.
	 */
	public Text txtLimit;
	private Label lblSep7;
	private Label lblSep8;
	private Label lblSep9;
	private Label lblSep10;
	private Label lblPersistent;
	public Button chkPersistent;
	private Label lblWait;
	public Text txtWait;
	private Label lblAllListStatus;
	private Label lblOTMAListStatus;
	private Label lblODBMListStatus;
	private Label lblMSCListStatus;
	private TabFolder foldSessions;
	private TabItem itmAll;
	private TabItem itmOTMA;
	private TabItem itmODBM;
	private TabItem itmMSC;
	private Table tblResponseAll;
	private Table tblResponseOTMA;
	private Table tblResponseODBM;
	private Table tblResponseMSC;
	/**
	 * The four viewer names appear as string keys in the map that saveDisplay passes to
	 * SavedDisplayManager.save, each paired with its tab title, so renaming a viewer field needs
	 * the matching key changed too.
	 */
	public TableViewer tbvResponseAll = null;
	public TableViewer tbvResponseOTMA = null;
	public TableViewer tbvResponseODBM = null;
	public TableViewer tbvResponseMSC = null;
	private String mainMenuText = Messages.getString("SessionEditor_6"); //$NON-NLS-1$
	private String mainMenuID = "com.renvolor.cex.eclipse.editors.SessionEditor"; //$NON-NLS-1$
	private Action actionCompare;
	private Action actionSummarize;
	private Action actionSaveDisplay;
	private Action actionDeleteDisplay;
	private Action actionExport;
	private Action actionRefresh;
	/**
	 * These three values are seeded from the helper in init. runRequest overwrites them from the
	 * text fields only after validation succeeds, and the background job then reads them. A failed
	 * validation leaves the last accepted values in place.
	 */
	private int displayLimit;
	private int waitTime;
	private boolean showPersistent;
	/**
	 * Each of these holds the id returned by registerComparatorSource, or -1 when the list has no
	 * registration. Every path that registers a source first deregisters the old id, and dispose
	 * deregisters all four.
	 */
	private int allComparatorId = -1;
	private int otmaComparatorId = -1;
	private int odbmComparatorId = -1;
	private int mscComparatorId = -1;
	/**
	 * Holds the self-rescheduling runnable made by autoRefresh; it is replaced each time auto
	 * refresh is switched on.
	 */
	private Runnable refreshTimer;
	/**
	 * The array last returned by helper.runRequest. The four fields below alias its elements 0 to
	 * 3 and are only reassigned together on the UI thread.
	 */
	private DisplayList[] sessionLists;
	private DisplayList allSessionList;
	private DisplayList otmaSessionList;
	private DisplayList odbmSessionList;
	private DisplayList mscSessionList;
	// Refreshes requested and not yet shown
	private int refreshing = 0;
	// Fonts made for this page's controls; freed when its top control is disposed.
	private LocalResourceManager resources;

	@Override
	public void init(IEditorSite site, IEditorInput editorInput) throws PartInitException {
		// The parameter defaults come from the helper before any control exists, so
		// createPartControl can put them into the text fields and the check box.
		super.init(site, editorInput);
		input = (SystemEditorInput) editorInput;
		helper = new SessionEditorHelper(input.getAppInstance(), input.getSource());
		displayLimit = helper.getDisplayLimit();
		waitTime = helper.getWaitTime();
		showPersistent = helper.getShowPersistent();
	}

	@Override
	public void createPartControl(Composite parent) {

		// Must be created before the first createFont call below, because every font on this page
		// is made through it.
		resources = new LocalResourceManager(JFaceResources.getResources(), parent);
		// Used only by the restore block at the end of this method, to find and select the address
		// recorded for this page.
		String priorAddress = null;
		boolean fnd = false;

		// This list will hold all tab traversal controls
		LinkedList<Control> tabOrder = new LinkedList<Control>();

		shell = parent.getShell();
		parentComposite = parent;
		GridLayout layMain = new GridLayout();
		layMain.verticalSpacing = 3;
		layMain.horizontalSpacing = 3;
		layMain.marginHeight = 2;
		layMain.marginWidth = 2;
		// Four columns on the outer grid; the toolbar, parameter row and tab folder each span all
		// four so that each fills one full-width row.
		layMain.numColumns = 4;

		top = new Composite(parent, SWT.NONE);
		top.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		top.setLayout(layMain);

		// Listener that runs the request when the Enter key is released
		enterListener = new KeyListener() {
			@Override
			public void keyPressed(KeyEvent event) {
			}

			@Override
			public void keyReleased(KeyEvent event) {
				// Only the main Enter key code is matched, on release; SWT reports the keypad
				// Enter key as a different code, so it does not start a request.
				if (event.keyCode == SWT.CR) {
					runRequest();
				}
			}
		};

		// Controls at top of editor
		compToolbar = new Composite(top, SWT.NONE);

		GridData gdToolbar = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gdToolbar.horizontalSpan = 4;
		compToolbar.setLayoutData(gdToolbar);
		GridLayout layToolbar = new GridLayout();
		layToolbar.marginLeft = 2;
		// GridLayout moves controls past the twenty-first onto a new row, so the combo, toolbars,
		// separators and the controls that filter and find add must stay within 21 to keep the
		// toolbar on one line.
		layToolbar.numColumns = 21;
		layToolbar.marginWidth = 0;
		layToolbar.marginHeight = 0;
		layToolbar.horizontalSpacing = 1;
		compToolbar.setLayout(layToolbar);
		compToolbar.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		// Read-only, so the user can only pick existing entries; text set by code still has to
		// match an item for runHistorySelection to act on it.
		cboHistory = new Combo(compToolbar, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData gd_cboHistory = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_cboHistory.widthHint = 80;
		cboHistory.setLayoutData(gd_cboHistory);
		cboHistory.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_BLUE));
		cboHistory.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("SessionEditor_7"), 8, SWT.NORMAL))); //$NON-NLS-1$
		cboHistory.setText(Messages.getString("SessionEditor_8")); //$NON-NLS-1$
		cboHistory.setToolTipText(Messages.getString("SessionEditor_9")); //$NON-NLS-1$
		// The accessible name and description both repeat the tooltip text, so screen readers
		// announce the same words the tooltip shows. The toolbars and tables below follow the same
		// pattern.
		cboHistory.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = cboHistory.getToolTipText();
			}

			public void getDescription(AccessibleEvent e) {
				e.result = cboHistory.getToolTipText();
			}
		});
		// Every selection goes through runHistorySelection, which ignores the header and decides
		// between a fresh request and restoring a saved display.
		cboHistory.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				runHistorySelection();
			}
		});

		tlbCompare = new ToolBar(compToolbar, SWT.FLAT | SWT.RIGHT);
		tlbCompare.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		tlbCompare.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		// The listener reads btnCompare only when an accessibility query arrives, by which time
		// the tool item created just below exists.
		tlbCompare.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = btnCompare.getToolTipText();
			}

			public void getDescription(AccessibleEvent e) {
				e.result = btnCompare.getToolTipText();
			}
		});
		btnCompare = new ToolItem(tlbCompare, SWT.NONE);
		btnCompare.setImage(compareImage);
		btnCompare.setToolTipText(Messages.getString("SessionEditor_10")); //$NON-NLS-1$
		btnCompare.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				compare();
			}
		});

		lblSep10 = new Label(compToolbar, SWT.VERTICAL | SWT.SEPARATOR);
		lblSep10.setBackground(compToolbar.getBackground());
		GridData gdSep10 = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		gdSep10.widthHint = 5;
		gdSep10.heightHint = 20;
		lblSep10.setLayoutData(gdSep10);

		tlbSummary = new ToolBar(compToolbar, SWT.FLAT | SWT.RIGHT);
		tlbSummary.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		tlbSummary.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		tlbSummary.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = btnSummary.getToolTipText();
			}

			public void getDescription(AccessibleEvent e) {
				e.result = btnSummary.getToolTipText();
			}
		});
		btnSummary = new ToolItem(tlbSummary, SWT.NONE);
		btnSummary.setImage(summaryImage);
		btnSummary.setToolTipText(Messages.getString("SessionEditor_11")); //$NON-NLS-1$
		btnSummary.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				summarizeList();
			}
		});

		lblSep5 = new Label(compToolbar, SWT.VERTICAL | SWT.SEPARATOR);
		lblSep5.setBackground(compToolbar.getBackground());
		GridData gdSep5 = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		gdSep5.widthHint = 5;
		gdSep5.heightHint = 20;
		lblSep5.setLayoutData(gdSep5);

		filter = new ListFilterUI();
		filter.create(compToolbar, this);

		lblSep1 = new Label(compToolbar, SWT.VERTICAL | SWT.SEPARATOR);
		lblSep1.setBackground(compToolbar.getBackground());
		GridData gdSep1 = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		gdSep1.widthHint = 5;
		gdSep1.heightHint = 20;
		lblSep1.setLayoutData(gdSep1);

		find = new FindUI();
		find.create(compToolbar, this);

		lblSep3 = new Label(compToolbar, SWT.VERTICAL | SWT.SEPARATOR);
		lblSep3.setBackground(compToolbar.getBackground());
		GridData gdSep3 = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		gdSep3.widthHint = 5;
		gdSep3.heightHint = 20;
		lblSep3.setLayoutData(gdSep3);

		tlbSaveDisplay = new ToolBar(compToolbar, SWT.FLAT | SWT.RIGHT);
		tlbSaveDisplay.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		tlbSaveDisplay.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		tlbSaveDisplay.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = btnSaveDisplay.getToolTipText();
			}

			public void getDescription(AccessibleEvent e) {
				e.result = btnSaveDisplay.getToolTipText();
			}
		});
		btnSaveDisplay = new ToolItem(tlbSaveDisplay, SWT.NONE);
		btnSaveDisplay.setImage(saveResultsImage);
		btnSaveDisplay.setToolTipText(Messages.getString("SessionEditor_23")); //$NON-NLS-1$
		btnSaveDisplay.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				saveDisplay();
			}
		});

		tlbDeleteDisplay = new ToolBar(compToolbar, SWT.FLAT | SWT.RIGHT);
		tlbDeleteDisplay.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		tlbDeleteDisplay.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		tlbDeleteDisplay.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = btnDeleteDisplay.getToolTipText();
			}

			public void getDescription(AccessibleEvent e) {
				e.result = btnDeleteDisplay.getToolTipText();
			}
		});
		btnDeleteDisplay = new ToolItem(tlbDeleteDisplay, SWT.NONE);
		btnDeleteDisplay.setImage(deleteResultsImage);
		btnDeleteDisplay.setToolTipText(Messages.getString("SessionEditor_24")); //$NON-NLS-1$
		btnDeleteDisplay.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				deleteDisplay();
			}
		});
		// Starts disabled; showSavedDisplay enables it once a saved display is on screen, and
		// runRequest and deleteDisplay disable it again.
		btnDeleteDisplay.setEnabled(false);

		tlbExport = new ToolBar(compToolbar, SWT.FLAT | SWT.RIGHT);
		tlbExport.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		tlbExport.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		tlbExport.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = btnExport.getToolTipText();
			}

			public void getDescription(AccessibleEvent e) {
				e.result = btnExport.getToolTipText();
			}
		});
		btnExport = new ToolItem(tlbExport, SWT.NONE);
		btnExport.setImage(exportImage);
		btnExport.setToolTipText(Messages.getString("SessionEditor_25")); //$NON-NLS-1$
		btnExport.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				export();
			}
		});
		// Starts disabled; enableDisableControls turns it on once the current tab's list has at
		// least one visible row.
		btnExport.setEnabled(false);

		lblSep2 = new Label(compToolbar, SWT.VERTICAL | SWT.SEPARATOR);
		lblSep2.setBackground(compToolbar.getBackground());
		GridData gdSep2 = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		gdSep2.widthHint = 5;
		gdSep2.heightHint = 20;
		lblSep2.setLayoutData(gdSep2);

		tlbHelp = new ToolBar(compToolbar, SWT.FLAT | SWT.RIGHT);
		tlbHelp.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		tlbHelp.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		tlbHelp.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = btnHelp.getToolTipText();
			}

			public void getDescription(AccessibleEvent e) {
				e.result = btnHelp.getToolTipText();
			}
		});
		btnHelp = new ToolItem(tlbHelp, SWT.NONE);
		btnHelp.setImage(helpImage);
		btnHelp.setToolTipText("View editor help"); //$NON-NLS-1$
		btnHelp.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The same help context id is bound to the parent composite near the end of
				// createPartControl.
				PlatformUI.getWorkbench().getHelpSystem().displayHelp(Messages.getString("SessionEditor_58")); //$NON-NLS-1$
			}
		});

		// Build tab order list
		tabOrder.add(cboHistory);
		// Only focusable controls go in the tab list; the separator labels are left out, so
		// tabbing skips them.
		tabOrder.add(tlbCompare);
		tabOrder.add(tlbSummary);
		tabOrder.addAll(filter.getTabOrder());
		tabOrder.addAll(find.getTabOrder());
		tabOrder.add(tlbSaveDisplay);
		tabOrder.add(tlbDeleteDisplay);
		tabOrder.add(tlbExport);
		tabOrder.add(tlbHelp);

		// SWT wants an array here, so the list is converted using its own size.
		compToolbar.setTabList(tabOrder.toArray(new Control[tabOrder.size()]));

		// Top line filter parameters Composite
		compSelns = new Composite(top, SWT.NONE);
		GridData gdSelns = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gdSelns.horizontalSpan = 4;
		compSelns.setLayoutData(gdSelns);
		GridLayout laySelns = new GridLayout();
		laySelns.marginLeft = 2;
		// Eleven columns match the eleven children added below, from the wait label through the
		// refresh toolbar, so the parameter row lays out as a single line.
		laySelns.numColumns = 11;
		laySelns.marginWidth = 0;
		laySelns.marginHeight = 0;
		compSelns.setLayout(laySelns);
		compSelns.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		lblWait = new Label(compSelns, SWT.NONE);
		lblWait.setText(Messages.getString("SessionEditor_26")); //$NON-NLS-1$
		lblWait.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("SessionEditor_27"), 8, SWT.NORMAL))); //$NON-NLS-1$
		lblWait.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		txtWait = new Text(compSelns, SWT.BORDER | SWT.CENTER);
		// Four characters limit the typed wait to at most 9999; whether that value is allowed is
		// decided by helper.validateRequest.
		txtWait.setTextLimit(4);
		txtWait.setText(new Integer(waitTime).toString());
		txtWait.setLayoutData(new GridData(30, SWT.DEFAULT));
		txtWait.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("SessionEditor_28"), 8, SWT.NORMAL))); //$NON-NLS-1$
		txtWait.addKeyListener(enterListener);

		// An empty label takes up one grid column and acts as a spacer between parameter groups;
		// the same holds for lblSep8 and lblSep9.
		lblSep7 = new Label(compSelns, SWT.NONE);
		lblSep7.setText(""); //$NON-NLS-1$

		lblPersistent = new Label(compSelns, SWT.NONE);
		lblPersistent.setText(Messages.getString("SessionEditor_30")); //$NON-NLS-1$
		lblPersistent.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("SessionEditor_31"), 8, SWT.NORMAL))); //$NON-NLS-1$
		lblPersistent.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		chkPersistent = new Button(compSelns, SWT.CHECK | SWT.FLAT | SWT.LEFT);
		chkPersistent.setAlignment(SWT.LEFT);
		chkPersistent.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("SessionEditor_32"), 8, SWT.NORMAL))); //$NON-NLS-1$
		chkPersistent.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		chkPersistent.setSelection(showPersistent);
		chkPersistent.setToolTipText("Include persistent sockets");

		lblSep8 = new Label(compSelns, SWT.NONE);
		lblSep8.setText(""); //$NON-NLS-1$

		lblLimit = new Label(compSelns, SWT.NONE);
		lblLimit.setText(Messages.getString("SessionEditor_34")); //$NON-NLS-1$
		lblLimit.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("SessionEditor_35"), 8, SWT.NORMAL))); //$NON-NLS-1$
		lblLimit.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		txtLimit = new Text(compSelns, SWT.BORDER | SWT.CENTER);
		// Six characters limit the typed limit to at most 999999; runRequest replaces a blank
		// entry with 5000 before validation.
		txtLimit.setTextLimit(6);
		txtLimit.setText(new Integer(displayLimit).toString());
		txtLimit.setLayoutData(new GridData(30, SWT.DEFAULT));
		txtLimit.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("SessionEditor_36"), 8, SWT.NORMAL))); //$NON-NLS-1$
		txtLimit.addKeyListener(enterListener);

		lblSep9 = new Label(compSelns, SWT.NONE);
		lblSep9.setText(""); //$NON-NLS-1$

		tlbAutoRefresh = new ToolBar(compSelns, SWT.FLAT | SWT.RIGHT);
		// This toolbar grabs the spare horizontal space and aligns right, which pushes it and the
		// refresh toolbar after it to the right edge of the row.
		tlbAutoRefresh.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		tlbAutoRefresh.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		tlbAutoRefresh.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = btnAutoRefresh.getToolTipText();
			}

			public void getDescription(AccessibleEvent e) {
				e.result = btnAutoRefresh.getToolTipText();
			}
		});
		// A CHECK tool item keeps its pressed state; autoRefresh and the timer runnable read that
		// state to decide whether to keep refreshing.
		btnAutoRefresh = new ToolItem(tlbAutoRefresh, SWT.CHECK);
		btnAutoRefresh.setImage(refreshImage);
		btnAutoRefresh.setToolTipText(Messages.getString("SessionEditor_38")); //$NON-NLS-1$
		btnAutoRefresh.setText(Messages.getString("SessionEditor_39")); //$NON-NLS-1$
		btnAutoRefresh.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				autoRefresh();
			}
		});

		tlbRefresh = new ToolBar(compSelns, SWT.FLAT | SWT.RIGHT);
		tlbRefresh.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		tlbRefresh.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		tlbRefresh.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = btnRefresh.getToolTipText();
			}

			public void getDescription(AccessibleEvent e) {
				e.result = btnRefresh.getToolTipText();
			}
		});
		btnRefresh = new ToolItem(tlbRefresh, SWT.NONE);
		btnRefresh.setImage(refreshImage);
		btnRefresh.setToolTipText(Messages.getString("SessionEditor_40")); //$NON-NLS-1$
		btnRefresh.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				runRequest();
			}
		});

		foldSessions = new TabFolder(top, SWT.NONE);
		foldSessions.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
		foldSessions.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("SessionEditor_41"), 8, SWT.NORMAL))); //$NON-NLS-1$
		// Switching tabs closes any open summary and points the parent editor's selection provider
		// at the new tab's viewer. It then reapplies the filter to that viewer and updates which
		// controls are enabled.
		foldSessions.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				closeSummary();
				input.getParentEditor().getSelectionProvider().setSelectionProvider(getSelectionProvider());
				if (getCurrentViewer() != null && getCurrentViewer().getTable() != null) {
					// The scroll position and selection are captured before filter.apply and put
					// back after it, so the user's place in the table survives the reapplication.
					// This local int shadows the field named top inside the listener.
					int top = getCurrentViewer().getTable().getTopIndex();
					int[] selns = getCurrentViewer().getTable().getSelectionIndices();
					filter.apply();
					getCurrentViewer().getTable().setSelection(selns);
					getCurrentViewer().getTable().setTopIndex(top);
					getCurrentViewer().setRowPosition();
				}
				enableDisableControls();
			}
		});

		itmAll = new TabItem(foldSessions, SWT.NONE);
		itmAll.setText(Messages.getString("SessionEditor_42")); //$NON-NLS-1$
		Composite compAll = new Composite(foldSessions, SWT.NONE);
		compAll.setLayout(new GridLayout());
		itmAll.setControl(compAll);

		// SWT.VIRTUAL means rows are created on demand, which is what makes the lazy content
		// provider branch below the one taken.
		tblResponseAll = new Table(compAll, SWT.MULTI | SWT.FULL_SELECTION | SWT.VIRTUAL);
		tblResponseAll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		tblResponseAll.setHeaderVisible(true);
		tblResponseAll.setLinesVisible(false);
		tblResponseAll.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("SessionEditor_43"), 8, SWT.NORMAL))); //$NON-NLS-1$
		tblResponseAll.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE));
		tblResponseAll.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		tblResponseAll.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = tblResponseAll.getToolTipText();
			}

			public void getDescription(AccessibleEvent e) {
				e.result = tblResponseAll.getToolTipText();
			}
		});

		lblAllListStatus = new Label(compAll, SWT.RIGHT);
		lblAllListStatus.setAlignment(SWT.RIGHT);
		GridData gd_lblAllListStatus = new GridData(SWT.RIGHT, SWT.TOP, true, false, 4, 1);
		gd_lblAllListStatus.widthHint = 200;
		lblAllListStatus.setLayoutData(gd_lblAllListStatus);
		lblAllListStatus.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("SessionEditor_44"), 7, SWT.NORMAL))); //$NON-NLS-1$
		lblAllListStatus.setText(""); //$NON-NLS-1$
		lblAllListStatus.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		itmOTMA = new TabItem(foldSessions, SWT.NONE);
		itmOTMA.setText(Messages.getString("SessionEditor_46")); //$NON-NLS-1$
		Composite compOTMA = new Composite(foldSessions, SWT.NONE);
		compOTMA.setLayout(new GridLayout());
		itmOTMA.setControl(compOTMA);

		tblResponseOTMA = new Table(compOTMA, SWT.MULTI | SWT.FULL_SELECTION | SWT.VIRTUAL);
		tblResponseOTMA.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		tblResponseOTMA.setHeaderVisible(true);
		tblResponseOTMA.setLinesVisible(false);
		tblResponseOTMA.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("SessionEditor_47"), 8, SWT.NORMAL))); //$NON-NLS-1$
		tblResponseOTMA.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE));
		tblResponseOTMA.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		tblResponseOTMA.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = tblResponseOTMA.getToolTipText();
			}

			public void getDescription(AccessibleEvent e) {
				e.result = tblResponseOTMA.getToolTipText();
			}
		});

		lblOTMAListStatus = new Label(compOTMA, SWT.RIGHT);
		lblOTMAListStatus.setAlignment(SWT.RIGHT);
		GridData gd_lblOTMAListStatus = new GridData(SWT.RIGHT, SWT.TOP, true, false, 4, 1);
		gd_lblOTMAListStatus.widthHint = 200;
		lblOTMAListStatus.setLayoutData(gd_lblOTMAListStatus);
		lblOTMAListStatus.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("SessionEditor_48"), 7, SWT.NORMAL))); //$NON-NLS-1$
		lblOTMAListStatus.setText(""); //$NON-NLS-1$
		lblOTMAListStatus.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		itmODBM = new TabItem(foldSessions, SWT.NONE);
		itmODBM.setText(Messages.getString("SessionEditor_50")); //$NON-NLS-1$
		Composite compODBM = new Composite(foldSessions, SWT.NONE);
		compODBM.setLayout(new GridLayout());
		itmODBM.setControl(compODBM);

		tblResponseODBM = new Table(compODBM, SWT.MULTI | SWT.FULL_SELECTION | SWT.VIRTUAL);
		tblResponseODBM.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		tblResponseODBM.setHeaderVisible(true);
		tblResponseODBM.setLinesVisible(false);
		tblResponseODBM.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("SessionEditor_51"), 8, SWT.NORMAL))); //$NON-NLS-1$
		tblResponseODBM.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE));
		tblResponseODBM.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		tblResponseODBM.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = tblResponseODBM.getToolTipText();
			}

			public void getDescription(AccessibleEvent e) {
				e.result = tblResponseODBM.getToolTipText();
			}
		});

		lblODBMListStatus = new Label(compODBM, SWT.RIGHT);
		lblODBMListStatus.setAlignment(SWT.RIGHT);
		GridData gd_lblODBMListStatus = new GridData(SWT.RIGHT, SWT.TOP, true, false, 4, 1);
		gd_lblODBMListStatus.widthHint = 200;
		lblODBMListStatus.setLayoutData(gd_lblODBMListStatus);
		lblODBMListStatus.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("SessionEditor_52"), 7, SWT.NORMAL))); //$NON-NLS-1$
		lblODBMListStatus.setText(""); //$NON-NLS-1$
		lblODBMListStatus.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		itmMSC = new TabItem(foldSessions, SWT.NONE);
		itmMSC.setText(Messages.getString("SessionEditor_54")); //$NON-NLS-1$
		Composite compMSC = new Composite(foldSessions, SWT.NONE);
		compMSC.setLayout(new GridLayout());
		itmMSC.setControl(compMSC);

		tblResponseMSC = new Table(compMSC, SWT.MULTI | SWT.FULL_SELECTION | SWT.VIRTUAL);
		tblResponseMSC.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		tblResponseMSC.setHeaderVisible(true);
		tblResponseMSC.setLinesVisible(false);
		tblResponseMSC.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("SessionEditor_55"), 8, SWT.NORMAL))); //$NON-NLS-1$
		tblResponseMSC.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE));
		tblResponseMSC.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		tblResponseMSC.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = tblResponseMSC.getToolTipText();
			}

			public void getDescription(AccessibleEvent e) {
				e.result = tblResponseMSC.getToolTipText();
			}
		});

		lblMSCListStatus = new Label(compMSC, SWT.RIGHT);
		lblMSCListStatus.setAlignment(SWT.RIGHT);
		GridData gd_lblMSCListStatus = new GridData(SWT.RIGHT, SWT.TOP, true, false, 4, 1);
		gd_lblMSCListStatus.widthHint = 200;
		lblMSCListStatus.setLayoutData(gd_lblMSCListStatus);
		lblMSCListStatus.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("SessionEditor_56"), 7, SWT.NORMAL))); //$NON-NLS-1$
		lblMSCListStatus.setText(""); //$NON-NLS-1$
		lblMSCListStatus.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		// The same setup is repeated for each of the four viewers: instance, a content provider
		// chosen by the table style, a label provider bound to the table, this page as position
		// listener, and a context-menu rebuild on selection change.
		tbvResponseAll = new TableViewer(tblResponseAll, getEditorSite());
		tbvResponseAll.setInstance(instance);
		tbvResponseAll.setContentProvider(new DisplayListContentProvider());
		// A virtual table needs the lazy provider, which is built with its viewer so it can fill
		// rows as they are asked for; a non-virtual table would take the plain provider.
		if ((tblResponseAll.getStyle() & SWT.VIRTUAL) != 0) {
			tbvResponseAll.setContentProvider(new DisplayListLazyContentProvider(tbvResponseAll));
		} else {
			tbvResponseAll.setContentProvider(new DisplayListContentProvider());
		}
		DisplayListLabelProvider lblProviderAll = new DisplayListLabelProvider();
		lblProviderAll.setTable(tblResponseAll);
		tbvResponseAll.setLabelProvider(lblProviderAll);
		// Registering this page routes position changes to positionChanged, which writes the
		// status label under the matching table; dispose removes the registration.
		tbvResponseAll.addPositionChangedListener(this);
		// Each selection change rebuilds the context menu against this viewer, so menu items act
		// on the current rows.
		tbvResponseAll.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				buildContextMenu(tbvResponseAll);
			}
		});
		tbvResponseAll.setAllowManageListLayout(true);

		tbvResponseOTMA = new TableViewer(tblResponseOTMA, getEditorSite());
		tbvResponseOTMA.setInstance(instance);
		if ((tblResponseOTMA.getStyle() & SWT.VIRTUAL) != 0) {
			tbvResponseOTMA.setContentProvider(new DisplayListLazyContentProvider(tbvResponseOTMA));
		} else {
			tbvResponseOTMA.setContentProvider(new DisplayListContentProvider());
		}
		DisplayListLabelProvider lblProviderOTMA = new DisplayListLabelProvider();
		lblProviderOTMA.setTable(tblResponseOTMA);
		tbvResponseOTMA.setLabelProvider(lblProviderOTMA);
		tbvResponseOTMA.addPositionChangedListener(this);
		tbvResponseOTMA.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				buildContextMenu(tbvResponseOTMA);
			}
		});
		tbvResponseOTMA.setAllowManageListLayout(true);

		tbvResponseODBM = new TableViewer(tblResponseODBM, getEditorSite());
		tbvResponseODBM.setInstance(instance);
		if ((tblResponseODBM.getStyle() & SWT.VIRTUAL) != 0) {
			tbvResponseODBM.setContentProvider(new DisplayListLazyContentProvider(tbvResponseODBM));
		} else {
			tbvResponseODBM.setContentProvider(new DisplayListContentProvider());
		}
		DisplayListLabelProvider lblProviderODBM = new DisplayListLabelProvider();
		lblProviderODBM.setTable(tblResponseODBM);
		tbvResponseODBM.setLabelProvider(lblProviderODBM);
		tbvResponseODBM.addPositionChangedListener(this);
		tbvResponseODBM.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				buildContextMenu(tbvResponseODBM);
			}
		});
		tbvResponseODBM.setAllowManageListLayout(true);

		tbvResponseMSC = new TableViewer(tblResponseMSC, getEditorSite());
		tbvResponseMSC.setInstance(instance);
		if ((tblResponseMSC.getStyle() & SWT.VIRTUAL) != 0) {
			tbvResponseMSC.setContentProvider(new DisplayListLazyContentProvider(tbvResponseMSC));
		} else {
			tbvResponseMSC.setContentProvider(new DisplayListContentProvider());
		}
		DisplayListLabelProvider lblProviderMSC = new DisplayListLabelProvider();
		lblProviderMSC.setTable(tblResponseMSC);
		tbvResponseMSC.setLabelProvider(lblProviderMSC);
		tbvResponseMSC.addPositionChangedListener(this);
		tbvResponseMSC.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				buildContextMenu(tbvResponseMSC);
			}
		});
		tbvResponseMSC.setAllowManageListLayout(true);

		// Set up control tab list ordering for top
		top.setTabList(new Control[] { compSelns, foldSessions, compToolbar });

		// Selecting index 0 shows the header item, which means no saved display is on screen.
		repopulateHistoryList();
		cboHistory.select(0);

		// Must run after the tool items exist, because the actions copy their text from the
		// buttons' tooltips.
		createMenuActions();

		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, Messages.getString("SessionEditor_58")); //$NON-NLS-1$

		// Detect open from restoreState (get back old request state)
		if (input.getPriorItem() != null) {
			priorAddress = input.getPriorItem().getEditorAddress(this.getPageTitle());
			if (priorAddress != null) {
				if (priorAddress.trim().length() > 0) {
					repopulateHistoryList();
					cboHistory.setText(priorAddress);
					// Looks for an exact match among the history items; a match selects it, and
					// runHistorySelection then treats it like a user choice.
					for (int idx = 0; idx < cboHistory.getItemCount(); idx++) {
						if (cboHistory.getItem(idx).equals(priorAddress)) {
							fnd = true;
							cboHistory.select(idx);
							break;
						}
					}
					// An unknown address is inserted at index 0, ahead of the header. For example,
					// with items [header, pfx+"A"] it becomes [addr, header, pfx+"A"]; the header
					// is now at 1 and the selection at 0, so runHistorySelection runs a fresh
					// request rather than a restore.
					if (!fnd) { // Add the prior address to the history list
						cboHistory.add(priorAddress, 0);
						cboHistory.select(0);
					}
					runHistorySelection();
				} else {
					runRequest();
				}
			} else {
				runRequest();
			}
		} else {
			runRequest();
		}
	}

	/**
	 * Decides what a combo choice means. The header is ignored, text that matches no item is
	 * ignored, an item after the header is restored as a saved display, and anything else starts a
	 * fresh request. With [header, pfx+"A", pfx+"B"] and index 2 chosen, the header index is 0 and
	 * 2 > 0, so the file for "B" is restored.
	 */
	private void runHistorySelection() {

		boolean withinSavedDisplays = false;
		int savedHeaderItem = -1;
		boolean goodItem = false;

		if (cboHistory.getText().equals(savedDisplaysHeader))
			return;

		// One pass both finds the header's index and confirms that the combo text equals some
		// item; the last match wins if the header text appeared more than once.
		for (int idx = 0; idx < cboHistory.getItemCount(); idx++) {
			if (cboHistory.getItem(idx).equals(savedDisplaysHeader))
				savedHeaderItem = idx;
			if (cboHistory.getText().equals(cboHistory.getItem(idx)))
				goodItem = true;
		}

		if (!goodItem)
			return;

		// A header index of -1 means no header was found, so nothing counts as a saved display and
		// the choice runs a request.
		if (savedHeaderItem >= 0) {
			if (cboHistory.getSelectionIndex() > savedHeaderItem)
				withinSavedDisplays = true;
		}

		if (!withinSavedDisplays) {
			runRequest();
		} else {
			// The restore is handed this page and the delete button; restoring a display ends in a
			// call back to showSavedDisplay with the loaded object.
			new SavedDisplayManager(instance).restore(
					helper.getSavedDisplayFilename(cboHistory.getText().substring(savedDisplayPfx.length())), this,
					btnDeleteDisplay);
		}
	}

	/**
	 * Display the saved part of a list inserted into the history list
	 * 
	 * @param savedDisplay
	 *            - SavedDisplay object
	 */
	public void showSavedDisplay(Object savedDisplay) {
		// A SavedSessionEditorDisplay brings its own four lists and titles in the order All, OTMA,
		// ODBM, MSC, the same order runRequest uses. Any other object leaves the viewers alone and
		// only re-registers comparator sources for the lists they already show.
		if (SavedSessionEditorDisplay.class.isInstance(savedDisplay)) {
			SavedSessionEditorDisplay disp = (SavedSessionEditorDisplay) savedDisplay;
			// Old ids are dropped before new sources are registered, so each list has at most one
			// comparator registration at a time.
			instance.deregisterComparatorSource(allComparatorId);
			instance.deregisterComparatorSource(otmaComparatorId);
			instance.deregisterComparatorSource(odbmComparatorId);
			instance.deregisterComparatorSource(mscComparatorId);
			tbvResponseAll.refresh(disp.getLists().get(0));
			allComparatorId = instance.registerComparatorSource(new ComparatorSource(disp.getTitles().get(0),
					disp.getLists().get(0)));
			tbvResponseOTMA.refresh(disp.getLists().get(1));
			otmaComparatorId = instance.registerComparatorSource(new ComparatorSource(disp.getTitles().get(1),
					disp.getLists().get(1)));
			tbvResponseODBM.refresh(disp.getLists().get(2));
			odbmComparatorId = instance.registerComparatorSource(new ComparatorSource(disp.getTitles().get(2),
					disp.getLists().get(2)));
			tbvResponseMSC.refresh(disp.getLists().get(3));
			mscComparatorId = instance.registerComparatorSource(new ComparatorSource(disp.getTitles().get(3),
					disp.getLists().get(3)));
			btnDeleteDisplay.setEnabled(true);
			btnDeleteDisplay.setData(disp);
			// The parameter fields are set to the saved values, but waitTime, showPersistent and
			// displayLimit change only when runRequest next validates these fields.
			txtWait.setText(Integer.toString(disp.getWaitTime()));
			chkPersistent.setSelection(disp.getShowPersistent());
			txtLimit.setText(Integer.toString(disp.getLimit()));
		} else { // restore last displayed list
			instance.deregisterComparatorSource(allComparatorId);
			instance.deregisterComparatorSource(otmaComparatorId);
			instance.deregisterComparatorSource(odbmComparatorId);
			instance.deregisterComparatorSource(mscComparatorId);
			allComparatorId = instance.registerComparatorSource(new ComparatorSource(tbvResponseAll.getList().getTitle(),
					tbvResponseAll.getList()));
			otmaComparatorId = instance.registerComparatorSource(new ComparatorSource(tbvResponseOTMA.getList()
					.getTitle(), tbvResponseOTMA.getList()));
			odbmComparatorId = instance.registerComparatorSource(new ComparatorSource(tbvResponseODBM.getList()
					.getTitle(), tbvResponseODBM.getList()));
			mscComparatorId = instance.registerComparatorSource(new ComparatorSource(tbvResponseMSC.getList()
					.getTitle(), tbvResponseMSC.getList()));
		}
		// Whatever the branch, the delete button and action end up enabled, and the button data
		// holds the object deleteDisplay will read the title from.
		btnDeleteDisplay.setEnabled(true);
		actionDeleteDisplay.setEnabled(true);
		btnDeleteDisplay.setData(savedDisplay);
		// Records the combo text as this page's open item; runRequest records an empty string
		// instead.
		instance.setOpenItem(input.getFullTitle(), getPageTitle(), cboHistory.getText());
		enableDisableControls();
	}

	@Override
	public void setFocus() {
		// The main menu is hooked again each time the page gets focus, and the parent editor's
		// selection provider is pointed at the current tab's viewer.
		hookMenu(mainMenuText, mainMenuID, mainMenuItems);
		input.getParentEditor().getSelectionProvider().setSelectionProvider(getSelectionProvider());
	}

	/**
	 * Build actions for main menu and view
	 */
	private void createMenuActions() {

		// Start Main Menu creation
		actionCompare = new Action() {
			@Override
			@SuppressWarnings("synthetic-access")
			public void run() {
				compare();
			}
		};
		// Action texts are copied from the buttons' tooltips, so menu and toolbar show the same
		// wording; the summarize action is the one that uses its own message.
		actionCompare.setText(btnCompare.getToolTipText());
		actionCompare.setToolTipText(btnCompare.getToolTipText());

		actionSummarize = new Action() {
			@Override
			@SuppressWarnings("synthetic-access")
			public void run() {
				summarizeList();
			}
		};
		actionSummarize.setText(Messages.getString("SessionEditor_60")); //$NON-NLS-1$
		actionSummarize.setToolTipText(actionSummarize.getText());

		actionSaveDisplay = new Action() {
			@Override
			@SuppressWarnings("synthetic-access")
			public void run() {
				saveDisplay();
			}
		};
		actionSaveDisplay.setText(btnSaveDisplay.getToolTipText());
		actionSaveDisplay.setToolTipText(btnSaveDisplay.getToolTipText());

		actionDeleteDisplay = new Action() {
			@Override
			@SuppressWarnings("synthetic-access")
			public void run() {
				deleteDisplay();
			}
		};
		actionDeleteDisplay.setText(btnDeleteDisplay.getToolTipText());
		actionDeleteDisplay.setToolTipText(btnDeleteDisplay.getToolTipText());
		// The delete and export actions start disabled to match their buttons; the code that
		// enables or disables a button also updates its action.
		actionDeleteDisplay.setEnabled(false);

		actionExport = new Action() {
			@Override
			@SuppressWarnings("synthetic-access")
			public void run() {
				export();
			}
		};
		actionExport.setText(btnExport.getToolTipText());
		actionExport.setToolTipText(btnExport.getToolTipText());
		actionExport.setEnabled(false);

		actionRefresh = new Action() {
			@Override
			@SuppressWarnings("synthetic-access")
			public void run() {
				runRequest();
			}
		};
		actionRefresh.setText(btnRefresh.getToolTipText());
		actionRefresh.setToolTipText(btnRefresh.getToolTipText());
		// The order of mainMenuItems sets the menu layout: refresh, compare, filter items with
		// summarize, find items, then save, delete and export, with separators between groups.
		mainMenuItems.add(actionRefresh);
		mainMenuItems.add(new Separator());
		mainMenuItems.add(actionCompare);
		mainMenuItems.add(new Separator());
		mainMenuItems.addAll(filter.getMainMenuContribution());
		mainMenuItems.add(actionSummarize);
		mainMenuItems.add(new Separator());
		mainMenuItems.addAll(find.getMainMenuContribution());
		mainMenuItems.add(new Separator());
		mainMenuItems.add(actionSaveDisplay);
		mainMenuItems.add(actionDeleteDisplay);
		mainMenuItems.add(actionExport);
		// End Main Menu creation
	}

	/**
	 * Process click of auto refresh button
	 */
	private void autoRefresh() {

		// Switching on creates a runnable and schedules it on the display timer with
		// SessionEditorHelper.autoRefreshInterval as the delay in milliseconds.
		if (btnAutoRefresh.getSelection()) {
			btnAutoRefresh.setText(Messages.getString("SessionEditor_61")); //$NON-NLS-1$
			refreshTimer = new Runnable() {
				public void run() {
					// Each tick runs a request and schedules the next one only while the button
					// exists and is still checked; unchecking lets the next pending tick find the
					// state off and end the chain.
					if (!btnAutoRefresh.isDisposed() && btnAutoRefresh.getSelection()) {
						runRequest();
						// The tick runs on the UI thread, so Display.getCurrent returns that
						// thread's display here.
						Display.getCurrent().timerExec(SessionEditorHelper.autoRefreshInterval, refreshTimer);
					}
				}
			};
			Display.getCurrent().timerExec(SessionEditorHelper.autoRefreshInterval, refreshTimer);
		} else {
			btnAutoRefresh.setText(Messages.getString("SessionEditor_62")); //$NON-NLS-1$
		}
		// The button text changes with the toggle state, so the row is laid out again to fit the
		// new width.
		compSelns.layout();
	}

	/**
	 * Activate user's request
	 */
	public void runRequest() {

		boolean withinSavedDisplays = false;
		// Fresh results are not a saved display, so delete is turned off until showSavedDisplay
		// turns it on again.
		btnDeleteDisplay.setEnabled(false);
		actionDeleteDisplay.setEnabled(false);

		// Blank fields are filled with defaults before validation: a blank wait becomes "0" and a
		// blank limit becomes "5000". For example, a limit of "   " trims to "", which becomes
		// "5000".
		txtWait.setText(txtWait.getText().trim());
		if (txtWait.getText().equals("")) //$NON-NLS-1$
			txtWait.setText(Integer.toString(0));
		txtLimit.setText(txtLimit.getText().trim());
		if (txtLimit.getText().equals("")) //$NON-NLS-1$
			txtLimit.setText(Integer.toString(5000));
		closeSummary();

		if (!withinSavedDisplays) {

			// The helper returns an empty string when the three values are acceptable, and
			// otherwise the error text shown in the dialog below.
			String msg = helper.validateRequest(txtWait.getText(), chkPersistent.getSelection(), txtLimit.getText());

			if (msg.length() == 0) {

				// parseInt relies on validateRequest having accepted both texts; any other text
				// would throw NumberFormatException here.
				waitTime = Integer.parseInt(txtWait.getText());
				showPersistent = chkPersistent.getSelection();
				displayLimit = Integer.parseInt(txtLimit.getText());

				Job job = new Job(Messages.getString("SessionEditor_96")) { //$NON-NLS-1$
					@SuppressWarnings("synthetic-access")
					@Override
					protected IStatus run(IProgressMonitor monitor) {

						// Runs on the job's worker thread. The result array is read as positions 0
						// to 3: All, OTMA, ODBM, MSC.
						final DisplayList[] lists = helper.runRequest(waitTime, showPersistent, displayLimit, null);

						// Widgets, the shown lists and comparator registration must be touched on
						// the UI thread, so the lists are replaced and all viewer refreshes and
						// control updates are queued here instead of done in the job.
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								// A closed editor's widgets are disposed: nothing is left to update.
								if (top.isDisposed())
									return;
								// The four lists are always assigned together, so the null check on
								// allSessionList covers the other three.
								if (allSessionList != null) {
									// The previous lists are cleared before the new ones replace
									// them, so the viewers never keep showing rows from a list
									// that has been superseded.
									allSessionList.clear();
									otmaSessionList.clear();
									odbmSessionList.clear();
									mscSessionList.clear();
								}
								sessionLists = lists;
								allSessionList = sessionLists[0];
								otmaSessionList = sessionLists[1];
								odbmSessionList = sessionLists[2];
								mscSessionList = sessionLists[3];
								tbvResponseAll.refresh(allSessionList);
								tbvResponseOTMA.refresh(otmaSessionList);
								tbvResponseODBM.refresh(odbmSessionList);
								tbvResponseMSC.refresh(mscSessionList);
								// The filter is reapplied after the refresh so that the current
								// filter settings cover the new rows.
								filter.apply();
								instance.setOpenItem(input.getFullTitle(), getPageTitle(), ""); //$NON-NLS-1$
								// Resets the combo to the header, which marks the shown data as a
								// live result, not a saved display.
								cboHistory.select(0);
								// Old comparator ids are dropped before new ones are registered. A
								// list with no visible rows gets no new registration and keeps -1.
								instance.deregisterComparatorSource(allComparatorId);
								instance.deregisterComparatorSource(otmaComparatorId);
								instance.deregisterComparatorSource(odbmComparatorId);
								instance.deregisterComparatorSource(mscComparatorId);
								// All four ids are reset to -1 so that a list with no visible rows
								// cannot keep a stale id that compare would open.
								allComparatorId = otmaComparatorId = odbmComparatorId = mscComparatorId = -1;
								if (allSessionList.getVisibleRowCount() > 0) {
									allComparatorId = instance.registerComparatorSource(new ComparatorSource(input
											.getDisplayName() + Messages.getString("SessionEditor_67"), allSessionList)); //$NON-NLS-1$
								}
								if (otmaSessionList.getVisibleRowCount() > 0) {
									otmaComparatorId = instance.registerComparatorSource(new ComparatorSource(input
											.getDisplayName() + Messages.getString("SessionEditor_68"), otmaSessionList)); //$NON-NLS-1$
								}
								if (odbmSessionList.getVisibleRowCount() > 0) {
									odbmComparatorId = instance.registerComparatorSource(new ComparatorSource(input
											.getDisplayName() + Messages.getString("SessionEditor_69"), odbmSessionList)); //$NON-NLS-1$
								}
								if (mscSessionList.getVisibleRowCount() > 0) {
									mscComparatorId = instance.registerComparatorSource(new ComparatorSource(input
											.getDisplayName() + Messages.getString("SessionEditor_70"), mscSessionList)); //$NON-NLS-1$
								}
								// Reduces the pending count before enableDisableControls, so
								// filter and find turn back on once the last outstanding refresh
								// has been shown.
								refreshing--;
								enableDisableControls();
							}
						});

						return Status.OK_STATUS;
					}
				};
				// Filter and find stay disabled (via enableDisableControls) until the UI update of
				// every refresh requested has shown its lists.
				refreshing++;
				// INTERACTIVE priority asks the job manager to run this request ahead of longer
				// background work.
				job.setPriority(Job.INTERACTIVE);
				job.schedule();

			} else {
				// On a validation failure nothing is scheduled and the refresh counter does not
				// change, so the controls keep their current state.
				MessageDialog.openError(shell, Messages.getString("SessionEditor_71"), msg); //$NON-NLS-1$
			}

		} else { // User selected previous query from saved list entry point

			SavedSessionEditorDisplay disp = new SavedSessionEditorDisplay(instance,
					helper.getSavedDisplayFile(""));
			tbvResponseAll.refresh(disp.getLists().get(0));
			tbvResponseOTMA.refresh(disp.getLists().get(1));
			tbvResponseODBM.refresh(disp.getLists().get(2));
			tbvResponseMSC.refresh(disp.getLists().get(3));
			btnDeleteDisplay.setEnabled(true);
			btnDeleteDisplay.setData(disp);
			instance.setOpenItem(input.getFullTitle(), getPageTitle(), ""); //$NON-NLS-1$
			enableDisableControls();
		}
	}

	/**
	 * Initialize list control from saved displays
	 */
	private void repopulateHistoryList() {

		// Rebuilds the combo from scratch: the header at index 0, then each saved-display name for
		// this helper's prefix with savedDisplayPfx in front, in the order the manager returns
		// them. Any address inserted earlier by the restore path is dropped.
		ArrayList<String> saved = null;

		cboHistory.removeAll();
		saved = new SavedDisplayManager(instance).getEditorSavedDisplays(helper.getSavedDisplayPrefix());
		cboHistory.add(savedDisplaysHeader);
		if (saved.size() > 0) {
			for (int cnt = 0; cnt < saved.size(); cnt++) {
				cboHistory.add(savedDisplayPfx + saved.get(cnt));
			}
		}
	}

	/**
	 * Update status line of SessionEditor with new status line.
	 * 
	 * @param viewer
	 *            - viewer who changed position
	 * @param newPosition
	 *            - new position text.
	 */
	public void positionChanged(TableViewer viewer, String newPosition) {

		String status = ""; //$NON-NLS-1$

		if (viewer == tbvResponseAll) {
			// The viewer input is cast to DisplayList, as set by refresh in runRequest or
			// showSavedDisplay.
			status = ((DisplayList) tbvResponseAll.getInput()).getTimeRun();
		} else if (viewer == tbvResponseOTMA) {
			status = ((DisplayList) tbvResponseOTMA.getInput()).getTimeRun();
		} else if (viewer == tbvResponseODBM) {
			status = ((DisplayList) tbvResponseODBM.getInput()).getTimeRun();
		} else if (viewer == tbvResponseMSC) {
			status = ((DisplayList) tbvResponseMSC.getInput()).getTimeRun();
		}

		if (newPosition.length() > 0) {
			status += "; " + newPosition; //$NON-NLS-1$
		}

		if (viewer == tbvResponseAll) {
			lblAllListStatus.setText(status);
		} else if (viewer == tbvResponseOTMA) {
			lblOTMAListStatus.setText(status);
		} else if (viewer == tbvResponseODBM) {
			lblODBMListStatus.setText(status);
		} else if (viewer == tbvResponseMSC) {
			lblMSCListStatus.setText(status);
		}
	}

	@Override
	public void dispose() {

		// The tool items are disposed first, then the comparator registrations and position
		// listeners are removed before the superclass tears down the page.
		btnCompare.dispose();
		btnSummary.dispose();
		btnSaveDisplay.dispose();
		btnDeleteDisplay.dispose();
		btnExport.dispose();
		btnHelp.dispose();
		btnRefresh.dispose();
		btnAutoRefresh.dispose();

		instance.deregisterComparatorSource(allComparatorId);
		instance.deregisterComparatorSource(otmaComparatorId);
		instance.deregisterComparatorSource(odbmComparatorId);
		instance.deregisterComparatorSource(mscComparatorId);

		tbvResponseAll.removePositionChangedListener(this);
		tbvResponseOTMA.removePositionChangedListener(this);
		tbvResponseODBM.removePositionChangedListener(this);
		tbvResponseMSC.removePositionChangedListener(this);

		// The open-item record is removed only when the workbench is not shutting down, so a
		// shutdown leaves it in place.
		if (!getSite().getWorkbenchWindow().getWorkbench().isClosing()) {
			instance.removeOpenItem(input.getFullTitle(), getPageTitle());
		}

		filter.dispose();
		find.dispose();
		// The filter and find controls and the helper are released before super.dispose, which
		// runs last.
		helper.close();
		super.dispose();
	}

	/**
	 * Save list display to file
	 */
	private void saveDisplay() {

		// Keeps asking for a description until a save succeeds or the dialog is cancelled. A blank
		// entry reopens the dialog with no message, and a name with characters not allowed in file
		// names shows the characters it rejects.
		boolean needDesc = true;
		String desc = ""; //$NON-NLS-1$
		String msg = ""; //$NON-NLS-1$
		SavedDisplayManager mgr = new SavedDisplayManager(instance);
		Map<String, String> viewers = new HashMap<String, String>();
		InputDialog inpDlg = new InputDialog(shell, Messages.getString("SessionEditor_75"), Messages.getString("SessionEditor_76"), //$NON-NLS-1$ //$NON-NLS-2$
				"", null); //$NON-NLS-1$

		while (needDesc) {
			msg = ""; //$NON-NLS-1$
			int ret = inpDlg.open();
			if (ret == Dialog.OK) {
				desc = inpDlg.getValue().trim();
				if (desc.length() > 0) {
					boolean goodDesc = true;
					if (!new StringEditor(desc).isValidFilename()) {
						msg = Messages.getString("SessionEditor_78") + "\\/:*?\"<>|"; //$NON-NLS-1$ //$NON-NLS-2$
						goodDesc = false;
					} else {
						// An existing display with the same file name needs confirmation. If the
						// user declines, goodDesc becomes false with an empty message, so no error
						// is shown and the loop asks again.
						if (mgr.displayExists(helper.getSavedDisplayFilename(desc))) {
							if (!MessageDialog.openQuestion(this.getSite().getShell(),
									Messages.getString("SessionEditor_79"), Messages.getString("SessionEditor_80") + desc //$NON-NLS-1$ //$NON-NLS-2$
											+ Messages.getString("SessionEditor_81"))) { //$NON-NLS-1$
								goodDesc = false;
							}
						}
					}
					if (goodDesc) {
						// The control field names and the viewer-name to tab-title map tell the
						// manager what to store, and the deserializer class name is stored for
						// reading the lists back later.
						String[] ctls = { "txtWait", "chkPersistent", "txtLimit" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						viewers.put("tbvResponseAll", Messages.getString("SessionEditor_42")); //$NON-NLS-1$ //$NON-NLS-2$
						viewers.put("tbvResponseOTMA", Messages.getString("SessionEditor_46")); //$NON-NLS-1$ //$NON-NLS-2$
						viewers.put("tbvResponseODBM", Messages.getString("SessionEditor_50")); //$NON-NLS-1$ //$NON-NLS-2$
						viewers.put("tbvResponseMSC", Messages.getString("SessionEditor_54")); //$NON-NLS-1$ //$NON-NLS-2$
						msg = mgr.save(input.getDisplayName(), helper.getSavedDisplayFilename(desc), desc,
								this, ctls, viewers, null,
								DisplayListDeserializer.class.getName());
						// An empty result means the save worked: the history is rebuilt and the
						// combo shows the new entry with its prefix. A non-empty result is shown
						// as an error and the loop asks again.
						if (msg.length() == 0) {
							needDesc = false;
							repopulateHistoryList();
							cboHistory.setText(savedDisplayPfx + desc);
							break;
						}
						MessageDialog.openError(shell, Messages.getString("SessionEditor_83"), msg); //$NON-NLS-1$
					} else {
						if (msg.length() > 0) {
							MessageDialog.openError(shell, Messages.getString("SessionEditor_84"), msg); //$NON-NLS-1$
						}
					}
				} else {
					continue;
				}
			} else {
				needDesc = false;
			}
		}
	}

	/**
	 * Save display as to local file selected in file dialog box
	 */
	private void export() {

		String[] filterNames = new String[] { Messages.getString("SessionEditor_85"), //$NON-NLS-1$
				Messages.getString("SessionEditor_86") }; //$NON-NLS-1$
		String[] filterExtensions = new String[] { Messages.getString("SessionEditor_87"), //$NON-NLS-1$
				Messages.getString("SessionEditor_88") }; //$NON-NLS-1$
		String defaultFilename = Messages.getString("SessionEditor_89"); //$NON-NLS-1$
		// A SAVE dialog with overwrite on asks the user to confirm before an existing file is
		// replaced.
		FileDialog dialog = new FileDialog(this.shell, SWT.SAVE);
		dialog.setFilterNames(filterNames);
		dialog.setFilterExtensions(filterExtensions);
		dialog.setFileName(defaultFilename);
		dialog.setFilterIndex(0);
		dialog.setOverwrite(true);
		dialog.setText(Messages.getString("SessionEditor_90")); //$NON-NLS-1$

		String filePath = dialog.open();
		// A null path means the dialog was cancelled, and nothing is written.
		if (filePath != null) {
			ExportHelper exportHelper = new ExportHelper(instance);
			// Only the current tab's list is exported, with its shown column labels; a false
			// return from ExportHelper produces the error dialog.
			if (!exportHelper.export(getCurrentViewer().getInput(), getCurrentViewer().getShownColumnLabels(), filePath)) {
				MessageDialog.openError(shell, Messages.getString("SessionEditor_91"), Messages //$NON-NLS-1$
						.getString("SessionEditor_92")); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Delete current saved display
	 */
	private void deleteDisplay() {

		String title;

		// The button data is either a SavedDisplay or a SavedSessionEditorDisplay, as set by
		// showSavedDisplay or runRequest, and both give the title for the confirmation prompt.
		if (SavedDisplay.class.isInstance(btnDeleteDisplay.getData())) {
			title = ((SavedDisplay) btnDeleteDisplay.getData()).getTitle();
		} else {
			title = ((SavedSessionEditorDisplay) btnDeleteDisplay.getData()).getTitle();
		}

		if (MessageDialog.openQuestion(getSite().getShell(), Messages.getString("SessionEditor_93"), //$NON-NLS-1$
				Messages.getString("SessionEditor_94") + title + Messages.getString("SessionEditor_95"))) //$NON-NLS-1$ //$NON-NLS-2$
		{
			// The file name comes from the combo text with the prefix cut off, so the combo must
			// still show the saved entry when delete is chosen.
			new SavedDisplayManager(instance).deleteDisplay(title,
					helper.getSavedDisplayFilename(cboHistory.getText().substring(savedDisplayPfx.length())));
			// After deletion the combo is cleared and rebuilt, and delete is disabled until
			// another saved display is shown.
			cboHistory.setText(""); //$NON-NLS-1$
			repopulateHistoryList();
			btnDeleteDisplay.setEnabled(false);
			actionDeleteDisplay.setEnabled(false);
		}
	}

	/**
	 * Produces a summary report for the displayed list
	 */
	public void summarizeList() {

		TableViewer viewer = null;
		String title = ""; //$NON-NLS-1$

		// Tab index 0 to 3 chooses the viewer and title in creation order; with no tab selected
		// both stay at their initial values.
		if (foldSessions.getSelectionIndex() == 0) {
			viewer = tbvResponseAll;
			title = itmAll.getText();
		} else if (foldSessions.getSelectionIndex() == 1) {
			viewer = tbvResponseOTMA;
			title = itmOTMA.getText();
		} else if (foldSessions.getSelectionIndex() == 2) {
			viewer = tbvResponseODBM;
			title = itmODBM.getText();
		} else if (foldSessions.getSelectionIndex() == 3) {
			viewer = tbvResponseMSC;
			title = itmMSC.getText();
		}

		// Opens a blocking summary dialog only if none is kept. An OK result closes and forgets
		// it, while any other result keeps it for the next call to reopen.
		if (summaryDialog == null) {
			summaryDialog = new ListSummaryDialog(shell, instance, viewer, getEditorSite(), title);
			summaryDialog.setBlockOnOpen(true);
			int rc = summaryDialog.open();
			if (rc == Window.OK) {
				summaryDialog.close();
				summaryDialog = null;
			}
		} else {
			summaryDialog.open();
		}
	}

	/**
	 * Maps the selected tab index to its viewer, in the same order as getCurrentViewer, compare
	 * and summarizeList; this order must match the order the tab items are created. No selected
	 * tab returns null.
	 */
	public ISelectionProvider getSelectionProvider() {
		if (foldSessions.getSelectionIndex() == 0)
			return tbvResponseAll;
		if (foldSessions.getSelectionIndex() == 1)
			return tbvResponseOTMA;
		if (foldSessions.getSelectionIndex() == 2)
			return tbvResponseODBM;
		if (foldSessions.getSelectionIndex() == 3)
			return tbvResponseMSC;
		return null;
	}

	/**
	 * Activates a comparator for the current request result
	 */
	private void compare() {

		if (foldSessions.getSelectionIndex() == 0) {
			instance.openComparator(allComparatorId);
		} else if (foldSessions.getSelectionIndex() == 1) {
			instance.openComparator(otmaComparatorId);
		} else if (foldSessions.getSelectionIndex() == 2) {
			instance.openComparator(odbmComparatorId);
		} else if (foldSessions.getSelectionIndex() == 3) {
			instance.openComparator(mscComparatorId);
		}
	}

	/**
	 * Get a reference to the viewer that reflects the current tab selection
	 * 
	 * @return current TableViewer
	 */
	private TableViewer getCurrentViewer() {

		if (foldSessions.getSelectionIndex() == 0)
			return tbvResponseAll;
		if (foldSessions.getSelectionIndex() == 1)
			return tbvResponseOTMA;
		if (foldSessions.getSelectionIndex() == 2)
			return tbvResponseODBM;
		if (foldSessions.getSelectionIndex() == 3)
			return tbvResponseMSC;
		return null;
	}

	/**
	 * IListViewer interface for access to common helper methods
	 * 
	 * @see com.renvolor.framework.common.navigation.IListViewer#getHelper()
	 */
	public SessionEditorHelper getHelper() {
		return helper;
	}

	/**
	 * IListViewer interface for access to common helper methods
	 * 
	 * @see com.renvolor.framework.common.navigation.IListViewer#getShell()
	 */
	public Shell getShell() {
		return this.shell;
	}

	/**
	 * IListViewer interface for access to common helper methods
	 */
	public DisplayList getDisplayList() {
		// Returns null both before the tab folder is built and when no tab is selected, which
		// callers such as enableDisableControls rely on.
		if (foldSessions != null) {
			if (getCurrentViewer() != null) {
				return (DisplayList) getCurrentViewer().getInput();
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * IListViewer interface for access to common helper methods
	 * 
	 * @see com.renvolor.framework.common.navigation.IListViewer#getInstance()
	 */
	public AppInstance getInstance() {
		return instance;
	}

	/**
	 * IListViewer interface for access to caller's IViewerTable
	 */
	public TableViewer getTableViewer() {
		return getCurrentViewer();
	}

	/**
	 * Enable or disable editor UI controls that conditionally enable based on
	 * other control states.
	 */
	public void enableDisableControls() {
		// Filter needs no pending refresh and a list, and find also needs more than one visible
		// row. Export needs at least one visible row. For example, a list with one visible row
		// turns filter on, find off and export on.
		filter.setEnabled(refreshing == 0 && (getDisplayList() != null));
		find.setEnabled(
				refreshing == 0 && (getDisplayList() != null) && (getDisplayList().getVisibleRowCount() > 1));
		// The null checks on btnExport and actionExport skip the export update if this runs before
		// the toolbar or the menu actions exist.
		if (btnExport != null) {
			btnExport.setEnabled(false);
			if (getDisplayList() != null) {
				btnExport.setEnabled(getDisplayList().getVisibleRowCount() > 0);
			}
			if (actionExport != null) {
				actionExport.setEnabled(btnExport.getEnabled());
			}
		}
	}

	/**
	 * @see com.renvolor.framework.eclipse.editors.FrameworkEditorPage#addContextMenuContribution(org.eclipse.jface.action.IMenuManager)
	 */
	@Override
	protected void addContextMenuContribution(IMenuManager menuManager) {
		// The superclass items come first, then the filter and find items, so their entries follow
		// the standard ones in the context menu.
		super.addContextMenuContribution(menuManager);
		filter.makeContextMenuContribution(menuManager);
		find.makeContextMenuContribution(menuManager);
	}

	/**
	 * Each layout command goes to the current tab's viewer through getTableViewer, which returns
	 * null when no tab is selected.
	 */
	@Override
	public void manageListLayout() {
		getTableViewer().manageListLayout();
	}

	@Override
	public void hideSameValueColumns() {
		getTableViewer().hideSameValueColumns();
	}

	@Override
	public void resetListLayout() {
		getTableViewer().resetListLayout();
	}

	@Override
	public void hideBlankColumns() {
		getTableViewer().hideBlankColumns();
	}

	@Override
	public void hideZeroColumns() {
		getTableViewer().hideZeroColumns();
	}

	/**
	 * Like the other column commands here, this changes only the viewer of the selected tab; the
	 * other three tables keep their columns.
	 */
	@Override
	public void showAllColumns() {
		getTableViewer().showAllColumns();
	}
}
