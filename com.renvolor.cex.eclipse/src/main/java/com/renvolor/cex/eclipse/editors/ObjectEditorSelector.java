package com.renvolor.cex.eclipse.editors;

import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.framework.common.editor.ObjectEditor;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.OpenItem;
import com.renvolor.framework.common.navigation.NavigationItem;
import com.renvolor.framework.eclipse.editors.FrameworkMultiPageEditor;
import com.renvolor.framework.eclipse.editors.FrameworkMultiPageEditorInput;

import java.util.ArrayList;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Provides a CEX System object-specific object editor.
 *
 * @see         CEXSystem
 * @see         NavigationItem
 */
public class ObjectEditorSelector extends ObjectEditor {
    @SuppressWarnings("nls")
    public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Sample Software.  Sample Confidential.";
    @SuppressWarnings("nls")
    public static final String EC_APAR = "2.4.0.03_51458";
    @SuppressWarnings("nls")
    public static final String EC_FMID = "";
    @SuppressWarnings("nls")
    public static final String EC_PID = "5655-S56";

    /**
     * Default constructor, to invoke superclass's constructor.
     *
     */
    public ObjectEditorSelector() {
        super();
    }

    /**
     * Constructor.  Calls superclass constructor and initializes member variables.
     *
     * @param  instance  Application instance supporting this object.
     * @param  source  Object for which an editor is to be provided.
     */
    public ObjectEditorSelector(AppInstance instance, Object source) {
        super(instance, source, null);
    }

    /**
     * Determines if the editor can open this type of object.
     *
     * @return  True if an editor is available.
     * <br>    False if an editor is not available.
     */
    public boolean canProvideEditor() {

        ArrayList<NavigationItem> subItems = new ArrayList<NavigationItem>();

        // It's the CEX system object.
        if(CEXSystem.class.isInstance(sourceObject))
            return true;

        // It's a NavigationItem.  Determine if it holds a CEX system.
        if(NavigationItem.class.isInstance(sourceObject)) {
            NavigationItem item = (NavigationItem)sourceObject;
            // Get all attached nodes.
            subItems = item.getSubItems(true);
            // Look for the first CEX system.
            for(int idxSub=0;idxSub<subItems.size();idxSub++) {
                try {
                    // An exception from one sub-item is swallowed so the search goes on to the
                    // next node. The method returns true at the first sub-item that holds a
                    // CEXSystem.
                    if(subItems.get(idxSub).getData(CEXSystem.class) != null)
                        return true;
                } catch (Throwable e) {
                    // Keep looking.
                }
            }
            // Couldn't find a CEX system object.
            return false;
        }

        // It's some other object that cannot be edited.
        return false;
    }

    /**
     * Launches the associated editor.
     *
     */
    public void openEditor() {
        // A null prior item means there is no parent item.
        this.openEditor(null);
    }

    /**
     * Launches the associated editor.
     *
     * @param  priorItem  (Optional) An item with a prior pointer to one further up
     *         in the hierarchy.
     */
    public void openEditor(OpenItem priorItem) {

        // Take action depending on the type of object being edited.
        FrameworkMultiPageEditor editor = null;
        // Requires an active workbench window and page, so this must run where the workbench has
        // one, normally the UI thread.
        IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        boolean editorAlreadyOpen = false;

        try {

            FrameworkMultiPageEditorInput multiInput =
                new FrameworkMultiPageEditorInput(instance, sourceObject);
            editorAlreadyOpen = (FrameworkMultiPageEditor) activePage.findEditor(multiInput) != null;

            // The editor id must match the registered multi-page editor. Eclipse hands back the
            // open editor for an equal input rather than a second one, and activates it.
            editor = (FrameworkMultiPageEditor) activePage.openEditor(multiInput,
                "com.renvolor.framework.eclipse.editors.FrameworkMultiPageEditor", true); //$NON-NLS-1$

            // A fresh page input is built on every call. Linking it to the container lets its
            // pages reach their parent editor.
            SystemEditorInput editorInput = new SystemEditorInput(instance, sourceObject, priorItem);
            editorInput.setParentEditor(editor);

            // Pages are added only when the container has none for this input, so reopening the
            // same object does not add duplicate tabs.
            if(editor.findEditors(editorInput).length == 0) {
                // System status editor page.
                try {
                    // Each page is added in its own try block. If one page fails, it is logged and
                    // the remaining pages are still added. Tab order follows the order of these
                    // blocks.
                    StatusMonitorEditor statusEditor = new StatusMonitorEditor();
                    statusEditor.setPageTitle(Messages.getString("ObjectEditorSelector_4")); //$NON-NLS-1$
                    // addPage returns the new page's index, which is needed to set its tab text.
                    // The page title and the tab text use separate message keys.
                    int pageIndex = editor.addPage(statusEditor, editorInput);
                    editor.setPageText(pageIndex, Messages.getString("ObjectEditorSelector_5")); //$NON-NLS-1$
                } catch (Throwable e) {
                    // Cannot open editor page for this object.
                    // Most likely, a page that is not appropriate for this selected object.
                    instance.addConsoleMessage(e);
                }

                // Session list editor page.
                try {
                    SessionEditor sessEditor = new SessionEditor();
                    sessEditor.setPageTitle(Messages.getString("ObjectEditorSelector_6")); //$NON-NLS-1$
                    int pageIndex = editor.addPage(sessEditor, editorInput);
                    editor.setPageText(pageIndex, Messages.getString("ObjectEditorSelector_7")); //$NON-NLS-1$
                } catch (Throwable e) {
                    // Cannot open editor page for this object.
                    // Most likely, a page that is not appropriate for this selected object.
                    instance.addConsoleMessage(e);
                }

                // The following pages are only displayed when the CEX system node is selected.

                if(CEXSystem.class.isInstance(sourceObject)) {

                    // Command page within the editor.
                    try {
                        // The command, IMS command and message log pages need the source itself to
                        // be a CEXSystem. A NavigationItem source gets only the status and session
                        // pages.
                        CommandEditor cmdEditor = new CommandEditor();
                        cmdEditor.setPageTitle(Messages.getString("ObjectEditorSelector_8")); //$NON-NLS-1$
                        int pageIndex = editor.addPage(cmdEditor, editorInput);
                        editor.setPageText(pageIndex, Messages.getString("ObjectEditorSelector_9")); //$NON-NLS-1$
                    } catch (Throwable e) {
                        // Cannot open editor page for this object.
                        // Most likely, a page that is not appropriate for this selected object.
                        instance.addConsoleMessage(e);
                    }

                    // IMS Command page within the editor.
                    try {
                        IMSCommandEditor imsCmdEditor = new IMSCommandEditor();
                        imsCmdEditor.setPageTitle(Messages.getString("ObjectEditorSelector_10")); //$NON-NLS-1$
                        int pageIndex = editor.addPage(imsCmdEditor, editorInput);
                        editor.setPageText(pageIndex, Messages.getString("ObjectEditorSelector_11")); //$NON-NLS-1$
                    } catch (Throwable e) {
                        // Cannot open editor page for this object.
                        // Most likely, a page that is not appropriate for this selected object.
                        instance.addConsoleMessage(e);
                    }

                    // System message log viewer page.
                    try {
                        MessageLogEditor logEditor = new MessageLogEditor();
                        logEditor.setPageTitle(Messages.getString("ObjectEditorSelector_12")); //$NON-NLS-1$
                        int pageIndex = editor.addPage(logEditor, editorInput);
                        editor.setPageText(pageIndex, Messages.getString("ObjectEditorSelector_13")); //$NON-NLS-1$
                    } catch (Throwable e) {
                        // Cannot open editor page for this object.
                        // Most likely, a page that is not appropriate for this selected object.
                        instance.addConsoleMessage(e);
                    }

                }
            }

        } catch(PartInitException e) {
            // If the container cannot be opened, the error goes to the console and no pages are
            // added.
            instance.addConsoleMessage(e);
        }
    }
}
