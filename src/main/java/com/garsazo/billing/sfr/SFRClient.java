/*
 * Connects the PXInapp payment library to the AMABillingClient contract. configChannel decodes a
 * binary blob into the app key and known attributes, and init then reads both to create the
 * library session and report the initialization outcome asynchronously. requestPurchase reports
 * SENT, asks the library for the product's payment state, and then reports success, shows a
 * progress dialog or opens a confirmation dialog. Payment results come back through onPayment,
 * which maps library codes to AMAPaymentStatus notifications and a matching dialog. Every dialog
 * is built in code and stored in the single field alert, so each new dialog replaces the reference
 * to the previous one.
 */
package com.garsazo.billing.sfr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsazo.billingmanager.AMABillingClient;
import com.garsazo.billingmanager.AMAConsumptionStatus;
import com.garsazo.billingmanager.AMAInitializationStatus;
import com.garsazo.billingmanager.AMAItem;
import com.garsazo.billingmanager.AMAItemType;
import com.garsazo.billingmanager.AMAPaymentStatus;
import com.garsazo.billingmanager.AMARetrieveItemsStatus;

import fr.jalrevan.pxinapp.PXInapp;
import fr.jalrevan.pxinapp.PXInappProduct;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Acts as both the billing client and the PXInapp payment callback, so one object both starts
 * payments and receives their results.
 */
class SFRClient extends AMABillingClient implements PXInapp.PaymentCallback {
	
	
	final private String TAG = "SFRClient";
	/**
	 * Empty until configChannel decodes it; init passes it to PXInapp.create, so configChannel has
	 * to run first.
	 */
	private String SFR_APP_KEY = "";
	/**
	 * Recomputed on every init from the "sfrtest" attribute; any earlier value is overwritten.
	 */
	private boolean testMode = false;
	
	/**
	 * The one dialog currently tracked; every show method overwrites it, and dispose,
	 * dismissProgressDialog and some button handlers cancel it.
	 */
	private AlertDialog alert;
	/**
	 * Only keys put here in the constructor are recognised by configChannel; attribute names in
	 * the blob with no matching key are dropped.
	 */
	private HashMap<String, Object> attributes = new HashMap<String, Object>();
	/**
	 * Static, so getInstance returns the most recently constructed client, or null before any
	 * construction.
	 */
	private static SFRClient instance;
	String DIALOG_TITLE = " Paiement SFR ";
	/**
	 * A no-argument Handler binds to the Looper of the thread that runs the constructor, so init's
	 * posted work runs on that thread.
	 */
	Handler asyncHandler;

	public SFRClient(Activity activity, Handler handler) {
		super(activity, handler);
		// The empty default keeps init's cast and equalsIgnoreCase from meeting null when the blob
		// sets no "sfrtest" value; an empty value means test mode is off.
		attributes.put("sfrtest", "");
		asyncHandler = new Handler();
		instance = this;
	}

	@Override
	public void init() {
		super.init();
		// Compared case-insensitively, so "TRUE" or "True" turn test mode on; any other value,
		// including "", turns it off.
		if(((String)attributes.get("sfrtest")).equalsIgnoreCase("true")) {
			testMode = true;
		} else {
			testMode = false;
		}
		// create runs synchronously on the caller's thread; its code is captured as a final local
		// so the posted task can read it later.
		final int result = PXInapp.create(mActivity, SFR_APP_KEY, testMode);
		
		
		// The outcome is reported from an AsyncTask started inside a posted Runnable, so init
		// returns before any listener hears whether initialization worked.
		asyncHandler.post(new Runnable() {
			@Override
			public void run() {
				new AsyncTask<Object, Object, Object>() {
					@Override
					protected Object doInBackground(Object... params) {
						try {
							// Only code 1 maps to SUCCEEDED and only -114 maps to FAILED; any
							// other code sends no initialization notification at all.
							if(result == 1) {
								notifyInitializationFinished(AMAInitializationStatus.INITIALIZATION_STATUS_SUCCEEDED);
							} else if(result == -114) {
								notifyInitializationFinished(AMAInitializationStatus.INITIALIZATION_STATUS_FAILED);
							}
						} catch(SecurityException e) {
							e.printStackTrace();
							notifyInitializationFinished(AMAInitializationStatus.INITIALIZATION_STATUS_FAILED);
						} catch(Exception e) {
							e.printStackTrace();
							notifyInitializationFinished(AMAInitializationStatus.INITIALIZATION_STATUS_FAILED);
						}
						return null;
					}
				}.execute(new Object());
			}
		});
		// Registered after create; all later payment results reach onPayment through this
		// registration.
		PXInapp.setPaymentCallback(this);
	}
	
	@Override
	public boolean requestPurchase(String productId) {
		notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_SENT, productId);
		int ret = PXInapp.checkPayment(Integer.parseInt(productId));
		// A checkPayment result of -1 opens the progress dialog in its "already in progress" form,
		// which has the code entry button, and reports IN_PROGRESS.
		if (ret == -1) {
			showProgressDialog(true);
			notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_IN_PROGRESS, productId);
		} else if (ret == Integer.parseInt(productId)) {
			System.out.println("Request Purchase payment ok ???");
			showPaymentSuccessDialog();
			notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_SUCCEEDED, productId);
		} else {
			showConfirmDialog(productId, ret);
		}

		// Returns true on every branch; the real outcome is only reported through notifications.
		return true;
	}

	@Override
	public void configChannel(byte[] configData) {
		ByteBuffer buf = ByteBuffer.wrap(configData);
		int keyLength = buf.getInt();
		byte[] key = new byte[keyLength];
		buf.get(key);
		SFR_APP_KEY = new String(key);
		
		int attrNo = buf.getInt();
		for(int i = 0; i < attrNo; i++) {
			int nameL = buf.getInt();
			byte[] attrName = new byte[nameL];
			buf.get(attrName);
			String name = new String(attrName);
			
			int valL = buf.getInt();
			byte [] attrVal = new byte[valL];
			buf.get(attrVal);
			String val = new String(attrVal);
			
			// The decoded name is matched case-insensitively against the existing keys, and the
			// value is stored under the existing spelling, so "SFRTEST" updates "sfrtest".
			// Replacing the value of a key that already exists is not a structural change, so
			// iterating keySet here does not throw ConcurrentModificationException.
			Set<String> keys = attributes.keySet();
			Iterator<String> it = keys.iterator();
			while(it.hasNext()) {
				String tag = it.next();
				if(tag.toLowerCase().equalsIgnoreCase(name)) {
					attributes.put(tag, val);
				}
			}
		}
		
		
	}
	

	@Override
	public void dispose() {
		// The base class is disposed first, then any tracked dialog is cancelled and the field
		// cleared so later dismiss calls find nothing.
		super.dispose();
		if (alert != null) {
			alert.cancel();
			alert = null;
		}
        
        // Any exception from destroy is swallowed so dispose always completes.
        try {
    		PXInapp.destroy();
        } catch (Exception e){
        }
	}

	@Override
	public void getOwnedItems() {
		// This channel does not support owned items; it reports UNSUPPORTED with a null list from
		// a new thread, so the callback always arrives asynchronously.
		new Thread() {
			@Override
			public void run() {
				notifyRetrievedItemsOwned(
						AMARetrieveItemsStatus.RETRIEVE_STATUS_UNSUPPORTED, null);
			}
		}.start();
	}
	
	@Override
	public void getItemsDetails(ArrayList<String> itemsSkuList) {
		   ArrayList<AMAItem> itemsDetails = new ArrayList<AMAItem>();

		   // A null or empty list is reported as ALL_ITEMS_FAILED with a null list, not as an
		   // empty success.
		   if (itemsSkuList == null || itemsSkuList.size() == 0) {
			   notifyRetrievedItemsDetails(
					   AMARetrieveItemsStatus.RETRIEVE_STATUS_ALL_ITEMS_FAILED,
					   null);
		   } else {
			   try {
				   // Output keeps input order with exactly one entry per SKU. A SKU the library
				   // does not know gets a placeholder item with a null SKU and TYPE_UNKNOWN.
				   for (int i = 0; i < itemsSkuList.size(); i++) {
					   PXInappProduct inAppItem = PXInapp.getInappProduct(Integer
							   .parseInt(itemsSkuList.get(i)));
					   if (inAppItem == null) {
						   AMAItem item = new AMAItem(null, null,
								   AMAItemType.TYPE_UNKNOWN, null, "", null);
						   itemsDetails.add(item);
					   } else {
						   // The numeric product id is turned back into its decimal string by
						   // string concatenation.
						   String itemSku = inAppItem.id + "";
						   AMAItemType itemType = AMAItemType.TYPE_UNKNOWN;
						   String itemPrice = inAppItem.priceString;
						   String itemName = "";
						   // The description holds the text "amount" followed by the product
						   // amount.
						   String itemDescription ="amount"+inAppItem.amount;
						   AMAItem item;

						   item = new AMAItem(null, itemSku, itemType, itemPrice,
								   itemName, itemDescription);
						   itemsDetails.add(item);
					   }
				   }

				   notifyRetrievedItemsDetails(
						   AMARetrieveItemsStatus.RETRIEVE_STATUS_ALL_ITEMS_SUCCEEDED,
						   itemsDetails);
			   } catch (Exception e) {
				   notifyRetrievedItemsDetails(
						   AMARetrieveItemsStatus.RETRIEVE_STATUS_ALL_ITEMS_FAILED,
						   null);
				   e.printStackTrace();
			   }
		   }
	   }
	   
	   @Override
	   public void consumeItem(String item) {
	      // Any negative clearPayment result counts as failure and zero or above as success; the
	      // notification goes out synchronously on the caller's thread.
	      int res = PXInapp.clearPayment(Integer.parseInt(item));
	      if (res < 0){
	    	  Log.i(TAG, "Consume Error "+res);
	    	  notifyConsumedFinished(AMAConsumptionStatus.CONSUMPTION_STATUS_FAILED, item);
	      }
	      else{
	    	  Log.i(TAG, "Consume finished ok");
	    	  notifyConsumedFinished(AMAConsumptionStatus.CONSUMPTION_STATUS_SUCCEEDED, item);
	      }
	   }
	   
	   
	   @Override
		protected void onPause() {
		   // Nothing to do
		}
	   
	   @Override
		protected void onResume() {
		   // The resume is passed on to the library; onPause has no matching call.
		   PXInapp.resume();
		}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Returns true without looking at the request code, so every activity result is reported
		// as handled by this client.
		System.out.println("activityResult SFR");
		return true;
	}

	public static SFRClient getInstance() {
		return instance;
	}

	/**
	 * Results for a null product are ignored entirely. Zero or above means success. Codes -1 and
	 * -4 can return early without an error dialog; every other negative code ends in
	 * showErrorDialog with the text chosen below.
	 */
	@Override
	public void onPayment(PXInappProduct inappProduct, int result) {

		if (inappProduct != null) {
			if (result < 0) {
				String errorText = "";
				// Stays false on every path, so error dialogs opened from here never show the code
				// entry button.
				boolean showCodeBtn = false;
				switch (result) {
				case -3:
					Log.i(TAG, "Payment Error");
					// An empty errorText leaves only the two fixed sentences in the dialog body.
					errorText = "";
					notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_FAILED, inappProduct.id + "");
					break;
				case -4:
					Log.i(TAG, "Payment Timeout -> go to buy with code");
					// When the library asks for an SMS code, a timeout returns with no
					// notification and no dialog; otherwise it falls to the error dialog, still
					// without any status notification.
					if (PXInapp.getPaymentAskforSmsCode() == 1) {
						System.out.println("ASK FOR SMS -> TIMEOUT ERROR");
						return;
					}
					break;
				case -5:
					Log.i(TAG, "Insufficient Credit");
					errorText = "Vos fonds sont insuffisants pour poursuivre votre achat. ";
					notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_FAILED, inappProduct.id + "");
					break;
				case -101:
					Log.i(TAG, "Baaaaad Product");
					errorText = "Produit indisponible. ";
					notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_INVALID_ITEM,inappProduct.id+"");
					break;
				case -1:
					Log.i(TAG, "Payment In Progress");
					// Uses the same "already in progress" dialog as requestPurchase and returns
					// before the error dialog.
					showProgressDialog(true);
					notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_IN_PROGRESS,inappProduct.id + "");
					return;
				case -116:
					Log.i(TAG, "Already Purchased");
					errorText = "Produit déjà acheté. ";
					notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_ALREADY_ENTITLED, inappProduct.id+"");
					break;
				default:
					// Any other negative code is reported as a generic FAILED with no extra text.
					notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_FAILED, inappProduct.id+"");
					break;
				}
				showErrorDialog(errorText, showCodeBtn);

			} else {
				// The success dialog first cancels whatever dialog is tracked, such as the
				// progress dialog, before SUCCEEDED is reported.
				showPaymentSuccessDialog();
				notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_SUCCEEDED, inappProduct.id+"");
			}
		}

	}

	// UI Management

	void showConfirmDialog(final String prodId, final int ret) {

		final PXInappProduct inAppProduct = PXInapp.getInappProduct(Integer.parseInt(prodId));
		
		if (inAppProduct == null){
			notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_INVALID_ITEM, prodId + "");
			showErrorDialog("Produit indisponible.",false);
		}
		else{
		    LinearLayout layout = new LinearLayout(mActivity);
		    layout.setOrientation(LinearLayout.VERTICAL);
		    layout.setGravity(Gravity.CENTER);
		    
		    Rect displayRectangle = new Rect();
		    Window window = mActivity.getWindow();
		    window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
		    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		    layout.setLayoutParams(params);
		    
		    TextView vtitle = new TextView(mActivity);
		    RelativeLayout.LayoutParams vtitle_params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		    vtitle.setLayoutParams(vtitle_params);
		    vtitle.setTextAppearance(mActivity, android.R.attr.textAppearanceMedium);
		    vtitle.setText(DIALOG_TITLE);
		    vtitle.setTextColor(Color.WHITE);
		    vtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		    vtitle.setGravity(Gravity.LEFT);
			layout.addView(vtitle);
			
			View view1 = new View(mActivity);
			view1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 10));
		    layout.addView(view1);
		    
		    
		    TextView text = new TextView(mActivity);
			RelativeLayout.LayoutParams text_params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		    text.setLayoutParams(text_params);
		    text.setTextAppearance(mActivity, android.R.attr.textAppearanceMedium);
		    text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			text.setText("Cliquez sur Acheter pour confirmer votre achat.");
			text.setTextColor(Color.WHITE);
			text.setGravity(Gravity.CENTER);
			layout.addView(text);
			
			
			View view2 = new View(mActivity);
			view2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 10));
		    layout.addView(view2);
		    
			Button buy = new Button(mActivity);
			buy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
			buy.setTextColor(Color.BLACK);
			buy.setBackgroundColor(0xff99cc00);
			buy.setText("   Acheter pour " + inAppProduct.priceString + "   ");
			
			buy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissed first because every dialog opened next overwrites alert, which
					// would lose the handle to this one.
					alert.dismiss();
					// Only a checkPayment result of -2 starts a real payment. A negative
					// initiatePayment result shows the coverage error and reports CHECK_CONNECTION
					// with an empty product id. Otherwise the please-wait dialog opens and the
					// result later arrives through onPayment.
					if(ret == -2) {
						int result = PXInapp.initiatePayment(Integer.parseInt(prodId));
						if (result < 0) {
							showSendImpossibleDialog(inAppProduct);
							notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_CHECK_CONNECTION, "");
						} else {
							showProgressDialog(false);
						}
					} else if(inAppProduct != null) {
						if (PXInapp.getPaymentAskforSmsCode() == 1) {
							System.out.println("ASK FOR SMS -> de la bun inceput plm");
							showCodeDialog();
						} else {
							System.out.println("ASK FOR SMS -> incearca dar nu e ok");
						}
					}
				}
			});
			LinearLayout.LayoutParams buy_params = new LinearLayout.LayoutParams(
				    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// LayoutParams margins are in pixels, so this inset does not scale with screen
			// density.
			buy_params.leftMargin = 50;
			buy_params.rightMargin = 50;
			layout.addView(buy, buy_params);
			
			
			
			View view4 = new View(mActivity);
			view4.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 10));
		    layout.addView(view4);
		    
		   
		    TextView text2 = new TextView(mActivity);
			RelativeLayout.LayoutParams text_params2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		    text2.setLayoutParams(text_params2);
		    text2.setTextAppearance(mActivity, android.R.attr.textAppearanceMedium);
		    text2.setText("Si vous avez reçu un SMS avec le code d'activation choisissez Entrer Code.");
		    text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		    text2.setTextColor(Color.WHITE);
		    text2.setGravity(Gravity.CENTER);
			layout.addView(text2);
			
			View view5 = new View(mActivity);
			view5.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 10));
		    layout.addView(view5);
		    View view3 = new View(mActivity);
			view3.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 10));
		    layout.addView(view3);
			
			AlertDialog.Builder builder2 = new AlertDialog.Builder(mActivity);
			
			builder2 
			.setView(layout)
			.setNeutralButton("Entrer Code",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
								showCodeDialog();
						}
					}
			)

			.setNegativeButton("Retour", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Backing out reports CANCELED for this product.
					notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_CANCELED, prodId);
				}
			}).setPositiveButton("CGV", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Opening the terms also ends the purchase as CANCELED before the browser
					// starts.
					notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_CANCELED, prodId);
					GotoCGV();
				}
			});
			

			// create alert dialog
			alert = builder2.create();
			// Not cancelable, so the back key cannot close it; the user has to press one of the
			// three buttons.
			alert.setCancelable(false);
			// show it
			alert.show();	
		}
	}
	
	
	/**
	 * inProgress true shows the "already in progress" text plus the SMS hint and an Entrer code
	 * button; false shows only the please-wait text. Having no dialog buttons and not being
	 * cancelable, it goes away only when code cancels alert or the user presses Entrer code.
	 */
	void showProgressDialog(boolean inProgress) {
		
		
		String textInProgress = "Un paiement est déjà en cours...";
		String textPleaseWait = "La demande de paiement est en cours, veuillez patienter quelques secondes...";

		LinearLayout layout = new LinearLayout(mActivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		layout.setGravity(Gravity.CENTER);
		
		
		TextView vtitle = new TextView(mActivity);
		RelativeLayout.LayoutParams vtitle_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		vtitle.setLayoutParams(vtitle_params);
		vtitle.setTextAppearance(mActivity, android.R.attr.textAppearanceMedium);
		vtitle.setText(DIALOG_TITLE);
		vtitle.setTextColor(Color.WHITE);
		vtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		layout.addView(vtitle);
		
		
		
		View view1 = new View(mActivity);
		view1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 10));
	    layout.addView(view1);
		
	    
		TextView vtext = new TextView(mActivity);
		RelativeLayout.LayoutParams vtext_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		vtext.setLayoutParams(vtext_params);
		vtext.setTextAppearance(mActivity, android.R.attr.textAppearanceMedium);
		vtext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		if (inProgress) {
			vtext.setText(textInProgress);
		} else {
			vtext.setText(textPleaseWait);
		}
		vtext.setTextColor(Color.WHITE);
		vtext.setGravity(Gravity.CENTER);
		layout.addView(vtext);
		
		View view2 = new View(mActivity);
		view2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 10));
	    layout.addView(view2);
		
		
		String str = "Si vous avez reçu un SMS avec le code d'activation choisissez Entrer Code.";

		TextView v = new TextView(mActivity);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams( 
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(params2);
		v.setTextAppearance(mActivity, android.R.attr.textAppearanceMedium);
		v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		v.setText(str);
		v.setTextColor(Color.WHITE);
		v.setGravity(Gravity.CENTER);
		
		if (inProgress) {
			layout.addView(v);
		}
		
		
		View view3 = new View(mActivity);
		view3.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 10));
	    layout.addView(view3);
		
	    
		Button enterCode = new Button(mActivity);
		enterCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		enterCode.setTextColor(Color.WHITE);
		enterCode.setText("  Entrer code   ");
		enterCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Cancelled before showCodeDialog overwrites alert, which would otherwise leave
				// this non-cancelable dialog stuck on screen.
				dismissProgressDialog();
				showCodeDialog();
			}
		});

		RelativeLayout.LayoutParams params_buy = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		enterCode.setLayoutParams(params_buy);
		if (inProgress) {
			layout.addView(enterCode);
		}
		
		View view4 = new View(mActivity);
		view4.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 10));
	    layout.addView(view4);
	    
	    
		AlertDialog.Builder builder2 = new AlertDialog.Builder(mActivity);
		builder2.setView(layout);

		// create alert dialog
		alert = builder2.create();
		alert.setCancelable(false);
		// show it
		alert.show();

	}
	
	/**
	 * inAppProduct must be non-null, since Retour reads its id; the only caller passes a product
	 * it has already checked.
	 */
	void showSendImpossibleDialog(final PXInappProduct inAppProduct) {
		// Cancels whatever alert currently points to before the field is reused.
		dismissProgressDialog();
		
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		layout.setGravity(Gravity.CENTER);
		
		
		TextView vtitle = new TextView(mActivity);
		RelativeLayout.LayoutParams vtitle_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		vtitle.setLayoutParams(vtitle_params);
		vtitle.setTextAppearance(mActivity, android.R.attr.textAppearanceMedium);
		vtitle.setText(DIALOG_TITLE);
		vtitle.setTextColor(Color.WHITE);
		vtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		layout.addView(vtitle);
		
		
		
		View view1 = new View(mActivity);
		view1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 10));
	    layout.addView(view1);
		
	    
		TextView vtext = new TextView(mActivity);
		RelativeLayout.LayoutParams vtext_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		vtext.setLayoutParams(vtext_params);
		vtext.setTextAppearance(mActivity, android.R.attr.textAppearanceMedium);
		vtext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		vtext.setText("Le paiement n'a pu se faire correctement! S'il vous plaît vérifiez votre couverture!");
		vtext.setTextColor(Color.WHITE);
		vtext.setGravity(Gravity.CENTER);
		layout.addView(vtext);
		
		View view2 = new View(mActivity);
		view2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 10));
	    layout.addView(view2);
		
	    
		
	    
		AlertDialog.Builder builder2 = new AlertDialog.Builder(mActivity);
		builder2.setView(layout).setNegativeButton("Retour",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Retour reports this failed send as FAILED for the product, then cancels
						// and clears alert.
						notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_FAILED, inAppProduct.id + "");
						if (alert != null) {
							alert.cancel();
							alert = null;
						}
					}
				});

		// create alert dialog
		alert = builder2.create();
		alert.setCancelable(false);
		// show it
		alert.show();
	
		
		
	}

	/**
	 * Shows only the dialog; callers send the SUCCEEDED notification themselves right after.
	 */
	void showPaymentSuccessDialog() {
		dismissProgressDialog();
		
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		layout.setGravity(Gravity.CENTER);
		
		
		TextView vtitle = new TextView(mActivity);
		RelativeLayout.LayoutParams vtitle_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		vtitle.setLayoutParams(vtitle_params);
		vtitle.setTextAppearance(mActivity, android.R.attr.textAppearanceMedium);
		vtitle.setText(DIALOG_TITLE);
		vtitle.setTextColor(Color.WHITE);
		vtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		layout.addView(vtitle);
		
		
		
		View view1 = new View(mActivity);
		view1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 10));
	    layout.addView(view1);
		
	    
		TextView vtext = new TextView(mActivity);
		RelativeLayout.LayoutParams vtext_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		vtext.setLayoutParams(vtext_params);
		vtext.setTextAppearance(mActivity, android.R.attr.textAppearanceMedium);
		vtext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		vtext.setText("Le paiement est accepté! Votre article a été livré.");
		vtext.setTextColor(Color.WHITE);
		vtext.setGravity(Gravity.CENTER);
		layout.addView(vtext);
		
		View view2 = new View(mActivity);
		view2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 10));
	    layout.addView(view2);
		
		AlertDialog.Builder builder2 = new AlertDialog.Builder(mActivity);
		builder2.setView(layout).setNegativeButton("Fermer",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Closing cancels and clears alert so later dismiss calls have nothing to
						// cancel.
						if (alert != null) {
							alert.cancel();
							alert = null;
						}
					}
				});

		alert = builder2.create();
		alert.setCancelable(false);
		alert.show();

	}

	void showErrorDialog(String errorText, boolean showCodeButton) {
		dismissProgressDialog();
		
		// errorText goes between the two fixed sentences with no separator added; with "" the body
		// is just "L'achat n'a pu se faire correctement! Réessayez plus tard!", and the callers in
		// onPayment end their text with a space.
		String textBody = "L'achat n'a pu se faire correctement! " + errorText	+ "Réessayez plus tard!";
		
		
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		layout.setGravity(Gravity.CENTER);
		
		
		TextView vtitle = new TextView(mActivity);
		RelativeLayout.LayoutParams vtitle_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		vtitle.setLayoutParams(vtitle_params);
		vtitle.setTextAppearance(mActivity, android.R.attr.textAppearanceMedium);
		vtitle.setText(DIALOG_TITLE);
		vtitle.setTextColor(Color.WHITE);
		vtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		layout.addView(vtitle);
		
		
		
		View view1 = new View(mActivity);
		view1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 10));
	    layout.addView(view1);
		
	    
		TextView vtext = new TextView(mActivity);
		RelativeLayout.LayoutParams vtext_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		vtext.setLayoutParams(vtext_params);
		vtext.setTextAppearance(mActivity, android.R.attr.textAppearanceMedium);
		vtext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		vtext.setText(textBody);
		vtext.setTextColor(Color.WHITE);
		vtext.setGravity(Gravity.CENTER);
		layout.addView(vtext);
		
		View view2 = new View(mActivity);
		view2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 10));
	    layout.addView(view2);
		
		// Adds the SMS hint and an Entrer code button; that button opens the code dialog without
		// closing this one.
		if (showCodeButton) {
			
			
			String str = "Si vous avez reçu un SMS avec le code d'activation choisissez Entrer Code.";

			TextView v = new TextView(mActivity);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams( 
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			v.setLayoutParams(params2);
			v.setTextAppearance(mActivity, android.R.attr.textAppearanceMedium);
			v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			v.setText(str);
			v.setTextColor(Color.WHITE);
			v.setGravity(Gravity.CENTER);
			
			layout.addView(v);
			
			
			View view3 = new View(mActivity);
			view3.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 10));
		    layout.addView(view3);
			
		    
			Button enterCode = new Button(mActivity);
			enterCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			enterCode.setTextColor(Color.WHITE);
			enterCode.setText("  Entrer code   ");
			enterCode.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					showCodeDialog();
				}
			});

			RelativeLayout.LayoutParams params_buy = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			enterCode.setLayoutParams(params_buy);

			layout.addView(enterCode);
			
			View view4 = new View(mActivity);
			view4.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 10));
		    layout.addView(view4);
			
		}
		AlertDialog.Builder builder2 = new AlertDialog.Builder(mActivity);
		builder2.setView(layout).setNegativeButton("Fermer",
				new DialogInterface.OnClickListener() {
					// The empty handler still closes the dialog, since AlertDialog buttons dismiss
					// by default; alert keeps pointing at the closed dialog until the next one
					// replaces it.
					public void onClick(DialogInterface dialog, int id) {
						
					}
				});

		// create alert dialog
		alert = builder2.create();
		alert.setCancelable(false);
		// show it
		alert.show();

	}

 /**
  * The product is not known here, so failures are reported with a null product id. A non-negative
  * checkPaymentCode result produces no notification or dialog from this method.
  */
 public void showCodeDialog() {

	 
	 	// Declared final so the Valider handler can read the typed code when the button is
	 	// pressed.
	 	final EditText edittext = new EditText(mActivity);
		edittext.setHint("Entrer votre code");
		

		LinearLayout layout = new LinearLayout(mActivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		layout.setGravity(Gravity.CENTER);
		
		
		TextView vtitle = new TextView(mActivity);
		RelativeLayout.LayoutParams vtitle_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		vtitle.setLayoutParams(vtitle_params);
		vtitle.setText(DIALOG_TITLE);
		vtitle.setTextColor(Color.WHITE);
		vtitle.setTextAppearance(mActivity, android.R.attr.textAppearanceMedium);
		vtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		layout.addView(vtitle);
		
		
		
		View view1 = new View(mActivity);
		view1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 10));
	    layout.addView(view1);
		
		layout.addView(edittext);
		
		String textBody = "Si vous avez reçu un code d'activation par SMS entrez le.";
		
		
		
		View view2 = new View(mActivity);
		view2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 10));
	    layout.addView(view2);
		
	    
	    TextView vtext = new TextView(mActivity);
		RelativeLayout.LayoutParams vtext_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
	    vtext.setLayoutParams(vtext_params);
	    vtext.setTextAppearance(mActivity, android.R.attr.textAppearanceMedium);
	    vtext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		vtext.setText(textBody);
		vtext.setTextColor(Color.WHITE);
		vtext.setGravity(Gravity.CENTER);
		layout.addView(vtext);
	    
		View view3 = new View(mActivity);
		view3.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 10));
	    layout.addView(view3);
	    
	    

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setView(layout)
				.setPositiveButton("Valider",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								String code = edittext.getText().toString();
								
								// Starts at 0 so an empty code only takes the first error branch
								// and does not also pass the ret < 0 check, which would open a
								// second error dialog.
								int ret = 0;
								if (code.length() > 0) {
									ret = PXInapp.checkPaymentCode(code);
								} else {
									showErrorDialog("Le code est incorrect.",false);
									notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_FAILED, null);
								}

								if (ret < 0) {
									showErrorDialog("Le code " + code+ " est incorrect.", false);
									notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_FAILED, null);
								}

							}

						}).setNegativeButton("Retour",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});

		// Unlike the other dialogs this one keeps the default cancelable setting, so the back key
		// can close it without any status notification.
		alert = builder.create();

		alert.show();

	}

	/**
	 * Cancels whatever dialog alert refers to, not only progress dialogs, and keeps the reference,
	 * so calling it again cancels the same dialog again.
	 */
	void dismissProgressDialog() {
		if (alert != null) {
			alert.cancel();
		}
	}

	/**
	 * The URL comes from the library under the "CGV" key; null does nothing. If no activity can
	 * handle the VIEW intent, startActivity throws ActivityNotFoundException to the caller.
	 */
	private void GotoCGV() {
		String url = PXInapp.getUrl("CGV");
		if (url != null) {
			Intent browser = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(url);
			browser.setData(uri);
			mActivity.startActivity(browser);
		}
	}
}
