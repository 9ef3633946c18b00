package com.renvolor.framework.common.instance;

/**
 * Asked to let the user fix a connection profile that has become unusable. It is called
 * synchronously from AppInstance.notifyConnectionProfileEditListeners, from any thread; when the
 * user saves new credentials through AppInstance.setConnectionProfile the profile is usable again.
 */
public interface ConnectionProfileEditListener {

	public void editConnectionProfile(ConnectionProfile profile);
}
