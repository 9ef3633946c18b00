/*
 * Confirms and runs an ACEE cache clear on every system behind a set of selected status-monitor
 * rows, using one text value the user types. The constructor keeps only the MonitorStatusHWS
 * objects, wrapped as ChangeRow entries. On OK, performFinish runs the clear once per row through
 * that row's system driver and checks each broker return code. buttonPressed then closes the
 * dialog, and shows an error first if any row failed. The OK button stays disabled while the input
 * is empty; each key release re-checks this.
 */
package com.renvolor.cex.eclipse.dialogs;

import com.renvolor.cex.common.displaylist.ChangeRow;
import com.renvolor.cex.common.driver.CEXDriver;
import com.renvolor.cex.common.model.MonitorStatusHWS;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.cex.common.util.ConvenienceListWrapper;
import com.renvolor.cex.eclipse.editors.StatusMonitorEditor;
import com.renvolor.cex.eclipse.widgets.DialogControlManager;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class ClearACEECacheDialog 
	extends TrayDialog {

	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Vendor.  Vendor Confidential.";
	public static final String EC_APAR = "2.4.0.03_51458";
	public static final String EC_FMID = "";
	public static final String EC_PID = "5655-S56"; 

	private DialogControlManager dcm = new DialogControlManager();
	private ConvenienceListWrapper<ChangeRow> rows;
	private StatusMonitorEditor sourceViewer;
	
	private Text input;
	private Button ok;

	public ClearACEECacheDialog(Shell parentShell, List<Object> objects, StatusMonitorEditor sourceViewer) {
		super ( parentShell );
		// Objects that are not MonitorStatusHWS are dropped without notice, so the list can end up
		// shorter than the selection, or even empty.
		this.rows = new ConvenienceListWrapper<ChangeRow>(objects.size());
		for (Object row : objects) {
			if (MonitorStatusHWS.class.isInstance(row)) {
				this.rows.add(new ChangeRow(((MonitorStatusHWS)row).getAsListRow()));
			}
		}
		this.sourceViewer = sourceViewer;
		// Adds resizing to the default TrayDialog style instead of replacing that style.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}
	
	public void create() {
		super.create();
		// The title is set after super.create() because the shell only exists once create has run.
		getShell().setText(Messages.getString("ClearACEECacheDialog_0")); //$NON-NLS-1$
	}

    /**
     * The loop does not stop at the first failure, so every system gets the clear request. The
     * result is false if any return code is not exactly "0"; a null return code also counts as a
     * failure. With no rows, it returns true.
     */
    public boolean performFinish() {
    	boolean result = true;
    	
        for (ChangeRow row : rows) {
        	CEXDriver driver = getDriver(row);
        	driver.clearACEECache(input.getText());

            if (!"0".equals(driver.getLastMsgBrokerRetCode())) { //$NON-NLS-1$
            	result = false;
            }
        }
        return result;
    }
 
    private CEXDriver getDriver(ChangeRow row) {
        // The cast expects the ChangeRow's list row data to be a MonitorStatusHWS; any other
        // object throws ClassCastException.
        return sourceViewer.getHelper().getDriver(
                ((MonitorStatusHWS) row.getListRow().getData()).getSystem());
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);

        dcm.createDialogArea(composite);

        dcm.createComposite(composite, 2);
        
	    // The third argument is looked up twice: the text for ClearACEECacheDialog_4 is itself
	    // used as a message key.
	    input = (Text) dcm.createPropertyTextRow(Messages.getString("ClearACEECacheDialog_2"), Messages.getString("ClearACEECacheDialog_3"), Messages.getString(Messages.getString("ClearACEECacheDialog_4")));  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    // Re-evaluates the OK button after every key release, so typing or deleting text updates
	    // it at once.
	    input.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
	            super.keyReleased(e); enableDisableControls();
	        }
	    });

	    PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,"com.renvolor.cex.eclipsehelp.acee_clear"); //$NON-NLS-1$
        
        return composite;
    }
    
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		ok = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		// Runs after both buttons exist and after createDialogArea has built the input, so OK
		// starts disabled when the field is empty.
		enableDisableControls();
	}

	public void enableDisableControls() {
    	// Whitespace counts as text, so an input of " " enables OK.
    	ok.setEnabled(input.getText() != null && !(input.getText().isEmpty()));
	}

	@Override
	protected void buttonPressed(int buttonId) {
        if (buttonId == IDialogConstants.OK_ID) {
        	if (performFinish()) {
        		close();
        	} else {
        		String message;
        		// With one row, the message also names a field value from that row; with several
        		// rows, it only repeats the input value.
        		if (rows.size() == 1) {
        			message = Messages.getString("ClearACEECacheDialog_5") //$NON-NLS-1$
        					+ input.getText() 
        					+ Messages.getString("ClearACEECacheDialog_6") //$NON-NLS-1$
        					+ rows.first().getField(Messages.getString("ClearACEECacheDialog_7")).getValue() //$NON-NLS-1$
        					+ Messages.getString("ClearACEECacheDialog_8"); //$NON-NLS-1$
        		} else {
        			message = Messages.getString("ClearACEECacheDialog_9") //$NON-NLS-1$
        					+ input.getText() 
        					+ Messages.getString("ClearACEECacheDialog_10"); //$NON-NLS-1$
        		}
	        	MessageDialog.openError(getShell(), Messages.getString("ClearACEECacheDialog_11"),message);  //$NON-NLS-1$
	        	// The dialog closes even after a failure, so the user has to reopen it to retry.
	        	close();
        	}
        } else {
            // Any button other than OK is treated as cancel.
            cancelPressed();
            close();
        }
    }
}
