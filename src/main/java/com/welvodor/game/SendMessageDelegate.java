/*
 * Sends a call of a named function, with one string argument, to a named engine object.
 */
package com.welvodor.game;

public interface SendMessageDelegate {
	public void sendMessage(String sName, String sFunction, String sParameter);
}
