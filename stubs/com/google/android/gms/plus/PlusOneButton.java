/*
 * Stand-in for Google+'s +1 button (a sign-in service, not rebuilt here): a plain view that keeps
 * the URL it was initialized with; its look comes from the layout.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PlusOneButton extends View {
	/** The URL to +1, as last initialized. */
	public String url = null;

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Draws and requests nothing, unlike Google+'s button.
	 */
	public void initialize(String url, int activityRequestCode) {
		this.url = url;
	}
}
