/*
 * Holds the game's configuration as a static string map, loaded from an asset properties file and
 * then overlaid with build-time values. Every getter reads that map, so init must run before any
 * lookup. It also answers device questions: the locale from the stored context, and whether an
 * input device with a given name is attached.
 */
package com.welvodor.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.InputDevice;

import com.welvodor.config.BuildConfig;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import org.json.JSONObject;

public class GameConfig {
	
	private static HashMap<String,String> _config = new HashMap<String,String>();
	
	private static Context m_oContext = null;
	
	@SuppressLint("InlinedApi")
	public static void init(Context oContext, String sGameConfigFile, String sGooglePlayConfigFile) {
		m_oContext = oContext;
		Properties gameConfigProperties = new Properties();
		
		try (InputStream gameConfigFile = m_oContext.getAssets().open(sGameConfigFile)) {
		    gameConfigProperties.load(gameConfigFile);
		    
		    Set<String> set = gameConfigProperties.stringPropertyNames();
		    for(String name : set) {
		    	String value = gameConfigProperties.getProperty(name);
		    	_config.put(name, value);
		    }
		} catch (Exception e) {
		    Log.e("Mando / Game Config", "Unable to load game config file, aborting.");
		}
		// This is applied after the file, so build-time entries override file entries with the
		// same key. They are still applied when the file fails to load.
		_config.putAll(BuildConfig.GAME_CONFIG);
	}
	
	public static String getBuildConfig() {
		JSONObject jsonConfig = new JSONObject(_config);
		return jsonConfig.toString();
	}
	
	public static String getString(String sProperty) {
		// A missing key gives null rather than throwing.
		return (_config.containsKey(sProperty)) ? _config.get(sProperty) : null;
	}
	
	public static Boolean getBool(String sProperty) {
		Boolean bValue = null;
		String sPropertyValue = getString(sProperty);
		try {
			// parseBoolean gives true only for "true" in any letter case. Null, a missing key or
			// any other text gives false, so this method never returns null.
			bValue = Boolean.parseBoolean(sPropertyValue); 
		} catch (Exception e) {}
		return bValue;
	}
	
	public static boolean isPluginEnabled(String sPluginName) {
		return PluginManager.instance().isPluginEnabled(sPluginName);
	}
	
	public static String getLocalCountry() {
		// toString gives the full locale, for example "en_US", not a country code alone.
		Locale locale = m_oContext.getResources().getConfiguration().locale;
		return locale.toString();
	}
	
	@SuppressLint({ "DefaultLocale", "InlinedApi", "DefaultLocale" })
	public static boolean isInputEnabled(String sInputName) {
		int[] inputDevices = InputDevice.getDeviceIds();
		
		if (inputDevices.length != 0){
		for(int inputDevice=0; inputDevice < inputDevices.length; inputDevice++){
			String detectedDevice = InputDevice.getDevice(inputDevices[inputDevice]).getName();
			
			// Matches a case-insensitive substring of each device name, and the first match
			// returns true; for example, "pad" matches a device named "Wireless Gamepad".
			if(detectedDevice.toLowerCase().contains(sInputName.toLowerCase())){
				Log.d("Mando / Game Config", "Device "+detectedDevice+" is connected");
				return true;
			}
		}
		}else{
			Log.d("Mando / Game Config", "No input devices detected or connected");
		}
		return false;
	}
	
}
