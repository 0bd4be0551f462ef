/*
 * Declares four factory methods, each building one kind of plugin from a given Configuration.
 */
package com.privalix.msap.iap.v1.android.store;

public interface Extension {
    
    ActionPlugin getActionPlugin(Configuration config);
    
    ClientPlugin getClientPlugin(Configuration config);
    
    BroadcastPlugin getBroadcastPlugin(Configuration config);
    
    CommandPlugin getCommandPlugin(Configuration config);
   
}
