/*
 * Runs the billing hub on the SFR channel, with carrier product 101 held in PXInapp and the game
 * sku gem mapped to it through the settings passed to start. Purchases are driven through the
 * alert dialogs the channel shows. The test finds views in the latest dialog by their leading
 * text, clicks them and idles the main looper after each step. PXInapp.answerPayment delivers the
 * payment result, and outcomes are read from the ShopManager messages sent to UnityPlayer.
 */
package com.welvodor.billinghub;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garsazo.billingmanager.AMABillingManager;
import com.unity3d.player.UnityPlayer;

import fr.jalrevan.pxinapp.PXInapp;
import fr.jalrevan.pxinapp.PXInappProduct;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The billing hub on the SFR channel: game sku gem, product 101 of the carrier. */
@RunWith(RobolectricTestRunner.class)
public class SFRChannelTest extends ChannelTest {
	@Before
	public void startSFR() throws Exception {
		// PXInapp's product map and paid set are static, so they are reset before the hub starts.
		PXInapp.products.clear();
		PXInapp.paid.clear();
		PXInapp.products.put(101, new PXInappProduct(101, "0,99 €", 99));
		start("channel", "SFR", "skus", "gem", "sfr.sku.gem", "101", "sfr.key", "OCEAN_SFR_APP_KEY",
				"sfr.attributes", "sfrtest", "sfr.attribute.sfrtest", "true");
		// Details arrive asynchronously, so setup waits until the price of gem is known.
		await(() -> hub.getItemPriceAsString("gem").length() > 0);
	}

	/** The view of the dialog shown last whose text starts with text ("" finds the code field). */
	private static TextView shown(String text) {
		// Searches the decor view of the latest alert dialog; if no view matches, the assertion
		// fails with the searched text in its message.
		View found = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), text);
		assertTrue("no view " + text, found != null);
		return (TextView) found;
	}

	private static View find(View view, String text) {
		// Matches a shown TextView whose trimmed text starts with the prefix. An empty prefix
		// would match every TextView, so in that case only an EditText is accepted.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().trim().startsWith(text)
				&& (text.length() > 0 || view instanceof EditText)) {
			return view;
		}
		// Walks the children depth-first and returns the first match; for a view that is not a
		// ViewGroup the loop does not run.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private void click(String text) {
		shown(text).performClick();
		shadowOf(getMainLooper()).idle();
	}

	private void buyAndConfirm() {
		hub.buyItem("gem");
		shadowOf(getMainLooper()).idle();
		// Confirming in the purchase dialog leads to the pending-payment dialog, which must be
		// shown before the carrier answers.
		click("Acheter pour 0,99 €");
		shown("La demande de paiement est en cours");
	}

	@Test
	public void initGetsTheDetails() {
		assertEquals("0,99 €", hub.getItemPriceAsString("gem"));
	}

	@Test
	public void buyThroughTheConfirmDialogSucceedsWhenPaid() {
		buyAndConfirm();
		assertTrue(UnityPlayer.messages.isEmpty());
		// No message is sent while the payment is pending; carrier status 0 then shows the
		// accepted dialog and reports status 0 for gem.
		PXInapp.answerPayment(101, 0);
		shadowOf(getMainLooper()).idle();
		shown("Le paiement est accepté!");
		assertEquals(Arrays.asList("ShopManager.OnPurchaseCompleted(gem/0)"), UnityPlayer.messages);
	}

	@Test
	public void aWrongSmsCodeFailsThePurchase() {
		hub.buyItem("gem");
		shadowOf(getMainLooper()).idle();
		click("Entrer Code");
		// The empty prefix finds the code field in the dialog.
		shown("").setText("1234");
		click("Valider");
		shown("L'achat n'a pu se faire correctement! Le code 1234 est incorrect.");
		assertEquals(Arrays.asList("ShopManager.OnPurchaseCompleted(gem/4)"), UnityPlayer.messages);
	}

	@Test
	public void aPaymentErrorShowsTheFailureAndFails() {
		buyAndConfirm();
		// A negative carrier status shows the failure text and reports status 4.
		PXInapp.answerPayment(101, -5);
		shadowOf(getMainLooper()).idle();
		shown("L'achat n'a pu se faire correctement! Vos fonds sont insuffisants");
		assertEquals(Arrays.asList("ShopManager.OnPurchaseCompleted(gem/4)"), UnityPlayer.messages);
	}

	@Test
	public void consumeSucceedsForAPaidProductOnly() {
		PXInapp.paid.add(101);
		// The first consume of the paid product reports 0 and the second reports 4; both messages
		// are delivered once the looper is idled.
		AMABillingManager.getInstance().consume("gem");
		AMABillingManager.getInstance().consume("gem");
		shadowOf(getMainLooper()).idle();
		assertEquals(Arrays.asList("ShopManager.OnPurchaseCompleted(gem/0)", "ShopManager.OnPurchaseCompleted(gem/4)"),
				UnityPlayer.messages);
	}
}
