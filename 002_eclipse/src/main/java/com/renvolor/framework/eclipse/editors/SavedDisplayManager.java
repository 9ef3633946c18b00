package com.renvolor.framework.eclipse.editors;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.swt.widgets.ToolItem;

import com.renvolor.framework.common.instance.AppInstance;

/**
 * Saves, lists, restores and deletes the saved displays of an editor page.
 */
public class SavedDisplayManager {

	private AppInstance instance;

	public SavedDisplayManager(AppInstance instance) {
		this.instance = instance;
	}

	public ArrayList<String> getEditorSavedDisplays(String fullPrefix) {
		return new ArrayList<String>();
	}

	public boolean displayExists(String shortName) {
		return false;
	}

	public String save(String displayName, String shortName, String description, IEditorToolBar editor,
			String[] controls, Map<String, String> viewers, Object extra, String deserializerClassName) {
		return "";
	}

	public void restore(String shortName, IEditorToolBar editor, ToolItem deleteButton) {
	}

	public Object restoreInForeground(String shortName, IEditorToolBar editor, ToolItem deleteButton) {
		return null;
	}

	public boolean deleteDisplay(String title, String shortName) {
		return false;
	}
}
