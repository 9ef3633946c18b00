package com.renvolor.cex.common.ssl;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

/**
 * Loads a key store from a file. A blank path gives no key store (null), which the SSL context
 * treats as "use the defaults".
 */
public class KeyStoreBuilder {

	private String path;
	private String type = KeyStore.getDefaultType();
	private String password;

	public static KeyStoreBuilder builder() {
		return new KeyStoreBuilder();
	}

	public KeyStoreBuilder path(String path) {
		this.path = path;
		return this;
	}

	public KeyStoreBuilder type(String type) {
		this.type = type;
		return this;
	}

	public KeyStoreBuilder password(String password) {
		this.password = password;
		return this;
	}

	public KeyStore build() throws Exception {
		if (path == null || path.trim().length() == 0)
			return null;
		try (InputStream in = new FileInputStream(path)) {
			KeyStore keyStore = KeyStore.getInstance(type);
			keyStore.load(in, password == null || password.length() == 0 ? null : password.toCharArray());
			return keyStore;
		} catch (Exception e) {
			// The caller shows the message, so it must never be null.
			throw new Exception(path + ": " + e, e); //$NON-NLS-1$
		}
	}
}
