/*
 * Stand-in for another product that shows its IMS Connect systems in the navigation view (not that
 * product): a folder "IMS Connects" with one IMSConnect node per line "name,host,port" of the file
 * imsconnects.txt in the workspace, read at each rebuild. No file, no folder.
 */
package com.renvolor.gpl.common.navigation;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.eclipse.core.runtime.Platform;

import com.renvolor.framework.common.navigation.NavigationItem;
import com.renvolor.framework.common.navigation.NavigationProvider;
import com.renvolor.gpl.common.model.IMSConnect;

public class IMSConnectNavigationProvider extends NavigationProvider {

	public static final String FILE_NAME = "imsconnects.txt"; //$NON-NLS-1$

	public ArrayList<NavigationItem> getNavigationItems(boolean testConnections) {
		ArrayList<NavigationItem> folder = new ArrayList<NavigationItem>();
		File file = new File(Platform.getInstanceLocation().getURL().getFile(), FILE_NAME);
		if (!file.isFile())
			return folder;
		ArrayList<NavigationItem> nodes = new ArrayList<NavigationItem>();
		try {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				String[] fields = line.split(","); //$NON-NLS-1$
				if (fields.length == 3)
					nodes.add(new NavigationItem(fields[0].trim(), new IMSConnect(fields[0].trim(), fields[1].trim(), fields[2].trim()), null));
			}
		} catch (IOException e) {
			instance.addConsoleMessage(e);
		}
		folder.add(new NavigationItem("IMS Connects", null, nodes)); //$NON-NLS-1$
		return folder;
	}
}
