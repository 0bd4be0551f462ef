/*
 * An abstract Activity that fills the screen with a JavaScript-enabled WebView and lets page
 * scripts signal the subclass through alerts. Subclasses supply the first URL, a close hook run
 * from onDestroy, and a notification handler. A JavaScript alert whose text starts with
 * "notification:" is caught by the chrome client. The rest of its text goes to handleNotification
 * on the UI thread, and the alert is confirmed without being shown. Other alerts get the WebView's
 * default handling, and WebView state is saved and restored when the activity is recreated.
 */
package com.privalix.msap.iap.v1.android.util.browser;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class BrowserActivity extends Activity
{
    private WebView        browser     = null;
    private WebViewClient  viewClient  = null;
    private WebChromeClient     chrome      = null;
    private WebSettings    settings    = null;

    protected abstract String getInitialUrl();
    protected abstract void handleClose();
    protected abstract void handleNotification(String pMsg);


    @Override
    protected void onCreate(Bundle pBundle)
    {
        super.onCreate(pBundle);

        // The returned intent is not used.
        getIntent();

        this.browser            = new WebView(BrowserActivity.this);
        this.viewClient         = new LocalViewClient();
        this.chrome             = new LocalChromeClient(BrowserActivity.this);
        this.settings           = this.browser.getSettings();

        BrowserActivity.this.setContentView(this.browser);

        this.settings.setJavaScriptEnabled(true);

        this.browser.setWebChromeClient(this.chrome);
        this.browser.setWebViewClient(this.viewClient);

        // On recreation, the saved WebView state is restored instead of loading the initial URL
        // again.
        if (pBundle != null)
        {
            this.browser.restoreState(pBundle);
        }
        else
        {
            this.browser.loadUrl(this.getInitialUrl());
        }
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Runs on every destroy, including when the activity is destroyed only to be recreated.
        this.handleClose();
    }
    @Override
    protected void onSaveInstanceState(Bundle pBundle)
    {
        super.onSaveInstanceState(pBundle);

        this.browser.saveState(pBundle);
    }


    private static class Callback implements Runnable
    {
        private BrowserActivity activity    = null;
        private String          data        = null;


        public Callback(BrowserActivity pActivity, String pData)
        {
        	this.activity = pActivity;
            this.data = pData;
        }


        @Override
        public void run()
        {
            this.activity.handleNotification(this.data);
        }
    }


    private static class LocalViewClient extends WebViewClient
    {

        @Override
        public boolean shouldOverrideUrlLoading(WebView pView, String pURL)
        {
            // Returning false keeps every link loading inside this WebView.
            return false;
        }
    }
    private static class LocalChromeClient extends WebChromeClient
    {
        private BrowserActivity    activity    = null;

        public LocalChromeClient(BrowserActivity pActivity)
        {
            this.activity = pActivity;
        }


        @Override
        public boolean onJsAlert(WebView pView, String pURL, String pMessage, JsResult pResult)
        {
            if (pMessage.startsWith("notification:"))
            {
                // 13 is the length of "notification:", so an alert of "notification:done" passes
                // "done".
                this.activity.runOnUiThread(new Callback(this.activity, pMessage.substring(13)));

                // Confirming lets the waiting script continue, and returning true stops the
                // default alert dialog from appearing.
                pResult.confirm();

                return(true);
            }
            return(false);
        }
    }
}
