/*
 * Passes store broadcasts to the library's BroadcastHelper, building a fresh configuration for
 * each broadcast and ignoring intents the helper does not support.
 */
package com.garsazo.billing.privaLix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privalix.msap.iap.v1.android.store.BroadcastHelper;

public class MainReceiver extends BroadcastReceiver {

  
    @Override
    public void onReceive(Context context, Intent intent) {
        BroadcastHelper helper = new BroadcastHelper(new MainConfiguration(context));
        if (helper.isBroadcastSupported(intent)) {
            helper.handleBroadcast(intent, getResultCode());
        }
    }

}
