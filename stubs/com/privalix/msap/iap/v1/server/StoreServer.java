/*
 * Stand-in for the PrivaLix store server (it can't be had here): an HTTP server on loopback, on a
 * port chosen when it starts, serving the client REST paths (products, purchases, deliverables,
 * entitlements) in the JSON the store SDK's Client parses, and the payment pages of the Optus
 * method. Its products are given by its caller. A purchase runs new -> action pending (the action
 * its payment method names) -> paid or rejected when the action's result is reported; it is paid
 * only for a product that the caller's own pay() accepted.
 */
package com.privalix.msap.iap.v1.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class StoreServer {
	private static final String REST = "/client/v1/rest/applications/";
	/** Number the payment SMS of the Fortumo method goes to. */
	public static final String FORTUMO_SHORTCODE = "17163";
	private static final List<String> USER_COLLECTIONS = Arrays.asList("purchases", "deliverables", "entitlements");

	private final String appId;
	private final String appKey;
	private final HttpServer server;
	private final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
	/** Items of each user by collection ("purchases", "deliverables", "entitlements") and id. */
	private final Map<String, Map<String, JSONObject>> items = new LinkedHashMap<String, Map<String, JSONObject>>();
	private final Set<String> paid = new HashSet<String>();
	/** Every request as "METHOD path[?query]". */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private int failCode = 0;
	private int nextId = 1;

	/** Serves the app of this id, whose requests must bring this key. */
	public StoreServer(String appId, byte[] appKey) throws IOException {
		this.appId = appId;
		this.appKey = Base64.getEncoder().encodeToString(appKey);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The store URL the client's paths are joined to. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Offers a product of this type, bought with each of these payment methods at this price. */
	public synchronized void addProduct(String id, String name, int type, String currency, double amount, String... methods) throws JSONException {
		JSONObject prices = new JSONObject();
		for (String method : methods) {
			JSONObject price = new JSONObject().put("class", "client.price").put("currency", currency).put("amount", amount);
			prices.put(method, new JSONObject().put("name", method).put("price", price));
		}
		products.put(id, new JSONObject().put("class", "client.product.data").put("id", id).put("name", name)
				.put("type", type).put("priority", products.size()).put("tags", new JSONArray())
				.put("attributes", new JSONObject()).put("prices", prices));
	}

	/** From now on the payment provider accepts payments for this product. */
	public synchronized void pay(String productId) {
		paid.add(productId);
	}

	/** A purchase of this product that the user made and paid before, by its first payment method. */
	public synchronized void addPaidPurchase(String user, String productId) throws Exception {
		String method = product(productId).getJSONObject("prices").keys().next();
		complete(createPurchase(user, new JSONObject().put("product", new JSONObject().put("id", productId))
				.put("payment", new JSONObject().put("method", method))));
	}

	/** The next request fails with this standard code; a negative one answers with no code, as a gateway would. */
	public synchronized void failNext(int code) {
		failCode = code;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(method + " " + path + (query == null ? "" : "?" + query));
		int status = 200;
		String type = "application/json";
		String body;
		try {
			String input = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			synchronized (this) {
				if (failCode != 0) {
					int code = failCode;
					failCode = 0;
					throw new Failure(500, code, "failure on request");
				}
				if (path.startsWith("/optus/website/")) {
					type = "text/html";
					body = optusPage(purchase(path.substring(15)));
				} else if (path.startsWith("/optus/payments/")) {
					body = optusPayment(purchase(path.substring(16)));
				} else {
					checkApp(exchange, path);
					body = rest(method, path.substring(REST.length() + appId.length() + 1), query, input);
				}
			}
		} catch (Failure ex) {
			status = ex.status;
			body = ex.code < 0 ? "Bad Gateway" : "{\"code\":" + ex.code + ",\"message\":" + JSONObject.quote(ex.getMessage()) + "}";
		} catch (Exception ex) {
			status = 500;
			body = "{\"code\":121,\"message\":" + JSONObject.quote(ex.toString()) + "}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private void checkApp(HttpExchange exchange, String path) throws Failure {
		if (!path.startsWith(REST + appId + "/") || !appId.equals(exchange.getRequestHeaders().getFirst("X-App-Id"))
				|| !appKey.equals(exchange.getRequestHeaders().getFirst("X-App-Key"))) {
			throw new Failure(401, 138, "unknown application or key");
		}
	}

	/** Path after the app id: "collection/[user/]" lists, "collection/[user/]id" is an item. */
	private String rest(String method, String path, String query, String input) throws Exception {
		String[] parts = path.split("/");
		String collection = parts[0];
		boolean list = path.endsWith("/");
		String user = parts.length > (list ? 1 : 2) ? parts[1] : null;
		if (collection.equals("products")) {
			return list ? list(products.values(), query) : product(parts[parts.length - 1]).toString();
		}
		if (user == null || !USER_COLLECTIONS.contains(collection)) {
			throw new Failure(404, 132, "no such collection: " + path);
		}
		Map<String, JSONObject> own = own(collection, user);
		if (list && method.equals("POST") && collection.equals("purchases")) {
			return createPurchase(user, new JSONObject(input)).toString();
		} else if (list) {
			return list(own.values(), query);
		}
		JSONObject item = own.get(parts[2]);
		if (item == null) {
			throw new Failure(404, 132, "no such item: " + path);
		}
		if (method.equals("PATCH")) {
			report(item, new JSONObject(input));
		}
		return item.toString();
	}

	private Map<String, JSONObject> own(String collection, String user) {
		String key = collection + "/" + user;
		if (!items.containsKey(key)) {
			items.put(key, new LinkedHashMap<String, JSONObject>());
		}
		return items.get(key);
	}

	private JSONObject product(String id) throws Failure {
		JSONObject product = products.get(id);
		if (product == null) {
			throw new Failure(404, 132, "no such product: " + id);
		}
		return product;
	}

	private JSONObject purchase(String id) throws Failure {
		for (Map.Entry<String, Map<String, JSONObject>> entry : items.entrySet()) {
			if (entry.getKey().startsWith("purchases/") && entry.getValue().containsKey(id)) {
				return entry.getValue().get(id);
			}
		}
		throw new Failure(404, 132, "no such purchase: " + id);
	}

	/** Query keys: filter ("&lt;kind&gt;.status.completed"), order, direction, cursor, offset, limit. */
	private String list(Iterable<JSONObject> all, String query) throws Exception {
		Map<String, String> args = new LinkedHashMap<String, String>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			args.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject item : all) {
			if (args.get("filter") == null || args.get("filter").endsWith(".status.completed") && item.getInt("status") == 3) {
				found.add(item);
			}
		}
		final String order = args.get("order");
		final int sign = "dsc".equals(args.get("direction")) ? -1 : 1;
		if (order != null) {
			found.sort((a, b) -> sign * String.valueOf(a.opt(order)).compareTo(String.valueOf(b.opt(order))));
		}
		int from = 0;
		for (int i = 0; i < found.size(); i++) {
			if (found.get(i).getString("id").equals(args.get("cursor"))) {
				from = i;
			}
		}
		from += Integer.parseInt(args.getOrDefault("offset", "0"));
		int to = Math.min(found.size(), from + Integer.parseInt(args.getOrDefault("limit", "20")));
		return new JSONArray(from < to ? found.subList(from, to) : new ArrayList<JSONObject>()).toString();
	}

	private JSONObject createPurchase(String user, JSONObject proposal) throws JSONException, Failure {
		JSONObject product = product(proposal.getJSONObject("product").getString("id"));
		JSONObject payment = proposal.getJSONObject("payment");
		String method = payment.getString("method");
		if (!product.getJSONObject("prices").has(method)) {
			throw new Failure(400, 133, "the product is not sold by " + method);
		}
		String id = "purchase" + nextId++;
		payment.put("price", product.getJSONObject("prices").getJSONObject(method).getJSONObject("price"));
		JSONObject purchase = new JSONObject().put("class", "client.purchase.data").put("id", id)
				.put("user", new JSONObject().put("id", user)).put("product", product).put("payment", payment)
				.put("status", 0).put("create_time", System.currentTimeMillis());
		own("purchases", user).put(id, purchase);
		return purchase;
	}

	/** Applies a report ("class" client.&lt;kind&gt;.&lt;report&gt;) to a purchase or deliverable. */
	private void report(JSONObject item, JSONObject report) throws Exception {
		String kind = report.getString("class");
		int status = item.getInt("status");
		long now = System.currentTimeMillis();
		if (kind.equals("client.purchase.confirmation_report") && status == 0) {
			item.put("status", 1).put("action", action(item));
		} else if (kind.equals("client.purchase.cancellation_report") && status >= 0 && status < 3) {
			item.put("status", -3);
		} else if (kind.equals("client.purchase.action_report") && status == 1) {
			String result = report.getJSONObject("result").getString("class");
			String method = item.getJSONObject("payment").getString("method");
			boolean done = result.startsWith("client.result." + method.split("\\.")[1] + ".");
			JSONObject product = item.getJSONObject("product");
			if (!done || !paid.contains(product.getString("id"))) {
				item.put("status", done ? -1 : -2);
			} else {
				complete(item);
			}
		} else if (kind.equals("client.deliverable.delivery_report") && status == 1) {
			item.put("status", 2).put("deliver_time", now);
		} else if (kind.equals("client.deliverable.return_report") && status == 2) {
			item.put("status", -2).put("return_post_time", now).put("return_complete_time", now);
		} else {
			throw new Failure(409, 133, kind + " does not apply in status " + status);
		}
	}

	/**
	 * Marks a purchase paid: goods (types 1, 2) get a deliverable pending delivery, privileges an
	 * active entitlement.
	 */
	private void complete(JSONObject purchase) throws JSONException {
		long now = System.currentTimeMillis();
		JSONObject product = purchase.getJSONObject("product");
		boolean goods = product.getInt("type") <= 2;
		String collection = goods ? "deliverables" : "entitlements";
		JSONObject owned = new JSONObject().put("class", goods ? "client.deliverable.data" : "client.entitlement.data")
				.put("id", (goods ? "deliverable" : "entitlement") + nextId++)
				.put("user", purchase.get("user")).put("product", product).put("status", 1).put("create_time", now);
		if (!goods) {
			owned.put("start_time", now).put("end_time", product.getInt("type") == 3 ? now + 30L * 86400000L : Long.MAX_VALUE);
		}
		own(collection, purchase.getJSONObject("user").getString("id")).put(owned.getString("id"), owned);
		purchase.put("status", 3).put("success_time", now).put(goods ? "deliverable" : "entitlement", owned);
	}

	/** The action that the purchase's payment method names. */
	private JSONObject action(JSONObject purchase) throws Exception {
		String id = purchase.getString("id");
		String method = purchase.getJSONObject("payment").getString("method");
		if (method.startsWith("payment_method.dummy.")) {
			return new JSONObject().put("class", "client.action.dummy.nop");
		} else if (method.startsWith("payment_method.fortumo.")) {
			return new JSONObject().put("class", "client.action.fortumo.sms").put("shortcode", FORTUMO_SHORTCODE)
					.put("message", "PAY " + id);
		} else if (method.equals("payment_method.optus")) {
			return new JSONObject().put("class", "client.action.optus.payment").put("id", id)
					.put("direct_payment_url", getUrl() + "/optus/payments/" + id)
					.put("website_payment_url", getUrl() + "/optus/website/" + id);
		}
		throw new Failure(400, 133, "unknown payment method " + method);
	}

	/** The payment website: tells its browser, by an alert, whether the payment went through. */
	private String optusPage(JSONObject purchase) throws JSONException {
		boolean ok = paid.contains(purchase.getJSONObject("product").getString("id"));
		return "<html><body><script>alert('notification:" + (ok ? "success" : "failure") + "');</script></body></html>";
	}

	/** Direct payment with a token the website gave: status 1 when paid. */
	private String optusPayment(JSONObject purchase) throws JSONException {
		int status = paid.contains(purchase.getJSONObject("product").getString("id")) ? 1 : 0;
		return new JSONObject().put("class", "client.optus.payment").put("status", status).toString();
	}

	private static class Failure extends Exception {
		final int status;
		final int code;

		Failure(int status, int code, String message) {
			super(message);
			this.status = status;
			this.code = code;
		}
	}
}
