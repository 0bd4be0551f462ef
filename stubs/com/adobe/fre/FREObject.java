/*
 * Stand-in for the Adobe AIR runtime's ActionScript value: wraps the Java value handed to
 * ActionScript and gives it back to the host.
 */
package com.adobe.fre;

public class FREObject {
	private final Object m_oValue;

	private FREObject(Object oValue) {
		m_oValue = oValue;
	}

	public static FREObject newObject(boolean bValue) {
		return new FREObject(Boolean.valueOf(bValue));
	}

	public boolean getAsBool() {
		return (Boolean) m_oValue;
	}
}
