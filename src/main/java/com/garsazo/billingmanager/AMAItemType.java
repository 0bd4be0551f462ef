package com.garsazo.billingmanager;

/** Kind of an item sold in a store. */
public enum AMAItemType {
	TYPE_UNKNOWN,
	TYPE_CONSUMABLE,
	TYPE_ENTITLED,
	TYPE_ENTITLED_UNTIL_CONSUMED,
	TYPE_SUBSCRIPTION
}
