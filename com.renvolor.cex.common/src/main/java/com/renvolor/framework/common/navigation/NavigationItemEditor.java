package com.renvolor.framework.common.navigation;

import com.renvolor.framework.common.instance.AppInstance;

/**
 * Creates, changes and deletes navigation items of a type. Editors registered at the extension
 * point com.renvolor.framework.common.navigationItemEditors are created with the no-argument
 * constructor and then set up with initialise(); item is null when the editor is set up for a
 * type.
 */
public abstract class NavigationItemEditor {

	protected AppInstance instance;
	protected NavigationItem item;
	protected NavigationType type;

	public NavigationItemEditor() {
	}

	public NavigationItemEditor(AppInstance instance, NavigationType type) {
		this.instance = instance;
		this.type = type;
	}

	public NavigationItemEditor(AppInstance instance, NavigationItem item) {
		this.instance = instance;
		this.item = item;
	}

	public void initialise(AppInstance instance, NavigationType type, NavigationItem item) {
		this.instance = instance;
		this.type = type;
		this.item = item;
	}

	public abstract boolean canCreateType();

	public abstract boolean canChangeType();

	public abstract boolean canDeleteType();

	/**
	 * @return the new item, or null when nothing was created
	 */
	public abstract NavigationItem create();

	/**
	 * @return true when the item was changed
	 */
	public abstract boolean edit(NavigationItem item);

	/**
	 * @return true when the item was deleted
	 */
	public abstract boolean delete(NavigationItem item);
}
