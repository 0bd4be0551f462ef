package com.garsazo.billingmanager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.welvodor.game.GameConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * One purchase API over the store of the configured channel. Settings (GameConfig, prefix
 * welvodor.billinghub.; <channel> is the channel's name in lower case):
 *   channel                       KURIO, SAMSUNG, SFR or PRIVALIX
 *   skus                          the game's skus, comma-separated
 *   <channel>.sku.<sku>           the store's sku for a game sku, where the store names it otherwise
 *   <channel>.key                 the channel's key
 *   <channel>.attributes          names of the channel's attributes, comma-separated
 *   <channel>.attribute.<name>    value of an attribute
 * The game only sees its own skus: they are mapped to the store's on the way in and back on the
 * way out.
 */
public class AMABillingManager {
	private static final String TAG = "AMABillingManager";
	private static final String CONFIG = "welvodor.billinghub.";

	private static AMABillingManager s_oInstance = null;

	private AMABillingClient mClient = null;
	private Activity mActivity = null;
	private ArrayList<String> mMappedSkus = new ArrayList<String>();
	private final HashMap<String, String> mStoreSkus = new HashMap<String, String>();
	private final HashMap<String, String> mSkusOfStore = new HashMap<String, String>();

	/**
	 * Lazily created singleton; clients and AMAItem reach the same sku tables through it.
	 */
	public static AMABillingManager getInstance() {
		if (s_oInstance == null) {
			s_oInstance = new AMABillingManager();
		}
		return s_oInstance;
	}

	/**
	 * Creates the configured channel's client, configures it and calls its init(). Results reach
	 * the observer on the handler's thread; a bad channel setting leaves the manager without a
	 * client.
	 */
	public void init(Activity activity, Handler handler, AMABillingObserver observer) {
		// A second init first drops the previous client and its lifecycle callbacks.
		dispose();
		try {
			// A missing channel setting (null) or an unknown name throws, and the catch below
			// leaves the manager without a client.
			AMABillingChannel channel = AMABillingChannel.valueOf(GameConfig.getString(CONFIG + "channel").trim().toUpperCase(Locale.ENGLISH));
			String prefix = CONFIG + channel.name().toLowerCase(Locale.ENGLISH) + ".";
			loadSkus(prefix);

			// The client classes of other channels need not be present, because only the chosen
			// one is loaded. setAccessible allows a non-public constructor.
			Constructor<?> constructor = Class.forName(channel.mClientClassName).getDeclaredConstructor(Activity.class, Handler.class);
			constructor.setAccessible(true);
			AMABillingClient client = (AMABillingClient) constructor.newInstance(activity, handler);
			// Observer and channel are set before configChannel and init, so a client can notify
			// from either.
			client.mObserver = observer;
			client.mChannel = channel;
			client.configChannel(packChannelConfig(prefix));

			// Kept only once configChannel has succeeded, so a failing config leaves mClient null
			// and client() throwing.
			mClient = client;
			// Remembered so dispose can unregister from the same Application, and so the callbacks
			// follow only this activity.
			mActivity = activity;
			activity.getApplication().registerActivityLifecycleCallbacks(mLifecycle);
			Log.d(TAG, "Billing channel " + channel + ", skus " + mMappedSkus);
			client.init();
		} catch (Exception e) {
			Log.e(TAG, "No billing client for channel " + GameConfig.getString(CONFIG + "channel") + ": " + e);
		}
	}

	/**
	 * Example: skus "coins, gems" with kurio.sku.gems=k_gems gives store skus coins→coins and
	 * gems→k_gems, plus the reverse pairs.
	 */
	private void loadSkus(String prefix) {
		mMappedSkus = new ArrayList<String>();
		mStoreSkus.clear();
		mSkusOfStore.clear();
		String skus = GameConfig.getString(CONFIG + "skus");
		for (String sku : split(skus)) {
			String storeSku = setting(prefix + "sku." + sku);
			// An absent or blank mapping makes the game sku its own store sku.
			if (storeSku.length() == 0) {
				storeSku = sku;
			}
			mMappedSkus.add(sku);
			mStoreSkus.put(sku, storeSku);
			// If two game skus share one store sku, results map back to the later one.
			mSkusOfStore.put(storeSku, sku);
		}
	}

	/**
	 * Big-endian: int key length, key bytes, int attribute count, then per attribute int name
	 * length, name bytes, int value length, value bytes.
	 */
	private static byte[] packChannelConfig(String prefix) throws IOException {
		// Example: key "ab" and no attributes gives 00 00 00 02 'a' 'b' 00 00 00 00, which is 10
		// bytes.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		writeField(out, setting(prefix + "key"));
		ArrayList<String> names = split(GameConfig.getString(prefix + "attributes"));
		// The count precedes the entries. An attribute with no value is written as a zero-length
		// field.
		out.writeInt(names.size());
		for (String name : names) {
			writeField(out, name);
			writeField(out, setting(prefix + "attribute." + name));
		}
		return bytes.toByteArray();
	}

	private static void writeField(DataOutputStream out, String value) throws IOException {
		byte[] data = value.getBytes();
		// The length counts bytes, not characters.
		out.writeInt(data.length);
		out.write(data);
	}

	private static String setting(String key) {
		String value = GameConfig.getString(key);
		// An absent setting reads as "", never null.
		return (value == null) ? "" : value.trim();
	}

	/**
	 * Trims items and drops blank ones: " a, ,b," gives [a, b]. A null list gives an empty list.
	 */
	private static ArrayList<String> split(String list) {
		ArrayList<String> items = new ArrayList<String>();
		if (list != null) {
			for (String item : list.split(",")) {
				if (item.trim().length() > 0) {
					items.add(item.trim());
				}
			}
		}
		return items;
	}

	/**
	 * A sku with no mapping, or null, passes through unchanged.
	 */
	String toStoreSku(String mappedSku) {
		String storeSku = mStoreSkus.get(mappedSku);
		return (storeSku == null) ? mappedSku : storeSku;
	}

	String toMappedSku(String storeSku) {
		String mappedSku = mSkusOfStore.get(storeSku);
		return (mappedSku == null) ? storeSku : mappedSku;
	}

	private ArrayList<String> toStoreSkus(ArrayList<String> mappedSkus) {
		if (mappedSkus == null) {
			return null;
		}
		ArrayList<String> storeSkus = new ArrayList<String>();
		for (String sku : mappedSkus) {
			storeSkus.add(toStoreSku(sku));
		}
		return storeSkus;
	}

	private AMABillingClient client() {
		if (mClient == null) {
			// Every purchase call except handleActivityResult throws this when no client is
			// present.
			throw new IllegalStateException("The billing manager has no client (not initialized, disposed or no channel)");
		}
		return mClient;
	}

	/** The game's skus, from the settings. */
	public ArrayList<String> getMappedSkusFromConfig() {
		return new ArrayList<String>(mMappedSkus);
	}

	public void getOwnedItems() {
		client().getOwnedItems();
	}

	public void getItemsDetails(ArrayList<String> itemsMappedSkus) {
		client().getItemsDetails(toStoreSkus(itemsMappedSkus));
	}

	public boolean requestPurchase(Activity activity, String mappedSku) {
		AMABillingClient client = client();
		// The store's UI then starts from the purchasing activity; onPause/onResume still follow
		// the activity passed to init.
		client.mActivity = activity;
		return client.requestPurchase(toStoreSku(mappedSku));
	}

	public void consume(String mappedSku) {
		client().consumeItem(toStoreSku(mappedSku));
	}

	/** False while there is no client. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false rather than throwing, so it can be called from any onActivityResult.
		return (mClient != null) && mClient.handleActivityResult(requestCode, resultCode, data);
	}

	public void dispose() {
		if (mClient != null) {
			// Unregistered while mActivity still holds the activity it was registered through.
			mActivity.getApplication().unregisterActivityLifecycleCallbacks(mLifecycle);
			AMABillingClient client = mClient;
			// Cleared before client.dispose(), so no call or lifecycle event reaches the disposed
			// client.
			mClient = null;
			mActivity = null;
			client.dispose();
		}
	}

	/** The client's onPause/onResume follow those of the activity it was created with. */
	private final Application.ActivityLifecycleCallbacks mLifecycle = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityResumed(Activity activity) {
			// Compared by identity: other activities of the app do not pause or resume the client.
			if (activity == mActivity) {
				mClient.onResume();
			}
		}

		@Override
		public void onActivityPaused(Activity activity) {
			if (activity == mActivity) {
				mClient.onPause();
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

		@Override
		public void onActivityStarted(Activity activity) {}

		@Override
		public void onActivityStopped(Activity activity) {}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

		@Override
		public void onActivityDestroyed(Activity activity) {}
	};
}
