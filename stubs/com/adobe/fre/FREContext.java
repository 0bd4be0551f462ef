/*
 * Stand-in for the Adobe AIR runtime's extension context (the AIR runtime is a host program, not
 * rebuilt here): an extension's context names the functions it offers to ActionScript.
 */
package com.adobe.fre;

import java.util.Map;

public abstract class FREContext {
	/** The functions this context offers, under the names ActionScript calls them by. */
	public abstract Map<String, FREFunction> getFunctions();
}
