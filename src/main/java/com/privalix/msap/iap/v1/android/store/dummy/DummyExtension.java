/*
 * Factory that serves a DummyPlugin for the action and client roles and returns null for the
 * broadcast and command roles, so callers must cope with a missing plugin for those two.
 */
package com.privalix.msap.iap.v1.android.store.dummy;

import com.privalix.msap.iap.v1.android.store.ActionPlugin;
import com.privalix.msap.iap.v1.android.store.BroadcastPlugin;
import com.privalix.msap.iap.v1.android.store.ClientPlugin;
import com.privalix.msap.iap.v1.android.store.CommandPlugin;
import com.privalix.msap.iap.v1.android.store.Configuration;
import com.privalix.msap.iap.v1.android.store.Extension;

public class DummyExtension implements Extension {
	@Override
	public ActionPlugin getActionPlugin(Configuration configuration) {
		return new DummyPlugin(configuration);
	}

	/**
	 * No broadcast plugin is needed because DummyPlugin marks each action handled at once and
	 * never waits for a callback.
	 */
	@Override
	public BroadcastPlugin getBroadcastPlugin(Configuration configuration) {
		return null;
	}

	@Override
	public ClientPlugin getClientPlugin(Configuration configuration) {
		return new DummyPlugin(configuration);
	}

	@Override
	public CommandPlugin getCommandPlugin(Configuration configuration) {
		return null;
	}
}
