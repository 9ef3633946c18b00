package com.renvolor.framework.eclipse.editors;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolItem;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.DisplayListDeserializer;
import com.renvolor.framework.common.editor.SavedDisplay;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConsoleMessage;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.eclipse.widgets.TableViewer;

/**
 * Saves, lists, restores and deletes the saved displays of an editor page.
 * <p>
 * A saved display is a file {@code AppInstance.savedDisplayPfx + shortName + ".txt"} in the
 * working folder. The short name is the editor helper's saved-display file name (its prefix without
 * {@code AppInstance.savedDisplayPfx}, plus the description). The file holds, serialised:
 * <ol>
 * <li>the class name of the application's {@link DisplayListDeserializer},</li>
 * <li>the values of the page's controls (a map from field name to text),</li>
 * <li>the names of the page's viewers whose lists were saved, in the order of the lists,</li>
 * <li>a {@link SavedDisplay} with the title and those lists.</li>
 * </ol>
 * A file whose fourth object is not a SavedDisplay is a legacy saved display; the application's
 * deserializer reads it ({@code retrieveLegacySavedDisplay}) and the page shows it itself.
 * <p>
 * Controls and viewers are named by the page's public fields; a name may index an array field,
 * e.g. {@code "tbvResponse[3]"}.
 */
public class SavedDisplayManager {

	private static final String fileSuffix = ".txt"; //$NON-NLS-1$

	private AppInstance instance;

	public SavedDisplayManager(AppInstance instance) {
		this.instance = instance;
	}

	/**
	 * The content of a saved display file.
	 */
	private static final class Loaded {
		private Object legacyDisplay;
		private SavedDisplay savedDisplay;
		private Map<String, String> controls;
		private List<String> viewerNames;
	}

	private File getFile(String shortName) {
		return new File(instance.getWorkingFolder(), AppInstance.savedDisplayPfx + shortName + fileSuffix);
	}

	/**
	 * @param fullPrefix the editor's saved-display prefix, including {@code AppInstance.savedDisplayPfx}
	 * @return the descriptions of the editor's saved displays, sorted
	 */
	public ArrayList<String> getEditorSavedDisplays(String fullPrefix) {
		ArrayList<String> displays = new ArrayList<String>();
		for (File file : instance.getUserFiles(fullPrefix)) {
			String name = file.getName();
			if (name.startsWith(fullPrefix) && name.endsWith(fileSuffix)
					&& name.length() > fullPrefix.length() + fileSuffix.length()) {
				displays.add(name.substring(fullPrefix.length(), name.length() - fileSuffix.length()));
			}
		}
		Collections.sort(displays, String.CASE_INSENSITIVE_ORDER);
		return displays;
	}

	/**
	 * @param shortName the saved display's short name
	 * @return whether a saved display of that name exists
	 */
	public boolean displayExists(String shortName) {
		return getFile(shortName).exists();
	}

	/**
	 * Saves the display of an editor page.
	 *
	 * @param displayName           the display name of the page's object, the start of the title
	 * @param shortName             the saved display's short name (its file)
	 * @param description           the user's description of the display
	 * @param editor                the page
	 * @param controls              names of the page's public fields whose state is saved: Text and
	 *                              Combo (text), Button (selection) and TableViewer (its list)
	 * @param viewers               names of the page's viewers whose lists are saved, each with a
	 *                              title that is appended to the list's title
	 * @param extra                 unused (always null)
	 * @param deserializerClassName the application's DisplayListDeserializer class, which reads the
	 *                              file back
	 * @return "" when saved, otherwise the error text
	 */
	public String save(String displayName, String shortName, String description, IEditorToolBar editor,
			String[] controls, Map<String, String> viewers, Object extra, String deserializerClassName) {

		String title = displayName + "/" + description; //$NON-NLS-1$
		LinkedHashMap<String, String> controlValues = new LinkedHashMap<String, String>();
		ArrayList<String> viewerNames = new ArrayList<String>();

		// Viewers named among the controls come first, in that order; the others follow, sorted by
		// name and numeric index.
		if (controls != null) {
			for (String name : controls) {
				Object control = resolve(editor, name);
				if (control instanceof TableViewer) {
					if (!viewerNames.contains(name)) {
						viewerNames.add(name);
					}
				} else if (control instanceof Text) {
					controlValues.put(name, ((Text) control).getText());
				} else if (control instanceof Combo) {
					controlValues.put(name, ((Combo) control).getText());
				} else if (control instanceof Button) {
					controlValues.put(name, Boolean.toString(((Button) control).getSelection()));
				}
			}
		}
		if (viewers != null) {
			ArrayList<String> others = new ArrayList<String>(viewers.keySet());
			others.sort(SavedDisplayManager::compareNames);
			for (String name : others) {
				if (!viewerNames.contains(name)) {
					viewerNames.add(name);
				}
			}
		}

		// The lists, each titled "displayName/description[/viewer title]"; a viewer without a
		// list is left out.
		ArrayList<String> savedNames = new ArrayList<String>();
		ArrayList<DisplayList> lists = new ArrayList<DisplayList>();
		ArrayList<String> oldTitles = new ArrayList<String>();
		for (String name : viewerNames) {
			Object viewer = resolve(editor, name);
			if (viewer instanceof TableViewer && ((TableViewer) viewer).getList() != null) {
				DisplayList list = ((TableViewer) viewer).getList();
				String viewerTitle = (viewers == null) ? null : viewers.get(name);
				savedNames.add(name);
				lists.add(list);
				oldTitles.add(list.getTitle());
				list.setTitle((viewerTitle == null || viewerTitle.length() == 0) ? title : title + "/" + viewerTitle); //$NON-NLS-1$
			}
		}

		SavedDisplay saved = new SavedDisplay(title, lists);
		File file = getFile(shortName);
		String msg = ""; //$NON-NLS-1$
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(deserializerClassName);
			out.writeObject(controlValues);
			out.writeObject(savedNames);
			out.writeUnshared(saved);
		} catch (Throwable e) {
			instance.addConsoleMessage(e);
			msg = Messages.getString("AppInstance_6") + file.getAbsolutePath() + ": " + instance.exceptionToString(e); //$NON-NLS-1$ //$NON-NLS-2$
			file.delete();
		} finally {
			// The live lists keep their own titles.
			for (int idx = 0; idx < lists.size(); idx++) {
				lists.get(idx).setTitle(oldTitles.get(idx));
			}
		}
		return msg;
	}

	/**
	 * Restores a saved display into an editor page. The file is read in a background job; then, on
	 * the UI thread, the saved control values and lists are put back into the page's fields (names
	 * that no longer resolve are skipped) and the page's {@code showSavedDisplay} is called with the
	 * SavedDisplay. A legacy saved display is handed to {@code showSavedDisplay} as read.
	 *
	 * @param shortName    the saved display's short name
	 * @param editor       the page
	 * @param deleteButton the page's "delete saved display" button, enabled for the restored display
	 */
	public void restore(final String shortName, final IEditorToolBar editor, final ToolItem deleteButton) {
		final Display display = (Display.getCurrent() != null) ? Display.getCurrent() : Display.getDefault();
		Job job = new Job("Restoring saved display " + shortName) { //$NON-NLS-1$
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				final Loaded loaded = load(shortName, editor);
				Runnable show = () -> show(loaded, shortName, editor, deleteButton);
				if (!display.isDisposed()) {
					display.asyncExec(show);
				}
				return Status.OK_STATUS;
			}
		};
		job.setSystem(true);
		job.schedule();
	}

	/**
	 * Reads a saved display on the calling thread and returns it, without putting anything into the
	 * page and without calling the page back.
	 *
	 * @return the SavedDisplay, the legacy saved display object, or null when it cannot be read
	 */
	public Object restoreInForeground(String shortName, IEditorToolBar editor, ToolItem deleteButton) {
		Loaded loaded = load(shortName, editor);
		if (loaded == null) {
			return null;
		}
		Object result = (loaded.savedDisplay != null) ? loaded.savedDisplay : loaded.legacyDisplay;
		if (result != null && deleteButton != null && !deleteButton.isDisposed()) {
			deleteButton.setEnabled(true);
			deleteButton.setData(result);
		}
		return result;
	}

	/**
	 * Deletes a saved display.
	 *
	 * @param title     the saved display's title, for the message when it cannot be deleted
	 * @param shortName the saved display's short name
	 * @return whether it was deleted
	 */
	public boolean deleteDisplay(String title, String shortName) {
		File file = getFile(shortName);
		if (file.delete()) {
			return true;
		}
		instance.addConsoleMessage(new ConsoleMessage(Messages.getString("AppInstance_7") + file.getAbsolutePath() //$NON-NLS-1$
				+ " (" + title + ")")); //$NON-NLS-1$ //$NON-NLS-2$
		return false;
	}

	/**
	 * Shows a loaded saved display in the page; UI thread.
	 */
	private void show(Loaded loaded, String shortName, IEditorToolBar editor, ToolItem deleteButton) {
		Shell shell = editor.getShell();
		if (shell != null && shell.isDisposed()) {
			return;
		}
		Object shown = null;
		if (loaded != null && loaded.savedDisplay != null) {
			apply(loaded, editor);
			shown = loaded.savedDisplay;
		} else if (loaded != null) {
			shown = loaded.legacyDisplay;
		}
		if (shown == null) {
			MessageDialog.openError(shell, "Saved display", //$NON-NLS-1$
					"The saved display could not be restored: " + shortName); //$NON-NLS-1$
			return;
		}
		if (deleteButton != null && !deleteButton.isDisposed()) {
			deleteButton.setEnabled(true);
			deleteButton.setData(shown);
		}
		editor.showSavedDisplay(shown);
	}

	/**
	 * Puts the saved control values and lists back into the page's fields.
	 */
	private void apply(Loaded loaded, IEditorToolBar editor) {
		for (Map.Entry<String, String> entry : loaded.controls.entrySet()) {
			Object control = resolve(editor, entry.getKey());
			String value = entry.getValue() == null ? "" : entry.getValue(); //$NON-NLS-1$
			if (control instanceof Text && !((Text) control).isDisposed()) {
				((Text) control).setText(value);
			} else if (control instanceof Combo && !((Combo) control).isDisposed()) {
				((Combo) control).setText(value);
			} else if (control instanceof Button && !((Button) control).isDisposed()) {
				((Button) control).setSelection(Boolean.parseBoolean(value));
			}
		}
		ArrayList<DisplayList> lists = loaded.savedDisplay.getLists();
		int count = (lists == null) ? 0 : Math.min(lists.size(), loaded.viewerNames.size());
		for (int idx = 0; idx < count; idx++) {
			Object viewer = resolve(editor, loaded.viewerNames.get(idx));
			if (viewer instanceof TableViewer && ((TableViewer) viewer).getTable() != null
					&& !((TableViewer) viewer).getTable().isDisposed()) {
				((TableViewer) viewer).refresh(lists.get(idx));
			}
		}
	}

	/**
	 * Reads a saved display file. Classes of the application are resolved through the class loader
	 * of its deserializer, which is loaded through the page's class loader.
	 *
	 * @return the content, or null when the file cannot be read
	 */
	private Loaded load(String shortName, IEditorToolBar editor) {
		File file = getFile(shortName);
		ClassLoader loader = editor.getClass().getClassLoader();
		try {
			String deserializerClassName;
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
				deserializerClassName = (String) in.readObject();
			}
			DisplayListDeserializer deserializer = (DisplayListDeserializer) Class
					.forName(deserializerClassName, true, loader).getDeclaredConstructor().newInstance();
			Loaded loaded = new Loaded();
			try (ObjectInputStream in = new LoaderObjectInputStream(new FileInputStream(file),
					deserializer.getClass().getClassLoader())) {
				in.readObject();
				Object controls = deserializer.readObject(instance, in);
				Object viewerNames = deserializer.readObject(instance, in);
				Object display = (controls instanceof Map && viewerNames instanceof List)
						? deserializer.readObject(instance, in) : null;
				if (display instanceof SavedDisplay) {
					loaded.savedDisplay = (SavedDisplay) display;
					loaded.controls = castMap(controls);
					loaded.viewerNames = castList(viewerNames);
					return loaded;
				}
			}
			loaded.legacyDisplay = deserializer.retrieveLegacySavedDisplay(instance, file);
			return loaded.legacyDisplay == null ? null : loaded;
		} catch (Throwable e) {
			instance.addConsoleMessage(e);
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> castMap(Object map) {
		return (Map<String, String>) map;
	}

	@SuppressWarnings("unchecked")
	private static List<String> castList(Object list) {
		return (List<String>) list;
	}

	/**
	 * The value of the page's public field {@code name} or {@code name[index]}; null when there is
	 * no such field, index or value.
	 */
	private static Object resolve(Object editor, String name) {
		if (editor == null || name == null) {
			return null;
		}
		try {
			String fieldName = name.trim();
			int index = -1;
			int bracket = fieldName.indexOf('[');
			if (bracket > 0 && fieldName.endsWith("]")) { //$NON-NLS-1$
				index = Integer.parseInt(fieldName.substring(bracket + 1, fieldName.length() - 1).trim());
				fieldName = fieldName.substring(0, bracket).trim();
			}
			Field field = editor.getClass().getField(fieldName);
			Object value = field.get(editor);
			if (index < 0) {
				return value;
			}
			if (value == null || !value.getClass().isArray() || index >= Array.getLength(value)) {
				return null;
			}
			return Array.get(value, index);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Orders names by field name, then numerically by index ("a[2]" before "a[10]").
	 */
	private static int compareNames(String a, String b) {
		String baseA = baseName(a);
		String baseB = baseName(b);
		int cmp = baseA.compareTo(baseB);
		if (cmp != 0) {
			return cmp;
		}
		return Long.compare(indexOf(a), indexOf(b));
	}

	private static String baseName(String name) {
		int bracket = name.indexOf('[');
		return bracket < 0 ? name : name.substring(0, bracket);
	}

	private static long indexOf(String name) {
		int bracket = name.indexOf('[');
		if (bracket < 0 || !name.endsWith("]")) { //$NON-NLS-1$
			return -1;
		}
		try {
			return Long.parseLong(name.substring(bracket + 1, name.length() - 1).trim());
		} catch (NumberFormatException e) {
			return Long.MAX_VALUE;
		}
	}

	/**
	 * Resolves classes through a given class loader first, so that objects of the application's
	 * bundle can be read by the framework.
	 */
	private static final class LoaderObjectInputStream extends ObjectInputStream {
		private final ClassLoader loader;

		private LoaderObjectInputStream(InputStream in, ClassLoader loader) throws IOException {
			super(in);
			this.loader = loader;
		}

		@Override
		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			if (loader != null) {
				try {
					return Class.forName(desc.getName(), false, loader);
				} catch (ClassNotFoundException e) {
					// fall back to the default resolution
				}
			}
			return super.resolveClass(desc);
		}
	}
}
