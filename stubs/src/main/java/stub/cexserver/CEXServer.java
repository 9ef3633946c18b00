/*
 * Stand-in for the CEX server on an IMS Connect system: listens on 127.0.0.1 only, takes one
 * request per connection (as the client sends it), answers it from an in-memory model of one IMS
 * Connect system and closes the connection. Started with a user id and password it refuses
 * requests carrying other credentials. A stop system request stops it.
 *
 * Usage: java stub.cexserver.CEXServer --port N [--user U --password P]   (N = 0 picks a free port)
 */
package stub.cexserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class CEXServer implements AutoCloseable {

	private final ServerSocket listener;
	private final CEXRequestDispatcher dispatcher;

	/**
	 * Binds the server to 127.0.0.1.
	 *
	 * @param port
	 *            The port, or 0 for a free one.
	 * @param user
	 *            The user id requests must carry, or null to accept any credentials.
	 * @param password
	 *            Its password (ignored without a user id).
	 */
	public CEXServer(int port, String user, String password) throws IOException {
		if (user != null && password == null) {
			throw new IllegalArgumentException("A user id needs a password");
		}
		dispatcher = new CEXRequestDispatcher(new CEXSystemModel(), user, password);
		listener = new ServerSocket();
		listener.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
	}

	public int getPort() {
		return listener.getLocalPort();
	}

	/** Serves on a background (daemon) thread. */
	public CEXServer start() {
		Thread thread = new Thread(this::serve, "CEXServer-" + getPort());
		thread.setDaemon(true);
		thread.start();
		return this;
	}

	/** Serves until closed or until a stop system request has been answered. */
	public void serve() {
		while (!listener.isClosed()) {
			try {
				Socket socket = listener.accept();
				Thread thread = new Thread(() -> handle(socket), "CEXServer-connection");
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				if (!listener.isClosed()) {
					System.err.println("CEXServer: " + e);
				}
			}
		}
	}

	private void handle(Socket socket) {
		try (Socket connection = socket) {
			connection.setSoTimeout(60000);
			CEXFrames.Request request = CEXFrames.read(connection.getInputStream());
			CEXFrames.write(connection.getOutputStream(), dispatcher.answer(request));
		} catch (IOException e) {
			System.err.println("CEXServer: " + e);
		}
		if (dispatcher.systemStopped()) {
			close();
		}
	}

	@Override
	public void close() {
		try {
			listener.close();
		} catch (IOException e) {
			System.err.println("CEXServer: " + e);
		}
	}

	public static void main(String[] args) throws IOException {
		Integer port = null;
		String user = null;
		String password = null;
		for (int idx = 0; idx + 1 < args.length; idx += 2) {
			switch (args[idx]) {
			case "--port":
				port = Integer.valueOf(args[idx + 1]);
				break;
			case "--user":
				user = args[idx + 1];
				break;
			case "--password":
				password = args[idx + 1];
				break;
			default:
				port = null;
				idx = args.length;
			}
		}
		if (port == null || args.length % 2 != 0 || (user == null) != (password == null)) {
			System.err.println("Usage: java stub.cexserver.CEXServer --port N [--user U --password P]");
			System.exit(2);
		}
		CEXServer server = new CEXServer(port, user, password);
		System.out.println("CEX server stand-in listening on 127.0.0.1:" + server.getPort()
				+ (user == null ? " (any credentials)" : " (user " + user.toUpperCase() + ")"));
		server.serve();
	}
}
