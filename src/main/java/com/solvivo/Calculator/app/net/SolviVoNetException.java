/*
 * Unchecked exception that the network and XML parsing code use to wrap request and parse
 * failures, usually keeping the original cause.
 */
package com.solvivo.Calculator.app.net;

public class SolviVoNetException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SolviVoNetException() {
		super();
	}

	public SolviVoNetException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public SolviVoNetException(String detailMessage) {
		super(detailMessage);
	}

	public SolviVoNetException(Throwable throwable) {
		super(throwable);
	}

}
