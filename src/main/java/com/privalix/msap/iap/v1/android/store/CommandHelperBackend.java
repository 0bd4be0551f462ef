/*
 * Runs queued operations one at a time on a single HandlerThread and gives them shared services:
 * the Client, the Context, action plugin lookup, a set of named locks and broadcasts scoped to the
 * package. Each operation is wrapped in a Runnable posted to a Handler on that thread's Looper and
 * is executed with this backend passed in.
 */
package com.privalix.msap.iap.v1.android.store;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashSet;

public class CommandHelperBackend {
	Context context;
	
	Client client;

	Handler handler;

	HashSet<ActionPlugin> plugins;

	/**
	 * Names currently held; adding a name twice keeps one entry, so a single release frees it.
	 * Every access synchronizes on the set itself.
	 */
	HashSet<String> locks;

	HandlerThread thread;

	CommandHelperBackend(Context context, Client client, HashSet<ActionPlugin> plugins, HandlerThread thread) {
		this.context = context;
		this.client = client;
		this.plugins = plugins;
		this.thread = thread;
		this.handler = new Handler(this.thread.getLooper());
		this.locks = new HashSet<String>();
	}

	public void acquireLocks(String name) {
		synchronized (locks) {
			locks.add(name);
		}
	}

	public boolean checkLock(String name) {
		synchronized (locks) {
			return locks.contains(name);
		}
	}

	public void releaseLocks(String name) {
		synchronized (locks) {
			locks.remove(name);
		}
	}


	/**
	 * Returns the first supporting plugin in HashSet iteration order, or null when none supports
	 * the action.
	 */
	ActionPlugin findPluginForAction(Action action) {
		for (ActionPlugin plugin : plugins) {
			if (plugin.isActionSupported(action)) {
				return plugin;
			}
		}
		return null;
	}

	public Client getClient() {
		return client;
	}
	
	public Context getContext() {
		return context;
	}
	
	public String getPackageName() {
		return context.getPackageName();
	}

	public void scheduleDelayedOperation(CommandHelperOperation operation, long delay) {
		handler.postDelayed(new OperationRunnable(operation), delay);
	}

	public void scheduleOperation(CommandHelperOperation operation) {
		handler.post(new OperationRunnable(operation));
	}
	
	/**
	 * Intents with neither a package nor a component are limited to this app's package before
	 * sending; the null permission lets any matching receiver get them.
	 */
	public void sendBroadcast(Intent intent) {
		if (intent.getPackage() == null && intent.getComponent() == null) {
			intent.setPackage(context.getPackageName());
		}
		context.sendBroadcast(intent, null);
	}

	private class OperationRunnable implements Runnable {
		private CommandHelperOperation operation;

		public OperationRunnable(CommandHelperOperation operation) {
			this.operation = operation;
		}
		
		@Override
		public void run() {
			operation.execute(CommandHelperBackend.this);
		}
	}
}
