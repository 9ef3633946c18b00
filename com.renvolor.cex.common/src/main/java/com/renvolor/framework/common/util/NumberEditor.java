package com.renvolor.framework.common.util;

import java.math.BigInteger;

/**
 * Checks and converts a number typed by the user.
 */
public class NumberEditor {

	private final String text;

	public NumberEditor(String text) {
		this.text = (text == null ? "" : text); //$NON-NLS-1$
	}

	/**
	 * @return whether the text is a whole number of one to maxDigits digits, with no sign or spaces
	 */
	public boolean isValidInteger(int maxDigits) {
		if (text.length() == 0 || text.length() > maxDigits) {
			return false;
		}
		for (int idx = 0; idx < text.length(); idx++) {
			char c = text.charAt(idx);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return the value of the text; Integer.MAX_VALUE for a larger number, 0 when it is no number
	 */
	public int intValue() {
		String digits = text.trim();
		if (digits.length() == 0) {
			return 0;
		}
		try {
			BigInteger value = new BigInteger(digits);
			if (value.compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) > 0) {
				return Integer.MAX_VALUE;
			}
			if (value.compareTo(BigInteger.valueOf(Integer.MIN_VALUE)) < 0) {
				return Integer.MIN_VALUE;
			}
			return value.intValue();
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
