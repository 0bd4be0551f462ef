/*
 * Supplies the store library's Configuration from settings that PrivaLixClient holds in static
 * fields, plus the service and receiver classes to use. The settings are copied when the object is
 * constructed, so an instance reflects the client's state at that moment. Before init, the URL and
 * id are empty and the key is null; after dispose, all three are null.
 */
package com.garsazo.billing.privaLix;

import android.content.Context;

import com.privalix.msap.iap.v1.android.store.Configuration;
import com.privalix.msap.iap.v1.android.store.Extension;
import com.privalix.msap.iap.v1.android.store.dummy.DummyExtension;
import com.privalix.msap.iap.v1.android.store.fortumo.FortumoExtension;
import com.privalix.msap.iap.v1.android.store.optus.OptusExtension;

public class MainConfiguration implements Configuration {
	 
    // Placeholder; replaced by the configured app key in the constructor.
    private static byte[] KEY = new byte[32];

    
    private String store_url;
    private String app_id;
    
    
    private Context context;

    public MainConfiguration(Context context) {
    	 this.context = context;
    	 store_url = PrivaLixClient.getStoreURL();
    	 app_id = PrivaLixClient.getAppId();
    	 // KEY is static, so each new instance replaces the key returned by every earlier
    	 // instance.
    	 KEY = PrivaLixClient.getAppKey();
    }

 
    @Override
    public String getStoreUrl() {
        return store_url;
    }

   
    @Override
    public String getAppId() {
        return app_id;
    }

 
    @Override
    public byte[] getAppKey() {
        return KEY;
    }

 
    @Override
    public Extension[] getExtensions() {
        // Builds a new array on each call, in the order Optus, Dummy, Fortumo.
        Extension[] extensions = {
                new OptusExtension(),
                new DummyExtension(),
                new FortumoExtension(),
        };
        return extensions;
    }

 
    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Class getServiceClass() {
        return MainService.class;
    }

  
    @Override
    public Class getBroadcastReceiverClass() {
        return MainReceiver.class;
    }

}
