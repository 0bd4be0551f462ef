/*
 * Holds one ServerClock shared by the service and client queries.
 */
package com.garsazo.billing.privaLix;

import com.privalix.msap.iap.v1.android.common.ServerClock;

public class MainClock {

	public static ServerClock clock = new ServerClock();
}
