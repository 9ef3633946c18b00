/*
 * Stand-in for the host's connection editor (an example of the host's part, no more): an Eclipse application
 * that runs the startup of the bundle declaring a connection's type (as the workbench would; it binds the
 * category's connectable), gives the connection the host credentials named like a CEX connection profile,
 * shows the type's customizer on the connection's configuration, and on "Save and connect" saves the
 * configuration and connects it through the connection service. The connection type and customizer classes
 * come from the extension registry, so this bundle does not depend on the bundle that declares them.
 *
 * Arguments: CONNECTION-NAME [--port N] [--credentials NAME]   (--port as if typed in the host's port field;
 * --credentials defaults to Default). The start command is in README.md.
 */
package stub.host;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import com.ibm.cics.core.comm.ConnectionConfiguration;
import com.ibm.cics.core.comm.ConnectionException;
import com.ibm.cics.core.comm.IConnection;
import com.ibm.cics.core.connections.AbstractConnectionCustomizer;
import com.ibm.cics.core.connections.ConnectionDescriptorRegistry;
import com.ibm.cics.core.connections.ConnectionProfile;
import com.ibm.cics.core.connections.ConnectionService;
import com.ibm.cics.core.connections.ConnectionsPlugin;
import com.ibm.cics.core.connections.CredentialsConfiguration;
import com.ibm.cics.core.connections.IWritableConnectionProvider;

public class ConnectExample implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		String name = null;
		String port = null;
		String credentialsName = "Default";
		for (int idx = 0; idx < args.length; idx++) {
			if (args[idx].equals("--port") && idx + 1 < args.length)
				port = args[++idx];
			else if (args[idx].equals("--credentials") && idx + 1 < args.length)
				credentialsName = args[++idx];
			else
				name = args[idx];
		}
		ConnectionsPlugin plugin = ConnectionsPlugin.getDefault();
		final ConnectionService service = plugin.getConnectionService();
		ConnectionProfile profile = null;
		for (ConnectionProfile each : service.getConnectionManager().getConnectionProfiles())
			if (each.getName().equalsIgnoreCase(name))
				profile = each;
		if (profile == null) {
			System.err.println("No host connection named " + name + " in " + plugin.getStoreFile());
			return Integer.valueOf(1);
		}
		runStartup(profile.getConnectionDescriptor().getId());

		CredentialsConfiguration credentials = null;
		for (CredentialsConfiguration each : plugin.getCredentialsManager().getCredentialsConfigurations())
			if (each.getName().equals(credentialsName))
				credentials = each;
		if (credentials == null)
			credentials = plugin.getCredentialsManager().createCredentialsConfiguration(credentialsName, null);
		final ConnectionConfiguration configuration = profile.getConnectionConfiguration();
		configuration.setCredentialsID(credentials.getId());
		if (port != null)
			configuration.setPort(Integer.parseInt(port));
		final IWritableConnectionProvider provider = plugin.getConnectionProviderRegistry().getLocalConnectionProvider();

		Display display = new Display();
		final Shell shell = new Shell(display);
		shell.setText("Host connection " + profile.getName() + " (" + configuration.getHost() + ":" + configuration.getPort() + ")");
		shell.setLayout(new GridLayout(1, false));
		final AbstractConnectionCustomizer customizer = plugin.getConnectionDescriptorRegistry().createCustomizer(configuration.getConnectionTypeId());
		customizer.createControl(shell);
		customizer.setConfiguration(configuration);
		Button connect = new Button(shell, SWT.PUSH);
		connect.setText("Save and connect");
		final Label result = new Label(shell, SWT.WRAP);
		GridData resultData = new GridData(SWT.FILL, SWT.TOP, true, false);
		resultData.widthHint = 500;
		result.setLayoutData(resultData);
		connect.addListener(SWT.Selection, event -> {
			customizer.updateCurrentConfiguration();
			provider.updateConfiguration(configuration);
			String text;
			try {
				IConnection connection = service.connect(service.getConnectionManager().getConnectionProfile(configuration.getId()));
				text = "Connected: " + connection.getName() + " (" + configuration.getHost() + ":" + configuration.getPort() + ")";
			} catch (ConnectionException e) {
				text = "Connection failed: " + e.getMessage();
			}
			System.out.println(text);
			result.setText(text);
			shell.layout(true, true);
		});
		shell.pack();
		shell.open();
		while (!shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
		display.dispose();
		return IApplication.EXIT_OK;
	}

	public void stop() {
	}

	/** Runs earlyStartup() of the org.eclipse.ui.startup classes of the bundle declaring the connection type. */
	private static void runStartup(String connectionTypeId) throws Exception {
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		String bundle = null;
		for (IConfigurationElement element : registry.getConfigurationElementsFor(ConnectionDescriptorRegistry.EXTENSION_POINT_ID))
			if (element.getName().equals("connection") && connectionTypeId.equals(element.getAttribute("id")))
				bundle = element.getContributor().getName();
		for (IConfigurationElement element : registry.getConfigurationElementsFor("org.eclipse.ui.startup"))
			if (element.getContributor().getName().equals(bundle)) {
				Object startup = element.createExecutableExtension("class");
				startup.getClass().getMethod("earlyStartup").invoke(startup);
			}
	}
}
