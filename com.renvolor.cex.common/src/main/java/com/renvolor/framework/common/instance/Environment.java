package com.renvolor.framework.common.instance;

/**
 * The environment a menu is built or run in. Navigation providers receive it with
 * getContextMenuItems, getNavigationMenuItems and run, and pass it on unchanged.
 */
public class Environment {

	public Environment() {
	}
}
