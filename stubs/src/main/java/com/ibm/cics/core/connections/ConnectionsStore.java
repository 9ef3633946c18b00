/*
 * Stand-in for the host's connection SDK: the file the local connection definitions and the credentials
 * are kept in. It is a properties file; each entry of a section is stored as "<section>.<n>.<key>=<value>",
 * n giving the order of the entries.
 */
package com.ibm.cics.core.connections;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

final class ConnectionsStore {

	private final File file;
	private final Properties properties = new Properties();

	ConnectionsStore(File file) {
		this.file = file;
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException("Cannot read " + file, e);
			}
		}
	}

	File getFile() {
		return file;
	}

	/** The entries of a section, in their stored order. */
	synchronized List<Map<String, String>> read(String section) {
		String prefix = section + ".";
		TreeMap<Integer, Map<String, String>> entries = new TreeMap<Integer, Map<String, String>>();
		for (String key : properties.stringPropertyNames()) {
			if (!key.startsWith(prefix))
				continue;
			String rest = key.substring(prefix.length());
			int dot = rest.indexOf('.');
			if (dot <= 0)
				continue;
			int index;
			try {
				index = Integer.parseInt(rest.substring(0, dot));
			} catch (NumberFormatException e) {
				continue;
			}
			entries.computeIfAbsent(index, i -> new LinkedHashMap<String, String>())
					.put(rest.substring(dot + 1), properties.getProperty(key));
		}
		return new ArrayList<Map<String, String>>(entries.values());
	}

	/** Replaces a section's entries and writes the file. */
	synchronized void write(String section, List<Map<String, String>> entries) {
		String prefix = section + ".";
		for (String key : properties.stringPropertyNames())
			if (key.startsWith(prefix))
				properties.remove(key);
		for (int idx = 0; idx < entries.size(); idx++)
			for (Map.Entry<String, String> value : entries.get(idx).entrySet())
				if (value.getValue() != null)
					properties.setProperty(prefix + idx + "." + value.getKey(), value.getValue());
		File folder = file.getAbsoluteFile().getParentFile();
		if (folder != null)
			folder.mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, "Connection definitions");
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot write " + file, e);
		}
	}
}
