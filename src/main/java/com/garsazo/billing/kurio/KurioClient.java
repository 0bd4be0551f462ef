/*
 * Adapts the AMABillingClient contract to an in-app billing backend reached through
 * AppbillingHelper, translating its asynchronous callbacks into the inherited notify* events.
 * Calls must come in order: configChannel fills the attributes map, then init reads the app key
 * and secret from it, builds the helper and starts the billing service. The mProductsAvailable
 * array is shared state. It is filled from inventory queries run by getOwnedItems, getItemsDetails
 * or launchHelperAndInventory, and requestPurchase reads it to find a product by SKU. Purchase
 * results come back through handleActivityResult, which forwards them to the helper.
 */
package com.garsazo.billing.kurio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;

class KurioClient extends AMABillingClient {

	private final String TAG = "KurioClient";
	/**
	 * Created in init; dispose, purchases and inventory queries all dereference it, so init must
	 * run before them.
	 */
	AppbillingHelper mHelper;
	private String KURIO_APP_KEY = "";
	private String KURIO_APP_SECRET = "";
	private boolean testMode = false;

	private static final int KURIO_PURCHASE_CODE = 1001;
	
	/**
	 * Holds only the keys seeded in the constructor. configChannel overwrites values but never
	 * adds keys, and init reads them.
	 */
	private HashMap<String, Object> attributes = new HashMap<String, Object>();
	/**
	 * Cache of inventory products indexed in query order. Entries start empty (null SKU) and are
	 * replaced by inventory queries.
	 */
	Product[] mProductsAvailable = new Product[20]; 
	private AlertDialog alert;
	Handler asyncHandler;

	public KurioClient(Activity activity, Handler callback) {
		super(activity, callback);
		Log.d(TAG, "KurioClient constructor");

		attributes.put("app_key", "");
		attributes.put("app_secret", "");
		
		asyncHandler = new Handler();
		
		// getInstance returns the most recently constructed client, or null before any is built.
		instance = this;

	}

	@Override
	public void init() {
		super.init();
		Log.d(TAG, "KurioClient init");

		// Values are whatever configChannel stored. Without configuration they stay the empty
		// strings seeded in the constructor.
		KURIO_APP_KEY = (String) attributes.get("app_key");
		KURIO_APP_SECRET = (String) attributes.get("app_secret");

		Log.d(TAG, "APP_KEY: " + KURIO_APP_KEY + " mapped length "
				+ getAllMappedSkus().size());

		// Placeholders let requestPurchase's null-SKU check skip slots that no inventory query has
		// filled.
		for (int i = 0; i < 20; i++) {// only 20 items
			mProductsAvailable[i] = new Product();
		}

		mHelper = new AppbillingHelper(mActivity, KURIO_APP_KEY,
				KURIO_APP_SECRET);

		mHelper.startBillingService(new AppbillingHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(Error result) {
				mHelper.queryInventoryAsync(null,
						new AppbillingHelper.QueryInventoryFinishedListener() {
							public void onQueryInventoryFinished(Error result,
									Inventory inv) {
								// Success is reported only when the inventory has at least one
								// product. A zero code with an empty inventory sends no
								// initialization notification at all.
								if (result.getCode() == 0) {
									if (inv.getProducts() != null
											&& inv.getProducts().size() > 0) {
										notifyInitializationFinished(AMAInitializationStatus.INITIALIZATION_STATUS_SUCCEEDED);

									}
								} else {
									Log.d(TAG, "KurioClient QInvFinished error "
											+ result.getMessage());

									notifyInitializationFinished(AMAInitializationStatus.INITIALIZATION_STATUS_FAILED);
								}
							}
						});
			}
		});

	}

	@Override
	public boolean requestPurchase( final String productId) {

		Log.d(TAG, "KurioClient requestPurchase");

		// SENT goes out before the product lookup, so an unknown item produces SENT followed by
		// INVALID_ITEM.
		notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_SENT, productId); 
		
		final String kurio_sku = getSku( productId);
		
		Product mProductToBuy = null;


		// Matches case-insensitively against the cached inventory, and there is no break, so the
		// last slot with a matching SKU wins. A match needs a prior inventory query, because
		// init's placeholders have null SKUs.
		for (int i = 0; i < mProductsAvailable.length; i++) {

			if (mProductsAvailable[i] != null
					&& mProductsAvailable[i].getSku() != null) {
				if (mProductsAvailable[i].getSku().equalsIgnoreCase( kurio_sku))

					mProductToBuy = mProductsAvailable[i];

			}
		}
		
		if ( mProductToBuy != null){
		
		mHelper.purchaseItem(mActivity, mProductToBuy.getSku(),
				KURIO_PURCHASE_CODE,
				new AppbillingHelper.OnIabPurchaseFinishedListener() {
					public void onIabPurchaseFinished(Error result,
							PurchaseResponse info) {
						if (result.getCode() == 0) {
							notifyPurchaseStateChanged( AMAPaymentStatus.PAYMENT_STATUS_SUCCEEDED, productId);
						} else {
							// Maps helper result codes to payment statuses. For example, code 7
							// becomes ALREADY_ENTITLED and code 3 falls through to default and
							// becomes FAILED.
							switch (result.getCode()) {
							case 1:
							case -1002:
							case -1005:
								notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_CANCELED, productId);
								break;
							case 6:
								notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_FAILED, productId);
								break;
							case 7:
								notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_ALREADY_ENTITLED, productId);
								break;
							case 4:
								notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_INVALID_ITEM, productId);
								break;
							default:
								Log.d(TAG,
										"KurioClient RequestPurchase default "
												+ result.getCode());
								notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_FAILED, productId);
								break;

							}
							Log.d(TAG, "KurioClient RequestPurchase error "
									+ result.getMessage());

						}
					}
				}, null);
		}
		else {//item not mapped in config
			notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_INVALID_ITEM, productId);
		}
		// Returns true on both paths; the outcome is delivered only through
		// notifyPurchaseStateChanged.
		return true;

	}

	@Override
	public void configChannel( byte[] configData) {
	
		Log.d(TAG, "KurioClient configChannel");
		// ByteBuffer reads big-endian ints by default. The layout is a length-prefixed key block,
		// an attribute count, then pairs of length-prefixed name and value byte strings.
		ByteBuffer buf = ByteBuffer.wrap(configData);

		int keyLength = buf.getInt();
		byte[] key = new byte[keyLength];
		// Reading the key bytes moves the buffer position to the attribute count.
		buf.get(key);

		// Example: after the key, the bytes 00000001, 00000007 "APP_KEY", 00000003 "abc" give one
		// attribute, and app_key is set to "abc".
		int attrNo = buf.getInt();

		for (int i = 0; i < attrNo; i++) {

			int nameL = buf.getInt(); // attribute name lenght
			byte[] attrName = new byte[nameL];
			buf.get(attrName);
			// Decoded with the platform default charset.
			String name = new String(attrName);
			int valL = buf.getInt(); // attribute value lenght
			byte[] attrVal = new byte[valL];
			buf.get(attrVal);
			String val = new String(attrVal);

			// store the value under the matching known attribute name

			Set<String> keys = attributes.keySet();
			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				String tag = it.next();

				// Names are compared case-insensitively, and names matching no seeded key are
				// dropped. put only replaces the value of an existing key, so the map's structure
				// never changes while it is iterated.
				if (tag.toLowerCase().equalsIgnoreCase(name)) {
					attributes.put(tag, val);
				}
			}

		}

	}

	@Override
	public void dispose() {
		super.dispose();
		// The dialog is cancelled before the helper is released.
		if (alert != null) {
			alert.cancel();
			alert = null;
		}
		mHelper.dispose();
	}

	@Override
	public void getOwnedItems() {

		mHelper.queryInventoryAsync(null, new AppbillingHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(Error result, Inventory inv) {
				ArrayList<String> ownedItems = new ArrayList<String>();
				if (result.getCode() == 0) {
					if (inv.getProducts() != null
							&& inv.getProducts().size() > 0) {
						// Also refreshes the cache that requestPurchase searches, writing
						// inventory products into slots from index 0.
						for (int i = 0; i < inv.getProducts().size(); i++) {
							mProductsAvailable[i] = inv.getProducts().get(i);

							if (mProductsAvailable[i].isPurchased()) {
								ownedItems.add(mProductsAvailable[i].getSku());

								System.out.println("Item "
										+ i
										+ " Name "
										+ mProductsAvailable[i].getName()
										+ " descr "
										+ mProductsAvailable[i]
												.getDescription()
												+ " was purchased "
										+ mProductsAvailable[i].isPurchased());
							}

						}
						// An inventory with products but none purchased is reported as
						// UNSUPPORTED, not as a success with an empty list. An empty inventory is
						// reported as FAILED.
						if (ownedItems.size() > 0)

							notifyRetrievedItemsOwned( AMARetrieveItemsStatus.RETRIEVE_STATUS_OWNED_ITEMS_SUCCEEDED, ownedItems);
						else
							notifyRetrievedItemsOwned( AMARetrieveItemsStatus.RETRIEVE_STATUS_UNSUPPORTED, null);

					} else
						notifyRetrievedItemsOwned( AMARetrieveItemsStatus.RETRIEVE_STATUS_OWNED_ITEMS_FAILED, null);
				} else {
					Log.d(TAG, "KurioClient QInvFinished error "
							+ result.getMessage());
					notifyRetrievedItemsOwned( AMARetrieveItemsStatus.RETRIEVE_STATUS_OWNED_ITEMS_FAILED, null);
				}

			}
		});

	}

	@Override
	public void getItemsDetails(final ArrayList<String> itemsSkuList) {

		// The requested list is only checked for being non-empty. The details are built from every
		// product the inventory returns, not from the listed SKUs.
		if ( itemsSkuList != null && itemsSkuList.size() != 0){
		mHelper.queryInventoryAsync(null, new AppbillingHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(Error result, Inventory inv) {
				ArrayList<AMAItem> itemsDetails = new ArrayList<AMAItem>();
				AMAItem item;
				if (result.getCode() == 0) {
					if (inv.getProducts() != null
							&& inv.getProducts().size() > 0) {
						for (int i = 0; i < inv.getProducts().size(); i++) {
							mProductsAvailable[i] = inv.getProducts().get(i);
							// fill ret array
							if (mProductsAvailable[i] != null) {
								// Every inventory product is reported as consumable.
								AMAItemType type = AMAItemType.TYPE_CONSUMABLE;
								item = null;
								try {
									// If AMAItem construction throws JSONException, item stays
									// null and null is added to the result list.
									item = new AMAItem(null, String
											.valueOf(mProductsAvailable[i]
											.getSku()), type,mProductsAvailable[i]
													.getPriceFormatted(), mProductsAvailable[i]
															.getName(), mProductsAvailable[i]
																	.getDescription());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								itemsDetails.add(item);

							} else {
								item = null;
								try {
									// Placeholder entry so the result list keeps one entry per
									// inventory index.
									item = new AMAItem(null, null,
											AMAItemType.TYPE_UNKNOWN, null, "",
											null);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								itemsDetails.add(item);
							}

							System.out.println("Item "
									+ i
									+ " Name "
									+ mProductsAvailable[i].getName()
									+ " price "
									+ mProductsAvailable[i].getPriceFormatted()
									+ " sku "
									+ mProductsAvailable[i].getSku()
									+ " type "
									+ mProductsAvailable[i].getType()
									+ " descr "
									+ mProductsAvailable[i].getDescription()
									+ " is purchased "
									+ mProductsAvailable[i].isPurchased());

						}
						notifyRetrievedItemsDetails( AMARetrieveItemsStatus.RETRIEVE_STATUS_ALL_ITEMS_SUCCEEDED, itemsDetails);
					} else
						notifyRetrievedItemsDetails( AMARetrieveItemsStatus.RETRIEVE_STATUS_ALL_ITEMS_FAILED, null);
				} else {
					Log.d(TAG, "KurioClient QInvFinished error "
							+ result.getMessage());
					
					notifyRetrievedItemsDetails( AMARetrieveItemsStatus.RETRIEVE_STATUS_ALL_ITEMS_FAILED, null);
				}

			}
		});
		}
		else //sku list is null or empty
			notifyRetrievedItemsDetails( AMARetrieveItemsStatus.RETRIEVE_STATUS_ALL_ITEMS_FAILED, null);
	}

	@Override
	public void consumeItem( String item) {
		
		// Consumption is not supported here; every call immediately reports UNSUPPORTED for the
		// item.
		notifyConsumedFinished(AMAConsumptionStatus.CONSUMPTION_STATUS_UNSUPPORTED, item);
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "KurioClient onPause");

	}

	@Override
	protected void onResume() {
		Log.d(TAG, "KurioClient onResume");

	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		System.out.println("activityResult Kurio");
		// Pass on the activity result to the helper for handling
		return mHelper.handleActivityResult(requestCode, resultCode, data);

	}

	private static KurioClient instance = null;

	public static KurioClient getInstance() {
		return instance;
	}

	/**
	 * Repeats init's setup sequence, but fills the product cache and sends no initialization
	 * notification.
	 */
	private void launchHelperAndInventory() {
		mHelper.startBillingService(new AppbillingHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(Error result) {
				mHelper.queryInventoryAsync(null,
						new AppbillingHelper.QueryInventoryFinishedListener() {
							public void onQueryInventoryFinished(Error result,
									Inventory inv) {
								if (result.getCode() == 0) {
									if (inv.getProducts() != null
											&& inv.getProducts().size() > 0) {
										for (int i = 0; i < inv.getProducts()
												.size(); i++) {

											System.out.println("Product " + i
													+ " "
													+ inv.getProducts().get(i));
											mProductsAvailable[i] = inv
													.getProducts().get(i);

											System.out.println("Item "
													+ i
													+ " Name "
													+ mProductsAvailable[i]
															.getName()
													+ " price "
													+ mProductsAvailable[i]
															.getPriceFormatted()
													+ " sku "
													+ mProductsAvailable[i]
															.getSku()
													+ " type "
													+ mProductsAvailable[i]
															.getType()
													+ " descr "
													+ mProductsAvailable[i]
															.getDescription());
										}
									}
								} else {
									Log.d(TAG, "KurioClient QInvFinished error "
											+ result.getMessage());
								}
							}
						});
			}
		});
	}

}
