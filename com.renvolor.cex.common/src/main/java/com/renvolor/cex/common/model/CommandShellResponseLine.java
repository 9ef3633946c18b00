package com.renvolor.cex.common.model;

/**
 * One line of a response to a CEX (IMS Connect) command, read from a Line element like an IMS command response line.
 */
public class CommandShellResponseLine extends IMSCommandResponseLine {

	private static final long serialVersionUID = 1L;

	public CommandShellResponseLine() {
		super();
	}
}
