package com.renvolor.framework.common.navigation;

/**
 * A kind of navigation item the user can create: its name and the class of its data object.
 */
public class NavigationType {

	private final String name;
	private final String className;

	public NavigationType(String name, String className) {
		this.name = name;
		this.className = className;
	}

	public String getName() {
		return name;
	}

	public String getClassName() {
		return className;
	}

	public String toString() {
		return name;
	}
}
