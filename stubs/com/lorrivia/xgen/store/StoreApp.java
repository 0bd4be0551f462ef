/*
 * Stand-in for the store app the xgen IAP library talks to (another program on the device, not
 * rebuilt here): takes the library's request broadcasts and answers each with the TRIGGER_RESPONSE
 * broadcast for the asking package. It sells the items its caller gives it; every item stays
 * unpaid (a buy fails) until a test's own markPaid call.
 */
package com.lorrivia.xgen.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lorrivia.xgen.iap.TransactionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class StoreApp extends BroadcastReceiver {
	/** False when the store can't serve this device: every request is answered 2000. */
	public static boolean available = true;
	/** The signed-in store user, null when none. */
	public static String userId = null;

	private static final Map<String, JSONObject> items = new HashMap<String, JSONObject>();
	/** Receipt by paid sku. */
	private static final Map<String, String> paid = new HashMap<String, String>();
	private static int requests = 0;
	private static StoreApp installed = null;

	/** Starts listening with no items, nothing paid and nobody signed in. */
	public static void install(Context context) {
		uninstall(context);
		available = true;
		userId = null;
		items.clear();
		paid.clear();
		installed = new StoreApp();
		context.getApplicationContext().registerReceiver(installed,
				new IntentFilter(TransactionManager.REQUEST_ACTION), Context.RECEIVER_EXPORTED);
	}

	public static void uninstall(Context context) {
		if (installed != null) {
			context.getApplicationContext().unregisterReceiver(installed);
			installed = null;
		}
	}

	public static void addItem(String sku, String title, String description, String price) throws JSONException {
		items.put(sku, new JSONObject().put("sku", sku).put("title", title)
				.put("description", description).put("price", price));
	}

	public static void markPaid(String sku) {
		paid.put(sku, "receipt-" + sku + "-" + (++requests));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String request = intent.getStringExtra("REQUEST");
		String[] skus = intent.getStringArrayExtra("SKUS");
		Intent reply = new Intent("com.lorrivia.xgen.iap.TRIGGER_RESPONSE");
		reply.putExtra("RECEIVER_PACKAGE_NAME", intent.getStringExtra("RECEIVER_PACKAGE_NAME"));
		int responseId;
		try {
			responseId = answer(request, skus, String.valueOf(++requests), reply);
		} catch (JSONException e) {
			responseId = 8000;
		}
		reply.putExtra("MSA_RESPONSE_ID", responseId);
		context.sendBroadcast(reply);
	}

	private static int answer(String request, String[] skus, String requestId, Intent reply) throws JSONException {
		if (!available) {
			return 2000;
		}
		if ("SDK".equals(request)) {
			return 1000;
		}
		if ("USER_ID".equals(request)) {
			reply.putExtra("UserIdResponse", new JSONObject().put("requestId", requestId)
					.put("userId", userId).put("status", userId != null ? "SUCCESS" : "FAILURE").toString());
			return userId != null ? 3000 : 4000;
		}
		if (userId == null) {
			return 9000;
		}
		if ("ITEM_DATA".equals(request)) {
			JSONArray known = new JSONArray();
			for (String sku : skus) {
				if (items.containsKey(sku)) {
					known.put(items.get(sku));
				}
			}
			reply.putExtra("ItemDataResponse", new JSONObject().put("items", known).toString());
			return known.length() > 0 ? 5000 : 6000;
		}
		if ("UPDATES".equals(request)) {
			reply.putExtra("TransactionUpdatesResponse", new JSONObject().put("userId", userId)
					.put("receipts", new JSONObject(paid)).toString());
			return 7100;
		}
		int responseId = "PURCHASE".equals(request) ? 7000 : "CONFIRM".equals(request) ? 7001
				: "BUY".equals(request) ? 7002 : 8000;
		if (responseId == 8000 || skus == null || skus.length != 1) {
			return 8000;
		}
		String sku = skus[0];
		JSONObject item = items.get(sku);
		String status;
		if (item == null) {
			status = "INVALID_SKU";
			item = new JSONObject().put("sku", sku);
		} else if (responseId == 7002) {
			status = paid.containsKey(sku) ? "SUCCESS" : "FAILURE";
		} else {
			status = responseId == 7000 && paid.containsKey(sku) ? "ALREADY_ENTITLED" : "SUCCESS";
		}
		reply.putExtra("Item", item.toString());
		reply.putExtra("TransactionResponse", new JSONObject().put("requestId", requestId).put("userId", userId)
				.put("receipt", "SUCCESS".equals(status) && responseId == 7002 ? paid.get(sku) : null)
				.put("status", status).toString());
		return responseId;
	}
}
