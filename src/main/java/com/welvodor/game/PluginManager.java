/*
 * Drives all plugins from the main activity. onCreate loads GameConfig, builds each plugin class
 * name from the configured list, gets the instance by reflection and registers it by name, then
 * forwards create. The other lifecycle methods forward the same event to every registered plugin.
 * onResume starts a thread that requests garbage collection repeatedly and onPause tells it to
 * stop, so a pause must follow a resume. Messages for the engine go through a delegate that must
 * be set first.
 */
package com.welvodor.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PluginManager {
	private static final String TAG = "Mando / PluginManager";
	
	/**
	 * Keyed by each plugin's full getName value. HashMap iteration order is unspecified, so
	 * plugins receive events in no fixed order.
	 */
	private HashMap<String, MandoPlugin> mPlugins = new HashMap<String, MandoPlugin>();
	private Activity m_oMainActivity = null;
	
	private static PluginManager s_oInstance = null;
	
	public static PluginManager instance() {
		if (s_oInstance == null) {
			s_oInstance = new PluginManager();
		}
		return s_oInstance;
	}
	
	private SendMessageDelegate _delegate;
	
	public void setEngineDelegate(SendMessageDelegate delegate) {
		_delegate = delegate;
	}
	
	MyGCThread _gcThread = null;
	// Helpers
	
	private void checkAndRegisterPlugin(String sPluginClassName) {
		boolean bSuccess = false;
		
		try
		{
		    Class<?> c = Class.forName(sPluginClassName);
		    // The plugin class must declare a static no-argument instance method, which is invoked
		    // with a null receiver. Any failure, such as a missing class or method, is caught and
		    // the plugin stays unregistered.
		    Method m = c.getDeclaredMethod("instance", (Class<?>[])null);
		    MandoPlugin oPluginInstance = (MandoPlugin) m.invoke(null, (Object[]) null);
		    if(oPluginInstance != null) {
		    	// Drops the leading "com" prefix before the config lookup, so
		    	// "com.welvodor.flurry" checks "welvodor.flurry.available". An unavailable plugin
		    	// only logs a warning and is still registered.
		    	String name = oPluginInstance.getName().replaceFirst("^com.", "");
		    	boolean bIsAvailable = GameConfig.getBool(name + ".available");
		    	if (!bIsAvailable) {
		    		Log.w(TAG, "Plugin is linked but is not available (" + name + ".available = false)");
		    	}

		    	Log.d(TAG, "Registering plugin: " + oPluginInstance.getName());
		    	mPlugins.put(oPluginInstance.getName(), oPluginInstance);
				bSuccess = true;
		    }
		}
		catch (Exception e)
		{
			Log.w(TAG, "Plugin registration (" + sPluginClassName + ") failed. Exception=" + e.toString());
			bSuccess = false;
		}
		
		if (bSuccess)
		{
			Log.d(TAG, "The plugin class was successfully registered: " + sPluginClassName);
		}
		else
		{
			Log.w(TAG, "Plugin registration failed: " + sPluginClassName + ". The plugin will be disabled.");
		}
	}
	
	// Lifecycle methods
	
	public void onCreate(Activity oMainActivity, Bundle savedInstanceState) {
		
		m_oMainActivity = oMainActivity;
		// Config must load first, because the plugin list and every plugin constructor read it.
		GameConfig.init(oMainActivity, "config/game_config.properties", "config/google_play_services_config.properties");
		
		Log.d(TAG, "Registering plugins.");
		
		String[] pluginsArray = GameConfig.getString("mando.authoring.plugins").split(",");
		
		for(int i=0;i<pluginsArray.length;i++){
			String pluginName = pluginsArray[i];
			// Each list entry names both the package and the class: "Flurry" becomes
			// com.welvodor.flurry.FlurryPlugin.
			checkAndRegisterPlugin("com.welvodor."+pluginName.toLowerCase(Locale.ENGLISH)+"."+pluginName+"Plugin");
		}
		
		Log.d(TAG, "Initializing plugins.");
		
		for (Map.Entry<String, MandoPlugin> entry : mPlugins.entrySet())
		{
			MandoPlugin plugin = entry.getValue();
			plugin.onActivityCreate(oMainActivity, savedInstanceState);
		}
	}
	
	public void onDestroy() {
		Log.d(TAG, "Destroying plugins.");
		
		for (Map.Entry<String, MandoPlugin> entry : mPlugins.entrySet())
		{
			MandoPlugin plugin = entry.getValue();
			plugin.onActivityDestroy();
		}
		// After clearing, forwarded events reach no plugin, and getMainActivity returns null until
		// onCreate runs again.
		mPlugins.clear();
		m_oMainActivity = null;
	}
	
	public void onStart() {
		Log.d(TAG, "Forwarding onStart() event to plugins.");
		
		for (Map.Entry<String, MandoPlugin> entry : mPlugins.entrySet())
		{
			MandoPlugin plugin = entry.getValue();
			plugin.onActivityStart(m_oMainActivity);
		}		
	}
	
	public void onStop() {
		Log.d(TAG, "Forwarding onStop() event to plugins.");
		
		for (Map.Entry<String, MandoPlugin> entry : mPlugins.entrySet())
		{
			MandoPlugin plugin = entry.getValue();
			plugin.onActivityStop(m_oMainActivity);
		}
	}

	public void onPause() {
	
		Log.d(TAG, "Forwarding onPause() event to plugins.");
		
		for (Map.Entry<String, MandoPlugin> entry : mPlugins.entrySet())
		{
			MandoPlugin plugin = entry.getValue();
			plugin.onActivityPause(m_oMainActivity);
		}
		// The running thread sees the volatile flag and leaves its loop after its current sleep of
		// up to 500 ms.
		_gcThread.quit = true;
	}
	
	public void onResume(){
	
		Log.d(TAG, "Forwarding onResume() event to plugins.");
		for (Map.Entry<String, MandoPlugin> entry : mPlugins.entrySet())
		{
			MandoPlugin plugin = entry.getValue();
			plugin.onActivityResume(m_oMainActivity);
		}
		
		// Each resume starts a fresh thread and replaces the reference; onPause has already told
		// the previous thread to quit.
		this._gcThread = new MyGCThread(m_oMainActivity);
		this._gcThread.start();
		
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		Log.d(TAG, "Forwarding onActivityResult to plugins.");
		for (Map.Entry<String, MandoPlugin> entry : mPlugins.entrySet())
		{
			Log.d(TAG, "Forwarding onActivityResult to plugin " + entry.getKey() + " with official name : " + entry.getValue().getName());
			MandoPlugin plugin = entry.getValue();
			plugin.onActivityResult(requestCode, resultCode, data);
		}
	}

	 public void onNewIntent(Intent intent){
		 Log.d(TAG, "Forwarding onNewIntent to plugins.");
		 for (Map.Entry<String, MandoPlugin> entry : mPlugins.entrySet())
		 {
		 Log.d(TAG, "Forwarding onNewIntent to plugin " + entry.getKey() + " with official name : " + entry.getValue().getName());
		 MandoPlugin plugin = entry.getValue();
		 plugin.onNewIntent(intent);
		 }
	 }
	 
	 public void onSaveInstanceState(Bundle outState){
		 Log.d(TAG, "Forwarding onSaveInstanceState to plugins.");
		 for (Map.Entry<String, MandoPlugin> entry : mPlugins.entrySet())
		 {
			 MandoPlugin plugin = entry.getValue();
			 plugin.onSaveInstanceState(outState);
		 }
	 }
	// Helpers
	
	public boolean isPluginEnabled(String sPluginName) {
		MandoPlugin oPlugin = mPlugins.get(sPluginName);
		// Accepts the name with or without the leading "com.", so "welvodor.flurry" also tries
		// "com.welvodor.flurry". Here enabled means registered, not that the available flag is
		// set.
		if (oPlugin == null && !sPluginName.startsWith("com.")) {
			oPlugin = mPlugins.get("com." + sPluginName);
		}
		return (oPlugin != null);
	}
	
	public Activity getMainActivity() {
		return m_oMainActivity;
	}
	
	public void sendMessage(String sName, String sFunction, String sParameter) {
		// Without a delegate set through setEngineDelegate, the message is dropped with only an
		// error log.
		if (_delegate != null) {
			Log.d(TAG, "PluginManager.sendMessage");
			_delegate.sendMessage(sName, sFunction, sParameter);
		} else {
			Log.e(TAG, "PluginManager.sendMessage: delegate has not been set! The engine will not receive the message: " + sName + "." + sFunction);
		}
	}
	
	// Forces a garbage collection every 500 ms until told to quit
	public class MyGCThread extends Thread
	{
		public volatile boolean quit;
		Activity _activity;
		public MyGCThread(Activity a)
		{
			super();
			this.quit = false;
			this._activity = a;
		}
		@Override
		public void run()
		{
				while(!quit)
				{
					System.gc();
					try
					{
						// An interrupt is swallowed, so only the quit flag ends the loop.
						sleep(500);
					}
					catch(Exception e)
					{
					}
				}

		}
	}
}
