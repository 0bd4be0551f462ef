/*
 * Reads an awarded prize's award time and message from its JSON, on top of the base prize fields.
 */
package com.samsung.carnival.sdk.entities;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class UnclaimedVirtualPrize extends VirtualPrize{

	public UnclaimedVirtualPrize(JSONObject bundle) {
		super(bundle);
	}

	public Date getAwardDate() {
		Date awardDate = null;
		try {
			// Parses seconds-precision local time with a literal T separator and no zone, in the
			// default time zone; a missing field yields an empty string, which fails to parse, so
			// null is returned after logging.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			awardDate = dateFormat.parse(getBundle().optString("awarded_at"));
		} catch (ParseException e) {
			Log.i("### ", "Was not able to parse award_date " + getBundle().optString("awarded_at"));
		}
		return awardDate;
	}

	public String getMessage() {
		return getBundle().optString("message");
	}
	
	private static final String TAG = "### UnclaimedVirtualPrize";
}
