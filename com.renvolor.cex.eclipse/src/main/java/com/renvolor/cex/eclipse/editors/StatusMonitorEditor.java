/*
 * Builds an Eclipse editor page that shows nine status lists, one per tab of a folder. Each tab
 * has its own table, viewer, label provider, status label and comparator slot, all kept at the
 * same index of parallel arrays. init reads the ports interval, other interval and confirmation
 * flag from a StatusMonitorEditorHelper. createPartControl builds the toolbar, the selection row
 * and the folder, then either replays a prior history entry or calls runRequest, which asks the
 * helper for the nine lists in a background Job and fills the viewers back on the UI thread. The
 * history combo holds a header item followed by saved displays, which are saved, restored and
 * deleted through SavedDisplayManager; the refreshing counter, the current tab index and the
 * Delete button's data are the shared state the other methods read.
 */
package com.renvolor.cex.eclipse.editors;

import com.renvolor.cex.common.editors.SavedStatusMonitorEditorDisplay;
import com.renvolor.cex.common.helpers.StatusMonitorEditorHelper;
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
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Status Monitor request editor
 **/
public class StatusMonitorEditor extends FrameworkEditorPage implements TablePositionChangedListener, IEditorToolBar,
        IListViewer {
    public static final String  EC_COPYRIGHT   = "(C) Copyright 2009, 2016 Acme Corp.  Acme Confidential.";
    public static final String  EC_APAR        = "2.4.0.03_51458";
    public static final String  EC_FMID        = "";
    public static final String  EC_PID         = "5655-S56";

    /**
     * Cast from the editor input in init; it supplies the app instance and source for the helper,
     * and the parent editor, prior item, display name and full title used elsewhere in this page.
     */
    private SystemEditorInput    input;
    /**
     * Created in init from the input's app instance and source. It runs the status request, lists
     * the interval choices, maps saved-display names to file names, and is closed in dispose.
     */
    private StatusMonitorEditorHelper           helper                  = null;
    /**
     * Header item that repopulateHistoryList always puts first in the history combo. Selecting it
     * does nothing, and any entry after it counts as a saved display rather than a live request.
     */
    private static final String savedDisplaysHeader = Messages.getString("StatusMonitorEditor_4");
    /**
     * Prefix put before each saved display name in the history combo; its length is cut off with
     * substring to get the name back. For example, with prefix P the item P followed by "Daily"
     * yields "Daily".
     */
    private static String       savedDisplayPfx     = Messages.getString("StatusMonitorEditor_5");

    /**
     * Calls runRequest when Enter is released; the key press itself is ignored.
     */
    private KeyListener          enterListener;
    private Shell                shell;
    private Composite            parentComposite;
    private Composite            top;
    private Composite            compToolbar;
    private Composite            compSelns;
    private ToolBar              tlbCompare;
    private ToolBar              tlbSummary;
    private ToolBar              tlbSaveDisplay;
    private ToolBar              tlbDeleteDisplay;
    private ToolBar              tlbExport;
    private ToolBar              tlbHelp;
    private ToolBar              tlbRefresh;
    private ToolBar              tlbAutoRefresh;
    private ToolItem             btnCompare;
    private ToolItem             btnSummary;
    private ToolItem             btnSaveDisplay;
    private ToolItem             btnDeleteDisplay;
    private ToolItem             btnExport;
    private ToolItem             btnHelp;
    private ToolItem             btnRefresh;
    private ToolItem             btnAutoRefresh;
    private Combo                cboHistory;
    private ListFilterUI         filter;
    private FindUI               find;
    private Label                lblSep1;
    private Label                lblSep2;
    private Label                lblSep3;
    private Label                lblSep5;
    private Label                lblSep7;
    private Label                lblSep8;
    private Label                lblSep9;
    private Label                lblSep10;
    private Label                lblConfirm;
    /**
     * Public; runRequest copies its selection into confirm, and needConfirmation reads it
     * directly.
     */
    public Button                chkConfirm;
    private Label                lblPortsInterval;
    /**
     * Filled from StatusMonitorEditorHelper.portIntervals. runRequest copies its text into
     * portsInterval, and a restored saved display sets it back.
     */
    public Combo                 cboPortsInterval;
    private Label                lblOtherInterval;
    /**
     * Filled from StatusMonitorEditorHelper.otherIntervals. runRequest copies its text into
     * otherInterval, and a restored saved display sets it back.
     */
    public Combo                 cboOtherInterval;

    /**
     * Nine-slot parallel arrays. Index i of compList, gdList, lblListStatus, itmList, tblResponse,
     * tbvResponse, lblProvider and comparatorId all belong to tab i, and
     * foldStatuses.getSelectionIndex() picks among them.
     */
    private Composite[]          compList                = new Composite[9];
    private GridData[]           gdList                  = new GridData[9];
    private Label[]              lblListStatus           = new Label[9];
    private TabFolder            foldStatuses;
    private TabItem[]            itmList                 = new TabItem[9];
    private Table[]              tblResponse             = new Table[9];
    /**
     * Viewers for the nine tabs. They are filled from the helper's lists in index order, so the
     * list at position i is shown in tab i.
     */
    public TableViewer[]        tbvResponse             = new TableViewer[9];
    private DisplayListLabelProvider[]       lblProvider             = new DisplayListLabelProvider[9];

    private String               mainMenuText            = Messages.getString("StatusMonitorEditor_6");
    private String               mainMenuID              = "com.renvolor.cex.eclipse.editors.StatusMonitorEditor";

    private Action               actionCompare;
    private Action               actionSummarize;
    private Action               actionSaveDisplay;
    private Action               actionDeleteDisplay;
    private Action               actionExport;
    private Action               actionRefresh;

    /**
     * Request parameters. They are loaded from the helper in init and shown in the selection row;
     * each runRequest overwrites them from the controls before its Job reads them.
     */
    private String               portsInterval;
    private String               otherInterval;
    private boolean              confirm;

    /**
     * ID for registered comparator sources
     **/
    private int[]                comparatorId            = new int[9];

    /**
     * Refresh timer
     **/
    private Runnable             refreshTimer;

    /**
     * Refreshes requested and not yet shown
     **/
    private int                  refreshing              = 0;

    /**
     * Fonts made for this page's controls; freed when its top control is disposed.
     **/
    private LocalResourceManager resources;

    /**
     * Initializes the editor and loads the interval and confirmation settings from the helper
     * 
     * @see IEditorPart#init(IEditorSite site, IEditorInput editorInput)
     */
    public void init(IEditorSite site, IEditorInput editorInput) throws PartInitException {
        // Slots are reset before super.init. A comparatorId of -1 marks a tab with no registered
        // comparator, which is also the value runRequest leaves for an empty list.
        for (int idx = 0; idx < tbvResponse.length; idx++) {
            tbvResponse[idx] = null;                                                 // Init to null
            comparatorId[idx] = -1;                                                  // Comparator ID
        }
        super.init(site, editorInput);
        // The input is cast without a check, so it must be a SystemEditorInput or init ends with a
        // ClassCastException.
        input = (SystemEditorInput)editorInput;
        helper = new StatusMonitorEditorHelper(input.getAppInstance(), input.getSource());
        // These values fill the interval combos and the check box built in createPartControl, so
        // init has to run first.
        portsInterval = helper.getPortsInterval();
        otherInterval = helper.getOtherInterval();
        confirm = helper.getConfirm();
    }

    /**
     * This is a callback that will allow us to create the viewer and initialize it.
     * 
     * @see IWorkbenchPart#createPartControl(Composite parent)
     */
    public void createPartControl(Composite parent) {
        resources = new LocalResourceManager(JFaceResources.getResources(), parent);
        // Both are used only at the end of setup, when a prior history entry is restored.
        String priorAddress = null;
        boolean fnd = false;

        // Collects the toolbar controls in the order the Tab key should visit them. The filter and
        // find widgets add their own sub-lists in place.
        LinkedList<Control> tabOrder = new LinkedList<Control>();
        shell = parent.getShell();
        parentComposite = parent;

        // top composite

        GridLayout layMain = new GridLayout();
        layMain.verticalSpacing = 3;
        layMain.horizontalSpacing = 3;
        layMain.marginHeight = 2;
        layMain.marginWidth = 2;
        // Four columns; the toolbar row, the selection row and the folder each span all four.
        layMain.numColumns = 4;

        top = new Composite(parent, SWT.NONE);
        top.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        top.setLayout(layMain);

        enterListener = new KeyListener() {               // Listener to capture enter key

                      public void keyReleased(KeyEvent event) {
                          // The request runs when the Enter key is released.
                          if (event.keyCode == SWT.CR) {
                              runRequest();
                          }
                      };

                      public void keyPressed(KeyEvent event) {
                      };
                  };

        // Toolbar

        compToolbar = new Composite(top, SWT.NONE);
        GridData gdToolbar = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gdToolbar.horizontalSpan = 4;
        compToolbar.setLayoutData(gdToolbar);

        GridLayout layToolbar = new GridLayout();
        layToolbar.marginLeft = 2;
        // Children are laid out left to right in creation order, so moving creation code moves
        // controls on screen.
        layToolbar.numColumns = 21;
        layToolbar.marginWidth = 0;
        layToolbar.marginHeight = 0;
        layToolbar.horizontalSpacing = 1;              // Reduce space
        compToolbar.setLayout(layToolbar);
        compToolbar.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

        // History drop down
        cboHistory = new Combo(compToolbar, SWT.DROP_DOWN | SWT.READ_ONLY);
        GridData gd_cboHistory = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        gd_cboHistory.widthHint = 80;
        cboHistory.setLayoutData(gd_cboHistory);
        cboHistory.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_BLUE));         // Dark blue text
        // The font face comes from the message bundle, so it can vary by locale; the size is 8
        // points. Every createFont call goes through resources.
        cboHistory.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("StatusMonitorEditor_7"), 8, SWT.NORMAL))); // Normal 8pt
        // The caption is set before repopulateHistoryList adds any items; cboHistory.select(0) at
        // the end of setup replaces it with the header.
        cboHistory.setText(Messages.getString("StatusMonitorEditor_8"));
        cboHistory.setToolTipText(Messages.getString("StatusMonitorEditor_9"));

        // Accessibility
        cboHistory.getAccessible().addAccessibleListener(new AccessibleAdapter() {

                     public void getName(AccessibleEvent e) {
                         e.result = cboHistory.getToolTipText();           // Use as name
                     }

                     public void getDescription(AccessibleEvent e) {
                         e.result = cboHistory.getToolTipText();           // Use as description
                     }
                 });

        // Every history pick goes through runHistorySelection, which ignores the header and
        // decides between a live request and a saved display.
        cboHistory.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                runHistorySelection();
            }
        });

        // Compare
        tlbCompare = new ToolBar(compToolbar, SWT.FLAT | SWT.RIGHT); // Compare
        // This toolbar grabs spare width and aligns right, which pushes the items after it toward
        // the right of the row.
        tlbCompare.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
        tlbCompare.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

        // Accessibility
        tlbCompare.getAccessible().addAccessibleListener(new AccessibleAdapter() {

                       public void getName(AccessibleEvent e) {
                           e.result = btnCompare.getToolTipText();           // Use as name
                       }

                       public void getDescription(AccessibleEvent e) {
                           e.result = btnCompare.getToolTipText();           // Use as description
                       }
                   });

        btnCompare = new ToolItem(tlbCompare, SWT.NONE);
        btnCompare.setImage(compareImage);
        btnCompare.setToolTipText(Messages.getString("StatusMonitorEditor_10"));
        btnCompare.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Opens the comparator registered for the current tab; the slot holds -1 when that
                // tab's last list had no visible rows.
                instance.openComparator(comparatorId[foldStatuses.getSelectionIndex()]);
            }
        });

        lblSep10 = new Label(compToolbar, SWT.SEPARATOR | SWT.VERTICAL);
        lblSep10.setBackground(compToolbar.getBackground());
        GridData gdSep10 = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
        gdSep10.widthHint = 5;           // 5 pixels wide
        gdSep10.heightHint = 20;         // 20 pixels high
        lblSep10.setLayoutData(gdSep10);

        // Summary
        tlbSummary = new ToolBar(compToolbar, SWT.FLAT | SWT.RIGHT);
        tlbSummary.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        tlbSummary.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

        // Accessibility
        tlbSummary.getAccessible().addAccessibleListener(new AccessibleAdapter() {

                       public void getName(AccessibleEvent e) {
                           e.result = btnSummary.getToolTipText();           // Use as name
                       }

                       public void getDescription(AccessibleEvent e) {
                           e.result = btnSummary.getToolTipText();           // Use as description
                       }
                   });

        btnSummary = new ToolItem(tlbSummary, SWT.NONE);
        btnSummary.setImage(summaryImage);
        btnSummary.setToolTipText(Messages.getString("StatusMonitorEditor_11"));
        btnSummary.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                summarizeList();
            }
        });

        lblSep5 = new Label(compToolbar, SWT.SEPARATOR | SWT.VERTICAL);
        lblSep5.setBackground(compToolbar.getBackground());
        GridData gdSep5 = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
        gdSep5.widthHint = 5;           // 5 pixels wide
        gdSep5.heightHint = 20;         // 20 pixels high
        lblSep5.setLayoutData(gdSep5);

        // Filter
        filter = new ListFilterUI();
        // ListFilterUI and FindUI create their own controls inside compToolbar and take this
        // editor as their list viewer.
        filter.create(compToolbar, this);

        lblSep1 = new Label(compToolbar, SWT.SEPARATOR | SWT.VERTICAL);
        lblSep1.setBackground(compToolbar.getBackground());
        GridData gdSep1 = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
        gdSep1.widthHint = 5;           // 5 pixels wide
        gdSep1.heightHint = 20;         // 20 pixels high
        lblSep1.setLayoutData(gdSep1);

        // Find
        find = new FindUI();
        find.create(compToolbar, this);

        // Save display
        lblSep3 = new Label(compToolbar, SWT.SEPARATOR | SWT.VERTICAL);
        lblSep3.setBackground(compToolbar.getBackground());
        GridData gdSep3 = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
        gdSep3.widthHint = 5;           // 5 pixels wide
        gdSep3.heightHint = 20;         // 20 pixels high
        lblSep3.setLayoutData(gdSep3);

        tlbSaveDisplay = new ToolBar(compToolbar, SWT.FLAT | SWT.RIGHT);
        tlbSaveDisplay.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        tlbSaveDisplay.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

        // Accessibility
        tlbSaveDisplay.getAccessible().addAccessibleListener(new AccessibleAdapter() {

                        public void getName(AccessibleEvent e) {
                            e.result = btnSaveDisplay.getToolTipText();           // Use as name
                        }

                        public void getDescription(AccessibleEvent e) {
                            e.result = btnSaveDisplay.getToolTipText();           // Use as description
                        }
                    });

        btnSaveDisplay = new ToolItem(tlbSaveDisplay, SWT.NONE);
        btnSaveDisplay.setImage(saveResultsImage);
        btnSaveDisplay.setToolTipText(Messages.getString("StatusMonitorEditor_23"));
        btnSaveDisplay.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                saveDisplay();
            }
        });

        // Delete display
        tlbDeleteDisplay = new ToolBar(compToolbar, SWT.FLAT | SWT.RIGHT);
        tlbDeleteDisplay.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        tlbDeleteDisplay.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

        // Accessibility
        tlbDeleteDisplay.getAccessible().addAccessibleListener(new AccessibleAdapter() {

                          public void getName(AccessibleEvent e) {
                              e.result = btnDeleteDisplay.getToolTipText();           // Use as name
                          }

                          public void getDescription(AccessibleEvent e) {
                              e.result = btnDeleteDisplay.getToolTipText();           // Use as description
                          }
                      });

        btnDeleteDisplay = new ToolItem(tlbDeleteDisplay, SWT.NONE);
        btnDeleteDisplay.setImage(deleteResultsImage);
        btnDeleteDisplay.setToolTipText(Messages.getString("StatusMonitorEditor_24"));
        btnDeleteDisplay.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                deleteDisplay();
            }
        });
        // Disabled until showSavedDisplay shows a saved display; runRequest and deleteDisplay
        // disable it again.
        btnDeleteDisplay.setEnabled(false);

        // Export display
        tlbExport = new ToolBar(compToolbar, SWT.FLAT | SWT.RIGHT);
        tlbExport.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        tlbExport.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

        // Accessibility
        tlbExport.getAccessible().addAccessibleListener(new AccessibleAdapter() {

                       public void getName(AccessibleEvent e) {
                           e.result = btnExport.getToolTipText();           // Use as name
                       }

                       public void getDescription(AccessibleEvent e) {
                           e.result = btnExport.getToolTipText();           // Use as description
                       }
                   });

        btnExport = new ToolItem(tlbExport, SWT.NONE);
        btnExport.setImage(exportImage);
        btnExport.setToolTipText(Messages.getString("StatusMonitorEditor_25"));
        btnExport.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                export();
            }
        });
        // Starts disabled; enableDisableControls enables it only when the current tab's list has
        // at least one visible row.
        btnExport.setEnabled(false);

        // Help
        lblSep2 = new Label(compToolbar, SWT.SEPARATOR | SWT.VERTICAL);
        lblSep2.setBackground(compToolbar.getBackground());
        GridData gdSep2 = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
        gdSep2.widthHint = 5;           // 5 pixels wide
        gdSep2.heightHint = 20;         // 20 pixels high
        lblSep2.setLayoutData(gdSep2);

        tlbHelp = new ToolBar(compToolbar, SWT.FLAT | SWT.RIGHT);
        tlbHelp.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        tlbHelp.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

        // Accessibility
        tlbHelp.getAccessible().addAccessibleListener(new AccessibleAdapter() {

                  public void getName(AccessibleEvent e) {
                      e.result = btnHelp.getToolTipText();           // Use as name
                  }

                  public void getDescription(AccessibleEvent e) {
                      e.result = btnHelp.getToolTipText();           // Use as description
                  }
              });

        btnHelp = new ToolItem(tlbHelp, SWT.NONE);
        btnHelp.setImage(helpImage);
        btnHelp.setToolTipText("View editor help");
        btnHelp.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Uses the same help context key that is registered for the whole page with
                // setHelp at the end of setup.
                PlatformUI.getWorkbench().getHelpSystem().displayHelp(Messages.getString("StatusMonitorEditor_56"));
            }
        });

        // Toolbar tab order
        tabOrder.add(cboHistory);
        tabOrder.add(tlbCompare);
        tabOrder.add(tlbSummary);
        tabOrder.addAll(filter.getTabOrder());
        tabOrder.addAll(find.getTabOrder());
        tabOrder.add(tlbSaveDisplay);
        tabOrder.add(tlbDeleteDisplay);
        tabOrder.add(tlbExport);
        tabOrder.add(tlbHelp);

        // Keyboard focus follows the list built above, so the separator labels are left out of the
        // Tab order.
        compToolbar.setTabList(tabOrder.toArray(new Control[tabOrder.size()]));

        // Selections

        compSelns = new Composite(top, SWT.NONE);
        GridData gdSelns = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gdSelns.horizontalSpan = 4;
        compSelns.setLayoutData(gdSelns);

        GridLayout laySelns = new GridLayout();
        laySelns.marginLeft = 2;
        // Eleven columns, one per child: two labelled combos, the labelled check box, three spacer
        // labels and the two refresh toolbars.
        laySelns.numColumns = 11;
        laySelns.marginWidth = 0;
        laySelns.marginHeight = 0;
        compSelns.setLayout(laySelns);
        compSelns.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

        // Ports interval
        lblPortsInterval = new Label(compSelns, SWT.NONE);
        lblPortsInterval.setText(Messages.getString("StatusMonitorEditor_26"));
        lblPortsInterval.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("StatusMonitorEditor_27"), 8, SWT.NORMAL)));
        lblPortsInterval.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

        cboPortsInterval = new Combo(compSelns, SWT.DROP_DOWN | SWT.READ_ONLY);
        GridData gd_cboPorts = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_cboPorts.widthHint = 80;                                               // Width
        cboPortsInterval.setLayoutData(gd_cboPorts);
        cboPortsInterval.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_BLUE)); // Dark blue text
        cboPortsInterval.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("StatusMonitorEditor_28"), 8, SWT.NORMAL))); // Normal 8pt
        cboPortsInterval.setToolTipText(Messages.getString("StatusMonitorEditor_29"));

        // Accessibility
        cboPortsInterval.getAccessible().addAccessibleListener(new AccessibleAdapter() {

                         public void getName(AccessibleEvent e) {
                             e.result = cboPortsInterval.getToolTipText();           // Use as name
                         }

                         public void getDescription(AccessibleEvent e) {
                             e.result = cboPortsInterval.getToolTipText();           // Use as description
                         }
                     });

        // The combo is read-only, so only these helper values can be picked. setText on a
        // read-only SWT combo only takes effect when the value matches one of these items.
        for (int idx = 0; idx < StatusMonitorEditorHelper.portIntervals.length; idx++) {
            cboPortsInterval.add(StatusMonitorEditorHelper.portIntervals[idx]);
        }
        cboPortsInterval.setText(portsInterval);

        // Separator
        lblSep7 = new Label(compSelns, SWT.NONE);
        // Empty label that takes one grid column as a spacer between groups.
        lblSep7.setText("");

        // Other interval
        lblOtherInterval = new Label(compSelns, SWT.NONE);
        lblOtherInterval.setText(Messages.getString("StatusMonitorEditor_31"));
        lblOtherInterval.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("StatusMonitorEditor_32"), 8, SWT.NORMAL)));
        lblOtherInterval.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

        cboOtherInterval = new Combo(compSelns, SWT.DROP_DOWN | SWT.READ_ONLY);
        GridData gd_cboOther = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_cboOther.widthHint = 80;                                               // Width
        cboOtherInterval.setLayoutData(gd_cboOther);
        cboOtherInterval.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_BLUE)); // Dark blue text
        cboOtherInterval.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("StatusMonitorEditor_33"), 8, SWT.NORMAL))); // Normal 8pt
        cboOtherInterval.setToolTipText(Messages.getString("StatusMonitorEditor_34"));

        // Accessibility
        cboOtherInterval.getAccessible().addAccessibleListener(new AccessibleAdapter() {

                         public void getName(AccessibleEvent e) {
                             e.result = cboOtherInterval.getToolTipText();           // Use as name
                         }

                         public void getDescription(AccessibleEvent e) {
                             e.result = cboOtherInterval.getToolTipText();           // Use as description
                         }
                     });

        for (int idx = 0; idx < StatusMonitorEditorHelper.otherIntervals.length; idx++) {
            cboOtherInterval.add(StatusMonitorEditorHelper.otherIntervals[idx]);
        }
        cboOtherInterval.setText(otherInterval);

        // Separator
        lblSep8 = new Label(compSelns, SWT.NONE);
        lblSep8.setText("");

        // Confirm
        lblConfirm = new Label(compSelns, SWT.NONE);
        lblConfirm.setText(Messages.getString("StatusMonitorEditor_36"));
        lblConfirm.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("StatusMonitorEditor_37"), 8, SWT.NORMAL)));
        lblConfirm.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

        // The box starts in the state of the confirm value read in init.
        chkConfirm = new Button(compSelns, SWT.CHECK | SWT.LEFT | SWT.FLAT);
        chkConfirm.setAlignment(SWT.LEFT);
        chkConfirm.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("StatusMonitorEditor_38"), 8, SWT.NORMAL)));
        chkConfirm.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        chkConfirm.setSelection(confirm);
        chkConfirm.setToolTipText("Check to have confirmation shown");

        // Separator
        lblSep9 = new Label(compSelns, SWT.NONE);
        lblSep9.setText("");

        // Auto refresh
        tlbAutoRefresh = new ToolBar(compSelns, SWT.FLAT | SWT.RIGHT);
        // Grabbing spare width pushes the auto-refresh and refresh toolbars to the right end of
        // the selection row.
        tlbAutoRefresh.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
        tlbAutoRefresh.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

        // Accessibility
        tlbAutoRefresh.getAccessible().addAccessibleListener(new AccessibleAdapter() {

                        public void getName(AccessibleEvent e) {
                            e.result = btnAutoRefresh.getToolTipText();           // Use as name
                        }

                        public void getDescription(AccessibleEvent e) {
                            e.result = btnAutoRefresh.getToolTipText();           // Use as description
                        }
                    });

        // SWT.CHECK makes the item a toggle; autoRefresh reads its selection to start the timer,
        // or to let it lapse.
        btnAutoRefresh = new ToolItem(tlbAutoRefresh, SWT.CHECK);
        btnAutoRefresh.setImage(refreshImage);
        btnAutoRefresh.setToolTipText(Messages.getString("StatusMonitorEditor_40"));
        btnAutoRefresh.setText(Messages.getString("StatusMonitorEditor_41"));
        btnAutoRefresh.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                autoRefresh();
            }
        });

        // Refresh
        tlbRefresh = new ToolBar(compSelns, SWT.FLAT | SWT.RIGHT);
        tlbRefresh.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        tlbRefresh.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

        // Accessibility
        tlbRefresh.getAccessible().addAccessibleListener(new AccessibleAdapter() {

                    public void getName(AccessibleEvent e) {
                        e.result = btnRefresh.getToolTipText();           // Use as name
                    }

                    public void getDescription(AccessibleEvent e) {
                        e.result = btnRefresh.getToolTipText();           // Use as description
                    }
                });

        btnRefresh = new ToolItem(tlbRefresh, SWT.NONE);
        btnRefresh.setImage(refreshImage);
        btnRefresh.setToolTipText(Messages.getString("StatusMonitorEditor_42"));
        btnRefresh.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // A manual refresh reruns the request with whatever the combos and the check box
                // show at that moment.
                runRequest();
            }
        });

        // Folder
        foldStatuses = new TabFolder(top, SWT.NONE);
        foldStatuses.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
        foldStatuses.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("StatusMonitorEditor_43"), 8, SWT.NORMAL)));
        // On a tab switch the summary is closed, the parent editor's selection provider is pointed
        // at the new tab's viewer, the filter is reapplied, and the controls are enabled to match
        // the new tab's list.
        foldStatuses.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                closeSummary();

                // Set select provider
                input.getParentEditor().getSelectionProvider().setSelectionProvider(getSelectionProvider());

                // The top row and the selected rows are read before filter.apply and written back
                // after it, so the view returns to the same place; setRowPosition then brings the
                // viewer's position in line with them.
                if (tblResponse[foldStatuses.getSelectionIndex()] != null) {
                    int top = tblResponse[foldStatuses.getSelectionIndex()].getTopIndex();
                    int[] selns = tblResponse[foldStatuses.getSelectionIndex()].getSelectionIndices();
                    filter.apply();

                    tblResponse[foldStatuses.getSelectionIndex()].setSelection(selns);
                    tblResponse[foldStatuses.getSelectionIndex()].setTopIndex(top);
                    tbvResponse[foldStatuses.getSelectionIndex()].setRowPosition();
                }
                enableDisableControls();
            }
        });

        // Builds nine identical tabs. Each composite is both the tab's control and the parent of
        // that tab's table and status label.
        for (int idx = 0; idx < itmList.length; idx++) {
            itmList[idx] = new TabItem(foldStatuses, SWT.NONE);
            compList[idx] = new Composite(foldStatuses, SWT.NONE);
            compList[idx].setLayout(new GridLayout());
            itmList[idx].setControl(compList[idx]);

            // MULTI together with FULL_SELECTION lets several whole rows be selected at once.
            tblResponse[idx] = new Table(compList[idx], SWT.MULTI | SWT.FULL_SELECTION);
            tblResponse[idx].setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
            tblResponse[idx].setHeaderVisible(true);
            tblResponse[idx].setLinesVisible(false);
            tblResponse[idx].setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("StatusMonitorEditor_44"), 8, SWT.NORMAL)));
            tblResponse[idx].setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE)); // Dark blue text
            tblResponse[idx].setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));

            // Make list control accessible
            tblResponse[idx].getAccessible().addAccessibleListener(new AccessibleAdapter() {

                        public void getName(AccessibleEvent e) {
                            // The control is taken from the event source, so one listener body
                            // serves every table.
                            e.result = ((Accessible)e.getSource()).getControl().getToolTipText(); // Use as name
                        }

                        public void getDescription(AccessibleEvent e) {
                            e.result = ((Accessible)e.getSource()).getControl().getToolTipText(); // Use as description
                        }
                    });

            // List status
            lblListStatus[idx] = new Label(compList[idx], SWT.RIGHT);
            lblListStatus[idx].setAlignment(SWT.RIGHT);
            // Right-aligned status label, 200 pixels wide, written by positionChanged with the
            // list's run time and position.
            gdList[idx] = new GridData(SWT.RIGHT, SWT.TOP, true, false, 4, 1);
            gdList[idx].widthHint = 200;                                          // Width
            lblListStatus[idx].setLayoutData(gdList[idx]);
            lblListStatus[idx].setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("StatusMonitorEditor_45"), 7, SWT.NORMAL)));
            lblListStatus[idx].setText("");
            lblListStatus[idx].setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

            // Each viewer reports position changes to this editor and rebuilds the context menu on
            // every selection change. Managing the list layout is allowed; hiding blank columns is
            // not.
            tbvResponse[idx] = new com.renvolor.framework.eclipse.widgets.TableViewer(tblResponse[idx], getEditorSite());
            tbvResponse[idx].setInstance(instance);
            tbvResponse[idx].setContentProvider(new DisplayListContentProvider());
            lblProvider[idx] = new StatusMonitorListLabelProvider();
            lblProvider[idx].setTable(tblResponse[idx]);
            tbvResponse[idx].setLabelProvider(lblProvider[idx]);
            tbvResponse[idx].addPositionChangedListener(this);
            tbvResponse[idx].addSelectionChangedListener(new ISelectionChangedListener() {
                public void selectionChanged(SelectionChangedEvent event) {
                    buildContextMenu((TableViewer)event.getSource());
                }
            });
            tbvResponse[idx].setAllowManageListLayout(true);
            tbvResponse[idx].setAllowHideBlankColumns(false);
        }

        // Tab captions. saveDisplay labels the viewers with the same message keys by index, so
        // both sets of keys must stay in the same tab order.
        itmList[0].setText(Messages.getString("StatusMonitorEditor_51"));
        itmList[1].setText(Messages.getString("StatusMonitorEditor_47"));
        itmList[2].setText(Messages.getString("StatusMonitorEditor_48"));
        itmList[3].setText(Messages.getString("StatusMonitorEditor_49"));
        itmList[4].setText(Messages.getString("StatusMonitorEditor_50"));
        itmList[5].setText(Messages.getString("StatusMonitorEditor_52"));
        itmList[6].setText(Messages.getString("StatusMonitorEditor_53"));
        itmList[7].setText(Messages.getString("StatusMonitorEditor_54"));
        itmList[8].setText(Messages.getString("StatusMonitorEditor_55"));

        // Overall Tab order
        top.setTabList(new Control[] {compSelns, foldStatuses, compToolbar});

        // createMenuActions must follow the toolbar code, because it copies button tooltips and
        // takes the filter and find menu contributions.
        repopulateHistoryList();
        cboHistory.select(0);
        createMenuActions();

        // Help
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, Messages.getString("StatusMonitorEditor_56"));

        // Check if there is a prior state to be shown
        if (input.getPriorItem() != null) {
            priorAddress = input.getPriorItem().getEditorAddress(getPageTitle());

            if (priorAddress != null) {
                if (priorAddress.trim().length() > 0) {
                    // The list is rebuilt again so the search below sees the saved displays that
                    // exist now.
                    repopulateHistoryList();
                    cboHistory.setText(priorAddress);
                    for (int idx = 0; idx < cboHistory.getItemCount(); idx++) {
                        if (cboHistory.getItem(idx).equals(priorAddress)) {
                            fnd = true;                                          // Item exists in history
                            cboHistory.select(idx);
                            break;
                        }
                    }
                    if (!fnd) {
                        // An address missing from the list is added so that runHistorySelection's
                        // membership check accepts it. Inserted at index 0, it sits before the
                        // header, so it is treated as a live request.
                        cboHistory.add(priorAddress, 0);
                        cboHistory.select(0);
                    }
                    // Run request
                    runHistorySelection();
                }
                else {
                    // Run request
                    runRequest();
                }
            }
            else {
                // Run request
                runRequest();
            }
        }
        else {
            // Run request
            runRequest();
        }
    }

    /**
     * Method runHistorySelection.
     **/
    private void runHistorySelection() {
        // Decides what a history pick means. The header or text that matches no item does nothing;
        // an item after the header is a saved display to restore; anything before the header
        // reruns the live request.
        boolean withinSavedDisplays = false;
        int savedHeaderItem = -1;
        boolean goodItem = false;

        if (cboHistory.getText().equals(savedDisplaysHeader)) {
            return;
        }

        // One pass records the header's index and confirms the combo text is a real item. If
        // several items equal the header, the last index wins.
        for (int idx = 0; idx < cboHistory.getItemCount(); idx++) {

            // Marker
            if (cboHistory.getItem(idx).equals(savedDisplaysHeader)) {
                savedHeaderItem = idx;
            }

            // Confirm valid item
            if (cboHistory.getText().equals(cboHistory.getItem(idx))) {
                goodItem = true;
            }
        }

        if (!goodItem) {
            return;
        }

        // Example: with items header, P+A and P+B and the third selected, the header index is 0
        // and the selection is 2, so the pick is a saved display.
        if (savedHeaderItem >= 0) {
            if (cboHistory.getSelectionIndex() > savedHeaderItem) {
                withinSavedDisplays = true;
            }
        }

        if (!withinSavedDisplays) {
            // New item, rerun request
            runRequest();
        }
        else {
            // Saved display
            new SavedDisplayManager(instance).restore(helper.getSavedDisplayFilename(
                    cboHistory.getText().substring(savedDisplayPfx.length())), this, btnDeleteDisplay);
        }
    }

    /**
     * A SavedStatusMonitorEditorDisplay refills all nine viewers, registers comparators titled
     * from its saved titles, and restores the three selection controls. Any other object only
     * re-registers comparators for the lists the viewers already hold. In both cases the object is
     * kept as the Delete button's data, and the open item is recorded with the history text.
     */
    public void showSavedDisplay(Object savedDisplay) {
        int idx;
        if (SavedStatusMonitorEditorDisplay.class.isInstance(savedDisplay)) {
            SavedStatusMonitorEditorDisplay disp = (SavedStatusMonitorEditorDisplay)savedDisplay;

            // Remove old comparators
            for (idx = 0; idx < comparatorId.length; idx++) {
                instance.deregisterComparatorSource(comparatorId[idx]);
            }

            // Fill lists and register comparators
            for (idx = 0; idx < tbvResponse.length; idx++) {
                // Lists and titles are read by index, so the saved display must carry at least
                // nine of each, in tab order.
                tbvResponse[idx].refresh(disp.getLists().get(idx));
                comparatorId[idx] = instance.registerComparatorSource(new ComparatorSource(disp.getTitles().get(idx),
                        disp.getLists().get(idx)));
            }

            cboPortsInterval.setText(disp.getPortsInterval());
            cboOtherInterval.setText(disp.getOtherInterval());
            chkConfirm.setSelection(disp.getConfirm());
        }
        else {
            // Re-register comparators for the current viewers
            for (idx = 0; idx < comparatorId.length; idx++) {
                instance.deregisterComparatorSource(comparatorId[idx]);
                // Here the comparator title comes from the list itself, not from the display name
                // and tab caption that runRequest uses.
                comparatorId[idx] = instance.registerComparatorSource(new ComparatorSource(tbvResponse[idx].getList()
                        .getTitle(), tbvResponse[idx].getList()));
            }
        }

        btnDeleteDisplay.setEnabled(true);
        actionDeleteDisplay.setEnabled(true);

        // deleteDisplay reads this object back to find the title of the display to delete.
        btnDeleteDisplay.setData(savedDisplay);                       // Current saved display
        instance.setOpenItem(input.getFullTitle(), getPageTitle(), cboHistory.getText());
        enableDisableControls();
    }

    /**
     * Hooks the editor menu and sets the selection provider.
     */
    public void setFocus() {
        // Each time the page gains focus, its menu is hooked again and the parent editor's
        // selection provider is pointed at the current tab's viewer, the same as on a tab switch.
        hookMenu(mainMenuText, mainMenuID, mainMenuItems);

        // Set select provider
        input.getParentEditor().getSelectionProvider().setSelectionProvider(getSelectionProvider());
    }

    /**
     * Create menu item actions.
     **/
    private void createMenuActions() {
        // The menu actions mirror the toolbar buttons and reuse their tooltips as captions, so the
        // buttons must already exist. Delete and Export start disabled, like their buttons.
        actionCompare = new Action() {
            public void run() {
                instance.openComparator(comparatorId[foldStatuses.getSelectionIndex()]);
            }
        };
        actionCompare.setText(btnCompare.getToolTipText());
        actionCompare.setToolTipText(btnCompare.getToolTipText());

        // Summarize
        actionSummarize = new Action() {
            public void run() {
                summarizeList();                                    // Open summary
            }
        };
        // Summarize takes its caption from the message bundle rather than from btnSummary.
        actionSummarize.setText(Messages.getString("StatusMonitorEditor_58"));
        actionSummarize.setToolTipText(actionSummarize.getText());

        // Save display
        actionSaveDisplay = new Action() {
            public void run() {
                saveDisplay();
            }
        };
        actionSaveDisplay.setText(btnSaveDisplay.getToolTipText());
        actionSaveDisplay.setToolTipText(btnSaveDisplay.getToolTipText());

        // Delete display
        actionDeleteDisplay = new Action() {
            public void run() {
                deleteDisplay();
            }
        };
        actionDeleteDisplay.setText(btnDeleteDisplay.getToolTipText());
        actionDeleteDisplay.setToolTipText(btnDeleteDisplay.getToolTipText());
        actionDeleteDisplay.setEnabled(false);

        // Export
        actionExport = new Action() {
            public void run() {
                export();                                    // Export
            }
        };
        actionExport.setText(btnExport.getToolTipText());
        actionExport.setToolTipText(btnExport.getToolTipText());
        actionExport.setEnabled(false);

        // Refresh
        actionRefresh = new Action() {
            public void run() {
                runRequest();
            }
        };
        actionRefresh.setText(btnRefresh.getToolTipText());
        actionRefresh.setToolTipText(btnRefresh.getToolTipText());

        // Menu order: refresh; compare; the filter items and summarize; the find items; then save,
        // delete and export, with separators between the groups.
        mainMenuItems.add(actionRefresh);
        mainMenuItems.add(new Separator());

        mainMenuItems.add(actionCompare);
        mainMenuItems.add(new Separator());

        mainMenuItems.addAll(filter.getMainMenuContribution());       // Filter
        mainMenuItems.add(actionSummarize);
        mainMenuItems.add(new Separator());

        mainMenuItems.addAll(find.getMainMenuContribution());          // Find
        mainMenuItems.add(new Separator());

        mainMenuItems.add(actionSaveDisplay);
        mainMenuItems.add(actionDeleteDisplay);
        mainMenuItems.add(actionExport);
    }

    /**
     * Method autoRefresh.
     **/
    private void autoRefresh() {

        // When the toggle is on, a Runnable that reschedules itself runs the request every
        // StatusMonitorEditorHelper.autoRefreshInterval milliseconds. Turning the toggle off stops
        // the chain at the next tick, because the Runnable checks the selection before doing
        // anything.
        if (btnAutoRefresh.getSelection()) {
            btnAutoRefresh.setText(Messages.getString("StatusMonitorEditor_59"));

            // timer expired method
            refreshTimer = new Runnable() {

                 public void run() {

                     // Stop once the editor has been closed
                     if (!btnAutoRefresh.isDisposed() && btnAutoRefresh.getSelection()) {
                         // Run request
                         runRequest();

                         // The next tick is scheduled only after this tick's request has started;
                         // runRequest returns as soon as its Job is scheduled.
                         Display.getCurrent().timerExec(StatusMonitorEditorHelper.autoRefreshInterval, refreshTimer);
                     }
                 }
             };

            // The first automatic request runs one interval after the toggle is switched on, not
            // immediately.
            Display.getCurrent().timerExec(StatusMonitorEditorHelper.autoRefreshInterval, refreshTimer);
        }
        else {
            btnAutoRefresh.setText(Messages.getString("StatusMonitorEditor_60"));
        }
        // A new caption has a different width, so the row is laid out again.
        compSelns.layout(true);                  // The new caption needs another width
    }

    /**
     * Method runRequest.
     **/
    public void runRequest() {
        // Starts a refresh. The delete controls are disabled and any summary closed, the three
        // selections are copied into fields, and a Job asks the helper for the nine lists away
        // from the UI thread.
        boolean withinSavedDisplays = false;
        btnDeleteDisplay.setEnabled(false);
        actionDeleteDisplay.setEnabled(false);
        closeSummary();

        if (!withinSavedDisplays) {
            // The selections are read here on the UI thread because SWT widgets may not be touched
            // from the Job.
            portsInterval = cboPortsInterval.getText();
            otherInterval = cboOtherInterval.getText();
            confirm = chkConfirm.getSelection();

            Job job = new Job(Messages.getString("StatusMonitorEditor_90")) {
                protected IStatus run(IProgressMonitor monitor) {
                    // The result is indexed 0 to 8 below, so the helper must return at least nine
                    // lists, one per tab.
                    final DisplayList[] monitorLists = helper.runRequest(portsInterval, otherInterval, confirm, null);

                    // The results go back to the UI thread through asyncExec, since the viewers
                    // may only be updated there.
                    Display.getDefault().asyncExec(new Runnable() {
                        public void run() {
                            int idx;
                            // A closed editor's widgets are disposed: nothing is left to update.
                            if (top.isDisposed()) {
                                return;
                            }
                            for (idx = 0; idx < tbvResponse.length; idx++) {
                                tbvResponse[idx].refresh(monitorLists[idx]);
                            }
                            // The filter is reapplied to the new lists, the open item is recorded
                            // with an empty history text, and the combo goes back to the header,
                            // because live results are not a saved display.
                            filter.apply();
                            instance.setOpenItem(input.getFullTitle(), getPageTitle(), "");
                            cboHistory.select(0);

                            // Comparators
                            for (idx = 0; idx < comparatorId.length; idx++) {
                                // Each old source is dropped before its replacement is made, so
                                // every refresh leaves at most one registered comparator per tab.
                                instance.deregisterComparatorSource(comparatorId[idx]);
                                comparatorId[idx] = -1;

                                // A comparator is registered only for a list with at least one
                                // visible row; otherwise the slot stays -1. Its title is the display
                                // name, a slash and the tab text.
                                if (monitorLists[idx].getVisibleRowCount() > 0) {
                                    comparatorId[idx] = instance.registerComparatorSource(new ComparatorSource(input.getDisplayName()
                                            + "/" + itmList[idx].getText(),monitorLists[idx]));
                                }
                            }

                            // Decremented before enableDisableControls so that call sees this
                            // refresh as finished; with two refreshes pending, filter and find
                            // stay disabled until the second one is shown.
                            refreshing--;

                            enableDisableControls();
                        }
                    });
                    // The Job returns OK_STATUS once the UI update has been queued.
                    return Status.OK_STATUS;
                }
            };
            // While refreshes are outstanding, enableDisableControls disables filter and find. The
            // UI update of each one counts it down once its lists are shown.
            refreshing++;
            // INTERACTIVE priority lets this job run ahead of lower-priority background jobs.
            job.setPriority(Job.INTERACTIVE);
            job.schedule();
        }
        else {
            // Saved
            SavedStatusMonitorEditorDisplay disp = new SavedStatusMonitorEditorDisplay(instance,
                    helper.getSavedDisplayFile(""));                        // Get current saved display

            for (int idx = 0; idx < tbvResponse.length; idx++) {
                tbvResponse[idx].refresh(disp.getLists().get(idx));
            }
            btnDeleteDisplay.setEnabled(true);

            btnDeleteDisplay.setData(disp);                       // Current saved display
            instance.setOpenItem(input.getFullTitle(), getPageTitle(), "");
            enableDisableControls();
        }
    }

    /**
     * Method repopulateHistoryList.
     **/
    private void repopulateHistoryList() {

        // Rebuilds the history combo from scratch: the header first, then each saved display found
        // for the helper's prefix, with savedDisplayPfx in front. The current selection is lost,
        // so callers that need one set it afterwards.
        cboHistory.removeAll();
        cboHistory.add(savedDisplaysHeader);
        ArrayList<String> saved = new SavedDisplayManager(instance).getEditorSavedDisplays(helper.getSavedDisplayPrefix());

        if (saved.size() > 0) {
            for (int cnt = 0; cnt < saved.size(); cnt++) {
                cboHistory.add(savedDisplayPfx + saved.get(cnt));
            }
        }
    }

    /**
     * Method positionChanged.
     * 
     * @param viewer
     *            TableViewer whose position changed
     * @param newPosition
     *            new position text
     * 
     * @see com.renvolor.framework.eclipse.widgets.TablePositionChangedListener#positionChanged(TableViewer, String)
     */
    public void positionChanged(TableViewer viewer, String newPosition) {
        // The status line is the list's run time, followed by "; " and the position when the
        // viewer gives one. For example, run time T and position "row 5" give "T; row 5"; an empty
        // position leaves just T.
        String status = "";

        // The viewer's input must already be a DisplayList, or the cast fails.
        status = ((DisplayList)viewer.getInput()).getTimeRun();
        if (newPosition.length() > 0) {
            status += "; " + newPosition;                                              // Append position
        }

        // The viewer is matched by identity to find the tab whose status label to update.
        for (int idx = 0; idx < tbvResponse.length; idx++) {
            if (viewer == tbvResponse[idx]) {
                lblListStatus[idx].setText(status);
                break;
            }
        }
    }

    /**
     * @see IWorkbenchPart#dispose()
     */
    public void dispose() {
        // Deregisters every comparator slot and stops listening to the viewers. It then removes
        // this page from the instance's open items unless the whole workbench is closing, disposes
        // filter and find, closes the helper, and only then calls super.dispose.
        int idx;

        // Comparators
        for (idx = 0; idx < comparatorId.length; idx++) {
            instance.deregisterComparatorSource(comparatorId[idx]);
            tbvResponse[idx].removePositionChangedListener(this);
        }

        // During workbench shutdown the open item is left registered.
        if (!getSite().getWorkbenchWindow().getWorkbench().isClosing()) {
            instance.removeOpenItem(input.getFullTitle(), getPageTitle());             // Remove from open items
        }
        filter.dispose();
        find.dispose();

        helper.close();
        super.dispose();
    }

    /**
     * Method saveDisplay.
     **/
    private void saveDisplay() {
        // Loops on the name dialog until the user cancels or a save succeeds. A blank name reopens
        // the dialog without a message, an invalid file name shows an error that lists the
        // forbidden characters, and an existing name is only overwritten after the user agrees.
        boolean needDesc = true;
        String desc = "", msg = "", ctls[];

        SavedDisplayManager mgr = new SavedDisplayManager(instance);
        Map<String, String> viewers = new HashMap<String, String>();

        // Prompt for save
        InputDialog inpDlg = new InputDialog(shell, Messages.getString("StatusMonitorEditor_67"),
                Messages.getString("StatusMonitorEditor_68"), "", null);

        while (needDesc) {
            msg = "";

            int ret = inpDlg.open();

            if (ret == Window.OK) {
                // Check name
                desc = inpDlg.getValue().trim();

                if (desc.length() > 0) {
                    boolean goodDesc = true;

                    // A name that StringEditor rejects sets msg and clears goodDesc, so the error
                    // branch below shows the message and the loop asks again.
                    if (!new StringEditor(desc).isValidFilename()) {
                        msg = Messages.getString("StatusMonitorEditor_70") + "\\/:*?\"<>|";
                        goodDesc = false;
                    }
                    else {

                        // Declining the overwrite question clears goodDesc but leaves msg empty,
                        // so the dialog reopens with no error shown.
                        if (mgr.displayExists(helper.getSavedDisplayFilename(desc))) {
                            if (!MessageDialog.openQuestion(getSite().getShell(), Messages.getString("StatusMonitorEditor_71"), Messages.getString("StatusMonitorEditor_72") + desc + Messages.getString("StatusMonitorEditor_73"))) { //$NON-NLS-1$
                                goodDesc = false;
                            }
                        }
                    }

                    if (goodDesc) {
                        // Save
                        ctls = new String[] {"cboPortsInterval", "cboOtherInterval", "chkConfirm"};

                        // Each viewer field name maps to the same tab caption key used in
                        // createPartControl, index for index.
                        viewers.put("tbvResponse[0]", Messages.getString("StatusMonitorEditor_51"));
                        viewers.put("tbvResponse[1]", Messages.getString("StatusMonitorEditor_47"));
                        viewers.put("tbvResponse[2]", Messages.getString("StatusMonitorEditor_48"));
                        viewers.put("tbvResponse[3]", Messages.getString("StatusMonitorEditor_49"));
                        viewers.put("tbvResponse[4]", Messages.getString("StatusMonitorEditor_50"));
                        viewers.put("tbvResponse[5]", Messages.getString("StatusMonitorEditor_52"));
                        viewers.put("tbvResponse[6]", Messages.getString("StatusMonitorEditor_53"));
                        viewers.put("tbvResponse[7]", Messages.getString("StatusMonitorEditor_54"));
                        viewers.put("tbvResponse[8]", Messages.getString("StatusMonitorEditor_55"));

                        // An empty message from save means success: the loop ends, the history is
                        // rebuilt, and the new entry is shown. Any other message is shown as an
                        // error, and the dialog reopens.
                        msg = mgr.save(input.getDisplayName(), helper.getSavedDisplayFilename(desc), desc, this, ctls,
                                viewers,null,DisplayListDeserializer.class.getName());

                        if (msg.length() == 0) {
                            needDesc = false;
                            repopulateHistoryList();
                            cboHistory.setText(savedDisplayPfx + desc);
                        }
                        else {
                            MessageDialog.openError(shell, Messages.getString("StatusMonitorEditor_75"), msg);
                        }
                    }
                    else {
                        // Invalid name error
                        if (msg.length() > 0) {
                            MessageDialog.openError(shell, Messages.getString("StatusMonitorEditor_76"), msg);
                        }
                    }
                }
            }
            else {
                needDesc = false;
            }
        }
    }

    /**
     * Method export.
     **/
    private void export() {
        // Asks for a target file with two filter choices and a default name from the message
        // bundle. It then writes the current tab's list, with only its shown column labels,
        // through ExportHelper; a false result shows an error.
        String filePath, defaultFilename;
        String[] filterNames;
        String[] filterExtensions;

        filterNames = new String[] {Messages.getString("StatusMonitorEditor_77"), Messages.getString("StatusMonitorEditor_78")};
        filterExtensions = new String[] {Messages.getString("StatusMonitorEditor_79"), Messages.getString("StatusMonitorEditor_80")};
        defaultFilename = Messages.getString("StatusMonitorEditor_81");

        FileDialog dialog = new FileDialog(shell, SWT.SAVE);
        dialog.setFilterNames(filterNames);
        dialog.setFilterExtensions(filterExtensions);
        dialog.setFileName(defaultFilename);
        dialog.setFilterIndex(0);
        // With overwrite set, the SWT dialog asks before replacing an existing file.
        dialog.setOverwrite(true);
        dialog.setText(Messages.getString("StatusMonitorEditor_82"));

        filePath = dialog.open();

        // A null path means the dialog was cancelled, so nothing is written.
        if (filePath != null) {
            ExportHelper exportHelper = new ExportHelper(instance);

            if (!exportHelper.export(tbvResponse[foldStatuses.getSelectionIndex()].getInput(), tbvResponse[foldStatuses.getSelectionIndex()].getShownColumnLabels(), filePath)) {
                MessageDialog.openError(shell, Messages.getString("StatusMonitorEditor_83"), Messages.getString("StatusMonitorEditor_84"));
            }
        }
    }

    /**
     * Delete saved display
     **/
    private void deleteDisplay() {
        String title;

        // The title comes from the object kept as the Delete button's data by showSavedDisplay.
        // Anything that is not a SavedDisplay is cast to SavedStatusMonitorEditorDisplay.
        if (SavedDisplay.class.isInstance(btnDeleteDisplay.getData())) {
            title = ((SavedDisplay)btnDeleteDisplay.getData()).getTitle(); // Current saved display title
        }
        else {
            title = ((SavedStatusMonitorEditorDisplay)btnDeleteDisplay.getData()).getTitle();
        }
        if (MessageDialog.openQuestion(getSite().getShell(), Messages.getString("StatusMonitorEditor_85"), Messages.getString("StatusMonitorEditor_86") + title + Messages.getString("StatusMonitorEditor_87"))) { //$NON-NLS-1$
            // The file name is rebuilt from the history text minus the prefix, so the combo must
            // still show the saved entry when Delete runs. Afterwards the text is cleared, the
            // list rebuilt, and both delete controls disabled.
            new SavedDisplayManager(instance).deleteDisplay(title,helper.getSavedDisplayFilename(cboHistory.getText().
                    substring(savedDisplayPfx.length())));
            cboHistory.setText("");
            repopulateHistoryList();                                           // Reload history list
            btnDeleteDisplay.setEnabled(false);
            actionDeleteDisplay.setEnabled(false);
        }
    }

    /**
     * Method summarizeList.
     **/
    public void summarizeList() {
        // At most one summary dialog is kept. When none exists, one is made for the current tab
        // and opened blocking, and it is dropped only when it returns OK; otherwise the kept
        // dialog is reopened on the next call, even if the tab has changed.
        if (summaryDialog == null) {
            summaryDialog = new ListSummaryDialog(shell, instance,
                    tbvResponse[foldStatuses.getSelectionIndex()], getEditorSite(), itmList[foldStatuses.getSelectionIndex()].getText());
            summaryDialog.setBlockOnOpen(true);
            int rc = summaryDialog.open();
            if (rc == Window.OK) {
                summaryDialog.close();
                summaryDialog = null;
            }
        }
        else {
            summaryDialog.open();
        }
    }

    /**
     * Returns the current tab's viewer, so the selection provider follows the folder.
     */
    public ISelectionProvider getSelectionProvider() {
        return tbvResponse[foldStatuses.getSelectionIndex()];
    }

    /**
     * Reads the check box live, so the answer can differ from the confirm value sent with the last
     * request.
     */
    public boolean needConfirmation() {
        return chkConfirm.getSelection();
    }

    public StatusMonitorEditorHelper getHelper() {
        return helper;
    }

    public Shell getShell() {
        return shell;
    }

    /* (non - Javadoc)
     * @see com.renvolor.framework.common.navigation.IListViewer#getDisplayList()
     */
    public DisplayList getDisplayList() {

        // Returns null before the folder exists, which lets enableDisableControls run during
        // setup; otherwise it returns the current tab's input.
        if (foldStatuses != null) {
            if (tbvResponse[foldStatuses.getSelectionIndex()] != null) {
                return (DisplayList)tbvResponse[foldStatuses.getSelectionIndex()].getInput();
            }
        }
        return null;
    }

    public AppInstance getInstance() {
        return instance;
    }

    /**
     * Like getSelectionProvider, this needs the folder to exist and indexes by the current tab.
     */
    public TableViewer getTableViewer() {
        return tbvResponse[foldStatuses.getSelectionIndex()];
    }

    /**
     * Filter is enabled when no refresh is pending and the tab has a list; find also needs more
     * than one visible row; export needs at least one. For example, one visible row with no
     * refresh pending enables filter and export but not find.
     */
    public void enableDisableControls() {
        // Filter
        filter.setEnabled(refreshing == 0 && getDisplayList() != null);

        // Find
        find.setEnabled(refreshing == 0 && getDisplayList() != null && getDisplayList().getVisibleRowCount() > 1);

        // Export
        if (btnExport != null) {
            btnExport.setEnabled(false);
            if (getDisplayList() != null) {
                btnExport.setEnabled(getDisplayList().getVisibleRowCount() > 0);
            }
            if (actionExport != null) {
                // The menu action copies the button's state, so the two agree after every call.
                actionExport.setEnabled(btnExport.getEnabled());
            }
        }
    }

    /* (non-Javadoc)
     * @see com.renvolor.framework.eclipse.editors.FrameworkEditorPage#addContextMenuContribution(org.eclipse.jface.action.IMenuManager)
     */
    protected void addContextMenuContribution(IMenuManager menuManager) {
        // The filter and find items are added after the page's inherited ones.
        super.addContextMenuContribution(menuManager);

        // Filter
        filter.makeContextMenuContribution(menuManager);

        // Find
        find.makeContextMenuContribution(menuManager);
    }

    /* (non-Javadoc)
     * @see com.renvolor.framework.common.navigation.IListViewer#manageListLayout()
     */
    public void manageListLayout() {
        // This and the other IListViewer layout commands below act only on the current tab's
        // viewer.
        getTableViewer().manageListLayout();

    }

    /* (non-Javadoc)
     * @see com.renvolor.framework.common.navigation.IListViewer#hideSameValueColumns()
     */
    public void hideSameValueColumns() {
        getTableViewer().hideSameValueColumns();

    }

    /* (non-Javadoc)
     * @see com.renvolor.framework.common.navigation.IListViewer#resetListLayout()
     */
    public void resetListLayout() {
        getTableViewer().resetListLayout();
    }

    /* (non-Javadoc)
     * @see com.renvolor.framework.common.navigation.IListViewer#hideBlankColumns()
     */
    public void hideBlankColumns() {
        getTableViewer().hideBlankColumns();
    }

    /* (non-Javadoc)
     * @see com.renvolor.framework.common.navigation.IListViewer#hideZeroColumns()
     */
    public void hideZeroColumns() {
        getTableViewer().hideZeroColumns();
    }

    /* (non-Javadoc)
     * @see com.renvolor.framework.common.navigation.IListViewer#showAllColumns()
     */
    public void showAllColumns() {
        getTableViewer().showAllColumns();
    }
}
