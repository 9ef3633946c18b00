/*
 * Stand-in for the host's connection SDK: a connection was refused because its credentials were not accepted.
 */
package com.ibm.cics.core.comm;

public class AuthenticationException extends ConnectionException {

	private static final long serialVersionUID = 1L;

	public AuthenticationException(String message) {
		super(message);
	}
}
