/*
 * Stand-in for SFR's carrier-billing SDK (a billing service, not to be had here). Its products,
 * terms URLs and promotion state are given by its caller. A payment it starts stays pending and
 * unpaid: only the caller's answerPayment settles it, answered through the PaymentCallback.
 */
package fr.jalrevan.pxinapp;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PXInapp {
	public interface PaymentCallback {
		void onPayment(PXInappProduct inappProduct, int result);
	}

	/** Given by the caller: the products on sale, by id. */
	public static final Map<Integer, PXInappProduct> products = new HashMap<Integer, PXInappProduct>();
	/** Given by the caller: URLs by name, e.g. "CGV" for the terms of sale. */
	public static final Map<String, String> urls = new HashMap<String, String>();
	/** Given by the caller: whether the carrier runs a promotion. */
	public static boolean promoIsActive = false;
	/** The ids of the products paid for: only the caller adds one, itself or through answerPayment. */
	public static final Set<Integer> paid = new HashSet<Integer>();

	private static PaymentCallback s_oCallback = null;
	private static boolean s_bCreated = false;
	private static int s_iPending = -1;

	/** 1 when created; -114 without an app key. */
	public static int create(Activity activity, String appKey, boolean testMode) {
		s_bCreated = appKey != null && appKey.length() > 0;
		return s_bCreated ? 1 : -114;
	}

	public static void setPaymentCallback(PaymentCallback callback) {
		s_oCallback = callback;
	}

	public static PXInappProduct getInappProduct(int id) {
		return s_bCreated ? products.get(id) : null;
	}

	/** -1 while a payment of the product is pending, its id once paid, -101 unknown, else -2. */
	public static int checkPayment(int id) {
		if (getInappProduct(id) == null) {
			return -101;
		}
		if (paid.contains(id)) {
			return id;
		}
		return s_iPending == id ? -1 : -2;
	}

	/** Sends the payment request: 0, or -101 for an unknown product, -1 while another is pending. */
	public static int initiatePayment(int id) {
		if (getInappProduct(id) == null) {
			return -101;
		}
		if (s_iPending != -1) {
			return -1;
		}
		s_iPending = id;
		return 0;
	}

	/** 1 while a payment waits for the activation code sent by SMS, else 0. */
	public static int getPaymentAskforSmsCode() {
		return s_iPending != -1 ? 1 : 0;
	}

	/** Takes the code of the pending payment (0; its answer comes through the callback), else -1. */
	public static int checkPaymentCode(String code) {
		return s_iPending != -1 && code.length() > 0 ? 0 : -1;
	}

	/**
	 * The caller's answer to the product's payment: a result of 0 or more marks it paid, a negative
	 * one is an error code. Either ends the pending payment and goes to the PaymentCallback.
	 */
	public static void answerPayment(int id, int result) {
		if (result >= 0) {
			paid.add(id);
		}
		if (s_iPending == id) {
			s_iPending = -1;
		}
		if (s_oCallback != null) {
			s_oCallback.onPayment(getInappProduct(id), result);
		}
	}

	/** Clears the product's payment so it can be bought again: 0, or -1 if it was not paid. */
	public static int clearPayment(int id) {
		return paid.remove(id) ? 0 : -1;
	}

	public static String getUrl(String name) {
		return urls.get(name);
	}

	/** Nothing is kept across pauses here: payments are answered through answerPayment. */
	public static void resume() {
	}

	public static void destroy() {
		s_oCallback = null;
		s_bCreated = false;
		s_iPending = -1;
	}
}
