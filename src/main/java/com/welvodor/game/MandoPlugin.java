/*
 * Base class for plugins. Each subclass supplies its name and overrides only the lifecycle
 * callbacks it needs. It inherits logging controlled by a per-plugin config flag, and a way to
 * send messages to the engine through PluginManager.
 */
package com.welvodor.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public abstract class MandoPlugin {
	protected boolean m_bLogEnabled = false;
	
	public abstract String getName();
	
	public MandoPlugin() {
		// getName runs here, before subclass fields are set, so it must not depend on them.
		// "com.welvodor.flurry" reads "welvodor.flurry.log.enabled" once, so GameConfig must be
		// loaded before the plugin is created.
		String name = getName();
		if(name.startsWith("com.")){
			name = name.substring(4);
		}
		m_bLogEnabled = GameConfig.getBool(name + ".log.enabled");
	}
	
	/// Lifecycle methods
	
	public void onActivityCreate(Activity oActivity, Bundle savedInstanceState) { }
	
	public void onActivityDestroy() { }
	
	public void onActivityStart(Activity oActivity) { }
	
	public void onActivityStop(Activity oActivity) { }

	public void onActivityPause(Activity oActivity) { }
	
	public void onActivityResume(Activity oActivity) {}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	
	public void onNewIntent(Intent intent) {}
	
	public void onSaveInstanceState(Bundle outState) {}
	
	/// Helpers
	
	protected void logd(String sTag, String sMessage) {
		if(m_bLogEnabled) {
			Log.d(sTag, sMessage);
		}
	}
	
	protected void sendMessage(String sName, String sFunction, String sParameter) {
		PluginManager.instance().sendMessage(sName, sFunction, sParameter);
	}
}
