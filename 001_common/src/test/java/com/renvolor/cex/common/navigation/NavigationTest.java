package com.renvolor.cex.common.navigation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.cex.common.helpers.CEXSystemHelper;
import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.navigation.MenuItem;
import com.renvolor.framework.common.navigation.NavigationItem;
import com.renvolor.gpl.common.model.IMSConnect;

/** Job 2: CEX data on another product's IMS Connect nodes; job 8: a group is offered Open only when it holds a system. */
class NavigationTest {

	@TempDir
	File folder;

	private static ArrayList<NavigationItem> list(NavigationItem... items) {
		return new ArrayList<NavigationItem>(Arrays.asList(items));
	}

	private static NavigationItem foreignNode(String name, String host, String port) {
		return new NavigationItem(name, new IMSConnect(name, host, port), null);
	}

	@Test
	void foreignNodeGetsASystemUnlessOneIsDefinedForItOrAFieldIsBlank() {
		AppInstance instance = new AppInstance(folder);
		new CEXSystemHelper(instance).createSystem("sysa", "A", "hosta", "9991", false, "", "", "", "", "Default");
		NavigationProvider provider = new NavigationProvider(instance);
		provider.getNavigationItems(false);

		NavigationItem foreign = foreignNode("IMS1", "HOSTX", "9995");
		NavigationItem defined = foreignNode("SYSA", "HOSTA", "9991");
		NavigationItem blank = foreignNode("IMS2", "", "9996");
		provider.editNavigationItems(list(new NavigationItem("Folder", null, list(foreign, defined, blank))));

		assertEquals("IMS1 [IMS Connect] (HOSTX:9995)", ((CEXSystem) foreign.getData(CEXSystem.class)).getFullTitle());
		assertNull(defined.getData(CEXSystem.class));
		assertNull(blank.getData(CEXSystem.class));
	}

	@Test
	void groupIsOfferedOpenOnlyWhenItHoldsASystem() {
		AppInstance instance = new AppInstance(folder);
		MenuProvider menus = new MenuProvider(instance, null);
		CEXSystem sys = new CEXSystem("SYSA", "HOSTA", 9991);
		NavigationItem group = new NavigationItem("Group1", null,
				list(new NavigationItem("Nested", null, list(new NavigationItem(sys.getFullTitle(), sys, null)))));

		assertEquals(List.of(menus.grpItemOpen), menus.getContextMenuItems(instance.getEnvironment(), group));
		assertEquals(List.<MenuItem>of(), menus.getContextMenuItems(instance.getEnvironment(), new NavigationItem("Empty", null, null)));
	}
}
