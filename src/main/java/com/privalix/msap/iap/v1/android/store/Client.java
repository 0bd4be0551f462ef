/*
 * Builds REST paths under /client/v1/rest/applications/<appid>/ and sends JSON bodies through a
 * ServerChannel with create (POST-style), retrieve and patch calls, then turns the JSON replies
 * into Product, Purchase, Deliverable, Entitlement and Price objects. Plugins are gathered once
 * from the configuration's extensions and consulted in list order. They supply payment options for
 * purchase proposals, serialize results other than FailureResult, and unserialize JSON classes the
 * client does not handle itself. Unserializing dispatches on each object's "class" field and
 * recurses into nested product, price, options, action, deliverable and entitlement objects. JSON
 * errors in replies become UnexpectedServerException, while a missing plugin match becomes
 * LogicException.
 */
package com.privalix.msap.iap.v1.android.store;

import com.privalix.msap.iap.v1.android.common.LogicException;
import com.privalix.msap.iap.v1.android.common.ServerChannel;
import com.privalix.msap.iap.v1.android.common.ServerClock;
import com.privalix.msap.iap.v1.android.common.StandardServerException;
import com.privalix.msap.iap.v1.android.common.UnexpectedServerException;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Represents the client side of MSAP service.
 * <p>
 * This class provides methods to retrieve data from services and report
 * purchase and deliverable events from the client-side.
 */
public class Client  {

    /**
     * Inserted as the application segment of every URL this client builds.
     */
    private String                  appid;
    private ServerChannel           channel;
    /**
     * Order matters: every lookup takes the first plugin that claims a payment method, object or
     * class value.
     */
    private LinkedList<ClientPlugin> plugins;

    /**
     * Uses a fresh ServerClock; the two-argument constructor lets callers share or substitute the
     * clock that the channel is built with.
     */
    public Client(Configuration config) {
        this(config, new ServerClock());
    }

    /**
     * Plugins keep the order of config.getExtensions(); an extension whose getClientPlugin returns
     * null adds nothing, so an application with no plugins can still read products but cannot
     * build purchase proposals.
     */
    public Client(Configuration config, ServerClock clock) {
        this.appid = config.getAppId();
        this.channel = new ServerChannel(config, clock);

        this.plugins = new LinkedList<ClientPlugin>();
        Extension[] exts = config.getExtensions();

        for (int i = 0; i < exts.length; i++) {
            ClientPlugin plugin = exts[i].getClientPlugin(config);
            if (plugin != null) {
                this.plugins.add(plugin);
            }
        }
    }

    /**
     * Fixed body sent by PATCH to a user's deliverable; like the other report builders with no
     * fields, it identifies the event only by its class value.
     */
    private String createDeliverableDeliveryReport() {
        return "{\"class\": \"client.deliverable.delivery_report\"}";
    }

    private String createDeliverableReturnReport() {
        return "{\"class\": \"client.deliverable.return_report\"}";
    }

    /**
     * The result is serialized by serialize(), so a FailureResult is always encodable, but any
     * other Result needs a plugin that accepts it or a LogicException is thrown. JSON errors here
     * are client-side, hence LogicException rather than a server exception.
     */
    private String createPurchaseActionResultReport(Result action_result) {
        try {
            JSONObject report;

            report = new JSONObject();
            report.put("class", "client.purchase.action_report");
            report.put("result", this.serialize(action_result));
            return report.toString();
        } catch (JSONException ex) {
            throw (new LogicException(ex));
        }
    }

    private String createPurchaseCancellationReport() {
        return "{\"class\": \"client.purchase.cancellation_report\"}";
    }

    private String createPurchaseConfirmationReport() {
        return "{\"class\": \"client.purchase.confirmation_report\"}";
    }

    /**
     * Uses only the first plugin that supports payment_method; later plugins are never asked. If
     * none supports it, a LogicException without a cause is thrown before any request is sent. For
     * product "p1" and method "m" the body has class "client.purchase_proposal", product {"class":
     * "client.product.reference", "id": "p1"} and payment {"method": "m", "options": <plugin
     * output>}.
     */
    private String createPurchaseProposal(String product_id, String payment_method) {
        Iterator<ClientPlugin> i = plugins.iterator();
        while (i.hasNext()) {
            ClientPlugin plugin = i.next();
            if (plugin.isPaymentMethodSupported(payment_method)) {
                try {
                    JSONObject proposal;
                    JSONObject product;
                    JSONObject payment;

                    proposal = new JSONObject();
                    product = new JSONObject();
                    payment = new JSONObject();

                    proposal.put("class", "client.purchase_proposal");
                    // The nested objects are attached while still empty; org.json keeps the
                    // references, so the fields added below still appear in the proposal's output.
                    proposal.put("product", product);
                    proposal.put("payment", payment);

                    product.put("class", "client.product.reference");
                    product.put("id", product_id);

                    payment.put("method", payment_method);
                    // The plugin's options go through serialize(), which again picks the first
                    // plugin accepting them, and that may be a different plugin from the one that
                    // supplied them.
                    payment.put("options", this.serialize(plugin.getPaymentOptions(payment_method)));

                    return proposal.toString();
                } catch (JSONException ex) {
                    throw (new LogicException(ex));
                }
            }
        }

        throw (new LogicException());
    }

    /**
     * For appid "a", collection "products" and id "x" this yields
     * "/client/v1/rest/applications/a/products/x". Parts are appended exactly as given.
     */
    private String getListItemUrl(String collection, String item_id) {
        return (new StringBuffer()).append("/client/v1/rest").append("/applications/").append(this.appid).append('/').append(collection).append('/').append(item_id).toString();
    }

    /**
     * Same path with the user id before the item, e.g.
     * "/client/v1/rest/applications/a/purchases/u1/x".
     */
    private String getListItemUrl(String collection, String app_user_id, String item_id) {
        return (new StringBuffer()).append("/client/v1/rest").append("/applications/").append(this.appid).append('/').append(collection).append('/').append(app_user_id).append('/').append(item_id).toString();
    }

    /**
     * Every parameter is appended with a leading '&', in alphabetical key order. Direction is sent
     * only when order is also given. A cursor of an unlisted type still adds "cursor=" with an
     * empty value. For filter null, order "name", direction "asc", no cursor, off 0 and lim 20 the
     * result is "direction=asc&limit=20&offset=0&order=name".
     */
    private String getListQuery(String filter, String order, String direction, Object cursor, int off, int lim) {
        StringBuffer queryb = new StringBuffer();

        if (cursor != null) {
            queryb.append("&cursor=");            
            if (cursor instanceof Product) {
                queryb.append(((Product)cursor).getId());
            } else if (cursor instanceof Purchase) {
                queryb.append(((Purchase)cursor).getId());
            } else if (cursor instanceof Deliverable) {
            	queryb.append(((Deliverable)cursor).getId());
            } else if (cursor instanceof Entitlement) {
            	queryb.append(((Entitlement)cursor).getId());
            }
        }

        if (order != null && direction != null) {
            queryb.append("&direction=");
            queryb.append(direction);
        }

        if (filter != null) {
            queryb.append("&filter=");
            queryb.append(filter);
        }

        queryb.append("&limit=");
        queryb.append(lim);

        queryb.append("&offset=");
        queryb.append(off);

        if (order != null) {
            queryb.append("&order=");
            queryb.append(order);
        }

        // Drops the first '&'. The buffer is never empty at this point because limit and offset
        // are always appended.
        queryb.deleteCharAt(0);

        return queryb.toString();
    }

    /**
     * Unlike item paths, list paths end with '/', e.g. "/client/v1/rest/applications/a/products/".
     */
    private String getListUrl(String collection) {
        return (new StringBuffer()).append("/client/v1/rest").append("/applications/").append(this.appid).append('/').append(collection).append('/').toString();
    }

    private String getListUrl(String collection, String app_user_id) {
        return (new StringBuffer()).append("/client/v1/rest").append("/applications/").append(this.appid).append('/').append(collection).append('/').append(app_user_id).append('/').toString();
    }

    /**
     * The top-level reply must be a JSON object. Its "class" value decides the concrete type, and
     * a result that is not an item_type instance is rejected as UnexpectedServerException rather
     * than returned.
     */
    private Object parseItem(String json, Class item_type) {
        try {
            JSONTokener parser = new JSONTokener(json);
            Object object = unserialize((JSONObject)parser.nextValue());

            if (!item_type.isInstance(object)) {
                throw new UnexpectedServerException();
            }

            return object;
        } catch (JSONException ex) {
            throw (new UnexpectedServerException(ex));
        }
    }

    /**
     * The reply must be a JSON array whose elements are all objects of item_type. One bad element
     * fails the whole list, and an empty array gives an empty result.
     */
    private Object[] parseList(String json, Class item_type) {
        try {
            JSONTokener parser = new JSONTokener(json);
            JSONArray array = (JSONArray)parser.nextValue();
            Object[] items = new Object[array.length()];

            for (int i = 0; i < array.length(); i++) {
                Object item = unserialize(array.getJSONObject(i));

                if (!item_type.isInstance(item)) {
                    throw new UnexpectedServerException();
                }

                items[i] = item;
            }

            return items;
        } catch (JSONException ex) {
            throw (new UnexpectedServerException(ex));
        }
    }

    /**
     * A FailureResult is encoded here, so that case never depends on plugins. Anything else goes
     * to the first plugin that reports it serializable, and if none does, a LogicException is
     * thrown.
     */
    private JSONObject serialize(Object inst) {
        try {
            if (inst instanceof FailureResult) {
                return serializeFailureResult((FailureResult)inst);
            } else {
                Iterator<ClientPlugin> i = this.plugins.iterator();
                while (i.hasNext()) {
                    ClientPlugin plugin = i.next();
                    if (plugin.isDataSerializable(inst)) {
                        return plugin.serialize(inst);
                    }
                }
                throw (new LogicException());
            }
        } catch (JSONException ex) {
            throw (new LogicException(ex));
        }
    }

    /**
     * Produces {"class": "client.result.failure", "code": ..., "message": ...}.
     */
    private JSONObject serializeFailureResult(FailureResult res) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("class", "client.result.failure");
        obj.put("code", res.getCode());
        obj.put("message", res.getMessage());
        return obj;
    }

    /**
     * Built-in class values are checked before plugins, so a plugin cannot take over product,
     * purchase, deliverable, entitlement or price decoding. A missing "class" field surfaces as
     * UnexpectedServerException, while an unknown class that no plugin accepts throws
     * LogicException.
     */
    private Object unserialize(JSONObject obj) {
        try {
            String clazz = obj.getString("class");
            if (clazz.equals("client.product.data")) {
                return this.unserializeProduct(obj);
            } else if (clazz.equals("client.purchase.data")) {
                return this.unserializePurchase(obj);
            } else if (clazz.equals("client.deliverable.data")) {
            	return this.unserializeDeliverable(obj);
            } else if (clazz.equals("client.entitlement.data")) {
            	return this.unserializeEntitlement(obj);
            } else if (clazz.equals("client.price")) {
                return this.unserializePrice(obj);
            } else {
                Iterator<ClientPlugin> i = this.plugins.iterator();
                while (i.hasNext()) {
                    ClientPlugin plugin = i.next();
                    if (plugin.isDataUnserializable(clazz)) {
                        return plugin.unserialize(obj);
                    }
                }
                throw (new LogicException());
            }
        } catch (JSONException ex) {
            throw (new UnexpectedServerException(ex));
        }
    }

    /**
     * Timestamps are JSON numbers passed to new Date(long), i.e. milliseconds since the epoch. id,
     * user.id, product, status and create_time are required. The other three times become null
     * when the key is absent or JSON null.
     */
    private Deliverable unserializeDeliverable(JSONObject obj) throws JSONException {
        String id;
        String user_id;
        Product product;
        int status;
        Date create_time;
        Date deliver_time;
        Date return_post_time;
        Date return_complete_time;

        id = obj.getString("id");
        user_id = obj.getJSONObject("user").getString("id");
        // The nested product goes back through unserialize, so its own "class" must be
        // "client.product.data" for this cast to hold.
        product = (Product)unserialize(obj.getJSONObject("product"));
        status = obj.getInt("status");
        create_time = new Date(obj.getLong("create_time"));
        deliver_time = !obj.isNull("deliver_time") ? new Date(obj.getLong("deliver_time")) : null;
        return_post_time = !obj.isNull("return_post_time") ?  new Date(obj.getLong("return_post_time")) : null;
        return_complete_time = !obj.isNull("return_complete_time") ? new Date(obj.getLong("return_complete_time")) : null;

        return new Deliverable(id, user_id, product, status, create_time, deliver_time, return_post_time, return_complete_time);
    }

    /**
     * Same layout and null rules as deliverables. Only create_time is required among the times,
     * and start, end and revoke times become null when missing or JSON null.
     */
    private Entitlement unserializeEntitlement(JSONObject obj) throws JSONException {
        String id;
        String user_id;
        Product product;
        int status;
        Date create_time;
        Date start_time;
        Date end_time;
        Date revoke_time;

        id = obj.getString("id");
        user_id = obj.getJSONObject("user").getString("id");
        product = (Product)unserialize(obj.getJSONObject("product"));
        status = obj.getInt("status");
        create_time = new Date(obj.getLong("create_time"));
        start_time = !obj.isNull("start_time") ? new Date(obj.getLong("start_time")) : null;
        end_time = !obj.isNull("end_time") ?  new Date(obj.getLong("end_time")) : null;
        revoke_time = !obj.isNull("revoke_time") ? new Date(obj.getLong("revoke_time")) : null;

        return new Entitlement(id, user_id, product, status, create_time, start_time, end_time, revoke_time);
    }

    /**
     * Both fields are required; amount is read as a double, so a value such as 0.99 is kept as a
     * binary floating-point number.
     */
    private Price unserializePrice(JSONObject obj) throws JSONException {
        return new Price(obj.getString("currency"), obj.getDouble("amount"));
    }

    /**
     * id, name, type, priority, tags, attributes and prices must all be present or the JSON error
     * turns the whole reply into UnexpectedServerException. Only attribute values and prices for
     * payment methods some plugin supports end up in the Product.
     */
    private Product unserializeProduct(JSONObject obj) throws JSONException {
        String id = obj.getString("id");
        String name = obj.getString("name");
        int    type = obj.getInt("type");
        int    priority = obj.getInt("priority");

        HashMap<String, String> attrs = new HashMap<String, String>();
        HashMap<String, String> names = new HashMap<String, String>();
        HashMap<String, String> remarks = new HashMap<String, String>();
        HashMap<String, Price> prices = new HashMap<String, Price>();
        HashSet<String> overrides = new HashSet<String>();

        // Read only so that a reply without a "tags" array fails; the array's contents are not
        // used.
        obj.getJSONArray("tags"); // DISCARDED
        JSONObject objAttrs = obj.getJSONObject("attributes");
        // names() returns null for an empty JSON object, which is why both key arrays are
        // null-checked below.
        JSONArray keysAttrs = objAttrs.names();
        JSONObject objPrices = obj.getJSONObject("prices");
        JSONArray keysPrices = objPrices.names();

        if (keysAttrs != null) {
            for (int i = 0; i < keysAttrs.length(); i++) {
                String key = keysAttrs.getString(i);
                attrs.put(key, objAttrs.getString(key));
            }
        }

        // Each key of "prices" is a payment method. Entries for methods no plugin supports are
        // skipped entirely. If several plugins support the same method, the same values are simply
        // stored again. A kept entry requires "name" and a price object, while "remark" and
        // "overrides" are optional.
        if (keysPrices != null) {
            for (int i = 0; i < keysPrices.length(); i++) {
                String paymentMethod = keysPrices.getString(i);
                JSONObject payment = objPrices.getJSONObject(paymentMethod);

                Iterator<ClientPlugin> j = plugins.iterator();
                while (j.hasNext()) {
                    ClientPlugin plugin = j.next();
                    if (plugin.isPaymentMethodSupported(paymentMethod)) {
                        names.put(paymentMethod, payment.getString("name"));
                        prices.put(paymentMethod, (Price)unserialize(payment.getJSONObject("price")));
                        if (!payment.isNull("remark")) {
                            remarks.put(paymentMethod, payment.getString("remark"));
                        }
                        if (!payment.isNull("overrides")) {
                            JSONArray overrideList = payment.getJSONArray("overrides");
                            for (int l = 0; l < overrideList.length(); l++) {
                                // Overrides are collected across all payment methods into one set
                                // and removed only after every entry is read, so the outcome does
                                // not depend on key order.
                                overrides.add(overrideList.getString(l));
                            }
                        }
                    }
                }
            }

            // REMOVE OVERRIDDEN PAYMENT METHODS
            Iterator<String> iter = overrides.iterator();
            // For prices {"a": {..., "overrides": ["b"]}, "b": {...}} only "a" remains in names,
            // prices and remarks. A method that lists itself is removed too, and overriding a
            // method that was never kept has no effect.
            while (iter.hasNext()) {
                String paymentMethod = iter.next();
                names.remove(paymentMethod);
                prices.remove(paymentMethod);
                remarks.remove(paymentMethod);
            }
        }

        return new Product(id, name, type, priority, attrs, names, remarks, prices);
    }
    /**
     * Requires id, user.id, product, status and a payment object with method and price. Options,
     * action, deliverable and entitlement are optional and go through unserialize, so their
     * "class" values decide which decoder, built-in or plugin, produces them.
     */
    private Purchase unserializePurchase(JSONObject obj) throws JSONException {
        JSONObject paymentObj = obj.getJSONObject("payment");
        String id = obj.getString("id");
        String user_id = obj.getJSONObject("user").getString("id");
        Product product = (Product)this.unserialize(obj.getJSONObject("product"));
        String payment_method = paymentObj.getString("method");
        Price price = (Price)this.unserialize(paymentObj.getJSONObject("price"));
        int status = obj.getInt("status");
        PaymentOptions payment_options = !paymentObj.isNull("options") ? (PaymentOptions)this.unserialize(paymentObj.getJSONObject("options")) : null;
        Action action = !obj.isNull("action") ? (Action)this.unserialize(obj.getJSONObject("action")) : null;
        Deliverable deliverable = !obj.isNull("deliverable") ? (Deliverable)this.unserialize(obj.getJSONObject("deliverable")) : null;
        Entitlement entitlement = !obj.isNull("entitlement") ? (Entitlement)this.unserialize(obj.getJSONObject("entitlement")) : null;

        return new Purchase(id, user_id, product, payment_method, payment_options, price, status, action, deliverable, entitlement);
    }

    /**
     * Delegates by id; the passed Purchase is not modified, and the server's updated copy is
     * returned.
     */
    public Purchase cancelPurchase(User user, Purchase purchase) throws StandardServerException {
        return this.cancelPurchase(user, purchase.getId());
    }

    /**
     * PATCHes the user's purchase with the cancellation report and parses the reply, which must be
     * a purchase object.
     */
    public Purchase cancelPurchase(User user, String purchase_id) throws StandardServerException {
        String url;
        String request;
        String response;
        
        url = this.getListItemUrl("purchases", user.getUserId(), purchase_id);
        request = this.createPurchaseCancellationReport();
        response = this.channel.patchRestResource(url, request);

        return (Purchase)this.parseItem(response, Purchase.class);
    }

    public Purchase confirmPurchase(User user, Purchase purchase) throws StandardServerException {
        return this.confirmPurchase(user, purchase.getId());
    }

    /**
     * Same request as cancelPurchase but with the confirmation report as body.
     */
    public Purchase confirmPurchase(User user, String purchase_id) throws StandardServerException {
        String url;
        String request;
        String response;
        
        url = this.getListItemUrl("purchases", user.getUserId(), purchase_id);
        request = this.createPurchaseConfirmationReport();
        response = this.channel.patchRestResource(url, request);

        return (Purchase)this.parseItem(response, Purchase.class);
    }

    /**
     * Item reads send an empty query string; the reply must decode to a Deliverable.
     */
    public Deliverable getDeliverable(User user, String deliverable_id) throws StandardServerException {
        String url;
        String query;
        String response;        

        url = this.getListItemUrl("deliverables", user.getUserId(), deliverable_id);
        query = "";
        response = this.channel.retrieveRestResource(url, query);

        return (Deliverable)this.parseItem(response, Deliverable.class);
    }

    public Entitlement getEntitlement(User user, String entitlement_id) throws StandardServerException {
        String url;
        String query;
        String response;        

        url = this.getListItemUrl("entitlements", user.getUserId(), entitlement_id);
        query = "";
        response = this.channel.retrieveRestResource(url, query);

        return (Entitlement)this.parseItem(response, Entitlement.class);
    }

    /**
     * Reads the product under the user's path, which the server may answer differently from the
     * application-level path used by getProduct(String).
     */
    public Product getProduct(User user, String product_id) throws StandardServerException {
        String url;
        String query;
        String response;        

        url = this.getListItemUrl("products", user.getUserId(), product_id);
        query = "";
        response = this.channel.retrieveRestResource(url, query);

        return (Product)this.parseItem(response, Product.class);
    }

    /**
     * Application-level lookup with no user segment in the path.
     */
    public Product getProduct(String product_id) throws StandardServerException {
        String url;
        String query;
        String response;        

        url = this.getListItemUrl("products", product_id);
        query = "";
        response = this.channel.retrieveRestResource(url, query);

        return (Product)this.parseItem(response, Product.class);
    }

    public Purchase getPurchase(User user, String purchase_id) throws StandardServerException {
        String url;
        String query;
        String response;        

        url = this.getListItemUrl("purchases", user.getUserId(), purchase_id);
        query = "";
        response = this.channel.retrieveRestResource(url, query);

        return (Purchase)this.parseItem(response, Purchase.class);
    }

    /**
     * Exposes the channel this client sends all requests through, built from the same
     * configuration and clock.
     */
    public ServerChannel getServerChannel() {
        return this.channel;
    }

    public Purchase initiatePurchase(User user, Product product, String payment_method) throws StandardServerException {
        return this.initiatePurchase(user, product.getId(), payment_method);
    }

    /**
     * Posts the proposal to the user's purchases list URL. The proposal is built first, so an
     * unsupported payment method fails before any network call.
     */
    public Purchase initiatePurchase(User user, String product_id, String payment_method) throws StandardServerException {
        String url;
        String request;
        String response;

        url = this.getListUrl("purchases", user.getUserId());
        request = this.createPurchaseProposal(product_id, payment_method);
        response = this.channel.createRestResource(url, request);
        
        return (Purchase)this.parseItem(response, Purchase.class);
    }

    /**
     * parseList has already checked every element's type; the copy into a typed array is needed
     * because an Object[] cannot be cast to Deliverable[]. Pass null for cur, filter, order or
     * direction to leave them out of the query.
     */
    public Deliverable[] listDeliverables(User user, String filter, String order, String direction, Deliverable cur, int off, int lim) throws StandardServerException {
        String url;
        String query;
        String response;        
        Object[] items;

        url = this.getListUrl("deliverables", user.getUserId());
        query = this.getListQuery(filter, order, direction, cur, off, lim);
        response = this.channel.retrieveRestResource(url, query);
        items = this.parseList(response, Deliverable.class);

        Deliverable[] list = new Deliverable[items.length];
        System.arraycopy(items, 0, list, 0, items.length);
        return list;
    }

    /**
     * Same flow as listDeliverables for the user's entitlements.
     */
    public Entitlement[] listEntitlements(User user, String filter, String order, String direction, Entitlement cur, int off, int lim) throws StandardServerException {
        String url;
        String query;
        String response;        
        Object[] items;

        url = this.getListUrl("entitlements", user.getUserId());
        query = this.getListQuery(filter, order, direction, cur, off, lim);
        response = this.channel.retrieveRestResource(url, query);
        items = this.parseList(response, Entitlement.class);

        Entitlement[] list = new Entitlement[items.length];
        System.arraycopy(items, 0, list, 0, items.length);
        return list;
    }

    /**
     * User-scoped product list; the following overload lists the application's products with no
     * user segment.
     */
    public Product[] listProducts(User user, String filter, String order, String direction, Product cur, int off, int lim) throws StandardServerException {
        String url;
        String query;
        String response;        
        Object[] items;

        url = this.getListUrl("products", user.getUserId());
        query = this.getListQuery(filter, order, direction, cur, off, lim);
        response = this.channel.retrieveRestResource(url, query);
        items = this.parseList(response, Product.class);

        Product[] list = new Product[items.length];
        System.arraycopy(items, 0, list, 0, items.length);
        return list;
    }

    public Product[] listProducts(String filter, String order, String direction, Product cur, int off, int lim) throws StandardServerException {
        String url;
        String query;
        String response;        
        Object[] items;

        url = this.getListUrl("products");
        query = this.getListQuery(filter, order, direction, cur, off, lim);
        response = this.channel.retrieveRestResource(url, query);
        items = this.parseList(response, Product.class);

        Product[] list = new Product[items.length];
        System.arraycopy(items, 0, list, 0, items.length);
        return list;
    }

    /**
     * Same flow as listDeliverables for the user's purchases; cur is sent as the cursor by its id.
     */
    public Purchase[] listPurchases(User user, String filter, String order, String direction, Purchase cur, int off, int lim) throws StandardServerException {
        String url;
        String query;
        String response;        
        Object[] items;

        url = this.getListUrl("purchases", user.getUserId());
        query = this.getListQuery(filter, order, direction, cur, off, lim);
        response = this.channel.retrieveRestResource(url, query);
        items = this.parseList(response, Purchase.class);

        Purchase[] list = new Purchase[items.length];
        System.arraycopy(items, 0, list, 0, items.length);
        return list;
    }

    /**
     * Fetches a new object by id rather than refreshing the one passed in, and the reload methods
     * below do the same.
     */
    public Deliverable reloadDeliverable(User user, Deliverable deliverable) throws StandardServerException {
        return this.getDeliverable(user, deliverable.getId());
    }

    public Entitlement reloadEntitlement(User user, Entitlement entitlement) throws StandardServerException {
        return this.getEntitlement(user, entitlement.getId());
    }

    public Product reloadProduct(Product product) throws StandardServerException {
        return this.getProduct(product.getId());
    }

    public Product reloadProduct(User user, Product product) throws StandardServerException {
        return this.getProduct(user, product.getId());
    }

    public Purchase reloadPurchase(User user, Purchase purchase) throws StandardServerException {
        return this.getPurchase(user, purchase.getId());
    }

    public Deliverable reportDeliverableDelivery(User user, Deliverable deliverable) throws StandardServerException {
        return this.reportDeliverableDelivery(user, deliverable.getId());
    }

    /**
     * PATCHes the user's deliverable with the delivery report and returns the deliverable as the
     * server now reports it.
     */
    public Deliverable reportDeliverableDelivery(User user, String deliverable_id) throws StandardServerException {
        String url;
        String request;
        String response;

        url = this.getListItemUrl("deliverables", user.getUserId(), deliverable_id);
        request = this.createDeliverableDeliveryReport();
        response = this.channel.patchRestResource(url, request);

        return (Deliverable)this.parseItem(response, Deliverable.class);
    }

    public Deliverable reportDeliverableReturn(User user, Deliverable deliverable) throws StandardServerException {
        return this.reportDeliverableReturn(user, deliverable.getId());
    }

    /**
     * Same as reportDeliverableDelivery but sends the return report.
     */
    public Deliverable reportDeliverableReturn(User user, String deliverable_id) throws StandardServerException {
        String url;
        String request;
        String response;

        url = this.getListItemUrl("deliverables", user.getUserId(), deliverable_id);
        request = this.createDeliverableReturnReport();
        response = this.channel.patchRestResource(url, request);

        return (Deliverable)this.parseItem(response, Deliverable.class);
    }

    public Purchase reportPurchaseAction(User user, Purchase purchase, Result action_result) throws StandardServerException {
        return this.reportPurchaseAction(user, purchase.getId(), action_result);
    }

    /**
     * PATCHes the user's purchase with the serialized action result. A result that is neither a
     * FailureResult nor accepted by any plugin fails with LogicException before the request is
     * sent.
     */
    public Purchase reportPurchaseAction(User user, String purchase_id, Result action_result) throws StandardServerException {
        String url;
        String request;
        String response;
        
        url = this.getListItemUrl("purchases", user.getUserId(), purchase_id);
        request = this.createPurchaseActionResultReport(action_result);
        response = this.channel.patchRestResource(url, request);

        return (Purchase)this.parseItem(response, Purchase.class);        
    }
}
