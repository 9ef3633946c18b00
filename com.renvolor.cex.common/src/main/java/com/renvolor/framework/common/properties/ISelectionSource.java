package com.renvolor.framework.common.properties;

/**
 * An object whose properties can be shown when it is selected, e.g. the data of a list row.
 */
public interface ISelectionSource {

	/**
	 * @return the definitions of the object's properties
	 */
	public PropertyDefn[] getPropertyDefns();

	/**
	 * @return the value of the property with the id, or null when the object has no such property
	 */
	public String getPropertyValue(String id);
}
