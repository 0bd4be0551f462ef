/*
 * Shows one product, taken from the launching intent or from saved state, with its title, an
 * optional description, an optional icon fetched from a URL, and one clickable row per payment
 * method with its price. Tapping a row records that method's key and opens a confirmation dialog,
 * whose text onPrepareDialog rebuilds from the current product and method. Confirming reports a
 * sent status to PrivaLixClient and starts PurchaseActionActivity with the user, product and
 * method. Layouts and view ids are looked up by name through the resources of
 * PrivaLixClient.getActivityInstance(). The static icon fields and instance let the loader thread
 * hand the image back, and onDestroy clears them.
 */
package com.garsazo.billing.privaLix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsazo.billingmanager.AMAPaymentStatus;
import com.privalix.msap.iap.v1.android.store.Price;
import com.privalix.msap.iap.v1.android.store.Product;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

public class ProductActivity extends Activity implements View.OnClickListener, DialogInterface.OnClickListener {
	/*
	 * Constants.
	 */
	
	private static final String STATE_BUNDLE_PRODUCT_NAME = "product";
	/**
	 * Saved only while a method choice is pending, because onSaveInstanceState skips it when
	 * method is null.
	 */
	private static final String STATE_BUNDLE_PAYMENT_METHOD_NAME = "method";
	/**
	 * Holds the same string as the state key, but the two are read from different bundles: the
	 * launching intent and the saved state.
	 */
	public static final String INTENT_EXTRA_PRODUCT_NAME="product";

	/*
	 * Product, payment method, and widget.
	 */
	private Product product;
	/**
	 * Key of the payment method from the last row tap. onClick sets it, onPrepareDialog and the
	 * confirm handler read it, and it returns to null after either dialog button.
	 */
	private String method;
	/**
	 * Keyed by the inflated row view object, so onClick can map a tapped row back to its method
	 * key.
	 */
	private HashMap<View, String> purchaseButtons;
	/**
	 * Static so that setItemIconImage, which the loader thread calls, can reach the view.
	 */
	static ImageView iconView;

	/**
	 * Last icon the loader stored, or null. onCreate reads it once after its short wait.
	 */
	private static Drawable iconImage;
	
	/*
	 * Creation/destruction/instance-saving handlers.
	 */
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Creates the activity, sets up the layout, gets the product, and lists its payment options.
		super.onCreate(savedInstanceState);
		
		// getIdentifier returns 0 when no resource has that name, so each layout and id here must
		// exist in the package of PrivaLixClient's activity.
		final int layoutId = PrivaLixClient.getActivityInstance().getResources().getIdentifier("ms_activity_product", "layout", PrivaLixClient.getActivityInstance().getPackageName());
		super.setContentView(layoutId);
		
		if (savedInstanceState==null) {
			// On a fresh launch the product comes from the intent extra and no method is chosen
			// yet.
			product=getIntent().getParcelableExtra(INTENT_EXTRA_PRODUCT_NAME);
			method=null;
		} else {
			product=savedInstanceState.getParcelable(STATE_BUNDLE_PRODUCT_NAME);
			method=null;
			// On recreation the method comes back only if a choice was pending when state was
			// saved.
			if (savedInstanceState.containsKey(STATE_BUNDLE_PAYMENT_METHOD_NAME))
				method=savedInstanceState.getString(STATE_BUNDLE_PAYMENT_METHOD_NAME);
		}
		
		purchaseButtons=new HashMap<View, String>();
		// Without a product there is nothing to show, so the activity finishes at once.
		if (product!=null) {
			final int iconViewId = PrivaLixClient.getActivityInstance().getResources().getIdentifier("activity_product_child_icon", "id", PrivaLixClient.getActivityInstance().getPackageName());
			iconView= ((ImageView)findViewById(iconViewId));			
			final int titleViewId = PrivaLixClient.getActivityInstance().getResources().getIdentifier("activity_product_child_title", "id", PrivaLixClient.getActivityInstance().getPackageName());
			TextView titleView=((TextView)findViewById(titleViewId));
			final int descriptionViewId = PrivaLixClient.getActivityInstance().getResources().getIdentifier("activity_product_child_description", "id", PrivaLixClient.getActivityInstance().getPackageName());
			TextView descriptionView=((TextView)findViewById(descriptionViewId));
			final int purchaseOptionListViewId = PrivaLixClient.getActivityInstance().getResources().getIdentifier("activity_product_child_purchase_option_list", "id", PrivaLixClient.getActivityInstance().getPackageName());
			LinearLayout purchaseOptionListView=((LinearLayout)findViewById(purchaseOptionListViewId));

			titleView.setText(product.getName());
			
			if (product.containsAttribute("description"))
				descriptionView.setText(product.getAttributeValue("description"));
			else
				descriptionView.setVisibility(View.INVISIBLE);
			
			// Starts the download, then yields and sleeps 20 ms before reading iconImage. If the
			// download has not finished, nothing is set here and the image arrives later through
			// setItemIconImage.
			if (product.containsAttribute("icon")) {
				String iconUrl = product.getAttributeValue("icon");
				LoadImageFromWebOperations(iconUrl);
				Thread.yield();
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Drawable iconImg = getItemIconImage();
				if(iconImg != null)
				{
					iconView.setBackgroundDrawable(iconImg);
				}
			}

			// The loop variable shadows the method field, so building the rows never changes the
			// pending choice.
			for (String method: product.listPaymentMethods()) {
				String methodName=product.getPaymentMethodName(method);
				Price methodPrice=product.getPaymentMethodPrice(method);

				final int purchaseOptionLayoutId = PrivaLixClient.getActivityInstance().getResources().getIdentifier("ms_component_purchase_option_list_item", "layout", PrivaLixClient.getActivityInstance().getPackageName());
				View purchaseOptionView=View.inflate(this, purchaseOptionLayoutId, null);
				
				final int purchaseOptionIconViewId = PrivaLixClient.getActivityInstance().getResources().getIdentifier("component_purchase_option_list_item_child_icon", "id", PrivaLixClient.getActivityInstance().getPackageName());
				ImageView purchaseOptionIconView=((ImageView)purchaseOptionView.findViewById(purchaseOptionIconViewId));
				final int purchaseOptionNameViewId = PrivaLixClient.getActivityInstance().getResources().getIdentifier("component_purchase_option_list_item_child_name", "id", PrivaLixClient.getActivityInstance().getPackageName());
				TextView purchaseOptionNameView=((TextView)purchaseOptionView.findViewById(purchaseOptionNameViewId));
				final int purchaseOptionPriceViewId = PrivaLixClient.getActivityInstance().getResources().getIdentifier("component_purchase_option_list_item_child_price", "id", PrivaLixClient.getActivityInstance().getPackageName());
				TextView purchaseOptionPriceView=((TextView)purchaseOptionView.findViewById(purchaseOptionPriceViewId));
				
				purchaseOptionNameView.setText(methodName);
				// Builds currency, a space, then Double.toString of the amount. For example, USD
				// with 4.99 gives "USD 4.99", and 5 gives "USD 5.0".
				purchaseOptionPriceView.setText(new StringBuilder(String.valueOf(methodPrice.getCurrency())).append(" ").append(Double.toString(methodPrice.getAmount())).toString());
				
				purchaseOptionView.setOnClickListener(this);
				
				purchaseOptionListView.addView(purchaseOptionView);
				
				// Registers the row so that onClick accepts it and can look up its method.
				purchaseButtons.put(purchaseOptionView, method);
			}
			
			// Published so that setItemIconImage can post to this activity's UI thread.
			instance = this;
		} else
			finish();			
	}

	@Override
	public void onDestroy() {
		// Destroys the activity and releases the icon references.
		super.onDestroy();

		// Drops the static references so the finished activity's view and drawable are no longer
		// held.
		iconImage = null;
		iconView = null;
		this.instance = null;
		System.gc();

	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the product state.
		outState.putParcelable(STATE_BUNDLE_PRODUCT_NAME, product);
		// Bundle keys are written only for a non-null method, which lets onCreate test
		// containsKey.
		if (method!=null)
			outState.putString(STATE_BUNDLE_PAYMENT_METHOD_NAME, method);
	}
	
	/*
	 * Interactive dialog controls.
	 */

	@Override
	public Dialog onCreateDialog(int id) {
		// Creates the message dialog box.
		AlertDialog.Builder builder=new AlertDialog.Builder(this);

		builder.setTitle("Confirm Your Purchase");
		// Placeholder text. onPrepareDialog replaces it before every display.
		builder.setMessage("Pay <price> via <method> to purchase <product>? ");

		// Both buttons report to onClick(DialogInterface, int), which tells them apart by the
		// button code.
		builder.setPositiveButton("Yes", this);
		builder.setNegativeButton("No", this);
		
		return builder.create();
	}
	
	/**
	 * Runs before each display of the dialog, so the text always matches the method tapped last.
	 */
	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		// Refreshes presented information.
		AlertDialog alertDialog=(AlertDialog)dialog;

		String methodName=product.getPaymentMethodName(method);
		String methodRemark=product.getPaymentMethodRemark(method);
		Price methodPrice=product.getPaymentMethodPrice(method);
		String methodPriceCurrency=methodPrice.getCurrency();
		String methodPriceAmount=Double.toString(methodPrice.getAmount());
		String productTitle=product.getName();

		// A null remark becomes empty, and a non-empty one becomes two newlines plus its trimmed
		// text. For example, " Fee applies " becomes "\n\nFee applies", while "" stays "".
		if (methodRemark==null)
			methodRemark="";
		else if ( !(methodRemark.equals("")) )
			methodRemark="\n\n"+methodRemark.trim();

		// When present, the description stands in place of the product name in the question.
		if (product.containsAttribute("description"))
			productTitle=product.getAttributeValue("description");

		// For example, "Pay USD 4.99 via Card to purchase Gold pack?" followed by any remark.
		alertDialog.setMessage("Pay "+methodPriceCurrency+" "+methodPriceAmount+" via "+methodName+" to purchase "+productTitle+"?"+methodRemark);
	}
	
	/*
	 * Listeners.
	 */

	@Override
	public void onClick(View v) {
		// Handles clicks on the payment options field.
		if (purchaseButtons.containsKey(v)) {
			// Views that are not registered rows are ignored. The dialog id 1 is only passed back
			// to onCreateDialog, which ignores it.
			method=purchaseButtons.get(v);
			showDialog(1);
		}
	}

	/**
	 * Only the positive button starts a purchase. Both buttons fall through to clear the choice.
	 */
	@Override
	public void onClick(DialogInterface dialogInterface, int button) {
		// Handles clicks on the Yes/No buttons.
		if (button==DialogInterface.BUTTON_POSITIVE) {
			// Notifies PrivaLixClient that payment is being initiated
	     	PrivaLixClient.getInstance().handlePayment(AMAPaymentStatus.PAYMENT_STATUS_SENT, product.getName());
			
	     	// Launches the task.
	     	Intent intent=new Intent(this, PurchaseActionActivity.class);
	     	// PurchaseActionActivity reads the user, product and method extras. It makes its own
	     	// reference instead of reading this one.
	     	intent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_USER", PrivaLixClient.getUserID());
	     	intent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PRODUCT", product);
	     	intent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_PAYMENT_METHOD", method);
	     	intent.putExtra("com.privalix.msap.iap.v1.android.CommandHelper.EXTRA_REFERENCE", UUID.randomUUID().toString());
			
			startActivity(intent);
		}
		
		// Cleared after either answer, so a later save does not restore a stale choice.
		method=null;
	}

	// Stores the loaded icon and shows it on the UI thread.
	public static void setItemIconImage(final Drawable img) {
		// Called on the loader thread, so the view update is posted to the UI thread. This needs
		// instance and iconView to be non-null.
		iconImage = img;
		instance.runOnUiThread(new Runnable() {
			public void run() {
				iconView.setImageDrawable(img);
			}
		});
	}

	public void b() {
	}

	private static ProductActivity instance = null;

	/**
	 * Returns whatever the loader has stored, or null if nothing has been stored yet.
	 */
	private static Drawable getItemIconImage() {

		return iconImage;

	}

	// Loads the icon from the given URL on a background thread.
	public static void LoadImageFromWebOperations(final String url) {

		// Each call starts its own thread. Any failure in opening the URL, reading it or decoding
		// it is only printed, and no icon is set.
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					InputStream is = (InputStream) new URL(url).getContent();
					Drawable d = Drawable.createFromStream(is, "src name");
					setItemIconImage(d);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}
	
}
