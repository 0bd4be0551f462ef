/*
 * Adapts the store's IAP helper to the AMABillingClient interface, turning helper callbacks and
 * activity results into the base class's notify calls. Attributes stored by configChannel are read
 * by init, which checks the IAP package and then starts the account activity. That activity's
 * result, under request code 2, binds the IAP service, and a successful bind marks the client
 * initialized and reports success. Purchases start with request code 1 and finish in
 * handleActivityResult. A static instance and init flag are shared with PackageChangeReceiver so a
 * later install can retry initialization, and dispose clears the static references.
 */
package com.garsazo.billing.samsung;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.garsazo.billingmanager.AMABillingClient;
import com.garsazo.billingmanager.AMAConsumptionStatus;
import com.garsazo.billingmanager.AMAInitializationStatus;
import com.garsazo.billingmanager.AMAItem;
import com.garsazo.billingmanager.AMAItemType;
import com.garsazo.billingmanager.AMAPaymentStatus;
import com.garsazo.billingmanager.AMARetrieveItemsStatus;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;

class SamsungClient extends AMABillingClient implements SamsungIapHelper.OnInitIapListener,
		SamsungIapHelper.OnGetItemListListener, SamsungIapHelper.OnGetInboxListListener {
	private final static String TAG = "SamsungClient";
	/**
	 * Static so PackageChangeReceiver can read it; it becomes true only inside bindIapService
	 * after a successful bind, and the constructor and each init reset it.
	 */
	private static boolean initSuccess = false;
	/**
	 * Holds the most recently constructed client; dispose sets it back to null.
	 */
	private static SamsungClient instance;
	private String mItemGroupId = null;
	private String mItemId = null;
	private int mIapMode = 0;// 0 = release mode, 1 = test mode
	Handler samsungHandler;
	/**
	 * Stays false until the first onResume, which only flips it and does nothing else.
	 */
	private boolean doResumeInit = false;
	SamsungIapHelper mSamsungIapHelper = null;
	/**
	 * Only the keys put here by the constructor can be changed by configChannel, which never adds
	 * new keys.
	 */
	private HashMap<String, Object> attributes = new HashMap<String, Object>();
	static Activity theActivity;
	
	public SamsungClient(Activity activity, Handler handler) {
		super(activity, handler);
		attributes.put("groupid", "");
		attributes.put("testonly", "");
		instance = this;
		samsungHandler = handler;
		initSuccess = false;
		doResumeInit = false;
		theActivity = activity;
	};

	@Override
	public void init() {
		super.init();
		initSuccess = false;
		mItemGroupId = (String) attributes.get("groupid");
		// Any letter case of "true" selects test mode 1; any other value gives release mode 0.
		if (((String) attributes.get("testonly")).equalsIgnoreCase("true"))
			mIapMode = 1;
		else
			mIapMode = 0;
		
		if(mActivity==null){
			return;
		}
		if(mActivity.getApplicationContext()==null){
			return;
		}
		
		
		mSamsungIapHelper = SamsungIapHelper.getInstance(mActivity.getApplicationContext(), mIapMode);
		mSamsungIapHelper.setOnInitIapListener(this);
		mSamsungIapHelper.setOnGetItemListListener(this);
		mSamsungIapHelper.setOnGetInboxListListener(this);
		// With no IAP package, failure is reported from a new thread and the install flow starts;
		// onResume or PackageChangeReceiver can call init again later.
		if (mSamsungIapHelper.isInstalledIapPackage(mActivity.getApplicationContext()) == false) {
			Thread t = new Thread() {
				@Override
				public void run() {
					notifyInitializationFinished(AMAInitializationStatus.INITIALIZATION_STATUS_FAILED);
				}
			};
			t.start();
			mSamsungIapHelper.installIapPackage(mActivity);
			return;
		}

		// An invalid package only shows a dialog and reports no initialization result.
		if (mSamsungIapHelper.isValidIapPackage(mActivity.getApplicationContext()) == false) {
			mSamsungIapHelper.showIapDialog(mActivity, "In-app Purchase", "Invalild IAP package", true, null);
			return;
		}
		// Setup continues in handleActivityResult under request code 2.
		mSamsungIapHelper.startAccountActivity(mActivity);
	}

	@Override
	public boolean requestPurchase(final String productId) {
		// Requires init to have run first, since mSamsungIapHelper is used here without a null
		// check.
		boolean retr = true;
		notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_SENT, productId);
		if (mSamsungIapHelper.isInstalledIapPackage(mActivity.getApplicationContext()) == false) {
			Thread t = new Thread() {
				@Override
				public void run() {
					notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_FAILED, productId);
				}
			};
			t.start();
			mSamsungIapHelper.installIapPackage(mActivity);
			return false;
		}
		if (mSamsungIapHelper.isValidIapPackage(mActivity.getApplicationContext()) == false) {
			mSamsungIapHelper.showIapDialog(mActivity, "In-app Purchase", "Invalild IAP package", true, null);
			Thread t = new Thread() {
				@Override
				public void run() {
					notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_FAILED, productId);
				}
			};
			t.start();

			retr = false;
		} else {
			mSamsungIapHelper.dismissProgressDialog();
			// Request code 1 routes the outcome to the first case of handleActivityResult.
			mSamsungIapHelper.startPurchase(mActivity, 1, mItemGroupId, productId);
		}
		return retr;
	}

	@Override
	public void configChannel(byte[] configData) {
		// Expects big-endian, length-prefixed data: an int key length and the key bytes, an int
		// attribute count, then for each attribute an int name length, the name bytes, an int
		// value length and the value bytes.
		ByteBuffer buf = ByteBuffer.wrap(configData);
		int keyLength = buf.getInt();
		byte[] key = new byte[keyLength];
		buf.get(key);
		int attrNo = buf.getInt();
		for (int i = 0; i < attrNo; i++) {
			int nameL = buf.getInt();
			byte[] attrName = new byte[nameL];
			buf.get(attrName);
			String name = new String(attrName);
			int valL = buf.getInt();
			byte[] attrVal = new byte[valL];
			buf.get(attrVal);
			String val = new String(attrVal);
			// Names are matched against the existing keys ignoring case, so a name such as
			// "TestOnly" updates "testonly", while unknown names are dropped.
			Set<String> keys = attributes.keySet();
			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				String tag = it.next();
				if (tag.toLowerCase().equalsIgnoreCase(name)) {
					attributes.put(tag,val);
				}
			}
		}
	}

	@Override
	public void dispose() {
		// Fetches the helper again rather than relying on the field, then stops its running task
		// and disposes it before the static references are cleared.
		mSamsungIapHelper = SamsungIapHelper.getInstance(mActivity.getApplicationContext(), mIapMode);
		if (mSamsungIapHelper != null) {
			mSamsungIapHelper.stopRunningTask();
			mSamsungIapHelper.dispose();
		}		
		instance = null;
		theActivity = null;
		super.dispose();
	}

	@Override
	public void getOwnedItems() {
		// Queries the inbox from a fixed start date through today's date in yyyyMMdd form; the
		// entries arrive in OnSucceedGetInboxList.
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		String today = sdf.format(d);
		mSamsungIapHelper.safeGetItemInboxTask(mActivity, mItemGroupId, 1, 20, "20130101", today);
	}

	@Override
	public void getItemsDetails(ArrayList<String> itemsSkuList) {
		int pageNo = 1;
		// Requests the first page of the configured group's items; the results arrive in
		// onSucceedGetItemList.
		mSamsungIapHelper.safeGetItemList(mActivity, mItemGroupId, pageNo, 20, "10");
	}

	@Override
	public void consumeItem(String item) {
		final String sku = item;
		// Consumption is always reported as unsupported, from a new thread.
		Thread t = new Thread() {

			@Override
			public void run() {
				notifyConsumedFinished(AMAConsumptionStatus.CONSUMPTION_STATUS_UNSUPPORTED, sku);
			}
		};
		t.start();
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "Samsung OnPause");
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "Samsung OnResume");
		// the first resume is ignored
		if (!this.doResumeInit) {
			this.doResumeInit = true;
		} else if (getInstance() != null && getInitStatus() != true) {
			if (mSamsungIapHelper.isInstalledIapPackage(mActivity.getApplicationContext())) {
				if (mSamsungIapHelper.isValidIapPackage(mActivity.getApplicationContext())) {
					mSamsungIapHelper.startAccountActivity(mActivity);
				}
			} else {
				getInstance().init();
			}
		}

	}

	// handles the results of the purchase and account activities and of failed requests
	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code -5 with result -1007 or -1008 reports failure of item details or of owned
		// items, each with a null list.
		if (requestCode == -5 && resultCode == -1007) {
			notifyRetrievedItemsDetails(AMARetrieveItemsStatus.RETRIEVE_STATUS_ALL_ITEMS_FAILED, null);
		} else if (requestCode == -5 && resultCode == -1008) {
			notifyRetrievedItemsOwned(AMARetrieveItemsStatus.RETRIEVE_STATUS_OWNED_ITEMS_FAILED, null);
		} else {
			Bundle extras;
			switch (requestCode) {
			case 1:
				if (null != data) {
					extras = data.getExtras();
					String itemId = "";
					// Starts at RESULT_FIRST_USER, which is nonzero, so missing extras can never
					// reach the success branch.
					int statusCode = Activity.RESULT_FIRST_USER;
					String thirdPartyName;
					String errorString;
					if (extras != null) {
						thirdPartyName = extras.getString("THIRD_PARTY_NAME");
						statusCode = extras.getInt("STATUS_CODE");
						errorString = extras.getString("ERROR_STRING");
						itemId = extras.getString("ITEM_ID");
						Log.i(TAG, "3rdParty Name : " + thirdPartyName + "\n" + "ItemId        : " + itemId
								+ "\n" + "StatusCode    : " + statusCode + "\n" + "errorString   : "
								+ errorString);
					} else {
						notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_FAILED, itemId);
					}					
					// Status 0 verifies the purchase and reports success, -1003 reports already
					// entitled, and any other status reports failure; a canceled activity reports
					// canceled, and other result codes report nothing.
					if (resultCode == Activity.RESULT_OK) {
						if (statusCode == 0) {
							PurchaseVO purchaseVO = new PurchaseVO(extras.getString("RESULT_OBJECT"));
							mSamsungIapHelper.verifyPurchaseResult(mActivity, purchaseVO);
							notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_SUCCEEDED, itemId);
						} else if (statusCode == -1003) {
							notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_ALREADY_ENTITLED, itemId);
						} else {
							notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_FAILED, itemId);
						}
					} else if (resultCode == Activity.RESULT_CANCELED) {
						notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_CANCELED, itemId);
					}
				}
				break;

			case 2:
				// For the account activity, OK binds the IAP service, which completes
				// initialization, while canceled dismisses progress and shows a dialog without
				// notifying.
				if (Activity.RESULT_OK == resultCode) {
					bindIapService();
				} else if (Activity.RESULT_CANCELED == resultCode) {
					mSamsungIapHelper.dismissProgressDialog();
					mSamsungIapHelper.showIapDialog(mActivity, "SamsungAccount authentication",
							"SamsungAccount authentication has been cancelled", false, null);
				}
				break;

			}
		}
		// Always claims the result as handled, whatever the request code.
		return true;
	}

	@Override
	public void onSucceedInitIap() {
		mSamsungIapHelper.dismissProgressDialog();
	}

	@Override
	public void OnSucceedGetInboxList(ArrayList<InBoxVO> _inboxList) {
		ArrayList<String> itemList = new ArrayList<String>();
		InBoxVO item;
		for (int i=0; i<_inboxList.size(); i++) {
			item = _inboxList.get(i);
			// Only entries of type "01" are reported as owned; an empty inbox still reports
			// success with an empty list.
			if (item.getType().equalsIgnoreCase("01"))
				itemList.add(_inboxList.get(i).getItemId());
		}
		notifyRetrievedItemsOwned(AMARetrieveItemsStatus.RETRIEVE_STATUS_OWNED_ITEMS_SUCCEEDED, itemList);
	}

	@Override
	public void onSucceedGetItemList(ArrayList<ItemVO> _itemList) {
		ArrayList<AMAItem> itemsDetails = new ArrayList<AMAItem>();
 try{
	 for (int i=0; i<_itemList.size(); i++) {
		 ItemVO tempItem = _itemList.get(i);
		 AMAItemType type = AMAItemType.TYPE_UNKNOWN;
		 // Type "00" maps to consumable, "01" to entitled and "02" to subscription, and anything
		 // else stays unknown.
		 if (tempItem.getType().equalsIgnoreCase("00"))
			 type = AMAItemType.TYPE_CONSUMABLE;
		 else if (tempItem.getType().equalsIgnoreCase("01"))
			 type = AMAItemType.TYPE_ENTITLED;
		 else if (tempItem.getType().equalsIgnoreCase("02"))
			 type = AMAItemType.TYPE_SUBSCRIPTION;

		 AMAItem item = new AMAItem(null, tempItem.getItemId(), type,tempItem.getItemPriceString() , tempItem.getItemName(), tempItem.getItemDesc());
		 itemsDetails.add(item);
	 }
	 notifyRetrievedItemsDetails(AMARetrieveItemsStatus.RETRIEVE_STATUS_ALL_ITEMS_SUCCEEDED, itemsDetails);
 }catch (JSONException e) {
	 notifyRetrievedItemsDetails(AMARetrieveItemsStatus.RETRIEVE_STATUS_ALL_ITEMS_FAILED, null);
	e.printStackTrace();
}
	}

	/**
	 * On a successful bind this starts helper initialization but neither sets initSuccess nor
	 * reports success; a failed bind dismisses progress and reports failure from a new thread.
	 */
	public void getItemListService() {
		mSamsungIapHelper.bindIapService(new SamsungIapHelper.OnIapBindListener() {
			@Override
			public void onBindIapFinished(int result) {
				if (result == 0) {
					mSamsungIapHelper.safeInitIap(mActivity);
				} else {
					mSamsungIapHelper.dismissProgressDialog();
					Thread t = new Thread() {
						@Override
						public void run() {
							notifyInitializationFinished(AMAInitializationStatus.INITIALIZATION_STATUS_FAILED);
						}	
					};
					t.start();
				}
			}
		});
	}
	
	public static SamsungClient getInstance() {
		return instance;
	}
	
	public static boolean getInitStatus() {
		return initSuccess;
	}
	public void bindIapService() {
		mSamsungIapHelper.bindIapService(new SamsungIapHelper.OnIapBindListener() {
			@Override
			public void onBindIapFinished(int result) {
				// Result 0 starts helper initialization, then a new thread sets initSuccess before
				// reporting success; any other result reports failure.
				if (result == 0) {
					mSamsungIapHelper.safeInitIap(mActivity);
					Thread t = new Thread() {
						@Override
						public void run() {
							initSuccess = true;
							notifyInitializationFinished(AMAInitializationStatus.INITIALIZATION_STATUS_SUCCEEDED);
						}
					};
					t.start();

				} else {
					Thread t = new Thread() {
						@Override
						public void run() {
							notifyInitializationFinished(AMAInitializationStatus.INITIALIZATION_STATUS_FAILED);
						}
					};
					t.start();
				}
			}
		});
	}
}
