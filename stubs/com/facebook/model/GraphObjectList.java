package com.facebook.model;

import java.util.List;

/** Stand-in for the Facebook SDK 3.x: a list of Graph objects. */
public interface GraphObjectList<T> extends List<T> {
	<U extends GraphObject> GraphObjectList<U> castToListOf(Class<U> graphObjectClass);
}
