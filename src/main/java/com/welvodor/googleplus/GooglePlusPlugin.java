/*
 * Adds a Google +1 button and a Google+ share action to a game activity as a lazily created
 * singleton plugin. onActivityCreate must run first: it stores the activity, reads the share URL
 * and layout name from GameConfig, builds the PlusClient, and inflates the button layout on the UI
 * thread, starting invisible. googlePlus and googlePlusHide toggle that button, googleShare
 * launches a share intent for the same URL, and the lifecycle hooks connect, disconnect or
 * re-initialize the client and button.
 */
package com.welvodor.googleplus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.plus.PlusShare;
import com.welvodor.game.GameConfig;
import com.welvodor.game.MandoPlugin;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GooglePlusPlugin extends MandoPlugin
implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener{

	/**
	 * Created on the first instance() call and reused after that.
	 */
	private static GooglePlusPlugin s_oInstance = null;

	private ViewGroup mView;
	private View button;
	private Activity m_oActivity = null;
	
    private static final int PLUS_ONE_REQUEST_CODE = 0;
    private PlusOneButton mPlusOneButton;
    private PlusClient mPlusClient;

    
    private static String TAG = "Mando / GooglePlus";

    /**
     * Default link, overwritten in onActivityCreate by the configured value.
     */
    private static String URL = "https://play.google.com/store/apps/details?id=com.welvodor.hog3dfree";

    /**
     * Maps configured layout names to layout resources and is read-only after the static block.
     */
    private static final Map<String, Integer> resMap;

    static {
        final Map<String, Integer> aMap = new HashMap<String, Integer>();
        aMap.put("hog3d", R.layout.activity_google_plus_hog3d);
        aMap.put("ocean", R.layout.activity_google_plus);
        resMap = Collections.unmodifiableMap(aMap);
    }

	public GooglePlusPlugin() {

		Log.v( TAG, "Creating GooglePlusPlugin singleton.");

	}

	public static GooglePlusPlugin instance(){

		if( s_oInstance == null ){

			s_oInstance = new GooglePlusPlugin();
		} 

		return s_oInstance;
	}

	@Override
	public String getName () {
		return "com.welvodor.googleplus";
	}

	@Override
	public void onActivityCreate(Activity oActivity, Bundle savedInstanceState) {


		m_oActivity = oActivity;

		Log.d(TAG, "onActivityCreated google plus");
		
		URL = GameConfig.getString("mando.googleplus.url");
		
		String layoutName = GameConfig.getString("mando.googleplus.layoutName");
		// For example, "hog3d" selects activity_google_plus_hog3d, while an unknown or missing
		// name falls back to activity_google_plus.
		final int layoutId = resMap.containsKey(layoutName) ? resMap.get(layoutName) : R.layout.activity_google_plus;
        
        // Built with no scopes, with this plugin receiving both the connection and the failure
        // callbacks.
        mPlusClient = new PlusClient.Builder(m_oActivity, this, this) .clearScopes()
                .build();

		// Android allows view changes only on the UI thread, so inflation and attachment are
		// posted there.
		m_oActivity.runOnUiThread( new Runnable() {
			
			@Override
			public void run() {
				if (m_oActivity!=null){
					
					// Adding to the root view places the button layout over the existing game
					// content.
					mView = (ViewGroup) m_oActivity.findViewById(android.R.id.content).getRootView();
					
					button = View.inflate(m_oActivity, layoutId, null);
					
					
					// add the button to the main view
					mView.addView(button);

		            // The lookup runs after addView, so it can find the button inside the newly
		            // inflated layout.
		            mPlusOneButton = (PlusOneButton) m_oActivity.findViewById(R.id.plus_one_button);
		            mPlusOneButton.setVisibility(View.INVISIBLE);
				}
				else 
				{
					Log.d(TAG, "activitate nula");
				}
			}
		});
	}

	public void googlePlus () {
        Log.d(TAG, "Enetered :  googlePlus");
        m_oActivity.runOnUiThread( new Runnable(){
        	public void run() {
        		mPlusOneButton.setVisibility(View.VISIBLE);
        		// Binds the button to the current URL each time it is shown.
        		mPlusOneButton.initialize(URL, PLUS_ONE_REQUEST_CODE);
        		Log.d(TAG, "Enetered :  googlePlus - Set to VISIBLE");
        	}
        });

	}

	public void googlePlusHide () {
        Log.d(TAG, "Enetered :  googlePlusHide");
		m_oActivity.runOnUiThread( new Runnable(){
			public void run() {
				mPlusOneButton.setVisibility(View.INVISIBLE);
				Log.d(TAG, "Enetered :  googlePlus - Set to INVISIBLE");
			}
		});
	}
    // Sharing
	public void googleShare() {


        Intent shareIntent = new PlusShare.Builder(m_oActivity)
        .setText("Check out: " + URL)
        .setType("text/plain")
        .setContentUrl(Uri.parse(URL))
        .getIntent();

        // Shares request code 0 with the +1 button, so both results reach onActivityResult.
        m_oActivity.startActivityForResult(shareIntent, PLUS_ONE_REQUEST_CODE);
	}

	@Override
	public void onActivityResult( int requestCode, int responseCode, Intent intent ){
        // Reconnects whatever the request or response code is.
        mPlusClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

	}

	@Override
	public void onConnected(Bundle connectionHint) {

	}

	@Override
	public void onDisconnected() {

	}
    @Override
    public void onActivityStart(Activity oActivity) {
        mPlusClient.connect();
    }
    @Override
    public void onActivityResume( Activity oActivity ){
   		// Re-binds the button on every resume using the stored URL.
   		mPlusOneButton.initialize(URL, PLUS_ONE_REQUEST_CODE);
   		Log.d(TAG, "onActivityResume");
   	}
    
    @Override
    public void onActivityDestroy() {
        mPlusClient.disconnect();
    }
	
}
