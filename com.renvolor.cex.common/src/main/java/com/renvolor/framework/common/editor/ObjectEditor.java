package com.renvolor.framework.common.editor;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.OpenItem;

/**
 * Opens the editors of an application for an object (a navigation item or its data). Object
 * editors are contributed by extension; the application instance asks each whether it can edit
 * the object, and has those that can open their editors.
 */
public abstract class ObjectEditor {

	protected AppInstance instance = null;
	protected Object sourceObject = null;

	// The open item the editors are reopened from, or null
	private OpenItem priorItem = null;

	public ObjectEditor() {
	}

	/**
	 * @param instance     the application instance
	 * @param sourceObject the object to edit
	 * @param priorItem    the open item to reopen the editors from, or null
	 */
	public ObjectEditor(AppInstance instance, Object sourceObject, OpenItem priorItem) {
		this.instance = instance;
		this.sourceObject = sourceObject;
		this.priorItem = priorItem;
	}

	/**
	 * @return whether this editor can edit the source object
	 */
	public abstract boolean canProvideEditor();

	/**
	 * Open the editors of the source object, from the open item given when built, if any.
	 */
	public void openEditor() {
		openEditor(priorItem);
	}

	/**
	 * Open the editors of the source object.
	 *
	 * @param priorItem the open item recorded when the editors were last open, or null
	 */
	public abstract void openEditor(OpenItem priorItem);
}
