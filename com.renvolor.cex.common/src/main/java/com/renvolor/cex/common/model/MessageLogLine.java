package com.renvolor.cex.common.model;

/**
 * One line of the message log of the CEX server, read from a Line element like an IMS command response line.
 */
public class MessageLogLine extends IMSCommandResponseLine {

	private static final long serialVersionUID = 1L;

	public MessageLogLine() {
		super();
	}
}
