/*
 * Connects an in-app billing SDK to a Unity game object: the billing manager's observer callbacks
 * end in slash-separated messages that report purchase results and owned items. init() sets a flag
 * and calls setup(), which starts the billing manager on the UI thread once an activity exists.
 * When initialization finishes, the mapped SKUs are read from config and a chain starts: owned
 * items are fetched, then item details are fetched, and only then does _itemsDetailsStatus become
 * Retrieved. buyItem needs that status and an activity before it posts a BillingHubBuyRequest; the
 * outcome comes back through onPurchaseStateChanged and, for consumable items, onConsumedFinished,
 * and each path ends in warnListener. Failures reset the status to Unknown so that a later buy,
 * resume or purchase callback tries the retrieval again.
 */
package com.welvodor.billinghub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.garsazo.billingmanager.AMABillingChannel;
import com.garsazo.billingmanager.AMABillingManager;
import com.garsazo.billingmanager.AMABillingObserver;
import com.garsazo.billingmanager.AMAConsumptionStatus;
import com.garsazo.billingmanager.AMAInitializationStatus;
import com.garsazo.billingmanager.AMAItem;
import com.garsazo.billingmanager.AMAItemType;
import com.garsazo.billingmanager.AMAPaymentStatus;
import com.garsazo.billingmanager.AMARetrieveItemsStatus;
import com.welvodor.game.MandoPlugin;

import java.util.ArrayList;
import java.util.HashMap;

///<summary>
///Provide in app purchases via the Billing Hub.
///</summary>
public class BillingHubPlugin extends MandoPlugin implements AMABillingObserver {
    private static final String TAG = "Mando / Billing Hub";
    
    /**
     * Created lazily by instance(); setup registers the object returned by instance() as the
     * billing observer.
     */
    private static BillingHubPlugin s_oInstance = null;

	/**
	 * Every sendMessage call in this class targets this game object; init(String) replaces the
	 * default.
	 */
	private String _shopBridgeGameObjectName = "ShopManager";

    /**
     * Replaced by the config SKUs when billing initialization finishes and later passed to
     * getItemsDetails; while it is empty, onActivityResume does not retry retrieval.
     */
    private ArrayList<String> mItemsMappedSku = new ArrayList<String>();
    /**
     * Keyed by each item's mapped SKU and refilled on every details callback, so it stays empty
     * until the first successful retrieval.
     */
    private HashMap<String, AMAItem> mItemsData = new HashMap<String, AMAItem>();
    /**
     * Stays null until an owned-items callback succeeds or reports unsupported; restoreItems
     * treats null the same as an empty list.
     */
    private ArrayList<String> mAlreadyOwnedSku = null;
    /**
     * Fallback SKU for purchase callbacks that arrive with a null or empty SKU.
     */
    private String mLastPurchaseRequestItemMappedSku = null;

	private boolean _bIsInitialized = false;
    
    private Handler mHandler;
	private Activity m_oActivity;
	
	/**
	 * retrieveItemDetails only starts from Unknown, so calls made while Retrieving or Retrieved do
	 * nothing.
	 */
	enum EItemsDetailsStatus { Unknown, Retrieving, Retrieved };
	EItemsDetailsStatus _itemsDetailsStatus = EItemsDetailsStatus.Unknown;
	
	/**
	 * warnListener sends the ordinal, so the game receives SUCCESS=0, CANCEL=1, INVALID_ITEM=2,
	 * ALREADY_BOUGHT=3 and FAILED=4; reordering these constants changes the numbers it sees.
	 */
	enum EResult { SUCCESS, CANCEL, INVALID_ITEM, ALREADY_BOUGHT, FAILED }
	
	public static BillingHubPlugin instance() {
		if (null == s_oInstance) {
			s_oInstance = new BillingHubPlugin();  
		}
		return s_oInstance;
	}
	
	public BillingHubPlugin() {
        _itemsDetailsStatus = EItemsDetailsStatus.Unknown;
	}

	@Override
	public String getName() {
		return "com.welvodor.billinghub";
	}

	/**
	 * The name is set before init() so that the init log and every later message use it.
	 */
	public boolean init(String shopBridgeGameObjectName) {
		_shopBridgeGameObjectName = shopBridgeGameObjectName;
    	
    	return init();
	}

	/**
	 * The flag is set before setup so that a later onActivityCreate calls setup itself. Without an
	 * activity this returns false, but the flag stays true.
	 */
	public boolean init() {
		logd(TAG, "[BillingHub] Init. Will send messages to Unity game object: " + _shopBridgeGameObjectName);
    	_bIsInitialized = true;
    	
    	setup();

        boolean bEnabled = true;
        if(null == m_oActivity) {
			logd(TAG, "Billing Hub is disabled.");
        	bEnabled = false;
        }
        
        return bEnabled;
	}
    
    @Override
    public void onActivityCreate(Activity oActivity, Bundle savedInstanceState)	{
        logd(TAG, "BillingHubPlugin.onActivityCreate");
        m_oActivity = oActivity;
        
        if (_bIsInitialized) {
            setup();
        }
	}
    
    public void setup(){
        // Without an activity the billing hub stays disabled.
        if (null == m_oActivity) {
            return;
        }
        // The Handler is created on the UI thread, so it posts to the UI thread's looper, and the
        // billing manager gets both the activity and that Handler.
        m_oActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        		mHandler = new Handler();
                AMABillingManager.getInstance().init(m_oActivity, mHandler, instance());
            }
        });
    }
    
    @Override
    public void onActivityResume(Activity oActivity) {
    	// Retries only once SKUs are known; retrieveItemDetails still ignores the call unless the
    	// status is Unknown.
    	if (0 != mItemsMappedSku.size()) {
    		logd(TAG, "[BillingHub] Activity resume. Retrieve item details (in case it failed earlier)");
    		retrieveItemDetails();
    	}
    }

	@Override
	public void onActivityDestroy() {
		// Clearing the activity afterwards makes buyItem refuse purchases until a new activity is
		// created; the disposed client's item details are forgotten so that the new one asks again.
		if (_bIsInitialized && null != m_oActivity) {
			// After dispose, the status goes back to Unknown so that a new client fetches details
			// again instead of relying on stale data.
			AMABillingManager bm = AMABillingManager.getInstance();
			bm.dispose();
			_itemsDetailsStatus = EItemsDetailsStatus.Unknown;
			m_oActivity = null;
			mHandler = null;
		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (_bIsInitialized) {
	    	AMABillingManager bm = AMABillingManager.getInstance();
	    	
	    	// Every activity result goes to the billing manager while initialized; its return
	    	// value is only logged.
	    	boolean bRet = bm.handleActivityResult(requestCode, resultCode, data);
	    	logd(TAG, "[BillingHub] bm.handleActivityResult() returned: " + bRet + ". No idea what this means.");
    	}
    }
  
    @Override
	public void onInitializationFinished(AMAInitializationStatus status) {
    	AMABillingManager bm = AMABillingManager.getInstance();
    	logd(TAG, "[BillingHub] onInitializationFinished. Status=" + status);
    	
    	// Runs whatever the initialization status is; retrieval failures are handled later in the
    	// chain.
    	mItemsMappedSku = bm.getMappedSkusFromConfig();
    	logd(TAG, "[BillingHub] Found " + mItemsMappedSku.size() + " skus.");
    	retrieveItemDetails();
    }
    
    
    /**
     * Returns true only when the request was posted to the UI thread, and the final result arrives
     * later as OnPurchaseCompleted. If details are not yet retrieved, it sends FAILED at once,
     * restarts retrieval and returns false; without an activity, it returns false and sends
     * nothing.
     */
    public boolean buyItem(String itemMappedSku) {
    	boolean bRetValue = false;
    	logd(TAG, "[BillingHub] Buying item " + itemMappedSku);
    	
    	if (null != m_oActivity) {
        	if (_itemsDetailsStatus == EItemsDetailsStatus.Retrieved) {
		        // Remembered so that a purchase callback without a SKU can still be reported
		        // against this item.
		        mLastPurchaseRequestItemMappedSku = itemMappedSku;
		        m_oActivity.runOnUiThread( new BillingHubBuyRequest(itemMappedSku) );
		        bRetValue = true;
        	}
        	else {
        		Log.e(TAG, "[BillingHub] Initialization has not completed, probably because missing Internet connection. Aborting buy.");
        		warnListener(itemMappedSku, EResult.FAILED);
        		retrieveItemDetails();
        	}
    	}
    	else {
    		Log.e(TAG, "[BillingHub] The Billing Hub plugin has not been initialized, probably because it is disabled. Please check your code and do not call BillingHubPlugin.buyItem.");
    	}    


        return bRetValue;
    }    
  
    /**
     * Reports the owned list from the last owned-items callback. Example: ["a","b"] builds "a/b/"
     * and then "a/b". It returns true on every path and needs no activity.
     */
    public boolean restoreItems() {
    	logd(TAG, "[BillingHub] restoreItems. Start.");
        
    	String sInApps = "";
 
        if (mAlreadyOwnedSku != null && mAlreadyOwnedSku.size() > 0)
        {
            // Found owned items. Return them in a message with a slash as separator.
        	
            for (String inApp: mAlreadyOwnedSku)
            {
            	sInApps += inApp+"/";
            }
        
          if (sInApps.length() > 0) {    
        	
        	// Drop the trailing separator.
    		sInApps = sInApps.substring(0, sInApps.length() - 1);
          }
        
        	logd(TAG, "[BillingHub] restoreItems. Found owned items: " + sInApps);
                        
            sendMessage(_shopBridgeGameObjectName, "OnRestoreCompleted", sInApps);
        }
        else {
        	logd(TAG, "[BillingHub] restoreItems. No owned items found.");
        	
	        // Nothing owned: send an empty message.
	        sendMessage(_shopBridgeGameObjectName, "OnRestoreCompleted", "");
        }
        
        return true;
    }
    
    /**
     * Returns "" for an unknown SKU and for every SKU until item details have been retrieved.
     */
    public String getItemPriceAsString(String itemMappedSku) {
        AMAItem item = mItemsData.get(itemMappedSku);
        logd(TAG, "[BillingHub] getItemPriceAsString: " + itemMappedSku);
    	String sItemPrice = "";
        if (item != null)
        {
        	sItemPrice = item.getPrice();
        	logd(TAG, "[BillingHub] getItemPriceAsString: price=" + sItemPrice);
        }
        else
        {
            Log.e(TAG, "Could not find price for item " + itemMappedSku + ", the item does not exist.");
        }

        return sItemPrice;
    }

	@Override
	public void onPurchaseStateChanged(AMAPaymentStatus status, String itemMappedSku) {
        Log.d(TAG, "onPurchaseStateChanged( " + status.toString() + ", " + itemMappedSku + " )");

        // When itemMappedSku is null or empty, use mLastPurchaseRequestItemMappedSku instead.
        if (itemMappedSku == null || itemMappedSku.length() == 0)
        {
            // This may still be null if no purchase was requested; warnListener then sends
            // "null/<ordinal>".
            itemMappedSku = mLastPurchaseRequestItemMappedSku;
            Log.d(TAG, "Replacing itemId in onPurchaseFinished() : " + itemMappedSku);
        }
        
        AMABillingManager bm = AMABillingManager.getInstance();
        AMAItem item = null;
        
        // Statuses without a case here send no message.
        switch (status) {
            case PAYMENT_STATUS_FAILED:
            case PAYMENT_STATUS_UNDEFINED:
                warnListener(itemMappedSku, EResult.FAILED);
                break;
            case PAYMENT_STATUS_INVALID_ITEM:
            		warnListener(itemMappedSku, EResult.INVALID_ITEM);
            	break;
            case PAYMENT_STATUS_CANCELED:
                warnListener(itemMappedSku, EResult.CANCEL);
                break;
            case PAYMENT_STATUS_SENT: 
                // The payment request was sent; wait for payment result notifcation to arrive.
                mLastPurchaseRequestItemMappedSku = itemMappedSku;
                break;
            case PAYMENT_STATUS_SUCCEEDED:
            case PAYMENT_STATUS_ALREADY_ENTITLED:
            	// The payment is successful; consumable items are consumed before the listener is told.
            	if (  _itemsDetailsStatus == EItemsDetailsStatus.Retrieved)
        		{
            		item = mItemsData.get(itemMappedSku);
        		}

            	if (item != null) {
                    // A consumable item gets no message here; onConsumedFinished reports it. For a
                    // non-consumable, SUCCEEDED maps to SUCCESS and ALREADY_ENTITLED maps to
                    // ALREADY_BOUGHT.
                    if (item.getType() == AMAItemType.TYPE_ENTITLED_UNTIL_CONSUMED) {
                        logd(TAG, "[BillingHub] Consuming item: " + itemMappedSku);
                    	logd(TAG, "[BillingHub] Will not be credited until consumption is complete.");

	                    bm.consume(itemMappedSku);
                    }
                    else {
                    	Log.w(TAG, "[BillingHub] Not consuming item (not consumable): " + itemMappedSku);
                    	warnListener(itemMappedSku, status == AMAPaymentStatus.PAYMENT_STATUS_SUCCEEDED ? EResult.SUCCESS : EResult.ALREADY_BOUGHT);
                    }
            	}
            	else {
            		Log.e(TAG, "[BillingHub] Not consuming because billing init has not completed. THIS SHOULD NOT HAPPEN.");
            		
            		// Retry retrieving the item details
            		warnListener(itemMappedSku, EResult.SUCCESS);
            		retrieveItemDetails();
            	}
                
            	
            	break;
    	}
    }

    /**
     * Example: "gems" with FAILED sends "gems/4". String concatenation turns a null SKU into
     * "null".
     */
    private void warnListener(String itemMappedSku, EResult eResult) {
        // Parameters are concatenated into a string that is separated with a slash.
      String sParameters = "";


      sParameters += itemMappedSku + "/";
      sParameters += eResult.ordinal();
      sendMessage(_shopBridgeGameObjectName, "OnPurchaseCompleted", sParameters); 
    }

    
    @Override
    public void onConsumedFinished(AMAConsumptionStatus status, String itemMappedSku, AMABillingChannel billingChannel) {
        logd(TAG, "[BillingHub] onConsumedFinished: item=" + itemMappedSku+", status="+status);
    	
        // UNSUPPORTED is logged as a failure here but is still credited as SUCCESS below.
        if (status != AMAConsumptionStatus.CONSUMPTION_STATUS_SUCCEEDED)
        {
            // Consumption failed! No state change...
            Log.e(TAG, "[BillingHub] onConsumedFinished failed for item '" + itemMappedSku + "'");
        }

        // UNSUPPORTED falls through into SUCCEEDED on purpose; UNDEFINED and any unlisted status
        // report FAILED.
        switch(status) {
            case CONSUMPTION_STATUS_UNSUPPORTED: 
            	// Consumption is not supported for the item; just credit the user for the item.
            case CONSUMPTION_STATUS_SUCCEEDED: 
            	warnListener(itemMappedSku, EResult.SUCCESS);
               	break;
            case CONSUMPTION_STATUS_CANCELED: 
            	warnListener(itemMappedSku, EResult.CANCEL);
            	break;
            case CONSUMPTION_STATUS_FAILED:
            	warnListener(itemMappedSku, EResult.FAILED);
            	break;
            case CONSUMPTION_STATUS_INVALID_ITEM: 
            	warnListener(itemMappedSku, EResult.INVALID_ITEM);
            	break;
            case CONSUMPTION_STATUS_UNDEFINED:
            default:  
            	warnListener(itemMappedSku, EResult.FAILED);
            	break;
        }
    }
    
    /**
     * Starts the chain getOwnedItems → onRetrieveItemsOwned → getItemsDetails →
     * onRetrieveItemsDetails. The status is set to Retrieving before the call so repeated calls
     * are ignored, and it goes back to Unknown if the call throws so that the next call retries.
     */
    private void retrieveItemDetails() {
    	logd(TAG, "[BillingHub] retrieveItemDetails. status=" + _itemsDetailsStatus);
    	if (_itemsDetailsStatus == EItemsDetailsStatus.Unknown) {
	    	AMABillingManager bm = AMABillingManager.getInstance();
	    	
	    	_itemsDetailsStatus = EItemsDetailsStatus.Retrieving;
	
	    	try {
	    		logd(TAG, "[BillingHub] retrieveItemDetails. getOwnedItems");
	    		
	            bm.getOwnedItems();
	
	        } catch (Exception ex) {	        
	            Log.e(TAG, "[BillingHub] Bug in AMA Billing Hub SDK. getItemsDetails failed with exception: " + ex);
	            
	            _itemsDetailsStatus = EItemsDetailsStatus.Unknown;
	        }
    	}
    }
    
	// Implement AMABillingObserver
	@Override
	public void onRetrieveItemsDetails(AMARetrieveItemsStatus status, ArrayList<AMAItem> itemList, AMABillingChannel billingChannel) {
    	logd(TAG, "[BillingHub] onRetrieveItemsDetails. status=" + status);
		
        // Clearing first means a null item list leaves the map empty as well as setting the status
        // to Unknown.
        mItemsData.clear();
        
        if (itemList != null) {
            logd(TAG, "[BillingHub] Finished retrieving details for " + itemList.size() + " items.");

            // If two entries share a mapped SKU, the later one replaces the earlier in the map.
            for (AMAItem entry : itemList) {
                mItemsData.put(entry.getMappedSku(), entry);
                
                logd(TAG, "[BillingHub] Adding item: " + entry.getMappedSku());
            }

            _itemsDetailsStatus = EItemsDetailsStatus.Retrieved;
        } else {
        	Log.w(TAG, "[BillingHub] onRetrieveItemsDetails: could not find any items. getItemDetails returned: " + status);
        	
            _itemsDetailsStatus = EItemsDetailsStatus.Unknown;
        }
	}

	@Override
	public void onRetrieveItemsOwned(AMARetrieveItemsStatus status, ArrayList<String> skus, AMABillingChannel billingChannel) {
		logd(TAG, "[BillingHub] onRetrieveItemsOwned: " + status);
        
	    AMABillingManager bm = AMABillingManager.getInstance();
        // On failure the owned list is kept from any earlier success, but the status reset allows
        // a later retry. A store that can't list owned items (unsupported) still gets item details.
        if (status == AMARetrieveItemsStatus.RETRIEVE_STATUS_OWNED_ITEMS_SUCCEEDED
                || status == AMARetrieveItemsStatus.RETRIEVE_STATUS_UNSUPPORTED)
        {
            // keep track of already purchased items
            mAlreadyOwnedSku = skus;

            try {
	            bm.getItemsDetails(mItemsMappedSku);
	
	          } catch (Exception ex) {
	            Log.e(TAG, "[BillingHub] Bug in AMA Billing Hub SDK. getItemsDetails failed with exception: " + ex);
	            _itemsDetailsStatus = EItemsDetailsStatus.Unknown;
	          }
        }
        else {
            _itemsDetailsStatus = EItemsDetailsStatus.Unknown;
        }
	}
	

 	/**
 	 * Runs on the UI thread. Any normal return from requestPurchase counts as success, even false,
 	 * and only an exception sends FAILED at once; otherwise the result comes through
 	 * onPurchaseStateChanged.
 	 */
 	private class BillingHubBuyRequest implements Runnable {
 		private String mItemMappedSku;
 		
		public BillingHubBuyRequest(String itemMappedSku) {
			mItemMappedSku = itemMappedSku;
		}
		
		@Override
		public void run() {
			boolean bSuccess;
			
			try {
	            // m_oActivity is read when the request runs on the UI thread, not when buyItem
	            // posted it.
	            boolean bRequestResult = AMABillingManager.getInstance().requestPurchase(m_oActivity, mItemMappedSku);
	            
            	logd(TAG, "[BillingHub] requestPurchase( " + mItemMappedSku + ") returned " + bRequestResult);
            	bSuccess = true;
			}
			catch (Exception ex) {
                Log.w(TAG, "[BillingHub] onBuyRequest: exception from AMABillingManager.requestPurchase. " + ex);
                bSuccess = false;
			}
			
			if (bSuccess) {
				logd(TAG, "[BillingHub] requestPurchase( " + mItemMappedSku + " ) is processing in the billing hub. Waiting for it to call onPurchaseStateChanged.");
			}
			else {
                Log.e(TAG, "[BillingHub] requestPurchase( " + mItemMappedSku + " ) has failed (exception thrown)");
                warnListener(mItemMappedSku, EResult.FAILED);
			}
		}
	}

}
