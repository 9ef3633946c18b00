package com.renvolor.cex.common.driver;

import com.renvolor.cex.common.helpers.CEXSystemHelper;
import com.renvolor.cex.common.model.ACEECache;
import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.common.model.CommandShellResponseLine;
import com.renvolor.cex.common.model.DatastoreStatus;
import com.renvolor.cex.common.model.IMSCommandResponseLine;
import com.renvolor.cex.common.model.MessageLogLine;
import com.renvolor.cex.common.model.MonitorStatus;
import com.renvolor.cex.common.model.MonitorStatusAlias;
import com.renvolor.cex.common.model.MonitorStatusDS;
import com.renvolor.cex.common.model.MonitorStatusDSG;
import com.renvolor.cex.common.model.MonitorStatusExit;
import com.renvolor.cex.common.model.MonitorStatusHWS;
import com.renvolor.cex.common.model.MonitorStatusMSC;
import com.renvolor.cex.common.model.MonitorStatusODBM;
import com.renvolor.cex.common.model.MonitorStatusPort;
import com.renvolor.cex.common.model.MonitorStatusRemoteICON;
import com.renvolor.cex.common.model.MsgBrokerReturn;
import com.renvolor.cex.common.model.NetworkStatus;
import com.renvolor.cex.common.model.RoutingPlan;
import com.renvolor.cex.common.model.Session;
import com.renvolor.cex.common.model.SessionMSC;
import com.renvolor.cex.common.model.SessionODBM;
import com.renvolor.cex.common.model.SessionOTMA;
import com.renvolor.cex.common.model.Trace;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.cex.common.util.BooleanX;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListField;
import com.renvolor.framework.common.displaylist.ListFieldDefn;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConnectionProfile;
import com.renvolor.framework.common.instance.ConsoleMessage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * This class acts as a high level driver to provide interface to a CEX system.
 * It is driven by an input XML template and calls the next level of
 * functionality, the <code>CEXConnection</code>.
 * 
 */
public class CEXDriver {

	/**
	 * Copyright text.
	 */
	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Corp.  Example Corp Confidential."; //$NON-NLS-1$

	/**
	 * APAR number that this build resolves.
	 */
	public static final String EC_APAR = "2.4.0.03_51458"; //$NON-NLS-1$
	/**
	 * FMID associated to this plugin.
	 */
	public static final String EC_FMID = ""; //$NON-NLS-1$
	/**
	 * The Product ID for this plugin.
	 */
	public static final String EC_PID = "5655-S56"; //$NON-NLS-1$

	/**
	 * A helper to work with the CEX System objects.
	 * 
	 */
	private CEXSystemHelper systemHelper = null;

	/**
	 * Whether to use the SSL protocol when connecting to the remote system.
	 */
	private boolean connUseSecureSocket;

	/**
	 * The SSL protocol.
	 */
	private String connSSLProtocolHandler = ""; //$NON-NLS-1$

	/**
	 * The passed in system from the workbench.
	 */
	private CEXSystem passedSystem = null;
	/**
	 * The name of the type of CEX system this driver should converse with. For
	 * CEX this will be the name of the CEX region.
	 */
	private String systemName;
	/**
	 * The host name of where the console is.
	 */
	private String hostName;
	/**
	 * The port to connect to in order to reach the console.
	 */
	private int port;
	/**
	 * The name of Exit within the remote system that should be invoked to
	 * perform the final steps of establishing the CEX connection.
	 */
	private String connExitName = "*CEXCON*"; //$NON-NLS-1$
	/**
	 * The key store location.
	 */
	private String connKeystore = ""; //$NON-NLS-1$
	/**
	 * The keystore password.
	 */
	private String connKeystorePswd = ""; //$NON-NLS-1$
	/**
	 * The trust store location.
	 */
	private String connTruststore = ""; //$NON-NLS-1$
	/**
	 * The trust store password.
	 */
	private String connTruststorePswd = ""; //$NON-NLS-1$
	/**
	 * The most recent error message.
	 */
	private String errorMsg;
	/**
	 * The template containing tokens to be substituted for use by the Shell
	 * Request function.
	 */
	private String templateShellRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Active
	 * Sessions request function.
	 */
	private String templateActiveSessionsRequest = ""; //$NON-NLS-1$
	/**
	 * The template useful for draining a session.
	 */
	private String templateDrainSessionRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Message
	 * Log request function.
	 */
	private String templateMessageLogRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Stop
	 * Session request function.
	 */
	private String templateStopSessionRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Status
	 * Monitor request function. System view.
	 */
	private String templateStatusMonitorSystemViewRequest = ""; //$NON-NLS-1$
	/**
	 * Template for the Status Monitor Port View request, filled with %Port and %Interval.
	 */
	private String templateStatusMonitorPortViewRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Stop
	 * Datastore request function.
	 */
	private String templateStopDatastoreRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Start
	 * Datastore request function.
	 */
	private String templateStartDatastoreRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Stop Exit
	 * request function.
	 */
	private String templateStopExitRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Start
	 * Exit request function.
	 */
	private String templateStartExitRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Stop Port
	 * request function.
	 */
	private String templateStopPortRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Start
	 * Port request function.
	 */
	private String templateStartPortRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Reload
	 * Exit request function.
	 */
	private String templateReloadExitRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Query
	 * System request function.
	 */
	private String templateQuerySystemRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Switch
	 * Journal request function.
	 */
	private String templateSwitchJournalRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Start
	 * Recorder request function.
	 */
	private String templateStartRecorderRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Stop
	 * Recorder request function.
	 */
	private String templateStopRecorderRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Query
	 * Trace request function.
	 */
	private String templateQueryTraceRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Start
	 * Trace request function.
	 */
	private String templateStartTraceRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Stop
	 * Trace request function.
	 */
	private String templateStopTraceRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Network
	 * Status request function.
	 */
	private String templateNetworkStatusRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Stop
	 * System request function.
	 */
	private String templateStopSystemRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the IMS
	 * Command request function.
	 */
	private String templateIMSCommandRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Stop
	 * Alias request function.
	 */
	private String templateStopAliasRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Start
	 * Alias request function.
	 */
	private String templateStartAliasRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Stop
	 * ODBM request function.
	 */
	private String templateStopODBMRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Start
	 * ODBM request function.
	 */
	private String templateStartODBMRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Start MSC
	 * Link request function.
	 */
	private String templateStartMSCLinkRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Stop MSC
	 * Link request function.
	 */
	private String templateStopMSCLinkRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Start
	 * Remote ICON request function.
	 */
	private String templateStartRemoteICONRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Stop
	 * Remote ICON request function.
	 */
	private String templateStopRemoteICONRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Route
	 * Drain Datastore request function.
	 */
	private String templateRouteDrainDatastoreRequest = ""; //$NON-NLS-1$
	/**
	 * The template containing tokens to be substituted for use by the Route
	 * Resume Datastore request function.
	 */
	private String templateRouteResumeDatastoreRequest = ""; //$NON-NLS-1$
	/**
	 * The template to Query the ACEE Cache Entry and Session information.
	 */
	private String templateQueryACEECacheRequest = ""; //$NON-NLS-1$
	/**
	 * The template to update the collection level.
	 */
	private String templateUpdateCollectionLevelRequest = ""; //$NON-NLS-1$

	/**
	 * The template to update the session message limit.
	 */
	private String templateUpdateSessionMessageLimitRequest = ""; //$NON-NLS-1$
	/**
	 * The template to update the session message threshold.
	 */
	private String templateUpdateSessionMessageThresholdRequest = ""; //$NON-NLS-1$
	/**
	 * The template to set one of the routing plans.
	 */
	private String templateSetRoutingPlanRequest = ""; //$NON-NLS-1$
	/**
	 * The template to refresh OTMA routing rules.
	 */
	private String templateRefreshOTMARoutingRulesRequest = ""; //$NON-NLS-1$
	/**
	 * The template to refresh ODBM routing rules.
	 */
	private String templateRefreshODBMRoutingRulesRequest = ""; //$NON-NLS-1$
	/**
	 * The template to retrieve the plan names in a system.
	 */
	private String templateRepositoryGetPlanNamesRequest = ""; //$NON-NLS-1$
	/**
	 * The template to refresh Datastore Capacity Weight.
	 */
	private String templateUpdateDSCapacityWeight = ""; //$NON-NLS-1$
	/**
	 * The template to clear ACEE Cache Entries.
	 */
	private String templateClearACEECacheRequest = ""; //$NON-NLS-1$

	/**
	 * The return code from contacting the MSG broker.
	 */
	private String lastMsgBrokerRetCode;
	/**
	 * The reason code from contacting the MSG broker.
	 */
	private String lastMsgBrokerRsnCode;
	/**
	 * The message from the MSG broker.
	 */
	private String lastMsgBrokerMsg;

	/**
	 * The hosting app instance.
	 */
	private AppInstance instance = null;

	/**
	 * An internal value specific to this class indicating the timezone to use
	 * in the request to the remote system is the GMT timezone adjusted for our
	 * current timezone.
	 */
	public static final String TIMEZONE_REQUEST_GMT = "GMT"; //$NON-NLS-1$

	/**
	 * An internal value specific to this class indicating the timezone to use
	 * in the request to the remote system is the GMT timezone adjusted for the
	 * timezone on the remote system.
	 */
	public static final String TIMEZONE_REQUEST_SERVER = "SERVER"; //$NON-NLS-1$

	/**
	 * Create an instance (using the specified CEX system).
	 * 
	 * @param instance
	 *            The hosting app instance.
	 * @param system
	 *            The system that is being communicated with.
	 * @param connSSLProtocolHandler
	 *            The specific protocol to use for this connection.
	 * @param connKeystore
	 *            Local path for key store.
	 * @param connKeystorePswd
	 *            Password for key store.
	 * @param connTruststore
	 *            Local path for trust store.
	 * @param connTruststorePswd
	 *            Password for trust store.
	 */
	public CEXDriver(AppInstance instance, CEXSystem system, String connSSLProtocolHandler, String connKeystore, String connKeystorePswd,
			String connTruststore, String connTruststorePswd) {

		// Stored before initialise so that runXMLRequest can tell a driver built from a system
		// object from one built from host and port. Only this constructor sets it, and stopSystem
		// and the status lists rely on it. Connection userid, password and secure-socket choice
		// come from the system object and its connection profile.
		this.passedSystem = system; // Save

		// Initialise.
		this.initialise(instance, system.getName(), system.getConsoleHost(), system.getConsolePort(), instance.getConnectionUserid(system
				.getConnectionProfileName()), instance.getConnectionPassword(system.getConnectionProfileName()), system.useSecureSocket(), "", //$NON-NLS-1$
				system.getKeyStore(), system.getKeyStorePassword(), system.getTrustStore(), system.getTrustStorePassword());

		// Trace
		instance.writeTrace("CEXDriver", "CEXDriver1()", "hostName=" + this.hostName + "; port=" + this.port + "; systemName=" + this.systemName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	} // public CEXDriver(AppInstance instance, CEXSystem system, ...)

	/**
	 * Create an instance (using the specified host name, port etc).
	 * 
	 * @param instance
	 *            The hosting app instance.
	 * @param systemName
	 *            The name of the CEX system this driver should converse with.
	 * @param hostName
	 *            The name of the actual machine the CEX system runs on.
	 * @param port
	 *            The port the console will be listening on.
	 * @param connUserId
	 *            The userid to use on this connection.
	 * @param connPassword
	 *            The password to use on this connection.
	 * @param connSSLProtocolHandler
	 *            The specific protocol to use for this connection.
	 * @param connKeystore
	 *            Local path for key store.
	 * @param connKeystorePswd
	 *            Password for key store.
	 * @param connTruststore
	 *            Local path for trust store.
	 * @param connTruststorePswd
	 *            Password for trust store.
	 */
	public CEXDriver(AppInstance instance, String systemName, String hostName, int port, String connUserId, String connPassword,
			String connSSLProtocolHandler, String connKeystore, String connKeystorePswd, String connTruststore, String connTruststorePswd) {

		// Initialise. A key store or trust store given asks for a secure socket.
		this.initialise(instance, systemName, hostName, port, connUserId, connPassword, (connKeystore != null && connKeystore.length() > 0)
				|| (connTruststore != null && connTruststore.length() > 0), connSSLProtocolHandler,
				connKeystore, connKeystorePswd, connTruststore, connTruststorePswd);

		// Trace
		instance.writeTrace("CEXDriver", "CEXDriver2()", "hostName=" + hostName + "; port=" + port + "; systemName=" + systemName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	} // public CEXDriver(AppInstance instance, String systemName, String hostName, int port, ...)

	/**
	 * Common initialise code.
	 * 
	 * @param instance
	 *            The hosting app instance.
	 * @param systemName
	 *            The name of the type of CEX system this driver should converse
	 *            with. For CEX this will be the name of the CEX region.
	 * @param hostName
	 *            The host name of where the console is.
	 * @param port
	 *            The port to connect to in order to reach the console.
	 * @param connUserId
	 *            The userid to use on this connection.
	 * @param connPassword
	 *            The password to use on this connection.
	 * @param connUseSecureSocket
	 *            Whether to use the SSL protocol to contact the MSG broker.
	 * @param connSSLProtocolHandler
	 *            The specific protocol to use for this connection.
	 * @param connKeystore
	 *            Local path for key store.
	 * @param connKeystorePswd
	 *            Password for key store.
	 * @param connTruststore
	 *            Local path for trust store.
	 * @param connTruststorePswd
	 *            Password for trust store.
	 */
	private void initialise(AppInstance instance, String systemName, String hostName, int port, String connUserId, String connPassword,
			boolean connUseSecureSocket, String connSSLProtocolHandler, String connKeystore, String connKeystorePswd, String connTruststore,
			String connTruststorePswd) {

		// Save.
		this.instance = instance;

		// Save.
		this.systemName = systemName;

		// Save.
		this.hostName = hostName;

		// Save.
		this.port = port;

		// Save.
		this.connUseSecureSocket = connUseSecureSocket;

		// Keystore / truststore details.
		this.connSSLProtocolHandler = connSSLProtocolHandler;
		// Stored as given and handed unchanged to every CEXConnection created in runXMLRequest;
		// nothing here checks that the paths exist.
		this.connKeystore = connKeystore;
		this.connKeystorePswd = connKeystorePswd;
		this.connTruststore = connTruststore;
		this.connTruststorePswd = connTruststorePswd;

		// Helper to work with the CEX System objects.
		systemHelper = new CEXSystemHelper(instance);

		// Get the templates we will use.
		templateShellRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateShellRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		// Each template is read once, at construction. Requests never alter these strings because
		// replaceTemplateTokens returns a new string per call.
		templateActiveSessionsRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateActiveSessionsRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateMessageLogRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateMessageLogRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateStopSessionRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateStopSessionRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateDrainSessionRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateDrainSessionRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateStatusMonitorSystemViewRequest = instance.getBundleResourceContent("com.renvolor.cex.common",//$NON-NLS-1$
				"/templates/TemplateStatusMonitorSystemViewRequest.xml");//$NON-NLS-1$
		// Filled with %Port and %Interval in getMonitorStatuses; the system view template takes
		// %Interval only.
		templateStatusMonitorPortViewRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateStatusMonitorPortViewRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateStopDatastoreRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateStopDatastoreRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateStartDatastoreRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateStartDatastoreRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateStopExitRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateStopExitRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateStartExitRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateStartExitRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateStopPortRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateStopPortRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateStartPortRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateStartPortRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateReloadExitRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateReloadExitRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateQuerySystemRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateQuerySystemRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateSwitchJournalRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateSwitchJournalRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateStartRecorderRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateStartRecorderRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateStopRecorderRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateStopRecorderRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateQueryTraceRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateQueryTraceRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateStartTraceRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateStartTraceRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateStopTraceRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateStopTraceRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateNetworkStatusRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateNetworkStatusRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateStopSystemRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateStopSystemRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		// The IMS command template is read from TemplateIMSRequest.xml, whose name does not follow
		// the field name.
		templateIMSCommandRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateIMSRequest.xml"); //$NON-NLS-1$ //$NON-NLS-2$
		templateStopAliasRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateStopAliasRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateStartAliasRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateStartAliasRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateStopODBMRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateStopODBMRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateStartODBMRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateStartODBMRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateStartMSCLinkRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateStartMSCLinkRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateStopMSCLinkRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateStopMSCLinkRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateStartRemoteICONRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateStartRemoteICONRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateStopRemoteICONRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateStopRemoteICONRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateRouteDrainDatastoreRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateRouteDrainDatastoreRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateRouteResumeDatastoreRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateRouteResumeDatastoreRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateQueryACEECacheRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateQueryACEECacheRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateUpdateCollectionLevelRequest = instance.getBundleResourceContent("com.renvolor.cex.common",
				"/templates/TemplateUpdateCollectionLevelRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateUpdateSessionMessageLimitRequest = instance.getBundleResourceContent("com.renvolor.cex.common",
				"/templates/TemplateUpdateSessionMessageLimitRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateUpdateSessionMessageThresholdRequest = instance.getBundleResourceContent("com.renvolor.cex.common",
				"/templates/TemplateUpdateSessionMessageThresholdRequest.xml");//$NON-NLS-1$
		templateSetRoutingPlanRequest = instance.getBundleResourceContent("com.renvolor.cex.common", "/templates/TemplateSetRoutingPlanRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateRefreshOTMARoutingRulesRequest = instance.getBundleResourceContent("com.renvolor.cex.common",
				"/templates/TemplateRefreshOTMARoutingRulesRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateRefreshODBMRoutingRulesRequest = instance.getBundleResourceContent("com.renvolor.cex.common",
				"/templates/TemplateRefreshODBMRoutingRulesRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateRepositoryGetPlanNamesRequest = instance.getBundleResourceContent("com.renvolor.cex.common",
				"/templates/TemplateRepositoryGetPlanNamesRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		// The resource name is plural, TemplateUpdateDSCapacityWeightsRequest.xml, unlike the
		// field.
		templateUpdateDSCapacityWeight = instance.getBundleResourceContent("com.renvolor.cex.common",
				"/templates/TemplateUpdateDSCapacityWeightsRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$
		templateClearACEECacheRequest = instance.getBundleResourceContent("com.renvolor.cex.common",
				"/templates/TemplateClearACEECacheRequest.xml");//$NON-NLS-1$ //$NON-NLS-2$

		// Trace
		instance.writeTrace("CEXDriver", "initialise()", "hostName=" + hostName + "; port=" + port + "; systemName=" + systemName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	} // private void initialise(AppInstance instance, String systemName, String hostName, int port, ...)

	/**
	 * Close.
	 * 
	 * <p>
	 * <b>NOTE!!!</b>
	 * </p>
	 * <p>
	 * Must be called in order to deregister all listeners caused by the
	 * functionality on the SystemHelper class.
	 * </p>
	 */
	public void close() {

		// Just call the systemHelper close();
		systemHelper.close();

	} // public void close()

	/**
	 * Submits the given command text to the remote system via the specified MSG
	 * connection and returns the formatted results.
	 * 
	 * @param cmd
	 *            The text to submit to the remote system.
	 * @param limit
	 *            The output limit for the command.
	 * @return A DisplayList representing the response in lines of a CEX system
	 *         shell request.
	 */
	public DisplayList runCommand(String cmd, int limit) {

		// The set of tokens to find in the template. This is the token name.
		// This is for the command i.e. what it is to be replaced with.
		String[] tokens = new String[] { "%CommandText", "%OutputLimit" }; //$NON-NLS-1$ //$NON-NLS-2$

		// This is for the command i.e. what it is to be replaced with.
		// Upper case all passed in values.
		String[] values = new String[] { cmd.toUpperCase(), Integer.toString(limit) };

		// Declare a return value.
		DisplayList response = new DisplayList(instance.getInstance());

		// Field definition for the list to be returned.
		ListFieldDefn defn = new ListFieldDefn(Messages.getString("CEXDriver_128"), //$NON-NLS-1$
				ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true);

		// Return document.
		Document doc = null;

		// Set of response lines.
		NodeList lines = null;

		// Handle XML changes. Extra processing to allow for the fact we are
		// processing potentially any command
		// from the CEX Shell here, not just component names.
		values[0] = values[0].replace("&", "&amp;"); //$NON-NLS-1$ //$NON-NLS-2$
		// The ampersand is escaped before the other four characters. The later replacements
		// introduce ampersands of their own, and doing "&" afterwards would turn "&lt;" into
		// "&amp;lt;". The command was upper-cased before this point, so the entity names stay
		// lower case as XML requires. Upper-casing after escaping would produce "&AMP;", which is
		// not a predefined entity.
		values[0] = values[0].replace("<", "&lt;"); //$NON-NLS-1$ //$NON-NLS-2$
		values[0] = values[0].replace(">", "&gt;"); //$NON-NLS-1$ //$NON-NLS-2$
		values[0] = values[0].replace("'", "&apos;"); //$NON-NLS-1$ //$NON-NLS-2$
		values[0] = values[0].replace("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$

		// Run the request.
		doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateShellRequest, tokens, values), false);
		// Parse to get the Shell response lines.
		if (doc != null) {

			// Add the fields to the response list.
			response.addFieldDefn(defn);

			// Parse to get the Shell response lines.
			lines = doc.getElementsByTagName("Line"); //$NON-NLS-1$

			// Add rows.
			if (lines != null) {

				// Count
				int cnt;

				// The current row as it is being built up.
				ListRow row;

				// For each response line.
				CommandShellResponseLine responseLine;

				// Add rows to the response list.
				for (cnt = 0; cnt < lines.getLength(); cnt++) {

					// Initialise the row.
					row = new ListRow();

					// Initialise the response line.
					responseLine = new CommandShellResponseLine();
					// The parsed line object is kept alongside its text so callers reading the row
					// can get back the structured form.
					responseLine.initialise(lines.item(cnt));

					// Add the fields to the row.
					row.addField(new ListField(defn, responseLine.toString()));
					row.setData(responseLine);

					// Add the row to the response list.
					response.addRow(row, null);

				} // for (cnt = 0; cnt < lines.getLength(); cnt++)

			} // if (lines != null)

		} // if (doc != null)

		// Return
		return response;

	} // public DisplayList runCommand(String cmd, int limit)

	/**
	 * Submits the given IMS command text to the remote system via the specified
	 * MSG connection and returns the formatted results.
	 * 
	 * @param cmd
	 *            The text to submit to the remote system.
	 * @param limit
	 *            The output limit for the command.
	 * @param datastore
	 *            The datastore to run against.
	 * @return A DisplayList representing the response in lines of a CEX system
	 *         shell request.
	 */
	public DisplayList runIMSCommand(String cmd, int limit, String datastore) {

		// The set of tokens to find in the template. This is the token name.
		// This is for the command i.e. what it is to be replaced with.
		String[] tokens = new String[] { "%CommandText", "%OutputLimit", "%DatastoreName" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// This is for the command i.e. what it is to be replaced with.
		// Upper case all passed in values.
		String[] values = new String[] { cmd.toUpperCase(), new Integer(limit).toString(), datastore };

		// Declare a return value.
		DisplayList response = new DisplayList(instance.getInstance());

		// Field definition for the list to be returned.
		ListFieldDefn defn = new ListFieldDefn(Messages.getString("CEXDriver_143"), //$NON-NLS-1$
				ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true);

		// Return document.
		Document doc = null;

		// Set of response lines.
		NodeList lines = null;

		// Run the request.
		doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateIMSCommandRequest, tokens, values), false);

		// Parse to get the Shell response lines.
		if (doc != null) {

			// Add the fields to the response list.
			response.addFieldDefn(defn);

			// Parse to get the Shell response lines.
			lines = doc.getElementsByTagName("Line"); //$NON-NLS-1$

			// Add rows.
			if (lines != null) {

				// Count
				int cnt;

				// The current row as it is being built up.
				ListRow row;

				// For each response line.
				IMSCommandResponseLine responseLine;

				// Add rows to the response list.
				for (cnt = 0; cnt < lines.getLength(); cnt++) {

					// Initialise the row.
					row = new ListRow();

					// Initialise the response line.
					responseLine = new IMSCommandResponseLine();
					// Each IMS reply line is parsed into its own response-line object before
					// display.
					responseLine.initialise(lines.item(cnt));

					// Add the fields to the row.
					row.addField(new ListField(defn, responseLine.toString()));
					row.setData(responseLine);

					// Add the row to the response list.
					response.addRow(row, null);

				} // for (cnt = 0; cnt < lines.getLength(); cnt++)

			} // if (lines != null)

		} // if (doc != null)

		// Return
		return response;

	} // public DisplayList runIMSCommand(String cmd, int limit, String datastore)

	/**
	 * Return the message log for the system this driver instance controls.
	 * 
	 * @return A DisplayList representing the message log of the system this
	 *         driver instance controls.
	 */
	public DisplayList getMessageLog() {

		// Return document.
		Document doc = null;

		// Set of response lines.
		NodeList lines = null;

		// Tokens. In this case does not need any.
		String[] tokens = new String[0];

		// Values. In this case does not need any.
		String[] values = new String[0];

		// Declare a return value.
		DisplayList response = new DisplayList(instance.getInstance());

		// Field definition for the list to be returned.
		ListFieldDefn defn = new ListFieldDefn(Messages.getString("CEXDriver_147"), //$NON-NLS-1$
				ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true);

		// Run the request.
		doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateMessageLogRequest, tokens, values), false);
		// Parse to get the Message Log response lines.
		if (doc != null) {

			// Add the fields to the response list.
			response.addFieldDefn(defn);

			// Parse to get the Message Log response lines.
			lines = doc.getElementsByTagName("Line"); //$NON-NLS-1$

			// Add rows.
			if (lines != null) {

				// Count
				int cnt;

				// The current row as it is being built up.
				ListRow row;

				// For each log line.
				MessageLogLine logLine;

				// Add rows to the response list.
				for (cnt = 0; cnt < lines.getLength(); cnt++) {

					// Initialise the row.
					row = new ListRow();

					// Initialise the log line.
					logLine = new MessageLogLine();
					// Message log lines are parsed one per Line element, in document order.
					logLine.initialise(lines.item(cnt));

					// Add the fields to the row.
					row.addField(new ListField(defn, logLine.toString()));
					row.setData(logLine);

					// Add the row to the response list.
					response.addRow(row, null);

				} // for (cnt = 0; cnt < lines.getLength(); cnt++)

			} // if (lines != null)

		} // if (doc != null)

		// Return
		return response;

	} // public DisplayList getMessageLog()

	/**
	 * Stop the system that this CEX driver instance controls.
	 * 
	 * @param withForce
	 *            Whether to stop with force or not.
	 */
	public void stopSystem(boolean withForce) {

		// Return document.
		Document doc = null;

		// The set of tokens to find in the template.
		String[] tokens = new String[] { "%WithForce" }; //$NON-NLS-1$

		// The tokens substitution values.
		String[] values = new String[] { "" }; //$NON-NLS-1$

		// Description to use in any error message.
		String msgPfx;

		// Whether to stop with force or not.
		if (withForce) {

			// The prefix only labels a console error; it also makes an rc 4 reply silent, as for
			// every call that passes a prefix.
			msgPfx = Messages.getString("CEXDriver_124");
			// The force option is sent as an empty element inserted in place of %WithForce;
			// without force the token is removed.
			values[0] = "<WithForce/>"; //$NON-NLS-1$

		} else {

			msgPfx = Messages.getString("CEXDriver_123");
			values[0] = ""; //$NON-NLS-1$

		} // if (withForce)

		// Run the request.
		doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateStopSystemRequest, tokens, values), true, msgPfx);

		// Check the return code.
		if (this.getLastMsgBrokerRetCode().equals("0")) { //$NON-NLS-1$

			// Update the connection status.
			passedSystem.setConnectStatus(2);

			// The stop message and the status change happen only on a return code of exactly "0".
			// An empty code (no response) or "-1" leaves the system status untouched. passedSystem
			// must be set, so this call needs the system-object constructor.
			String msg = Messages.getString("CEXDriver_154") + passedSystem.getFullTitle(); //$NON-NLS-1$

			// Whether to stop with force or not.
			if (withForce) {

				msg += Messages.getString("CEXDriver_155"); //$NON-NLS-1$

			} // if (withForce)

			// Finish off message.
			this.instance.addConsoleMessage(new ConsoleMessage(msg));

		} // if (this.getLastMsgBrokerRetCode().equals("0"))

		// Return
		return;

	} // public void stopSystem(boolean withForce)

	/**
	 * Returns a list of all active sessions for the system this driver instance
	 * controls.
	 * 
	 * @param waitTime
	 *            The time to wait for a connected connection from a thread
	 *            before timing out.
	 * @param includePersistent
	 *            Whether to include persistent session in the list that is
	 *            returned.
	 * @param limit
	 *            This is the buffer limit to display when reading blocks of
	 *            sessions.
	 * @return A collection of active sessions for the system this driver
	 *         instance controls.
	 */
	public DisplayList[] getSessions(int waitTime, boolean includePersistent, int limit) {

		// Return document.
		Document doc;

		// The returned sessions.
		Session session = null;

		// The returned list sessions.
		NodeList responseSessions = null;

		// Create a return value.
		DisplayList allSessions = new DisplayList(this.instance.getInstance());
		// The returned array is positional: index 0 all sessions, 1 OTMA, 2 ODBM, 3 MSC. Callers
		// depend on this order, and a list for a type with no sessions comes back with no field
		// definitions.
		DisplayList otmaSessions = new DisplayList(this.instance.getInstance());
		DisplayList odbmSessions = new DisplayList(this.instance.getInstance());
		DisplayList mscSessions = new DisplayList(this.instance.getInstance());
		DisplayList[] response = new DisplayList[] { allSessions, otmaSessions, odbmSessions, mscSessions };

		doc = null;

		// The set of tokens to find in the template.
		String[] tokens = new String[] { "%SessionWaitTime", "%IncludePersistentSockets", "%OutputLimit" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// The tokens substitution values.
		String[] values = new String[] { Integer.toString(waitTime), "<IncludePersistentSockets/>", Integer.toString(limit) }; //$NON-NLS-1$

		// Reset.
		this.errorMsg = ""; //$NON-NLS-1$

		// Set this value accordingly.
		if (includePersistent) {

			// The element form is inserted as raw XML, so the template must place
			// %IncludePersistentSockets where an element may appear. An empty value removes it
			// entirely.
			values[1] = "<IncludePersistentSockets/>"; //$NON-NLS-1$

		} else {

			values[1] = ""; //$NON-NLS-1$

		} // if (includePersistent)

		// Run the request.
		doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateActiveSessionsRequest, tokens, values), false);

		// Parse to get the Session response lines.
		if (doc != null) {

			// Parse to get the Session response lines.
			responseSessions = doc.getElementsByTagName("Session"); //$NON-NLS-1$

			// Add rows.
			if (responseSessions != null) {

				// Count
				int cnt;

				// The current row as it is being built up.
				ListRow row;

				// Fields.
				ArrayList<ListField> fields;

				// Index
				int idx;

				// The row for the list of all sessions.
				ListRow allRow;

				// For each session.
				for (cnt = 0; cnt < responseSessions.getLength(); cnt++) {

					// Initialise.
					session = new Session();
					session.initialise(responseSessions.item(cnt));

					// Set the system.
					session.setSystem(this.passedSystem);

					// Depending on the session type we will process it
					// differently.
					if (session.getSessionType().equals(Session.typeOTMA)) {

						// Create an OTMA Session representation of the
						// generic Session object.
						row = ((new SessionOTMA(session)).getAsListRow());

						// A second ListRow is built from a fresh SessionOTMA so the typed list and
						// the combined list each own their row object; adding one row instance to
						// both lists would share it between them.
						allRow = ((new SessionOTMA(session)).getAsListRow());
						// Initialise the list that will be held when the
						// response is returned.
						if (otmaSessions.getVisibleRowCount() == 0) {

							// Add the fields to the response list.
							fields = row.getFields();

							// Add field by field.
							for (idx = 0; idx < fields.size(); idx++) {

								// Column definitions are taken from the first row of each type,
								// added only while that list has no visible rows. Every later row
								// of that type is assumed to have the same field layout.
								otmaSessions.addFieldDefn(fields.get(idx).getDefn());

							} // for (idx = 0; idx < fields.size(); idx++)

							// The combined list receives a shallow copy of this type's definition
							// list, so later changes to the combined list's list do not reach the
							// OTMA list. The ListFieldDefn objects themselves are shared. Each
							// type contributes its definitions once, when its first session
							// arrives.
							allSessions.addFieldDefns((ArrayList<ListFieldDefn>) otmaSessions.getFieldDefns().clone());
						} // if (otmaSessions.getVisibleRowCount() == 0)

						// Add the row to the response list.
						otmaSessions.addRow(row, null);
						// Sessions whose type is none of OTMA, ODBM or MSC appear in no list,
						// including the combined one.
						allSessions.addRow(allRow, null);

					} else if (session.getSessionType().equals(Session.typeODBM)) {

						// Create an ODBM Session representation of the
						// generic Session object.
						row = ((new SessionODBM(session)).getAsListRow());

						// Separate row for the combined list, for the same reason as the OTMA
						// branch.
						allRow = ((new SessionODBM(session)).getAsListRow());
						// Initialise the list that will be held when the
						// response is returned.
						if (odbmSessions.getVisibleRowCount() == 0) {

							// Add the fields to the response list.
							fields = row.getFields();

							// Add field by field.
							for (idx = 0; idx < fields.size(); idx++) {

								// ODBM columns come from the first ODBM row only.
								odbmSessions.addFieldDefn(fields.get(idx).getDefn());

							} // for (idx = 0; idx < fields.size(); idx++)

							// ODBM definitions join the combined list when the first ODBM session
							// is seen. The combined list's columns therefore follow the order in
							// which session types first appear in the response.
							allSessions.addFieldDefns((ArrayList<ListFieldDefn>) odbmSessions.getFieldDefns().clone());
						} // if (odbmSessions.getVisibleRowCount() == 0)

						// Add the row to the response list.
						odbmSessions.addRow(row, null);
						// The combined list holds rows of different layouts side by side, each row
						// carrying its own type's fields.
						allSessions.addRow(allRow, null);

					} else if (session.getSessionType().equals(Session.typeMSC)) {

						// Create an MSC Session representation of the
						// generic Session object.
						row = ((new SessionMSC(session)).getAsListRow());

						// Separate row for the combined list, for the same reason as the OTMA
						// branch.
						allRow = ((new SessionMSC(session)).getAsListRow());
						// Initialise the list that will be held when the
						// response is returned.
						if (mscSessions.getVisibleRowCount() == 0) {

							// Add the fields to the response list.
							fields = row.getFields();

							// Add field by field.
							for (idx = 0; idx < fields.size(); idx++) {

								// MSC columns come from the first MSC row only.
								mscSessions.addFieldDefn(fields.get(idx).getDefn());

							} // for (idx = 0; idx < fields.size(); idx++)

							// MSC definitions join the combined list on the first MSC session,
							// after any OTMA or ODBM definitions already added.
							allSessions.addFieldDefns((ArrayList<ListFieldDefn>) mscSessions.getFieldDefns().clone());
						} // if (mscSessions.getVisibleRowCount() == 0)

						// Add the row to the response list.
						mscSessions.addRow(row, null);
						// Each MSC session is added to both its own list and the combined one.
						allSessions.addRow(allRow, null);

					} // if (session.getSessionType().equals(Session.typeOTMA))

				} // for (cnt = 0; cnt < responseSessions.getLength(); cnt++)

			} // if (responseSessions != null)

		} // if (doc != null)

		// Clean up.
		doc = null;

		// Return
		return response;

	} // public DisplayList[] getSessions(int waitTime, boolean includePersistent, int limit)

	/**
	 * Returns a list of status monitor views for the system this driver
	 * instance controls for the given interval.
	 * 
	 * @param portsInterval
	 *            The interval parameter for the Status Monitor Port View
	 *            command for ports.
	 * @param otherinterval
	 *            The interval parameter for the Status Monitor System View
	 *            command for everything else
	 * @return A collection of status monitor views for the system this driver
	 *         instance controls.
	 */
	public DisplayList[] getMonitorStatuses(int portsInterval, int otherinterval) {

		// Return document.
		Document doc;
		Document docPorts;

		// The returned statuses.
		MonitorStatus monitorStatus = null;

		// The returned list statuses.
		NodeList responseStatuses = null;

		// Create a return value.
		DisplayList portStatuses = new DisplayList(this.instance.getInstance());
		DisplayList exitStatuses = new DisplayList(this.instance.getInstance());
		DisplayList dsStatuses = new DisplayList(this.instance.getInstance());
		DisplayList dsgStatuses = new DisplayList(this.instance.getInstance());
		DisplayList hwsStatuses = new DisplayList(this.instance.getInstance());
		DisplayList odbmStatuses = new DisplayList(this.instance.getInstance());
		DisplayList aliasStatuses = new DisplayList(this.instance.getInstance());
		DisplayList mscStatuses = new DisplayList(this.instance.getInstance());
		DisplayList riconStatuses = new DisplayList(this.instance.getInstance());
		// The array order (HWS, port, exit, datastore, datastore group, ODBM, alias, MSC, remote
		// ICON) differs from the order the lists are created in. Callers index by this position.
		DisplayList[] response = new DisplayList[] { hwsStatuses, portStatuses, exitStatuses, dsStatuses, dsgStatuses, odbmStatuses,
				aliasStatuses, mscStatuses, riconStatuses };

		// Clean up.
		doc = null;

		// The set of tokens to find in the template.
		String[] portTokens = new String[] { "%Port", "%Interval" }; //$NON-NLS-1$ //$NON-NLS-2$

		// The tokens substitution values.
		String[] portValues = new String[] { "0", "0" }; //$NON-NLS-1$ //$NON-NLS-2$

		// The set of tokens to find in the template.
		String[] systemTokens = new String[] { "%Interval" }; //$NON-NLS-1$

		// The tokens substitution values.
		String[] systemValues = new String[] { "0" }; //$NON-NLS-1$

		// Reset.
		this.errorMsg = ""; //$NON-NLS-1$

		systemValues[0] = new Integer(otherinterval).toString();

		// The system view is requested first and the port view second. Each is a separate broker
		// round trip, and the last-code fields reflect only the port view request afterwards.
		doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateStatusMonitorSystemViewRequest, systemTokens, systemValues), false);

		// %Port is sent empty and %Interval carries the ports interval; the "0" defaults above are
		// always overwritten.
		portValues[0] = ""; //$NON-NLS-1$
		portValues[1] = new Integer(portsInterval).toString();

		docPorts = this.runXMLRequest(this.replaceTemplateTokens(this.templateStatusMonitorPortViewRequest, portTokens, portValues), false);

		// Parse to get the Status response lines.
		if (doc != null) {

			// Parse to get the STatus response lines present in the Port view.
			if (docPorts != null) {
				// Port rows are taken only from the port view and only when the system view also
				// returned a document. A failed system view therefore yields no port rows either.
				responseStatuses = docPorts.getElementsByTagName("Statistics"); //$NON-NLS-1$
			}
			// Add Ports from Port Status monitor .
			if (responseStatuses != null) {

				// Count
				int cnt;

				// The current row as it is being built up.
				ListRow row;

				// Fields.
				ArrayList<ListField> fields;

				// Index
				int idx;

				// For each status.
				for (cnt = 0; cnt < responseStatuses.getLength(); cnt++) {

					// Initialise.
					monitorStatus = new MonitorStatus();
					// Only entries typed as a port are kept from the port view; any other type it
					// returns is dropped.
					monitorStatus.initialise(responseStatuses.item(cnt));

					// Set the system.
					monitorStatus.setSystem(this.passedSystem);

					// Depending on this as to the type of status line will be
					// returned. We will process it differently based on this
					// item
					if (monitorStatus.getType().equalsIgnoreCase(MonitorStatus.TYPE_PORT) == true) {

						// Create a Port Status representation of the generic
						// Monitor Status object.
						row = ((new MonitorStatusPort(monitorStatus)).getAsListRow());

						// Initialise the list that will be held when the
						// response is returned.
						if (portStatuses.getVisibleRowCount() == 0) {

							// Add the fields to the response list.
							fields = row.getFields();

							// Add field by field.
							for (idx = 0; idx < fields.size(); idx++) {

								// Port columns are defined by the first port row.
								portStatuses.addFieldDefn(fields.get(idx).getDefn());

							} // for (idx = 0; idx < fields.size(); idx++)

						} // if (portStatuses.getVisibleRowCount() == 0)

						// Add the row to the response list.
						portStatuses.addRow(row, null);
					} // if
						// (monitorStatus.getType().equalsIgnoreCase(MonitorStatus.TYPE_PORT)
						// == true)

				} // for (cnt = 0; cnt < responseStatuses.getLength(); cnt++)

			} // if (responseStatuses != null)
		} // if (doc != null)

		// Parse to get the Status response lines.
		if (doc != null) {

			// responseStatuses is reassigned to the system view. The following loop has no port
			// branch, so port entries in the system view are ignored and the port list comes only
			// from the port view.
			responseStatuses = doc.getElementsByTagName("Statistics"); //$NON-NLS-1$

			// Add statuses.
			if (responseStatuses != null) {

				// Count
				int cnt;

				// The current row as it is being built up.
				ListRow row;

				// Fields.
				ArrayList<ListField> fields;

				// Index
				int idx;

				// For each status.
				for (cnt = 0; cnt < responseStatuses.getLength(); cnt++) {

					// Initialise.
					monitorStatus = new MonitorStatus();
					// Types are matched case-insensitively with independent if blocks, so an entry
					// matches at most one list only because the type constants differ.
					monitorStatus.initialise(responseStatuses.item(cnt));

					// Set the system.
					monitorStatus.setSystem(this.passedSystem);

					// Depending on this as to the type of status line will be
					// returned. We will process it differently based on this
					// item
					if (monitorStatus.getType().equalsIgnoreCase(MonitorStatus.TYPE_EXIT) == true) {

						// Create a Exit Status representation of the generic
						// Monitor Status object.
						row = ((new MonitorStatusExit(monitorStatus)).getAsListRow());

						// Initialise the list that will be held when the
						// response is returned.
						if (exitStatuses.getVisibleRowCount() == 0) {

							// Add the fields to the response list.
							fields = row.getFields();

							// Add field by field.
							for (idx = 0; idx < fields.size(); idx++) {

								// Exit columns are defined by the first exit row.
								exitStatuses.addFieldDefn(fields.get(idx).getDefn());

							} // for (idx = 0; idx < fields.size(); idx++)

						} // if (exitStatuses.getVisibleRowCount() == 0)

						// Add the row to the response list.
						exitStatuses.addRow(row, null);

					} // if
						// (monitorStatus.getType().equalsIgnoreCase(MonitorStatus.TYPE_EXIT)
						// == true)

					if (monitorStatus.getType().equalsIgnoreCase(MonitorStatus.TYPE_DATASTORE) == true) {

						// Create a Datastore Status representation of the
						// generic Monitor Status object.
						row = ((new MonitorStatusDS(monitorStatus)).getAsListRow());

						// Initialise the list that will be held when the
						// response is returned.
						if (dsStatuses.getVisibleRowCount() == 0) {

							// Add the fields to the response list.
							fields = row.getFields();

							// Add field by field.
							for (idx = 0; idx < fields.size(); idx++) {

								// Datastore columns are defined by the first datastore row.
								dsStatuses.addFieldDefn(fields.get(idx).getDefn());

							} // for (idx = 0; idx < fields.size(); idx++)

						} // if (dsStatuses.getVisibleRowCount() == 0)

						// Add the row to the response list.
						dsStatuses.addRow(row, null);

					} // if
						// (monitorStatus.getType().equalsIgnoreCase(MonitorStatus.TYPE_DATASTORE)
						// == true)

					if (monitorStatus.getType().equalsIgnoreCase(MonitorStatus.TYPE_DATASTORE_GROUP) == true) {

						// Create a Datastore Group Status representation of the
						// generic Monitor Status object.
						row = ((new MonitorStatusDSG(monitorStatus)).getAsListRow());

						// Initialise the list that will be held when the
						// response is returned.
						if (dsgStatuses.getVisibleRowCount() == 0) {

							// Add the fields to the response list.
							fields = row.getFields();

							// Add field by field.
							for (idx = 0; idx < fields.size(); idx++) {

								// Datastore group columns are defined by the first datastore group
								// row.
								dsgStatuses.addFieldDefn(fields.get(idx).getDefn());

							} // for (idx = 0; idx < fields.size(); idx++)

						} // if (dsgStatuses.getVisibleRowCount() == 0)

						// Add the row to the response list.
						dsgStatuses.addRow(row, null);

					} // if
						// (monitorStatus.getType().equalsIgnoreCase(MonitorStatus.TYPE_DATASTORE_GROUP)
						// == true)

					if (monitorStatus.getType().equalsIgnoreCase(MonitorStatus.TYPE_HWS) == true) {

						// Create a HWS Status representation of the generic
						// Monitor Status object.
						row = ((new MonitorStatusHWS(monitorStatus)).getAsListRow());

						// Initialise the list that will be held when the
						// response is returned.
						if (hwsStatuses.getVisibleRowCount() == 0) {

							// Add the fields to the response list.
							fields = row.getFields();

							// Add field by field.
							for (idx = 0; idx < fields.size(); idx++) {

								// HWS columns are defined by the first HWS row.
								hwsStatuses.addFieldDefn(fields.get(idx).getDefn());

							} // for (idx = 0; idx < fields.size(); idx++)

						} // if (hwsStatuses.getVisibleRowCount() == 0)

						// Add the row to the response list.
						hwsStatuses.addRow(row, null);

					} // if
						// (monitorStatus.getType().equalsIgnoreCase(MonitorStatus.TYPE_HWS)
						// == true)

					if (monitorStatus.getType().equalsIgnoreCase(MonitorStatus.TYPE_ODBM) == true) {

						// Create an ODBM Status representation of the generic
						// Monitor Status object.
						row = ((new MonitorStatusODBM(monitorStatus)).getAsListRow());

						// Initialise the list that will be held when the
						// response is returned.
						if (odbmStatuses.getVisibleRowCount() == 0) {

							// Add the fields to the response list.
							fields = row.getFields();

							// Add field by field.
							for (idx = 0; idx < fields.size(); idx++) {

								// ODBM columns are defined by the first ODBM row.
								odbmStatuses.addFieldDefn(fields.get(idx).getDefn());

							} // for (idx = 0; idx < fields.size(); idx++)

						} // if (odbmStatuses.getVisibleRowCount() == 0)

						// Add the row to the response list.
						odbmStatuses.addRow(row, null);

					} // if
						// (monitorStatus.getType().equalsIgnoreCase(MonitorStatus.TYPE_ODBM)
						// == true)

					if (monitorStatus.getType().equalsIgnoreCase(MonitorStatus.TYPE_ALIAS) == true) {

						// Create an Alias Status representation of the generic
						// Monitor Status object.
						row = ((new MonitorStatusAlias(monitorStatus)).getAsListRow());

						// Initialise the list that will be held when the
						// response is returned.
						if (aliasStatuses.getVisibleRowCount() == 0) {

							// Add the fields to the response list.
							fields = row.getFields();

							// Add field by field.
							for (idx = 0; idx < fields.size(); idx++) {

								// Alias columns are defined by the first alias row.
								aliasStatuses.addFieldDefn(fields.get(idx).getDefn());

							} // for (idx = 0; idx < fields.size(); idx++)

						} // if (aliasStatuses.getVisibleRowCount() == 0)

						// Add the row to the response list.
						aliasStatuses.addRow(row, null);

					} // if
						// (monitorStatus.getType().equalsIgnoreCase(MonitorStatus.TYPE_ALIAS)
						// == true)

					if (monitorStatus.getType().equalsIgnoreCase(MonitorStatus.TYPE_MSC) == true) {

						// Create an MSC Status representation of the generic
						// Monitor Status object.
						row = ((new MonitorStatusMSC(monitorStatus)).getAsListRow());

						// Initialise the list that will be held when the
						// response is returned.
						if (mscStatuses.getVisibleRowCount() == 0) {

							// Add the fields to the response list.
							fields = row.getFields();

							// Add field by field.
							for (idx = 0; idx < fields.size(); idx++) {

								// MSC columns are defined by the first MSC row.
								mscStatuses.addFieldDefn(fields.get(idx).getDefn());

							} // for (idx = 0; idx < fields.size(); idx++)

						} // if (mscStatuses.getVisibleRowCount() == 0)

						// Add the row to the response list.
						mscStatuses.addRow(row, null);

					} // if
						// (monitorStatus.getType().equalsIgnoreCase(MonitorStatus.TYPE_MSC)
						// == true)

					if (monitorStatus.getType().equalsIgnoreCase(MonitorStatus.TYPE_RMTICON) == true) {

						// Create a Remote ICON Status representation of the
						// generic Monitor Status object.
						row = ((new MonitorStatusRemoteICON(monitorStatus)).getAsListRow());

						// Initialise the list that will be held when the
						// response is returned.
						if (riconStatuses.getVisibleRowCount() == 0) {

							// Add the fields to the response list.
							fields = row.getFields();

							// Add field by field.
							for (idx = 0; idx < fields.size(); idx++) {

								// Remote ICON columns are defined by the first remote ICON row.
								riconStatuses.addFieldDefn(fields.get(idx).getDefn());

							} // for (idx = 0; idx < fields.size(); idx++)

						} // if (riconStatuses.getVisibleRowCount() == 0)

						// Add the row to the response list.
						riconStatuses.addRow(row, null);

					} // if
						// (monitorStatus.getType().equalsIgnoreCase(MonitorStatus.TYPE_RMTICON)
						// == true)

				} // for (cnt = 0; cnt < responseStatuses.getLength(); cnt++)

			} // if (responseStatuses != null)

		} // if (doc != null)

		// Clean up.
		docPorts = null;
		// Both documents are dropped here so the returned lists are the only thing this call hands
		// back.
		doc = null;

		// Return
		return response;

	} // public DisplayList[] getMonitorStatuses(int portsInterval, int otherinterval)

	/**
	 * Return Network Status information for a given session.
	 * 
	 * @param session
	 *            A session to return network status information for.
	 * 
	 * @return The Network Status information for a given session.
	 */
	public NetworkStatus getNetworkStatus(Session session) {

		// Declare return value.
		NetworkStatus networkStatus = null;

		// Response
		NodeList responseStatus = null;

		// Return document.
		Document doc = null;

		// The set of tokens to find in the template.
		String[] tokens = new String[] { "%Port", "%ClientPort", "%ClientIPAddress" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// The values to replace the tokens with.
		String[] values = new String[] { session.getPort(), session.getClientPort(), session.getClientIPAddress() };

		// Reset.
		this.errorMsg = ""; //$NON-NLS-1$

		// Run the request.
		doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateNetworkStatusRequest, tokens, values), false);
		// Parse to get the network status.
		if (doc != null) {

			// Parse to get the network status.
			responseStatus = doc.getElementsByTagName("Response"); //$NON-NLS-1$

			// Add rows.
			if (responseStatus != null) {

				// Initialise teh return value.
				networkStatus = new NetworkStatus();
				// Only the first Response element is parsed; a response without one passes null to
				// initialise.
				networkStatus.initialise(responseStatus.item(0));

				// Set the connection client id depending on the session type.
				if (session.getSessionType().equals("OTMA")) { //$NON-NLS-1$

					// OTMA sessions take the client id from the read exit's initial value; every
					// other session type uses its own client id.
					networkStatus.setConnectionClientId(session.getOTMASessionReadExitInitialClientId());

				} else {

					// Any session type other than the literal "OTMA" takes this branch.
					networkStatus.setConnectionClientId(session.getClientId());

				} // if (session.getSessionType().equals("OTMA"))

			} // if (responseStatus != null)

		} // if (doc != null)

		// Return
		return networkStatus;

	} // public NetworkStatus getNetworkStatus(Session session)

	/**
	 * Return the trace that is currently configured in the remote system.
	 * 
	 * @return The trace that is currently configured in the remote system.
	 */
	public Trace getTrace() {

		// Return value.
		Trace trace = null;

		// Responses
		NodeList responseTraces = null;

		// Return document.
		Document doc = null;

		// The set of tokens to find in the template.
		String[] tokens = new String[0];

		// The values to replace the tokens with.
		String[] values = new String[0];

		// Run the request.
		doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateQueryTraceRequest, tokens, values), false);

		// Parse to get the trace
		if (doc != null) {

			// Parse to get the trace.
			responseTraces = doc.getElementsByTagName("Response"); //$NON-NLS-1$

			// Add rows.
			if (responseTraces != null) {

				// Initialise teh return value.
				trace = new Trace();
				// Only the first Response element is used. A reply with none still returns a
				// Trace, initialised from null.
				trace.initialise(responseTraces.item(0));

			} // if (responseTraces != null)

		} // if (doc != null)

		// Return
		return trace;

	} // public Trace getTrace()

	/**
	 * Start a new trace for specified parameters.
	 * 
	 * @param keepActive
	 *            Do not deactivate the trace after the level drops to zero.
	 * @param level
	 *            The trace level.
	 * @param port
	 *            The port for the trace entry.
	 * @param clientId
	 *            The client id for the trace entry.
	 * @param exitName
	 *            The Exit name for the trace entry.
	 * @param ipAddress
	 *            The IP address for the trace entry.
	 * @param lterm
	 *            The LTerm for the trace entry.
	 * @param transaction
	 *            The transaction code for the trace entry.
	 * @param userId
	 *            The UserID for the trace entry.
	 */
	public void startTrace(boolean keepActive, String level, String port, String clientId, String exitName, String ipAddress, String lterm,
			String transaction, String userId) {

		// Return document.
		Document doc = null;

		// The set of tokens to find in the template.
		String[] tokens = new String[] { "%KeepActive", "%Level", "%Port", "%ClientId", "%ExitName", "%IPAddress", "%Lterm", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
				"%Transaction", "%UserId" }; //$NON-NLS-1$ //$NON-NLS-2$

		// The tokens substitution values.
		String[] values = new String[] { "", level, port, clientId, exitName, ipAddress, lterm, transaction, userId }; //$NON-NLS-1$

		// Description to use in any error message.
		String msgPfx = Messages.getString("CEXDriver_106");

		// The remote side receives the literal words "Yes" or "No" for %KeepActive, not the YES/NO
		// representation used by other requests.
		if (keepActive == true) {

			values[0] = "Yes"; //$NON-NLS-1$

		} else {

			values[0] = "No"; //$NON-NLS-1$

		} // if (keepActive == true)

		// Run the request.
		doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateStartTraceRequest, tokens, values), false, msgPfx);

		// Return
		return;

	} // public void startTrace(boolean keepActive, String level, ...)

	/**
	 * Stop a given trace for the system this driver instance controls.
	 */
	public void stopTrace() {

		// Return document.
		Document doc = null;

		// The set of tokens to find in the template.
		String[] tokens = new String[0];

		// The tokens substitution values.
		String[] values = new String[0];

		// Description to use in any error message.
		String msgPfx = Messages.getString("CEXDriver_107");

		// Run the request.
		doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateStopTraceRequest, tokens, values), false, msgPfx);

		// Return
		return;

	} // public void stopTrace()

	/**
	 * Stop a given session from the system this driver instance controls.
	 * 
	 * @param port
	 *            The Port of the session to stop.
	 * @param clientId
	 *            The ClientId of the session to stop.
	 */
	public void stopSession(String port, String clientId) {

		// Return document.
		Document doc = null;

		// The set of tokens to find in the template.
		String[] tokens = new String[] { "%Port", "%ClientId" }; //$NON-NLS-1$ //$NON-NLS-2$

		// The tokens substitution values.
		String[] values = new String[] { port, clientId };

		// Description to use in any error message.
		String msgPfx = Messages.getString("CEXDriver_122") + port + "/" + clientId; //$NON-NLS-1$ //$NON-NLS-2$

		// Run the request.
		doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateStopSessionRequest, tokens, values), false, msgPfx);

		// Return
		return;

	} // public void stopSession(String port, String clientId)

	/**
	 * Drain a given session from the system this driver instance controls.
	 * 
	 * @param token
	 *            The Token of the session to stop.
	 */
	public void drainSession(String token) {

		// Return document.
		Document doc = null;

		// The set of tokens to find in the template.
		String[] tokens = new String[] { "%Token" }; //$NON-NLS-1$

		// The tokens substitution values.
		String[] values = new String[] { token };

		// Description to use in any error message.
		String msgPfx = Messages.getString("CEXDriver_DrainActiveSession_Msg").replace(
				Messages.getString("CEXDriver_DrainActiveSession_Token"), token); //$NON-NLS-1$ //$NON-NLS-2$

		// Run the request.
		doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateDrainSessionRequest, tokens, values), false, msgPfx);

		// Return
		return;

	} // public void drainSession(String token)

	/**
	 * Query the ACEE Cache Entries and Sessions for the system this driver
	 * instance controls.
	 * 
	 * @return The ACEE Cache entries of the system.
	 */
	public ACEECache queryACEECache() {

		// Local variables
		Document doc = null;
		// The prefix labels a console error, and its presence also silences an rc 4 reply.
		String msgPfx = Messages.getString("CEXDriver_QueryACEECache_Msg");

		// The template is sent exactly as loaded, without passing through replaceTemplateTokens.
		NodeList responseNodes = null;
		ACEECache cache = null;

		// Run the request.
		doc = runXMLRequest(templateQueryACEECacheRequest, false, msgPfx);

		if (doc != null) {
			responseNodes = doc.getElementsByTagName("Response");
			if (responseNodes != null) {

				// A document with no Response element gives a null cache, as does no document at
				// all.
				if (responseNodes.getLength() != 0) {
					cache = new ACEECache();
					// Only the first Response element is parsed.
					cache.initialise(responseNodes.item(0));
					// Set the system name for this one. NOTE!
					cache.setSystemName(this.systemName);
				} // if (responseNodes.getLength() != 0)

			} // if (responseNodes != null)
		} // if (doc != null)

		// Callers must handle null: no reply, or a reply without a Response element.
		return cache;

	} // end queryACEECache

	/**
	 * Clear the ACEE Cache entries for a given UserId.
	 * 
	 * @param userId
	 *            UserId for which the ACEE Cache entry and Sessions are to be
	 *            cleared.
	 */
	public void clearACEECache(String userId) {

		// Local variables
		Document doc = null;
		String[] tokens = new String[] { "%UserID" };
		String[] values = new String[] { userId };
		String msgPfx = "";

		// The same token set fills the console message text, so the message bundle entry must
		// contain %UserID for the user id to appear in it.
		msgPfx = replaceTemplateTokens(Messages.getString("CEXDriver_ClearACEECache_Msg"), tokens, values);
		doc = runXMLRequest(replaceTemplateTokens(templateClearACEECacheRequest, tokens, values), false, msgPfx);

	} // end clearACEECache

	/**
	 * Stops/Starts a Datastore.
	 * 
	 * @param stop
	 *            Whether to stop or start the datastore.
	 * @param datastore
	 *            The Datastore to stop.
	 */
	public void stopOrStartDatastore(boolean stop, String datastore) {

		// Return document.
		Document doc = null;

		// The set of tokens to find in the template.
		String[] tokens = new String[] { "%Datastore" }; //$NON-NLS-1$

		// The tokens substitution values.
		String[] values = new String[] { datastore };

		// Description to use in any error message.
		String msgPfx;

		// Stop or start.
		if (stop == true) {

			// Set the description.
			msgPfx = Messages.getString("CEXDriver_110") + datastore; //$NON-NLS-1$

			// Run the request.
			doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateStopDatastoreRequest, tokens, values), false, msgPfx);

		} else {

			// Set the description.
			msgPfx = Messages.getString("CEXDriver_111") + datastore; //$NON-NLS-1$

			// Run the request.
			doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateStartDatastoreRequest, tokens, values), false, msgPfx);

		} // if (stop == true)

		// Return
		return;

	} // public void stopOrStartDatastore(boolean stop, String datastore)

	/**
	 * Performs make datastore unavailable for routing and (optionally) stop
	 * when drained.
	 * 
	 * @param datastore
	 *            The Datastore to stop.
	 * @param autoresume
	 *            If the datastore is to be automatically resumed when drained.
	 */
	public void routeDrainDatastore(String datastore, boolean autoresume) {

		// Return document.
		Document doc = null;

		// The set of tokens to find in the template.
		String[] tokens = new String[] { "%Datastore", "%AutoResume" }; //$NON-NLS-1$ //$NON-NLS-2$

		// The tokens substitution values.
		String[] values = new String[] { datastore, "?" }; //$NON-NLS-1$

		// Description to use in any error message.
		String msgPfx;

		// The "?" placeholder never reaches the remote system; it is always replaced by "Y" or "N"
		// here.
		if (autoresume) {

			values[1] = "Y"; //$NON-NLS-1$
			msgPfx = Messages.getString("CEXDriver_102") + datastore;

		} else {

			values[1] = "N"; //$NON-NLS-1$
			msgPfx = Messages.getString("CEXDriver_101") + datastore;

		} // if (autoresume)

		// Run the request.
		doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateRouteDrainDatastoreRequest, tokens, values), false, msgPfx);

		// Return
		return;

	} // public void routeDrainDatastore(String datastore, boolean
		// autoresume)

	/**
	 * Makes datastore available for routing.
	 * 
	 * @param datastore
	 *            The Datastore to resume.
	 */
	public void routeResumeDatastore(String datastore) {

		// Return document.
		Document doc = null;

		// The set of tokens to find in the template.
		String[] tokens = new String[] { "%Datastore" }; //$NON-NLS-1$

		// The tokens substitution values.
		String[] values = new String[] { datastore };

		// Description to use in any error message.
		String msgPfx = Messages.getString("CEXDriver_103") + datastore;

		// Run the request.
		doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateRouteResumeDatastoreRequest, tokens, values), false, msgPfx);

		// Return
		return;

	} // public void routeResumeDatastore(String datastore)

	/**
	 * Stops/Starts an Exit.
	 * 
	 * @param stop
	 *            Whether to stop or start the exit.
	 * @param exit
	 *            The Exit to stop.
	 */
	public void stopOrStartExit(boolean stop, String exit) {

		// Return document.
		Document doc = null;

		// The set of tokens to find in the template.
		String[] tokens = new String[] { "%Exit" }; //$NON-NLS-1$

		// The tokens substitution values.
		String[] values = new String[] { exit };

		// Description to use in any error message.
		String msgPfx;

		// Stop or start.
		if (stop == true) {

			// Set the description.
			msgPfx = Messages.getString("CEXDriver_112") + exit; //$NON-NLS-1$

			// Run the request.
			doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateStopExitRequest, tokens, values), false, msgPfx);

		} else {

			// Set the description.
			msgPfx = Messages.getString("CEXDriver_113") + exit; //$NON-NLS-1$

			// Run the request.
			doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateStartExitRequest, tokens, values), false, msgPfx);

		} // if (stop == true)

		// Return
		return;

	} // public void stopOrStartExit(boolean stop, String exit)

	/**
	 * Stops/Starts a Alias.
	 * 
	 * @param stop
	 *            Whether to stop or start the alias.
	 * @param odbm
	 *            The ODBM to use.
	 * @param alias
	 *            The Alias to stop.
	 */
	public void stopOrStartAlias(boolean stop, String odbm, String alias) {

		// Return document.
		Document doc = null;

		// The set of tokens to find in the template.
		String[] tokens = new String[] { "%ODBM", "%Alias" }; //$NON-NLS-1$ //$NON-NLS-2$

		// The tokens substitution values.
		String[] values = new String[] { odbm, alias };

		// Description to use in any error message.
		String msgPfx;

		// Stop or start.
		if (stop == true) {

			// Set the description.
			msgPfx = Messages.getString("CEXDriver_109") + odbm + Messages.getString("CEXDriver_223") + alias; //$NON-NLS-1$ //$NON-NLS-2$

			// Run the request.
			doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateStopAliasRequest, tokens, values), false, msgPfx);

		} else {

			// Set the description.
			msgPfx = Messages.getString("CEXDriver_108") + odbm + Messages.getString("CEXDriver_224") + alias; //$NON-NLS-1$ //$NON-NLS-2$

			// Run the request.
			doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateStartAliasRequest, tokens, values), false, msgPfx);

		} // if (stop == true)

		// Return
		return;

	} // public void stopOrStartAlias(boolean stop, String odbm, String alias)

	/**
	 * Stops/Starts a ODBM.
	 * 
	 * @param stop
	 *            Whether to stop or start the ODBM.
	 * @param odbm
	 *            The ODBM to stop.
	 */
	public void stopOrStartODBM(boolean stop, String odbm) {

		// Return document.
		Document doc = null;

		// The set of tokens to find in the template.
		String[] tokens = new String[] { "%ODBM" }; //$NON-NLS-1$

		// The tokens substitution values.
		String[] values = new String[] { odbm };

		// Description to use in any error message.
		String msgPfx;

		// Stop or start.
		if (stop == true) {

			// Set the description.
			msgPfx = Messages.getString("CEXDriver_116") + odbm; //$NON-NLS-1$

			// Run the request.
			doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateStopODBMRequest, tokens, values), false, msgPfx);

		} else {

			// Set the description.
			msgPfx = Messages.getString("CEXDriver_117") + odbm; //$NON-NLS-1$

			// Run the request.
			doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateStartODBMRequest, tokens, values), false, msgPfx);

		} // if (stop == true)

		// Return
		return;

	} // public void stopOrStartODBM(boolean stop, String odbm)

	/**
	 * Issues an reload on the specified Exit.
	 * 
	 * @param exit
	 *            The Exit to reload.
	 */
	public void reloadExit(String exit) {

		// Return document.
		Document doc = null;

		// The set of tokens to find in the template.
		String[] tokens = new String[] { "%Exit" }; //$NON-NLS-1$

		// The tokens substitution values.
		String[] values = new String[] { exit };

		// Description to use in any error message.
		String msgPfx = Messages.getString("CEXDriver_100") + exit; //$NON-NLS-1$

		// Run the request.
		doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateReloadExitRequest, tokens, values), false, msgPfx);

		// Return
		return;

	} // public void reloadExit(String exit)

	/**
	 * Stops/Starts a Port.
	 * 
	 * @param stop
	 *            Whether to stop or start the port.
	 * @param port
	 *            The port to stop.
	 */
	public void stopOrStartPort(boolean stop, String port) {

		// Return document.
		Document doc = null;

		// The set of tokens to find in the template.
		String[] tokens = new String[] { "%Port" }; //$NON-NLS-1$

		// The tokens substitution values.
		String[] values = new String[] { port };

		// Description to use in any error message.
		String msgPfx;

		// Stop or start.
		if (stop == true) {

			// Set the description.
			msgPfx = Messages.getString("CEXDriver_118") + port; //$NON-NLS-1$

			// Run the request.
			doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateStopPortRequest, tokens, values), false, msgPfx);

		} else {

			// Set the description.
			msgPfx = Messages.getString("CEXDriver_119") + port; //$NON-NLS-1$

			// Run the request.
			doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateStartPortRequest, tokens, values), false, msgPfx);

		} // if (stop == true)

		// Return
		return;

	} // public void stopOrStartPort(boolean stop, String port)

	/**
	 * Retrieves the system state.
	 * 
	 * @return The system status.
	 */
	public ArrayList<DatastoreStatus> querySystem() {

		// The returned list to return.
		ArrayList<DatastoreStatus> datastoreStatuses = new ArrayList<DatastoreStatus>();

		// The returned individual datastore status.
		DatastoreStatus datastoreStatus = null;

		// The returned list datastore stats.
		NodeList responseStatuses = null;

		// Return document.
		Document doc = null;

		// The set of tokens to find in the template.
		String[] tokens = new String[0];

		// The values to replace the tokens with.
		String[] values = new String[0];

		// Run the request.
		doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateQuerySystemRequest, tokens, values), true);

		// Parse to get the Datastore response.
		if (doc != null) {

			// Parse to get the Datastore response lines.
			responseStatuses = doc.getElementsByTagName("Datastore"); //$NON-NLS-1$

			// Add statuses.
			if (datastoreStatuses != null) {

				// Count
				int cnt;

				// For each datastore status.
				for (cnt = 0; cnt < responseStatuses.getLength(); cnt++) {

					// Initialise.
					datastoreStatus = new DatastoreStatus();
					// force=true only reaches the trace line. The returned list is empty, never
					// null, when no document or no Datastore elements came back.
					datastoreStatus.initialise(responseStatuses.item(cnt));

					// Add this status line to the return list.
					datastoreStatuses.add(datastoreStatus);

				} // for (cnt = 0; cnt < responseStatuses.getLength(); cnt++)

			} // if (datastoreStatuses != null)

		} // if (doc != null)

		// Return
		return datastoreStatuses;

	} // public ArrayList querySystem()

	/**
	 * Perform the switch journal function on the system this driver instance
	 * controls.
	 */
	public void switchJournal() {

		// Return document.
		Document doc = null;

		// The set of tokens to find in the template.
		String[] tokens = new String[0];

		// The tokens substitution values.
		String[] values = new String[0];

		// Description to use in any error message.
		String msgPfx = Messages.getString("CEXDriver_125");

		// Run the request.
		doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateSwitchJournalRequest, tokens, values), false, msgPfx);

		// Return
		return;

	} // public void switchJournal()

	/**
	 * Perform the start recorder command on the system this driver instance
	 * controls.
	 */
	public void startRecorder() {

		// Return document.
		Document doc = null;

		// The set of tokens to find in the template.
		String[] tokens = new String[0];

		// The tokens substitution values.
		String[] values = new String[0];

		// Description to use in any error message.
		String msgPfx = Messages.getString("CEXDriver_104");

		// Run the request.
		doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateStartRecorderRequest, tokens, values), false, msgPfx);

		// Return
		return;

	} // public void startRecorder()

	/**
	 * Perform the stop recorder command on the system this driver instance
	 * controls.
	 */
	public void stopRecorder() {

		// Return document.
		Document doc = null;

		// The set of tokens to find in the template.
		String[] tokens = new String[0];

		// The tokens substitution values.
		String[] values = new String[0];

		// Description to use in any error message.
		String msgPfx = Messages.getString("CEXDriver_105");

		// Run the request.
		doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateStopRecorderRequest, tokens, values), false, msgPfx);

		// Return
		return;

	} // public void stopRecorder()

	/**
	 * Stops/Starts a MSC Link.
	 * 
	 * @param stop
	 *            Whether to stop or start the link.
	 * @param link
	 *            The MSC Link ID.
	 */
	public void stopOrStartMSCLink(boolean stop, String link) {

		// Return document.
		Document doc = null;

		// The set of tokens to find in the template.
		String[] tokens = new String[] { "%LinkID" }; //$NON-NLS-1$

		// The tokens substitution values.
		String[] values = new String[] { link };

		// Description to use in any error message.
		String msgPfx;

		// Stop or start.
		if (stop == true) {

			// Set the description.
			msgPfx = Messages.getString("CEXDriver_114") + link; //$NON-NLS-1$

			// Run the request.
			doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateStopMSCLinkRequest, tokens, values), false, msgPfx);

		} else {

			// Set the description.
			msgPfx = Messages.getString("CEXDriver_115") + link; //$NON-NLS-1$

			// Run the request.
			doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateStartMSCLinkRequest, tokens, values), false, msgPfx);

		} // if (stop == true)

		// Return
		return;

	} // public void stopOrStartMSCLink(boolean stop, String link)

	/**
	 * Stops/Starts a RemoteICON.
	 * 
	 * @param stop
	 *            Whether to stop or start the RemoteICON.
	 * @param icon
	 *            The RemoteICON ID.
	 */
	public void stopOrStartRemoteICON(boolean stop, String icon) {

		// Return document.
		Document doc = null;

		// The set of tokens to find in the template.
		String[] tokens = new String[] { "%RemoteICONID" }; //$NON-NLS-1$

		// The tokens substitution values.
		String[] values = new String[] { icon };

		// Description to use in any error message.
		String msgPfx;

		// Stop or start.
		if (stop == true) {

			// Set the description.
			msgPfx = Messages.getString("CEXDriver_120") + icon; //$NON-NLS-1$

			// Run the request.
			doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateStopRemoteICONRequest, tokens, values), false, msgPfx);

		} else {

			// Set the description.
			msgPfx = Messages.getString("CEXDriver_121") + icon; //$NON-NLS-1$

			// Run the request.
			doc = this.runXMLRequest(this.replaceTemplateTokens(this.templateStartRemoteICONRequest, tokens, values), false, msgPfx);

		} // if (stop == true)

		// Return
		return;

	} // public void stopOrStartRemoteICON(boolean stop, String icon)

	/**
	 * Posts the given request package to the MSG broker and performs the
	 * communications with the remote system to then return any appropriate
	 * response. Calls the main runXMLRequest with a blank message prefix.
	 * 
	 * @param request
	 *            The request package body to send to MSG.
	 * @param force
	 *            The force flag, written to the trace.
	 * @return An XML DOM document representing the returned response from MSG.
	 */
	private Document runXMLRequest(String request, boolean force) {

		// Call the main run XML function.
		return this.runXMLRequest(request, force, ""); //$NON-NLS-1$

	} // private Document runXMLRequest(String request, boolean force)

	/**
	 * Posts the given request package to the MSG broker and performs the
	 * communications with the remote system to then return any appropriate
	 * response.
	 * 
	 * @param request
	 *            The request package body to send to MSG.
	 * @param force
	 *            The force flag, written to the trace.
	 * @param msgPfx
	 *            A message prefix used in any error message.
	 * @return An XML DOM document representing the returned response from MSG.
	 */
	private synchronized Document runXMLRequest(String request, boolean force, String msgPfx) {

		// Clean up.
		Document doc = null;

		// The code(s) returned from MSG.
		NodeList code = null;

		// The returned message code.
		MsgBrokerReturn msgCode = null;

		// The userid to use in the connection.
		String useridToUse = ""; //$NON-NLS-1$

		// The password to use in the connection.
		String passwordToUse = ""; //$NON-NLS-1$

		// Dummy system used for log messages.
		CEXSystem dummySys = null;

		// Reference to the connection profile in use for this system.
		ConnectionProfile profile = null;

		// Flag used to determine whether the command has been run, or should be
		// run again
		// after user editing of the connection profile.
		boolean needToRunCommand = true;

		// Initialise.
		this.lastMsgBrokerRetCode = "-1"; //$NON-NLS-1$
		// "-1" marks "not yet known". Later steps test for this exact string to decide whether a
		// response filled the code in, so the sentinel must stay in step with those checks.
		this.lastMsgBrokerRsnCode = "-1"; //$NON-NLS-1$
		this.lastMsgBrokerMsg = ""; //$NON-NLS-1$

		// Get instances for trap handling messages etc.
		if (this.passedSystem == null) {

			// Without a system from the workbench, the helper supplies one matching name, host and
			// port. It is used only for its title and connection profile name in messages and
			// credential lookup.
			dummySys = this.systemHelper.getSystem(this.systemName, this.hostName, this.port);

		} // if (this.passedSystem == null)

		// A fresh helper copy is fetched even when a system was passed in, and the passed system's
		// connection profile name is copied onto it. Credentials are then looked up through the
		// same profile the caller configured.
		if (dummySys == null && this.passedSystem != null) {

			dummySys = this.systemHelper.getSystem(this.passedSystem.getName(), this.passedSystem.getConsoleHost(), this.passedSystem
					.getConsolePort());
			if (dummySys == null) dummySys = this.passedSystem; // a definition not (or not yet) saved under these values

			// Copying the profile name here keeps the profile lookup below aligned with the passed
			// system even if the helper's copy carries a different profile.
			dummySys.setConnectionProfileName(this.passedSystem.getConnectionProfileName());

		} // if (dummySys == null && this.passedSystem != null)

		// Everything after this point requires dummySys to be non-null, since its profile name,
		// title and the profile itself are used without further checks.
		profile = this.instance.getConnectionProfile(dummySys.getConnectionProfileName());

		// Connect to the system with he required connection information.
		if (!instance.getConnectionUserid(profile.getName()).equals("") //$NON-NLS-1$
				|| !instance.getConnectionPassword(profile.getName()).equals("")) { //$NON-NLS-1$

			// Here if the system can be conversed with.
			if (profile.isUseable() == false) {

				// Trigger messagebox for this problem.
				this.instance.addConsoleMessage(new ConsoleMessage(dummySys.getFullTitle() + ":  " //$NON-NLS-1$
						+ Messages.getString("CEXDriver_4") + profile.getName() + Messages.getString("CEXDriver_5") //$NON-NLS-1$ //$NON-NLS-2$
						+ profile.getUnuseableReason()));

				// Returning here leaves the return code at "-1" and records the unusable-profile
				// text as the last broker message. Callers checking for "0" treat the request as
				// not run.
				lastMsgBrokerMsg = Messages.getString("CEXDriver_13") + profile.getName() + Messages.getString("CEXDriver_5") + profile //$NON-NLS-1$ //$NON-NLS-2$
						.getUnuseableReason();
				return null;

			} // if (profile.isUseable() == false)

			// Keep looking around until we succeed in running the command or a
			// connection was not established as requested by the user.
			while (needToRunCommand == true) {

				// Reset the flag.
				needToRunCommand = true;

				// Connect to the system with he required connection information.
				useridToUse = instance.getConnectionUserid(profile.getName());
				// Credentials are re-read on every pass, so a profile edited by the listener at
				// the bottom of the loop is picked up on the next attempt.
				passwordToUse = instance.getConnectionPassword(profile.getName());

				// Reset from any previous run.
				doc = null;
				code = null;
				this.lastMsgBrokerRetCode = "-1"; //$NON-NLS-1$
				this.lastMsgBrokerRsnCode = "-1"; //$NON-NLS-1$
				this.lastMsgBrokerMsg = ""; //$NON-NLS-1$

				// Here if we have user credentials which seem valid.
				// Create the connection to contact the MSG broker with.
				CEXConnection conn = new CEXConnection(instance, hostName, port, systemName, useridToUse, passwordToUse, connExitName,
						this.connUseSecureSocket, this.connSSLProtocolHandler, this.connKeystore, this.connKeystorePswd, this.connTruststore,
						this.connTruststorePswd);

				// Connect to the remote system.
				this.errorMsg = conn.connect();

				// Here if connected as expected.
				if (this.errorMsg.equals("") && conn.isConnected()) { //$NON-NLS-1$

					// Send the request to the remote CEX system.
					this.errorMsg = conn.send(request);
					// The response is only read after a send that returned no error text. A failed
					// send leaves doc null and the error text becomes the last broker message.
					if (this.errorMsg.equals("")) { //$NON-NLS-1$

						// Receive response from the MSG broker (which will be the
						// remote CEX system).
						doc = conn.receive();

					} // if (this.errorMsg.equals(""))

				} // if (this.errorMsg.equals("") && conn.isConnected())

				// Always disconnect from the remote system here as any problems,
				// errors were handled in the send() and receive() functions.
				if (conn.isConnected()) {

					// Perform any error handling steps.
					if (doc == null && this.errorMsg.equals("")) { //$NON-NLS-1$

						// The error will hold the broker return code and reason
						// code.
						this.errorMsg = Messages.getString("CEXDriver_InvalidResponse"); //$NON-NLS-1$

					} // if (doc == null && this.errorMsg.equals(""))

					// Disconnect.
					conn.disconnect();

				} // if (conn.isConnected())

				// Save for use later if required.
				this.lastMsgBrokerMsg = this.errorMsg;

				// Make sure we detemrine the return code, reason code etc.
				if (doc != null) {

					// The reason code is read inside the loop because the profile check just below
					// must act on this attempt's reason, not on one left by an earlier pass.
					code = doc.getElementsByTagName("ReasonCode"); //$NON-NLS-1$

				} // if (doc != null)

				if (code != null) {

					// Create a helper object.
					msgCode = new MsgBrokerReturn();
					// getElementsByTagName returns a list that may be empty. item(0) then yields
					// null and that is what initialise receives. Only the first ReasonCode element
					// is used.
					msgCode.initialise(code.item(0));

					// Set reason code.
					if (msgCode.getReasonCode() != null) {

						this.lastMsgBrokerRsnCode = msgCode.getReasonCode();

					} // if (msgCode.getReasonCode() != null)

				} // if (code != null)

				// Set the status of our user profile based on the new return codes.
				if (this.lastMsgBrokerRsnCode.startsWith(Messages.getString("CEXDriver_6")) //$NON-NLS-1$
						|| this.lastMsgBrokerRsnCode.startsWith(Messages.getString("CEXDriver_7")) //$NON-NLS-1$
						|| this.lastMsgBrokerRsnCode.startsWith(Messages.getString("CEXDriver_8")) //$NON-NLS-1$
						|| this.lastMsgBrokerRsnCode.startsWith(Messages.getString("CEXDriver_9")) //$NON-NLS-1$
						|| this.lastMsgBrokerRsnCode.startsWith(Messages.getString("CEXDriver_10"))) { //$NON-NLS-1$

					// A reason code starting with any of the five configured prefixes marks the
					// profile unusable, storing the trimmed code as the reason. That in turn
					// drives the re-prompt below, so changing those message texts changes which
					// reasons cause a retry.
					profile.setUnuseable(this.lastMsgBrokerRsnCode.trim());

					this.lastMsgBrokerMsg = Messages.getString("CEXDriver_13") + profile.getName() + Messages.getString("CEXDriver_5") //$NON-NLS-1$ //$NON-NLS-2$
							+ profile.getUnuseableReason();

				} // if (this.lastMsgBrokerRsnCode.startsWith(...))

				// Now we check if we need to re-run the command.
				if (profile.isUseable() == false) {

					// Prompt the user to edit the connection profile allowing him
					// to cancel.
					this.instance.notifyConnectionProfileEditListeners(profile);

					// Now retest whether the profile is useable (this will happen
					// if the user has edited the connection profile).
					if (profile.isUseable() == false) {

						// Still not useable, so user has elected not to edit
						// profile, so set a flag to exit
						// the loop.
						needToRunCommand = false;

					} // if (profile.isUseable() == false)

				} else { // if (profile.isUseable() == false)

					// Connection profile is useable, so don't need run the command
					// again.
					needToRunCommand = false;

				} // if (profile.isUseable() == false)

			} // while (needToRunCommand)

		} else {

			// No credentials for this system.
			this.instance.addConsoleMessage(new ConsoleMessage(Messages.getString("CEXDriver_222") + dummySys.getFullTitle())); //$NON-NLS-1$
			// Without a userid or password no connection is attempted at all. doc stays null and
			// the return code later becomes an empty string.
			this.instance.addConsoleMessage(new ConsoleMessage(Messages.getString("CEXDriver_NoCredentials"))); //$NON-NLS-1$

		} // if (!instance.getConnectionUserid(...).equals("") || !instance.getConnectionPassword(...).equals(""))

		// Check the length of the return values.
		if (doc != null) {

			// Initialise the return code.
			code = doc.getElementsByTagName("ReturnCode"); //$NON-NLS-1$
			// The ReturnCode lookup is repeated after the loop. Only a document from the final
			// attempt is looked at here, and the first element alone supplies the code.
			if (code != null) {

				// Create a helper object.
				msgCode = new MsgBrokerReturn();
				// A response with no ReturnCode element passes null to initialise, and the return
				// code then keeps its "-1" sentinel.
				msgCode.initialise(code.item(0));

				// Set return code.
				if (msgCode.getReturnCode() != null) this.lastMsgBrokerRetCode = msgCode.getReturnCode();

			} // if (code != null)

			// Initialise the reason code.
			code = doc.getElementsByTagName("ReasonCode"); //$NON-NLS-1$
			// The reason code is read again here even though the loop already read it. The second
			// read takes precedence whenever it yields a non-null value.
			if (code != null) {

				// Create a helper object.
				msgCode = new MsgBrokerReturn();
				msgCode.initialise(code.item(0));

				// Set reason code.
				if (msgCode.getReasonCode() != null) {

					// A null reason code from the helper keeps the earlier value, so a document
					// lacking ReasonCode does not erase a reason set during the loop.
					this.lastMsgBrokerRsnCode = msgCode.getReasonCode();

				} // if (msgCode.getReasonCode() != null)

			} // if (code != null)

			// A response that carried no usable return code is treated as success. The "-1"
			// sentinel is only replaced when a document actually arrived.
			if (this.lastMsgBrokerRetCode.equals("-1")) { //$NON-NLS-1$

				this.lastMsgBrokerRetCode = "0"; //$NON-NLS-1$

			} // if (msgBrokerRetCode.equals("-1"))

			// All three conditions must hold before the reason code is forced to "0". This is what
			// lets the rc 4 reporting rule below treat "4/0" as a quiet success.
			if (this.lastMsgBrokerMsg.equals("") && this.lastMsgBrokerRetCode.equals("0") //$NON-NLS-1$ //$NON-NLS-2$
					&& this.lastMsgBrokerRsnCode.equals("-1")) { //$NON-NLS-1$

				// The reason code becomes "0" only when the attempt produced no message, the
				// return code is "0" and no reason code was found. Any message or non-zero return
				// code leaves the "-1" sentinel visible to callers.
				this.lastMsgBrokerRsnCode = "0"; //$NON-NLS-1$

			} // if (msgBrokerMsg.equals("") && msgBrokerRetCode.equals("0") &&
				// msgBrokerRsnCode.equals("-1"))

			// Format a message.
			// RC#4 is not reported when the reason code is 0 or when a
			// message prefix was given.
			if (!this.lastMsgBrokerRetCode.equals("0") //$NON-NLS-1$
					&& !(this.lastMsgBrokerRetCode.equals("4") && this.lastMsgBrokerRsnCode.equals("0")) //$NON-NLS-1$ //$NON-NLS-2$
					&& (this.lastMsgBrokerRetCode.equals("4") == false || msgPfx.length() <= 0)) { //$NON-NLS-1$

				// Set the return code message. Initialise the message.
				if (msgPfx.length() == 0) {

					// With no prefix the console message starts with the system title alone; with
					// a prefix it reads "<title>:  <prefix>: ". Return code, reason code and any
					// broker text are appended in both forms.
					this.errorMsg = Messages.getString("CEXDriver_222") + dummySys.getFullTitle(); //$NON-NLS-1$

				} else {

					this.errorMsg = dummySys.getFullTitle() + ":  " + msgPfx + ": "; //$NON-NLS-1$ //$NON-NLS-2$

				} // if (msgPfx.length() == 0)

				// The return code is reported unless it is "0", or it is "4" with reason "0", or
				// it is "4" and a message prefix was supplied. So rc 8 is always reported. rc 4
				// with reason 12 is reported only from calls that passed an empty prefix, and
				// suppressed for calls such as stopOrStartPort that pass one.
				this.errorMsg += Messages.getString("CEXDriver_1") + this.getLastMsgBrokerRetCode() + Messages.getString("CEXDriver_2") //$NON-NLS-1$ //$NON-NLS-2$
						+ this.getLastMsgBrokerRsnCode();

				// Add the additional message from MSG.
				if (this.getLastMsgBrokerMsg().trim().length() > 0) {

					this.errorMsg += Messages.getString("CEXDriver_3") + this.getLastMsgBrokerMsg(); //$NON-NLS-1$

				} // if (this.getLastMsgBrokerMsg().trim().length() > 0)

				// Every reported failure goes to the console as well as to errorMsg, so callers
				// that ignore the returned document still surface the error to the user.
				this.instance.addConsoleMessage(new ConsoleMessage(this.errorMsg));

			} // if (msgBrokerRetCode.equals("0") == false)

		} else { // if (doc != null)

			// With no document the return code is set to an empty string rather than "0" or "-1".
			// Callers that compare it with "0", such as stopSystem, therefore see a failure. The
			// reason code keeps whatever the last attempt left in it.
			this.lastMsgBrokerRetCode = ""; //$NON-NLS-1$

			// A missing document is reported only when the connection step produced a message. A
			// null document with no message adds nothing to the console.
			if (this.lastMsgBrokerMsg.equals("") == false) { //$NON-NLS-1$

				// Format a message.
				// Set the return code message. Initialise the message.
				if (msgPfx.length() == 0) {

					// Same message layout as the document branch, so a connection failure and a
					// broker error read alike on the console.
					this.errorMsg = Messages.getString("CEXDriver_222") + dummySys.getFullTitle(); //$NON-NLS-1$

				} else {

					this.errorMsg = dummySys.getFullTitle() + ":  " + msgPfx + ": "; //$NON-NLS-1$ //$NON-NLS-2$

				} // if (msgPfx.length() == 0)

				// The return code printed here is the empty string set just above, so the text
				// shows only the reason code and the connection message.
				this.errorMsg += Messages.getString("CEXDriver_1") + this.getLastMsgBrokerRetCode() + Messages.getString("CEXDriver_2") //$NON-NLS-1$ //$NON-NLS-2$
						+ this.getLastMsgBrokerRsnCode();

				// Add the additional message from MSG to include in the
				// error.
				if (this.getLastMsgBrokerMsg().trim().length() > 0) {

					// The broker message here is the connection or send error captured during the
					// loop.
					this.errorMsg += Messages.getString("CEXDriver_3") + this.getLastMsgBrokerMsg(); //$NON-NLS-1$

				} // if (this.getLastMsgBrokerMsg().trim().length() > 0)

				// This is the only user-visible trace of a connection-level failure. errorMsg
				// keeps the same text for getErrorMsg.
				this.instance.addConsoleMessage(new ConsoleMessage(this.errorMsg));

			} // if (msgBrokerMsg.equals("") == false)

		} // if (doc != null)

		// Trace the connection details here.
		instance.writeTrace("CEXDriver", "runXMLRequest(request=" + request + "; force=" + force + ")", //$NON-NLS-1$ //$NON-NLS-2$
				"lastMsgBrokerRetCode=" + this.lastMsgBrokerRetCode + "; lastMsgBrokerRsnCode=" + this.lastMsgBrokerRsnCode); //$NON-NLS-1$ //$NON-NLS-2$

		// Return value.
		return doc;

	} // private Document runXMLRequest(String request, boolean force, String msgPfx)

	/**
	 * Return the name of the CEX system this driver instance controls.
	 * 
	 * @return The name of the CEX system this driver instance controls.
	 */
	public String getSystemName() {

		// Return
		return this.systemName;

	} // public String getSystemName()

	/**
	 * Return the host name of the machine where the CEX system this driver
	 * instance controls runs on.
	 * 
	 * @return The host name of the machine where the CEX system this driver
	 *         instance controls runs on.
	 */
	public String getHostName() {

		// Return
		return this.hostName;

	} // public String getHostName()

	/**
	 * Return the port used to connect to the machine where the CEX system this
	 * driver instance controls runs on.
	 * 
	 * @return The port used to connect to the machine where the CEX system this
	 *         driver instance controls runs on.
	 */
	public int getPort() {

		// Return
		return this.port;

	} // public int getPort()

	/**
	 * Return the given template but with tokens replaced with suitable values.
	 * 
	 * @param template
	 *            The template to process and substitute.
	 * @param tokens
	 *            The tokens to replace in the template.
	 * @param values
	 *            The values to replace the tokens with.
	 * @return The given template but with tokens replaced with suitable values.
	 */
	private String replaceTemplateTokens(String template, String[] tokens, String[] values) {

		// Create a return value.
		String substituted = template;

		// Count
		int cnt;

		// Now replace each token and its value.
		for (cnt = 0; cnt < tokens.length; cnt++) {

			// Tokens are replaced in array order and every occurrence of each is replaced, so a
			// token that is a prefix of a later one (for example "%Port" ahead of "%PortName")
			// would be consumed first. The values array must hold at least tokens.length entries,
			// and none may be null, because String.replace throws NullPointerException on a null
			// replacement. Extra values are ignored. A value that itself contains "%Timezone" is
			// also rewritten by the timezone step that follows.
			substituted = substituted.replace(tokens[cnt], values[cnt]);

		} // for (cnt = 0; cnt < tokens.length; cnt++)

		// Now replace the timezone here.
		substituted = substituted.replace("%Timezone", this.calculateRequestTimezone()); //$NON-NLS-1$

		// Return
		return substituted;

	} // private String replaceTemplateTokens(String template, String[] tokens,
		// String[] values)

	/**
	 * Returns the calculated timezone for requests to the remote system.
	 * 
	 * @return The calculated timezone for requests to the remote system.
	 */
	public String calculateRequestTimezone() {

		// Result.
		String requestTimezoneValue = ""; //$NON-NLS-1$

		// Determine what value to send to the remote system.
		if (instance.getTimezone() == null) {

			// Default is GMT.
			requestTimezoneValue = TIMEZONE_REQUEST_GMT;

		} else if (instance.getTimezone().equals("")) { //$NON-NLS-1$

			// Default is GMT.
			requestTimezoneValue = TIMEZONE_REQUEST_GMT;

		} else {

			// Four distinct strings can reach the remote system. An unset or empty setting sends
			// "GMT" with no offset. timezoneGMT sends "GMT+0". timezoneClient sends the local
			// offset in hours, such as "GMT+5.5". Any other value sends "SERVER". The bare "GMT"
			// and "GMT+0" are different texts, so changing either default alters what the remote
			// side receives.
			if (instance.getTimezone().equals(AppInstance.timezoneClient)) {

				// Work out the current offset from GMT and work out what is
				// required.
				TimeZone zone = TimeZone.getDefault();
				// The offset is that of the current moment in the default time zone. It is worked
				// out afresh on every request and can therefore change between requests when
				// daylight saving starts or ends.
				Calendar cal = Calendar.getInstance();

				// The offset.
				int offset;

				// Work out gmt offset.
				offset = zone.getOffset(cal.getTimeInMillis());

				// Now work out how many hours offset we have as this may have
				// minutes and seconds and that is not good as we need a exact
				// hours offset to send.
				BigDecimal hoursGMTOffset = BigDecimal.valueOf(offset);

				// Set scale to a large value for accuracy.
				hoursGMTOffset = hoursGMTOffset.setScale(10);

				// Divide to get hours with a large scale.
				hoursGMTOffset = hoursGMTOffset.divide(BigDecimal.valueOf(3600000), BigDecimal.ROUND_DOWN);

				// Work out maximum scale in range.
				int scale = hoursGMTOffset.scale();

				// Now try and reduce down the result till rounding is
				// necessary, but never below a scale of zero.
				while (scale > 0) {

					// Each pass tries one fewer decimal place with ROUND_UNNECESSARY, which throws
					// as soon as a non-zero digit would be lost. For an offset of 19800000 ms the
					// division gives 5.5000000000 and the loop stops at 5.5, giving "GMT+5.5". For
					// -18000000 ms it reaches -5 at scale 0, giving "GMT-5". An offset of 0 ends
					// as "GMT+0".
					try {

						// Decrement scale.
						scale--;

						// Set the new scale.
						hoursGMTOffset = hoursGMTOffset.setScale(scale, BigDecimal.ROUND_UNNECESSARY);

					} catch (ArithmeticException ex) {

						// The failed setScale never assigned, so hoursGMTOffset keeps the last
						// scale that needed no rounding even though scale has already been
						// decremented.
						break;

					} // try

				} // while (scale > 0)

				// Now we must determine if it is a positive or negative offset.
				if (hoursGMTOffset.compareTo(new BigDecimal(0)) >= 0) {

					// Positive.
					requestTimezoneValue = "GMT+" + hoursGMTOffset.toString(); //$NON-NLS-1$

				} else { // if (hoursGMTOffset.compareTo(new BigDecimal(0)) >=
							// 0)

					// Negative values.
					requestTimezoneValue = "GMT" + hoursGMTOffset.toString(); //$NON-NLS-1$

				} // if (hoursGMTOffset.compareTo(new BigDecimal(0)) >= 0)

			} else { // if (instance.getTimezone().equals(AppInstance.timezoneClient))

				// What we send depends on which other value is set.
				if (instance.getTimezone().equals(AppInstance.timezoneGMT)) {

					// We arent taking notice of the server so just send GMT.
					requestTimezoneValue = TIMEZONE_REQUEST_GMT + "+0"; //$NON-NLS-1$

				} else { // if (instance.getTimezone().equals(AppInstance.timezoneGMT))

					// Then we must be taking notice of the server so send
					// GMT+Server
					// difference.
					requestTimezoneValue = TIMEZONE_REQUEST_SERVER;

				} // if (instance.getTimezone().equals(AppInstance.timezoneGMT))

			} // if (instance.getTimezone().equals(AppInstance.timezoneClient))

		} // if (instance.getTimezone() == null)

		// Return
		return requestTimezoneValue;

	} // public String calculateRequestTimezone()

	/**
	 * Return the error message of last run function.
	 * 
	 * @return The error message of last run function.
	 */
	public String getErrorMsg() {

		// Return
		return this.errorMsg;

	} // public String getErrorMsg()

	/**
	 * Return the return code of the last message broker run.
	 * 
	 * @return The return code of the last message broker run.
	 */
	public String getLastMsgBrokerRetCode() {

		// Return
		return lastMsgBrokerRetCode;

	} // public String getLastMsgBrokerRetCode()

	/**
	 * Return the reason code of the last message broker run.
	 * 
	 * @return The reason code of the last message broker run.
	 */
	public String getLastMsgBrokerRsnCode() {

		// Return
		return lastMsgBrokerRsnCode;

	} // public String getLastMsgBrokerRsnCode()

	/**
	 * Return the message of the last message broker run.
	 * 
	 * @return The message of the last message broker run.
	 */
	public String getLastMsgBrokerMsg() {

		// Return
		return lastMsgBrokerMsg;

	} // public String getLastMsgBrokerMsg()

	/**
	 * Updates DS CapacityWeight.
	 * 
	 * @param datastore
	 *            The Datastore ID to update
	 * @param weight
	 *            value
	 */
	public void updateDSCapacityWeight(String datastore, long weight) {

		// Local variables
		Document doc = null;
		// %Datastore and %Weight fill both the message text and the request, so the bundle entry
		// must use the same token names to show them.
		String[] tokens = new String[] { "%Datastore", "%Weight" };
		String[] values = new String[] { datastore, Long.toString(weight) };
		String msgPfx = "";

		// The weight is sent as a plain decimal Long string, for example 250 becomes "250".
		msgPfx = replaceTemplateTokens(Messages.getString("CEXDriver_UpdateCapacityWeight_Msg"), tokens, values);
		doc = runXMLRequest(replaceTemplateTokens(templateUpdateDSCapacityWeight, tokens, values), false, msgPfx);

	} // end updateDSCapacityWeight

	/**
	 * Updates the collection level.
	 * 
	 * @param level
	 *            The collection level to set.
	 */
	public void updateCollectionLevel(long level) {

		// Local variables
		Document doc = null;
		// %Level fills both the message and the request.
		String[] tokens = new String[] { "%Level" };
		String[] values = new String[] { Long.toString(level) };
		String msgPfx = "";

		// The level is sent via Long.toString, so negative values keep their minus sign.
		msgPfx = replaceTemplateTokens(Messages.getString("CEXDriver_UpdateCollectionLevelRequest_Msg"), tokens, values);
		doc = runXMLRequest(replaceTemplateTokens(templateUpdateCollectionLevelRequest, tokens, values), false, msgPfx);

	} // end updateCollectionLevel

	/**
	 * Updates Session Message Limit.
	 * 
	 * @param activate
	 *            To Activate Message Limit
	 */
	public void updateSessionMessageLimit(boolean activate) {

		// Local variables
		Document doc = null;
		String[] tokens = new String[] { "%Activate" };
		// The flag is rendered through the YES/NO representation of BooleanX; the template
		// receives whatever text that representation returns.
		String[] values = new String[] { BooleanX.getYESNOInstance().getRepresentation(activate) };
		String msgPfx = "";

		// %Activate fills both the message and the request.
		msgPfx = replaceTemplateTokens(Messages.getString("CEXDriver_UpdateSessionMessageLimit_Msg"), tokens, values);
		doc = runXMLRequest(replaceTemplateTokens(templateUpdateSessionMessageLimitRequest, tokens, values), false, msgPfx);

	} // end updateSessionMessageLimit

	/**
	 * Updates the session message threshold
	 * 
	 * @param threshold
	 *            value
	 */
	public void updateSessionMessageThreshold(long threshold) {

		// Local variables
		Document doc = null;
		String[] tokens = new String[] { "%Threshold" };
		String[] values = new String[] { Long.toString(threshold) };
		String msgPfx = "";

		// %Threshold fills both the message and the request.
		msgPfx = replaceTemplateTokens(Messages.getString("CEXDriver_UpdateSessionMessageThreshold_Msg"), tokens, values);
		doc = runXMLRequest(replaceTemplateTokens(templateUpdateSessionMessageThresholdRequest, tokens, values), false, msgPfx);

	} // end updateSessionMessageThreshold

	/**
	 * Update any routing plan type to be active.
	 * 
	 * @param type
	 *            Plan Type (DS, OTMA ..)
	 * @param activate
	 *            Whether Activate the plan or any plan
	 * @param planName
	 *            which plan to activate ( null if deactivate)
	 */
	public void setRoutingPlan(String type, boolean activate, String planName) {

		Document doc = null;
		// The token names come from the message bundle, so they must match the placeholders in
		// TemplateSetRoutingPlanRequest.xml exactly. Editing those bundle entries changes what
		// gets substituted.
		String[] tokens = new String[] { Messages.getString("CEXDriver_SetRoutingPlan_Type"), Messages.getString("CEXDriver_SetRoutingPlan_Activate"), Messages.getString("CEXDriver_SetRoutingPlan_PlanName") };
		String[] values = new String[] { type, BooleanX.getYESNOInstance().getRepresentation(activate), planName == null ? "" : planName };
		String msgPfx = "";

		// The message prefix is built outside the try block, so a failure in the substitution
		// reaches the caller instead of the console.
		msgPfx = replaceTemplateTokens(Messages.getString("CEXDriver_SetRoutingPlan_Msg"), tokens, values);
		// An exception from the request goes to the console and leaves the last return code at
		// "-1", so the caller sees the request failed.
		try {
			doc = runXMLRequest(replaceTemplateTokens(templateSetRoutingPlanRequest, tokens, values), false, msgPfx);
		} catch (Exception e) {
			this.lastMsgBrokerRetCode = "-1"; //$NON-NLS-1$
			this.instance.addConsoleMessage(e);
		}
		// Return
		return;
	}

	/**
	 * Refresh OTMA routing rules.
	 */
	public void refreshOTMARoutingRules() {

		Document doc = null;
		// No tokens are supplied, so only %Timezone is substituted in this template.
		String[] tokens = new String[] {};
		String[] values = new String[] {};
		String msgPfx = "";

		msgPfx = Messages.getString("CEXDriver_RefreshOTMARoutingRules_Msg");
		// An exception goes to the console and leaves the last return code at "-1".
		try {
			doc = runXMLRequest(replaceTemplateTokens(templateRefreshOTMARoutingRulesRequest, tokens, values), false, msgPfx);
		} catch (Exception e) {
			this.lastMsgBrokerRetCode = "-1"; //$NON-NLS-1$
			this.instance.addConsoleMessage(e);
		}
		// Return
		return;
	}

	/**
	 * Refresh ODBM routing rules.
	 */
	public void refreshODBMRoutingRules() {

		Document doc = null;
		// No tokens are supplied, so only %Timezone is substituted.
		String[] tokens = new String[] {};
		String[] values = new String[] {};
		String msgPfx = "";

		msgPfx = Messages.getString("CEXDriver_RefreshODBMRoutingRules_Msg");
		// An exception goes to the console, as for the OTMA refresh.
		try {
			doc = runXMLRequest(replaceTemplateTokens(templateRefreshODBMRoutingRulesRequest, tokens, values), false, msgPfx);
		} catch (Exception e) {
			this.lastMsgBrokerRetCode = "-1"; //$NON-NLS-1$
			this.instance.addConsoleMessage(e);
		}
		// Return
		return;
	}

	/**
	 * Gets the names of Routing plans in a repository.
	 * 
	 * @return List of names of Routing plans in a repository
	 */
	public List<String> repositoryGetPlanNamesRequest() {

		Document doc = null;
		String[] tokens = new String[] {};
		String[] values = new String[] {};
		String msgPfx = "";

		msgPfx = Messages.getString("CEXDriver_ReposGetPlanNames_Msg");
		doc = runXMLRequest(replaceTemplateTokens(templateRepositoryGetPlanNamesRequest, tokens, values), false, msgPfx);

		// The plan is created even when no reply arrives; initialise is then never called before
		// getPlan.
		RoutingPlan plan = new RoutingPlan(this.passedSystem);
		if (doc != null) {

			// Only the first Response element is passed to the plan; an empty list passes null.
			NodeList responseNodes = doc.getElementsByTagName("Response");
			if (responseNodes != null)
				plan.initialise(responseNodes.item(0));
		}
		return plan.getPlan();
	}

} // public class CEXDriver
