/*
 * Listens for package-install broadcasts and, when one of the two IAP packages named below is
 * added, retries SamsungClient initialization.
 */
package com.garsazo.billing.samsung;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class PackageChangeReceiver extends BroadcastReceiver {
	String TAG = "packageChangeReceiver";

	@Override
	public void onReceive(Context ctx, Intent intent) {
		Uri data = intent.getData();
		Log.d(TAG, "Action: " + intent.getAction());
		Log.d(TAG, "The DATA: " + data);
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			Log.d(TAG, "The DATA2: " + data.toString());
			if (data.toString().equalsIgnoreCase("package:com.sec.android.iap") ||
					data.toString().equalsIgnoreCase("package:com.sec.android.app.samsungapps")) {
				// Retries only when a client exists, has not finished initialization, and its
				// helper's alert dialog exists but is not showing; a null helper or dialog skips
				// the retry.
				if (SamsungClient.getInstance() != null)
					if (SamsungClient.getInitStatus() != true)
						if (SamsungClient.getInstance().mSamsungIapHelper != null)
							if (SamsungClient.getInstance().mSamsungIapHelper.alertDialog != null)
								if (SamsungClient.getInstance().mSamsungIapHelper.alertDialog.isShowing() != true)
									SamsungClient.getInstance().init();
			}
		}
	}
}
