package com.renvolor.framework.common.instance;

import java.util.Date;

/**
 * One line for the application console, stamped with the time it was created.
 */
public class ConsoleMessage {

	private final String message;
	private final Date time = new Date();

	public ConsoleMessage() {
		this(""); //$NON-NLS-1$
	}

	public ConsoleMessage(String message) {
		this.message = (message == null ? "" : message); //$NON-NLS-1$
	}

	public String getMessage() {
		return message;
	}

	public Date getTime() {
		return (Date) time.clone();
	}

	public String toString() {
		return message;
	}
}
