/*
 * Builds a TLS SSLContext from values set through chained setters and read only when build() runs.
 * Client key managers are made only when a key store is set, and the same password unlocks its
 * keys. When an alias is also set, each X509 key manager is wrapped so that client authentication
 * offers that alias. Trust managers always come from the trust store, or from the platform
 * defaults when it is null.
 */
package com.renvolor.cex.common.ssl;

import java.net.Socket;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;

/**
 * Builds a TLS context from an optional client key store and an optional trust store. A null
 * trust store trusts the JRE's default authorities; a key alias picks one client key.
 */
public class SSLContextBuilder {

	private KeyStore keyStore;
	private KeyStore trustStore;
	private String keyAlias;
	/**
	 * Unlocks the private keys inside the key store; the store itself is loaded before it reaches
	 * this builder.
	 */
	private String keyStorePassword;

	public static SSLContextBuilder builder() {
		return new SSLContextBuilder();
	}

	public SSLContextBuilder keyStore(KeyStore keyStore) {
		this.keyStore = keyStore;
		return this;
	}

	public SSLContextBuilder trustStore(KeyStore trustStore) {
		this.trustStore = trustStore;
		return this;
	}

	public SSLContextBuilder keyAlias(String keyAlias) {
		this.keyAlias = keyAlias;
		return this;
	}

	public SSLContextBuilder keyStorePassword(String keyStorePassword) {
		this.keyStorePassword = keyStorePassword;
		return this;
	}

	public SSLContext build() throws Exception {
		KeyManager[] keyManagers = null;
		if (keyStore != null) {
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			// A null password becomes an empty char array, because the factory needs a password to
			// unlock the keys.
			kmf.init(keyStore, keyStorePassword == null ? new char[0] : keyStorePassword.toCharArray());
			keyManagers = kmf.getKeyManagers();
			if (keyAlias != null) {
				// Only X509KeyManager entries are wrapped; any other kind of key manager is kept
				// as it is.
				for (int i = 0; i < keyManagers.length; i++)
					if (keyManagers[i] instanceof X509KeyManager)
						keyManagers[i] = new AliasKeyManager((X509KeyManager) keyManagers[i], keyAlias);
			}
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trustStore);
		SSLContext context = SSLContext.getInstance("TLS"); //$NON-NLS-1$
		// Null key managers, or a null random source, let the context fall back to the provider's
		// defaults.
		context.init(keyManagers, tmf.getTrustManagers(), null);
		return context;
	}

	/** Offers only the chosen client key. */
	private static class AliasKeyManager implements X509KeyManager {
		private final X509KeyManager delegate;
		private final String alias;

		AliasKeyManager(X509KeyManager delegate, String alias) {
			this.delegate = delegate;
			this.alias = alias;
		}

		/**
		 * Returns the chosen alias whatever key types or issuers the server asks for. The chain
		 * and private key for that alias still come from the wrapped manager.
		 */
		public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
			return alias;
		}

		public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
			return delegate.chooseServerAlias(keyType, issuers, socket);
		}

		public X509Certificate[] getCertificateChain(String alias) {
			return delegate.getCertificateChain(alias);
		}

		public String[] getClientAliases(String keyType, Principal[] issuers) {
			return delegate.getClientAliases(keyType, issuers);
		}

		public PrivateKey getPrivateKey(String alias) {
			return delegate.getPrivateKey(alias);
		}

		public String[] getServerAliases(String keyType, Principal[] issuers) {
			return delegate.getServerAliases(keyType, issuers);
		}
	}
}
