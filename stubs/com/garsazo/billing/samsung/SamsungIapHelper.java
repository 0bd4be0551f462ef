/*
 * Stand-in for Samsung's IAP service helper (Samsung's in-app purchase service and its store app
 * can't be had here). The IAP package counts as installed when the device's package manager has
 * it. The items on sale and the owned items (inbox) are given by the caller as JSON. The account
 * and payment screens are started for result (request codes 2 and 1): their answer comes from
 * whoever answers those screens, so a purchase is paid only when that answer says so.
 */
package com.garsazo.billing.samsung;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SamsungIapHelper {
	private static final String TAG = "SamsungIapHelper";
	public static final String IAP_PACKAGE_NAME = "com.sec.android.iap";
	public static final String SAMSUNGAPPS_PACKAGE_NAME = "com.sec.android.app.samsungapps";

	public interface OnInitIapListener {
		void onSucceedInitIap();
	}

	public interface OnGetItemListListener {
		void onSucceedGetItemList(ArrayList<ItemVO> itemList);
	}

	public interface OnGetInboxListListener {
		void OnSucceedGetInboxList(ArrayList<InBoxVO> inboxList);
	}

	public interface OnIapBindListener {
		void onBindIapFinished(int result);
	}

	/** Given by the caller: the items on sale, as JSON. */
	public static final List<String> items = new ArrayList<String>();
	/** Given by the caller: the owned items, as JSON; each verified purchase is added. */
	public static final List<String> inbox = new ArrayList<String>();

	private static SamsungIapHelper s_oInstance = null;

	/** The last dialog shown by showIapDialog. */
	public AlertDialog alertDialog = null;
	private ProgressDialog mProgressDialog = null;
	private final Context mContext;
	private final int mMode;
	private boolean mInitialized = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnInitIapListener mOnInitIapListener;
	private OnGetItemListListener mOnGetItemListListener;
	private OnGetInboxListListener mOnGetInboxListListener;

	private SamsungIapHelper(Context context, int mode) {
		mContext = context;
		mMode = mode;
	}

	/** mode: 0 release, 1 test. */
	public static SamsungIapHelper getInstance(Context context, int mode) {
		if (s_oInstance == null) {
			s_oInstance = new SamsungIapHelper(context, mode);
		}
		return s_oInstance;
	}

	public void setOnInitIapListener(OnInitIapListener listener) {
		mOnInitIapListener = listener;
	}

	public void setOnGetItemListListener(OnGetItemListListener listener) {
		mOnGetItemListListener = listener;
	}

	public void setOnGetInboxListListener(OnGetInboxListListener listener) {
		mOnGetInboxListListener = listener;
	}

	public boolean isInstalledIapPackage(Context context) {
		try {
			context.getPackageManager().getApplicationInfo(IAP_PACKAGE_NAME, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Valid when installed and enabled. */
	public boolean isValidIapPackage(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(IAP_PACKAGE_NAME, 0).enabled;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Asks to install the IAP package; OK opens its page in the store app. */
	public void installIapPackage(final Activity activity) {
		showIapDialog(activity, "In-app Purchase", "In-app Purchase must be installed to buy items.", false,
				new Runnable() {
					@Override
					public void run() {
						Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + IAP_PACKAGE_NAME));
						store.setPackage(SAMSUNGAPPS_PACKAGE_NAME);
						activity.startActivity(store);
					}
				});
	}

	public void showIapDialog(final Activity activity, String title, String message, final boolean finishActivity,
			final Runnable onClick) {
		dismissProgressDialog();
		alertDialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (onClick != null) {
							onClick.run();
						}
						if (finishActivity) {
							activity.finish();
						}
					}
				}).create();
		alertDialog.show();
	}

	/** Samsung account sign-in, answered to the activity with request code 2. */
	public void startAccountActivity(Activity activity) {
		dismissProgressDialog();
		mProgressDialog = ProgressDialog.show(activity, "", "Signing in to the Samsung account...");
		activity.startActivityForResult(new Intent(IAP_PACKAGE_NAME + ".action.ACCOUNT").setPackage(IAP_PACKAGE_NAME), 2);
	}

	/** The payment screen, answered to the activity with the request code given. */
	public void startPurchase(Activity activity, int requestCode, String itemGroupId, String itemId) {
		Intent intent = new Intent(IAP_PACKAGE_NAME + ".action.PAYMENT").setPackage(IAP_PACKAGE_NAME);
		intent.putExtra("THIRD_PARTY_NAME", activity.getPackageName());
		intent.putExtra("ITEM_GROUP_ID", itemGroupId);
		intent.putExtra("ITEM_ID", itemId);
		intent.putExtra("IAP_MODE", mMode);
		activity.startActivityForResult(intent, requestCode);
	}

	/** Binds when the IAP package is installed and valid: result 0, else -1. */
	public void bindIapService(final OnIapBindListener listener) {
		final int result = isValidIapPackage(mContext) ? 0 : -1;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBindIapFinished(result);
			}
		});
	}

	public void safeInitIap(Activity activity) {
		mInitialized = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mOnInitIapListener != null) {
					mOnInitIapListener.onSucceedInitIap();
				}
			}
		});
	}

	/** The items on sale from start to end (1-based); failures go to the activity as (-5, -1007). */
	public void safeGetItemList(final Activity activity, String itemGroupId, final int start, final int end,
			String itemType) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<ItemVO> list = new ArrayList<ItemVO>();
				try {
					for (String json : page(items, start, end)) {
						list.add(new ItemVO(json));
					}
				} catch (JSONException e) {
					list = null;
				}
				if (list == null || !mInitialized) {
					reportFailure(activity, -1007);
				} else if (mOnGetItemListListener != null) {
					mOnGetItemListListener.onSucceedGetItemList(list);
				}
			}
		});
	}

	/** The owned items from start to end (1-based); failures go to the activity as (-5, -1008). */
	public void safeGetItemInboxTask(final Activity activity, String itemGroupId, final int start, final int end,
			String startDate, String endDate) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<InBoxVO> list = new ArrayList<InBoxVO>();
				try {
					for (String json : page(inbox, start, end)) {
						list.add(new InBoxVO(json));
					}
				} catch (JSONException e) {
					list = null;
				}
				if (list == null || !mInitialized) {
					reportFailure(activity, -1008);
				} else if (mOnGetInboxListListener != null) {
					mOnGetInboxListListener.OnSucceedGetInboxList(list);
				}
			}
		});
	}

	/** A purchase of an item on sale is added to the owned items with that item's type. */
	public void verifyPurchaseResult(Activity activity, PurchaseVO purchaseVO) {
		for (String json : items) {
			try {
				JSONObject item = new JSONObject(json);
				if (item.getString("itemId").equals(purchaseVO.getItemId())) {
					inbox.add(new JSONObject().put("itemId", purchaseVO.getItemId()).put("type", item.getString("type")).toString());
					return;
				}
			} catch (JSONException e) {
				Log.e(TAG, "Bad item " + json);
			}
		}
		Log.e(TAG, "Purchase of an item not on sale: " + purchaseVO.getItemId());
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/** Drops the answers not delivered yet. */
	public void stopRunningTask() {
		mHandler.removeCallbacksAndMessages(null);
	}

	public void dispose() {
		dismissProgressDialog();
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		mInitialized = false;
		s_oInstance = null;
	}

	private static List<String> page(List<String> list, int start, int end) {
		return list.subList(Math.min(start - 1, list.size()), Math.min(end, list.size()));
	}

	/** Failed requests reach the activity's result handling with request code -5. */
	private void reportFailure(Activity activity, int resultCode) {
		try {
			Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
			onActivityResult.setAccessible(true);
			onActivityResult.invoke(activity, -5, resultCode, null);
		} catch (Exception e) {
			Log.e(TAG, "Could not report the failure " + resultCode, e);
		}
	}
}
