/*
 * A Button with two purchase states: red while confirmation is still required, and green with the
 * buy label once confirmation is granted. Each constructor stores the context and calls init,
 * which paints the button for the current status. setButtonStatus paints it again by calling init.
 */
package com.lorrivia.xgen.iap;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.lorrivia.xgen.logger.Logger;

public class IAPButton extends Button {
    /**
	 * The Constant TAG.
	 */
	public static final String TAG = IAPButton.class.getSimpleName();

	/**
	 * Starts as CONFIRM_REQUIRED, so a newly inflated button is red.
	 */
	private IAPButtonStatus iapButtonStatus = IAPButtonStatus.CONFIRM_REQUIRED;
	
	private Context context = null;

	public static enum IAPButtonStatus {
		CONFIRM_REQUIRED, CONFIRM_GRANTED
	}

	public IAPButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
		init();
	}

	public IAPButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		init();
	}

	public IAPButton(Context context) {
		super(context);

		this.context = context;
		init();
	}

	private void init() {

		switch (iapButtonStatus) {
		case CONFIRM_REQUIRED:
			setBackgroundColor(Color.RED);
			break;
		case CONFIRM_GRANTED:
			setBackgroundColor(Color.GREEN);
			// The label is looked up by name in the host package. getIdentifier returns 0 when no
			// such string exists.
			int resID = context.getResources().getIdentifier("lorrivia_label_buy", "string", context.getPackageName());
			// The CONFIRM_REQUIRED branch sets no text, so this label stays if the status later
			// goes back.
			setText(resID);
			break;
		}

	}

	public IAPButtonStatus getIapButtonStatus() {
		return iapButtonStatus;
	}

	public void setButtonStatus(IAPButtonStatus iapButtonStatus) {
		Logger.debug(TAG + ": setButtonStatus(" + iapButtonStatus.name()
				+ ")");
		// The field must be assigned before init runs, because init reads it to choose the colour.
		this.iapButtonStatus = iapButtonStatus;

		init();
	}
}
