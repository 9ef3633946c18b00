package com.renvolor.framework.common.navigation;

import java.util.ArrayList;

/**
 * One entry of a navigation menu. The handler is the NavigationProvider whose run() is called when
 * the entry is chosen. Entries compare by identity, which is how a provider recognises its own.
 */
public class MenuItem {

	private final String caption;
	private final String description;
	private final String detail;
	private final Object handler;
	private final ArrayList<MenuItem> subItems = new ArrayList<MenuItem>();

	/**
	 * @param caption     the text of the entry
	 * @param description a short description, e.g. for a tooltip or status line
	 * @param detail      further text about the entry; may be ""
	 * @param handler     the NavigationProvider that runs the entry
	 */
	public MenuItem(String caption, String description, String detail, Object handler) {
		this.caption = caption;
		this.description = description;
		this.detail = detail;
		this.handler = handler;
	}

	public String getCaption() {
		return caption;
	}

	public String getDescription() {
		return description;
	}

	public String getDetail() {
		return detail;
	}

	public Object getHandler() {
		return handler;
	}

	/**
	 * Add an entry to this entry's cascading submenu.
	 */
	public void addSubItem(MenuItem item) {
		subItems.add(item);
	}

	public ArrayList<MenuItem> getSubItems() {
		return subItems;
	}

	public String toString() {
		return caption;
	}
}
