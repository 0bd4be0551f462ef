/*
 * Exposes to the AIR runtime a function that reads getpromoisactive from the extension context and
 * returns it wrapped as an FREObject.
 */
package fr.jalrevan.pxinapp;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

//###################################################################################################################
// PXInappAirFuncGetPromoIsActive CLASS
//###################################################################################################################
class PXInappAirFuncGetPromoIsActive implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// The cast sits outside the try, so any non-PXInappAirCtx context throws
		// ClassCastException to the caller.
		PXInappAirCtx ctx = (PXInappAirCtx) context;
		FREObject result = null;
		try 
		{
			// If wrapping throws, result stays null.
			result = FREObject.newObject(ctx.getpromoisactive());
		} 
		catch (Exception e) 
		{
			Log.i("PXInappAirFunc",e.getMessage());
		}
		// Null on failure.
		return result;
	}
}
