/*
 * Stand-in for the Adobe AIR runtime's native function type: the host calls it with its context
 * and the ActionScript arguments.
 */
package com.adobe.fre;

public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
