package com.renvolor.cex.common.nl1;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts and protocol words of the CEX plug-in, from nl1/messages.properties.
 */
public final class Messages {

	private static final String BUNDLE_NAME = "com.renvolor.cex.common.nl1.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
