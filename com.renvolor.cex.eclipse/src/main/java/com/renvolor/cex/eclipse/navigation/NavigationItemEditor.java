/*
 * Lets the framework's navigation tree create, edit, copy and delete items whose data is a
 * CEXSystem. The three permission checks look at an instance flag, and then at either the editor's
 * type (when no item is set) or the item's data class. The create, edit and delete actions hand
 * the work to private helpers. Each helper opens a CEXSystemDialog or a confirmation question on
 * the active workbench window's shell. After a delete succeeds, rebuildNavigation refreshes the
 * tree in a background job.
 */
package com.renvolor.cex.eclipse.navigation;

import com.renvolor.cex.common.helpers.CEXSystemHelper;
import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.cex.eclipse.dialogs.CEXSystemDialog;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.navigation.NavigationItem;
import com.renvolor.framework.common.navigation.NavigationType;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class NavigationItemEditor extends com.renvolor.framework.common.navigation.NavigationItemEditor {

	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Sample Vendor.  Sample Vendor Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "2.4.0.03_51458"; //$NON-NLS-1$
	public static final String EC_FMID = ""; //$NON-NLS-1$
	public static final String EC_PID = "5655-S56"; //$NON-NLS-1$

	public NavigationItemEditor() {
		super();
	}
	
	/**
	 * @param type
	 */
	public NavigationItemEditor(AppInstance instance, NavigationType type) {
		super(instance, type);
	}
	
	/**
	 * @param item
	 */
	public NavigationItemEditor(AppInstance instance, NavigationItem item) {
		super(instance, item);
	}

	/* (non-Javadoc)
	 * @see com.renvolor.framework.common.navigation.NavigationItemEditor#canCreateType()
	 */
	@Override
	public boolean canCreateType() {
		
		// When the instance flag is set, nothing is allowed. Otherwise, with no item the editor's
		// type must have both the literal name and CEXSystem's class name. With an item, its data
		// must be exactly a CEXSystem, because class names are compared and a subclass would not
		// match.
		if (!instance.useIBMExplorerConnectionDefns()) {

			if (item == null) {
				if ((type.getName().equals("IMS Connect")) //$NON-NLS-1$
						&& (type.getClassName().equals(CEXSystem.class.getName()))) {
					return true;
				}
			}
			else if ((item.getData() != null)
					&& (item.getData().getClass().getName().equals(CEXSystem.class.getName()))) {
				return true;
			}
		}
		
		return false;
	}

	/* (non-Javadoc)
	 * @see com.renvolor.framework.common.navigation.NavigationItemEditor#canChangeType()
	 */
	@Override
	public boolean canChangeType() {

		// Same rule as canCreateType. Keep the three checks in step if one changes.
		if (!instance.useIBMExplorerConnectionDefns()) {

			if (item == null) {
				if ((type.getName().equals("IMS Connect")) //$NON-NLS-1$
						&& (type.getClassName().equals(CEXSystem.class.getName()))) {
					return true;
				}
			}
			else if ((item.getData() != null)
					&& (item.getData().getClass().getName().equals(CEXSystem.class.getName()))) {
				return true;
			}
		}
	
		return false;
	}

	/* (non-Javadoc)
	 * @see com.renvolor.framework.common.navigation.NavigationItemEditor#canDeleteType()
	 */
	@Override
	public boolean canDeleteType() {

		// Same rule as canCreateType and canChangeType.
		if (!instance.useIBMExplorerConnectionDefns()) {

			if (item == null) {
				if ((type.getName().equals("IMS Connect")) //$NON-NLS-1$
						&& (type.getClassName().equals(CEXSystem.class.getName()))) {
					return true;
				}
			}
			else if ((item.getData() != null)
					&& (item.getData().getClass().getName().equals(CEXSystem.class.getName()))) {
				return true;
			}
		}
	
		return false;
	}

	/* (non-Javadoc)
	 * @see com.renvolor.framework.common.navigation.NavigationItemEditor#create()
	 */
	@Override
	public NavigationItem create() {
		// Depends only on the type given at construction, not on an item. Other types return null,
		// and so does a cancelled dialog in newSystem.
		if ((type.getName().equals("IMS Connect")) //$NON-NLS-1$
				&& (type.getClassName().equals(CEXSystem.class.getName()))) {
			return newSystem();
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.renvolor.framework.common.navigation.NavigationItemEditor#edit(com.renvolor.framework.common.navigation.NavigationItem)
	 */
	@Override
	public boolean edit(NavigationItem item) {
		// The item passed in must not be null. An item with null data, or data of another class,
		// returns false without opening a dialog.
		if ((item.getData() != null) && (item.getData().getClass().getName().equals(CEXSystem.class.getName()))) {
			return editSystem(item);
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.renvolor.framework.common.navigation.NavigationItemEditor#delete(com.renvolor.framework.common.navigation.NavigationItem)
	 */
	@Override
	public boolean delete(NavigationItem item) {
		if ((item.getData() != null) && (item.getData().getClass().getName().equals(CEXSystem.class.getName()))) {
			return deleteSystem(item);
		}
		return false;
	}

	/**
	 * @return
	 */
	private NavigationItem newSystem() {
		// Needs an active workbench window, so it must run on the UI thread while a window is
		// open.
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// Both system arguments are null, so the dialog gets neither an existing system nor a
		// source system.
		CEXSystemDialog dialog = new CEXSystemDialog(shell, instance, null, null);
		int rc = dialog.open();
		if (rc == Window.OK) {
			CEXSystem system = dialog.getSystem();
			// The system itself becomes the item's data, which is what the permission checks test
			// for later.
			return new NavigationItem(system.getDisplayName(), system, null);
		} else {
			return null;
		}
	}

	/**
	 * @param item 
	 */
	public boolean copySystem(NavigationItem item) {

		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

		CEXSystem sceSystem = (CEXSystem) item.getData();

		// The source system goes in the fourth argument and the third stays null, the reverse of
		// editSystem.
		CEXSystemDialog dialog = new CEXSystemDialog(shell, instance, null, sceSystem);
		int rc = dialog.open();
		if (rc == Window.OK) {
		    CEXSystem newSystem = dialog.getSystem();
			item = new NavigationItem(newSystem.getDisplayName(), newSystem, null);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @param item
	 * @return
	 */
	private boolean editSystem(NavigationItem item) {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

		CEXSystem system = (CEXSystem) item.getData();

		// The existing system goes in the third argument, and no source system is given.
		CEXSystemDialog dialog = new CEXSystemDialog(shell, instance, system, null);
		int rc = dialog.open();
		if (rc == Window.OK) {
		    system = dialog.getSystem();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @param item
	 * @return
	 */
	private boolean deleteSystem(NavigationItem item) {

		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

		CEXSystem system = null;
		
		CEXSystemHelper helper = new CEXSystemHelper(instance);
		
		system = (CEXSystem) item.getData();
		
		// The question joins message-resource text with the system's name, console host and port.
		// The delete proceeds only if openQuestion returns true.
		if (MessageDialog.openQuestion(
				shell, 
				Messages.getString("NavigationItemEditor_4"), //$NON-NLS-1$
				Messages.getString("NavigationItemEditor_5")+"\r\n\r\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ system.getName() + Messages.getString("NavigationItemEditor_7")+system.getConsoleHost()+Messages.getString("NavigationItemEditor_8")+system.getConsolePort()+"?\r\n\r\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				+ Messages.getString("NavigationItemEditor_6")) //$NON-NLS-1$
		) {

			// An empty message is taken as success. Any other text becomes the body of an error
			// dialog, and the method returns false.
			String msg = helper.deleteSystem(system);
			if (msg.length() == 0) {
				// The rebuild is only scheduled, so true is returned before the tree has been
				// refreshed.
				rebuildNavigation();
				return true;
			} else {
				MessageDialog.openError(
						shell, 
						"Delete IMS Connect System", //$NON-NLS-1$
						msg);
				return false;
			}

		} else {
			helper.close();
			return false;
		}
	}
	
	/**
	 * Rebuild the navigation view in a separate thread
	 */
	public void rebuildNavigation() {
		
		// Create a new job and schedule it to run when convenient
		Job job = new Job(Messages.getString("CEXMenuProvider_5")) { //$NON-NLS-1$
			// Runs on a job worker thread, not the UI thread.
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				// Rebuild the navigation
				instance.rebuildNavigationItems();
				// Returns OK whenever rebuildNavigationItems returns normally.
				return Status.OK_STATUS;				
			}};
			
		// schedule the job
		job.setPriority(Job.INTERACTIVE);
		// The INTERACTIVE priority must be set before scheduling so the rebuild can run ahead of
		// longer background jobs.
		job.schedule();

	}	
}
