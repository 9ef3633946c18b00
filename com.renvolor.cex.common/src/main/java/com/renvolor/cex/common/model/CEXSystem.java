/*
 * Describes one remote system by name, host and port, plus a description, secure-socket settings
 * and a connection profile name, and can test whether the system answers. Identity rests on name,
 * host and port: equals and hashCode use exactly these three, while matches also demands the same
 * description. The getPropertyDefns and getPropertyValue pair exposes five values under ids looked
 * up through Messages. testConnection drives a CEXDriver to set the connect status and, on
 * failure, the failure reason, and the display strings are rebuilt from the current fields on
 * every call.
 */
package com.renvolor.cex.common.model;

import com.renvolor.cex.common.driver.CEXDriver;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.navigation.INavigationType;
import com.renvolor.framework.common.properties.ISelectionSource;
import com.renvolor.framework.common.properties.PropertyDefn;

import java.io.Serializable;

/**
 * This class is a CEXSystem
 * comprising:
 * <UL>
 * <LI> Name - a name assigned by the user
 * <LI> Description - short summary description
 * <LI> Console Host - IP Host of Console
 * <LI> Console Port - Port definition
 */
public class CEXSystem implements INavigationType, ISelectionSource, Serializable {

	// This string contains copyright information
	public static final String EC_COPYRIGHT =
		"(C) Copyright 2009, 2016 Example Vendor.  Example Confidential."; //$NON-NLS-1$

	// This string contains the APAR number applied to the current software
	public static final String EC_APAR = "2.4.0.03_51458"; //$NON-NLS-1$

	// This string contains the SMP FMID applied to the current software
	public static final String EC_FMID = ""; //$NON-NLS-1$

	// This string contains the software product identifier
	public static final String EC_PID = "5655-S56"; //$NON-NLS-1$

    private static final long serialVersionUID = 1L;

	/**
	 * Name, description and host start as null, so getConfigDtls and the display titles print
	 * "null" for them until they are set; the port starts at 0.
	 */
	private String name = null;
	private String description = null;
	private int consolePort;
	private String consoleHost = null;
	/**
	 * The secure-socket flag, protocol and the key and trust store settings are only stored and
	 * returned here; nothing in this class reads them.
	 */
	private boolean useSecureSocket;
	private String protocol;
	private String keyStore;
	private String keyStorePassword;
	private String trustStore;
	private String trustStorePassword;

	// 1 = connected, 2 = not connected
	private int connectStatus = 2;

	/**
	 * Starts empty rather than null, so getPropertyValue returns an empty string for the profile
	 * until one is set.
	 */
	private String connectionProfileName = ""; //$NON-NLS-1$

	// This is the name of the navigation type, which will be
	// reflected in all messages to the user
	public static final String typeName = "IMS Connect"; //$NON-NLS-1$

	/**
	 * Written by testConnection only when a test fails; a later success does not clear it, so it
	 * can still hold the last failure's message.
	 */
	private String connectFailureReason = ""; //$NON-NLS-1$

    /**
     * Constructor
     */
    public CEXSystem() {
		super();
	}

    /**
     * Constructor
     */
    public CEXSystem(String name, String host, int port) {
		// Sets only name, host and port, the three fields that decide equals and hashCode;
		// everything else keeps its default.
		setName(name);
		setConsoleHost(host);
		setConsolePort(port);
	}

    /**
     * Accessor method
     */
    public String getConsoleHost() {
		return consoleHost;
	}

    /**
     * Accessor method
     */
    public void setConsoleHost(String consoleHost) {
		this.consoleHost = consoleHost;
	}

    /**
     * Accessor method
     */
    public int getConsolePort() {
		return consolePort;
	}

    /**
     * Accessor method
     */
    public void setConsolePort(int consolePort) {
		this.consolePort = consolePort;
	}

    /**
     * Accessor method
     */
    public String getDescription() {
		return description;
	}

    /**
     * Accessor method
     */
    public void setDescription(String description) {
		this.description = description;
	}

    /**
     * Accessor method
     */
    public String getName() {
		return name;
	}

    /**
     * Accessor method
     */
    public void setName(String name) {
		this.name = name;
	}


    /**
     * Accessor method
     */
    public void setUseSecureSocket(boolean useSecureSocket) {
		this.useSecureSocket = useSecureSocket;
	}

    /**
     * Accessor method
     */
    public boolean useSecureSocket() {
		return this.useSecureSocket;
	}

    /**
     * Accessor method
     */
	public void setKeyStore(String keyStore) {
		this.keyStore = keyStore;
	}

    /**
     * Accessor method
     */
	public void setKeyStorePassword(String keyStorePassword) {
		this.keyStorePassword = keyStorePassword;
	}

    /**
     * Accessor method
     */
	public String getKeyStore() {
		return keyStore;
	}

    /**
     * Accessor method
     */
	public String getKeyStorePassword() {
		return keyStorePassword;
	}

    /**
     * Accessor method
     */
	public String getTrustStore() {
		return trustStore;
	}

    /**
     * Accessor method
     */
	public String getTrustStorePassword() {
		return trustStorePassword;
	}

    /**
     * Accessor method
     */
	public void setTrustStore(String trustStore) {
		this.trustStore = trustStore;
	}

    /**
     * Accessor method
     */
	public void setTrustStorePassword(String trustStorePassword) {
		this.trustStorePassword = trustStorePassword;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	/**
	 * When a description is present the result is the name, " : " and the description, e.g. "SYS1
	 * : Test"; otherwise it is just the name.
	 */
	public String toString() {
		String string = getName();
		if (getDescription() != null) {
			string = string + " : " + getDescription();  //$NON-NLS-1$
		}
		return string;
	}

	public String getConfigDtls() {
		// For name SYS1, host host1 and port 9999 this gives "SYS1(host1:9999)".
		return getName() + "(" + getConsoleHost() + ":" + getConsolePort() + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public void setConnectionProfileName(String name) {
		connectionProfileName = name;
	}

	public String getConnectionProfileName() {
		return connectionProfileName;
	}

	/**
	 * Combines host, port and name with the usual multiply-by-31 steps, the same fields equals
	 * compares, so equal systems share a hash; the description and other settings take no part.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((consoleHost == null) ? 0 : consoleHost.hashCode());
		result = prime * result + consolePort;
		result = prime * result + ((name == null) ? 0 : name.hashCode());

		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same class, so an instance of a subclass never equals a plain
		// CEXSystem, even with identical fields.
		if (getClass() != obj.getClass())
			return false;
		final CEXSystem other = (CEXSystem) obj;
		if (consoleHost == null) {
			if (other.consoleHost != null)
				return false;
		} else if (!consoleHost.equals(other.consoleHost))
			return false;
		if (consolePort != other.consolePort)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	/**
	 * Runs the same checks as equals and then the description: two systems with equal name, host
	 * and port but descriptions "A" and "B" are equal yet do not match.
	 */
	public boolean matches(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final CEXSystem other = (CEXSystem) obj;
		if (consoleHost == null) {
			if (other.consoleHost != null)
				return false;
		} else if (!consoleHost.equals(other.consoleHost))
			return false;
		if (consolePort != other.consolePort)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		return true;
	}

	/**
	 * The ids built here are the same message strings that getPropertyValue tests against, so the
	 * two methods must stay in step when a property is added or removed.
	 */
	public PropertyDefn[] getPropertyDefns() {

		PropertyDefn[] defns = new PropertyDefn[5];

		defns[0] = new PropertyDefn(
									Messages.getString("CEXSystem_0"), //$NON-NLS-1$
									Messages.getString("CEXSystem_10")); //$NON-NLS-1$

		defns[1] = new PropertyDefn(
									Messages.getString("CEXSystem_11"), //$NON-NLS-1$
									Messages.getString("CEXSystem_12")); //$NON-NLS-1$

		defns[2] = new PropertyDefn(
									Messages.getString("CEXSystem_13"),   // Console Host //$NON-NLS-1$
									Messages.getString("CEXSystem_14")); //$NON-NLS-1$

		defns[3] = new PropertyDefn(
									Messages.getString("CEXSystem_15"),   // Console Port //$NON-NLS-1$
									Messages.getString("CEXSystem_16")); //$NON-NLS-1$

		defns[4] = new PropertyDefn(
									Messages.getString("CEXSystem_17"),   // Connection Profile //$NON-NLS-1$
									Messages.getString("CEXSystem_18")); //$NON-NLS-1$

		return defns;
	}

	/**
	 * Each call looks the ids up again and compares them with id in order; the port is turned into
	 * text, and an id matching none of the five yields null.
	 */
	public String getPropertyValue(String id) {

		if (id.equals(Messages.getString("CEXSystem_0"))) { //$NON-NLS-1$
			return getName();
		}

		if (id.equals(Messages.getString("CEXSystem_11"))) { //$NON-NLS-1$
			return getDescription();
		}

		if (id.equals(Messages.getString("CEXSystem_13"))) { //$NON-NLS-1$
			return getConsoleHost();
		}

		if (id.equals(Messages.getString("CEXSystem_15"))) { //$NON-NLS-1$
			return Integer.toString(getConsolePort());
		}


		if (id.equals(Messages.getString("CEXSystem_17"))) { //$NON-NLS-1$
			return getConnectionProfileName();
		}

		return null;
	}


	public String getNavigationTypeName() {
		return typeName;
	}

	/**
	 * Appends typeName in square brackets to the name; getFullTitle extends this with the host and
	 * port in parentheses.
	 */
	public String getDisplayName() {
		return getName() + " [" + typeName + "]"; //$NON-NLS-1$  //$NON-NLS-2$
	}

	public String getFullTitle() {
		return getDisplayName() + " (" + getConsoleHost() + ":" + getConsolePort() + ")"; //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
	}

	public int getConnectStatus() {
		return connectStatus;
	}

	public int testConnection(AppInstance cexAppInstance) {

		// The driver is built for this system, with five empty strings for its remaining
		// arguments, and lives only for this one test.
		CEXDriver cexDriver = new CEXDriver(
											cexAppInstance,
											this,
											"",
											"",
											"",
											"",
											""
											);

		// The query must run first, because the codes read next come from the driver's last
		// exchange.
		cexDriver.querySystem();

		String rc = cexDriver.getLastMsgBrokerRetCode();
		String rsn = cexDriver.getLastMsgBrokerRsnCode();

		// Connected only when both codes are exactly "0"; for example rc "0" with rsn "4" counts
		// as a failure.
		if (rc.equals("0") && rsn.equals("0"))  { //$NON-NLS-1$  //$NON-NLS-2$
			setConnectStatus(1);
            cexAppInstance.writeTrace(
            		"CEXSystem", //$NON-NLS-1$
            		"testConnection() name=" + getName() + //$NON-NLS-1$
            		"; host=" + getConsoleHost() + //$NON-NLS-1$
            		"; port=" + getConsolePort() + //$NON-NLS-1$
            		")", //$NON-NLS-1$
            		"OK"); //$NON-NLS-1$
		} else {
			setConnectStatus(2);
			// Taken from the same driver, before it is closed.
			connectFailureReason = cexDriver.getLastMsgBrokerMsg();
            cexAppInstance.writeTrace(
            		"CEXSystem", //$NON-NLS-1$
            		"testConnection() name=" + getName() + //$NON-NLS-1$
            		"; host=" + getConsoleHost() + //$NON-NLS-1$
            		"; port=" + getConsolePort() + //$NON-NLS-1$
            		")", //$NON-NLS-1$
            		"UNABLE"); //$NON-NLS-1$
		}

		// Closed only after every value needed from it has been read.
		cexDriver.close();

		// Returns the 1 or 2 just stored, so callers can use either this result or
		// getConnectStatus afterwards.
		return getConnectStatus();
	}

	public void setConnectStatus(int connectStatus) {
		this.connectStatus = connectStatus;
	}

	public String getConnectFailureReason() {
		return connectFailureReason;
	}

	public void setConnectFailureReason(String connectFailureReason) {
		this.connectFailureReason = connectFailureReason;
	}
}
