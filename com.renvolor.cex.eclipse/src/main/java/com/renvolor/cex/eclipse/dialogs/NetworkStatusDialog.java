/*
 * Shows a modal, resizable dialog of read-only fields describing one session's network connection:
 * its identifiers, both endpoints, its state and times, and its traffic counters. The constructors
 * only store the helper and session and set the shell style. When JFace builds the dialog area,
 * three titled groups of label and text pairs are laid out, and refresh is called once to fill
 * them. refresh asks the helper for the driver that matches the session's system, fetches a new
 * NetworkStatus and copies each of its string values into the matching field. Because refresh
 * writes to the text fields, it may only run after createDialogArea has built them.
 */
package com.renvolor.cex.eclipse.dialogs;

import com.renvolor.cex.common.helpers.SessionEditorHelper;
import com.renvolor.cex.common.model.NetworkStatus;
import com.renvolor.cex.common.model.Session;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.framework.common.instance.AppInstance;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.jface.window.SameShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * A TrayDialog that holds references to every value field between building and refreshing, plus
 * the objects needed to query the connection again on demand.
 */
public class NetworkStatusDialog extends TrayDialog {

	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Acme Tools.  Acme Confidential.";
	public static final String EC_APAR = "2.4.0.03_51458";
	public static final String EC_FMID = "";
	public static final String EC_PID = "5655-S56";
	private AppInstance instance = null;
	/**
	 * Each value field is created in createDialogArea and written only by refresh; all stay null
	 * until the dialog area exists, which is why refresh must not be called earlier.
	 */
	private Text txtRoundTripVariance;
	private Text txtRoundTripTime;
	private Text txtSegmentsRetransmitted;
	private Text txtSegmentsReceived;
	private Text txtSegmentsSent;
	private Text txtBytesReceived;
	private Text txtBytesSent;
	private Text txtLastActivityTime;
	private Text txtStartTime;
	private Text txtState;
	private Text txtRemoteIP;
	private Text txtRemotePort;
	private Text txtLocalIP;
	private Text txtLocalPort;
	private Text txtConnectionId;
	private Text txtClientId;
	/**
	 * Holds the second button bar button, whose press buttonPressed routes to refresh.
	 */
	private Button refreshButton = null;
	/**
	 * The bold font shared by all three group titles; it comes from resources, so it is released
	 * with them and must not be disposed on its own.
	 */
	private Font frameFont = null;
	// Fonts made for this dialog's controls; freed when its top control is disposed.
	private LocalResourceManager resources;
	/**
	 * The most recent snapshot fetched by refresh; each refresh replaces it whole and never merges
	 * with the previous value.
	 */
	private NetworkStatus networkStatus = null;
	/**
	 * Used twice per refresh: its system picks the driver, and the session itself is what the
	 * driver is asked about.
	 */
	private Session session = null;
	private SessionEditorHelper helper = null;
	
	
	
	/**
	 * Wraps the given shell in a SameShellProvider so the dialog is parented to that exact shell,
	 * then delegates all setup to the protected constructor.
	 */
	public NetworkStatusDialog(Shell parentShell, AppInstance instance, SessionEditorHelper helper, Session session) {
		this(new SameShellProvider(parentShell),  instance, helper, session);
	}
	

	/**
	 * Keeps the collaborators for later refreshes; no widget or network work happens here, so the
	 * dialog can be built cheaply and opened later.
	 */
	protected NetworkStatusDialog(IShellProvider parentShell,  AppInstance instance, SessionEditorHelper helper, Session session) {
		super(parentShell);
		this.instance = instance;
		this.helper = helper;
		this.session = session;

		// Replaces the default dialog style instead of adding to it: border, close box, resize
		// handle and title bar, with application modality so other windows of the application take
		// no input while it is open; this must happen before the shell is created on open.
		this.setShellStyle(
		SWT.BORDER | 
		SWT.CLOSE | 
		SWT.RESIZE | 
		SWT.TITLE | 
		SWT.APPLICATION_MODAL);

	}

	/**
	 * Calls the superclass first so JFace's own shell setup stays in place, then sets the window
	 * title from the message bundle.
	 */
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.getString("NetworkStatusDialog_4")); //$NON-NLS-1$
	}
	

	/**
	 * Builds the whole dialog area in one pass: a one-column composite holding three groups, each
	 * a five-column grid whose cells fill left to right in creation order, then fills the fields
	 * by calling refresh before returning the composite.
	 */
	@Override
	protected Control createDialogArea(final Composite parent) {
		
		
		// Must exist before any font below is made, because every createFont call in this method
		// goes through it.
		resources = new LocalResourceManager(JFaceResources.getResources(), parent);

		// Create a bold font for frame title.
		
		frameFont = resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_5"),8,SWT.BOLD)); //$NON-NLS-1$
		
		// The superclass supplies the composite with the standard dialog margins; its layout is
		// then replaced by a plain GridLayout.
		Composite composite = (Composite) super.createDialogArea(parent);
		
		GridLayout gridLayout = new GridLayout ();
		composite.setLayout (gridLayout);
		GridData gridData = new GridData();

		composite.setLayoutData(gridData);
		// Reads back the layout just set; one column makes the three groups stack top to bottom.
		GridLayout layout = (GridLayout)composite.getLayout();
		layout.numColumns = 1;
		
		// Connection IDs
		
		Group grpConnection = new Group(composite, SWT.NONE);
		// Left and top aligned with no grabbing, so the group keeps its preferred size instead of
		// stretching when the dialog is resized.
		grpConnection.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		grpConnection.setFont(frameFont);
		grpConnection.setText(Messages.getString("NetworkStatusDialog_6")); //$NON-NLS-1$
		
		GridLayout gl_grpConnection = new GridLayout();
		// Five columns give each row the pattern label, value, spacer, label, value; since cells
		// fill in creation order, every blank Label below counts as a cell, and removing one
		// shifts every later control by one place.
		gl_grpConnection.numColumns = 5;
		grpConnection.setLayout(gl_grpConnection);
		
		Label lblClientId = new Label(grpConnection, SWT.RIGHT);
		GridData gd_lblClientId = new GridData(SWT.RIGHT, SWT.CENTER, false, false);

		lblClientId.setLayoutData(gd_lblClientId);
		lblClientId.setText(Messages.getString("NetworkStatusDialog_7")); //$NON-NLS-1$
		lblClientId.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_8"),8,SWT.NORMAL))); //$NON-NLS-1$
		
		txtClientId = new Text(grpConnection, SWT.BORDER | SWT.READ_ONLY);
		txtClientId.setTextLimit(20);
		// A width hint of 70 pixels with the default height; the hint, not the text, sets the
		// field's preferred width, so long values scroll inside it rather than widening the group.
		GridData gd_txtClientId = new GridData(70, SWT.DEFAULT);
		txtClientId.setLayoutData(gd_txtClientId);
		txtClientId.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_9"),8,SWT.NORMAL))); //$NON-NLS-1$
		
		
		// Two spaces in column three of the first row keep the client and connection pairs apart.
		Label lblFill1 = new Label(grpConnection, SWT.RIGHT);
		lblFill1.setText("  "); //$NON-NLS-1$
		GridData gd_lblFill1 = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblFill1.setLayoutData(gd_lblFill1);
		lblFill1.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_11"),8,SWT.NORMAL))); //$NON-NLS-1$
		
		Label lblConnectionId = new Label(grpConnection, SWT.RIGHT);
		GridData gd_lblConnectionId = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblConnectionId.setLayoutData(gd_lblConnectionId);
		lblConnectionId.setText(Messages.getString("NetworkStatusDialog_12")); //$NON-NLS-1$
		lblConnectionId.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_13"),8,SWT.NORMAL))); //$NON-NLS-1$
		
		txtConnectionId = new Text(grpConnection, SWT.BORDER | SWT.READ_ONLY);
		txtConnectionId.setTextLimit(20);
		GridData gd_txtConnectionId = new GridData(70, SWT.DEFAULT);
		txtConnectionId.setLayoutData(gd_txtConnectionId);
		txtConnectionId.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_14"),8,SWT.NORMAL))); //$NON-NLS-1$
		
		
		Label lblLocalPort = new Label(grpConnection, SWT.RIGHT);
		GridData gd_lblLocalPort = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblLocalPort.setLayoutData(gd_lblLocalPort);
		lblLocalPort.setText(Messages.getString("NetworkStatusDialog_15")); //$NON-NLS-1$
		lblLocalPort.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_16"),8,SWT.NORMAL))); //$NON-NLS-1$
		
		txtLocalPort = new Text(grpConnection, SWT.BORDER | SWT.READ_ONLY);
		txtLocalPort.setTextLimit(5);
		GridData gd_txtLocalPort = new GridData(50, SWT.DEFAULT);
		txtLocalPort.setLayoutData(gd_txtLocalPort);
		// This blank fills column three of the second row, so the local address label lands in
		// column four; it is created before the font call below, but only creation order decides
		// its cell.
		new Label(grpConnection, SWT.NONE);
		txtLocalPort.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_17"),8,SWT.NORMAL))); //$NON-NLS-1$
		
		
		Label lblLocalIP = new Label(grpConnection, SWT.RIGHT);
		GridData gd_lblLocalIP = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblLocalIP.setLayoutData(gd_lblLocalIP);
		lblLocalIP.setText(Messages.getString("NetworkStatusDialog_18")); //$NON-NLS-1$
		lblLocalIP.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_19"),8,SWT.NORMAL))); //$NON-NLS-1$
		
		txtLocalIP = new Text(grpConnection, SWT.BORDER | SWT.READ_ONLY);
		txtLocalIP.setTextLimit(45);
		GridData gd_txtLocalIP = new GridData(150, SWT.DEFAULT);
		txtLocalIP.setLayoutData(gd_txtLocalIP);
		txtLocalIP.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_20"),8,SWT.NORMAL))); //$NON-NLS-1$
		

		
		Label lblRemotePort = new Label(grpConnection, SWT.RIGHT);
		GridData gd_lblRemotePort = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblRemotePort.setLayoutData(gd_lblRemotePort);
		lblRemotePort.setText(Messages.getString("NetworkStatusDialog_21")); //$NON-NLS-1$
		lblRemotePort.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_22"),8,SWT.NORMAL))); //$NON-NLS-1$
		
		txtRemotePort = new Text(grpConnection, SWT.BORDER | SWT.READ_ONLY);
		txtRemotePort.setTextLimit(5);
		GridData gd_txtRemotePort = new GridData(50, SWT.DEFAULT);
		txtRemotePort.setLayoutData(gd_txtRemotePort);
		// Same spacer as in the local row, keeping the remote address pair in columns four and
		// five of the third row.
		new Label(grpConnection, SWT.NONE);
		txtRemotePort.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_23"),8,SWT.NORMAL))); //$NON-NLS-1$
		
		
		Label lblRemoteIP = new Label(grpConnection, SWT.RIGHT);
		GridData gd_lblRemoteIP = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblRemoteIP.setLayoutData(gd_lblRemoteIP);
		lblRemoteIP.setText(Messages.getString("NetworkStatusDialog_24")); //$NON-NLS-1$
		lblRemoteIP.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_25"),8,SWT.NORMAL))); //$NON-NLS-1$
		
		txtRemoteIP = new Text(grpConnection, SWT.BORDER | SWT.READ_ONLY);
		txtRemoteIP.setTextLimit(45);
		GridData gd_txtRemoteIP = new GridData(150, SWT.DEFAULT);
		txtRemoteIP.setLayoutData(gd_txtRemoteIP);
		txtRemoteIP.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_26"),8,SWT.NORMAL))); //$NON-NLS-1$
		

		// Status
		
		Group grpStatus = new Group(composite, SWT.NONE);
		grpStatus.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		
		GridLayout gl_grpStatus = new GridLayout();
		gl_grpStatus.numColumns = 5;
		grpStatus.setLayout(gl_grpStatus);
		grpStatus.setText(Messages.getString("NetworkStatusDialog_27")); //$NON-NLS-1$
		grpStatus.setFont(frameFont);
		

		Label lblState = new Label(grpStatus, SWT.RIGHT);
		GridData gd_lblState = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblState.setLayoutData(gd_lblState);
		lblState.setText(Messages.getString("NetworkStatusDialog_28")); //$NON-NLS-1$
		lblState.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_29"),8,SWT.NORMAL))); //$NON-NLS-1$
		
		txtState = new Text(grpStatus, SWT.BORDER | SWT.READ_ONLY);
		txtState.setTextLimit(20);
		GridData gd_txtState = new GridData(70, SWT.DEFAULT);
		txtState.setLayoutData(gd_txtState);
		txtState.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_30"),8,SWT.NORMAL))); //$NON-NLS-1$
		
		
		Label lblFill2 = new Label(grpStatus, SWT.RIGHT);
		GridData gd_lblFill2 = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblFill2.setLayoutData(gd_lblFill2);
		lblFill2.setText("  "); //$NON-NLS-1$
		lblFill2.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_32"),8,SWT.NORMAL))); //$NON-NLS-1$
		
		// These two blanks finish the first row, so the start time label begins a fresh row
		// instead of following the state field.
		new Label(grpStatus, SWT.NONE);
		
		new Label(grpStatus, SWT.NONE);
		
		Label lblStartTime = new Label(grpStatus, SWT.RIGHT);
		GridData gd_lblStartTime = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblStartTime.setLayoutData(gd_lblStartTime);
		lblStartTime.setText(Messages.getString("NetworkStatusDialog_33")); //$NON-NLS-1$
		lblStartTime.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_34"),8,SWT.NORMAL))); //$NON-NLS-1$
		
		txtStartTime = new Text(grpStatus, SWT.BORDER | SWT.READ_ONLY);
		txtStartTime.setTextLimit(30);
		GridData gd_txtStartTime = new GridData(150, SWT.DEFAULT);
		txtStartTime.setLayoutData(gd_txtStartTime);
		txtStartTime.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_35"),8,SWT.NORMAL))); //$NON-NLS-1$
		
		new Label(grpStatus, SWT.NONE);

		Label lblLastActivityTime = new Label(grpStatus, SWT.RIGHT);
		GridData gd_lblLastActivityTime = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblLastActivityTime.setLayoutData(gd_lblLastActivityTime);
		lblLastActivityTime.setText(Messages.getString("NetworkStatusDialog_36")); //$NON-NLS-1$
		lblLastActivityTime.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_37"),8,SWT.NORMAL))); //$NON-NLS-1$
		
		txtLastActivityTime = new Text(grpStatus, SWT.BORDER | SWT.READ_ONLY);
		txtLastActivityTime.setTextLimit(30);
		GridData gd_txtLastActivityTime = new GridData(150, SWT.DEFAULT);
		txtLastActivityTime.setLayoutData(gd_txtLastActivityTime);
		txtLastActivityTime.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_38"),8,SWT.NORMAL))); //$NON-NLS-1$
		
		
		// Counts

		Group grpCounts = new Group(composite, SWT.NONE);
		grpCounts.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		
		GridLayout gl_grpCounts = new GridLayout();
		gl_grpCounts.numColumns = 5;
		grpCounts.setLayout(gl_grpCounts);
		grpCounts.setText(Messages.getString("NetworkStatusDialog_39")); //$NON-NLS-1$
		grpCounts.setFont(frameFont);

		
		Label lblBytesSent = new Label(grpCounts, SWT.RIGHT);
		GridData gd_lblBytesSent = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblBytesSent.setLayoutData(gd_lblBytesSent);
		lblBytesSent.setText(Messages.getString("NetworkStatusDialog_40")); //$NON-NLS-1$
		lblBytesSent.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_41"),8,SWT.NORMAL))); //$NON-NLS-1$
		
		// SWT.RIGHT right-aligns the number inside the field so the digits of stacked counters
		// line up.
		txtBytesSent = new Text(grpCounts, SWT.BORDER | SWT.READ_ONLY| SWT.RIGHT);
		txtBytesSent.setTextLimit(15);
		GridData gd_txtBytesSent = new GridData(90, SWT.DEFAULT);
		txtBytesSent.setLayoutData(gd_txtBytesSent);
		txtBytesSent.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_42"),8,SWT.NORMAL))); //$NON-NLS-1$
		
		
		Label lblFill3 = new Label(grpCounts, SWT.RIGHT);
		GridData gd_lblFill3 = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblFill3.setLayoutData(gd_lblFill3);
		lblFill3.setText("  "); //$NON-NLS-1$
		lblFill3.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_44"),8,SWT.NORMAL))); //$NON-NLS-1$
		
		
		Label lblBytesReceived = new Label(grpCounts, SWT.RIGHT);
		lblBytesReceived.setAlignment(SWT.RIGHT);
		GridData gd_lblBytesReceived = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		
		lblBytesReceived.setLayoutData(gd_lblBytesReceived);
		lblBytesReceived.setText(Messages.getString("NetworkStatusDialog_45")); //$NON-NLS-1$
		lblBytesReceived.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_46"),8,SWT.NORMAL))); //$NON-NLS-1$
		
		txtBytesReceived = new Text(grpCounts, SWT.BORDER | SWT.READ_ONLY| SWT.RIGHT);
		txtBytesReceived.setTextLimit(15);
		GridData gd_txtBytesReceived = new GridData(90, SWT.DEFAULT);
		txtBytesReceived.setLayoutData(gd_txtBytesReceived);
		txtBytesReceived.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_47"),8,SWT.NORMAL))); //$NON-NLS-1$
		

		Label lblSegmentsSent = new Label(grpCounts, SWT.RIGHT);
		GridData gd_lblSegmentsSent = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblSegmentsSent.setLayoutData(gd_lblSegmentsSent);
		lblSegmentsSent.setText(Messages.getString("NetworkStatusDialog_48")); //$NON-NLS-1$
		lblSegmentsSent.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_49"),8,SWT.NORMAL))); //$NON-NLS-1$
		
		txtSegmentsSent = new Text(grpCounts, SWT.BORDER | SWT.READ_ONLY| SWT.RIGHT);
		txtSegmentsSent.setTextLimit(15);
		GridData gd_txtSegmentsSent = new GridData(90, SWT.DEFAULT);
		txtSegmentsSent.setLayoutData(gd_txtSegmentsSent);
		txtSegmentsSent.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_50"),8,SWT.NORMAL))); //$NON-NLS-1$
		
		
		// Column three of the second counts row, keeping segments received under bytes received.
		new Label(grpCounts, SWT.NONE);
		
		
		Label lblSegmentsReceived = new Label(grpCounts, SWT.RIGHT);
		GridData gd_lblSegmentsReceived = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblSegmentsReceived.setLayoutData(gd_lblSegmentsReceived);
		lblSegmentsReceived.setText(Messages.getString("NetworkStatusDialog_51")); //$NON-NLS-1$
		lblSegmentsReceived.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_52"),8,SWT.NORMAL))); //$NON-NLS-1$
		
		txtSegmentsReceived = new Text(grpCounts, SWT.BORDER | SWT.READ_ONLY| SWT.RIGHT);
		txtSegmentsReceived.setTextLimit(15);
		GridData gd_txtSegmentsReceived = new GridData(90, SWT.DEFAULT);
		txtSegmentsReceived.setLayoutData(gd_txtSegmentsReceived);
		txtSegmentsReceived.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_53"),8,SWT.NORMAL))); //$NON-NLS-1$
		

		Label lblSegmentsRetransmitted = new Label(grpCounts, SWT.RIGHT);
		GridData gd_lblSegmentsRetransmitted = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblSegmentsRetransmitted.setLayoutData(gd_lblSegmentsRetransmitted);
		lblSegmentsRetransmitted.setText(Messages.getString("NetworkStatusDialog_54")); //$NON-NLS-1$
		lblSegmentsRetransmitted.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_55"),8,SWT.NORMAL))); //$NON-NLS-1$
		
		txtSegmentsRetransmitted = new Text(grpCounts, SWT.BORDER | SWT.READ_ONLY| SWT.RIGHT);
		txtSegmentsRetransmitted.setTextLimit(15);
		GridData gd_txtSegmentsRetransmitted = new GridData(90, SWT.DEFAULT);
		txtSegmentsRetransmitted.setLayoutData(gd_txtSegmentsRetransmitted);
		txtSegmentsRetransmitted.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_56"),8,SWT.NORMAL))); //$NON-NLS-1$
		

		// Three blanks finish the retransmitted row, so round trip time starts a new row in column
		// one.
		new Label(grpCounts, SWT.NONE);
		
		new Label(grpCounts, SWT.NONE);
		
		new Label(grpCounts, SWT.NONE);
		
		
		Label lblRoundTripTime = new Label(grpCounts, SWT.RIGHT);
		GridData gd_lblRoundTripTime = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblRoundTripTime.setLayoutData(gd_lblRoundTripTime);
		lblRoundTripTime.setText(Messages.getString("NetworkStatusDialog_57")); //$NON-NLS-1$
		lblRoundTripTime.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_58"),8,SWT.NORMAL))); //$NON-NLS-1$
		
		txtRoundTripTime = new Text(grpCounts, SWT.BORDER | SWT.READ_ONLY| SWT.RIGHT);
		txtRoundTripTime.setTextLimit(15);
		GridData gd_txtRoundTripTime = new GridData(90, SWT.DEFAULT);
		txtRoundTripTime.setLayoutData(gd_txtRoundTripTime);
		txtRoundTripTime.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_59"),8,SWT.NORMAL))); //$NON-NLS-1$
		

		// Column three of the last row, putting the variance pair under the other right-hand
		// pairs.
		new Label(grpCounts, SWT.NONE);
		
		Label lblRoundTripVariance = new Label(grpCounts, SWT.RIGHT);
		GridData gd_lblRoundTripVariance = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblRoundTripVariance.setLayoutData(gd_lblRoundTripVariance);
		lblRoundTripVariance.setText(Messages.getString("NetworkStatusDialog_60")); //$NON-NLS-1$
		lblRoundTripVariance.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_61"),8,SWT.NORMAL))); //$NON-NLS-1$
		
		txtRoundTripVariance = new Text(grpCounts, SWT.BORDER | SWT.READ_ONLY| SWT.RIGHT);
		txtRoundTripVariance.setTextLimit(15);
		GridData gd_txtRoundTripVariance = new GridData(90, SWT.DEFAULT);
		txtRoundTripVariance.setLayoutData(gd_txtRoundTripVariance);
		txtRoundTripVariance.setFont(resources.createFont(FontDescriptor.createFrom(Messages.getString("NetworkStatusDialog_62"),8,SWT.NORMAL))); //$NON-NLS-1$

		// Attaches a context help id to the parent, so a help request made while focus is inside
		// the dialog area opens that topic through the workbench help system.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.renvolor.cex.eclipsehelp.session_network_status"); //$NON-NLS-1$

		// Runs last because it writes to every value field; the dialog therefore opens already
		// showing current values, and any exception thrown here propagates out of createDialogArea
		// and stops the dialog from being built.
		refresh();	
		
		
		
		

		// The composite is returned to JFace, which places the button bar beneath it.
		return composite;
	}
	
	/**
	 * Add buttons to the dialog.
	 * @param parent the parent
	 */

	protected void createButtonsForButtonBar(Composite parent) {
		// Neither button is made the default button, because the last createButton argument is
		// false for both.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, false);
		// DETAILS_ID is only an identifier here; buttonPressed treats any id other than OK as a
		// request to refresh, so its meaning comes from that method and not from the constant.
		refreshButton = createButton(parent, IDialogConstants.DETAILS_ID, Messages.getString("NetworkStatusDialog_63"), false); //$NON-NLS-1$

	}

	/**
	 * Callback that is invoked when a button is pressed in this dialog.
	 * The OK button closes the dialog; any
	 * other button refreshes the displayed network status.
	 * 
	 * @param buttonId
	 *            the id of the button that was pressed
	 */
	
	protected void buttonPressed(int buttonId) {

		// Calls close directly instead of delegating to the superclass, so the okPressed and
		// cancelPressed hooks are never reached from this method.
		if (buttonId == IDialogConstants.OK_ID) {
			
			close();
			
		} else  {
			
			// Stays open and queries the driver again, so repeated presses show how the counters
			// and last activity time change while the session runs.
			refresh();
		}
	}
	

	/**
	 * Makes a new driver lookup and status request on every call, with no caching, and overwrites
	 * every field in the same order the groups were built. The driver call runs on the caller's
	 * thread, so the dialog waits until it returns. A null driver or status fails on dereference,
	 * and a null getter value fails in SWT's setText, which rejects null.
	 */
	private void refresh() {

		// Kept in the field so the latest snapshot outlives this call.
		networkStatus = helper.getDriver(session.getSystem()).getNetworkStatus(session);
		
		// Every value arrives as a string and is shown as given; nothing is parsed or formatted
		// here, so the driver alone decides units and the layout of times.
		txtClientId.setText(networkStatus.getConnectionClientId());
		
		txtConnectionId.setText(networkStatus.getConnectionConnectionId());
		txtLocalPort.setText(networkStatus.getConnectionLocalPort());
		txtLocalIP.setText(networkStatus.getConnectionLocalIPAddress());
		txtRemotePort.setText(networkStatus.getConnectionRemotePort());
		txtRemoteIP.setText(networkStatus.getConnectionRemoteIPAddress());
		
		// Times and state go in unchanged; the 150-pixel field width set earlier is what keeps
		// long timestamps readable.
		txtState.setText(networkStatus.getStatusState());
		txtStartTime.setText(networkStatus.getStatusStartTime());
		txtLastActivityTime.setText(networkStatus.getStatusLastActivityTime());
		
		// Counters are set as text, so a value with more digits than the field shows simply
		// scrolls inside its right-aligned box.
		txtBytesSent.setText(networkStatus.getCountsBytesSent());
		txtBytesReceived.setText(networkStatus.getCountsBytesReceived());
		txtSegmentsSent.setText(networkStatus.getCountsSegmentsSent());
		
		txtSegmentsReceived.setText(networkStatus.getCountsSegmentsReceived());
		txtSegmentsRetransmitted.setText(networkStatus.getCountsSegmentsRetransmitted());
		
		txtRoundTripTime.setText(networkStatus.getCountsRoundTripTime());
		txtRoundTripVariance.setText(networkStatus.getCountsRoundTripVariance());

	}

	
}
