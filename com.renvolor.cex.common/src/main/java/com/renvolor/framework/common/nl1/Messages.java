package com.renvolor.framework.common.nl1;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Externalized strings of the framework's common part, read from
 * com/renvolor/framework/common/nl1/messages.properties.
 */
public class Messages {

	private static final String BUNDLE_NAME = "com.renvolor.framework.common.nl1.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * Returns the text stored under the key, or the key between '!' when the bundle has none.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
