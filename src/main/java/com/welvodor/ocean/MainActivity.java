/*
 * Hosts the game and relays each lifecycle call to the PluginManager singleton; plugins reach the
 * game back through sendMessage, which forwards to UnityPlayer. Start-up callbacks run super first
 * and then the plugins. Pause, stop and destroy tell the plugins first, while the activity is
 * still active.
 */
package com.welvodor.ocean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.welvodor.game.PluginManager;
import com.welvodor.game.SendMessageDelegate;

public class MainActivity extends Activity implements SendMessageDelegate {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The delegate is set before PluginManager.onCreate so that whatever that call starts can
		// already send messages to the game.
		PluginManager.instance().setEngineDelegate(this);
		PluginManager.instance().onCreate(this, savedInstanceState);
	}

	@Override
	public void sendMessage(String sName, String sFunction, String sParameter) {
		UnityPlayer.UnitySendMessage(sName, sFunction, sParameter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		PluginManager.instance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PluginManager.instance().onResume();
	}

	@Override
	protected void onPause() {
		PluginManager.instance().onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		PluginManager.instance().onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		PluginManager.instance().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results of screens that plugins started come back here and are passed on to them.
		super.onActivityResult(requestCode, resultCode, data);
		PluginManager.instance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PluginManager.instance().onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		PluginManager.instance().onSaveInstanceState(outState);
	}
}
