package com.renvolor.cex.common.model;

import java.util.ArrayList;

/**
 * A named group of CEX systems read from an import file.
 *
 * Groups are equal when their names are equal, ignoring case, so that the members of repeated
 * group records collect in one instance.
 */
public class SystemGroup {

	private String name = ""; //$NON-NLS-1$
	private String description = ""; //$NON-NLS-1$
	private ArrayList<CEXSystem> systems = new ArrayList<CEXSystem>();

	public SystemGroup() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void addSystem(CEXSystem system) {
		systems.add(system);
	}

	public Object[] getSystems() {
		return systems.toArray();
	}

	@Override
	public boolean equals(Object other) {
		return (other instanceof SystemGroup) && String.valueOf(name).equalsIgnoreCase(String.valueOf(((SystemGroup) other).name));
	}

	@Override
	public int hashCode() {
		return String.valueOf(name).toUpperCase().hashCode();
	}
}
