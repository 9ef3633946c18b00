/*
 * Tests CEXSystemHelper and ImportExportHelper on AppInstances whose working folders sit under a
 * JUnit temporary directory. Building a second instance on the same folder name acts as a restart,
 * because it reads what the earlier instance saved. createSystem and deleteSystem return "" on
 * success and a message on refusal. Exporting from one folder and importing into another moves
 * both systems and navigation groups. Importing a file back into the workspace it came from keeps
 * descriptions containing commas and the secure socket paths.
 */
package com.renvolor.cex.common.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.common.navigation.NavigationProvider;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.navigation.NavigationItem;

/** Define, delete, export and import system definitions. */
class SystemDefinitionsTest {

	@TempDir
	Path dir;

	/**
	 * createDirectories does nothing when the folder exists, so a second call with "ws" reopens
	 * the same saved state.
	 */
	private AppInstance newInstance(String folder) throws Exception {
		AppInstance instance = new AppInstance(Files.createDirectories(dir.resolve(folder)).toFile());
		instance.addNavigationProvider(new NavigationProvider());
		return instance;
	}

	@Test
	void definedSystemsSurviveARestartAndDuplicatesAreRefused() throws Exception {
		CEXSystemHelper helper = new CEXSystemHelper(newInstance("ws"));
		assertEquals("", helper.createSystem("sysa", "A", "hosta", "9991", false, "", "", "", "", "Default"));
		assertEquals("", helper.createSystem("sysb", "B", "hostb", "9992", false, "", "", "", "", "Default"));
		// This is refused because it repeats sysa's host and port, and the host matches although
		// its case differs.
		assertFalse(helper.createSystem("sysc", "C", "HOSTA", "9991", false, "", "", "", "", "Default").isEmpty());
		// Port 70000 is refused because it is above 65535.
		assertFalse(helper.createSystem("sysd", "D", "hostd", "70000", false, "", "", "", "", "Default").isEmpty());
		assertFalse(helper.createSystem("", "E", "hoste", "1", false, "", "", "", "", "Default").isEmpty());

		CEXSystemHelper restarted = new CEXSystemHelper(newInstance("ws"));
		ArrayList<CEXSystem> systems = restarted.retrieveSavedSystems();
		assertEquals(2, systems.size());
		// The lookup uses upper case name and host, although the system was created in lower case.
		CEXSystem sysb = restarted.getSystem("SYSB", "HOSTB", 9992);
		assertEquals("B", sysb.getDescription());

		assertEquals("", restarted.deleteSystem(sysb));
		// The deletion persists, so a third instance on "ws" reads only one system.
		assertEquals(1, new CEXSystemHelper(newInstance("ws")).retrieveSavedSystems().size());
	}

	@Test
	void exportedDefinitionsImportIntoAnotherWorkspaceWithTheirGroups() throws Exception {
		AppInstance source = newInstance("one");
		CEXSystemHelper helper = new CEXSystemHelper(source);
		helper.createSystem("sysa", "A", "hosta", "9991", false, "", "", "", "", "Default");
		helper.createSystem("sysb", "B", "hostb", "9992", false, "", "", "", "", "Default");
		assertEquals("", source.createNavigationGroup("Group1"));
		source.rebuildNavigationItems(false);
		// The test takes the navigation item at index 1 as the new group; adjustGroupItems then
		// sets its members by their full titles.
		NavigationItem group = source.getNavigationItems().get(1);
		source.adjustGroupItems(group, new String[] { helper.getSystem("SYSA", "HOSTA", 9991).getFullTitle(),
				helper.getSystem("SYSB", "HOSTB", 9992).getFullTitle() });

		File file = dir.resolve("systems.csv").toFile();
		// The true flag makes the helper export to the file, and false below makes it import.
		assertEquals("", new ImportExportHelper(source, true, file.getPath()).exportConfiguration());

		AppInstance target = newInstance("two");
		ImportExportHelper importer = new ImportExportHelper(target, false, file.getPath());
		// The file is read first; importConfiguration then saves what was read and counts it.
		assertEquals("", importer.getSystemsAndGroupsFromImportFile());
		assertEquals("", importer.importConfiguration());
		assertEquals(2, importer.getImportedSystems());
		assertEquals(1, importer.getImportedGroups());

		target.rebuildNavigationItems(false);
		NavigationItem imported = target.getNavigationItems().get(1);
		assertEquals("Group1", imported.getDisplayCaption());
		assertEquals(2, imported.getSubItems(true).size());
		assertTrue(imported.getSubItems(true).get(0).getData() instanceof CEXSystem);
		assertEquals(2, new CEXSystemHelper(target).retrieveSavedSystems().size());
	}

	@Test
	void reimportKeepsADescriptionWithCommasAndTheSecureSocketSettings() throws Exception {
		AppInstance instance = newInstance("secure");
		// The comma in the description checks CSV quoting, and true turns on the secure socket
		// with key and trust store paths and passwords.
		new CEXSystemHelper(instance).createSystem("sysa", "Test, first floor", "hosta", "9991", true, "/k.p12", "kp", "/t.p12", "tp", "Default");
		instance.rebuildNavigationItems(false);
		File file = dir.resolve("secure.csv").toFile();
		assertEquals("", new ImportExportHelper(instance, true, file.getPath()).exportConfiguration());

		// This imports into the same workspace, which already holds SYSA, and the system still
		// counts as imported.
		ImportExportHelper importer = new ImportExportHelper(instance, false, file.getPath());
		assertEquals("", importer.getSystemsAndGroupsFromImportFile());
		assertEquals("", importer.importConfiguration());
		assertEquals(1, importer.getImportedSystems());
		// A fresh instance on the same folder proves the values come from saved state.
		CEXSystem sysa = new CEXSystemHelper(newInstance("secure")).getSystem("SYSA", "HOSTA", 9991);
		assertEquals("Test, first floor", sysa.getDescription());
		assertTrue(sysa.useSecureSocket());
		assertEquals("/k.p12 /t.p12", sysa.getKeyStore() + " " + sysa.getTrustStore());
	}
}
