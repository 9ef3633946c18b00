/*
 * Builds an editor page where the user types or picks a command for the system in the editor
 * input, runs it on a background job, and shows the returned DisplayList in a virtual table. init
 * must run first, because it creates the CommandEditorHelper and reads the display limit that
 * createPartControl puts in the limit field. Results can be saved under a name, restored from the
 * history combo, deleted, exported to a file and offered to the comparator. The history combo
 * lists the current command, then a header, then the saved displays. The run, restore and delete
 * paths share the refreshing counter, comparatorId and the delete button's data, and
 * enableDisableControls recomputes the filter, find and export states from them.
 */
package com.renvolor.cex.eclipse.editors;

import com.renvolor.cex.common.editors.SavedCommandEditorDisplay;
import com.renvolor.cex.common.helpers.CommandEditorHelper;
import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.common.model.DisplayListDeserializer;
import com.renvolor.framework.common.comparator.ComparatorSource;
import com.renvolor.framework.common.displaylist.DisplayList;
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
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Displays an interface to the Connect command interface
 * 
 */
public class CommandEditor extends FrameworkEditorPage implements TablePositionChangedListener, IEditorToolBar, IListViewer {

    /**
     * Identification strings exposed as public constants; nothing in this class reads them.
     */
    public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Corp.  Example Corp Confidential.";
    public static final String EC_APAR = "2.4.0.03_51458";
    public static final String EC_FMID = "";
    public static final String EC_PID  = "5655-S56";

	/**
	 * Cast from the editor input in init; supplies the app instance, the system, the prior item
	 * and the titles used for open-item tracking.
	 */
	private SystemEditorInput input;
	/**
	 * Created in init for this page's system; it validates and runs commands, names saved display
	 * files and is closed in dispose.
	 */
	private CommandEditorHelper helper = null;
	
	/**
	 * Item text that separates commands from saved displays in the history combo;
	 * runHistorySelection treats any item after it as a saved display.
	 */
	private static final String savedDisplaysHeader = com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_4"); //$NON-NLS-1$
	/**
	 * Put before each saved display name in the history combo, and stripped off again by its
	 * length to get the name back: with a prefix of length 7, an item of length 12 yields the last
	 * 5 characters.
	 */
	private static String		savedDisplayPfx		= com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_5");			//$NON-NLS-1$
	
	/**
	 * Shared key listener, created in createPartControl and attached to the command combo.
	 */
	private KeyListener enterListener;
	
	private Shell shell;
	
	private Composite parentComposite, top, compToolbar, compSelections, compLimit;
	// Fonts made for this page's controls; freed when its top control is disposed.
	private LocalResourceManager resources;
	private ToolBar tlbCompare, tlbSaveDisplay, tlbDeleteDisplay, tlbExport, tlbHelp, tlbRefresh;
	private ToolItem btnCompare, btnSaveDisplay, btnDeleteDisplay, btnExport, btnHelp, btnRefresh;
	
	private Combo cboHistory;
	
	private ListFilterUI filter;
	private FindUI find;
	
	private Label lblCmd;
	public Combo cboCmd;
	
	private Label lblSep1, lblSep2, lblSep3, lblSep5, lblLimit;
	public Text txtLimit;
	
	private Label lblListStatus;
	
	/**
	 * The response table and its viewer; the viewer's input is the DisplayList that export, find
	 * and the comparator all read.
	 */
	private Table tblResponse;
	public TableViewer tbvResponse	= null;
	/**
	 * Text and id passed to hookMenu each time the page gets focus.
	 */
	private String mainMenuText = com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_6"); //$NON-NLS-1$
	private String mainMenuID	= "com.renvolor.cex.eclipse.editors.CommandEditor"; //$NON-NLS-1$
	
	/**
	 * Menu versions of the toolbar buttons; their enabled states are kept in step with the buttons
	 * by hand.
	 */
	private Action actionCompare, actionSaveDisplay, actionDeleteDisplay, actionExport, actionRefresh;
	
	/**
	 * Row cap passed to helper.runCommand; starts from the helper and is replaced by the limit
	 * field once a request passes validation.
	 */
	private int displayLimit;
	/**
	 * Id of this page's registered comparator source, -1 before any is registered; each new result
	 * deregisters the old id before registering again.
	 */
	private int comparatorId = -1;
	/**
	 * Raised just before a job is scheduled and lowered in that job's UI update, so two quick runs
	 * give 2 and filter and find stay off until both have finished.
	 */
	private int refreshing = 0;		// Commands under way
	
	@Override
	public void init(IEditorSite editorSite, IEditorInput editorInput) throws PartInitException {
		super.init(editorSite, editorInput);
		// The cast means this page only works with a SystemEditorInput, and the helper needs its
		// source to be a CEXSystem.
		input = (SystemEditorInput) editorInput;
		helper = new CommandEditorHelper(input.getAppInstance(), (CEXSystem) input.getSource());
		// Read here so createPartControl can show it in the limit field.
		displayLimit = helper.getDisplayLimit();
	}
	

	@Override
	public void createPartControl(final Composite parent) {
		// Editor address of a prior item, used at the end to restore what that item showed.
		String priorAddress = null;
		boolean fnd = false;
		LinkedList<Control> tabOrder = new LinkedList<Control>();

		// Made before any font below, which all come from this manager.
		resources = new LocalResourceManager(JFaceResources.getResources(), parent);
		shell = parent.getShell();
		parentComposite = parent;
		
	    GridLayout layMain = new GridLayout();
	    layMain.verticalSpacing = 3;
	    layMain.horizontalSpacing = 3;
	    layMain.marginHeight = 2;
	    layMain.marginWidth = 2;
	    // Four columns: the toolbar and command rows span all four, the table spans three, and the
	    // limit row, which needs two, wraps below the table beside the status label.
	    layMain.numColumns = 4;
		top = new Composite(parent, SWT.NONE);
		top.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		top.setLayout(layMain);
		
		// Keyboard listener for running the command
		enterListener = new KeyListener() {
			public void keyReleased(KeyEvent event) {
				// Acts on key release of SWT.CR, so a run starts after Enter comes back up;
				// keyPressed deliberately does nothing.
				if (event.keyCode == SWT.CR) {
					runCommand();
				}
			}
			public void keyPressed(KeyEvent event) {
			}
		};
		
		compToolbar = new Composite(top, SWT.NONE);
		GridData gdToolbar = new GridData(GridData.FILL, GridData.CENTER, true, false);
		gdToolbar.horizontalSpan = 4;
		compToolbar.setLayoutData(gdToolbar);
		GridLayout layToolbar = new GridLayout();
		layToolbar.marginLeft = 2;
		// Ten controls created directly here take one column each. The remaining columns hold
		// whatever filter.create and find.create add, so adding a control here without raising
		// this count wraps the row.
		layToolbar.numColumns = 19;
		layToolbar.marginWidth = 0;
		layToolbar.marginHeight = 0;
		layToolbar.horizontalSpacing = 1;
		compToolbar.setLayout(layToolbar);
		compToolbar.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		
		// Read-only, so its text can only be one of its items, which runHistorySelection relies
		// on.
		cboHistory = new Combo(compToolbar, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData gd_cboHistory = new GridData(GridData.FILL, GridData.CENTER, true, false, 1, 1);
		gd_cboHistory.widthHint = 80;
		cboHistory.setLayoutData(gd_cboHistory);
		cboHistory.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_BLUE));
		cboHistory.setFont(resources.createFont(FontDescriptor.createFrom(com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_7"), 8, SWT.NORMAL)));
		cboHistory.setText(com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_8")); //$NON-NLS-1$
		cboHistory.setToolTipText(com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_9")); //$NON-NLS-1$
		// Each control in this page reports its tooltip as its accessible name and description.
		cboHistory.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = cboHistory.getToolTipText();
			}
			public void getDescription(AccessibleEvent e) {
				e.result = cboHistory.getToolTipText();
			}
		});
		cboHistory.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// false: picking a command item in the combo runs it straight away.
				runHistorySelection(false);
			}
		});
			
		tlbCompare = new ToolBar(compToolbar, SWT.FLAT | SWT.RIGHT);
		// Only this toolbar grabs spare width, which pushes the controls after it to the right
		// edge.
		tlbCompare.setLayoutData(new GridData(GridData.END, GridData.CENTER, true, false, 1, 1));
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
		btnCompare.setToolTipText(com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_10")); //$NON-NLS-1$
		btnCompare.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// comparatorId may still be -1 when no result with rows has been registered.
				instance.openComparator(comparatorId);
			}
		});
		
		lblSep5 = new Label(compToolbar, SWT.SEPARATOR | SWT.VERTICAL);
		lblSep5.setBackground(compToolbar.getBackground());
		GridData gdSep5 = new GridData(GridData.CENTER, GridData.CENTER, false, false, 1, 1);
		gdSep5.widthHint = 5;
		gdSep5.heightHint = 20;
		lblSep5.setLayoutData(gdSep5);
		
		filter = new ListFilterUI();
		// Passing this page lets the filter and find controls work on the list shown here through
		// IListViewer.
		filter.create(compToolbar, this);
		
		lblSep1 = new Label(compToolbar, SWT.SEPARATOR | SWT.VERTICAL);
		lblSep1.setBackground(compToolbar.getBackground());
		GridData gdSep1 = new GridData(GridData.CENTER, GridData.CENTER, false, false, 1, 1);
		gdSep1.widthHint = 5;
		gdSep1.heightHint = 20;
		lblSep1.setLayoutData(gdSep1);
		
		find = new FindUI();
		find.create(compToolbar, this);

		lblSep3 = new Label(compToolbar, SWT.SEPARATOR | SWT.VERTICAL);
		lblSep3.setBackground(compToolbar.getBackground());
		GridData gdSep3 = new GridData(GridData.CENTER, GridData.CENTER, false, false, 1, 1);
		gdSep3.widthHint = 5;
		gdSep3.heightHint = 20;
		lblSep3.setLayoutData(gdSep3);

		tlbSaveDisplay = new ToolBar(compToolbar, SWT.FLAT | SWT.RIGHT);
		tlbSaveDisplay.setLayoutData(new GridData(GridData.END, GridData.CENTER, false, false, 1, 1));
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
		btnSaveDisplay.setToolTipText(com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_18")); //$NON-NLS-1$
		btnSaveDisplay.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				saveDisplay();
			}
		});
		
		tlbDeleteDisplay = new ToolBar(compToolbar, SWT.FLAT | SWT.RIGHT);
		tlbDeleteDisplay.setLayoutData(new GridData(GridData.END, GridData.CENTER, false, false, 1, 1));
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
		btnDeleteDisplay.setToolTipText(com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_19")); //$NON-NLS-1$
		btnDeleteDisplay.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				deleteDisplay();
			}
		});
		// Stays disabled until a saved display is shown; showSavedDisplay and the saved-display
		// branch of runCommand enable it.
		btnDeleteDisplay.setEnabled(false);			
		
		tlbExport = new ToolBar(compToolbar, SWT.FLAT | SWT.RIGHT);
		tlbExport.setLayoutData(new GridData(GridData.END, GridData.CENTER, false, false, 1, 1));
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
		btnExport.setToolTipText(com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_20")); //$NON-NLS-1$
		btnExport.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				export();
			}
		});
		// Enabled by enableDisableControls once the shown list has at least one visible row.
		btnExport.setEnabled(false);
		
		lblSep2 = new Label(compToolbar, SWT.SEPARATOR | SWT.VERTICAL);
		lblSep2.setBackground(compToolbar.getBackground());
		GridData gdSep2 = new GridData(GridData.CENTER, GridData.CENTER, false, false, 1, 1);
		gdSep2.widthHint = 5;
		gdSep2.heightHint = 20;
		lblSep2.setLayoutData(gdSep2);
		
		tlbHelp = new ToolBar(compToolbar, SWT.FLAT | SWT.RIGHT);
		tlbHelp.setLayoutData(new GridData(GridData.END, GridData.CENTER, false, false, 1, 1));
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
				// Opens the same help context that is attached to the parent composite near the
				// end of this method.
				PlatformUI.getWorkbench().getHelpSystem().displayHelp(com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_30")); //$NON-NLS-1$
			}
		});
		
		// Tab order for toolbar
		tabOrder.add(cboHistory);
		tabOrder.add(tlbCompare);
		tabOrder.addAll(filter.getTabOrder());
		tabOrder.addAll(find.getTabOrder());
		tabOrder.add(tlbSaveDisplay);
		tabOrder.add(tlbDeleteDisplay);
		tabOrder.add(tlbExport);
		tabOrder.add(tlbHelp);
		// Filter and find controls come in the order their own getTabOrder lists return.
		compToolbar.setTabList(tabOrder.toArray(new Control[tabOrder.size()]));
		
		compSelections = new Composite(top, SWT.NONE);
		GridData gdSelections = new GridData(GridData.FILL, GridData.CENTER, true, false);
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
		lblCmd.setText(com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_21")); //$NON-NLS-1$
		lblCmd.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		
		// Editable, unlike the history combo, so any command text can be typed as well as picked.
		cboCmd = new Combo(compSelections, SWT.NONE);
		cboCmd.setVisibleItemCount(20);
		GridData gd_cboCmd = new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1);
		gd_cboCmd.widthHint = 150;
		cboCmd.setLayoutData(gd_cboCmd);
		cboCmd.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cboCmd.setToolTipText(com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_22")); //$NON-NLS-1$
		cboCmd.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = cboCmd.getToolTipText();
			}
			public void getDescription(AccessibleEvent e) {
				e.result = cboCmd.getToolTipText();
			}
		});
		cboCmd.addKeyListener(enterListener);
		// Seeds the drop-down with the helper's predefined commands; runCommand later adds each
		// new command at the top.
		ArrayList<String> cmds = helper.getPredefinedCommands();
		for (int idx=0; idx<cmds.size(); idx++) {
			cboCmd.add(cmds.get(idx));
		}
		
		tlbRefresh = new ToolBar(compSelections, SWT.FLAT | SWT.RIGHT);
		tlbRefresh.setLayoutData(new GridData(GridData.END, GridData.CENTER, false, false, 1, 1));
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
		btnRefresh.setToolTipText(com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_23")); //$NON-NLS-1$
		btnRefresh.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				runCommand();
			}
		});
		
		// VIRTUAL lets rows be created on demand, which matters for results up to the display
		// limit.
		tblResponse = new Table(top, SWT.FULL_SELECTION | SWT.VIRTUAL);
		tblResponse.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 3, 1));
		tblResponse.setHeaderVisible(true);
		tblResponse.setLinesVisible(false);
		tblResponse.setFont(resources.createFont(FontDescriptor.createFrom(com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_24"), 8, SWT.NONE))); //$NON-NLS-1$
		tblResponse.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE));
		tblResponse.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		tblResponse.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = tblResponse.getToolTipText();
			}
			public void getDescription(AccessibleEvent e) {
				e.result = tblResponse.getToolTipText();
			}
		});
		
		tbvResponse = new TableViewer(tblResponse, getEditorSite());
		tbvResponse.setInstance(instance);
		// The style was just set with VIRTUAL, so the lazy provider is the one used here; the else
		// branch applies only if that flag is dropped.
		if ((tblResponse.getStyle() & SWT.VIRTUAL) != 0) {
			tbvResponse.setContentProvider(new DisplayListLazyContentProvider(tbvResponse));
		}
		else {
			tbvResponse.setContentProvider(new DisplayListContentProvider());
		}
		DisplayListLabelProvider lblProvider = new DisplayListLabelProvider();
		lblProvider.setTable(tblResponse);
		tbvResponse.setLabelProvider(lblProvider);
		tbvResponse.addPositionChangedListener(this);
		// The context menu is rebuilt on every selection change, so it always matches the current
		// selection.
		tbvResponse.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				buildContextMenu(tbvResponse);
			}
		});
		tbvResponse.setAllowManageListLayout(false);
		
		// Delete the layout file, if it exists.
		instance.getListLayoutHelper().delete("CEXConnectCommands"); //$NON-NLS-1$
		
		compLimit = new Composite(top, SWT.NONE);
		GridData gdLimit = new GridData(GridData.FILL, GridData.CENTER, true, false);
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
		lblLimit.setText(com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_25")); //$NON-NLS-1$
		lblLimit.setFont(resources.createFont(FontDescriptor.createFrom(com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_26"), 8, SWT.NONE))); //$NON-NLS-1$
		lblLimit.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		txtLimit = new Text(compLimit, SWT.BORDER | SWT.CENTER);
		// Six characters, so at most 999999 can be typed.
		txtLimit.setTextLimit(6);
		txtLimit.setText(new Integer(displayLimit).toString());
		txtLimit.setLayoutData(new GridData(30, SWT.DEFAULT));
		txtLimit.setFont(resources.createFont(FontDescriptor.createFrom(com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_27"), 8, SWT.NONE))); //$NON-NLS-1$
		
		lblListStatus = new Label(top, SWT.RIGHT);
		lblListStatus.setAlignment(SWT.RIGHT);
		GridData gd_lblRunTime = new GridData(GridData.END, SWT.TOP, true, false, 1, 1);
		gd_lblRunTime.widthHint = 200;
		lblListStatus.setLayoutData(gd_lblRunTime);
		lblListStatus.setFont(resources.createFont(FontDescriptor.createFrom(com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_28"), 7, SWT.NONE))); //$NON-NLS-1$
		lblListStatus.setText(""); //$NON-NLS-1$
		lblListStatus.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		// Keyboard focus moves through the command row first, then the table and limit, with the
		// toolbar last.
		top.setTabList(new Control[] { compSelections, tblResponse, compLimit, compToolbar });

		// The command field is still empty here, so the history list starts with the saved
		// displays header and item 0 is that header.
		repopulateHistoryList();
		
		// Must follow the toolbar creation, because each action copies its text from a button's
		// tooltip.
		createMenuActions();

		// Select the current command in the command history list
		cboHistory.select(0);

		// Inform the platform on how to get to help and link to it.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_30")); //$NON-NLS-1$
		
		// Reopening from a prior item restores its address, either a command or a prefixed saved
		// display name, into the history combo.
		if (input.getPriorItem() != null) {
			priorAddress = input.getPriorItem().getEditorAddress(getPageTitle());
			if (priorAddress != null && priorAddress.trim().length() > 0) {
				repopulateHistoryList();
				cboHistory.setText(priorAddress);

				// If the address is already an item, select it; otherwise insert it at the top so
				// the combo can select it.
				for (int idx=0; idx<cboHistory.getItemCount(); idx++) {
					if (cboHistory.getItem(idx).equals(priorAddress)) {
						fnd = true;
						cboHistory.select(idx);
						break;
					}
				}
				
				if (!fnd) {
					cboHistory.add(priorAddress, 0);
					cboHistory.select(0);
				}
				// true: a command address is only copied into the command field, not run, while a
				// saved display address is restored.
				runHistorySelection(true);
			}
		}
	}
	

	/**
	 * Acts on the history combo's current text. It ignores the header and any text that matches no
	 * item, copies a command into the command field, and hands a saved display to
	 * SavedDisplayManager. With items [cmd, "", header, pfx+"a"], the header is at index 2, so
	 * selecting index 3 restores saved display "a" and selecting index 0 runs cmd.
	 */
	private void runHistorySelection(boolean startup) {
		int idx;
		boolean withinSavedDisplays = false;
		int savedHeaderItem = -1;
		boolean goodItem = false;
		
		if (cboHistory.getText().equals(savedDisplaysHeader)) {
			// The saved displays header was selected; nothing to run
			return;
		}
		
		// One pass records the header's index and whether the text equals some item.
		for (idx=0; idx<cboHistory.getItemCount(); idx++) {
			if (cboHistory.getItem(idx).equals(savedDisplaysHeader)) {
				savedHeaderItem = idx;
			}
			
			if (cboHistory.getText().equals(cboHistory.getItem(idx))) {
				goodItem = true;
			}
		}
		if (!goodItem) {
			return;
		}
		
		if (savedHeaderItem >= 0) {
			// Only a selection index past the header counts as a saved display; the blank item and
			// the command sit before it.
			if (cboHistory.getSelectionIndex() > savedHeaderItem) {
				withinSavedDisplays = true;
			}
		}

		if (!withinSavedDisplays) {
			cboCmd.setText(cboHistory.getText());
			if (!startup) {
				runCommand();				
			}
		}
		else {
			// The restore call receives this page and the delete button; the file name comes from
			// the item text with the prefix stripped.
			new SavedDisplayManager(instance).restore(helper.getSavedDisplayFilename(cboHistory.getText().substring(savedDisplayPfx.length())), this, btnDeleteDisplay);
		}
	}


	/**
	 * Shows a restored display. A SavedCommandEditorDisplay puts its list, command and limit back
	 * into the controls. Any other object leaves the table as it is and only re-registers the
	 * table's current list with the comparator. Both paths then store the object on the delete
	 * button, which deleteDisplay reads to get the title.
	 */
	public void showSavedDisplay(Object savedDisplay) {
		SavedCommandEditorDisplay disp;
		
		if (SavedCommandEditorDisplay.class.isInstance(savedDisplay)) {
			disp = (SavedCommandEditorDisplay) savedDisplay;
			tbvResponse.refresh(disp.getList());
			cboCmd.setText(disp.getCommand());
			txtLimit.setText(Integer.toString(disp.getLimit()));
			
			// Deregistered before any new registration, so the page never holds more than one
			// comparator source.
			instance.deregisterComparatorSource(comparatorId);
			
			// Empty lists are not registered, so the comparator is only offered displays that have
			// rows.
			if ((disp.getList() != null) && (disp.getList().getVisibleRowCount() > 0)) {
				comparatorId = instance.registerComparatorSource(new ComparatorSource(disp.getTitle(), disp.getList()));
			}			
		}
		else {
			instance.deregisterComparatorSource(comparatorId);
			
			if (tbvResponse.getList().getVisibleRowCount() > 0) {
				comparatorId = instance.registerComparatorSource(new ComparatorSource(tbvResponse.getList().getTitle(), tbvResponse.getList()));
			}
		}
		
		btnDeleteDisplay.setEnabled(true);
		btnDeleteDisplay.setData(savedDisplay);
		actionDeleteDisplay.setEnabled(true);

		// Records the history text as the address of this page's open item.
		instance.setOpenItem(input.getFullTitle(), getPageTitle(), cboHistory.getText());
		enableDisableControls();
	}
	

	@Override
	public void setFocus() {
		// Runs on every focus, so the main menu and the parent editor's selection always follow
		// the page that is active.
		hookMenu(mainMenuText, mainMenuID, mainMenuItems);
		input.getParentEditor().getSelectionProvider().setSelectionProvider(getSelectionProvider());
	}
	

	/**
	 * Builds one menu action per toolbar button, each reusing the button's tooltip as its label.
	 * It then fills mainMenuItems in the order refresh, compare, filter, find, save, delete,
	 * export, with separators between groups.
	 */
	private void createMenuActions() {
		
		actionCompare = new Action() {
			@Override
			public void run() {
				instance.openComparator(comparatorId);
			}
		};
		actionCompare.setText(btnCompare.getToolTipText());
		actionCompare.setToolTipText(btnCompare.getToolTipText());
		
		actionSaveDisplay = new Action() {
			@Override
			public void run() {
				saveDisplay();
			}
		};
		actionSaveDisplay.setText(btnSaveDisplay.getToolTipText());
		actionSaveDisplay.setToolTipText(btnSaveDisplay.getToolTipText());
		
		actionDeleteDisplay = new Action() {
			@Override
			public void run() {
				deleteDisplay();
			}
		};
		actionDeleteDisplay.setText(btnDeleteDisplay.getToolTipText());
		actionDeleteDisplay.setToolTipText(btnDeleteDisplay.getToolTipText());
		// Delete and export start disabled to match their buttons.
		actionDeleteDisplay.setEnabled(false);
		
		actionExport = new Action() {
			@Override
			public void run() {
				export();
			}
		};
		actionExport.setText(btnExport.getToolTipText());
		actionExport.setToolTipText(btnExport.getToolTipText());
		actionExport.setEnabled(false);
		
		actionRefresh = new Action() {
			@Override
			public void run() {
				runCommand();
			}
		};
		actionRefresh.setText(btnRefresh.getToolTipText());
		actionRefresh.setToolTipText(btnRefresh.getToolTipText());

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
	 * Runs the command in the command field, or shows a saved display when the text matches a
	 * command item after the header. A command is validated with the limit and then run on a Job.
	 * The result comes back to the UI thread through asyncExec, which updates the table, both
	 * combos, the open item and the comparator source, then lowers refreshing.
	 */
	private void runCommand() {
		final String cmd = cboCmd.getText();
		int idx;
		boolean savedHeaderFnd = false;
		boolean withinSavedDisplays = false;
		
		// Cleared first; it is turned back on only when the text turns out to name a saved
		// display.
		btnDeleteDisplay.setEnabled(false);
		actionDeleteDisplay.setEnabled(false);
        // Only an exact match after a header item marks the text as a saved display; the loop
        // stops at the first match.
        for (idx=0; idx<cboCmd.getItemCount(); idx++) {
        	if (!withinSavedDisplays && cboCmd.getItem(idx).equals(savedDisplaysHeader)) {
        		savedHeaderFnd = true;
        	}
			if (cboCmd.getItem(idx).equals(cmd)) {
				// If we are past the saved displays header, then we found a saved display.
				if (savedHeaderFnd) {
					withinSavedDisplays = true;
					btnDeleteDisplay.setEnabled(true);
					actionDeleteDisplay.setEnabled(true);
				}
				break;
			}
		}

        // The trimmed text is written back, and a blank field becomes 20000, so "  " is sent as
        // "20000".
        txtLimit.setText(txtLimit.getText().trim());
        if (txtLimit.getText().equals("")) { //$NON-NLS-1$
        	txtLimit.setText(Integer.toString(20000));
        }
        
        if (!withinSavedDisplays) {
			String msg = helper.validateConnectCommandRequest(cboCmd.getText(), txtLimit.getText());
			// An empty message means the request passed validation; the limit is parsed only after
			// that.
			if (msg.length() == 0) {
				displayLimit = Integer.parseInt(txtLimit.getText());
				
				Job job = new Job(com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_57")) { //$NON-NLS-1$
					@Override
					protected IStatus run(IProgressMonitor monitor) {
						// Runs on the job's worker thread, so no widget may be touched until the
						// asyncExec below.
						final DisplayList resourceList = helper.runCommand(cmd, displayLimit, null);
						
						// SWT widgets can only be changed on the UI thread, so every update waits
						// for this posted runnable.
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								int cnt, max;
								boolean alreadyStored = false;
								
								// The editor may have been closed while the command ran.
								if (tblResponse.isDisposed()) {
									return;
								}
								tbvResponse.refresh(resourceList);
								filter.apply();
								
								// Add the command to the combo box if it's not already there
								max = cboCmd.getItemCount();
								for (cnt = 0; cnt < max; cnt++) {
									// The match ignores case, so "d x" is not added when "D X" is
									// already listed; the untrimmed text is compared but the
									// trimmed text is stored.
									if (cboCmd.getItem(cnt).equalsIgnoreCase(cmd)) {
										alreadyStored = true;
										break;
									}
								}

								if (!alreadyStored) {
									cboCmd.add(cmd.trim(), 0);
								}
								
								// Display the current list title
								repopulateHistoryList();
								cboHistory.select(0);
								instance.setOpenItem(input.getFullTitle(), getPageTitle(), cmd);
								
								// Register the comparator source
								instance.deregisterComparatorSource(comparatorId);
								if (resourceList != null && resourceList.getVisibleRowCount() > 0) {
									// Registered under the input's display name and the command,
									// for example "SYS1/D X" for input SYS1.
									comparatorId = instance.registerComparatorSource(new ComparatorSource(input.getDisplayName() + "/" + cmd, resourceList)); //$NON-NLS-1$
								}

								refreshing--;
								enableDisableControls();
							}
						});
				        
						return Status.OK_STATUS;
					}
				};
				// INTERACTIVE priority makes the job scheduler favour this user-started run.
				job.setPriority(Job.INTERACTIVE);
				// Counted until the posted UI update finishes; enableDisableControls keeps filter
				// and find disabled while any command is under way.
				refreshing++;
				enableDisableControls();
				job.schedule();
			}
			else {
				// Nothing is run and refreshing is unchanged when validation fails.
				MessageDialog.openError(shell, com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_33"), msg); //$NON-NLS-1$
			}
        }
        else {
        	// Loads the saved display from the file named by the selected command item and stores
        	// it on the delete button for deleteDisplay.
        	final SavedCommandEditorDisplay disp = new SavedCommandEditorDisplay(instance, helper.getSavedDisplayFile(cboCmd.getItem(cboCmd.getSelectionIndex())));
        	tbvResponse.refresh(disp.getList());
			
			btnDeleteDisplay.setEnabled(true);
			btnDeleteDisplay.setData(disp);
			instance.setOpenItem(input.getFullTitle(), getPageTitle(), cboCmd.getText());
        }
	}
	

	/**
	 * Rebuilds the history combo as [command, "", header, saved displays…], with the first two
	 * left out when the command field is blank. With command "D X" and saved displays "a" and "b",
	 * the items are ["D X", "", header, pfx+"a", pfx+"b"] and the header is at index 2.
	 */
	private void repopulateHistoryList() {
		int cnt;
		
        cboHistory.removeAll();
        
		if (cboCmd.getText().trim().length() > 0) {
			cboHistory.add(cboCmd.getText());
			cboHistory.setText(cboCmd.getText());
		}

        if (cboHistory.getItemCount() > 0) {
        	// The blank item separates the command from the header; it is added only when a
        	// command item came before it.
        	cboHistory.add("");	//$NON-NLS-1$ // Empty item before saved displays list
        }
        cboHistory.add(savedDisplaysHeader);
        
        // If there are saved displays, add them to the command history list
        ArrayList<String> saved = new SavedDisplayManager(instance).getEditorSavedDisplays(helper.getSavedDisplayPrefix());
        if (saved.size() > 0) {
        	for (cnt=0; cnt<saved.size(); cnt++) {
        		cboHistory.add(savedDisplayPfx + saved.get(cnt));
        	}
        }
	}
	

	/**
	 * called each time the selected table row changes
	 * 
	 * @param viewer the table viewer
	 * @param newPosition descriptive arrow showing current position
	 */
	public void positionChanged(TableViewer viewer, String newPosition) {
		// Builds the status text from the list's run time and the position string. With no input
		// and position "p" the label reads "; p", and with an empty position only the run time is
		// shown.
		String status = "";		//$NON-NLS-1$
		
		if (tbvResponse.getInput() != null) {
			status = ((DisplayList) tbvResponse.getInput()).getTimeRun();
		}

		if (newPosition.length() > 0) {
			status = status + "; " + newPosition;		//$NON-NLS-1$
		}
		
		lblListStatus.setText(status);
	}
	
	
	@Override
	public void dispose() {
		// Each step undoes a registration made while the page was open: the comparator source, the
		// position listener and the open item.
		instance.deregisterComparatorSource(comparatorId);
		tbvResponse.removePositionChangedListener(this);
		// While the whole workbench is closing, the open item is left in place.
		if (!getSite().getWorkbenchWindow().getWorkbench().isClosing()) {
			instance.removeOpenItem(input.getFullTitle(), getPageTitle());
		}

		filter.dispose();
		find.dispose();
		
		// The helper is closed before super.dispose, after the filter and find have let go of the
		// page.
		helper.close();
		super.dispose();
	}
	
	
	/**
	 * Asks for a description and loops until a display is saved or the dialog is cancelled. A
	 * blank entry simply reopens the dialog. A name that is not a valid filename shows the
	 * forbidden characters, and declining to overwrite an existing display reopens the dialog
	 * without an error.
	 */
	private void saveDisplay() {
		boolean needDesc = true;
		String desc = "";  //$NON-NLS-1$
		String msg = "";  //$NON-NLS-1$
		SavedDisplayManager mgr = new SavedDisplayManager(instance);

		Map<String, String> viewers = new HashMap<String, String>();

		// One dialog is reused for every retry, and each pass resets msg so an old error is not
		// shown again.
		InputDialog inpDlg = new InputDialog(shell, com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_34"), com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_35"), "", null);	//$NON-NLS-1$ //$NON-NLS-2$
		while (needDesc) {
			msg = "";							//$NON-NLS-1$
			int ret = inpDlg.open();
			if (ret == InputDialog.OK) {
				desc = inpDlg.getValue().trim();
				if (desc.length() > 0) {
					boolean goodDesc = true;
					
					if (!new StringEditor(desc).isValidFilename()) {
						// The message is followed by the characters a filename may not contain.
						msg = com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_37") + "\\/:*?\"<>|";  //$NON-NLS-1$ //$NON-NLS-2$
						goodDesc = false;
					}
					else if (mgr.displayExists(helper.getSavedDisplayFilename(desc))) {
						// Overwriting an existing file needs the user's consent; answering no sets
						// goodDesc false with an empty msg, so the dialog just reopens.
						if (!MessageDialog.openQuestion(getSite().getShell(), com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_38"), com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_39") + desc + com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_40"))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							goodDesc = false;
						}
					}
					
					if (goodDesc) {
			        	String cmdPfx;
			        	
			        	// Command text up to the first period
			        	cmdPfx = cboCmd.getText();
			        	if (cmdPfx.indexOf(".") >= 0) {						//$NON-NLS-1$
			        		cmdPfx = cmdPfx.substring(0, cmdPfx.indexOf(".")).trim();	//$NON-NLS-1$
			        	}
			        	
						// Names of the two controls whose state is stored, with the table listed
						// in viewers; the list is read back later through DisplayListDeserializer.
						String[] ctls = new String[] {"cboCmd", "tbvResponse"};		//$NON-NLS-1$ //$NON-NLS-2$
						viewers.put("tbvResponse", "");						//$NON-NLS-1$ //$NON-NLS-2$
				        msg = mgr.save(input.getDisplayName(), helper.getSavedDisplayFilename(desc), desc, this, ctls, viewers, null, DisplayListDeserializer.class.getName());
						// An empty message from save means success, and the new display is then
						// selected in the rebuilt history list.
						if (msg.length() == 0) {
							needDesc = false;
							repopulateHistoryList();
							cboHistory.setText(savedDisplayPfx + desc);
						}
						else {
							MessageDialog.openError(shell, com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_42"), msg); //$NON-NLS-1$
						}
					}
					else if (msg.length() > 0) {
						MessageDialog.openError(shell, com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_43"), msg); //$NON-NLS-1$
					}
				}
			}
			else {
				needDesc = false;
			}
		}
	}
	
	
	/**
	 * Writes the shown list and its visible column labels to a file chosen in a save dialog.
	 */
	private void export() {
        String[] filterNames = new String[] {com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_44"), com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_45")}; //$NON-NLS-1$ //$NON-NLS-2$
        String[] filterExtensions = new String[] {com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_46"), com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_47")}; //$NON-NLS-1$ //$NON-NLS-2$
        String defaultFilename = com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_48"); //$NON-NLS-1$
        int pos;
        FileDialog dialog = new FileDialog(shell, SWT.SAVE);
        
        // Finds the second space to cut the default name down to the first two words. "D LPAR
        // MGMTGLOB" has spaces at 1 and 6, so the name ends with "D LPAR". A one- or two-word
        // command is used whole, and text starting with a space gives pos 0, which adds nothing.
        pos = cboCmd.getText().indexOf(" ");					//$NON-NLS-1$
        if (pos > 0) {
        	pos = cboCmd.getText().indexOf(" ", pos + 1);		//$NON-NLS-1$
        }
        
    	// For example, for command "D LPAR MGMTGLOB", default to D LPAR.
        if (pos < 0) {
        	defaultFilename += cboCmd.getText();
        }
        else {
        	defaultFilename += cboCmd.getText().substring(0, pos);
        }
        
        dialog.setFilterNames(filterNames);
        dialog.setFilterExtensions(filterExtensions);
        dialog.setFileName(defaultFilename);
        dialog.setFilterIndex(0);
        // With overwrite set, the file dialog asks for confirmation before an existing file is
        // chosen.
        dialog.setOverwrite(true);
        dialog.setText(com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_49")); //$NON-NLS-1$
        String filePath = dialog.open();
        if (filePath != null) {
        	ExportHelper exportHelper = new ExportHelper(instance);
        	// export returns false on failure, which is shown as an error; success is silent.
        	if (!exportHelper.export(tbvResponse.getInput(), tbvResponse.getShownColumnLabels(), filePath)) {
        		MessageDialog.openError(shell, com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_50"), com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_51")); //$NON-NLS-1$ //$NON-NLS-2$
        	}
        }
	}
	
	
	/**
	 * Deletes the saved display stored on the delete button, after the user confirms. The title
	 * comes from that object, which is either a SavedDisplay or a SavedCommandEditorDisplay. The
	 * file name comes from the history text with the prefix stripped, so that text must still name
	 * the display.
	 */
	private void deleteDisplay() {
		String title;
		
		if (SavedDisplay.class.isInstance(btnDeleteDisplay.getData())) {
			title = ((SavedDisplay) btnDeleteDisplay.getData()).getTitle();
		}
		else {
			title = ((SavedCommandEditorDisplay) btnDeleteDisplay.getData()).getTitle();
		}
        if (MessageDialog.openQuestion(getSite().getShell(), com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_52"), com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_53") + title + com.renvolor.cex.common.nl1.Messages.getString("CommandEditor_54"))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        	new SavedDisplayManager(instance).deleteDisplay(title, helper.getSavedDisplayFilename(cboHistory.getText().substring(savedDisplayPfx.length())));
        	// Clearing the history text before the rebuild leaves no deleted name selected.
        	cboHistory.setText("");		//$NON-NLS-1$
        	repopulateHistoryList();
        	
			btnDeleteDisplay.setEnabled(false);
			actionDeleteDisplay.setEnabled(false);
			instance.removeOpenItem(input.getFullTitle(), getPageTitle());
        }
	}


	/**
	 * The table viewer acts as this page's selection provider; setFocus passes it to the parent
	 * editor.
	 */
	public ISelectionProvider getSelectionProvider() {
		return tbvResponse;
	}


	public CommandEditorHelper getHelper() {
		return helper;
	}
	
	
	/**
	 * Returns null before createPartControl has made the viewer, and whenever the viewer has no
	 * input.
	 */
	public DisplayList getDisplayList() {
		if (tbvResponse != null) {
			return (DisplayList) tbvResponse.getInput();
		}
		else {
			return null;
		}
	}


	public AppInstance getInstance() {
		return instance;
	}

	
	public TableViewer getTableViewer() {
		return tbvResponse;
	}


	public Shell getShell() {
		return shell;
	}
	
	
	/**
	 * Recomputes control states from refreshing and the shown list. Filter needs no run in
	 * progress and a list, find also needs more than one visible row, and export needs at least
	 * one. With one visible row, export is on and find is off.
	 */
	public void enableDisableControls() {
		// Filter
		filter.setEnabled(refreshing == 0 && getDisplayList() != null);
		
		// Find
		find.setEnabled(refreshing == 0 && getDisplayList() != null && getDisplayList().getVisibleRowCount() > 1);
		
		btnExport.setEnabled(false);
		if (getDisplayList() != null) {
			btnExport.setEnabled(getDisplayList().getVisibleRowCount() > 0);
		}
		// The menu action follows the button so both always agree.
		actionExport.setEnabled(btnExport.getEnabled());
	}
	

	@Override
	protected void addContextMenuContribution(IMenuManager menuManager) {
		// The shared items come first, then the filter's and the find's, in that order.
		super.addContextMenuContribution(menuManager);
		filter.makeContextMenuContribution(menuManager);
		find.makeContextMenuContribution(menuManager);
	}


	/**
	 * The list-layout commands from IListViewer all pass straight through to the table viewer.
	 */
	public void manageListLayout() {
		getTableViewer().manageListLayout();
	}


	public void hideSameValueColumns() {
		getTableViewer().hideSameValueColumns();
	}


	public void resetListLayout() {
		getTableViewer().resetListLayout();
	}


	public void hideBlankColumns() {
		getTableViewer().hideBlankColumns();
	}


	public void hideZeroColumns() {
		getTableViewer().hideZeroColumns();
	}


	public void showAllColumns() {
		getTableViewer().showAllColumns();
	}

}
