/*
 * Checks that the CEX systems come from the host's stored connections, that migration writes local
 * systems into those connections, and that the connection customizer's description field reaches
 * them. Before each test, setUp points the plugin's connections file into the shared temporary
 * directory and registers the CEX category and type along with an unrelated one. It then empties
 * the local provider and makes a fresh AppInstance. Tests write connections straight through the
 * provider and read them back as systems through CEXSystemConnectionRegistration.getCEXSystems.
 */
package com.renvolor.cex.eclipse.explorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.cics.core.comm.ConnectionConfiguration;
import com.ibm.cics.core.connections.ConnectionDescriptorRegistry;
import com.ibm.cics.core.connections.ConnectionParameters;
import com.ibm.cics.core.connections.ConnectionProfile;
import com.ibm.cics.core.connections.ConnectionsPlugin;
import com.ibm.cics.core.connections.IWritableConnectionProvider;
import com.renvolor.cex.common.helpers.CEXSystemHelper;
import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.eclipse.dialogs.CEXConnectionCustomizer;
import com.renvolor.framework.common.instance.AppInstance;

/** Systems from host connections, migration to them, the customizer's description. */
class HostConnectionsTest {

	/**
	 * Static, so all tests share one directory and one connections file; that is why setUp removes
	 * every stored connection first.
	 */
	@TempDir
	static Path dir;

	private ConnectionsPlugin host;
	private IWritableConnectionProvider provider;
	private AppInstance instance;

	@BeforeEach
	void setUp() throws Exception {
		// Set before getDefault is called, so the connections file the plugin uses lies in the
		// temporary directory.
		System.setProperty(ConnectionsPlugin.FILE_PROPERTY, dir.resolve("connections.properties").toString());
		host = ConnectionsPlugin.getDefault();
		// Declared by plugin.xml in the workbench; registered by code here.
		ConnectionDescriptorRegistry types = host.getConnectionDescriptorRegistry();
		types.registerCategory(CEXSystemConnection.zOSExplorerCategory, "IMS Connect");
		types.registerConnectionType(CEXSystemConnection.ZOSExplorerType, "CEX", CEXSystemConnection.zOSExplorerCategory, CEXSystemConnection::new);
		types.registerCategory("other.category", "Other");
		// Same factory as the CEX type but in another category, so the first test shows that
		// systems are picked by the CEX type and not by the factory.
		types.registerConnectionType("other.type", "Other", "other.category", CEXSystemConnection::new);
		provider = host.getConnectionProviderRegistry().getLocalConnectionProvider();
		// Clears connections left by earlier tests; the third test reads get(0) and needs its
		// connection to be the only one.
		for (ConnectionParameters parameters : provider.getConnections())
			provider.removeConfiguration(parameters.getId());
		// A new workspace under the shared directory for each test, so systems created by
		// CEXSystemHelper do not carry over.
		instance = new AppInstance(Files.createTempDirectory(dir, "ws").toFile());
	}

	@Test
	void hostConnectionsOfTheCEXCategoryAreTheSystems() {
		new CEXSystemConnectionRegistration().earlyStartup();
		assertNotNull(host.getConnectionService().getConnectable(CEXSystemConnection.zOSExplorerCategory));
		// The "host", "port" and "DESCRIPTION" attributes become the system's console host,
		// console port and description.
		String id = provider.createConnectionParameters("SYSA", CEXSystemConnection.ZOSExplorerType,
				Map.of("host", "HOSTA", "port", "9991", "DESCRIPTION", "A")).getId();
		// The name of the credentials configuration, "Default", becomes the system's connection
		// profile name (checked below).
		provider.setCredentialsID(id, host.getCredentialsManager().createCredentialsConfiguration("Default", "U1").getId());
		// A connection of the other type, which must not become a system, so the size is 1.
		provider.createConnectionParameters("OTHER", "other.type", Map.of("host", "HOSTO", "port", "1"));

		List<CEXSystem> systems = new CEXSystemConnectionRegistration().getCEXSystems(instance);
		assertEquals(1, systems.size());
		assertEquals("SYSA (HOSTA:9991)", systems.get(0).getName() + " (" + systems.get(0).getConsoleHost() + ":" + systems.get(0).getConsolePort() + ")");
		assertEquals("A", systems.get(0).getDescription());
		assertEquals("Default", systems.get(0).getConnectionProfileName());
	}

	@Test
	void migrationCreatesMissingConnectionsAndUpdatesAMatchWithoutDuplicating() {
		CEXSystemHelper helper = new CEXSystemHelper(instance);
		// A local system whose description differs from the stored connection added below; after
		// migration the connection keeps the local "A new".
		helper.createSystem("sysa", "A new", "hosta", "9991", false, "", "", "", "", "Default");
		helper.createSystem("sysb", "B", "hostb", "9992", false, "", "", "", "", "Default");
		provider.createConnectionParameters("SYSA", CEXSystemConnection.ZOSExplorerType, Map.of("host", "HOSTA", "port", "9991", "DESCRIPTION", "A old"));

		new CEXSystemMigrator().migrateConnections(instance);

		List<String> connections = new ArrayList<String>();
		for (CEXSystem system : new CEXSystemConnectionRegistration().getCEXSystems(instance))
			connections.add(system.getName() + ":" + system.getDescription());
		// Sorted because the test does not rely on the order getCEXSystems returns.
		connections.sort(null);
		assertEquals(List.of("SYSA:A new", "SYSB:B"), connections);
	}

	@Test
	void theCustomizersDescriptionIsSavedToTheConnection() {
		String id = provider.createConnectionParameters("SYSA", CEXSystemConnection.ZOSExplorerType,
				Map.of("host", "HOSTA", "port", "9991", "DESCRIPTION", "A")).getId();
		ConnectionProfile profile = host.getConnectionService().getConnectionManager().getConnectionProfile(id);
		ConnectionConfiguration configuration = profile.getConnectionConfiguration();
		Shell shell = new Shell(Display.getDefault());
		try {
			CEXConnectionCustomizer customizer = new CEXConnectionCustomizer();
			// The controls exist before the configuration is set, so setConfiguration can fill the
			// description field.
			customizer.createControl(shell);
			customizer.setConfiguration(configuration);
			// Relies on the customizer's layout: the description Text is the second child of the
			// shell's first composite.
			Text description = (Text) ((Composite) shell.getChildren()[0]).getChildren()[1];
			assertEquals("A", description.getText());
			description.setText("Edited");
			// Copies the field's text into the configuration before the shell is disposed.
			customizer.updateCurrentConfiguration();
		} finally {
			shell.dispose();
		}
		// Writes the edited configuration back through the provider, which getCEXSystems reads
		// from.
		provider.updateConfiguration(configuration);

		assertEquals("Edited", new CEXSystemConnectionRegistration().getCEXSystems(instance).get(0).getDescription());
	}
}
