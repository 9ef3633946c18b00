import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Assembles the workbench for run.sh (run as a single-file program: java launcher/BundleTool.java ...).
 * <pre>
 * merge OUT.jar SYMBOLIC_NAME VERSION IN.jar...   one bundle exporting every package of the plain jars
 * optional IN.jar OUT.jar PACKAGE_PREFIX...        a copy whose matching Import-Package entries are optional
 * bsn JAR                                          prints the Bundle-SymbolicName (nothing for a plain jar)
 * config CONFIG.INI JAR... [--start JAR...]          writes config.ini with every bundle among the jars; those
 *                                                  after --start are started (with their activation policy),
 *                                                  so that a failure to resolve them is logged
 * launch ECLIPSE_ARGS...                            runs the framework (org.eclipse.osgi on the class path) and
 *                                                  ends the JVM when the workbench closes
 * </pre>
 */
public class BundleTool {

	public static void main(String[] args) throws Exception {
		switch (args.length > 0 ? args[0] : "") {
		case "merge":
			merge(new File(args[1]), args[2], args[3], files(args, 4));
			break;
		case "optional":
			optional(new File(args[1]), new File(args[2]), List.of(args).subList(3, args.length));
			break;
		case "bsn":
			String bsn = symbolicName(new File(args[1]));
			if (bsn != null) {
				System.out.println(bsn);
			}
			break;
		case "config":
			config(new File(args[1]), files(args, 2));
			break;
		case "launch":
			// As the framework's own main, but without osgi.noShutdown, which keeps the JVM alive after Exit.
			System.setProperty("osgi.compatibility.bootdelegation", "false");
			Object result = Class.forName("org.eclipse.core.runtime.adaptor.EclipseStarter")
					.getMethod("run", String[].class, Runnable.class)
					.invoke(null, List.of(args).subList(1, args.length).toArray(new String[0]), null);
			System.exit(result instanceof Integer ? (Integer) result : 0);
			break;
		default:
			System.err.println("usage: merge|optional|bsn|config|launch ...");
			System.exit(2);
		}
	}

	private static List<File> files(String[] args, int from) {
		List<File> files = new ArrayList<>();
		for (int i = from; i < args.length; i++) {
			files.add(new File(args[i]));
		}
		return files;
	}

	/** Merges plain jars into one bundle; each package is exported with the version of the jar it came from. */
	static void merge(File out, String symbolicName, String version, List<File> jars) throws IOException {
		Map<String, String> packages = new TreeMap<>();
		for (File jar : jars) {
			String packageVersion = versionFromFileName(jar.getName());
			try (JarFile jf = new JarFile(jar)) {
				for (Enumeration<JarEntry> e = jf.entries(); e.hasMoreElements();) {
					String name = e.nextElement().getName();
					int slash = name.lastIndexOf('/');
					if (slash > 0 && !name.startsWith("META-INF/") && !name.endsWith("/") && name.indexOf('/') < slash) {
						packages.putIfAbsent(name.substring(0, slash).replace('/', '.'), packageVersion);
					}
				}
			}
		}
		StringBuilder exports = new StringBuilder();
		packages.forEach((p, v) -> exports.append(exports.length() == 0 ? "" : ",").append(p)
				.append(";version=\"").append(v).append('"'));
		Manifest manifest = new Manifest();
		Attributes main = manifest.getMainAttributes();
		main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		main.putValue("Bundle-ManifestVersion", "2");
		main.putValue("Bundle-SymbolicName", symbolicName);
		main.putValue("Bundle-Version", version);
		main.putValue("Bundle-Name", symbolicName + " (merged by run.sh)");
		main.putValue("Export-Package", exports.toString());
		Set<String> written = new HashSet<>();
		try (JarOutputStream jos = new JarOutputStream(new FileOutputStream(out), manifest)) {
			for (File jar : jars) {
				try (JarFile jf = new JarFile(jar)) {
					for (Enumeration<JarEntry> e = jf.entries(); e.hasMoreElements();) {
						JarEntry entry = e.nextElement();
						String name = entry.getName();
						if (entry.isDirectory() || name.startsWith("META-INF/") && !name.startsWith("META-INF/services/")
								|| !written.add(name)) {
							continue;
						}
						jos.putNextEntry(new JarEntry(name));
						try (InputStream in = jf.getInputStream(entry)) {
							in.transferTo(jos);
						}
						jos.closeEntry();
					}
				}
			}
		}
	}

	/** "batik-css-1.17.jar" gives 1.17.0, "xml-apis-ext-1.3.04.jar" gives 1.3.4. */
	static String versionFromFileName(String fileName) {
		String base = fileName.replaceFirst("\\.jar$", "");
		int dash = base.length();
		while ((dash = base.lastIndexOf('-', dash - 1)) > 0) {
			if (Character.isDigit(base.charAt(dash + 1))) {
				break;
			}
		}
		String[] parts = (dash > 0 ? base.substring(dash + 1) : "0").split("[.-]");
		int[] v = new int[3];
		for (int i = 0; i < 3 && i < parts.length; i++) {
			try {
				v[i] = Integer.parseInt(parts[i]);
			} catch (NumberFormatException ex) {
				break;
			}
		}
		return v[0] + "." + v[1] + "." + v[2];
	}

	/** Copies a jar, marking the Import-Package entries that start with one of the prefixes optional. */
	static void optional(File in, File out, List<String> prefixes) throws IOException {
		try (JarFile jf = new JarFile(in)) {
			Manifest manifest = new Manifest(jf.getManifest());
			Attributes main = manifest.getMainAttributes();
			List<String> entries = new ArrayList<>();
			for (String clause : splitClauses(main.getValue("Import-Package"))) {
				String pkg = clause.split(";", 2)[0].trim();
				boolean match = prefixes.stream().anyMatch(p -> pkg.equals(p) || pkg.startsWith(p + "."));
				entries.add(match && !clause.contains("resolution:=") ? clause + ";resolution:=optional" : clause);
			}
			main.putValue("Import-Package", String.join(",", entries));
			manifest.getEntries().clear();
			try (JarOutputStream jos = new JarOutputStream(new FileOutputStream(out), manifest)) {
				for (Enumeration<JarEntry> e = jf.entries(); e.hasMoreElements();) {
					JarEntry entry = e.nextElement();
					String name = entry.getName();
					if (name.equals("META-INF/MANIFEST.MF") || name.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) {
						continue;
					}
					jos.putNextEntry(new JarEntry(name));
					try (InputStream is = jf.getInputStream(entry)) {
						is.transferTo(jos);
					}
					jos.closeEntry();
				}
			}
		}
	}

	/** Splits a manifest header at the commas outside quotes. */
	static List<String> splitClauses(String header) {
		List<String> clauses = new ArrayList<>();
		if (header == null) {
			return clauses;
		}
		StringBuilder current = new StringBuilder();
		boolean quoted = false;
		for (char c : header.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
			}
			if (c == ',' && !quoted) {
				clauses.add(current.toString().trim());
				current.setLength(0);
			} else {
				current.append(c);
			}
		}
		if (current.toString().trim().length() > 0) {
			clauses.add(current.toString().trim());
		}
		return clauses;
	}

	static String symbolicName(File jar) throws IOException {
		try (JarFile jf = new JarFile(jar)) {
			Manifest manifest = jf.getManifest();
			String bsn = manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName");
			return bsn == null ? null : bsn.split(";", 2)[0].trim();
		}
	}

	/** Writes config.ini: every bundle among the jars, by absolute reference, with the start levels it needs. */
	static void config(File configIni, List<File> jars) throws IOException {
		StringBuilder bundles = new StringBuilder();
		boolean started = false;
		for (File jar : jars) {
			if (jar.getName().equals("--start")) {
				started = true;
				continue;
			}
			String bsn = symbolicName(jar);
			if (bsn == null || bsn.equals("org.eclipse.osgi")) {
				continue;
			}
			String start;
			switch (bsn) {
			case "org.apache.felix.scr":
				start = "@1:start";
				break;
			case "org.eclipse.equinox.common":
			case "org.eclipse.equinox.event":
				start = "@2:start";
				break;
			case "org.eclipse.core.runtime":
				start = "@start";
				break;
			default:
				start = started ? "@start" : "";
			}
			String url = "reference:" + jar.getAbsoluteFile().toURI();
			bundles.append(bundles.length() == 0 ? "" : ",\\\n  ").append(url).append(start);
		}
		configIni.getParentFile().mkdirs();
		// Preference defaults: no registration of URI scheme handlers with the desktop (needs xdg-utils).
		File customization = new File(configIni.getParentFile(), "plugin_customization.ini");
		write(customization, "org.eclipse.urischeme/skipAutoRegistration=true\n");
		write(configIni, "# Written by run.sh (launcher/BundleTool.java) at each start.\n"
				+ "osgi.bundles=" + bundles + "\n"
				+ "osgi.bundles.defaultStartLevel=4\n"
				+ "eclipse.application=org.eclipse.ui.ide.workbench\n"
				+ "eclipse.pluginCustomization=" + customization.getAbsolutePath().replace("\\", "/") + "\n");
	}

	private static void write(File file, String text) throws IOException {
		try (OutputStream os = new FileOutputStream(file)) {
			os.write(text.getBytes(StandardCharsets.ISO_8859_1));
		}
	}
}
