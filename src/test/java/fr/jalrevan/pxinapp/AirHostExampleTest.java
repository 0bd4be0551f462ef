/*
 * Plays the AIR host: gets getPromoIsActive from a PXInappAirCtx by its ActionScript name and
 * calls it once with PXInapp.promoIsActive on and once off, checking each time that the returned
 * FREObject holds the same boolean.
 */
package fr.jalrevan.pxinapp;

import static org.junit.Assert.assertEquals;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Example: plays the AIR host, taking the promotion query from the extension's context and calling it. */
@RunWith(RobolectricTestRunner.class)
public class AirHostExampleTest {
	@Test
	public void run() {
		FREContext context = new PXInappAirCtx();
		FREFunction getPromoIsActive = context.getFunctions().get("getPromoIsActive");
		for (boolean promo : new boolean[] { true, false }) {
			PXInapp.promoIsActive = promo;
			// The call passes no arguments, so the answer can only come from the static flag set
			// just above.
			FREObject answer = getPromoIsActive.call(context, new FREObject[0]);
			System.out.println("getPromoIsActive() with the promotion " + (promo ? "on" : "off") + ": " + answer.getAsBool());
			assertEquals(promo, answer.getAsBool());
		}
	}
}
