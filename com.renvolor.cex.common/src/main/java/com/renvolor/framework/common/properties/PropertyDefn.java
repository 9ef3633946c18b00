package com.renvolor.framework.common.properties;

/**
 * Definition of one property of an ISelectionSource: the id its value is asked for by, the name
 * shown and the category it is shown under.
 */
public class PropertyDefn {

	private final String id;
	private final String displayName;
	private String category = null;

	public PropertyDefn(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * @return the category, or null when the property has none
	 */
	public String getCategory() {
		return category;
	}
}
