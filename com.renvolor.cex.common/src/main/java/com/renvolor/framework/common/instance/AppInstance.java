package com.renvolor.framework.common.instance;

import com.renvolor.framework.common.comparator.ComparatorSource;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.editor.ObjectEditor;
import com.renvolor.framework.common.navigation.NavigationItem;
import com.renvolor.framework.common.navigation.NavigationItemEditor;
import com.renvolor.framework.common.navigation.NavigationProvider;
import com.renvolor.framework.common.navigation.NavigationType;
import com.renvolor.framework.common.nl1.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * The running application: its working folder and parameters, console and trace, extensions,
 * navigation items and groups, connection profiles, comparator sources, open items and saved
 * displays. Free of any user interface; the user-interface part plugs in a console sink, a
 * comparator opener, connection-profile edit listeners and navigation rebuild listeners.
 */
public class AppInstance {

	/** Prefix of every saved-display file name. */
	public static final String savedDisplayPfx = "SavedDisplay_"; //$NON-NLS-1$

	/** Caption of the built-in navigation group that holds every item. */
	public static final String allSystemsGroupCaption = Messages.getString("AppInstance_1"); //$NON-NLS-1$

	/** Time zone settings: the client's offset from GMT, GMT itself, or the server's. */
	public static final String timezoneClient = "Client"; //$NON-NLS-1$
	public static final String timezoneGMT = "GMT"; //$NON-NLS-1$
	public static final String timezoneServer = "Server"; //$NON-NLS-1$

	/** Extension points read by the instance. */
	public static final String navigationProvidersId = "com.renvolor.framework.common.navigationProviders"; //$NON-NLS-1$
	public static final String objectEditorsId = "com.renvolor.framework.common.objectEditors"; //$NON-NLS-1$
	public static final String navigationItemEditorsId = "com.renvolor.framework.common.navigationItemEditors"; //$NON-NLS-1$

	/** Application parameters kept by the instance itself. */
	public static final String timezoneParm = "timezone"; //$NON-NLS-1$
	public static final String useIBMExplorerConnectionDefnsParm = "useIBMExplorerConnectionDefns"; //$NON-NLS-1$
	public static final String traceParm = "trace"; //$NON-NLS-1$

	/** Bundle of the host's connection definitions. */
	private static final String explorerConnectionsBundleId = "com.ibm.cics.core.connections"; //$NON-NLS-1$

	private static final String parmFilename = "AppInstance.properties"; //$NON-NLS-1$
	private static final String profilesFilename = "ConnectionProfiles.properties"; //$NON-NLS-1$
	private static final String groupsFilename = "NavigationGroups.properties"; //$NON-NLS-1$
	private static final String openItemsFilename = "OpenItems.properties"; //$NON-NLS-1$
	private static final String traceFilename = "Trace.txt"; //$NON-NLS-1$

	private final File workingFolder;

	private final Properties parms = new Properties();
	private final Object parmLock = new Object();

	private volatile Consumer<String> consoleSink = null;

	private final Object traceLock = new Object();
	private boolean traceOn = false;
	private FileWriter traceWtr = null;

	private final Object providerLock = new Object();
	private final ArrayList<NavigationProvider> providers = new ArrayList<NavigationProvider>();
	private boolean providersLoaded = false;

	private final CopyOnWriteArrayList<NavigationRebuildListener> rebuildListeners = new CopyOnWriteArrayList<NavigationRebuildListener>();
	private final Object navLock = new Object();
	private final AtomicLong rebuildSeq = new AtomicLong();
	private long installedSeq = -1;
	private ArrayList<NavigationItem> navigationItems = new ArrayList<NavigationItem>();
	private ArrayList<NavigationItem> allItems = new ArrayList<NavigationItem>();
	private final LinkedHashMap<String, ArrayList<String>> groups = new LinkedHashMap<String, ArrayList<String>>();

	private final Object profileLock = new Object();
	private final LinkedHashMap<String, ConnectionProfile> profiles = new LinkedHashMap<String, ConnectionProfile>();
	private final String defaultProfileName = Messages.getString("AppInstance_2"); //$NON-NLS-1$
	private final CopyOnWriteArrayList<ConnectionProfileEditListener> profileEditListeners = new CopyOnWriteArrayList<ConnectionProfileEditListener>();

	private final Object comparatorLock = new Object();
	private final LinkedHashMap<Integer, ComparatorSource> comparatorSources = new LinkedHashMap<Integer, ComparatorSource>();
	private int nextComparatorId = 1;
	private volatile ComparatorOpener comparatorOpener = null;

	private final Object openItemLock = new Object();
	private final LinkedHashMap<String, OpenItem> openItems = new LinkedHashMap<String, OpenItem>();

	private final ListLayoutHelper listLayoutHelper = new ListLayoutHelper(this);

	private final Environment environment = new Environment();

	/**
	 * @param workingFolder the folder holding the application's files; created if missing
	 */
	public AppInstance(File workingFolder) {
		this.workingFolder = workingFolder;
		workingFolder.mkdirs();

		parms.putAll(readProperties(parmFilename));
		traceOn = getApplicationParm(traceParm, "false").equals("true"); //$NON-NLS-1$ //$NON-NLS-2$
		loadConnectionProfiles();
		loadGroups();
		loadOpenItems();
	}

	/**
	 * @return this instance
	 */
	public AppInstance getInstance() {
		return this;
	}

	// ---------------------------------------------------------------------------------------
	// Console and trace
	// ---------------------------------------------------------------------------------------

	/**
	 * Console messages go to the sink, from any thread; without a sink they go to System.out.
	 */
	public void setConsoleSink(Consumer<String> sink) {
		this.consoleSink = sink;
	}

	/**
	 * Show a message in the console. A null message is ignored.
	 */
	public void addConsoleMessage(ConsoleMessage msg) {
		if (msg == null) {
			return;
		}
		writeConsole(formatConsoleText(msg.getTime(), msg.getMessage()));
	}

	/**
	 * Show an exception in the console; its stack trace goes to the trace when tracing is on.
	 */
	public void addConsoleMessage(Throwable e) {
		if (e == null) {
			return;
		}
		writeConsole(formatConsoleText(new Date(), exceptionToString(e)));
		if (isTraceOn()) {
			StringWriter stack = new StringWriter();
			e.printStackTrace(new PrintWriter(stack));
			writeTrace("AppInstance", "addConsoleMessage(Throwable)", stack.toString()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * @return the exception's class and message, and those of its cause; "" for null
	 */
	public String exceptionToString(Throwable e) {
		if (e == null) {
			return ""; //$NON-NLS-1$
		}
		String text = e.toString();
		Throwable cause = e.getCause();
		if (cause != null && cause != e) {
			text = text + " (" + cause.toString() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return text;
	}

	private String formatConsoleText(Date time, String message) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time) + "  " + message; //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void writeConsole(String text) {
		Consumer<String> sink = consoleSink;
		if (sink != null) {
			try {
				sink.accept(text);
				return;
			} catch (Throwable e) {
				// Fall back to System.out below.
			}
		}
		synchronized (System.out) {
			System.out.println(text);
		}
	}

	public boolean isTraceOn() {
		synchronized (traceLock) {
			return traceOn;
		}
	}

	/**
	 * Switch tracing to the trace file of the working folder on or off; the setting persists.
	 */
	public void setTraceOn(boolean on) {
		setApplicationParm(traceParm, on);
		synchronized (traceLock) {
			traceOn = on;
			if (!on && traceWtr != null) {
				try {
					traceWtr.close();
				} catch (Throwable e) {
					// Nothing more to write to.
				}
				traceWtr = null;
			}
		}
	}

	/**
	 * @return the writer of the trace file, or null when tracing is off
	 */
	public FileWriter getTraceWtr() {
		Throwable openFailure = null;
		synchronized (traceLock) {
			if (!traceOn) {
				return null;
			}
			if (traceWtr == null) {
				try {
					traceWtr = new FileWriter(new File(workingFolder, traceFilename), true);
				} catch (Throwable e) {
					// Tracing stops so that reporting the failure does not try to trace it.
					traceOn = false;
					openFailure = e;
				}
			}
			if (openFailure == null) {
				return traceWtr;
			}
		}
		addConsoleMessage(openFailure);
		return null;
	}

	/**
	 * Append an entry to the trace file when tracing is on.
	 */
	public void writeTrace(String issuer, String method, String info) {
		FileWriter wtr = getTraceWtr();
		if (wtr == null) {
			return;
		}
		String entry = "\r\n[Trace entry:  " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(new Date()) + "]" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "\r\n" + issuer + ":  " + method + "\r\n" + (info == null ? "" : info) + "\r\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		try {
			synchronized (wtr) {
				wtr.write(entry);
				wtr.flush();
			}
		} catch (Throwable e) {
			writeConsole(formatConsoleText(new Date(), exceptionToString(e)));
		}
	}

	// ---------------------------------------------------------------------------------------
	// Application parameters and files
	// ---------------------------------------------------------------------------------------

	public File getWorkingFolder() {
		return workingFolder;
	}

	/**
	 * @return the stored value, or the default (never null) when none is stored
	 */
	public String getApplicationParm(String name, String defaultValue) {
		synchronized (parmLock) {
			String value = parms.getProperty(name);
			if (value != null) {
				return value;
			}
		}
		return defaultValue == null ? "" : defaultValue; //$NON-NLS-1$
	}

	/**
	 * Store the value persistently; null removes it.
	 */
	public void setApplicationParm(String name, String value) {
		synchronized (parmLock) {
			if (value == null) {
				parms.remove(name);
			} else {
				parms.setProperty(name, value);
			}
			writeProperties(parmFilename, parms);
		}
	}

	/**
	 * Store "true" or "false".
	 */
	public void setApplicationParm(String name, boolean value) {
		setApplicationParm(name, value ? "true" : "false"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the files of the working folder whose names start with the prefix, by name
	 */
	public ArrayList<File> getUserFiles(String namePrefix) {
		String prefix = (namePrefix == null ? "" : namePrefix); //$NON-NLS-1$
		ArrayList<File> files = new ArrayList<File>();
		File[] candidates = workingFolder.listFiles();
		if (candidates != null) {
			for (File file : candidates) {
				if (file.isFile() && file.getName().startsWith(prefix)) {
					files.add(file);
				}
			}
		}
		Collections.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				return a.getName().compareTo(b.getName());
			}
		});
		return files;
	}

	/**
	 * @return the time zone setting: timezoneClient, timezoneGMT, timezoneServer, or "" when unset
	 */
	public String getTimezone() {
		return getApplicationParm(timezoneParm, ""); //$NON-NLS-1$
	}

	public void setTimezone(String timezone) {
		setApplicationParm(timezoneParm, timezone);
	}

	public ListLayoutHelper getListLayoutHelper() {
		return listLayoutHelper;
	}

	/**
	 * @return the environment menus of this application are built and run in
	 */
	public Environment getEnvironment() {
		return environment;
	}

	private Properties readProperties(String filename) {
		Properties props = new Properties();
		File file = new File(workingFolder, filename);
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				props.load(in);
			} catch (Throwable e) {
				addConsoleMessage(e);
			}
		}
		return props;
	}

	private File writeProperties(String filename, Properties props) {
		File file = new File(workingFolder, filename);
		try (OutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
		} catch (Throwable e) {
			addConsoleMessage(e);
		}
		return file;
	}

	// ---------------------------------------------------------------------------------------
	// Bundles and extensions
	// ---------------------------------------------------------------------------------------

	/**
	 * @return the whole content (UTF-8) of a resource of the bundle, looked up by bundle id when
	 *         running inside OSGi and on the class path otherwise; "" when it cannot be read
	 */
	public String getBundleResourceContent(String bundleSymbolicName, String path) {
		URL url = null;
		try {
			if (FrameworkUtil.getBundle(AppInstance.class) != null) {
				Bundle bundle = Platform.getBundle(bundleSymbolicName);
				if (bundle != null) {
					url = bundle.getEntry(path);
					if (url == null) {
						url = bundle.getResource(path);
					}
				}
			}
		} catch (Throwable e) {
			url = null;
		}
		if (url == null) {
			url = AppInstance.class.getResource(path.startsWith("/") ? path : "/" + path); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (url == null) {
			addConsoleMessage(new ConsoleMessage(Messages.getString("AppInstance_5") + bundleSymbolicName + path)); //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Throwable e) {
			addConsoleMessage(e);
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * @return the configuration elements contributed to the extension point; none when there is
	 *         no extension registry (plain Java)
	 */
	public IConfigurationElement[] refreshExtensions(String extensionPointId) {
		try {
			IExtensionRegistry registry = RegistryFactory.getRegistry();
			if (registry != null) {
				IConfigurationElement[] elements = registry.getConfigurationElementsFor(extensionPointId);
				if (elements != null) {
					return elements;
				}
			}
		} catch (Throwable e) {
			addConsoleMessage(e);
		}
		return new IConfigurationElement[0];
	}

	/**
	 * @return true when the host's connection definitions bundle is present
	 */
	public static boolean isRunningWithIBMExplorer() {
		try {
			return FrameworkUtil.getBundle(AppInstance.class) != null && Platform.getBundle(explorerConnectionsBundleId) != null;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * @return true when system definitions come from the host's connection definitions
	 */
	public boolean useIBMExplorerConnectionDefns() {
		return getApplicationParm(useIBMExplorerConnectionDefnsParm, "false").equals("true") && isRunningWithIBMExplorer(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void setUseIBMExplorerConnectionDefns(boolean use) {
		setApplicationParm(useIBMExplorerConnectionDefnsParm, use);
	}

	/**
	 * @return the navigation providers: those of the extension point (created once and
	 *         initialised with this instance) and those added by code
	 */
	public ArrayList<NavigationProvider> getNavigationProviders() {
		synchronized (providerLock) {
			if (!providersLoaded) {
				providersLoaded = true;
				ArrayList<NavigationProvider> loaded = new ArrayList<NavigationProvider>();
				for (IConfigurationElement element : refreshExtensions(navigationProvidersId)) {
					try {
						NavigationProvider provider = (NavigationProvider) element.createExecutableExtension("class"); //$NON-NLS-1$
						provider.initialise(this);
						loaded.add(provider);
					} catch (Throwable e) {
						addConsoleMessage(e);
					}
				}
				providers.addAll(0, loaded);
			}
			return new ArrayList<NavigationProvider>(providers);
		}
	}

	/**
	 * Add a navigation provider by code; it is initialised with this instance.
	 */
	public void addNavigationProvider(NavigationProvider provider) {
		provider.initialise(this);
		synchronized (providerLock) {
			providers.add(provider);
		}
	}

	/**
	 * @return one registered navigation item editor per extension, set up for the type
	 */
	public ArrayList<NavigationItemEditor> getNavigationItemEditors(NavigationType type) {
		return createNavigationItemEditors(type, null);
	}

	/**
	 * @return one registered navigation item editor per extension, set up for the item
	 */
	public ArrayList<NavigationItemEditor> getNavigationItemEditors(NavigationItem item) {
		return createNavigationItemEditors(null, item);
	}

	private ArrayList<NavigationItemEditor> createNavigationItemEditors(NavigationType type, NavigationItem item) {
		ArrayList<NavigationItemEditor> editors = new ArrayList<NavigationItemEditor>();
		for (IConfigurationElement element : refreshExtensions(navigationItemEditorsId)) {
			try {
				NavigationItemEditor editor = (NavigationItemEditor) element.createExecutableExtension("class"); //$NON-NLS-1$
				editor.initialise(this, type, item);
				editors.add(editor);
			} catch (Throwable e) {
				addConsoleMessage(e);
			}
		}
		return editors;
	}

	/**
	 * Open the editors of every registered object editor that can edit the source.
	 *
	 * @param source a NavigationItem or the data object of one
	 * @return whether an object editor could edit the source
	 */
	public boolean openObjectEditors(Object source) {
		return openObjectEditors(source, null);
	}

	/**
	 * Open the editors of every registered object editor that can edit the source.
	 *
	 * @param priorItem the open item recorded for the source, when editors are reopened; or null
	 * @return whether an object editor could edit the source
	 */
	public boolean openObjectEditors(Object source, OpenItem priorItem) {
		boolean opened = false;
		for (IConfigurationElement element : refreshExtensions(objectEditorsId)) {
			try {
				Object registered = element.createExecutableExtension("class"); //$NON-NLS-1$
				ObjectEditor editor = (ObjectEditor) registered.getClass().getConstructor(AppInstance.class, Object.class).newInstance(this, source);
				if (editor.canProvideEditor()) {
					opened = true;
					if (priorItem == null) {
						editor.openEditor();
					} else {
						editor.openEditor(priorItem);
					}
				}
			} catch (Throwable e) {
				addConsoleMessage(e);
			}
		}
		return opened;
	}

	// ---------------------------------------------------------------------------------------
	// Navigation items and groups
	// ---------------------------------------------------------------------------------------

	public void addNavigationRebuildListener(NavigationRebuildListener listener) {
		rebuildListeners.addIfAbsent(listener);
	}

	public void removeNavigationRebuildListener(NavigationRebuildListener listener) {
		rebuildListeners.remove(listener);
	}

	/**
	 * Rebuild the navigation items, testing each item's connection.
	 */
	public void rebuildNavigationItems() {
		rebuildNavigationItems(true);
	}

	/**
	 * Rebuild the navigation items in the calling thread: ask every provider for its items, let
	 * every provider edit the whole tree, build the all-systems group and the user groups, then
	 * tell the rebuild listeners. When rebuilds overlap, the one started last is kept.
	 *
	 * @param testConnections false for a fast rebuild that does not test connections
	 */
	public void rebuildNavigationItems(boolean testConnections) {
		long seq = rebuildSeq.incrementAndGet();
		ArrayList<NavigationProvider> navProviders = getNavigationProviders();

		ArrayList<NavigationItem> roots = new ArrayList<NavigationItem>();
		for (NavigationProvider provider : navProviders) {
			try {
				ArrayList<NavigationItem> items = provider.getNavigationItems(testConnections);
				if (items != null) {
					roots.addAll(items);
				}
			} catch (Throwable e) {
				addConsoleMessage(e);
			}
		}
		for (NavigationProvider provider : navProviders) {
			try {
				provider.editNavigationItems(roots);
			} catch (Throwable e) {
				addConsoleMessage(e);
			}
		}

		ArrayList<NavigationItem> all = new ArrayList<NavigationItem>();
		flatten(roots, all, new IdentityHashMap<NavigationItem, Boolean>());

		ArrayList<NavigationItem> top = new ArrayList<NavigationItem>();
		top.add(new NavigationItem(allSystemsGroupCaption, null, roots));
		synchronized (navLock) {
			if (seq < installedSeq) {
				return;
			}
			for (Map.Entry<String, ArrayList<String>> group : groups.entrySet()) {
				top.add(new NavigationItem(group.getKey(), null, findItems(group.getValue(), all)));
			}
			navigationItems = top;
			allItems = all;
			installedSeq = seq;
		}

		for (NavigationRebuildListener listener : rebuildListeners) {
			try {
				listener.navigationItemsChanged(new ArrayList<NavigationItem>(top));
			} catch (Throwable e) {
				addConsoleMessage(e);
			}
		}
	}

	private void flatten(ArrayList<NavigationItem> items, ArrayList<NavigationItem> all, IdentityHashMap<NavigationItem, Boolean> seen) {
		for (NavigationItem item : new ArrayList<NavigationItem>(items)) {
			if (item != null && seen.put(item, Boolean.TRUE) == null) {
				all.add(item);
				flatten(item.getSubItemsUnaltered(), all, seen);
			}
		}
	}

	private ArrayList<NavigationItem> findItems(ArrayList<String> fullTitles, ArrayList<NavigationItem> all) {
		ArrayList<NavigationItem> found = new ArrayList<NavigationItem>();
		for (String title : fullTitles) {
			for (NavigationItem item : all) {
				if (item.getFullTitle().equals(title)) {
					if (!found.contains(item)) {
						found.add(item);
					}
					break;
				}
			}
		}
		return found;
	}

	private void ensureNavigationItems() {
		boolean built;
		synchronized (navLock) {
			built = installedSeq >= 0;
		}
		if (!built) {
			rebuildNavigationItems(false);
		}
	}

	/**
	 * @return the top-level items: the all-systems group and the user groups
	 */
	public ArrayList<NavigationItem> getNavigationItems() {
		ensureNavigationItems();
		synchronized (navLock) {
			return new ArrayList<NavigationItem>(navigationItems);
		}
	}

	/**
	 * @return every item the providers supplied, sub-items included, each once
	 */
	public ArrayList<NavigationItem> getAllItems() {
		ensureNavigationItems();
		synchronized (navLock) {
			return new ArrayList<NavigationItem>(allItems);
		}
	}

	/**
	 * Create a persistent user group, empty until items are added with adjustGroupItems. It shows
	 * after the next rebuild.
	 *
	 * @return "" on success, else a displayable error
	 */
	public String createNavigationGroup(String name) {
		if (name == null || name.trim().length() == 0) {
			return Messages.getString("AppInstance_3"); //$NON-NLS-1$
		}
		String groupName = name.trim();
		synchronized (navLock) {
			if (groupName.equalsIgnoreCase(allSystemsGroupCaption)) {
				return Messages.getString("AppInstance_4") + groupName; //$NON-NLS-1$
			}
			for (String existing : groups.keySet()) {
				if (existing.equalsIgnoreCase(groupName)) {
					return Messages.getString("AppInstance_4") + groupName; //$NON-NLS-1$
				}
			}
			groups.put(groupName, new ArrayList<String>());
			saveGroups();
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Make the items with the given full titles the members of a user group. Duplicate titles
	 * count once. The all-systems group and unknown groups are left alone.
	 */
	public void adjustGroupItems(NavigationItem group, String[] memberFullTitles) {
		ArrayList<String> titles = new ArrayList<String>();
		for (String title : memberFullTitles) {
			if (title != null && !titles.contains(title)) {
				titles.add(title);
			}
		}
		synchronized (navLock) {
			String groupName = group.getDisplayCaption();
			if (!groups.containsKey(groupName)) {
				return;
			}
			groups.put(groupName, titles);
			saveGroups();
			group.setSubItems(findItems(titles, allItems));
		}
	}

	private void loadGroups() {
		Properties props = readProperties(groupsFilename);
		for (int idx = 0; props.getProperty("group." + idx) != null; idx++) { //$NON-NLS-1$
			ArrayList<String> titles = new ArrayList<String>();
			for (int idxMember = 0; props.getProperty("group." + idx + ".member." + idxMember) != null; idxMember++) { //$NON-NLS-1$ //$NON-NLS-2$
				titles.add(props.getProperty("group." + idx + ".member." + idxMember)); //$NON-NLS-1$ //$NON-NLS-2$
			}
			groups.put(props.getProperty("group." + idx), titles); //$NON-NLS-1$
		}
	}

	private void saveGroups() {
		Properties props = new Properties();
		int idx = 0;
		for (Map.Entry<String, ArrayList<String>> group : groups.entrySet()) {
			props.setProperty("group." + idx, group.getKey()); //$NON-NLS-1$
			for (int idxMember = 0; idxMember < group.getValue().size(); idxMember++) {
				props.setProperty("group." + idx + ".member." + idxMember, group.getValue().get(idxMember)); //$NON-NLS-1$ //$NON-NLS-2$
			}
			idx++;
		}
		writeProperties(groupsFilename, props);
	}

	// ---------------------------------------------------------------------------------------
	// Connection profiles
	// ---------------------------------------------------------------------------------------

	/**
	 * @return the name, or the default profile's name when it is blank: what names no profile is
	 *         served by the default profile
	 */
	private String profileKey(String profileName) {
		return profileName == null || profileName.length() == 0 ? defaultProfileName : profileName;
	}

	/**
	 * @return the profile of that name; an empty, unstored one when there is none
	 */
	public ConnectionProfile getConnectionProfile(String profileName) {
		synchronized (profileLock) {
			ConnectionProfile profile = profiles.get(profileKey(profileName));
			if (profile != null) {
				return profile;
			}
		}
		return new ConnectionProfile(profileName);
	}

	/**
	 * @return the profile's user id, or "" when there is none
	 */
	public String getConnectionUserid(String profileName) {
		synchronized (profileLock) {
			ConnectionProfile profile = profiles.get(profileKey(profileName));
			return profile == null ? "" : profile.getUserid(); //$NON-NLS-1$
		}
	}

	/**
	 * @return the profile's password, or "" when there is none
	 */
	public String getConnectionPassword(String profileName) {
		synchronized (profileLock) {
			ConnectionProfile profile = profiles.get(profileKey(profileName));
			return profile == null ? "" : profile.getPassword(); //$NON-NLS-1$
		}
	}

	public ArrayList<ConnectionProfile> getConnectionProfiles() {
		synchronized (profileLock) {
			return new ArrayList<ConnectionProfile>(profiles.values());
		}
	}

	/**
	 * @return the profile given to new items; it always exists
	 */
	public ConnectionProfile getDefaultConnectionProfile() {
		synchronized (profileLock) {
			return profiles.get(defaultProfileName);
		}
	}

	/**
	 * Create or change a profile and store it; new credentials make it usable again.
	 */
	public void setConnectionProfile(String profileName, String userid, String password) {
		if (profileName == null || profileName.trim().length() == 0) {
			return;
		}
		synchronized (profileLock) {
			ConnectionProfile profile = profiles.get(profileName);
			if (profile == null) {
				profile = new ConnectionProfile(profileName);
				profiles.put(profileName, profile);
			}
			profile.setCredentials(userid, password);
			saveConnectionProfiles();
		}
	}

	/**
	 * Remove a profile; the default profile is emptied instead.
	 */
	public void removeConnectionProfile(String profileName) {
		synchronized (profileLock) {
			if (profiles.remove(profileName) != null) {
				if (!profiles.containsKey(defaultProfileName)) {
					profiles.put(defaultProfileName, new ConnectionProfile(defaultProfileName));
				}
				saveConnectionProfiles();
			}
		}
	}

	public void addConnectionProfileEditListener(ConnectionProfileEditListener listener) {
		profileEditListeners.addIfAbsent(listener);
	}

	public void removeConnectionProfileEditListener(ConnectionProfileEditListener listener) {
		profileEditListeners.remove(listener);
	}

	/**
	 * Ask the edit listeners, one after the other in the calling thread, to let the user fix the
	 * profile.
	 */
	public void notifyConnectionProfileEditListeners(ConnectionProfile profile) {
		for (ConnectionProfileEditListener listener : profileEditListeners) {
			try {
				listener.editConnectionProfile(profile);
			} catch (Throwable e) {
				addConsoleMessage(e);
			}
		}
	}

	private void loadConnectionProfiles() {
		Properties props = readProperties(profilesFilename);
		for (int idx = 0; props.getProperty("profile." + idx + ".name") != null; idx++) { //$NON-NLS-1$ //$NON-NLS-2$
			ConnectionProfile profile = new ConnectionProfile(props.getProperty("profile." + idx + ".name")); //$NON-NLS-1$ //$NON-NLS-2$
			profile.setCredentials(props.getProperty("profile." + idx + ".userid", ""), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					props.getProperty("profile." + idx + ".password", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			profiles.put(profile.getName(), profile);
		}
		if (!profiles.containsKey(defaultProfileName)) {
			profiles.put(defaultProfileName, new ConnectionProfile(defaultProfileName));
		}
	}

	private void saveConnectionProfiles() {
		Properties props = new Properties();
		int idx = 0;
		for (ConnectionProfile profile : profiles.values()) {
			props.setProperty("profile." + idx + ".name", profile.getName()); //$NON-NLS-1$ //$NON-NLS-2$
			props.setProperty("profile." + idx + ".userid", profile.getUserid()); //$NON-NLS-1$ //$NON-NLS-2$
			props.setProperty("profile." + idx + ".password", profile.getPassword()); //$NON-NLS-1$ //$NON-NLS-2$
			idx++;
		}
		File file = writeProperties(profilesFilename, props);
		// The file holds passwords: readable by its owner only, where the file system allows.
		file.setReadable(false, false);
		file.setReadable(true, true);
		file.setWritable(false, false);
		file.setWritable(true, true);
	}

	// ---------------------------------------------------------------------------------------
	// Comparator sources
	// ---------------------------------------------------------------------------------------

	/**
	 * @return the id of the registered source (from 1 up), or -1 for null
	 */
	public int registerComparatorSource(ComparatorSource source) {
		if (source == null) {
			return -1;
		}
		synchronized (comparatorLock) {
			int id = nextComparatorId++;
			comparatorSources.put(id, source);
			return id;
		}
	}

	/**
	 * Remove a source; ids never registered are ignored.
	 */
	public void deregisterComparatorSource(int id) {
		synchronized (comparatorLock) {
			comparatorSources.remove(id);
		}
	}

	/**
	 * Open the compare user interface with the source of that id preselected (none when the id is
	 * not registered).
	 */
	public void openComparator(int id) {
		ComparatorSource selected;
		ArrayList<ComparatorSource> sources;
		synchronized (comparatorLock) {
			selected = comparatorSources.get(id);
			sources = new ArrayList<ComparatorSource>(comparatorSources.values());
		}
		ComparatorOpener opener = comparatorOpener;
		if (opener != null) {
			opener.openComparator(selected, sources);
		}
	}

	public void setComparatorOpener(ComparatorOpener opener) {
		this.comparatorOpener = opener;
	}

	// ---------------------------------------------------------------------------------------
	// Open items
	// ---------------------------------------------------------------------------------------

	/**
	 * Record, persistently, that editor page pageTitle of the object fullTitle shows address.
	 */
	public void setOpenItem(String fullTitle, String pageTitle, String address) {
		synchronized (openItemLock) {
			OpenItem item = openItems.get(fullTitle);
			if (item == null) {
				item = new OpenItem(fullTitle);
				openItems.put(fullTitle, item);
			}
			item.setEditorAddress(pageTitle, address);
			saveOpenItems();
		}
	}

	/**
	 * Drop the record of an editor page; the object's record goes with its last page.
	 */
	public void removeOpenItem(String fullTitle, String pageTitle) {
		synchronized (openItemLock) {
			OpenItem item = openItems.get(fullTitle);
			if (item != null) {
				item.removeEditorAddress(pageTitle);
				if (item.isEmpty()) {
					openItems.remove(fullTitle);
				}
				saveOpenItems();
			}
		}
	}

	/**
	 * @return copies of the recorded open items, in the order they were first recorded
	 */
	public ArrayList<OpenItem> getOpenItems() {
		synchronized (openItemLock) {
			ArrayList<OpenItem> items = new ArrayList<OpenItem>();
			for (OpenItem item : openItems.values()) {
				items.add(new OpenItem(item));
			}
			return items;
		}
	}

	private void loadOpenItems() {
		Properties props = readProperties(openItemsFilename);
		for (int idx = 0; props.getProperty("item." + idx) != null; idx++) { //$NON-NLS-1$
			OpenItem item = new OpenItem(props.getProperty("item." + idx)); //$NON-NLS-1$
			for (int idxPage = 0; props.getProperty("item." + idx + ".page." + idxPage) != null; idxPage++) { //$NON-NLS-1$ //$NON-NLS-2$
				item.setEditorAddress(props.getProperty("item." + idx + ".page." + idxPage), //$NON-NLS-1$ //$NON-NLS-2$
						props.getProperty("item." + idx + ".address." + idxPage, "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			openItems.put(item.getFullTitle(), item);
		}
	}

	private void saveOpenItems() {
		Properties props = new Properties();
		int idx = 0;
		for (OpenItem item : openItems.values()) {
			props.setProperty("item." + idx, item.getFullTitle()); //$NON-NLS-1$
			ArrayList<String> pages = item.getPageTitles();
			for (int idxPage = 0; idxPage < pages.size(); idxPage++) {
				props.setProperty("item." + idx + ".page." + idxPage, pages.get(idxPage)); //$NON-NLS-1$ //$NON-NLS-2$
				props.setProperty("item." + idx + ".address." + idxPage, item.getEditorAddress(pages.get(idxPage))); //$NON-NLS-1$ //$NON-NLS-2$
			}
			idx++;
		}
		writeProperties(openItemsFilename, props);
	}

	// ---------------------------------------------------------------------------------------
	// Saved displays
	// ---------------------------------------------------------------------------------------

	/**
	 * Write a saved display of one list: a header of the deserializer class name, the title and
	 * the list, then the display object.
	 *
	 * @return "" on success, else a displayable error
	 */
	public String writeSavedDisplay(String deserializerClassName, Object display, String title, DisplayList list, File file) {
		return writeSavedDisplayFile(deserializerClassName, display, title, list, file);
	}

	/**
	 * Write a saved display of several lists: a header of the deserializer class name, the titles
	 * and the lists, then the display object.
	 *
	 * @return "" on success, else a displayable error
	 */
	public String writeSavedDisplay(String deserializerClassName, Object display, ArrayList<String> titles, ArrayList<DisplayList> lists, File file) {
		return writeSavedDisplayFile(deserializerClassName, display, titles, lists, file);
	}

	private String writeSavedDisplayFile(String deserializerClassName, Object display, Object titles, Object lists, File file) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(deserializerClassName);
			out.writeObject(titles);
			out.writeObject(lists);
			out.writeObject(display);
			out.flush();
		} catch (Throwable e) {
			addConsoleMessage(e);
			file.delete();
			return Messages.getString("AppInstance_6") + file.getAbsolutePath() + ": " + exceptionToString(e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return ""; //$NON-NLS-1$
	}
}
