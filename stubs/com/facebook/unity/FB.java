/* Stand-in for the Facebook Unity SDK's Java side (a sign-in service, not rebuilt here): keeps the intent it is given. */
package com.facebook.unity;

import android.content.Intent;

public class FB {
	public static Intent intent = null;

	public static void SetIntent(Intent oIntent) {
		intent = oIntent;
	}
}
