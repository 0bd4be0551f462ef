package com.privalix.msap.iap.v1.android.store;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/** 
 * Product is a generalized concept for something defined by the developer,
 * with attributes and the payment methods it can be bought with.
 */
public class Product implements Parcelable {
    
    /* Product types. */
    public final static int TYPE_CONSUMABLE_GOODS = 1;
    
    /**
     * These type codes are plain ints, and nothing here checks that a type is one of them.
     */
    public final static int TYPE_DURABLE_GOODS = 2;
    
    public final static int TYPE_TRANSIENT_PRIVILEGE = 3;
    
    public final static int TYPE_PERMANENT_PRIVILEGE = 4;
    
    /* Order directive attributes for product collection. */
    public final static String ORDER_NAME = "name";
    /**
     * Names the field a product collection is ordered by, used together with DIRECTION_ASC or
     * DIRECTION_DSC.
     */
    public final static String ORDER_PRIORITY = "priority";
    
    public final static String DIRECTION_ASC = "asc";
    public final static String DIRECTION_DSC = "dsc";

    private final String id;
    private final String name;
    private final int type;
    private final int priority;
    private final Map<String, String> attributes;
    /**
     * All four maps are kept by reference, so a caller that changes a map after construction also
     * changes this product.
     */
    private final Map<String, String> methodNames; /* Map(method, method name) */
    private final Map<String, String> methodRemarks; /* Map(method, method remark) */
    private final Map<String, Price> methodPrices; /* Map(method, method price) */
    
    Product(String id, String name, int type, int priority,
            Map<String, String> attributes, Map<String, String> method_names,
            Map<String, String> method_remarks, Map<String, Price> method_prices) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.priority = priority;
        this.attributes = attributes;
        this.methodNames = method_names;
        this.methodRemarks = method_remarks;
        this.methodPrices = method_prices;
    }

    /**
     * @param name
     * @return whether attribute of the given name exists, check this first
     * before calling {@link #getAttributeValue(String)}.
     */
    public boolean containsAttribute(String name) {
        return attributes.containsKey(name);
    }
    
    /**
     * @return number of attributes available.
     */
    public int countAttributes() {
        return attributes.size();
    }
    
    /**
     * @return number of payment methods supported by this product.
     */
    public int countPaymentMethods() {
        // The supported methods are the keys of methodNames, so a method that has only a price or
        // a remark is not counted.
        return methodNames.size();
    }
       
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * @param name
     * @return value of the specified attribute, null if there is no such one.
     */
    public String getAttributeValue(String name) {
        return attributes.get(name);
    }
    
    /**
     * @return product identifier
     */
    public String getId() {
        return id;
    }
    
    /**
     * @return product name
     */
    public String getName() {
        return name;
    }
        
    /**
     * @param method payment method
     * @return name of the method
     */
    public String getPaymentMethodName(String method) {
        return methodNames.get(method);
    }
    
    /**
     * @param method payment method
     * @return price of the method
     */
    public Price getPaymentMethodPrice(String method) {
        return methodPrices.get(method);
    }

    /**
     * @param method payment method
     * @return remark of the method
     */
    public String getPaymentMethodRemark(String method) {
        return methodRemarks.get(method);
    }

    /**
     * @return priority of the product
     */
    public int getPriority() {
        return priority;
    }
    
    /**
     * @return type of the product
     */
    public int getType() {
        return type;
    }
    
    /**
     * @return list of attribute names supported by this product
     */
    public String[] listAttributes() {
        // Iteration order of the key set decides the array order, which a HashMap does not fix.
        return attributes.keySet().toArray(new String[0]);
    }
    
    /**
     * @return list of payment methods supported by this product.
     */
    public String[] listPaymentMethods() {
        // Only methods that have a name are listed; this matches countPaymentMethods and
        // supportsPaymentMethod.
        return methodNames.keySet().toArray(new String[0]);
    }
    
    /**
     * @return true if the given payment method is supported by this product.
     */
    public boolean supportsPaymentMethod(String method) {
        return methodNames.containsKey(method);
    }
        
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(priority);
        
        // All four counts come before any entries, so the reader knows how many pairs to read from
        // each following section.
        dest.writeInt(attributes.size());
        dest.writeInt(methodNames.size());
        dest.writeInt(methodRemarks.size());
        dest.writeInt(methodPrices.size());
        
        // Each entry is a key followed by its value, and the sections must stay in the same order
        // as the counts: attributes, names, remarks, prices.
        for(String key: attributes.keySet()) {
            dest.writeString(key);
            dest.writeString(attributes.get(key));
        }
        
        for(String key: methodNames.keySet()) {
            dest.writeString(key);
            dest.writeString(methodNames.get(key));
        }
        
        for(String key: methodRemarks.keySet()) {
            dest.writeString(key);
            dest.writeString(methodRemarks.get(key));
        }
        
        // Prices are written as nested parcelables, so reading them needs Price's class loader.
        for(String method: methodPrices.keySet()) {
            dest.writeString(method);
            dest.writeParcelable(methodPrices.get(method), flags);
        }
    }

    public static final Parcelable.Creator<Product> CREATOR = 
            new  Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            String id = source.readString();
            String name = source.readString();
            int type = source.readInt();
            int priority = source.readInt();
            
            Map<String, String> attributes = new HashMap<String, String>();
            Map<String, String> method_names = new HashMap<String, String>();
            Map<String, String> method_remarks = new HashMap<String, String>();
            Map<String, Price> method_prices = new HashMap<String, Price>();
            
            // The counts are read before any entries because writeToParcel writes all four counts
            // first. With counts of 2,1,0,1 the reader takes 2 attribute pairs, then 1 name pair,
            // no remark pairs, then 1 method with its price.
            int num_attributes = source.readInt();
            int num_method_names = source.readInt();
            int num_method_remarks = source.readInt();
            int num_method_prices = source.readInt();
            
            for (int i = 0; i < num_attributes; ++i) {
                // The key is read before the value because Java evaluates arguments from left to
                // right.
                attributes.put(source.readString(), source.readString());
            }
            
            for (int i = 0; i < num_method_names; ++i) {
                method_names.put(source.readString(), source.readString());
            }
            
            for (int i = 0; i < num_method_remarks; i++) {
                method_remarks.put(source.readString(), source.readString());
            }
            
            for (int i = 0; i < num_method_prices; i++) {
                String method = source.readString();
                Price price = source.readParcelable(Price.class.getClassLoader());
                method_prices.put(method, price);
            }    
           
            return new Product(id, name, type, priority, 
                      attributes, method_names, method_remarks, method_prices);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
