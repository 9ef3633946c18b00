package com.renvolor.framework.common.instance;

import com.renvolor.framework.common.navigation.NavigationItem;

import java.util.ArrayList;

/**
 * Told by the application instance after each rebuild of the navigation items.
 */
public interface NavigationRebuildListener {

	/**
	 * Fires after the navigation items have been rebuilt.
	 *
	 * @param items the new top-level navigation items
	 */
	public void navigationItemsChanged(ArrayList<NavigationItem> items);
}
