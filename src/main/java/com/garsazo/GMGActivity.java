/*
 * Shows a full-screen web page inside an activity, driven by an XML asset that is parsed once at
 * creation. onCreate reads the config through the SAX handler and closes at once when it is not
 * active. Otherwise it builds a WebView, a blocking progress dialog and an optional idle timer
 * that closes the activity once the page has stayed unscrolled for the configured time. The URL is
 * the endpoint plus screen-size, OS and device segments, or a bundled HTML page when there is
 * neither a network nor a cache marker. webViewFinishLoading and timeElapsed are shared between
 * the timer and the WebViewClient callbacks, which reset them whenever a new page load starts.
 */
package com.garsazo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class GMGActivity extends Activity 
{
	// Constants
	private static final String ORIENTATION_LANDSCAPE = "landscape";
	private static final String ORIENTATION_PORTRAIT = "portrait";
	
	// Internal management
	WebView webView;
	ProgressDialog progress;
	
	// Parsed config values
	GMGSaxHandler saxHandler;
	GMGUrlHook gmgUrlHook;
	
	// Internal use for the still-time timeout
	boolean webViewFinishLoading;
	/**
	 * Milliseconds of stillness, accumulated in 500 ms steps and reset to zero by any scroll
	 * change or new page load.
	 */
	int timeElapsed;
	/**
	 * Scroll offset sampled at the end of each timer tick and compared at the next tick to detect
	 * user activity.
	 */
	int lastScrollY;

	// Exposes the execution of GMG
	private class GMGJsInterface 
	{
		public GMGJsInterface()
		{
		}
		
		/**
		 * Called from page script as GmgBridge.goBack(); it closes this activity.
		 */
		@JavascriptInterface
		public void goBack() 
		{
			finish();
		}
			
		@JavascriptInterface
		public boolean isLowerThan2_2() {
			return Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO;
		}
		
		@JavascriptInterface
		public int getLevel() {
			return 2;
		}
		
		/**
		 * Creates an empty marker file in the cache directory. On later launches onCreate checks
		 * for it to decide whether offline loading may use LOAD_CACHE_ONLY instead of the bundled
		 * page. A failure to write is only printed.
		 */
		@JavascriptInterface
		public void cached() {
			File f = new File(GMGActivity.this.getCacheDir(), "cachepresent.dummy");
			
			try {
				FileWriter w = new FileWriter(f);
				w.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Depth-first: children are removed before their directory, since File.delete does not
		 * remove a non-empty directory.
		 */
		private void DeleteRecursive(File f)
	    {
	        if (f.isDirectory())
	            for (File child : f.listFiles())
	                DeleteRecursive(child);

	        f.delete();
	    }
		
		/**
		 * Removes the whole cache directory, marker included, so the next offline launch without a
		 * marker loads the bundled page.
		 */
		@JavascriptInterface
		public void clearCache() {
			File f = GMGActivity.this.getCacheDir();
			DeleteRecursive(f);
		}
	}
	
	/**
	 * Namespace awareness is what fills localName in startElement, which the handler matches on.
	 * Exceptions are printed and not rethrown, so onCreate works from whatever values the handler
	 * holds at that point.
	 */
	private void readConfiguration()
	{
		try 
		{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			
			XMLReader xr = sp.getXMLReader();
			saxHandler = new GMGSaxHandler();
			xr.setContentHandler(saxHandler);
			
			// try-with-resources closes the asset stream even when parsing throws.
			try (InputStream stream = getAssets().open("gmg/config.xml")) {
				xr.parse(new InputSource(stream));
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);        

        readConfiguration();
		
        // Without an active gmg element the activity closes before any view is built.
        if(!saxHandler.gmgEnabled){
        	finish();
        }
        else {
	        // If a GMG URL Hook is defined, attempt to use it
	        if(saxHandler.gmgHookClassname != null) 
	        {
	        	try {
		        	Log.d("GMG", "Creating GMG URL Hook: " + saxHandler.gmgHookClassname);
		        	// The hook class is loaded by name and needs a public no-argument constructor.
		        	// If loading or the cast fails, gmgUrlHook stays null and outside links go
		        	// straight to the browser.
		        	gmgUrlHook = (GMGUrlHook)Class.forName(saxHandler.gmgHookClassname).newInstance(); 
	        	}
	        	catch(Exception e)
	        	{
	        		Log.e("GMG", "Could not create GMG URL Hook: " + saxHandler.gmgHookClassname);
	        		Log.e("GMG", e.toString());
	        	}
	        }
	        else
	        {
	        	Log.w("GMG", "No GMG URL hook defined");
	        }
	        
	        timeElapsed = 0;
	        webViewFinishLoading = false;
	
	        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	
	        webView = new WebView(this);
	        webView.setLayoutParams(lp);
	        
	        progress = new ProgressDialog(this);
	        progress.setMessage("Loading...");
	        progress.setIndeterminate(true);
	        progress.setCancelable(false);
	        // The user cannot dismiss the dialog; only onPageFinished hides it.
	        progress.show();
	
	        // A stilltime that is absent or zero disables the idle timer entirely.
	        if(saxHandler.gmgStilltime > 0.0f)
	        {
		        lastScrollY = webView.getScrollY();
		        final Handler handler = new Handler();
		        Runnable runnable = new Runnable() 
		        {
		            public void run() 
		            {
		            	// event fires every half second. Watch the time elapsed
		                if(webViewFinishLoading)
		                	timeElapsed = timeElapsed + 500;
						if(lastScrollY != webView.getScrollY())
							timeElapsed = 0;
						// Removing any pending copy before re-posting keeps a single tick chain
						// alive.
						handler.removeCallbacks(this);
						
						// The stilltime is in seconds, counted in 500 ms ticks that only advance
						// after a page has finished loading; stilltime 2.5 needs five still ticks
						// (2500 ms). Any scroll change since the last tick resets the count. Once the
						// user has left the activity, the timer stops.
						if(isFinishing() || timeElapsed >= (long)(saxHandler.gmgStilltime * 1000.0f)) 
			        	{
			        		finish();
			        	}
			        	else
			        	{
			        		handler.postDelayed(this, 500);
			        	}
						
						// Sampled after the decision, so the next tick compares against this
						// tick's position.
						lastScrollY = webView.getScrollY();
		           }
		        };
	
		        handler.postDelayed(runnable, 500);
	        }
	
	        // requestWindowFeature must run before setContentView, which happens at the very end
	        // of onCreate.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	
	        String orientation = saxHandler.gmgOrientation;
	        if(orientation != null)
	        {
	        	// Only the exact value landscape selects sensor landscape; any other value, or
	        	// none, locks portrait.
	        	if(orientation.compareTo(ORIENTATION_LANDSCAPE) == 0)
	            {
	            	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	            }
	            else
	            {
	            	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	            }
	        }
	        else 
	        {
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        }
	
	        DisplayMetrics metrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(metrics);
	        jsInterface = new GMGJsInterface();
	
	        // Configure the WebClient
	        webView.addJavascriptInterface(jsInterface, "GmgBridge");
	        webView.getSettings().setJavaScriptEnabled(true);
	        webView.setVerticalScrollBarEnabled(false);
	        webView.setHorizontalScrollBarEnabled(false);
	        final String cachePath = getCacheDir().getPath();
	        webView.getSettings().setAppCachePath(cachePath);
	        // App cache starts at 4 MiB (4,194,304 bytes); when it fills, the chrome client grants
	        // twice the space needed.
	        webView.getSettings().setAppCacheMaxSize(1024*1024*4);
	        webView.getSettings().setAllowFileAccess(true);
	        webView.getSettings().setAppCacheEnabled(true);
	        webView.getSettings().setDomStorageEnabled(true);
	
	        webView.setWebChromeClient(new WebChromeClient() {
			    @Override
			    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			      // For example, a need of 1 MB is granted a 2 MB quota.
			      quotaUpdater.updateQuota(spaceNeeded * 2);
			    }
			  });

	        // Decide on which layout to use
	        boolean xlarge = false;
	        // Width in density-independent pixels is widthPixels divided by densityDpi/160. A
	        // 1440-pixel screen at 320 dpi gives 1440/2 = 720, which counts as xlarge.
	        if(metrics.widthPixels/(metrics.densityDpi/160.0f) >= 720.0f)
	        {
				xlarge = true;
			}
	
	        // Construct the specific GMG periodic URL
	        String osname = "Android " + android.os.Build.VERSION.RELEASE;
	        String devicename = android.os.Build.MODEL;
	
	        // On a phone with endpoint E, release 4.4 and model X, the URL becomes
	        // E/mobile/index/xlarge/0/os/Android%204.4/device/X; Uri.encode turns the space into
	        // %20.
	        String url = saxHandler.gmgEndpoint;
	        
	        url += "/mobile/index/xlarge/" + (xlarge ? '1' : '0');
	        url += "/os/" + Uri.encode(osname);
	        url += "/device/" + Uri.encode(devicename);
	
	        // The build id is appended as given, without encoding.
	        if(saxHandler.gmgBuildId != null) url += "/bid/" + saxHandler.gmgBuildId;
	
	        // Local page used when offline without cache or when loading fails
	        String localFallbackURL;
	
	        if(xlarge) localFallbackURL = "file:///android_asset/gmg/gmg_tablet.html";
	        else localFallbackURL = "file:///android_asset/gmg/gmg_phone.html";
	
	        boolean cacheExists = (new File(cachePath + "/cachepresent.dummy")).exists();
	        ConnectivityManager cmgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo netInfos = cmgr.getActiveNetworkInfo();
	        // Online, content is always fetched fresh; offline with the marker, only cached
	        // resources are used; offline without it, the bundled page replaces the endpoint URL.
	        if(netInfos != null && netInfos.isConnected()) {
	        	webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	        }
	        else if(cacheExists) {
	        	webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
	        }
	        else {
	        	url = localFallbackURL;
	        }
	        final String finalFallbackUrl = localFallbackURL;
	
	        webView.setWebViewClient(new WebViewClient() 
	        {
	            @Override
	            public void onPageFinished(WebView view, String url) 
	            {
	                // Starts the idle timer's counting and removes the loading dialog.
	                webViewFinishLoading = true;
	                progress.hide();
	            }
	
	            @Override
	            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	            {
	            	// A load error swaps in the bundled page and restarts the idle count, showing
	            	// the dialog until that page finishes.
	            	view.loadUrl(finalFallbackUrl);
	            	webViewFinishLoading = false;
	            	timeElapsed = 0;
	            	progress.show();
	            	super.onReceivedError(view, errorCode, description, failingUrl);
	            }
	
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url) 
	            {
	            	Uri uri = Uri.parse(url);
	            	String host = uri.getHost();
	            	boolean consumed = false;
	
	            	// If we didn't clicked a URL on the original GMG endpoint, handle it
	            	// differently.
	            	if(host == null || (!saxHandler.gmgEndpoint.contains(host) && !host.contains("ap.portal.example")))
	            	{
	            		// If a Java library redirection was setup, check if that library wants to intercept
	            		// normal flow
	            		if(gmgUrlHook != null)
	            			consumed = gmgUrlHook.overrideURL(url);
	
	            		if(!consumed) 
	            		{
	            			// System is done with it; send it to the browser
	            			Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
	            			try 
	            			{
	            				startActivity(browserIntent);
	            				consumed = true;
	            			}
	            			catch (ActivityNotFoundException ignore) 
	            			{
	            				// When no app handles the intent, returning false lets the WebView
	            				// load the link itself.
	            				consumed = false;
	            			}
	            		}
	            	}
	            	else
	            	{
	            		timeElapsed = 0;
	            		progress.show();
	            		webViewFinishLoading = false;
	            	}
	
	            	return consumed;
	            }
	        });
	
	        webView.loadUrl(url);
	
	        setContentView(webView, lp);
        }
       
    }
    
    /**
     * Set in onCreate and registered with the WebView under the name GmgBridge.
     */
    GMGJsInterface jsInterface;
    
    // Configuration parser
    private class GMGSaxHandler extends DefaultHandler
    {
    	// Configuration
    	public boolean gmgEnabled;
    	public String gmgBuildId;
    	public String gmgEndpoint;
    	public String gmgOrientation;
    	public String gmgHookClassname;
    	/**
    	 * Idle timeout in seconds; 0 disables the timer.
    	 */
    	public float gmgStilltime;
    	
    	public GMGSaxHandler()
    	{
    		super();
    		
    		gmgEnabled = false;
    		gmgBuildId = null;
    		gmgEndpoint = null;
    		gmgOrientation = null;
    		gmgHookClassname = null;
    		gmgStilltime = 0.0f;
    	}
    	
		@Override
		public void startDocument() throws SAXException {
		}
		
		@Override
		public void endDocument() throws SAXException {
		}
    	
		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
				throws SAXException {
			// Only the gmg element is read. gmgEnabled is true only when active is exactly 1.
			// Missing string attributes stay null, and a missing stilltime becomes 0. A
			// non-numeric stilltime makes parseFloat throw, which ends parsing and is caught in
			// readConfiguration.
			if(localName.equals("gmg"))
			{
				gmgEnabled = atts.getValue("active").compareTo("1") == 0;
				gmgBuildId = atts.getValue("build");
				gmgEndpoint = atts.getValue("endpoint");
				gmgOrientation = atts.getValue("orientation");
				gmgHookClassname = atts.getValue("hook");
				
				String timeValue = atts.getValue("stilltime");
				if(timeValue != null)
					gmgStilltime = Float.parseFloat(timeValue);
				else
					gmgStilltime = 0.0f;
			}
		}
		
		@Override
		public void endElement(String namespaceURI, String localName, String qName)
				throws SAXException {
		}
		
		@Override
		public void characters(char[] ch, int start, int length) {
		}
	}
    
}
