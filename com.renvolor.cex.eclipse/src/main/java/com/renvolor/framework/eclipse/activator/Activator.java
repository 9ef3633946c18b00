package com.renvolor.framework.eclipse.activator;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConnectionProfile;
import com.renvolor.framework.common.instance.NavigationRebuildListener;
import com.renvolor.framework.common.instance.OpenItem;
import com.renvolor.framework.common.navigation.NavigationItem;
import com.renvolor.framework.eclipse.dialogs.ComparatorDialog;
import com.renvolor.framework.eclipse.dialogs.ConnectionProfileDialog;

/**
 * The plug-in class of the framework's Eclipse part. On start it creates the one application
 * instance the program uses, with its working folder in the workspace state area, and plugs the
 * user-interface hooks into it: console messages go to a console of the Console view, unusable
 * connection profiles are offered for editing in a dialog, and comparisons open the comparator
 * dialog. Once the navigation items are first fully built, it reopens the editors recorded as open
 * when the workbench last closed. It also serves images to the user interface.
 */
public class Activator extends AbstractUIPlugin {

	/** Name of the console that shows the application's messages. */
	public static final String CONSOLE_NAME = "CEX Console"; //$NON-NLS-1$

	/** Sub-folder of the state area that is the application's working folder. */
	private static final String WORKING_FOLDER = "work"; //$NON-NLS-1$

	private static Activator plugin;
	private static AppInstance appInstance;
	private static ResourceManager rm;

	private MessageConsole console;
	private MessageConsoleStream consoleStream;

	public Activator() {
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		File workingFolder = new File(getStateLocation().toFile(), WORKING_FOLDER);
		workingFolder.mkdirs();
		AppInstance instance = new AppInstance(workingFolder);
		instance.setConsoleSink(this::writeToConsole);
		instance.addConnectionProfileEditListener(Activator::editConnectionProfile);
		instance.setComparatorOpener((selected, sources) -> runInUI(() -> {
			ComparatorDialog dialog = new ComparatorDialog(getActiveShell(), instance, selected, sources);
			dialog.open();
		}, false));
		instance.addNavigationRebuildListener(new NavigationRebuildListener() {
			@Override
			public void navigationItemsChanged(ArrayList<NavigationItem> items) {
				// The quick rebuild a view makes on the UI thread does not test the connections;
				// the editors are reopened with the items of the first full rebuild, which runs in a
				// job.
				if (items == null || items.isEmpty() || Display.getCurrent() != null) {
					return;
				}
				instance.removeNavigationRebuildListener(this);
				runInUI(() -> reopenOpenItems(instance, items), false);
			}
		});
		appInstance = instance;
	}

	/**
	 * Reopens the editors that were open when the workbench last closed (their open items), each
	 * with its recorded open item so that its pages show again what they showed.
	 */
	private static void reopenOpenItems(AppInstance instance, ArrayList<NavigationItem> items) {
		if (!PlatformUI.isWorkbenchRunning() || PlatformUI.getWorkbench().isClosing()
				|| PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null) {
			return;
		}
		ArrayList<NavigationItem> all = new ArrayList<NavigationItem>();
		for (NavigationItem item : items) {
			all.add(item);
			all.addAll(item.getSubItems(true));
		}
		for (OpenItem openItem : instance.getOpenItems()) {
			for (NavigationItem item : all) {
				if (item.getFullTitle().equals(openItem.getFullTitle())) {
					// As the navigation view's Open: a data object is edited itself, a group (or an
					// item with text data) as the navigation item.
					Object data = item.getData();
					Object source = (data == null || data instanceof String) ? item : data;
					instance.openObjectEditors(source, openItem);
					break;
				}
			}
		}
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		try {
			if (appInstance != null) {
				appInstance.setConsoleSink(null);
			}
			if (rm != null) {
				final ResourceManager old = rm;
				rm = null;
				Display display = Display.getCurrent();
				if (display != null) {
					old.dispose();
				}
			}
			plugin = null;
		} finally {
			super.stop(context);
		}
	}

	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * @return the application instance, or null before the plug-in has started
	 */
	public static AppInstance getAppInstance() {
		return appInstance;
	}

	/**
	 * @return the shared resource manager; images taken from it are cached and must not be disposed
	 *         by their users
	 */
	public static synchronized ResourceManager getRM() {
		if (rm == null) {
			rm = new LocalResourceManager(JFaceResources.getResources());
		}
		return rm;
	}

	/**
	 * @param pluginId the symbolic name of the bundle holding the image
	 * @param path     the image's path inside that bundle, e.g. "/icons/refresh.gif"
	 * @return the image's descriptor; the "missing image" descriptor when it cannot be found
	 */
	public static ImageDescriptor getImageDescriptor(String pluginId, String path) {
		ImageDescriptor descriptor = null;
		try {
			descriptor = imageDescriptorFromPlugin(pluginId, path);
		} catch (RuntimeException e) {
			// not running in a platform that knows the bundle
		}
		return descriptor == null ? ImageDescriptor.getMissingImageDescriptor() : descriptor;
	}

	/**
	 * @param path the image's path inside this plug-in, e.g. "/icons/refresh.gif"
	 * @return the shared image (not to be disposed by the caller)
	 */
	public static Image getImage(String path) {
		String bundleId = (plugin == null) ? null : plugin.getBundle().getSymbolicName();
		ImageDescriptor descriptor = (bundleId == null) ? ImageDescriptor.getMissingImageDescriptor()
				: getImageDescriptor(bundleId, path);
		return getRM().get(descriptor);
	}

	/**
	 * The console sink: writes one message line to the console, which is created on first use.
	 * Callable from any thread.
	 */
	private void writeToConsole(String message) {
		MessageConsoleStream stream = getConsoleStream();
		if (stream == null) {
			System.out.println(message);
		} else {
			stream.println(message);
		}
	}

	private synchronized MessageConsoleStream getConsoleStream() {
		if (consoleStream == null) {
			ConsolePlugin consolePlugin = ConsolePlugin.getDefault();
			if (consolePlugin == null) {
				return null;
			}
			IConsoleManager manager = consolePlugin.getConsoleManager();
			for (IConsole existing : manager.getConsoles()) {
				if (existing instanceof MessageConsole && CONSOLE_NAME.equals(existing.getName())) {
					console = (MessageConsole) existing;
				}
			}
			if (console == null) {
				console = new MessageConsole(CONSOLE_NAME, null);
				manager.addConsoles(new IConsole[] { console });
			}
			consoleStream = console.newMessageStream();
		}
		return consoleStream;
	}

	/**
	 * The connection-profile edit listener: asks the user, in a dialog on the UI thread, for new
	 * credentials of a profile the remote side refused. Returns when the dialog is closed.
	 */
	private static void editConnectionProfile(final ConnectionProfile profile) {
		final AppInstance instance = appInstance;
		if (instance == null || profile == null || !PlatformUI.isWorkbenchRunning()) {
			return;
		}
		runInUI(() -> new ConnectionProfileDialog(getActiveShell(), instance, profile).open(), true);
	}

	/**
	 * Runs the code on the UI thread: at once when called on it, otherwise through the
	 * workbench display, waiting for it when {@code wait} is true.
	 */
	private static void runInUI(Runnable code, boolean wait) {
		if (Display.getCurrent() != null) {
			code.run();
			return;
		}
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		Display display = PlatformUI.getWorkbench().getDisplay();
		if (display.isDisposed()) {
			return;
		}
		if (wait) {
			display.syncExec(code);
		} else {
			display.asyncExec(code);
		}
	}

	/**
	 * @return the shell of the active workbench window, or null when there is none
	 */
	private static Shell getActiveShell() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null && PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0) {
			window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
		}
		return window == null ? null : window.getShell();
	}
}
