package com.renvolor.framework.common.navigation;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.Environment;

import java.util.ArrayList;

/**
 * Supplies navigation items and menus to the application. Providers registered at the extension
 * point com.renvolor.framework.common.navigationProviders are created with the no-argument
 * constructor and then given the application instance with initialise(). Every method here
 * supplies nothing; subclasses override what they provide.
 */
public class NavigationProvider {

	protected AppInstance instance;

	public NavigationProvider() {
	}

	public NavigationProvider(AppInstance instance) {
		this.instance = instance;
	}

	public void initialise(AppInstance instance) {
		this.instance = instance;
	}

	public ArrayList<NavigationItem> getNavigationItems() {
		return getNavigationItems(true);
	}

	/**
	 * @param testConnections false for a fast build that does not test each item's connection
	 */
	public ArrayList<NavigationItem> getNavigationItems(boolean testConnections) {
		return new ArrayList<NavigationItem>();
	}

	public ArrayList<NavigationType> getUserCreatableNavigationTypes() {
		return new ArrayList<NavigationType>();
	}

	/**
	 * Called after each rebuild with the whole tree of items of all providers, so that a
	 * provider can add to items supplied by others.
	 */
	public void editNavigationItems(ArrayList<NavigationItem> items) {
	}

	/**
	 * @param sourceObject a NavigationItem, a data object, or an ArrayList of them
	 */
	public ArrayList<MenuItem> getContextMenuItems(Environment environment, Object sourceObject) {
		return new ArrayList<MenuItem>();
	}

	public ArrayList<MenuItem> getNavigationMenuItems(Environment environment) {
		return new ArrayList<MenuItem>();
	}

	/**
	 * Run a menu item this provider supplied.
	 *
	 * @param sourceObject what the menu was built for
	 * @param sourceViewer the view or editor the menu was shown in
	 */
	public void run(MenuItem item, Environment environment, Object sourceObject, Object sourceViewer) {
	}
}
