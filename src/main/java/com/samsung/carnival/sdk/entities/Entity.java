/*
 * Holds a JSON object as an entity's backing data, which subclasses read field by field by key; a
 * list of entities converts back into a JSON array of those same objects.
 */
package com.samsung.carnival.sdk.entities;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Entity {

	/**
	 * Leaves the bundle null, so every getter throws until setBundle supplies one.
	 */
	Entity() {};
	
	public Entity(JSONObject bundle) {
		mBundle = bundle;
	}
	
	public JSONObject getBundle() {
		return mBundle;
	}
	
	public void setBundle(JSONObject bundle) {
		mBundle = bundle;
	}
	
	public String getId() {
		return getBundle().optString("id");
	}
	
	protected String getString(String name) {
		return getBundle().optString(name);
	}

	public String toString() {
		return mBundle.toString();
	}
	
	/**
	 * Puts each entity's bundle object itself into the array, in list order.
	 */
	public static <T extends Entity> JSONArray convertListToJsonArray(List<T> entityList) {
		JSONArray jsonArray = new JSONArray();
		for (int k = 0; k < entityList.size(); ++k) {
			jsonArray.put(entityList.get(k).mBundle);
		}
		return jsonArray;
	}
	
	protected JSONObject mBundle;
}
