package com.renvolor.framework.common.instance;

/**
 * A named set of credentials (user id and password) used to connect to a system. The credentials
 * are kept and persisted by the AppInstance, read through getConnectionUserid/Password(name).
 * A profile that the remote side refused is marked unusable with a reason; it stays so until its
 * credentials are set again.
 */
public class ConnectionProfile {

	private final String name;
	private String userid = ""; //$NON-NLS-1$
	private String password = ""; //$NON-NLS-1$
	private String unuseableReason = null;

	public ConnectionProfile(String name) {
		this.name = (name == null ? "" : name); //$NON-NLS-1$
	}

	public String getName() {
		return name;
	}

	public synchronized boolean isUseable() {
		return unuseableReason == null;
	}

	/**
	 * @return why the profile is unusable, or "" when it is usable
	 */
	public synchronized String getUnuseableReason() {
		return unuseableReason == null ? "" : unuseableReason; //$NON-NLS-1$
	}

	public synchronized void setUnuseable(String reason) {
		unuseableReason = (reason == null ? "" : reason); //$NON-NLS-1$
	}

	synchronized String getUserid() {
		return userid;
	}

	synchronized String getPassword() {
		return password;
	}

	/**
	 * New credentials make the profile usable again.
	 */
	synchronized void setCredentials(String userid, String password) {
		this.userid = (userid == null ? "" : userid); //$NON-NLS-1$
		this.password = (password == null ? "" : password); //$NON-NLS-1$
		this.unuseableReason = null;
	}

	public String toString() {
		return name;
	}
}
