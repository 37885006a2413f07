// Stand-in for the chat SDK's EaseMobException (Easemob chat SDK 2.x), which no registry serves.
// A checked exception; ChatActivity catches it around EMMessage.getIntAttribute.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	public EaseMobException() {
		super();
	}

	public EaseMobException(String message) {
		super(message);
	}
}
