/*
 * Checks the context menu that MenuProvider offers for navigation groups. A group holding a system
 * only inside a nested group gets exactly grpItemOpen. A group with no sub-items gets an empty
 * list.
 */
package com.renvolor.cex.common.navigation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.navigation.MenuItem;
import com.renvolor.framework.common.navigation.NavigationItem;

/** A group is offered Open only when it holds a system. */
class NavigationTest {

	@TempDir
	File folder;

	private static ArrayList<NavigationItem> list(NavigationItem... items) {
		return new ArrayList<NavigationItem>(Arrays.asList(items));
	}

	@Test
	void groupIsOfferedOpenOnlyWhenItHoldsASystem() {
		AppInstance instance = new AppInstance(folder);
		MenuProvider menus = new MenuProvider(instance, null);
		CEXSystem sys = new CEXSystem("SYSA", "HOSTA", 9991);
		// The system sits two levels down, so the group counts as holding a system only if nested
		// groups are searched.
		NavigationItem group = new NavigationItem("Group1", null,
				list(new NavigationItem("Nested", null, list(new NavigationItem(sys.getFullTitle(), sys, null)))));

		assertEquals(List.of(menus.grpItemOpen), menus.getContextMenuItems(instance.getEnvironment(), group));
		// A null sub-item list stands for a group with nothing in it.
		assertEquals(List.<MenuItem>of(), menus.getContextMenuItems(instance.getEnvironment(), new NavigationItem("Empty", null, null)));
	}
}
