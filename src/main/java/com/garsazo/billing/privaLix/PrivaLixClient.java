/*
 * Adapts the library's asynchronous Query API to the AMABillingClient notifications. configChannel
 * parses a binary block into the attributes map, and init copies those attributes into the statics
 * that MainConfiguration reads. init then requests a one-product listing, and a one-product reply
 * is reported as successful initialization. Later product listings fill the adapter and become
 * AMAItem details, purchase listings become owned product names, and purchase requests open
 * ProductActivity. A one-permit semaphore lets one product listing run at a time: the permit is
 * taken before a listing and returned in its success or failure callback.
 */
package com.garsazo.billing.privaLix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.garsazo.billingmanager.AMABillingClient;
import com.garsazo.billingmanager.AMAConsumptionStatus;
import com.garsazo.billingmanager.AMAInitializationStatus;
import com.garsazo.billingmanager.AMAItem;
import com.garsazo.billingmanager.AMAItemType;
import com.garsazo.billingmanager.AMAPaymentStatus;
import com.garsazo.billingmanager.AMARetrieveItemsStatus;
import com.privalix.msap.iap.v1.android.store.Callback;
import com.privalix.msap.iap.v1.android.store.Deliverable;
import com.privalix.msap.iap.v1.android.store.Entitlement;
import com.privalix.msap.iap.v1.android.store.Price;
import com.privalix.msap.iap.v1.android.store.Product;
import com.privalix.msap.iap.v1.android.store.Purchase;
import com.privalix.msap.iap.v1.android.store.Query;
import com.privalix.msap.iap.v1.android.store.User;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Semaphore;

import org.json.JSONException;

class PrivaLixClient extends AMABillingClient implements Callback{
	
	private final String TAG = "PrivaLixClient";

	private Query query;
	/**
	 * Holds the products from the latest multi-product listing; requestPurchase searches it by
	 * name.
	 */
	private ArrayAdapter<Product> adapter;
	/**
	 * Has one permit, held while a product listing is pending and released by
	 * onListProductsRequestSuccess or onRequestFailure.
	 */
	private Semaphore blocker;
	private AlertDialog alert;
	private static PrivaLixClient instance;
	private static Activity activityInstance;
	/**
	 * Has the keys store_url, app_id and app_key; configChannel can overwrite these keys but never
	 * adds new ones.
	 */
	private HashMap<String, Object> attributes;
	
	
	/**
	 * These statics are read by MainConfiguration through the getters below, set by init and set
	 * to null by dispose.
	 */
	private static String MS_STORE_URL = "";
	private static String MS_APP_ID = "";
	private static byte[] MS_APP_KEY = null;
	private static User USER_ID = null;
	
    Handler asyncHandler;
	
	public PrivaLixClient(Activity activity, Handler handler) {
		super(activity,handler);
		attributes = new HashMap<String, Object>();
		attributes.put("store_url", "");
		attributes.put("app_id", "");
		attributes.put("app_key", "");
		asyncHandler = new Handler();
		instance = this;
		activityInstance = activity;
	
	}
	
	
	@Override 
	public void init(){
	    super.init();

		// The device id from TelephonyManager becomes the User passed to purchase listings.
		TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String idIMEI = telephonyManager.getDeviceId();
		
		USER_ID = new User(idIMEI);
		if(attributes.get("store_url") != null){
			MS_STORE_URL = (String)attributes.get("store_url") ;
		}
		else{
			
			MS_STORE_URL = "http://hk4.msap.ws/iap_uat";
			
		}
		
		MS_APP_ID = (String) attributes.get("app_id");
		String appKey = (String) attributes.get("app_key");
		// app_key arrives as comma-separated decimals and is parsed into the key bytes.
		MS_APP_KEY = getByteArray(appKey);
		
        // Must come after the statics above are set, because MainConfiguration copies them in its
        // constructor.
        query = new Query(new MainConfiguration(mActivity), MainClock.clock, this);	
        

		adapter = new ProductAdapter(mActivity);
		
		
        // A fresh one-permit semaphore, so the tryAcquire below succeeds.
        blocker = new Semaphore(1);
        
        if(blocker.tryAcquire()){
            Log.d("MainActivity", "Begin loading product from store...");
            

    		String order = "name";
    		String direction = "asc";
    		Product cursor = null;
    		int offset = 0;
    		int limit = 1;
            
            // The adapter was just created empty, so loaded is 0, offset stays 0 and cursor stays
            // null: listing starts at the first product by name, ascending.
            int loaded = adapter.getCount();
            if (loaded > 0) {
                offset = 1;
                cursor = adapter.getItem(loaded - 1);
            }
            
            try {
                // Asks for one product; onListProductsRequestSuccess treats a one-product reply as
                // initialization success.
                query.listProductsAsync(null, order, direction, cursor, offset, limit);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        
	}
	
	

	/**
	 * Parses trimmed, comma-separated decimal values into bytes, e.g. "1, -2,127" gives {1, -2,
	 * 127}; a value that is not a number or lies outside -128..127 throws NumberFormatException.
	 */
	private byte[] getByteArray (String commaSeparatedBytes){
		
		
		String temp[] = commaSeparatedBytes.split(",");
		byte[] theArr = new byte[temp.length];
		for (int i=0;i<temp.length;i++){
			theArr[i] = Byte.valueOf(temp[i].trim());
			
		}
	    
		return theArr;
	}
	
	public static String getStoreURL(){
		return MS_STORE_URL;
	}
	
	public static String getAppId(){
		return MS_APP_ID;
	}
	
	public static User getUserID(){
		return USER_ID;
	}

	public static byte[]   getAppKey(){
		return MS_APP_KEY;
	}
	
	
	
	/**
	 * Searches the adapter by trimmed, case-insensitive name, and the last match wins. Only a
	 * match starts ProductActivity with the product as an extra; the method returns true whether
	 * or not a product matched.
	 */
	@Override
	public boolean requestPurchase(String productId) {
		System.out.println("Request Purchase " + productId);

	     Product product = null;
	     
	     
	     for(int i=0 ; i<adapter.getCount(); i++){

	         if(adapter.getItem(i).getName().trim().equalsIgnoreCase(productId.trim())){
	        	 product = adapter.getItem(i);
	        
	         }
	     }

	     if (product != null) {         
	         Intent intent = new Intent(mActivity, ProductActivity.class);
	         intent.putExtra("product", product);
	         mActivity.startActivity(intent);
	     }
	   
		return true;
	}

	/**
	 * Reads a big-endian buffer: an int key length and that many key bytes, then an int attribute
	 * count, then for each attribute an int name length, the name bytes, an int value length and
	 * the value bytes, decoded with the platform charset. For example, ints 0 and 1, then 6 and
	 * the bytes of app_id, then 3 and abc, set app_id to abc. A short buffer throws
	 * BufferUnderflowException.
	 */
	@Override 
	public void configChannel(byte[] configData){
	
	
        ByteBuffer buf = ByteBuffer.wrap(configData);
        
        int keyLength = buf.getInt();		
        byte[] key = new byte[keyLength] ;		
        buf.get(key);		
        int attrNo = buf.getInt();
        for(int i = 0; i < attrNo; i++){
            int nameL = buf.getInt();
            byte[] attrName = new byte[nameL];
            buf.get(attrName);
            
            String name = new String(attrName);
            
            int valL = buf.getInt();		
            byte[] attrVal = new byte[valL];		
            buf.get(attrVal);
            String val = new String(attrVal); 
                        
            //set them in the attributes map
            Set<String> keys = attributes.keySet();
            Iterator<String> it = keys.iterator();
            
            while(it.hasNext()){
                String tag = it.next();
                if(tag.toLowerCase().equalsIgnoreCase(name)){
                    attributes.put(tag, val);
                }
            }
        }
	}
	
	/**
	 * Clears the statics as well, so getInstance returns null and any MainConfiguration built
	 * afterwards holds null settings.
	 */
	@Override
	public void dispose() {
		super.dispose();
		if (alert != null) {
			alert.cancel();
			alert = null;
		}
		instance = null;
		activityInstance = null;
		MS_STORE_URL = null;
		MS_APP_ID= null;
		MS_APP_KEY= null;
		USER_ID = null;
		
		System.gc();

	}

	/**
	 * Lists completed purchases for USER_ID, newest success_time first, from offset 0 and at most
	 * 15; the result arrives in onListPurchasesRequestSuccess or onRequestFailure.
	 */
	@Override
	public void getOwnedItems() {
        
		try {
			query.listPurchasesAsync(USER_ID, "purchase.status.completed",
					"success_time", "dsc", null, 0, 15);
		} catch (Exception e) {
			e.printStackTrace();
			// A synchronous failure is reported as unsupported from a new thread, so the listener
			// is not called inside this method.
			new Thread() {
				public void run() {
					notifyRetrievedItemsOwned(
							AMARetrieveItemsStatus.RETRIEVE_STATUS_UNSUPPORTED,
							null);
				}
			}.start();
		}
	}

	/**
	 * Only the number of SKUs is used, as the listing limit; the names themselves are not sent. A
	 * null or empty list reports failure at once.
	 */
	@Override
	public void getItemsDetails(ArrayList<String> itemsSkuList) {
		
		ArrayList<AMAItem> itemsDetails = new ArrayList<AMAItem>();
		if(itemsSkuList != null && itemsSkuList.size() != 0){
	        
	        // Skipped while another product listing holds the permit.
	        if(blocker.tryAcquire()){
	            
	        	// Replacing the adapter drops earlier products, so loaded below is 0 and listing
	        	// restarts from the first product.
	        	adapter = new ProductAdapter(mActivity);

	        	String order = "name";
	    		String direction = "asc";
	    		Product cursor = null;
	    		int offset = 0;
	    		int limit = itemsSkuList.size();
	            
	            int loaded = adapter.getCount();
	            if (loaded > 0) {
	                offset = 1;
	                cursor = adapter.getItem(loaded - 1);
	            }
	            
	            try {
	                query.listProductsAsync(null, order, direction, cursor, offset, limit);
	            } catch (Exception e) {
	            	e.printStackTrace();
	            	
	            }
	        }
			
		}
		else
			notifyRetrievedItemsDetails(AMARetrieveItemsStatus.RETRIEVE_STATUS_ALL_ITEMS_FAILED, null);

	}

	/**
	 * Always reports consumption as unsupported, from a new thread.
	 */
	@Override
	public void consumeItem(String sku) {
        new Thread() {
            public void run() {
                notifyConsumedFinished(AMAConsumptionStatus.CONSUMPTION_STATUS_UNSUPPORTED, sku);
            }
        }.start();
		

	}
	
	@Override
	protected void onPause() {
		Log.d(TAG,"onPause");
	}

	@Override
	protected void onResume() {
		Log.d(TAG,"onResume");
	}
	/**
	 * Claims every activity result without reading it.
	 */
	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("activityResult PrivaLix");
		return true;
	}
	
	public static PrivaLixClient getInstance(){
		return instance;
	}
	public static Activity getActivityInstance(){
		return activityInstance;
	}

	/**
	 * Forwards each of the six listed statuses unchanged and returns true; any other value,
	 * including null, notifies nothing and returns false.
	 */
	public boolean handlePayment(AMAPaymentStatus paymentStatus , String productName){
		
		boolean result = true;
		if(paymentStatus == AMAPaymentStatus.PAYMENT_STATUS_SENT){
			this.notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_SENT, productName);
		}
		else if(paymentStatus == AMAPaymentStatus.PAYMENT_STATUS_SUCCEEDED){
			this.notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_SUCCEEDED, productName);
		}
		else if(paymentStatus == AMAPaymentStatus.PAYMENT_STATUS_CANCELED){
			this.notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_CANCELED, productName);
		}
		else if(paymentStatus == AMAPaymentStatus.PAYMENT_STATUS_FAILED){
			this.notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_FAILED, productName);
		}
		else if(paymentStatus == AMAPaymentStatus.PAYMENT_STATUS_INVALID_ITEM){
			this.notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_INVALID_ITEM, productName);
		}
		else if(paymentStatus == AMAPaymentStatus.PAYMENT_STATUS_IN_PROGRESS){
			this.notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_IN_PROGRESS, productName);
		}
		else{
			result = false;
		}
		return result;
	}
	
	/**
	 * Only the product-list, purchase-list and failure callbacks lead to billing notifications;
	 * the callbacks from here through onListEntitlementsRequestSuccess only log.
	 */
	@Override
	public void onGetDeliverableRequestSuccess(Deliverable deliverable, Object extra) {
		Log.d("PrivaLixClient", "onGetDeliverableRequestSuccess");
		
	}

	@Override
	public void onGetEntitlementRequestSuccess(Entitlement entitlement, Object extra) {
		Log.d("PrivaLixClient", "onGetEntitlementRequestSuccess");
		
	}

	@Override
	public void onGetProductRequestSuccess(Product product, Object extra) {
		Log.d("PrivaLixClient", "onGetProductRequestSuccess");
		
	}

	@Override
	public void onGetPurchaseRequestSuccess(Purchase purchase, Object extra) {
		Log.d("PrivaLixClient", "onGetPurchaseRequestSuccess");
		
	}

	@Override
	public void onListDeliverablesRequestSuccess(Deliverable[] deliverables,
			Object extra) {
		Log.d("PrivaLixClient", "onListDeliverablesRequestSuccess");
		
	}

	@Override
	public void onListEntitlementsRequestSuccess(Entitlement[] entitlements,
			Object extra) {
		Log.d("PrivaLixClient", "onListEntitlementsRequestSuccess");
		
	}

	/**
	 * A reply of exactly one product is reported as initialization success, matching the
	 * one-product request in init; any other count is turned into item details. In both cases the
	 * permit is released at the end.
	 */
	@Override
	public void onListProductsRequestSuccess(Product[] products, Object extra) {
		Log.d("PrivaLixClient", "onListProductsRequestSuccess");

        if(products.length!=1){
        	ArrayList<AMAItem> itemsDetails = new ArrayList<AMAItem>();
        	
        	for (Product product : products) {
                Log.d("PrivaLixClient", "Adding product " + product.getName() + " type " + product.getType() + " id " + product.getId());
                adapter.add(product);

                AMAItemType type = AMAItemType.TYPE_UNKNOWN;
                AMAItem item = null;
                
                Price price = null;    
                // Each payment method overwrites price, so the price of the last listed method is
                // used.
                for (String method : product.listPaymentMethods()){
                	price = product.getPaymentMethodPrice(method);
                }
                
                // Consumable maps to TYPE_CONSUMABLE and durable to TYPE_ENTITLED; any other type
                // stays TYPE_UNKNOWN.
                if(product.getType() == Product.TYPE_CONSUMABLE_GOODS){
                	type = AMAItemType.TYPE_CONSUMABLE;
                }
                else if(product.getType() == Product.TYPE_DURABLE_GOODS){
                	type = AMAItemType.TYPE_ENTITLED;
                }
                try {
					// The price text is the amount, a space, then the currency: amount 0.99 and
					// currency USD give "0.99 USD". If a JSONException is thrown, a null item is
					// still added.
					item = new AMAItem(null, ""+ product.getName(), type, price.getAmount() + " "+ price.getCurrency(), "", "amount" + product.getName());
				} catch (JSONException e) {
					e.printStackTrace();
				} 
                itemsDetails.add(item);
                
            }
        	
        	
        	if(products.length < 15){
        		Log.d("PrivaLixClient", "Product list is capped");
        	}
            // more SKUs are mapped than products came back; pad with empty items
            if(this.getAllMappedSkus().size() > products.length){
            	// For example, 5 mapped SKUs and 3 products add 2 placeholders, giving 5 items.
            	int diff = this.getAllMappedSkus().size() - products.length;
            	for(int i = 0 ; i < diff ; i++){
            		AMAItem item = null;
    				try {
    					item = new AMAItem(null, null, AMAItemType.TYPE_UNKNOWN, null, "", null);
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
            		itemsDetails.add(item);
            	}
            	
            }
            try {
				// If the listener throws, failure is reported instead, with no item list.
				notifyRetrievedItemsDetails(AMARetrieveItemsStatus.RETRIEVE_STATUS_ALL_ITEMS_SUCCEEDED, itemsDetails);
			} catch (Exception e) {
				notifyRetrievedItemsDetails(AMARetrieveItemsStatus.RETRIEVE_STATUS_ALL_ITEMS_FAILED, null);
				e.printStackTrace();
			}
                        
        }
        else{
        	System.out.println("IT SHOULD BE INIT SUCCESS");
        	// Products in this branch are not added to the adapter; success is announced from a
        	// new thread.
        	new Thread() {
        	    public void run() {
        	    	  notifyInitializationFinished(AMAInitializationStatus.INITIALIZATION_STATUS_SUCCEEDED);
        	    }
        	}.start();
        }

        Log.d("PrivaLixClient", "Finish loading product from store");
        blocker.release();
	}

	/**
	 * Collects each purchase's product name in reply order; an empty reply still reports success,
	 * with an empty list.
	 */
	@Override
	public void onListPurchasesRequestSuccess(Purchase[] purchases, Object extra) {
		Log.d("PrivaLixClient", "onListPurchasesRequestSuccess");
		
		ArrayList<String> itemList = new ArrayList<String>();
		for(int i=0;i<purchases.length;i++){
			Log.d("PrivaLixClient", "onListPurchasesRequestSuccess " +i +" "+purchases[i].getProduct().getName());
			itemList.add(purchases[i].getProduct().getName());
		}
        notifyRetrievedItemsOwned(AMARetrieveItemsStatus.RETRIEVE_STATUS_OWNED_ITEMS_SUCCEEDED, itemList);
	
	}

	/**
	 * Class.toString gives "class " followed by the full class name, so removing "class" and
	 * trimming leaves the name to compare. Only UnexpectedServerException reports initialization
	 * failure; every failure releases the permit so the next product listing can run.
	 */
	@Override
	public void onRequestFailure(Exception  exception, Object extra) {
		Log.d("PrivaLixClient", "onRequestFailure");
		exception.printStackTrace();
		if (extra != null) {  
			System.out.println(extra.toString());
		}

		String exceptionClassName = exception.getClass().toString().replace("class","");
		
		if(exceptionClassName.trim().equalsIgnoreCase("com.privalix.msap.iap.v1.android.common.UnexpectedServerException")){
			System.out.println("I should send INITIALIZATION_FAILED");
			new Thread() {
	    	    public void run() {
	    	    	  notifyInitializationFinished(AMAInitializationStatus.INITIALIZATION_STATUS_FAILED);
	    	    }
	    	}.start();
		}
		blocker.release();
		
	}
	
	/**
	 * Used here only as a list of products; no row layout resource is supplied.
	 */
	private static class ProductAdapter extends ArrayAdapter<Product> {

		public ProductAdapter(Context context) {
			super(context, -1);
		}

	}

}
