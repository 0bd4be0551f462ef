package com.garsazo.billingmanager;

/**
 * The stores the billing hub can sell through, one per billing client class. The setting
 * welvodor.billinghub.channel names one of them; its lower-case name prefixes the channel's own
 * settings (see game_config.properties).
 */
public enum AMABillingChannel {
	KURIO("com.garsazo.billing.kurio.KurioClient"),
	SAMSUNG("com.garsazo.billing.samsung.SamsungClient"),
	SFR("com.garsazo.billing.sfr.SFRClient"),
	PRIVALIX("com.garsazo.billing.privaLix.PrivaLixClient");

	/**
	 * AMABillingManager.init loads this class by reflection through its (Activity, Handler)
	 * constructor, so the name must follow any rename or move of the client class.
	 */
	final String mClientClassName;

	AMABillingChannel(String clientClassName) {
		mClientClassName = clientClassName;
	}
}
