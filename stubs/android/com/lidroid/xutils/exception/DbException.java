// Stand-in for xUtils 2's DbException, which no registry serves. A checked exception thrown by
// every DbUtils call the app makes (BlogCache catches it).
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	private static final long serialVersionUID = 1L;

	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}

	public DbException(String message, Throwable cause) {
		super(message, cause);
	}
}
