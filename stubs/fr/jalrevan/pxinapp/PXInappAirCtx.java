/*
 * Stand-in for the extension context of SFR's carrier-billing SDK for Adobe AIR (not to be had
 * here): offers the promotion query to ActionScript and answers it from PXInapp.
 */
package fr.jalrevan.pxinapp;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class PXInappAirCtx extends FREContext {
	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("getPromoIsActive", new PXInappAirFuncGetPromoIsActive());
		return functions;
	}

	public boolean getpromoisactive() {
		return PXInapp.promoIsActive;
	}
}
