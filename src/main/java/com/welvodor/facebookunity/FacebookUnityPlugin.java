/*
 * Connects a host plugin's activity lifecycle to the Facebook SDK. It stores the activity when
 * that activity is created, sends login authorization results to the active Session, and passes
 * new intents on to FB. instance() creates a shared object the first time it is called.
 * onActivityCreate must run before onActivityResult, because onActivityResult passes along the
 * activity that onActivityCreate stored.
 */
package com.welvodor.facebookunity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.Session;
import com.facebook.unity.FB;
import com.welvodor.game.MandoPlugin;

public class FacebookUnityPlugin extends MandoPlugin {

	private static final String TAG = "Mando / FacebookUnity";
	
	private static FacebookUnityPlugin s_oInstance = null;
	
	public static FacebookUnityPlugin instance()
	{
		if( s_oInstance == null )
			s_oInstance = new FacebookUnityPlugin();

		return s_oInstance;
	}
	
	/**
	 * Static and set only in onActivityCreate, so it stays null until the host reports activity
	 * creation.
	 */
	public static Activity m_oActivity;

	public FacebookUnityPlugin()
	{
		Log.v(TAG, "Creating FacebookUnityPlugin singleton." );	
		
	}

	@Override
	public String getName()
	{
		return "com.welvodor.facebookunity";
	}
	
	@Override
	public void onActivityCreate(Activity activity, Bundle savedInstanceState) 
	{
		m_oActivity = activity;
		logd( TAG, "Facebook is enabled." );
	}
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		logd( TAG, "onActivityResult" );

        // Only the Session's default authorize request code is handled; any other request code is
        // logged and dropped.
        if (requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE) {
            Session.getActiveSession().onActivityResult(m_oActivity, requestCode, resultCode, data);
        } else {
        	Log.w( TAG, "onActivityResult: ignoring requestCode " + requestCode );
        }
	}
	
	@Override	
	public void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);

		FB.SetIntent(intent);
	}	
	
}
