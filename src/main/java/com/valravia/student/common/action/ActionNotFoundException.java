/*
 * Checked exception that carries the URL which no registered action or fallback route could open.
 */
package com.valravia.student.common.action;

public class ActionNotFoundException extends Exception {

	private static final long serialVersionUID = 7473499078143935470L;

	public ActionNotFoundException() {
		super();
	}

	public ActionNotFoundException(String url) {
		super(url);
	}

}
