package com.renvolor.framework.common.util;

/**
 * Checks text typed by the user.
 */
public class StringEditor {

	// Characters a file name cannot hold
	private static final String invalidFilenameChars = "\\/:*?\"<>|"; //$NON-NLS-1$

	private final String text;

	public StringEditor(String text) {
		this.text = (text == null ? "" : text); //$NON-NLS-1$
	}

	/**
	 * @return whether the text can be part of a file name: it holds none of \ / : * ? " < > |
	 */
	public boolean isValidFilename() {
		for (int idx = 0; idx < text.length(); idx++) {
			if (invalidFilenameChars.indexOf(text.charAt(idx)) >= 0) {
				return false;
			}
		}
		return true;
	}
}
