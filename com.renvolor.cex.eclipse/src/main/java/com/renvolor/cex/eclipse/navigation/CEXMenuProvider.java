/*
 * Supplies the navigator's context and navigation menus and carries out whichever menu item the
 * user picks. The menu items are objects held by a MenuProvider built in initialise, and run picks
 * an action by comparing the chosen item against those objects with equals, so initialise must run
 * before any menu is requested or run is called. run first handles items on navigation-tree
 * entries, then actions on one or many objects selected in a status monitor editor or session
 * editor, and last the datastore refresh and configuration export and import. Session stop and
 * drain and navigation rebuilds run as Eclipse Jobs, and their results are posted back to the UI
 * thread through Display.asyncExec.
 */
package com.renvolor.cex.eclipse.navigation;

import com.renvolor.cex.common.driver.CEXDriver;
import com.renvolor.cex.common.helpers.ImportExportHelper;
import com.renvolor.cex.common.helpers.SessionEditorHelper;
import com.renvolor.cex.common.helpers.StatusMonitorEditorHelper;
import com.renvolor.cex.common.instance.CountedConsoleMessage;
import com.renvolor.cex.common.model.ACEECache;
import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.common.model.ISessionType;
import com.renvolor.cex.common.model.MonitorStatus;
import com.renvolor.cex.common.model.Session;
import com.renvolor.cex.common.model.SessionMSC;
import com.renvolor.cex.common.model.SessionODBM;
import com.renvolor.cex.common.model.SessionOTMA;
import com.renvolor.cex.common.navigation.MenuProvider;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.cex.eclipse.dialogs.ACEECacheStatisticsDialog;
import com.renvolor.cex.eclipse.dialogs.ClearACEECacheDialog;
import com.renvolor.cex.eclipse.dialogs.ConditionalTraceDialog;
import com.renvolor.cex.eclipse.dialogs.NetworkStatusDialog;
import com.renvolor.cex.eclipse.editors.IMSCommandEditor;
import com.renvolor.cex.eclipse.editors.SessionEditor;
import com.renvolor.cex.eclipse.editors.StatusMonitorEditor;
import com.renvolor.cex.eclipse.wizards.UpdateDSCapacityWeightWizard;
import com.renvolor.cex.eclipse.wizards.UpdateEventCollectionLevelWizard;
import com.renvolor.cex.eclipse.wizards.UpdateODBMRoutingPlanWizard;
import com.renvolor.cex.eclipse.wizards.UpdateOTMARoutingPlanWizard;
import com.renvolor.cex.eclipse.wizards.UpdateSessionMessagesWizard;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConsoleMessage;
import com.renvolor.framework.common.instance.Environment;
import com.renvolor.framework.common.navigation.MenuItem;
import com.renvolor.framework.common.navigation.NavigationItem;
import com.renvolor.framework.common.navigation.NavigationProvider;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Navigation provider whose menus and dispatch rely on a MenuProvider; the inherited instance
 * field is the application instance that every action here reads or updates.
 */
public class CEXMenuProvider extends NavigationProvider {

    /** Product identification: Copyright */
    public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Acme Corp.  Acme Confidential.";

    /** Product identification: APAR (Authorized Program Analysis Report) */
    public static final String EC_APAR = "2.4.0.03_51458";

    /** Product identification: FMID (Function Modification IDentifier) */
    public static final String EC_FMID = "";

    /** Product identification: PID (Product identification) */
    public static final String EC_PID = "5655-S56";

    /**
     * Stays null until initialise runs, so getContextMenuItems, getNavigationMenuItems and run
     * throw a NullPointerException if called earlier.
     */
    private MenuProvider provider = null;

    /**
     * Leaves provider null; initialise must be called before the menus are used.
     */
    public CEXMenuProvider() {
    }

    /**
     * Hands the instance to the superclass but does not itself create the MenuProvider.
     */
    public CEXMenuProvider(AppInstance instance) {
        super(instance);
    }

    @Override
    public void initialise(AppInstance instance) {
        // The superclass runs first so that the instance is in place before the MenuProvider is
        // built with it and with this provider as its owner.
        super.initialise(instance);
        provider = new MenuProvider(instance, this);
    }

    public ArrayList<MenuItem> getContextMenuItems(Environment environment, Object sourceObject) {
        // Context menu contents are decided entirely by the MenuProvider from the environment and
        // the clicked object.
        return provider.getContextMenuItems(environment, sourceObject);
    }

    /**
     * Always returns the same two shared items, export then import, so that run can recognise them
     * with equals.
     */
    public ArrayList<MenuItem> getNavigationMenuItems(Environment environment) {
        ArrayList<MenuItem> items = new ArrayList<MenuItem>();

        items.add(provider.itmExportConfig);
        items.add(provider.itmImportConfig);

        return (items);
    }

    /**
     * Checks run in a fixed order: navigation-tree actions, then status monitor editor actions,
     * then session editor actions, then the refresh, export and import items. A branch that does
     * not match the item or does not return lets control fall through to the later checks.
     */
    public void run(MenuItem item, Environment environment, Object sourceObject, Object sourceViewer) {
        NavigationItemEditor editor = null;
        CEXDriver driver = null;
        CEXSystem system = null;
        String confirmMsg = "";
        MonitorStatus sceMonitorStatus = null;
        String confirmTitle = "";
        // This shell is used only for the stop-system confirmation; the editor actions below use
        // their editor's own shell.
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        boolean proceed = false;
        ArrayList<Object> sourceObjects = new ArrayList<Object>();
        StatusMonitorEditor statusMonitorEditor;
        StatusMonitorEditorHelper statusMonitorHelper;
        ACEECache cache;
        Dialog dialog;
        SessionEditor sessionEditor;
        SessionEditorHelper sessionHelper;
        IWizard wizard;

        if (NavigationItem.class.isInstance(sourceObject)) {
            // The edit, copy and delete calls end run only when they return true; a false result
            // lets the item fall through to the later checks.
            editor = new NavigationItemEditor(instance, (NavigationItem) sourceObject);
            // If the item has no data, or its data is a String, the editors are opened for the
            // navigation item itself. Otherwise they are opened for its CEX system, its data or
            // the one attached to it.
            if (item.equals(provider.systemItemOpen) || item.equals(provider.grpItemOpen)) {
                /* Open object (system/group) or editors view */
                if (((NavigationItem) sourceObject).getData() == null) {
                    // With no data attached, the editors are opened for the navigation item
                    // itself.
                    instance.openObjectEditors((NavigationItem) sourceObject);
                } else {
                    if (String.class.isInstance(((NavigationItem) sourceObject).getData())) {
                        instance.openObjectEditors((NavigationItem) sourceObject);
                    } else {
                        // Any non-String data is looked up as the attached CEXSystem, and the
                        // editors are opened for that system.
                        instance.openObjectEditors(((NavigationItem) sourceObject).getData(CEXSystem.class));
                    }
                }
                // Returning here keeps an open action from reaching the selection handling below.
                return;
            } else if (item.equals(provider.systemItemEdit)
                    && editor.edit((NavigationItem) sourceObject)) {
                /* Edit object (system) */
                return;
            } else if (item.equals(provider.systemItemCopy)
                    && editor.copySystem((NavigationItem) sourceObject)) {
                /* Copy system */
                return;
            } else if (item.equals(provider.systemItemDelete)
                    && editor.delete((NavigationItem) sourceObject)) {
                /* Delete object; refresh entire navigator */
                rebuildNavigation();
                // The navigator is rebuilt in a background job, so this return happens before the
                // rebuild has finished.
                return;
            } else if (item.equals(provider.systemItemStop) || item.equals(provider.systemItemStopForce)) {
                /* Stop or force stop the system */
                system = (CEXSystem) ((NavigationItem) sourceObject).getData(CEXSystem.class);
                // The question text is three message parts around the system name; for a forced
                // stop an extra part goes between them, giving _40 + name + _41 + _42, and for a
                // normal stop _40 + name + _42.
                String msg = Messages.getString("CEXMenuProvider_40") + system.getName();

                if (item.equals(provider.systemItemStopForce)) {
                    msg += Messages.getString("CEXMenuProvider_41");
                }
                msg += Messages.getString("CEXMenuProvider_42");
                if (MessageDialog.openQuestion(shell, Messages.getString("CEXMenuProvider_39"), msg)) {
                    // The driver is created only after the user agrees and is used for this single
                    // stop; it is closed after the rebuild job has been scheduled, not after the
                    // rebuild completes.
                    driver = new CEXDriver(instance, system, "", "", "", "", "");
                    driver.stopSystem(item.equals(provider.systemItemStopForce));
                    rebuildNavigation();
                    driver.close();
                }
                // Returns whether or not the user confirmed, so a stop item never reaches the
                // editor handling.
                return;
            }
        }

        // A multi-selection arrives as an ArrayList and a single object is wrapped in one, so
        // every later loop handles both cases the same way.
        if (ArrayList.class.isInstance(sourceObject)) {
            sourceObjects = (ArrayList) sourceObject;
        } else {
            sourceObjects.add(sourceObject);
        }
        if (StatusMonitorEditor.class.isInstance(sourceViewer)) {
            // Defaults to true so that actions which need no confirmation run without a dialog.
            proceed = true;

            statusMonitorEditor = (StatusMonitorEditor) sourceViewer;
            statusMonitorHelper = statusMonitorEditor.getHelper();
            // Only start, stop, exit reload and the three route actions ask for confirmation, and
            // only when the editor's needConfirmation returns true.
            if ((item.equals(provider.itemStart) || item.equals(provider.itemStop)
                    || item.equals(provider.exitItemReload)
                    || item.equals(provider.dsItemRouteDrain) || item.equals(provider.dsItemRouteDrainResume)
                    || item.equals(provider.dsItemRouteResume)) && ((StatusMonitorEditor) sourceViewer).needConfirmation()) {
                confirmTitle = Messages.getString("CEXMenuProvider_7");
                // The text is the item caption plus a fixed message, then one line for each
                // selected object giving its translated type, name, an /alias suffix for alias
                // entries, and its system name. Two selected objects give a heading and two lines.
                confirmMsg = item.getCaption() + Messages.getString("CEXMenuProvider_8") + "\r\n";
                for (int idxObj = 0; idxObj < sourceObjects.size(); idxObj++) {
                    sceMonitorStatus = statusMonitorHelper.getSourceMonitorStatus(sourceObjects.get(idxObj));
                    confirmMsg += "\r\n" + sceMonitorStatus.getTypeTranslated() + " " + sceMonitorStatus.getName();
                    if (sceMonitorStatus.getType().equalsIgnoreCase(MonitorStatus.TYPE_ALIAS)) {
                        confirmMsg += "/" + sceMonitorStatus.getIMSAlias();
                    }
                    confirmMsg += Messages.getString("CEXMenuProvider_43") + sceMonitorStatus.getSystem().getName();
                }
                // Cancel makes proceed false, and the else branch below then ends run without
                // doing anything.
                proceed = MessageDialog.openConfirm(((StatusMonitorEditor) sourceViewer).getShell(),
                        confirmTitle, confirmMsg);
            }

            if (proceed) {
                // Summarize acts on the whole list in the editor, not once per selected object.
                if (item.equals(provider.itemSummarize)) {
                    ((StatusMonitorEditor) sourceViewer).summarizeList();
                    return;
                } else {
                    // Each per-object action is sent once for every selected object. runRequest
                    // follows start, stop, the route actions and switch journal, but not reload
                    // exit or recorder start and stop.
                    for (int idxObj = 0; idxObj < sourceObjects.size(); idxObj++) {
                        sceMonitorStatus = statusMonitorHelper.getSourceMonitorStatus(sourceObjects.get(idxObj));

                        if (item.equals(provider.itemStart)) {
                            statusMonitorHelper.start(sceMonitorStatus);
                            statusMonitorEditor.runRequest();
                        }
                        if (item.equals(provider.itemStop)) {
                            statusMonitorHelper.stop(sceMonitorStatus);
                            statusMonitorEditor.runRequest();
                        }
                        if (item.equals(provider.exitItemReload)) {
                            statusMonitorHelper.reloadExit(sceMonitorStatus);
                        }
                        if (item.equals(provider.dsItemRouteDrain)) {
                            statusMonitorHelper.routeDrain(sceMonitorStatus, false);
                            statusMonitorEditor.runRequest();
                        }
                        if (item.equals(provider.dsItemRouteDrainResume)) {
                            statusMonitorHelper.routeDrain(sceMonitorStatus, true);
                            statusMonitorEditor.runRequest();
                        }
                        if (item.equals(provider.dsItemRouteResume)) {
                            statusMonitorHelper.routeResume(sceMonitorStatus);
                            statusMonitorEditor.runRequest();
                        }
                        if (item.equals(provider.hwsItemSwitchJournal)) {
                            statusMonitorHelper.switchJournal(sceMonitorStatus);
                            statusMonitorEditor.runRequest();
                        }
                        if (item.equals(provider.hwsItemStartRecorder)) {
                            statusMonitorHelper.startRecorder(sceMonitorStatus);
                        }
                        if (item.equals(provider.hwsItemStopRecorder)) {
                            statusMonitorHelper.stopRecorder(sceMonitorStatus);
                        }
                    }
                    // This action and the others after the loop use sceMonitorStatus as the loop
                    // left it, which is the status of the last selected object.
                    if (item.equals(provider.hwsItemStartTrace)) {
                        ConditionalTraceDialog traceDialog = new ConditionalTraceDialog(((StatusMonitorEditor) sourceViewer).getShell(),
                                instance, statusMonitorHelper, sceMonitorStatus);

                        traceDialog.open();
                        return;
                    }
                    if (item.equals(provider.hwsItemStopTrace)) {
                        statusMonitorHelper.stopTrace(sceMonitorStatus);
                        return;
                    }
                    if (item.equals(provider.hwsACEECacheStatistics)) {
                        // The query returns null when no cache data is available, and in that case
                        // no dialog opens.
                        cache = statusMonitorHelper.queryACEECache(sceMonitorStatus);
                        if (cache != null) {
                            dialog = new ACEECacheStatisticsDialog(statusMonitorEditor.getShell(), cache);
                            dialog.open();
                        }
                        return;
                    }
                    if (item.equals(provider.hwsClearACEECache)) {
                        // Unlike the actions above, the clear dialog receives the whole selection
                        // and the editor.
                        dialog = new ClearACEECacheDialog(statusMonitorEditor.getShell(), sourceObjects,
                                (StatusMonitorEditor) sourceViewer);
                        dialog.open();
                        return;
                    }
                    // Any item in the update submenu lands here. The wizard is picked by which
                    // sub-item was chosen, and a sub-item that matches none of the four leaves
                    // wizard null, so nothing opens.
                    if (provider.hwsItemUpdate.getSubItems().contains(item)) {
                        wizard = null;
                        try {
                            if (item.equals(provider.hwsItemUpdateOTMARoutingPlan)) {
                                wizard = new UpdateOTMARoutingPlanWizard(sourceObjects,
                                        (StatusMonitorEditor) sourceViewer);
                            } else if (item.equals(provider.hwsItemUpdateODBMRoutingPlan)) {
                                wizard = new UpdateODBMRoutingPlanWizard(sourceObjects,
                                        (StatusMonitorEditor) sourceViewer);
                            } else if (item.equals(provider.hwsItemUpdateEventCollectionLevel)) {
                                wizard = new UpdateEventCollectionLevelWizard(sourceObjects,
                                        (StatusMonitorEditor) sourceViewer);
                            } else if (item.equals(provider.hwsItemUpdateSessionMessage)) {
                                wizard = new UpdateSessionMessagesWizard(sourceObjects, (StatusMonitorEditor) sourceViewer);
                            }
                            if (wizard != null) {
                                dialog = new WizardDialog(statusMonitorEditor.getShell(), wizard);
                                dialog.open();
                            }
                        } catch (Exception e) {
                            // A failure while building or showing the wizard is only printed, and
                            // run still returns.
                            e.printStackTrace();
                        }
                        return;
                    }
                    if (item.equals(provider.dsItemUpdateCapacityWeight)) {
                        wizard = null;
                        try {
                            // The capacity-weight wizard also receives the whole selection and
                            // uses the editor to act on it.
                            wizard = new UpdateDSCapacityWeightWizard(sourceObjects,
                                    (StatusMonitorEditor) sourceViewer);
                            dialog = new WizardDialog(statusMonitorEditor.getShell(), wizard);
                            dialog.open();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                }
            } else {
                // Reached only when the user declined the confirmation.
                return;
            }
        }
        // Status monitor items that matched no branch above, and any item from another viewer,
        // reach this point.
        if (SessionEditor.class.isInstance(sourceViewer)) {
            sessionEditor = (SessionEditor) sourceViewer;
            sessionHelper = sessionEditor.getHelper();
            // The selection is copied into a final array so that the Job and Runnable classes
            // below can capture it.
            final Object[] sceSessions = sourceObjects.toArray();

            if (item.equals(provider.sessItemStop)) {
                /* Stop session(s) */
                Job job = new Job(Messages.getString("CEXMenuProvider_13")) {

                    // Runs off the UI thread. Each MSC, ODBM or OTMA wrapper is unwrapped to its
                    // Session, and every stop result is collected for display afterwards.
                    protected IStatus run(IProgressMonitor monitor) {
                        ArrayList<ConsoleMessage> msgs = new ArrayList<ConsoleMessage>();
                        Session session = null;

                        for (int sessIdx = 0; sessIdx < sceSessions.length; sessIdx++) {
                            if (SessionMSC.class.isInstance(sceSessions[sessIdx])) {
                                session = ((SessionMSC) sceSessions[sessIdx]).getSession();
                            } else if (SessionODBM.class.isInstance(sceSessions[sessIdx])) {
                                session = ((SessionODBM) sceSessions[sessIdx]).getSession();
                            } else if (SessionOTMA.class.isInstance(sceSessions[sessIdx])) {
                                session = ((SessionOTMA) sceSessions[sessIdx]).getSession();
                            }
                            msgs.add(sessionHelper.stop(session));
                        }
                        // Console messages and the editor refresh must run on the display thread,
                        // so they are posted together after every stop has been sent. The job
                        // reports OK whatever the individual results were.
                        Display.getDefault()
                                .asyncExec(new Runnable() {
                                    public void run() {
                                        for (int msgIdx = 0; msgIdx < msgs.size(); msgIdx++) {
                                            instance.addConsoleMessage(msgs.get(msgIdx));
                                        }
                                        sessionEditor.runRequest();
                                    }
                                });
                        return Status.OK_STATUS;
                    }
                };
                // INTERACTIVE priority makes the job scheduler favour this job over longer
                // background jobs.
                job.setPriority(Job.INTERACTIVE);
                job.schedule();
                return;
            } else if (item.equals(provider.sessItemDrain)) {
                /*
                 * Drain session(s)
                 */
                Job job = new Job(Messages.getString("CEXMenuProvider_51")) {
                    // Kept as a field of the job so that the Runnable below can read the total
                    // after the loop.
                    public int failCount = 0;

                    protected IStatus run(IProgressMonitor monitor) {
                        ArrayList<ConsoleMessage> msgs = new ArrayList<ConsoleMessage>();
                        ISessionType session = null;
                        CountedConsoleMessage drainMsg;

                        for (int sessIdx = 0; sessIdx < sceSessions.length; sessIdx++) {
                            session = (ISessionType) sceSessions[sessIdx];
                            if (ISessionType.class.isInstance(sceSessions[sessIdx])) {
                                drainMsg = sessionHelper.drain(session);
                                // A null result adds nothing to the count but is still added to
                                // msgs; for example, results with counts 0, 2 and 1 give failCount
                                // 3.
                                failCount += (drainMsg == null ? 0 : drainMsg.count);
                                msgs.add(drainMsg);
                            }
                        }
                        Display.getDefault()
                                .asyncExec(new Runnable() {
                                    public void run() {
                                        for (int msgIdx = 0; msgIdx < msgs.size(); msgIdx++) {
                                            instance.addConsoleMessage(msgs.get(msgIdx));
                                        }
                                        // The warning text replaces one message placeholder with
                                        // the count and another with a word chosen by number: a
                                        // count of 1 uses _49 and larger counts use _48.
                                        if (failCount > 0) {
                                            Dialog dialog = new MessageDialog(sessionEditor.getShell(),
                                                    Messages.getString("CEXMenuProvider_44"), null,
                                                    Messages.getString("CEXMenuProvider_45").replace(Messages.getString("CEXMenuProvider_46"),
                                                            String.valueOf(failCount)).replace(Messages.getString("CEXMenuProvider_47"),
                                                                    failCount > 1 ? Messages.getString("CEXMenuProvider_48") : Messages.getString("CEXMenuProvider_49")),
                                                    MessageDialog.NONE,
                                                    new String[] {Messages.getString("CEXMenuProvider_50")},
                                                    0);

                                            dialog.open();
                                        }
                                        sessionEditor.runRequest();
                                    }
                                });
                        return Status.OK_STATUS;
                    }
                };

                job.setPriority(Job.INTERACTIVE);
                job.schedule();
                return;
            } else if (item.equals(provider.sessItemStatus)) {
                // Only the first selected session is checked. An empty result means the request
                // can go ahead and the status dialog opens; any other text is shown to the user
                // instead.
                String msg = sessionHelper.evalSessionNetworkStatusReq(sessionHelper.getSourceSession(sceSessions[0]));

                if (msg.length() == 0) {
                    NetworkStatusDialog networkStatusDialog = new NetworkStatusDialog(((SessionEditor) sourceViewer).getShell(), instance, sessionHelper,
                            sessionHelper.getSourceSession(sceSessions[0]));

                    networkStatusDialog.open();
                    return;
                } else {
                    MessageDialog.openInformation(((SessionEditor) sourceViewer).getShell(),
                            Messages.getString("CEXMenuProvider_9"), msg);
                    return;
                }
            } else if (item.equals(provider.itemSummarize)) {
                ((SessionEditor) sourceViewer).summarizeList();
                // Summarize acts on the session editor's whole list.
                return;
            }
        }

        // The refresh item assumes the viewer is an IMSCommandEditor; any other viewer makes this
        // cast fail.
        if (item.equals(provider.dsStatusItemRefresh)) {
            ((IMSCommandEditor) sourceViewer).getDatastoreList();
        }

        if (item.equals(provider.itmExportConfig)) {
            // Export and import are reached from the navigation menu and need a ViewPart viewer
            // for their shell.
            exportConfiguration(sourceViewer);
        }
        if (item.equals(provider.itmImportConfig)) {
            importConfiguration(sourceViewer);
        }
    }

    /**
     * Asks for a target file and exports the configuration to it, then reports the outcome. An
     * empty string from the helper means success, and any other text is the error shown to the
     * user.
     */
    private void exportConfiguration(Object sourceViewer) {
        String[] filterExtensions = new String[] {Messages.getString("CEXMenuProvider_14"),
                Messages.getString("CEXMenuProvider_15")};
        String filePath = null;
        FileDialog dialog;
        // The cast requires sourceViewer to be a ViewPart.
        Shell shell = ((ViewPart) sourceViewer).getViewSite().getShell();

        dialog = new FileDialog(shell, SWT.SAVE);
        dialog.setFilterExtensions(filterExtensions);
        dialog.setFileName(Messages.getString("CEXMenuProvider_16"));
        dialog.setFilterIndex(0);
        // With overwrite set, the save dialog asks the user before replacing an existing file.
        dialog.setOverwrite(true);
        dialog.setText(Messages.getString("CEXMenuProvider_17"));
        filePath = dialog.open();
        // A null path means the dialog was cancelled, so nothing is exported and no message is
        // shown.
        if (filePath != null) {
            // true puts the helper into export mode for this file.
            ImportExportHelper helper = new ImportExportHelper(instance, true, filePath);
            String msg = helper.exportConfiguration();

            if (msg.length() == 0) {
                MessageDialog.openInformation(shell, Messages.getString("CEXMenuProvider_18"),
                        new StringBuilder(Messages.getString("CEXMenuProvider_19"))
                        .append(filePath).toString());
            } else {
                MessageDialog.openError(shell, Messages.getString("CEXMenuProvider_20"), msg);
            }
        }
    }

    /**
     * Reads the systems and groups from a chosen file, asks the user about each imported system
     * that matches one already defined, then imports unless the user cancelled. Button 1 stops
     * further questions, 2 drops that system from importSystems, 3 cancels the import, and 0 keeps
     * the system and moves on.
     */
    private void importConfiguration(Object sourceViewer) {
        String[] filterExtensions = new String[] {Messages.getString("CEXMenuProvider_21"),
                Messages.getString("CEXMenuProvider_22")};
        String filePath = null;
        FileDialog dialog;
        Shell shell = ((ViewPart) sourceViewer).getViewSite().getShell();
        ArrayList<CEXSystem> importSystems = new ArrayList<CEXSystem>();
        CEXSystem system;
        CEXSystem knownSystem;
        boolean replaceAll = false;
        boolean cancelImport = false;
        String[] buttons = new String[] {
                Messages.getString("CEXMenuProvider_23"),
                Messages.getString("CEXMenuProvider_24"),
                Messages.getString("CEXMenuProvider_25"),
                Messages.getString("CEXMenuProvider_26")
        };
        MessageDialog msgDialog;
        int pressed;
        String msg;

        dialog = new FileDialog(shell, SWT.OPEN);
        dialog.setFilterExtensions(filterExtensions);
        dialog.setFileName(Messages.getString("CEXMenuProvider_27"));
        dialog.setFilterIndex(0);
        dialog.setOverwrite(true);
        dialog.setText(Messages.getString("CEXMenuProvider_28"));
        filePath = dialog.open();
        if (filePath != null) {
            // false puts the helper into import mode; the file is read before any question is
            // asked.
            ImportExportHelper helper = new ImportExportHelper(instance, false, filePath);
            msg = helper.getSystemsAndGroupsFromImportFile();
            // A read error leaves importSystems empty and sets cancelImport, so the loop and the
            // import both do nothing.
            if (msg.length() == 0) {
                importSystems = helper.getImportSystems();
            } else {
                cancelImport = true;
                MessageDialog.openError(shell, Messages.getString("CEXMenuProvider_38"), msg);
            }

            // The loop ends early once the user cancels or chooses button 1, and no later systems
            // are asked about.
            for (int idx = 0; idx < importSystems.size() && !cancelImport && !replaceAll; idx++) {
                system = importSystems.get(idx);
                knownSystem = helper.findDefinedSystem(system);
                if (knownSystem != null) {
                    // Makes button 0 the default button.
                    pressed = 0;
                    // The question names the system and then shows the defined system's details
                    // and description followed by those of the imported one.
                    msgDialog = new MessageDialog(shell, Messages.getString("CEXMenuProvider_29"), null,
                            new StringBuilder(Messages.getString("CEXMenuProvider_30"))
                                    .append(system.getName())
                                    .append(Messages.getString("CEXMenuProvider_31"))
                                    .append(Messages.getString("CEXMenuProvider_32"))
                                    .append(knownSystem.getConfigDtls()).append(" ")
                                    .append(knownSystem.getDescription())
                                    .append(Messages.getString("CEXMenuProvider_34"))
                                    .append(system.getConfigDtls()).append(" ")
                                    .append(system.getDescription())
                                    .toString(),
                            MessageDialog.QUESTION,
                            buttons, pressed);
                    pressed = msgDialog.open();
                    if (pressed == 1) {
                        replaceAll = true;
                    } else if (pressed == 2) {
                        importSystems.remove(idx);
                        // Stepping idx back keeps the next system from being skipped: in [A, B,
                        // C], removing B at index 1 moves C to index 1, and idx-- then idx++
                        // checks index 1 again.
                        idx--;
                    } else if (pressed == 3) {
                        cancelImport = true;
                    }
                }
            }
            // Success and failure both report the file and the helper's imported system and group
            // counts; on failure the error text comes first.
            if (!cancelImport) {
                msg = helper.importConfiguration();
                if (msg.length() == 0) {
                    MessageDialog.openInformation(shell, Messages.getString("CEXMenuProvider_36"),
                            new StringBuilder(Messages.getString("CEXMenuProvider_37"))
                                    .append(filePath).append(".\r\n\r\n")
                                    .append(Messages.getString("CEXMenuProvider_1"))
                                    .append(helper.getImportedSystems()).append("\r\n")
                                    .append(Messages.getString("CEXMenuProvider_2"))
                                    .append(helper.getImportedGroups()).append("\r\n\r\n")
                                    .append(Messages.getString("CEXMenuProvider_6"))
                                    .toString());
                } else {
                    MessageDialog.openError(shell, Messages.getString("CEXMenuProvider_38"),
                            new StringBuilder(msg).append("\r\n\r\n")
                                    .append(Messages.getString("CEXMenuProvider_37"))
                                    .append(filePath).append(".\r\n\r\n")
                                    .append(Messages.getString("CEXMenuProvider_1"))
                                    .append(helper.getImportedSystems()).append("\r\n")
                                    .append(Messages.getString("CEXMenuProvider_2"))
                                    .append(helper.getImportedGroups()).append("\r\n\r\n")
                                    .append(Messages.getString("CEXMenuProvider_6"))
                                    .toString());
                }
            }

            // The rebuild follows every chosen file, including a failed or cancelled import,
            // unless this instance check returns true.
            if (!instance.useIBMExplorerConnectionDefns()) {
                /* Refresh entire navigation */
                rebuildNavigation();
            }
        }

    }

    /**
     * Schedules the rebuild and returns at once. Callers such as delete, stop and import therefore
     * carry on before the navigator has been rebuilt.
     */
    public void rebuildNavigation() {
        Job job = new Job(Messages.getString("CEXMenuProvider_5")) {

            protected IStatus run(IProgressMonitor monitor) {
                // Runs in the job's worker thread, not on the UI thread.
                instance.rebuildNavigationItems();

                return Status.OK_STATUS;
            }

        };

        // INTERACTIVE priority makes the job scheduler favour the rebuild so the navigator updates
        // soon after the action.
        job.setPriority(Job.INTERACTIVE);
        job.schedule();
    }

}
