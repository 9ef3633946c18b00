/*
 * Builds an editor page that sends a command, typed or picked in a combo, to the selected active
 * datastores of one system, and shows each datastore's response in its own tab. The page also
 * offers filter, find, compare, export and saved-display tools. init must run before
 * createPartControl, because the controls are filled from the helper that init creates. A command
 * runs in a background Job, and its results return to the UI thread through asyncExec, which
 * rebuilds the response tabs, the history combo and the comparator registrations. The per-tab
 * arrays that createResponseTabs rebuilds, together with comparatorId, are shared by
 * showSavedDisplay, runCommand, export, enableDisableControls and dispose.
 */
package com.renvolor.cex.eclipse.editors;

import com.renvolor.cex.common.editors.SavedIMSCommandEditorDisplay;
import com.renvolor.cex.common.helpers.IMSCommandEditorHelper;
import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.common.model.DatastoreStatus;
import com.renvolor.cex.common.model.DisplayListDeserializer;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.framework.common.comparator.ComparatorSource;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.editor.SavedDisplay;
import com.renvolor.framework.common.helpers.ExportHelper;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.navigation.IListViewer;
import com.renvolor.framework.common.util.StringEditor;
import com.renvolor.framework.eclipse.editors.FrameworkEditorPage;
import com.renvolor.framework.eclipse.editors.IEditorToolBar;
import com.renvolor.framework.eclipse.editors.SavedDisplayManager;
import com.renvolor.framework.eclipse.widgets.DisplayListContentProvider;
import com.renvolor.framework.eclipse.widgets.DisplayListLabelProvider;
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
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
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

/**
 * ListFilterUI and FindUI are handed this page when they are created, and the IListViewer methods
 * at the end of the class all act on the currently selected response tab.
 */
public class IMSCommandEditor extends FrameworkEditorPage implements TablePositionChangedListener, IEditorToolBar, IListViewer {
	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Northwind Labs.  Northwind Labs Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "2.4.0.03_51458"; //$NON-NLS-1$
	public static final String EC_FMID = ""; //$NON-NLS-1$
	public static final String EC_PID = "5655-S56"; //$NON-NLS-1$

	/**
	 * Set once in init. It supplies the app instance, the source system, the prior open item, the
	 * parent editor and the titles used for open-item records and comparator names.
	 */
	private SystemEditorInput input;
	/**
	 * Created in init from the input's instance and system, and closed in dispose; until init has
	 * run, every method that reads it would fail.
	 */
	private IMSCommandEditorHelper helper = null;
	
	/**
	 * Marker item in cboHistory: items after it are saved displays, and runHistorySelection tells
	 * them apart from commands only by their position relative to this item.
	 */
	private static final String savedDisplaysHeader = Messages.getString("IMSCommandEditor_4"); //$NON-NLS-1$
	/**
	 * Prepended to each saved display name in cboHistory; callers strip it again with
	 * substring(savedDisplayPfx.length()) to recover the name passed to
	 * helper.getSavedDisplayFilename.
	 */
	private static String savedDisplayPfx = Messages.getString("IMSCommandEditor_5"); //$NON-NLS-1$

	/**
	 * Shared by cboCmd so that releasing Enter there runs the command exactly as the refresh
	 * button does.
	 */
	private KeyListener enterListener;
	private Shell shell;
	private Composite parentComposite;
	private Composite top;
	// Fonts made for this page's controls; freed when its top control is disposed.
	private LocalResourceManager resources;
	private Composite compToolbar;
	private Composite compSelections;
	private Composite compLimit;
	private ToolBar tlbCompare;
	private ToolBar tlbSaveDisplay;
	private ToolBar tlbDeleteDisplay;
	private ToolBar tlbExport;
	private ToolBar tlbHelp;
	private ToolBar tlbRefresh;
	private ToolItem btnCompare;
	private ToolItem btnSaveDisplay;
	private ToolItem btnDeleteDisplay;
	private ToolItem btnExport;
	private ToolItem btnHelp;
	private ToolItem btnRefresh;

	/**
	 * Read-only list holding the current command, a blank line, the saved-displays header and then
	 * one prefixed entry per saved display, as built by repopulateHistoryList.
	 */
	private Combo cboHistory;
	private ListFilterUI filter;
	private FindUI find;
	private Label lblCmd;
	public  Combo cboCmd;
	private Label lblSep1;
	private Label lblSep2;
	private Label lblSep3;
	private Label lblSep5;
	private Label lblLimit;
	private Text txtLimit;
	private TabFolder foldCmds;
	private TabItem itmDS;
	private Label lblDS;
	private TabItem itmResponses;
	/**
	 * These per-tab arrays are replaced together by createResponseTabs with one entry per
	 * response, so index i in each array, and item i of foldResponses, refer to the same response
	 * tab.
	 */
	private Composite[] compResponse;
	private Label[] lblListStatus;
	private GridData[] gdListStatus;
	private TabFolder foldResponses;
	private TabItem[] itmResponse;
	private Table[] tblResponse;
	public  TableViewer[] tbvResponse;
	private DisplayListLabelProvider[] respLblProvider;
	private Table tblDS;
	public  TableViewer tbvDS;
	private DisplayListLabelProvider dsLblProvider;

	private String mainMenuText = Messages.getString("IMSCommandEditor_6"); //$NON-NLS-1$
	private String mainMenuID = "com.renvolor.cex.eclipse.editors.IMSCommandEditor"; //$NON-NLS-1$
	private Action actionCompare;
	private Action actionSaveDisplay;
	private Action actionDeleteDisplay;
	private Action actionExport;
	private Action actionRefresh;

	/**
	 * Starts from the helper's default and is replaced by the parsed limit text each time a
	 * command is scheduled; the Job reads it when it runs.
	 */
	private int displayLimit;
	/**
	 * One slot per datastore row, sized from tbvDS. Slot i holds the comparator source id
	 * registered for response tab i, and slots that were never registered keep 0.
	 */
	private int[] comparatorId;
	
	/**
	 * Raised when a Job is scheduled and lowered in that Job's UI update, so it counts commands
	 * that have not finished; filter and find are enabled only while it is 0.
	 */
	private int refreshing = 0;		// Commands under way
	
	/**
	 * @throws PartInitException
	 * @see org.eclipse.ui.IWorkbenchPart#init(org.eclipse.ui.IEditorSite, org.eclipse.ui.IEditorInput)
	 */
	public void init(IEditorSite site, IEditorInput editorInput ) throws PartInitException 
	{
		super.init(site, editorInput);
		// The cast requires a SystemEditorInput; any other input type throws ClassCastException
		// here, after super.init has already run.
		input = (SystemEditorInput) editorInput;
		helper = new IMSCommandEditorHelper(input.getAppInstance(), (CEXSystem) input.getSource());
		// This default becomes the initial text of the limit box in createPartControl.
		displayLimit = helper.getDisplayLimit();
	}
	
	/**
	 * This is a callback that will allow us to create the viewer and initialize it.
	 * @param parent - the parent Composite object
	 */
	public void createPartControl(Composite parent)
	{
		String priorAddress = null;
		boolean fnd = false;
		// Collects the toolbar row's controls in keyboard order, with the filter and find widgets
		// contributing their own controls in place.
		LinkedList<Control> tabOrder = new LinkedList<Control>();
		
		// save references to controls
		resources = new LocalResourceManager(JFaceResources.getResources(), parent);
		shell = parent.getShell();
		parentComposite = parent;
		
		// create a layout for the composite
		GridLayout layMain = new GridLayout();
		layMain.verticalSpacing = 3;
		layMain.horizontalSpacing = 3;
		layMain.marginHeight = 2;
		layMain.marginWidth = 2;
		// The toolbar and selection rows each span all four columns.
		layMain.numColumns = 4;

		// create the composite the other composites will be added to
		top = new Composite(parent, SWT.NONE);
		top.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		top.setLayout(layMain);
		
		// set the listener that will let us trap when the user presses Enter
		enterListener = new KeyListener() {
			
			public void keyReleased(KeyEvent e) {
				if (e.keyCode == SWT.CR)
					runCommand();
			}
			
			public void keyPressed(KeyEvent e) {
			}
		};

		// create a composite to hold the toolbar and supporting controls
		compToolbar = new Composite(top, SWT.NONE);
		GridData gdToolbar = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gdToolbar.horizontalSpan = 4;
		compToolbar.setLayoutData(gdToolbar);
		GridLayout layToolbar = new GridLayout();
		layToolbar.marginLeft = 2;
		layToolbar.numColumns = 19;
		layToolbar.marginWidth = 0;
		layToolbar.marginHeight = 0;
		layToolbar.horizontalSpacing = 1;
		compToolbar.setLayout(layToolbar);
		compToolbar.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		
		// create the history list combo
		cboHistory = new Combo(compToolbar, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData gd_cboHistory = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_cboHistory.widthHint = 80;
		cboHistory.setLayoutData(gd_cboHistory);
		cboHistory.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_BLUE));
		cboHistory.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("IMSCommandEditor_7"), 8, SWT.NORMAL))); //$NON-NLS-1$
		cboHistory.setText(Messages.getString("IMSCommandEditor_8")); //$NON-NLS-1$
		cboHistory.setToolTipText(Messages.getString("IMSCommandEditor_9")); //$NON-NLS-1$
		cboHistory.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = cboHistory.getToolTipText();
			}
			
			public void getDescription(AccessibleEvent e) {
				e.result = cboHistory.getToolTipText();
			}
		});
		// A selection made by the user runs the chosen command immediately (startup false), unlike
		// the restore at the end of createPartControl.
		cboHistory.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent event) {
				runHistorySelection(false);
			}
		});

		// create the toolbar to display the compare image
		tlbCompare = new ToolBar(compToolbar, SWT.FLAT | SWT.RIGHT);
		tlbCompare.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		tlbCompare.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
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
		btnCompare.setToolTipText(Messages.getString("IMSCommandEditor_10")); //$NON-NLS-1$
		btnCompare.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Indexes comparatorId with the selected response tab; with no response tab
				// nothing is preselected.
				instance.openComparator(foldResponses.getSelectionIndex() < 0 ? -1 : comparatorId[foldResponses.getSelectionIndex()]);
			}
		});
		
		lblSep5 = new Label(compToolbar, SWT.SEPARATOR | SWT.VERTICAL);
		lblSep5.setBackground(compToolbar.getBackground());
		GridData gdSep5 = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		gdSep5.widthHint = 5;
		gdSep5.heightHint = 20;
		lblSep5.setLayoutData(gdSep5);

		// create the FilterUI widget and add it to the toolbar
		filter = new ListFilterUI();
		// The filter widget is given this page, so its state depends on enableDisableControls and
		// on getDisplayList.
		filter.create(compToolbar, this);
		
		lblSep1 = new Label(compToolbar, SWT.SEPARATOR | SWT.VERTICAL);
		lblSep1.setBackground(compToolbar.getBackground());
		GridData gdSep1 = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		gdSep1.widthHint = 5;
		gdSep1.heightHint = 20;
		lblSep1.setLayoutData(gdSep1);

		// create the FindUI widget and add it to the toolbar
		find = new FindUI();
		find.create(compToolbar, this);

		lblSep3 = new Label(compToolbar, SWT.SEPARATOR | SWT.VERTICAL);
		lblSep3.setBackground(compToolbar.getBackground());
		GridData gdSep3 = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		gdSep3.widthHint = 5;
		gdSep3.heightHint = 20;
		lblSep3.setLayoutData(gdSep3);

		// create the toolbar to display the Save Display image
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
		btnSaveDisplay.setToolTipText(Messages.getString("IMSCommandEditor_18")); //$NON-NLS-1$
		btnSaveDisplay.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				saveDisplay();
			}
		});
		
		// create the toolbar to display the Delete Display image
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
		btnDeleteDisplay.setToolTipText(Messages.getString("IMSCommandEditor_19")); //$NON-NLS-1$
		btnDeleteDisplay.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				deleteDisplay();
			}
		});
		// Stays disabled until a saved display is shown; showSavedDisplay and runCommand enable it
		// together with its menu action.
		btnDeleteDisplay.setEnabled(false);
		
		// create the toolbar to display the Export image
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
		btnExport.setToolTipText(Messages.getString("IMSCommandEditor_20")); //$NON-NLS-1$
		btnExport.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				export();
			}
		});
		// Enabled later by enableDisableControls only when the selected response tab has at least
		// one visible row.
		btnExport.setEnabled(false);

		lblSep2 = new Label(compToolbar, SWT.SEPARATOR | SWT.VERTICAL);
		lblSep2.setBackground(compToolbar.getBackground());
		GridData gdSep2 = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		gdSep2.widthHint = 5;
		gdSep2.heightHint = 20;
		lblSep2.setLayoutData(gdSep2);

		// create the toolbar to display the help image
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
			public void widgetSelected(SelectionEvent e) {
				PlatformUI.getWorkbench().getHelpSystem().displayHelp(Messages.getString("IMSCommandEditor_34"));
			}
		});
		
		tabOrder.add(cboHistory);
		tabOrder.add(tlbCompare);
		tabOrder.addAll(filter.getTabOrder());
		tabOrder.addAll(find.getTabOrder());
		tabOrder.add(tlbSaveDisplay);
		tabOrder.add(tlbDeleteDisplay);
		tabOrder.add(tlbExport);
		tabOrder.add(tlbHelp);
		// Applies the collected order, so Tab moves from history through compare, filter, find,
		// save, delete and export to help.
		compToolbar.setTabList(tabOrder.toArray(new Control[tabOrder.size()]));

		// create a composite to hold the selection fields (command, etc.)
		compSelections = new Composite(top, SWT.NONE);
		GridData gdSelections = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gdSelections.horizontalSpan = 4;
		compSelections.setLayoutData(gdSelections);
		GridLayout laySelections = new GridLayout();
		laySelections.marginLeft = 2;
		laySelections.numColumns = 3;
		laySelections.marginWidth = 0;
		laySelections.marginHeight = 0;
		laySelections.horizontalSpacing = 1;
		compSelections.setLayout(laySelections);
		compSelections.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		lblCmd = new Label(compSelections, SWT.NONE);
		lblCmd.setText(Messages.getString("IMSCommandEditor_21")); //$NON-NLS-1$
		lblCmd.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		
		cboCmd = new Combo(compSelections, SWT.NONE);
		cboCmd.setVisibleItemCount(20);
		GridData gd_cboCmd = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd_cboCmd.widthHint = 150;
		cboCmd.setLayoutData(gd_cboCmd);
		cboCmd.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cboCmd.setToolTipText(Messages.getString("IMSCommandEditor_22")); //$NON-NLS-1$
		cboCmd.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = cboCmd.getToolTipText();
			}
			
			public void getDescription(AccessibleEvent e) {
				e.result = cboCmd.getToolTipText();
			}
		});
		cboCmd.addKeyListener(enterListener);
		// Predefined commands only fill the drop-down; the combo stays editable, so any typed text
		// can also be run.
		ArrayList<String> cmds = helper.getPredefinedCommands();
		for (int idx = 0; idx < cmds.size(); idx++)
			cboCmd.add(cmds.get(idx));

		// create the toolbar to display the refresh image
		tlbRefresh = new ToolBar(compSelections, SWT.FLAT | SWT.RIGHT);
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
		btnRefresh.setToolTipText(Messages.getString("IMSCommandEditor_23")); //$NON-NLS-1$
		// Runs whatever text is in cboCmd against the datastore rows currently selected in tblDS.
		btnRefresh.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				runCommand();
			}
		});
		
		// create a tab folder
		foldCmds = new TabFolder(top, SWT.NONE);
		foldCmds.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		foldCmds.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("IMSCommandEditor_24"), 8, SWT.NORMAL))); //$NON-NLS-1$
		
		// set up the Datastores tab
		itmDS = new TabItem(foldCmds, SWT.NONE);
		itmDS.setText(Messages.getString("IMSCommandEditor_25")); //$NON-NLS-1$
		
		// set up a composite so we can put a label under the table
		Composite compDS = new Composite(foldCmds, SWT.NONE);
		compDS.setLayout(new GridLayout());
		itmDS.setControl(compDS);
		
		// SWT.MULTI lets several datastores be selected, and runCommand sends the command to each
		// selected row whose status is active.
		tblDS = new Table(compDS, SWT.MULTI | SWT.FULL_SELECTION);
		tblDS.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		tblDS.setHeaderVisible(true);
		tblDS.setLinesVisible(false);
		tblDS.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("IMSCommandEditor_26"), 8, SWT.NORMAL))); //$NON-NLS-1$
		tblDS.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE));
		tblDS.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		tblDS.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = ((Accessible) e.getSource()).getControl().getToolTipText();
			}
			
			public void getDescription(AccessibleEvent e) {
				e.result = ((Accessible) e.getSource()).getControl().getToolTipText();
			}
		});
		
		tbvDS = new com.renvolor.framework.eclipse.widgets.TableViewer(tblDS, this.getEditorSite());
		tbvDS.setInstance(instance);
		tbvDS.setContentProvider(new DisplayListContentProvider());
		dsLblProvider = new DatastoreStatusListLabelProvider();
		dsLblProvider.setTable(tblDS);
		tbvDS.setLabelProvider(dsLblProvider);
		// The context menu is rebuilt for the datastore viewer every time its selection changes.
		tbvDS.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				buildContextMenu(tbvDS);
			}
		});
		// Removes the layout stored under this key each time the page's controls are built.
		instance.getListLayoutHelper().delete("CEXIMSCommands"); //$NON-NLS-1$

		lblDS = new Label(compDS, SWT.RIGHT);
		lblDS.setAlignment(SWT.RIGHT);
		GridData gdDS = new GridData(SWT.RIGHT, SWT.TOP, true, false, 4, 1);
		gdDS.widthHint = 200;
		lblDS.setLayoutData(gdDS);
		lblDS.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("IMSCommandEditor_27"), 7, SWT.NORMAL))); //$NON-NLS-1$
		lblDS.setText(""); //$NON-NLS-1$
		lblDS.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		// set up the Responses tab
		itmResponses = new TabItem(foldCmds, SWT.NONE);
		itmResponses.setText(Messages.getString("IMSCommandEditor_29")); //$NON-NLS-1$
		
		// set up a composite so we can put a label under the table
		Composite compResponses = new Composite(foldCmds, SWT.NONE);
		compResponses.setLayout(new GridLayout());
		itmResponses.setControl(compResponses);
		
		foldResponses = new TabFolder(compResponses, SWT.NONE);
		foldResponses.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		foldResponses.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("IMSCommandEditor_30"), 8, SWT.NORMAL))); //$NON-NLS-1$
		// Changing the response tab closes any summary, points the parent editor's selection at
		// the newly shown tab's viewer and re-evaluates filter, find and export for that tab's
		// list.
		foldResponses.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {
				closeSummary();
				input.getParentEditor().getSelectionProvider().setSelectionProvider(getSelectionProvider());
				enableDisableControls();
			}
		});
		
		// add the limit composite which consists of a label and text box
		compLimit = new Composite(top, SWT.NONE);
		GridData gdLimit = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gdLimit.horizontalSpan = 2;
		compLimit.setLayoutData(gdLimit);
		GridLayout layLimit = new GridLayout();
		layLimit.marginLeft = 2;
		layLimit.numColumns = 3;
		layLimit.marginWidth = 0;
		layLimit.marginHeight = 0;
		layLimit.horizontalSpacing = 1;
		compLimit.setLayout(layLimit);
		compLimit.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		lblLimit = new Label(compLimit, SWT.NONE);
		lblLimit.setText(Messages.getString("IMSCommandEditor_31")); //$NON-NLS-1$
		lblLimit.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("IMSCommandEditor_32"), 8, SWT.NORMAL))); //$NON-NLS-1$
		lblLimit.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		
		txtLimit = new Text(compLimit, SWT.BORDER | SWT.CENTER);
		// At most six characters can be typed, so the largest limit that can be entered is 999999.
		txtLimit.setTextLimit(6);
		txtLimit.setText(new Integer(displayLimit).toString());
		txtLimit.setLayoutData(new GridData(30, SWT.DEFAULT));
		txtLimit.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("IMSCommandEditor_33"), 8, SWT.NORMAL))); //$NON-NLS-1$

		// Keyboard focus goes to the command row first and reaches the toolbar last, although the
		// toolbar is laid out on top.
		top.setTabList(new Control[] {compSelections, foldCmds, compLimit, compToolbar});

		// cboCmd has no text yet, so the history holds only the header and the saved displays;
		// select(0) below therefore shows the header, which runHistorySelection ignores.
		repopulateHistoryList();
		
		// Must follow the toolbar code, because each action copies its text from a button's
		// tooltip and the actions are enabled alongside those buttons.
		createMenuActions();

		cboHistory.select(0);

		// register for context-sensitive help
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, Messages.getString("IMSCommandEditor_34")); //$NON-NLS-1$

		// see if prior item was passed in on the open.  if it was, see
		// if it matches the history list.  if not, add it in at the top.
		if (input.getPriorItem() != null)
		{
			// The address recorded for this page title when the item was last open, passed in
			// through the editor input.
			priorAddress = input.getPriorItem().getEditorAddress(getPageTitle());
			if (priorAddress != null)
			{
				if (priorAddress.trim().length() > 0)
				{
					repopulateHistoryList();

					cboHistory.setText(priorAddress);
					// Only the header and the saved display entries exist at this point, so a
					// match means the address names a saved display.
					for (int idx = 0; idx < cboHistory.getItemCount(); idx++)
					{
						if (cboHistory.getItem(idx).equals(priorAddress))
						{
							fnd = true;
							cboHistory.select(idx);
							break;
						}
					}
					// An address not in the list is treated as a command: the datastore list is
					// loaded, and the address is inserted at the top and selected.
					if (!fnd)
					{
						getDatastoreList();
						cboHistory.add(priorAddress, 0);
						cboHistory.select(0);
					}

					// run the search
					runHistorySelection(true);
					// Returning here skips the getDatastoreList calls below. When a saved display
					// matched, the datastore list is not loaded here.
					return;
				}
				getDatastoreList();
			}
			else 
				getDatastoreList();
		}
		else 
			getDatastoreList();
	}
	
	public void getDatastoreList()
	{			
		// Replaces the datastore table with the helper's current list and gives comparatorId a
		// fresh, zeroed slot for each row shown.
		tbvDS.refresh(helper.getDatastores());
		comparatorId = new int[tbvDS.getTable().getItemCount()];
	}

	/**
	 * Acts on the history combo's text. The header and any text not among the items are ignored.
	 * Items before the header are commands: they are copied into cboCmd and run unless startup is
	 * true. Items after the header are saved displays, restored through SavedDisplayManager using
	 * the name that follows the prefix. Example: with items ["/DIS A", "", header, prefix +
	 * "daily"], picking index 3 (3 > 2) restores the display "daily".
	 */
	private void runHistorySelection(boolean startup)
	{
		boolean withinSavedDisplays = false;
		int savedHeaderItem = -1;
		boolean goodItem = false;

		// if they selected the header, ignore it
		if (cboHistory.getText().equals(savedDisplaysHeader))
			return;

		// run the search. see if the item they selected is valid.
		for (int idx = 0; idx < cboHistory.getItemCount(); idx++)
		{
			// One pass records both the header's position and whether the text equals any item, so
			// the order of items does not matter for the check.
			if (cboHistory.getItem(idx).equals(savedDisplaysHeader))
				savedHeaderItem = idx;
			if (cboHistory.getText().equals(cboHistory.getItem(idx)))
				goodItem = true;
		}
		
		// if they selected something that wasn't from the history or saved displays, just return
		if (!goodItem)
			return;

		// we're OK with the item being selected. however, if it's one of 
		// the saved displays, load it on a separate thread
		if (savedHeaderItem >= 0 && cboHistory.getSelectionIndex() > savedHeaderItem)
			withinSavedDisplays = true;

		if (!withinSavedDisplays)
		{
			cboCmd.setText(cboHistory.getText());
			if (!startup)
				runCommand();
		}
		else
			(new SavedDisplayManager(instance)).restore(helper.getSavedDisplayFilename(cboHistory.getText().substring(savedDisplayPfx.length())), this, btnDeleteDisplay);
	}
	
	/**
	 * Display the saved display
	 */
	public void showSavedDisplay(Object savedDisplay)
	{
		DatastoreStatus[] datastores;		
		
		if (SavedIMSCommandEditorDisplay.class.isInstance(savedDisplay))
		{
			// Old ids are released before comparatorId is replaced, so that no comparator source
			// outlives its tab.
			if (comparatorId != null)
				for (int idx = 0; idx < comparatorId.length; idx++)
					instance.deregisterComparatorSource(comparatorId[idx]);

			SavedIMSCommandEditorDisplay disp = (SavedIMSCommandEditorDisplay) savedDisplay;
			DisplayList dsList = disp.getLists().get(0);
			// List 0 holds the datastores, so a display with n lists yields n - 1 response tabs; a
			// display with no lists would make this size negative.
			DisplayList[] respLists = new DisplayList[disp.getLists().size() - 1];
			for (int idx = 0; idx < respLists.length; idx++)
				respLists[idx] = disp.getLists().get(idx + 1); 
	
			tbvDS.refresh(dsList);			

			comparatorId = new int[tbvDS.getTable().getItemCount()];			
			// Sized to the visible datastore rows, so the saved responses must not outnumber those
			// rows.
			datastores = new DatastoreStatus[dsList.retrieveVisibleRows().size()];

			// A command runs on the selected active datastores only, and each response's title names
			// its datastore. Responses saved before they were titled are, unless every datastore has a
			// response, those of the active datastores, in list order. The titles name the datastores
			// of all rows.
			int idxResp = 0;
			ArrayList<ListRow> dsRows = dsList.retrieveVisibleRows();
			// Only the first response's title decides the branch. Worked example for the untitled
			// branch: rows A (active), B (inactive) and C (active) with 2 responses; since 2 < 3,
			// B is skipped and the responses go to A and C. With 3 responses, no row is skipped.
			// Entries of datastores past the response count stay null, and createResponseTabs
			// reads only the first respLists.length entries.
			if (respLists.length > 0 && respLists[0].getTitle().length() > 0)
				for (idxResp = 0; idxResp < respLists.length; idxResp++)
				{
					// A placeholder carrying the title's name; it is replaced, and a comparator is
					// registered, only when a datastore row has that same name.
					datastores[idxResp] = new DatastoreStatus();
					datastores[idxResp].setName(respLists[idxResp].getTitle());
					for (int idxDS = 0; idxDS < dsRows.size(); idxDS++)
						if (respLists[idxResp].getTitle().equals(((DatastoreStatus) dsRows.get(idxDS).getData()).getName()))
						{
							datastores[idxResp] = (DatastoreStatus) dsRows.get(idxDS).getData();
							// Saved titles are indexed by datastore row (idxDS), while
							// comparatorId is indexed by response (idxResp).
							comparatorId[idxResp] = instance.registerComparatorSource(new ComparatorSource(disp.getTitles().get(idxDS), respLists[idxResp]));
						}
				}
			else for (int idxDS = 0; idxDS < dsList.retrieveVisibleRows().size(); idxDS++)
			{
				DatastoreStatus datastore = (DatastoreStatus) dsList.retrieveVisibleRows().get(idxDS).getData();
				if (respLists.length < datastores.length && !datastore.getStatus().equalsIgnoreCase(DatastoreStatus.STATUS_ACTIVE))
					continue;
				datastores[idxResp] = datastore;
				if (idxResp < respLists.length)
					comparatorId[idxResp] = instance.registerComparatorSource(new ComparatorSource(disp.getTitles().get(idxDS), respLists[idxResp]));
				idxResp++;
			}
			
			createResponseTabs(respLists, datastores);
			
			// Brings the Responses tab forward and restores the saved command text and limit, so
			// running or refreshing again uses the same settings.
			foldCmds.setSelection(itmResponses);
			btnDeleteDisplay.setEnabled(true);
			actionDeleteDisplay.setEnabled(true);
			btnDeleteDisplay.setData(disp);
			cboCmd.setText(disp.getCommand());
			txtLimit.setText(Integer.toString(disp.getLimit()));
		}
		else
		{
			// first determine which were the active datastores
			
			if (comparatorId != null)
				for (int idx = 0; idx < comparatorId.length; idx++)
					instance.deregisterComparatorSource(comparatorId[idx]);
			
			// Uses the datastore list already shown in tbvDS rather than a saved list, and selects
			// its active rows in the table.
			DisplayList dsList = tbvDS.getList();	
			comparatorId = new int[tbvDS.getTable().getItemCount()];			
			datastores = new DatastoreStatus[dsList.retrieveVisibleRows().size()];
			DisplayList[] respLists = new DisplayList[datastores.length];

			for (int idxDS = 0; idxDS < dsList.retrieveVisibleRows().size(); idxDS++)
			{
				datastores[idxDS] = (DatastoreStatus) dsList.retrieveVisibleRows().get(idxDS).getData();
				if (datastores[idxDS].getStatus().equalsIgnoreCase(DatastoreStatus.STATUS_ACTIVE))
					tblDS.select(idxDS);
			}
			// The tabs are first built with one null list per datastore row, and are rebuilt below
			// from the saved lists.
			createResponseTabs(respLists, datastores);
			// Reads the saved display named by the history text after the prefix again, and
			// requires the returned object to be a SavedDisplay.
			SavedDisplay saved = (SavedDisplay) (new SavedDisplayManager(instance)).restoreInForeground(helper.getSavedDisplayFilename(cboHistory.getText().substring(savedDisplayPfx.length())), this, btnDeleteDisplay);	
			respLists = new DisplayList[saved.getLists().size() - 1];
			DatastoreStatus[] activeDatastores;
			for (int idx = 0; idx < respLists.length; idx++)
				respLists[idx] = saved.getLists().get(idx + 1); 

			activeDatastores = new DatastoreStatus[respLists.length];

			// match each saved response list to its datastore by the name at the end of the list title;
			// a response whose datastore is not in the list keeps that name for its tab
			for (int idx = 0; idx < respLists.length; idx++)
			{
				activeDatastores[idx] = new DatastoreStatus();
				// The datastore name is the part of the title after its last "/". For example,
				// "SYS1/DS2" gives "DS2", and a title without "/" is used whole, because
				// lastIndexOf returns -1 and -1 + 1 = 0.
				activeDatastores[idx].setName(respLists[idx].getTitle().substring(respLists[idx].getTitle().lastIndexOf("/") + 1));
				for (int idxDS = 0; idxDS < datastores.length; idxDS++)
					if (activeDatastores[idx].getName().equals(datastores[idxDS].getName()))
					{
						activeDatastores[idx] = datastores[idxDS];
						break;
					}
			}
			
			for (int idx = 0; idx < respLists.length; idx++)
				comparatorId[idx] = instance.registerComparatorSource(new ComparatorSource(respLists[idx].getTitle(), respLists[idx]));
			createResponseTabs(respLists, activeDatastores);
		}
		btnDeleteDisplay.setEnabled(true);
		actionDeleteDisplay.setEnabled(true);
		// deleteDisplay later reads the title from this stored object to name the display it
		// deletes.
		btnDeleteDisplay.setData(savedDisplay);
		// Records the history text as this page's open item, so that the next open can restore it
		// through createPartControl.
		instance.setOpenItem(input.getFullTitle(), this.getPageTitle(), cboHistory.getText());
		enableDisableControls();
	}
	
	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() 
	{
		// The main menu is re-hooked on every focus, and the parent editor's selection follows the
		// current response tab, or null when there is none.
		hookMenu(mainMenuText, mainMenuID, mainMenuItems);
		input.getParentEditor().getSelectionProvider().setSelectionProvider(getSelectionProvider());
	}

	private void createMenuActions()
	{
		// Same action as the compare button: opens the comparator for the selected response tab's
		// id, or -1 when no response tab is selected.
		actionCompare = new Action() {
			public void run()   {
				instance.openComparator(foldResponses.getSelectionIndex() < 0 ? -1 : comparatorId[foldResponses.getSelectionIndex()]);
			}
		};
		actionCompare.setText(btnCompare.getToolTipText());
		actionCompare.setToolTipText(btnCompare.getToolTipText());

		actionSaveDisplay = new Action() {
			public void run()   {
				saveDisplay();
			}
		};
		actionSaveDisplay.setText(btnSaveDisplay.getToolTipText());
		actionSaveDisplay.setToolTipText(btnSaveDisplay.getToolTipText());

		actionDeleteDisplay = new Action() {
			public void run()   {
				deleteDisplay();
			}
		};
		actionDeleteDisplay.setText(btnDeleteDisplay.getToolTipText());
		actionDeleteDisplay.setToolTipText(btnDeleteDisplay.getToolTipText());
		// Starts disabled like its button; showSavedDisplay, runCommand and deleteDisplay switch
		// the two together.
		actionDeleteDisplay.setEnabled(false);
		
		actionExport = new Action() {
			public void run()   {
				export();
			}
		};
		actionExport.setText(btnExport.getToolTipText());
		actionExport.setToolTipText(btnExport.getToolTipText());
		actionExport.setEnabled(false);
		
		actionRefresh = new Action() {
			public void run()   {
				runCommand();
			}
		};
		actionRefresh.setText(btnRefresh.getToolTipText());
		actionRefresh.setToolTipText(btnRefresh.getToolTipText());

		// build the menu contents
		mainMenuItems.add(actionRefresh);
		mainMenuItems.add(new Separator());
		mainMenuItems.add(actionCompare);
		mainMenuItems.add(new Separator());
		mainMenuItems.addAll(filter.getMainMenuContribution());
		mainMenuItems.add(new Separator());
		mainMenuItems.addAll(find.getMainMenuContribution());
		mainMenuItems.add(new Separator());
		mainMenuItems.add(actionSaveDisplay);
		mainMenuItems.add(actionDeleteDisplay);
		mainMenuItems.add(actionExport);
	}
	
	/**
	 * Sends cboCmd's text to the selected active datastores in a background Job. If cboCmd's item
	 * list puts the text after the saved-displays header, the command is instead treated as a
	 * saved display and its lists are loaded into the existing response tabs.
	 */
	private void runCommand()
	{
		Object[] selected = null;
		String cmd = cboCmd.getText();
		boolean savedHeaderFnd = false;
		boolean withinSavedDisplays = false;		
		SavedIMSCommandEditorDisplay disp;

		// get the list of datastores that are selected
		selected = tbvDS.getSelectedItems();

		// check to see if they selected a saved display.  if they did, read it and populate.  else, get IMS data
		btnDeleteDisplay.setEnabled(false);
		actionDeleteDisplay.setEnabled(false);
		for (int idx = 0; idx < cboCmd.getItemCount(); idx++)
		{
			if (!withinSavedDisplays)
				if (cboCmd.getItem(idx).equals(savedDisplaysHeader))
					savedHeaderFnd = true;

			// The scan stops at the first item equal to the text, so a command listed both before
			// and after the header counts as a plain command.
			if (cboCmd.getItem(idx).equals(cmd))
			{
				if (savedHeaderFnd)
				{
					withinSavedDisplays = true;
					btnDeleteDisplay.setEnabled(true);
					actionDeleteDisplay.setEnabled(true);
				}
				break;
			}
		}

		// check the limit value
		txtLimit.setText(txtLimit.getText().trim());
		if (txtLimit.getText().equals("")) { //$NON-NLS-1$
			txtLimit.setText(Integer.toString(20000));
		}
		
		if (!withinSavedDisplays)
		{
			// An empty message means the command text and limit passed validation; any other text
			// is shown in the error dialog below.
			String msg = helper.validateIMSCommandRequest(cboCmd.getText(), txtLimit.getText());
			
			// count the selected datastores that are active
			int activeCnt = 0;
			int idxDS;
			for (idxDS = 0; idxDS < selected.length; idxDS++)
			{
				if (((DatastoreStatus) ((ListRow) selected[idxDS]).getData()).getStatus().equalsIgnoreCase(DatastoreStatus.STATUS_ACTIVE))
					activeCnt++;
			}

			// When no selected datastore is active, nothing runs and no message is shown, even if
			// validation failed.
			if (activeCnt > 0)
			{
				DatastoreStatus[] datastores = new DatastoreStatus[activeCnt];
				int activeIdx = 0;

				for (idxDS = 0; idxDS < selected.length; idxDS++)
				{
					if (((DatastoreStatus) ((ListRow) selected[idxDS]).getData()).getStatus().equalsIgnoreCase(DatastoreStatus.STATUS_ACTIVE))
						datastores[activeIdx++] = (DatastoreStatus) ((ListRow) selected[idxDS]).getData();
				}
				
				if (activeCnt > 0 && msg.length() == 0)
				{
					// set the limit and run the IMS command
					displayLimit = Integer.parseInt(txtLimit.getText());
							
					Job job = new Job(Messages.getString("IMSCommandEditor_66")) { //$NON-NLS-1$
						protected IStatus run(IProgressMonitor monitor) {
							
							// get results
							final DisplayList[] cmdResponses = helper.runCommand(cmd, displayLimit, null, datastores);
							
							// Widgets may be touched only on the display thread, so every UI
							// change from the result is queued there.
							Display.getDefault().asyncExec(new Runnable() {
								public void run() {
									boolean alreadyStored = false;
									
									// the editor may have been closed while the command ran
									if (foldCmds.isDisposed())
										return;
									foldCmds.setSelection(itmResponses);

									createResponseTabs(cmdResponses, datastores);
									filter.apply();

									// see if the command is already on the list
									int max = cboCmd.getItemCount();
									for (int cnt = 0; cnt < max; cnt++)
									{
										if (cboCmd.getItem(cnt).equalsIgnoreCase(cmd))
										{
											alreadyStored = true;
											break;
										}
									}
									
									// if this is a unique command add it to the command list
									if (!alreadyStored)
										cboCmd.add(cmd.trim(), 0);
									
									// add the request onto the list
									repopulateHistoryList();
									cboHistory.select(0);
									instance.setOpenItem(input.getFullTitle(), getPageTitle(), cmd);

									// register the comparators
									for (int idx = 0; idx < comparatorId.length; idx++)
									{
										instance.deregisterComparatorSource(comparatorId[idx]);
										if (cmdResponses.length >= idx + 1)
											if (cmdResponses[idx].getVisibleRowCount() > 0)
												comparatorId[idx] = instance.registerComparatorSource(new ComparatorSource(input.getDisplayName() + "/" + itmResponse[idx].getText(), cmdResponses[idx])); //$NON-NLS-1$
									}
									input.getParentEditor().getSelectionProvider().setSelectionProvider(getSelectionProvider());
									// Lowered before enableDisableControls so that filter and find
									// come back once no other command is still under way.
									refreshing--;
									enableDisableControls();
								}
							});
							return Status.OK_STATUS;
						}
					};
					// Start the Job; it is counted until its UI update finishes, and filter and find
					// stay disabled while any command is under way
					job.setPriority(Job.INTERACTIVE);
					refreshing++;
					enableDisableControls();
					job.schedule();					
				}
				else
				{
					// the command request is not valid
					MessageDialog.openError(shell,
										    Messages.getString("IMSCommandEditor_38"), //$NON-NLS-1$  
										    msg);
					return;
				}
			}
		}
		else
		{
			// Reads the display named by the selected cboCmd item and refreshes each existing
			// response viewer with lists 1 onward. It needs response tabs to exist already and at
			// least as many saved response lists as tabs.
			disp = new SavedIMSCommandEditorDisplay(instance, helper.getSavedDisplayFile(cboCmd.getItem(cboCmd.getSelectionIndex())));
			for (int idx = 0; idx < tbvResponse.length; idx++)
				tbvResponse[idx].refresh(disp.getLists().get(idx + 1));

			btnDeleteDisplay.setEnabled(true);
			btnDeleteDisplay.setData(disp);
			instance.setOpenItem(input.getFullTitle(), this.getPageTitle(), cboCmd.getText());
		}
	}
	
	/**
	 * Disposes the old tab items and their composites, which also removes the tables and labels
	 * inside them. It then rebuilds every per-tab array at cmdResponses.length. datastores must
	 * have at least that many entries, since entry i names tab i. Each new viewer reports its
	 * position to positionChanged and rebuilds the context menu whenever its selection changes.
	 */
	private void createResponseTabs(DisplayList[] cmdResponses, DatastoreStatus[] datastores)
	{
		if (itmResponse != null)
		{
			for (int idx = 0; idx < itmResponse.length; idx++)
			{
				itmResponse[idx].dispose();
				compResponse[idx].dispose();
			}
		}		

		compResponse = new Composite[cmdResponses.length];
		itmResponse = new TabItem[cmdResponses.length];
		tblResponse = new Table[cmdResponses.length];
		tbvResponse = new TableViewer[cmdResponses.length];
		lblListStatus = new Label[cmdResponses.length];
		gdListStatus = new GridData[cmdResponses.length];
		respLblProvider = new DisplayListLabelProvider[cmdResponses.length];

		for (int idx = 0; idx < cmdResponses.length; idx++)
		{
			compResponse[idx] = new Composite(foldResponses, SWT.NONE);
			compResponse[idx].setLayout(new GridLayout());
			itmResponse[idx] = new TabItem(foldResponses, SWT.NONE);
			// The tab text is the datastore name; runCommand later builds comparator names from
			// this text.
			itmResponse[idx].setText(datastores[idx].getName());
			tblResponse[idx] = new Table(compResponse[idx], SWT.FULL_SELECTION);
			tblResponse[idx].setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
			tblResponse[idx].setHeaderVisible(true);
			tblResponse[idx].setLinesVisible(false);
			tblResponse[idx].setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("IMSCommandEditor_39"), 8, SWT.NORMAL))); //$NON-NLS-1$
			tblResponse[idx].setForeground(parentComposite.getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE));
			tblResponse[idx].setBackground(parentComposite.getDisplay().getSystemColor(SWT.COLOR_WHITE));
			tblResponse[idx].getAccessible().addAccessibleListener(new AccessibleAdapter() {
				public void getName(AccessibleEvent e) {
					e.result = ((Accessible) e.getSource()).getControl().getToolTipText();
				}
				
				public void getDescription(AccessibleEvent e) {
					e.result = ((Accessible) e.getSource()).getControl().getToolTipText();
				}
			});
			lblListStatus[idx] = new Label(compResponse[idx], SWT.RIGHT);
			lblListStatus[idx].setAlignment(SWT.RIGHT);
			gdListStatus[idx] = new GridData(SWT.RIGHT, SWT.TOP, true, false, 4, 1);
			gdListStatus[idx].widthHint = 200;
			lblListStatus[idx].setLayoutData(gdListStatus[idx]);
			lblListStatus[idx].setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("IMSCommandEditor_40"), 7, SWT.NORMAL))); //$NON-NLS-1$
			lblListStatus[idx].setText(""); //$NON-NLS-1$
			lblListStatus[idx].setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
			
			tbvResponse[idx] = new com.renvolor.framework.eclipse.widgets.TableViewer(tblResponse[idx], this.getEditorSite());
			tbvResponse[idx].setInstance(instance);
			tbvResponse[idx].setContentProvider(new DisplayListContentProvider());
			respLblProvider[idx] = new DisplayListLabelProvider();
			respLblProvider[idx].setTable(tblResponse[idx]);
			tbvResponse[idx].setLabelProvider(respLblProvider[idx]);
			// Registers this page so that positionChanged can write the run time and position into
			// this tab's status label.
			tbvResponse[idx].addPositionChangedListener(this);
			tbvResponse[idx].refresh(cmdResponses[idx]);
			tbvResponse[idx].addSelectionChangedListener(new ISelectionChangedListener() {

				public void selectionChanged(SelectionChangedEvent event) {
                    buildContextMenu((TableViewer) event.getSource());
				}
			});
        	// Turns off manage-list-layout for each response viewer.
        	tbvResponse[idx].setAllowManageListLayout(false);

			itmResponse[idx].setControl(compResponse[idx]);
		}
		// On GTK the new pages are not sized until the folder is laid out again, so the selected
		// tab's control would stay empty: size it to the folder's client area now.
		if (foldResponses.getSelectionIndex() >= 0)
		{
			// Passing true for the changed flag makes the size computation ignore cached layout
			// data, so the client area used next reflects the new tabs.
			foldResponses.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
			compResponse[foldResponses.getSelectionIndex()].setBounds(foldResponses.getClientArea());
		}
	}

	/**
	 * Rebuilds cboHistory from scratch. Example: with cboCmd "/DIS A" and saved displays "daily"
	 * and "weekly", the items are "/DIS A", "", the header, prefix + "daily" and prefix +
	 * "weekly". With an empty cboCmd, the list starts at the header and no blank line is added.
	 */
	private void repopulateHistoryList()
	{
		cboHistory.removeAll();
		if (cboCmd.getText().trim().length() > 0)
		{
			cboHistory.add(cboCmd.getText());
			cboHistory.setText(cboCmd.getText());
		}

		// if they have previous entries, add a blank line and then a label for each saved display
		int cnt;
		// The blank separator appears only when a command entry precedes it.
		if (cboHistory.getItemCount() > 0)
			cboHistory.add(""); //$NON-NLS-1$

		cboHistory.add(savedDisplaysHeader);
		SavedDisplayManager mgr = new SavedDisplayManager(instance);
		ArrayList<String> saved = mgr.getEditorSavedDisplays(helper.getSavedDisplayPrefix());
		if (saved.size() > 0)
		{
			for (cnt = 0; cnt < saved.size(); cnt++)
				cboHistory.add(savedDisplayPfx + saved.get(cnt));
		}
	}
	
	/**
	 * Builds the status text from the list's run time, followed by "; " and the position when that
	 * is not empty, and writes it under the viewer whose index matches. A viewer that is not a
	 * response tab changes nothing.
	 */
	public void positionChanged(TableViewer viewer, String newPosition) 
	{
		String status = ""; //$NON-NLS-1$
		
		status = ((DisplayList) viewer.getInput()).getTimeRun();
		if (newPosition.length() > 0)
			status += "; " + newPosition; //$NON-NLS-1$
		
		for (int idx = 0; idx < tbvResponse.length; idx++)
		{
			if (viewer == tbvResponse[idx])
			{
				lblListStatus[idx].setText(status);
				break;
			}
		}
	}

	/**
	 * Releases the comparator sources, listeners and helpers of this page.
	 * super.dispose() is called last.
	 */
	public void dispose()
	{
		// Ids are released only when both arrays exist. The position listener is removed only for
		// indexes that also have a response viewer.
		if (comparatorId != null && tbvResponse != null)
			for (int idx = 0; idx < comparatorId.length; idx++)
			{
				instance.deregisterComparatorSource(comparatorId[idx]);
				if (tbvResponse.length >= idx + 1  && tbvResponse[idx] != null)
					tbvResponse[idx].removePositionChangedListener(this);
			}
			
		// The open-item record is removed only when this page closes while the workbench stays
		// open; on workbench shutdown it is left in place.
		if (!this.getSite().getWorkbenchWindow().getWorkbench().isClosing())
			instance.removeOpenItem(input.getFullTitle(), this.getPageTitle());

		filter.dispose();
		find.dispose();
		helper.close();
		super.dispose();
	}
	
	/**
	 * Reopens the same description dialog until a save succeeds or the user cancels. An empty
	 * description reopens it without a message. A name that is not a valid file name shows the
	 * list of disallowed characters. Declining to overwrite an existing display reopens it
	 * quietly. A failed save shows the manager's message and asks again.
	 */
	private void saveDisplay()
	{
		boolean needDesc = true;
		String desc = ""; //$NON-NLS-1$
		String msg = ""; //$NON-NLS-1$
		SavedDisplayManager mgr = new SavedDisplayManager(instance);

		Map<String, String> viewers = new HashMap<String, String>();

		InputDialog inpDlg = new InputDialog(shell,
											Messages.getString("IMSCommandEditor_43"),  //$NON-NLS-1$
											Messages.getString("IMSCommandEditor_44"), "", null);  //$NON-NLS-1$//$NON-NLS-2$
		while (needDesc)
		{
			msg = ""; //$NON-NLS-1$
			int ret = inpDlg.open();
			if (ret == Window.OK)
			{
				desc = inpDlg.getValue().trim();
				if (desc.length() > 0)
				{
					boolean goodDesc = true;
					
					if (!(new StringEditor(desc)).isValidFilename())
					{
						msg = Messages.getString("IMSCommandEditor_46") + "\\/:*?\"<>|";  //$NON-NLS-1$//$NON-NLS-2$
						goodDesc = false;
					}
					else if (mgr.displayExists(helper.getSavedDisplayFilename(desc)) == true)
						if (MessageDialog.openQuestion(getSite().getShell(), 
													   Messages.getString("IMSCommandEditor_47"),  //$NON-NLS-1$
													   Messages.getString("IMSCommandEditor_48")  //$NON-NLS-1$
													   + desc + Messages.getString("IMSCommandEditor_49")) == false)  //$NON-NLS-1$
							goodDesc = false;
					
					if (goodDesc)
					{
						// Names of this page's fields passed to the manager with the page itself,
						// together with a map from viewer field names to their tab labels.
						String[] ctls = {"cboCmd", "tbvDS"}; //$NON-NLS-1$ //$NON-NLS-2$
						
						viewers.put("tbvDS", Messages.getString("IMSCommandEditor_25")); //$NON-NLS-1$ //$NON-NLS-2$
						// before any command has run there are no response tabs to save
						if (tblResponse != null)
							for (int idx = 0; idx < tblResponse.length; idx++)
								viewers.put("tbvResponse[" + idx + "]", itmResponse[idx].getText()); //$NON-NLS-1$ //$NON-NLS-2$

						// store the data and controls
						msg = mgr.save(input.getDisplayName(), helper.getSavedDisplayFilename(desc), desc, this, ctls, viewers, null, DisplayListDeserializer.class.getName());
						
						// An empty message from save means success; the history is then rebuilt,
						// and the new entry shown as prefix plus description.
						if (msg.length() == 0)
						{
							needDesc = false;
							repopulateHistoryList();
							cboHistory.setText(savedDisplayPfx + desc);
						}
						else
							MessageDialog.openError(shell,
							   Messages.getString("IMSCommandEditor_51"),  //$NON-NLS-1$
							   msg);
					}
					else if (msg.length() > 0)
						MessageDialog.openError(shell,
								   Messages.getString("IMSCommandEditor_52"), msg);  //$NON-NLS-1$
				}
			}
			else
				needDesc = false;
		}
	}
	
	/**
	 * Offers a save dialog prefilled with a name derived from the command, then exports the
	 * selected response tab's list with its shown column labels. It needs a selected response tab,
	 * which holds whenever export is enabled.
	 */
	private void export()
	{
		String[] filterNames = {Messages.getString("IMSCommandEditor_53"), Messages.getString("IMSCommandEditor_54")}; //$NON-NLS-1$ //$NON-NLS-2$
		String[] filterExtensions = {Messages.getString("IMSCommandEditor_55"), Messages.getString("IMSCommandEditor_56")}; //$NON-NLS-1$ //$NON-NLS-2$
		String defaultFilename = Messages.getString("IMSCommandEditor_57"); //$NON-NLS-1$
		int pos;
		
		// The default export name is the command text from its second character up to the second
		// space. For example "/DIS ACTIVE REGION" has spaces at 4 and 11 and gives "DIS ACTIVE";
		// with fewer than two spaces the whole text after the first character is used, and with a
		// leading space nothing is added.
		pos = cboCmd.getText().indexOf(" "); //$NON-NLS-1$
		if (pos > 0)
			pos = cboCmd.getText().indexOf(" ", pos + 1); //$NON-NLS-1$
		if (pos < 0)
		{
			if (cboCmd.getText().length() > 0)
				defaultFilename += cboCmd.getText().substring(1);
		}
		else if (pos > 0)
			defaultFilename += cboCmd.getText().substring(1, pos);

		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		dialog.setFilterNames(filterNames);
		dialog.setFilterExtensions(filterExtensions);
		dialog.setFileName(defaultFilename);
		dialog.setFilterIndex(0);
		// With overwrite confirmation on, the file dialog itself asks before replacing an existing
		// file.
		dialog.setOverwrite(true);
		dialog.setText(Messages.getString("IMSCommandEditor_58")); //$NON-NLS-1$
		String filePath = dialog.open();
		
		if (filePath != null)
		{
			ExportHelper exportHelper = new ExportHelper(instance);
			// A false result from the export helper is reported in an error dialog; nothing else
			// is retried.
			if (!exportHelper.export(tbvResponse[foldResponses.getSelectionIndex()].getInput(), tbvResponse[foldResponses.getSelectionIndex()].getShownColumnLabels(), filePath))
				MessageDialog.openError(shell, Messages.getString("IMSCommandEditor_59"), Messages.getString("IMSCommandEditor_60")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	/**
	 * Takes the title from the object stored on the delete button by showSavedDisplay or
	 * runCommand, but takes the file from the history text after the prefix. After the user
	 * confirms, the history is cleared and rebuilt, and the delete controls are disabled.
	 */
	private void deleteDisplay()
	{
		String title;
		
		// The stored object is either a SavedDisplay or a SavedIMSCommandEditorDisplay; only these
		// two types can supply the title.
		if (SavedDisplay.class.isInstance(btnDeleteDisplay.getData()))
			title = ((SavedDisplay) btnDeleteDisplay.getData()).getTitle();
		else
			title = ((SavedIMSCommandEditorDisplay) btnDeleteDisplay.getData()).getTitle();

		if (MessageDialog.openQuestion(getSite().getShell(), 
									   Messages.getString("IMSCommandEditor_61"),  //$NON-NLS-1$
									   Messages.getString("IMSCommandEditor_62") + title + Messages.getString("IMSCommandEditor_63")) == true)  //$NON-NLS-1$
		{
			SavedDisplayManager mgr = new SavedDisplayManager(instance);
			mgr.deleteDisplay(title, helper.getSavedDisplayFilename(cboHistory.getText().substring(savedDisplayPfx.length())));
			cboHistory.setText(""); //$NON-NLS-1$
			repopulateHistoryList();
			btnDeleteDisplay.setEnabled(false);
			actionDeleteDisplay.setEnabled(false);
		}
	}

	/**
	 * Returns the selected response tab's viewer, or null when no response tab exists or none is
	 * selected.
	 */
	public ISelectionProvider getSelectionProvider() {
		ISelectionProvider provider;

		if (foldResponses.getSelectionIndex() >= 0)
			provider = tbvResponse[foldResponses.getSelectionIndex()];
        else 
			provider = null;
	
		return provider;
	}

	public IMSCommandEditorHelper getHelper() {
		return helper;
	}

	public DisplayList getDisplayList() {
		// Null checks keep this usable before the controls exist and while no response tab is
		// selected, which is what enableDisableControls depends on.
		if (foldResponses != null)
		{
			if (foldResponses.getSelectionIndex() >= 0 &&  
				(foldResponses.getSelectionIndex() < tbvResponse.length) &&
			     tbvResponse[foldResponses.getSelectionIndex()] != null)
				return (DisplayList) tbvResponse[foldResponses.getSelectionIndex()].getInput();
			else
				return null;
		}
		else
			return null;
	}

	public AppInstance getInstance() {
		return instance;
	}

	/**
	 * No bounds check: it needs a selected response tab, since an index of -1 would fail on the
	 * array.
	 */
	public TableViewer getTableViewer() {
		return tbvResponse[foldResponses.getSelectionIndex()];
	}

	public Shell getShell() {
		return shell;
	}

	/**
	 * Filter needs no command under way and a list in the selected tab; find also needs more than
	 * one visible row; export needs at least one visible row. Example: a list with one row enables
	 * filter and export but not find. The export action mirrors the button.
	 */
	public void enableDisableControls() 
	{
		filter.setEnabled(refreshing == 0 && getDisplayList() != null);
		find.setEnabled(refreshing == 0 && getDisplayList() != null && getDisplayList().getVisibleRowCount() > 1);
		
		btnExport.setEnabled(false);
		if (getDisplayList() != null)
			btnExport.setEnabled(getDisplayList().getVisibleRowCount() > 0);
		actionExport.setEnabled(btnExport.getEnabled());
	}
	
	protected void addContextMenuContribution(IMenuManager menuManager)
	{
		// The base contributions come first, then the filter items, then the find items.
		super.addContextMenuContribution(menuManager);
		
		filter.makeContextMenuContribution(menuManager);
		find.makeContextMenuContribution(menuManager);
	}

	/**
	 * These layout commands all act on getTableViewer's viewer, so they share its need for a
	 * selected response tab.
	 */
	public void manageListLayout() {
		this.getTableViewer().manageListLayout();		
	}

	public void hideSameValueColumns() {
		this.getTableViewer().hideSameValueColumns();		
	}

	public void resetListLayout() {
		this.getTableViewer().resetListLayout();		
	}

	public void hideBlankColumns() {
		this.getTableViewer().hideBlankColumns();		
	}

	public void hideZeroColumns() {
		this.getTableViewer().hideZeroColumns();		
	}

	public void showAllColumns() {
		this.getTableViewer().showAllColumns();		
	}
}
