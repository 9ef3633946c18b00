package com.renvolor.framework.common.instance;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Keeps the table-column layout of each kind of list (its list context, e.g.
 * "CEXConnectCommands") in a file of the working folder.
 */
public class ListLayoutHelper {

	private static final String filePrefix = "ListLayout_"; //$NON-NLS-1$
	private static final String fileSuffix = ".properties"; //$NON-NLS-1$

	private final AppInstance instance;

	ListLayoutHelper(AppInstance instance) {
		this.instance = instance;
	}

	private File getLayoutFile(String listContext) {
		return new File(instance.getWorkingFolder(), filePrefix + listContext + fileSuffix);
	}

	/**
	 * @return the saved layout of the list context; empty when none is saved
	 */
	public synchronized Properties load(String listContext) {
		Properties layout = new Properties();
		File file = getLayoutFile(listContext);
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				layout.load(in);
			} catch (Throwable e) {
				instance.addConsoleMessage(e);
			}
		}
		return layout;
	}

	public synchronized void save(String listContext, Properties layout) {
		try (OutputStream out = new FileOutputStream(getLayoutFile(listContext))) {
			layout.store(out, listContext);
		} catch (Throwable e) {
			instance.addConsoleMessage(e);
		}
	}

	/**
	 * Delete the layout file of the list context, if it exists.
	 */
	public synchronized void delete(String listContext) {
		File file = getLayoutFile(listContext);
		if (file.exists() && !file.delete()) {
			instance.addConsoleMessage(new ConsoleMessage(com.renvolor.framework.common.nl1.Messages.getString("AppInstance_7") + file.getAbsolutePath())); //$NON-NLS-1$
		}
	}
}
