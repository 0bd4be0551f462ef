/*
 * Builds the purchase dialog's content from a layout and view ids looked up by name in the host
 * package, and sends button clicks to a single listener. init inflates the layout, finds each
 * child view, shows the main container with the progress view hidden, and wires the buy and cancel
 * buttons to OnTransactionViewListener. getTransactionViewDialog wraps the root view in a Dialog
 * that is created once and reused. SimpleImageLoader downloads the item icon in the background and
 * sets it when the download completes.
 */
package com.lorrivia.xgen.iap;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrivia.xgen.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class TransactionView{
	
	private View rootView = null;
	
	private TextView tvTitle = null;
	private TextView tvDescription = null;
	private ImageView imgvIcon = null;
	
	private IAPButton iapButton = null;
	private View cancelButton = null;
	private TextView tvDisclaimer = null;
	
	private View progressView = null;
	private View mainContainer = null;
	
	private Context context = null;
	
	private Dialog dialog = null;
	
	public TransactionView(Context context){
		this.context = context;
		init();
		
	}
	
	/**
	 * Each named id must exist in the inflated layout, since the views found here are used later
	 * without null checks.
	 */
	private void init(){
		int resID = context.getResources().getIdentifier("lorrivia_purchase_layout", "layout", context.getPackageName());
		// Inflated with no parent. The dialog becomes its parent later through setContentView.
		rootView = View.inflate(context, resID, null);

		resID = context.getResources().getIdentifier("purhcase_layout_item_title_text_view", "id", context.getPackageName());
		tvTitle = (TextView) rootView.findViewById(resID);

		resID = context.getResources().getIdentifier("purhcase_layout_item_description", "id", context.getPackageName());
		tvDescription = (TextView) rootView.findViewById(resID);

		resID = context.getResources().getIdentifier("purhcase_layout_dislaimer_text_view", "id", context.getPackageName());
		tvDisclaimer = (TextView) rootView.findViewById(resID);

		resID = context.getResources().getIdentifier("purchase_layout_item_image", "id", context.getPackageName());
		imgvIcon = (ImageView) rootView.findViewById(resID);

		resID = context.getResources().getIdentifier("purhcase_layout_iAPButton", "id", context.getPackageName());
		// The cast needs the layout to declare this element as IAPButton, so it has a status.
		iapButton = (IAPButton) rootView.findViewById(resID);

		resID = context.getResources().getIdentifier("purhcase_layout_cancel_button", "id", context.getPackageName());
		cancelButton = rootView.findViewById(resID);

		resID = context.getResources().getIdentifier("purchase_layout_main_container", "id", context.getPackageName());
		mainContainer = rootView.findViewById(resID);

		resID = context.getResources().getIdentifier("purchase_layout_progress_layout", "id", context.getPackageName());
		progressView = rootView.findViewById(resID);

		// Starts on the item details. showProgressView and hideProgressView swap these two views.
		mainContainer.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.GONE);
		
		iapButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so it may be set after init has run.
				if(mOnTransactionViewListener!=null){
					mOnTransactionViewListener.onIAPButtonClick(iapButton);
				}
				
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				if(mOnTransactionViewListener!=null){
					mOnTransactionViewListener.onCloseViewClick(view);
				}
			}
		});
	}
	
	public View getRootView(){
		return this.rootView;
	}
	
	
	public Dialog getTransactionViewDialog(){
		
		// Created lazily and cached, so repeated calls return the same dialog holding the same
		// root view.
		if(dialog==null){
			dialog = new Dialog(context);
			
			// Back presses do not close it, which leaves the cancel button as the way out.
			dialog.setCancelable(false);
			
			int resID = context.getResources().getIdentifier("lorrivia_label_lorrivia", "string", context.getPackageName());
			dialog.setTitle(resID);
			
			// A view can have only one parent, which is one reason the dialog is built only once.
			dialog.setContentView(rootView);
		}
		return dialog;
	}
	
	public void setTitle(String title){
		this.tvTitle.setText(title);
	}
	
	public void setDescription(String description){
		this.tvDescription.setText(description);
	}
	
	public void setDisclaimer(String disclaimer){
		this.tvDisclaimer.setText(disclaimer);
	}
	
	public void setIAPButtonText(String text){
		this.iapButton.setText(text);
	}
	
	public void setIconUrl(String url){
		// Returns at once. The icon appears when the download completes, and stays unchanged if
		// the download fails.
		new SimpleImageLoader(url, imgvIcon).execute();
	}

	public void setIAPButtonStatus(IAPButton.IAPButtonStatus iapButtonStatus){
		// Passes the new status to the button, which repaints itself for that status.
		iapButton.setButtonStatus(iapButtonStatus);
	}
	
	public void showProgressView(){
		this.mainContainer.setVisibility(View.GONE);
		this.progressView.setVisibility(View.VISIBLE);
	}
	
	public void hideProgressView(){
		this.mainContainer.setVisibility(View.VISIBLE);
		this.progressView.setVisibility(View.GONE);
	}
	
	private OnTransactionViewListener mOnTransactionViewListener = null;
	
	public void setOnTransactionViewListener(OnTransactionViewListener onTransactionViewListener){
		// Holds one listener, and each call replaces the previous one.
		mOnTransactionViewListener = onTransactionViewListener;
	}
	
	public interface OnTransactionViewListener{
		public void onIAPButtonClick(IAPButton iapButton);
		public void onCloseViewClick(View view);
	}

	/**
	 * The Class SimpleImageLoader.
	 */
	protected static class SimpleImageLoader extends AsyncTask<Void, Void, Bitmap> {

		/** The url. */
		private String url = null;
		
		/** The image view. */
		private ImageView imageView = null;

		/**
		 * Instantiates a new simple image loader.
		 *
		 * @param url the url
		 * @param imageView the image view
		 */
		public SimpleImageLoader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		/* (non-Javadoc)
    	 * @see android.os.AsyncTask#doInBackground(Params[])
    	 */
    	@Override
		protected Bitmap doInBackground(Void... params) {

			// A bad URL, an I/O error or any other exception is logged and gives null, which
			// onPostExecute skips.
			try {
				URL aURL = new URL(url);
				// Runs on a background thread, so the blocking network read does not stall the UI.
				InputStream is = (InputStream) aURL.getContent();
				return BitmapFactory.decodeStream(is);
			} catch (MalformedURLException e){
				 Logger.printStackTrace(e); 
			} catch (IOException e){
				 Logger.printStackTrace(e); 
			} catch (Exception e){
				 Logger.printStackTrace(e); 
			} 

			return null;

		}

		/* (non-Javadoc)
    	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
    	 */
    	@Override
		protected void onPostExecute(Bitmap bm) {
			// Runs on the UI thread, where changing the ImageView is allowed.
			if (bm != null && imageView != null) {
				imageView.setImageBitmap(bm);
			}
		}
	}
	

}
