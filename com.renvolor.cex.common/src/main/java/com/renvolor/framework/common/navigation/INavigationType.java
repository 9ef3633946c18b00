package com.renvolor.framework.common.navigation;

/**
 * A data object shown as a navigation item.
 */
public interface INavigationType {

	/**
	 * @return the name of the type, equal to the NavigationType name that creates it
	 */
	public String getNavigationTypeName();

	/**
	 * @return the short name shown for the object
	 */
	public String getDisplayName();

	/**
	 * @return the title that identifies the object; the key of open items and groups
	 */
	public String getFullTitle();
}
