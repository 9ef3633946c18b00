package com.renvolor.framework.common.cslcomms;

/**
 * Client side of the connection-server conversation. Only the credential scrambling used in the
 * request header is needed here.
 */
public class ConnectionServerDriver {

	private ConnectionServerDriver() {
	}

	/**
	 * Scrambles a header field (user id or password) before it goes on the wire. Each character is
	 * reduced to its low byte and shifted by a key byte taken from the cycle length and the
	 * character's position in the cycle, so the result has the same length, every character stays
	 * within 0x00-0xFF, and the receiver undoes it by subtracting the same key bytes.
	 *
	 * @param text
	 *            The text to scramble; null gives null.
	 * @param cycleLength
	 *            The cycle length (the request's total message length).
	 * @return The scrambled text.
	 */
	public static String encrypt(String text, int cycleLength) {
		if (text == null) {
			return null;
		}
		StringBuilder result = new StringBuilder(text.length());
		for (int idx = 0; idx < text.length(); idx++) {
			int position = (cycleLength > 0) ? idx % cycleLength : idx;
			int key = (cycleLength * 31 + position * 17 + 0x5A) & 0xFF;
			result.append((char) (((text.charAt(idx) & 0xFF) + key) & 0xFF));
		}
		return result.toString();
	}
}
