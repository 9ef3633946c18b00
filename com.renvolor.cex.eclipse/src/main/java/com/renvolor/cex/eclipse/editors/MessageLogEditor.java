/*
 * Shows a message log in a table inside an Eclipse editor page, with a toolbar for history and
 * saved displays, compare, filter, find, save, delete, export, help and refresh. init stores the
 * SystemEditorInput and builds the MessageLogEditorHelper. createPartControl then builds the
 * widgets, fills the history combo and creates the menu actions, and finally either replays a
 * prior address or fetches the log. getMessageLog runs helper.getLog in a background Job and hands
 * the list to the UI thread, which refreshes the table, reapplies the filter, rebuilds the history
 * and re-registers the comparator source. The refreshing counter and comparatorId are shared state
 * read by enableDisableControls, the compare actions and dispose.
 */
package com.renvolor.cex.eclipse.editors;

import com.renvolor.cex.common.editors.SavedMessageLogEditorDisplay;
import com.renvolor.cex.common.helpers.MessageLogEditorHelper;
import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.common.model.DisplayListDeserializer;
import com.renvolor.cex.common.nl1.Messages;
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
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Viewer for the Message Log.
 */
public class MessageLogEditor extends FrameworkEditorPage implements TablePositionChangedListener, IEditorToolBar, IListViewer {
	// Editor product inventory data
	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Software.  Example Confidential.";
	public static final String EC_APAR = "2.4.0.03_51458";
	public static final String EC_FMID = "";
	public static final String EC_PID = "5655-S56";
	
	/**
	 * Set by the cast in init; supplies the app instance, source system, prior item, titles and
	 * parent editor used throughout the page.
	 */
	private SystemEditorInput input;
	/**
	 * Created in init from the input's app instance and source system, and closed in dispose; it
	 * also maps saved display names to file names.
	 */
	private MessageLogEditorHelper helper = null;
	
	// Miscellaneous.
	private static final String savedDisplaysHeader = Messages.getString("MessageLogEditor_4"); //$NON-NLS-1$
	/**
	 * Prepended to every saved display name in the history combo; runHistorySelection and
	 * deleteDisplay strip it again by its length, so with a 3-character prefix the item
	 * prefix+"Night" yields substring(3) = "Night".
	 */
	private static String savedDisplayPfx = Messages.getString("MessageLogEditor_5") ; //$NON-NLS-1$
	
	// Keyboard listeners
	private KeyListener enterListener;
	
	// UI
	private Shell shell;
	private Composite parentComposite;
	private Composite top;					// Top composite
	// Fonts made for this page's controls; freed when its top control is disposed.
	private LocalResourceManager resources;

	private Composite compToolbar;			// Composite containing the toolbar items
	private Composite compSelections;		// Top composite containing various selection options
	
	// Toolbars
	private ToolBar tlbCompare;
	private ToolBar tlbSaveDisplay;
	private ToolBar tlbDeleteDisplay;
	private ToolBar tlbExport;
	private ToolBar tlbHelp;
	private ToolBar tlbRefresh;
	
	// Toolbar buttons
	private ToolItem btnCompare;
	private ToolItem btnSaveDisplay;
	private ToolItem btnDeleteDisplay;
	private ToolItem btnExport;
	private ToolItem btnHelp;
	private ToolItem btnRefresh;

	// Combo boxes
	private Combo cboHistory;				// History of requests/saved displays
	
	// Response-builder-specific areas
	private ListFilterUI filter;
	private FindUI find;
	
	// Separator bars
	private Label lblSep1;
	private Label lblSep2;
	private Label lblSep3;
	private Label lblSep5;
	
	// Listing status label
	private Label lblListStatus;

	// Response bucket area
	private Table tblResponse;
	/**
	 * Stays null until createPartControl runs, which is why getDisplayList checks it before
	 * reading the input.
	 */
	public TableViewer tbvResponse = null;
	
	// Menu items
	private String mainMenuText = Messages.getString("MessageLogEditor_6"); //$NON-NLS-1$
	/**
	 * Passed with mainMenuText to hookMenu in setFocus to identify this page's main menu.
	 */
	private String mainMenuID = "com.renvolor.cex.eclipse.editors.MessageLogEditor"; //$NON-NLS-1$
	/**
	 * Each action mirrors a toolbar button; they are created in createMenuActions and listed in
	 * mainMenuItems.
	 */
	private Action actionCompare;
	private Action actionSaveDisplay;
	private Action actionDeleteDisplay;
	private Action actionExport;
	private Action actionRefresh;
	
	/**
	 * Id returned by registerComparatorSource, or -1 before anything has been registered. It is
	 * deregistered before each new registration and in dispose, and it is what the compare button
	 * and action open.
	 */
	private int comparatorId = -1;
	/**
	 * Incremented in getMessageLog before the Job is scheduled and decremented on the UI thread
	 * once the result is shown; any value other than zero means a fetch is still running.
	 */
	private int refreshing = 0;				// Fetches under way
	
	/**
	 * Required initialization method.
	 */
	public void init(IEditorSite editorSite, IEditorInput editorInput) throws PartInitException {
		// The framework's own init runs first; the inherited instance and site that are used later
		// depend on it.
		super.init(editorSite, editorInput);
		// Any other input type throws ClassCastException here, so this page can only be opened
		// with a SystemEditorInput.
		input = (SystemEditorInput) editorInput;
		// The helper is bound to the input's app instance and to its source, which must be a
		// CEXSystem.
		helper = new MessageLogEditorHelper(input.getAppInstance(), (CEXSystem)(input.getSource()));
	}
	
	/**
	 * Initialize the editor.
	 * @param parent The parent composite to build within.
	 */
	public void createPartControl(final Composite parent) {
		// Records whether the prior address was already an item in the history combo; if not, it
		// is inserted at the top.
		boolean fnd = false;
		
		// Collects the toolbar controls in keyboard order, including those that filter and find
		// contribute; it is applied to compToolbar further down.
		LinkedList<Control> tabOrder = new LinkedList<Control>();
		// Built first because the combo, table and status label fonts below are all created
		// through it.
		resources = new LocalResourceManager(JFaceResources.getResources(), parent);
		shell = parent.getShell();
		
		parentComposite = parent;
		
		// Four columns: the toolbar row, the selections row and the status label each span all
		// four, while the table spans three.
		GridLayout layMain = new GridLayout();
		layMain.verticalSpacing = 3;
		layMain.horizontalSpacing = 3;
		layMain.marginHeight = 2;
		layMain.marginWidth = 2;
		layMain.numColumns = 4;
		
		top = new Composite(parent, SWT.NONE);
		top.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		top.setLayout(layMain);
		
		// Fetching on key release, with keyPressed ignored, starts one fetch per Enter keystroke.
		enterListener = new KeyListener() {
			public void keyPressed(KeyEvent event) { }
			public void keyReleased(KeyEvent event) {
				if (event.keyCode == SWT.CR) {
					getMessageLog();
				}
			}
		};
		
		// History combo box and tools buttons
		compToolbar = new Composite(top, SWT.NONE); 		
		GridData gdToolbar = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gdToolbar.horizontalSpan = 4;
		compToolbar.setLayoutData(gdToolbar);
		GridLayout layToolbar = new GridLayout();
		layToolbar.marginLeft = 2;
		// The toolbar composite lays out its children, including the controls created by
		// filter.create and find.create, in a single row of up to 19 cells; any further children
		// would wrap to another row.
		layToolbar.numColumns = 19;
		layToolbar.marginWidth = 0;
		layToolbar.marginHeight = 0;
		layToolbar.horizontalSpacing = 1;
		compToolbar.setLayout(layToolbar);
		compToolbar.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		
		// History
		cboHistory = new Combo(compToolbar, SWT.DROP_DOWN | SWT.READ_ONLY); 
		GridData gd_cboHistory = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		// The width hint sets the combo's preferred width, and grabbing horizontal space lets it
		// take whatever room the row has spare.
		gd_cboHistory.widthHint = 80;
		cboHistory.setLayoutData(gd_cboHistory);
		cboHistory.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_BLUE));
		cboHistory.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("MessageLogEditor_7"), 8, SWT.NORMAL))); //$NON-NLS-1$
		cboHistory.setText(Messages.getString("MessageLogEditor_8")); //$NON-NLS-1$
		cboHistory.setToolTipText(Messages.getString("MessageLogEditor_9")); //$NON-NLS-1$
		// The accessible name and description come from the tooltip, so a screen reader announces
		// the same text a mouse user sees; each toolbar below uses the same pattern.
		cboHistory.getAccessible().addAccessibleListener(new AccessibleAdapter()    { 
			public void getName(AccessibleEvent e) { 
				e.result = cboHistory.getToolTipText(); 
			} 
			public void getDescription(AccessibleEvent e) { 
				e.result = cboHistory.getToolTipText(); 
			} 
		});
		// A choice either restores a saved display or starts a fresh fetch; runHistorySelection
		// decides which.
		cboHistory.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				runHistorySelection();
			}
		});
		
		// Compare
		tlbCompare = new ToolBar(compToolbar, SWT.FLAT | SWT.RIGHT);
		tlbCompare.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		tlbCompare.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		tlbCompare.getAccessible().addAccessibleListener(new AccessibleAdapter()    { 
			public void getName(AccessibleEvent e) { 
				e.result = btnCompare.getToolTipText(); 
			} 
			public void getDescription(AccessibleEvent e) { 
				e.result = btnCompare.getToolTipText(); 
			} 
		});
		// The accessible listener above reads btnCompare only when it is queried, and by then the
		// field has been set here.
		btnCompare = new ToolItem(tlbCompare, SWT.NULL);
		btnCompare.setImage(compareImage);
		btnCompare.setToolTipText(Messages.getString("MessageLogEditor_10")); //$NON-NLS-1$
		btnCompare.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Opens the comparator for whichever source was last registered; this is -1 if
				// nothing has been registered yet.
				instance.openComparator(comparatorId);
			}
		});
		
		lblSep5 = new Label(compToolbar, SWT.SEPARATOR | SWT.VERTICAL);
		lblSep5.setBackground(compToolbar.getBackground());
		GridData gdSep5 = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		gdSep5.widthHint = 5;
		gdSep5.heightHint = 20;
		lblSep5.setLayoutData(gdSep5);
		
		// List Filter
		filter = new ListFilterUI();
		// filter.create adds its controls into compToolbar at this point, between the two
		// separators, and is given this editor as its list viewer.
		filter.create(compToolbar, this);

		lblSep1 = new Label(compToolbar, SWT.SEPARATOR | SWT.VERTICAL);
		lblSep1.setBackground(compToolbar.getBackground());
		GridData gdSep1 = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		gdSep1.widthHint = 5;
		gdSep1.heightHint = 20;
		lblSep1.setLayoutData(gdSep1);
		
		// Find
		find = new FindUI();
		// Like the filter, find adds its controls here, so their position in the row follows the
		// order of creation.
		find.create(compToolbar, this);

		lblSep3 = new Label(compToolbar, SWT.SEPARATOR | SWT.VERTICAL);
		lblSep3.setBackground(compToolbar.getBackground());
		GridData gdSep3 = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		gdSep3.widthHint = 5;
		gdSep3.heightHint = 20;
		lblSep3.setLayoutData(gdSep3);

		// Save Display
		tlbSaveDisplay = new ToolBar(compToolbar, SWT.FLAT | SWT.RIGHT);
		tlbSaveDisplay.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		tlbSaveDisplay.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		tlbSaveDisplay.getAccessible().addAccessibleListener(new AccessibleAdapter()    { 
			public void getName(AccessibleEvent e) { 
				e.result = btnSaveDisplay.getToolTipText(); 
			} 
			public void getDescription(AccessibleEvent e) { 
				e.result = btnSaveDisplay.getToolTipText(); 
			} 
		});
		btnSaveDisplay = new ToolItem(tlbSaveDisplay, SWT.NULL);
		btnSaveDisplay.setImage(saveResultsImage);
		btnSaveDisplay.setToolTipText(Messages.getString("MessageLogEditor_18")); //$NON-NLS-1$
		btnSaveDisplay.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				saveDisplay();
			}
		});

		// Delete Display
		tlbDeleteDisplay = new ToolBar(compToolbar, SWT.FLAT | SWT.RIGHT);
		tlbDeleteDisplay.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		tlbDeleteDisplay.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		tlbDeleteDisplay.getAccessible().addAccessibleListener(new AccessibleAdapter()    { 
			public void getName(AccessibleEvent e) { 
				e.result = btnDeleteDisplay.getToolTipText(); 
			} 
			public void getDescription(AccessibleEvent e) { 
				e.result = btnDeleteDisplay.getToolTipText(); 
			} 
		});
		btnDeleteDisplay = new ToolItem(tlbDeleteDisplay, SWT.NULL);
		btnDeleteDisplay.setImage(deleteResultsImage);
		btnDeleteDisplay.setToolTipText(Messages.getString("MessageLogEditor_19")); //$NON-NLS-1$
		btnDeleteDisplay.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				deleteDisplay();
			}
		});
		// Stays disabled until a saved display is shown; showSavedDisplay enables it and
		// getMessageLog disables it again.
		btnDeleteDisplay.setEnabled(false);

		// Export
		tlbExport = new ToolBar(compToolbar, SWT.FLAT | SWT.RIGHT);
		tlbExport.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		tlbExport.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		tlbExport.getAccessible().addAccessibleListener(new AccessibleAdapter()    { 
			public void getName(AccessibleEvent e) { 
				e.result = btnExport.getToolTipText(); 
			} 
			public void getDescription(AccessibleEvent e) { 
				e.result = btnExport.getToolTipText(); 
			} 
		});
		btnExport = new ToolItem(tlbExport, SWT.NULL);
		btnExport.setImage(exportImage);
		btnExport.setToolTipText(Messages.getString("MessageLogEditor_20")); //$NON-NLS-1$
		btnExport.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				export();
			}
		});
		
		lblSep2 = new Label(compToolbar, SWT.SEPARATOR | SWT.VERTICAL);
		lblSep2.setBackground(compToolbar.getBackground());
		GridData gdSep2 = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		gdSep2.widthHint = 5;
		gdSep2.heightHint = 20;
		lblSep2.setLayoutData(gdSep2);
		
		// Help button
		tlbHelp = new ToolBar(compToolbar, SWT.FLAT | SWT.RIGHT);
		tlbHelp.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		tlbHelp.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		tlbHelp.getAccessible().addAccessibleListener(new AccessibleAdapter()    { 
			public void getName(AccessibleEvent e) { 
				e.result = btnHelp.getToolTipText(); 
			} 
			public void getDescription(AccessibleEvent e) { 
				e.result = btnHelp.getToolTipText(); 
			} 
		});
		btnHelp = new ToolItem(tlbHelp, SWT.NULL);
		btnHelp.setImage(helpImage);
		btnHelp.setToolTipText("View editor help");			 //$NON-NLS-1$
		btnHelp.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
		 		// Uses the same help context id that is registered for the whole form at the end
		 		// of createPartControl.
		 		PlatformUI.getWorkbench().getHelpSystem().displayHelp(Messages.getString("MessageLogEditor_25")); //$NON-NLS-1$
			}
		});

		tabOrder.add(cboHistory);
		tabOrder.add(tlbCompare);
		// The filter and find widgets report their own focusable controls, which are spliced into
		// the toolbar's tab order here.
		tabOrder.addAll(filter.getTabOrder());		
		tabOrder.addAll(find.getTabOrder());		
		tabOrder.add(tlbSaveDisplay);		
		tabOrder.add(tlbDeleteDisplay);		
		tabOrder.add(tlbExport);		
		tabOrder.add(tlbHelp);		

		// setTabList accepts only children of compToolbar, so every control in tabOrder must have
		// been created inside it.
		compToolbar.setTabList(tabOrder.toArray(new Control[tabOrder.size()]));
		
		// Response selection buttons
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

		// Refresh
		tlbRefresh = new ToolBar(compSelections, SWT.FLAT | SWT.RIGHT);
		// Spans all three columns of the selections row and is pushed to the right edge.
		tlbRefresh.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 3, 1));
		tlbRefresh.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		tlbRefresh.getAccessible().addAccessibleListener(new AccessibleAdapter()    { 
			public void getName(AccessibleEvent e) { 
				e.result = btnRefresh.getToolTipText(); 
			} 
			public void getDescription(AccessibleEvent e) { 
				e.result = btnRefresh.getToolTipText(); 
			} 
		});
		btnRefresh = new ToolItem(tlbRefresh, SWT.NULL);
		btnRefresh.setImage(refreshImage);
		btnRefresh.setToolTipText(Messages.getString("MessageLogEditor_21")); //$NON-NLS-1$
		btnRefresh.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				getMessageLog();
			}
		});
		
		// Results bucket
		tblResponse = new Table(top, SWT.FULL_SELECTION);
		// Spans three of the four columns of top and grabs spare space in both directions, so the
		// table fills the editor.
		tblResponse.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		tblResponse.setHeaderVisible(true);
		tblResponse.setLinesVisible(false);
		tblResponse.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("MessageLogEditor_22"), 8, SWT.NORMAL))); //$NON-NLS-1$
		tblResponse.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE));
		tblResponse.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		tblResponse.getAccessible().addAccessibleListener(new AccessibleAdapter()    { 
			public void getName(AccessibleEvent e) { 
				e.result = tblResponse.getToolTipText(); 
			} 
			public void getDescription(AccessibleEvent e) { 
				e.result = tblResponse.getToolTipText(); 
			} 
		});
		// The viewer's position changes are routed to positionChanged, which writes them into the
		// status label.
		tbvResponse = new TableViewer(tblResponse, getEditorSite());		
		tbvResponse.setInstance(instance);
		tbvResponse.setContentProvider(new DisplayListContentProvider());
		DisplayListLabelProvider lblProvider = new DisplayListLabelProvider();
		lblProvider.setTable(tblResponse);
		tbvResponse.setLabelProvider(lblProvider);
		tbvResponse.addPositionChangedListener(this);
		// The context menu is rebuilt on every selection change, so its entries follow the current
		// selection.
		tbvResponse.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				buildContextMenu(tbvResponse);
			}
		});
		// Layout management is turned off for this table, and the next line removes whatever list
		// layout is stored under the key "CEXMessageLog" through the instance's layout helper.
		tbvResponse.setAllowManageListLayout(false);
		instance.getListLayoutHelper().delete("CEXMessageLog");		//$NON-NLS-1$
		
		// List status label
		lblListStatus = new Label(top, SWT.RIGHT);
		lblListStatus.setAlignment(SWT.RIGHT);
		// Spans all four columns and is right-aligned with a preferred width of 200.
		GridData gd_lblRunTime = new GridData(SWT.RIGHT, SWT.TOP, true, false, 4, 1);
		gd_lblRunTime.widthHint = 200;
		lblListStatus.setLayoutData(gd_lblRunTime);
		lblListStatus.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("MessageLogEditor_23"), 7, SWT.NORMAL))); //$NON-NLS-1$
		lblListStatus.setText(""); //$NON-NLS-1$
		lblListStatus.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		// Set the tab order for various sections
		top.setTabList(new Control[] { compSelections, tblResponse, compToolbar });
		
		// Initial population of the history against which the user can select on startups.
		repopulateHistoryList();
		// Index 0 is always the saved displays header; a programmatic select does not fire the
		// combo's selection listener, so this triggers no fetch.
		cboHistory.select(0);
		
		// Must come after every button exists, since the actions copy the buttons' tooltips, and
		// before the first getMessageLog, which disables actionDeleteDisplay.
		createMenuActions();

		// Form help.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, Messages.getString("MessageLogEditor_25")); //$NON-NLS-1$
	
		// Default to empty query (means refresh everything) or prior query.
		String priorAddress = null;
		// A prior item whose address for this page is non-blank is replayed through
		// runHistorySelection; a null or blank address, or no prior item at all, falls through to
		// a plain fetch.
		if (input.getPriorItem() != null) {
			priorAddress = input.getPriorItem().getEditorAddress(getPageTitle());
			if (priorAddress != null) {
				if (priorAddress.trim().length() > 0) {
					// The list is rebuilt first so the match below is checked against the saved
					// displays as they stand now.
					repopulateHistoryList();
					cboHistory.setText(priorAddress);
					for (int idx=0; idx < cboHistory.getItemCount(); idx++) {
						if (cboHistory.getItem(idx).equals(priorAddress)) {
							fnd = true;
							cboHistory.select(idx);
							break;
						}
					}
					if (fnd == false) {
						// Inserting at index 0 moves the header to index 1, so in
						// runHistorySelection the selection (0) is not after the header and a
						// fetch runs instead of a restore.
						cboHistory.add(priorAddress, 0);
						cboHistory.select(0);
					}
					runHistorySelection();
				} else {
					getMessageLog();
				}
			} else {	
				getMessageLog();
			}
		} else {	
			getMessageLog();
		}
	}
	
	/**
	 * Perform any activity when a historic query is selected from the history list.
	 */
	private void runHistorySelection() {
		// Becomes true only when the selected index lies after the header item, which is where
		// repopulateHistoryList places the saved displays.
		boolean withinSavedDisplays = false;
		boolean goodItem = false;
		int savedHeaderItem = -1;
		
		// Don't do anything if they selected the label.
		if (cboHistory.getText().equals(savedDisplaysHeader)) {
			// The header only labels the saved display section and has nothing to show.
			return;
		}
		
		// See if the selected combo item is a saved display.
		for (int idx=0; idx < cboHistory.getItemCount(); idx++) {
			if (cboHistory.getItem(idx).equals(savedDisplaysHeader)) {
				savedHeaderItem = idx;
			}
			if (cboHistory.getText().equals(cboHistory.getItem(idx))) {
				goodItem = true;
			}
		}
		// Text that matches no item, such as an empty string after a delete, does nothing.
		if (goodItem == false) return;
		if (savedHeaderItem >= 0) {
			// With the header at 0 and saved displays at 1..n, selecting index 2 counts as a saved
			// display.
			if (cboHistory.getSelectionIndex() > savedHeaderItem) {
				withinSavedDisplays = true;
			}
		}
		
		// Get the info on it
		if (withinSavedDisplays) {
			// Strips the prefix, has the helper map the bare name to a file, and restores that
			// file; the editor and the delete button are passed along with it.
			new SavedDisplayManager(instance).restore(helper.getSavedDisplayFilename(cboHistory.getText().substring(savedDisplayPfx.length())), this, btnDeleteDisplay);
		} else {
			getMessageLog();
		}	
	}
	
	/**
	 * Handle the restore of a saved display.
	 * @param savedDisplay The saved display to restore.
	 */
	public void showSavedDisplay(Object savedDisplay) {
		// A SavedMessageLogEditorDisplay replaces the table contents and registers its list for
		// comparison under its own title; any other object leaves the table as it is and
		// re-registers the current list under that list's title.
		if(SavedMessageLogEditorDisplay.class.isInstance(savedDisplay)) {
			// Deregistering first keeps this editor at no more than one registered comparator
			// source.
			instance.deregisterComparatorSource(comparatorId);
			SavedMessageLogEditorDisplay disp = (SavedMessageLogEditorDisplay)savedDisplay;
			tbvResponse.refresh(disp.getList());
			comparatorId = instance.registerComparatorSource(new ComparatorSource(disp.getTitle(), disp.getList()));
			btnDeleteDisplay.setEnabled(true);
			btnDeleteDisplay.setData(disp);
		} else {
			instance.deregisterComparatorSource(comparatorId);
			comparatorId = instance.registerComparatorSource(new ComparatorSource(tbvResponse.getList().getTitle(), tbvResponse.getList()));
		}
		// Allow deletion of the restored display
		btnDeleteDisplay.setEnabled(true);
		actionDeleteDisplay.setEnabled(true);
		btnDeleteDisplay.setData(savedDisplay);
		// Records the combo text as this page's open item, whereas a fresh fetch records an empty
		// string.
		instance.setOpenItem(input.getFullTitle(), getPageTitle(), cboHistory.getText());

		// Refreshes the filter and find enablement for the newly shown list.
		enableDisableControls();
	}

	/**
	 * Method declared on IEditorPart.
	 */
	public void setFocus() {
		// Ensure main menu is active with our options when we get focus.
		hookMenu(mainMenuText, mainMenuID, mainMenuItems);
		
		// Set the selection provider for the framework.
		input.getParentEditor().getSelectionProvider().setSelectionProvider(getSelectionProvider());
	}
	
	/**
	 * Create actions for manu items.
	 */
	private void createMenuActions() {
		// Compare
		actionCompare = new Action() {
			public void run() {
				instance.openComparator(comparatorId);
			}
		};
		// Menu labels reuse the button tooltips, which is why every button must exist before this
		// method runs.
		actionCompare.setText(btnCompare.getToolTipText());
		actionCompare.setToolTipText(btnCompare.getToolTipText());
		
		// Save Display
		actionSaveDisplay = new Action() {
			public void run() {
				saveDisplay();
			}
		};
		actionSaveDisplay.setText(btnSaveDisplay.getToolTipText());
		actionSaveDisplay.setToolTipText(btnSaveDisplay.getToolTipText());
		
		// Delete Display
		actionDeleteDisplay = new Action() {
			public void run() {
				deleteDisplay();
			}
		};
		actionDeleteDisplay.setText(btnDeleteDisplay.getToolTipText());
		actionDeleteDisplay.setToolTipText(btnDeleteDisplay.getToolTipText());
		// Starts disabled to match the delete button; every method here that changes one of the
		// two also changes the other.
		actionDeleteDisplay.setEnabled(false);
		
		// Export
		actionExport = new Action() {
			public void run() {
				export();
			}
		};
		actionExport.setText(btnExport.getToolTipText());
		actionExport.setToolTipText(btnExport.getToolTipText());

		// Refresh
		actionRefresh = new Action() {
			public void run() {
				getMessageLog();
			}
		};
		actionRefresh.setText(btnRefresh.getToolTipText());
		actionRefresh.setToolTipText(btnRefresh.getToolTipText());
		
		// Set main menu items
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
	 * Issue retrieval request to the provider, and view the response.
	 */
	private void getMessageLog() {
		boolean withinSavedDisplays = false;
		// A freshly fetched log is not a saved display, so deleting is turned off until one is
		// restored.
		btnDeleteDisplay.setEnabled(false);
		actionDeleteDisplay.setEnabled(false);
		if (withinSavedDisplays == false) {
			Job job = new Job(Messages.getString("MessageLogEditor_53")) { //$NON-NLS-1$
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					// Runs on the Job's worker thread, off the UI thread; widgets are touched only
					// inside the runnable posted below.
					final DisplayList resourceList = helper.getLog();
					// asyncExec queues the update to run on the UI thread and returns without
					// waiting for it.
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							// The editor may have been closed while the log was fetched.
							if (tblResponse.isDisposed()) {
								return;
							}
							tbvResponse.refresh(resourceList);
							// Reapplies the current filter so the new rows are filtered the same
							// way as before.
							filter.apply();					
							// Refresh the history listing
							repopulateHistoryList();
							// The rebuilt list selects the header, leaving no saved display name
							// in the combo after a fetch.
							cboHistory.select(0);
							instance.setOpenItem(input.getFullTitle(), getPageTitle(), ""); //$NON-NLS-1$
							// Comparator
							instance.deregisterComparatorSource(comparatorId);
							if (resourceList.getVisibleRowCount() > 0) {
								comparatorId = instance.registerComparatorSource(new ComparatorSource(input.getDisplayName()+Messages.getString("MessageLogEditor_28"), resourceList)); //$NON-NLS-1$
								// Scrolls to the last visible row: with 50 visible rows the top
								// index becomes 49.
								tblResponse.setTopIndex(resourceList.getVisibleRowCount() - 1);
							}
							// The disposed-table return above skips this decrement, which matters
							// only once the editor is gone; otherwise the next call re-enables
							// filter and find when the count reaches zero.
							refreshing--;
							enableDisableControls();
						}
					});
					return Status.OK_STATUS;
				}
			};
			// Job.SHORT asks the job manager to schedule this fetch ahead of longer-running jobs.
			job.setPriority(Job.SHORT);
			// Counted from here until the UI-thread runnable finishes. While any fetch is under
			// way, enableDisableControls keeps filter and find disabled.
			refreshing++;
			// Called before the Job is scheduled so that filter and find are disabled as soon as
			// the fetch starts.
			enableDisableControls();
			job.schedule();
		} else {
			SavedMessageLogEditorDisplay disp = new SavedMessageLogEditorDisplay(instance, helper.getSavedDisplayFile(""));	 //$NON-NLS-1$
			tbvResponse.refresh(disp.getList());
			btnDeleteDisplay.setEnabled(true);
			btnDeleteDisplay.setData(disp);
			instance.setOpenItem(input.getFullTitle(), getPageTitle(), ""); //$NON-NLS-1$
		}
	}
		
	/**
	 * Build the history list into the combo box.
	 */
	private void repopulateHistoryList() {
		// After every rebuild the header is at index 0 and the saved displays follow it, each with
		// savedDisplayPfx, which is what runHistorySelection relies on.
		cboHistory.removeAll();
		cboHistory.add(savedDisplaysHeader);
		
		// Get the saved displays for this editor
		ArrayList<String> saved = new SavedDisplayManager(instance).getEditorSavedDisplays(helper.getSavedDisplayPrefix());

		if (saved.size() > 0) {
			for (int cnt=0; cnt <saved.size(); ++cnt) {
				cboHistory.add(savedDisplayPfx+saved.get(cnt));
			}
		}
	}
	
	/**
	 * Handler for position changes within the table viewer.
	 * @param viewer The viewer trigger position.
	 * @param newPosition The new position description.
	 */
	public void positionChanged(TableViewer viewer, String newPosition) {
		// The status reads the time the list was run, followed by "; " and the position when that
		// is non-empty: for time T and position P it shows "T; P", and just "T" when the position
		// is empty.
		String status = ((DisplayList)tbvResponse.getInput()).getTimeRun();
		if (newPosition.length() > 0) status += "; "+newPosition; //$NON-NLS-1$
		lblListStatus.setText(status);
	}
	
	@Override
	public void dispose() {
		// Releases the comparator source and the viewer listener before the framework disposes the
		// page itself.
		instance.deregisterComparatorSource(comparatorId);
		tbvResponse.removePositionChangedListener(this);
		// The open-item record is removed only when this editor closes on its own; when the whole
		// workbench is shutting down it is kept.
		if (!getSite().getWorkbenchWindow().getWorkbench().isClosing()) {
			instance.removeOpenItem(input.getFullTitle(), getPageTitle());
		}
		filter.dispose();
		find.dispose();
		helper.close();
		// The parent's dispose runs last, after the filter, find and helper have been released.
		super.dispose();
	}
	
	/**
	 * Save the contents of the results.
	 */
	private void saveDisplay() {
		// The dialog is reopened until a save succeeds or the user cancels.
		boolean needDesc = true;
		boolean goodDesc;
		String desc = ""; //$NON-NLS-1$
		String msg = ""; //$NON-NLS-1$
		SavedDisplayManager mgr = new SavedDisplayManager(instance);
		String[] ctls;
		Map<String, String> viewers = new HashMap<String, String>();
		
		// Get the 'save as' name
		InputDialog inpDlg = new InputDialog(shell, Messages.getString("MessageLogEditor_31"), Messages.getString("MessageLogEditor_32"), "", null);  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		// Validate the name.  Save procedure might be needed if overwrite confirmed.
		while (needDesc) {
			// Cleared on each pass so that an error from a previous attempt is not shown again.
			msg = ""; //$NON-NLS-1$
			int ret = inpDlg.open();
			if (ret == Window.OK) {
				// The name is trimmed; a blank name reopens the dialog without any message.
				desc = inpDlg.getValue().trim();
				if (desc.length() > 0) {
					goodDesc = true;
					if (!(new StringEditor(desc)).isValidFilename()) {
						// The error text is followed by the characters that make a name invalid.
						msg = Messages.getString("MessageLogEditor_34") +  "\\/:*?\"<>|"; //$NON-NLS-1$ //$NON-NLS-2$
						goodDesc = false;
					} else {
						if (mgr.displayExists(helper.getSavedDisplayFilename(desc))) {
							// Answering No to the overwrite question leaves msg empty, so the
							// dialog reopens without an error.
							if (!MessageDialog.openQuestion(getSite().getShell(),
									Messages.getString("MessageLogEditor_35"), //$NON-NLS-1$
									Messages.getString("MessageLogEditor_36")+desc+Messages.getString("MessageLogEditor_37"))) { //$NON-NLS-1$ //$NON-NLS-2$
								goodDesc = false;
							}
						}
					}
				
					if (goodDesc) {
						// Only the response table viewer is saved, and its name is both the
						// control list entry and the viewers map key.
						ctls = new String[1];
						ctls[0] = "tbvResponse"; //$NON-NLS-1$
						viewers.put("tbvResponse", ""); //$NON-NLS-1$ //$NON-NLS-2$
						// mgr.save returns an empty string on success; any other text is shown as
						// an error and the dialog reopens.
						msg = mgr.save(input.getDisplayName(), helper.getSavedDisplayFilename(desc), desc, this, ctls, viewers, null, DisplayListDeserializer.class.getName());
						if (msg.length() == 0) {
							needDesc = false;
							repopulateHistoryList();
							// The combo shows the new saved entry using the same prefix that
							// repopulateHistoryList applies.
							cboHistory.setText(savedDisplayPfx+desc);
							continue;
						}
						MessageDialog.openError(shell, Messages.getString("MessageLogEditor_38"), msg); //$NON-NLS-1$
						continue;
					}
					if (msg.length() > 0) {
						MessageDialog.openError(shell, Messages.getString("MessageLogEditor_39"), msg); //$NON-NLS-1$
					}
				}
			} else {
				// Cancel leaves the loop without saving.
				needDesc = false;
				continue;
			}
		}
	}

	/**
	 * Export the current display response bucket to a file.
	 */
	private void export() {
		// Filter names and extensions are paired by index, and index 0 is preselected below.
		String[] filterNames = new String[] {Messages.getString("MessageLogEditor_40"), Messages.getString("MessageLogEditor_41")}; //$NON-NLS-1$ //$NON-NLS-2$
		String[] filterExtensions = new String[] {Messages.getString("MessageLogEditor_42"), Messages.getString("MessageLogEditor_43")}; //$NON-NLS-1$ //$NON-NLS-2$
		String filePath;
		String defaultFilename = Messages.getString("MessageLogEditor_44"); //$NON-NLS-1$
		
		// Get the path
		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		dialog.setFilterNames(filterNames);
		dialog.setFilterExtensions(filterExtensions);
		dialog.setFileName(defaultFilename);
		dialog.setFilterIndex(0);
		// The save dialog asks the user to confirm before replacing an existing file.
		dialog.setOverwrite(true);
		dialog.setText(Messages.getString("MessageLogEditor_45")); //$NON-NLS-1$
		// Returns null when the user cancels, in which case nothing is exported.
		filePath = dialog.open();
		if (filePath != null) {
			ExportHelper exportHelper = new ExportHelper(instance);
			// Only the currently shown columns of the table's input are written; a false return
			// brings up an error dialog.
			if (!exportHelper.export(tbvResponse.getInput(), tbvResponse.getShownColumnLabels(), filePath)) {
				MessageDialog.openError(shell, Messages.getString("MessageLogEditor_46"), Messages.getString("MessageLogEditor_47")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
	
	/**
	 * Delete the saved display that is being viewed.
	 */
	private void deleteDisplay() {
		String title;
		// The delete button's data holds the display being shown, as set by showSavedDisplay, and
		// the title is read from it.
		if(SavedDisplay.class.isInstance(btnDeleteDisplay.getData())) {
			title = ((SavedDisplay)btnDeleteDisplay.getData()).getTitle();
		} else {
			title = ((SavedMessageLogEditorDisplay)btnDeleteDisplay.getData()).getTitle();
		}
		if (MessageDialog.openQuestion(getSite().getShell(), Messages.getString("MessageLogEditor_48"), Messages.getString("MessageLogEditor_49")+title+Messages.getString("MessageLogEditor_50"))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// The file name comes from the combo text with the prefix removed, so the combo must
			// still show the saved display entry.
			new SavedDisplayManager(instance).deleteDisplay(title, helper.getSavedDisplayFilename(cboHistory.getText().substring(savedDisplayPfx.length())));
			// The combo is cleared, then rebuilt so the deleted entry disappears and the header is
			// back at index 0.
			cboHistory.setText(""); //$NON-NLS-1$
			repopulateHistoryList();
			btnDeleteDisplay.setEnabled(false);
			actionDeleteDisplay.setEnabled(false);
		}
	}

	/**
	 * Retrieve the selection provider.
	 * @return The selection provider.
	 */
	public ISelectionProvider getSelectionProvider() {
		// Null before createPartControl; setFocus hands this to the parent editor as its selection
		// provider.
		return tbvResponse;
	}
	
	/** 
	 * Retrieve the Helper.
	 * @return The helper.
	 */
	public MessageLogEditorHelper getHelper() {
		return helper;
	}

	/**
	 * Get the bean object for the results.
	 * @return The bean for the response.
	 */
	public DisplayList getDisplayList() {
		// Returns null before the widgets exist, and enableDisableControls treats that as nothing
		// to filter.
		if (tbvResponse != null) {
			return ((DisplayList)tbvResponse.getInput());
		} else {
			return null;
		}
	}
	
	/**
	 * Retrieve the AppInstance manager for this editor.
	 * @return The associated AppInstance manager.
	 */
	public AppInstance getInstance() {
		return instance;
	}
	
	/**
	 * Get the table viewer for this page.
	 * @return The table viewer.
	 */
	public TableViewer getTableViewer() {
		return tbvResponse;
	}
	
	/**
	 * Retrieve the shell of this editor.
	 * @return The shell.
	 */
	public Shell getShell() {
		return shell;
	}
	
	/**
	 * Enable or disable editor controls.
	 */
	public void enableDisableControls() {
		// Filter needs an idle page and a list; find also needs more than one visible row, so a
		// list with a single row keeps find disabled.
		filter.setEnabled(refreshing == 0 && getDisplayList() != null);
		find.setEnabled(refreshing == 0 && getDisplayList() != null && getDisplayList().getVisibleRowCount() > 1);
	}
	
	/**
	 * Add the filter and find entries to the context menu.
	 * @param menuManager The context menu manager.
	 */
	protected void addContextMenuContribution(IMenuManager menuManager) {
		// The framework's entries come first, then the filter's, then the find entries.
		super.addContextMenuContribution(menuManager);		
		filter.makeContextMenuContribution(menuManager);
		find.makeContextMenuContribution(menuManager);
	}
	
	/**
	 * Show the column manager view
	 */
	public void manageListLayout() {
		// This and the layout methods below pass each IListViewer request straight to the table
		// viewer.
		getTableViewer().manageListLayout();
	}
	
	/**
	 * Hide all columns that contain only one value.
	 */
	public void hideSameValueColumns() {
		// Handled by the table viewer, which decides which columns count as holding one value.
		getTableViewer().hideSameValueColumns();
	}
	
	/**
	 * Reset the current ilsting layout for all screen elements.
	 */
	public void resetListLayout() {
		getTableViewer().resetListLayout();
	}
	
	/**
	 * Hide all columns that do not have information.
	 */
	public void hideBlankColumns() {
		// The test for a blank column is made by the table viewer.
		getTableViewer().hideBlankColumns();
	}
	
	/**
	 * Hide any columns with all zero values.
	 */
	public void hideZeroColumns() {
		// The table viewer decides which columns count as all zero.
		getTableViewer().hideZeroColumns();
	}
	
	/**
	 * Show all columns.
	 */
	public void showAllColumns() {
		// Undoes any of the hiding above by showing every column again.
		getTableViewer().showAllColumns();
	}
}
