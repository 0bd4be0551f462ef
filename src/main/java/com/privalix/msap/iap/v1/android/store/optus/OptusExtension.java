package com.privalix.msap.iap.v1.android.store.optus;

import com.privalix.msap.iap.v1.android.store.ActionPlugin;
import com.privalix.msap.iap.v1.android.store.BroadcastPlugin;
import com.privalix.msap.iap.v1.android.store.ClientPlugin;
import com.privalix.msap.iap.v1.android.store.CommandPlugin;
import com.privalix.msap.iap.v1.android.store.Configuration;
import com.privalix.msap.iap.v1.android.store.Extension;

/**
 * Glue class that contains factory methods to initialize the Optus plugins.
 */
public class OptusExtension implements Extension {

	/**
	 * Name of the shared preferences file used by the Optus plugin.
	 */
	static final String PREFERENCE_NAME = "com.privalix.msap.iap.v1.android.optus.preference";

	/**
	 * Preference key of the token used to identify a user with Optus. The
	 * token is received from the payment website. Each time a token is
	 * stored it overwrites the older one.
	 */
	static final String PREFERENCE_TOKEN_KEY = "token";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ActionPlugin getActionPlugin(Configuration configuration) {

		// Both the action and client plugins are OptusPlugin, each call making a new instance.
		return new OptusPlugin(configuration);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public BroadcastPlugin getBroadcastPlugin(Configuration configuration) {

		// No broadcast or command plugin is provided for Optus; callers receive null.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ClientPlugin getClientPlugin(Configuration configuration) {

		return new OptusPlugin(configuration);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CommandPlugin getCommandPlugin(Configuration configuration) {

		return null;
	}
}
