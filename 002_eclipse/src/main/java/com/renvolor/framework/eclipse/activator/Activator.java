package com.renvolor.framework.eclipse.activator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.ui.plugin.AbstractUIPlugin;

import com.renvolor.framework.common.instance.AppInstance;

/**
 * The framework's Eclipse plug-in class: it creates the application instance and serves images.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.renvolor.framework.eclipse";

	private static Activator plugin;
	private static AppInstance appInstance;
	private static ResourceManager rm;

	public Activator() {
		plugin = this;
	}

	public static Activator getDefault() {
		return plugin;
	}

	public static AppInstance getAppInstance() {
		return appInstance;
	}

	public static ResourceManager getRM() {
		if (rm == null) {
			rm = new LocalResourceManager(JFaceResources.getResources());
		}
		return rm;
	}

	public static ImageDescriptor getImageDescriptor(String pluginId, String path) {
		return imageDescriptorFromPlugin(pluginId, path);
	}
}
