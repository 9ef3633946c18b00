package com.renvolor.framework.common.instance;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * An object open in an editor: its full title and, per editor page title, the address (history or
 * command text) the page showed. Recorded by AppInstance.setOpenItem so that editors can be
 * reopened where they were.
 */
public class OpenItem {

	private final String fullTitle;
	private final LinkedHashMap<String, String> addresses = new LinkedHashMap<String, String>();

	public OpenItem(String fullTitle) {
		this.fullTitle = (fullTitle == null ? "" : fullTitle); //$NON-NLS-1$
	}

	OpenItem(OpenItem other) {
		this.fullTitle = other.fullTitle;
		this.addresses.putAll(other.addresses);
	}

	public String getFullTitle() {
		return fullTitle;
	}

	/**
	 * @return the address recorded for the page, or null when none was
	 */
	public String getEditorAddress(String pageTitle) {
		return addresses.get(pageTitle);
	}

	public ArrayList<String> getPageTitles() {
		return new ArrayList<String>(addresses.keySet());
	}

	void setEditorAddress(String pageTitle, String address) {
		addresses.put(pageTitle, address == null ? "" : address); //$NON-NLS-1$
	}

	void removeEditorAddress(String pageTitle) {
		addresses.remove(pageTitle);
	}

	boolean isEmpty() {
		return addresses.isEmpty();
	}
}
