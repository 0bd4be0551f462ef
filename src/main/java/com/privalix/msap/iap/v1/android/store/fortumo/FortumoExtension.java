/*
 * Factory that gives every store role (action, broadcast, client and command) its own new
 * FortumoPlugin built from the same Configuration. Each getter constructs a fresh instance, so
 * each call repeats the SIM detection in the constructor, and the instances share nothing beyond
 * what the Configuration supplies.
 */
package com.privalix.msap.iap.v1.android.store.fortumo;

import com.privalix.msap.iap.v1.android.store.ActionPlugin;
import com.privalix.msap.iap.v1.android.store.BroadcastPlugin;
import com.privalix.msap.iap.v1.android.store.ClientPlugin;
import com.privalix.msap.iap.v1.android.store.CommandPlugin;
import com.privalix.msap.iap.v1.android.store.Configuration;
import com.privalix.msap.iap.v1.android.store.Extension;

public class FortumoExtension implements Extension {
	@Override
	public ActionPlugin getActionPlugin(Configuration configuration) {
		return new FortumoPlugin(configuration);
	}

	@Override
	public BroadcastPlugin getBroadcastPlugin(Configuration configuration) {
		return new FortumoPlugin(configuration);
	}

	@Override
	public ClientPlugin getClientPlugin(Configuration configuration) {
		return new FortumoPlugin(configuration);
	}

	@Override
	public CommandPlugin getCommandPlugin(Configuration configuration) {
		return new FortumoPlugin(configuration);
	}
}
