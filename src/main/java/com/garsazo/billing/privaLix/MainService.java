/*
 * Runs the library's CommandHelper as a started service using the shared clock: started in
 * onCreate, stopped in onDestroy, and given each supported start intent with its startId.
 */
package com.garsazo.billing.privaLix;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.privalix.msap.iap.v1.android.store.CommandHelper;

public class MainService extends Service {

	private CommandHelper helper;

	@Override
	public void onCreate() {
		helper = new CommandHelper(new MainConfiguration(this), MainClock.clock);
		helper.start();
	}

	@Override
	public void onDestroy() {
		helper.stop();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (helper.isCommandSupported(intent)) {
			helper.handleCommand(intent, startId);
		}
		// Asks the system to recreate the service if it is killed.
		return START_STICKY;
	}

}
