package com.facebook.model;

import java.lang.reflect.Proxy;
import java.util.AbstractList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK 3.x Graph object: a JSON object seen through a typed interface.
 * A getter getX() reads the property "x"; a JSON array comes back as a GraphObjectList where the
 * getter returns one, else as it is.
 */
public interface GraphObject {
	<T extends GraphObject> T cast(Class<T> graphObjectClass);

	Object getProperty(String propertyName);

	JSONObject getInnerJSONObject();

	final class Factory {
		public static GraphObject create(JSONObject json) {
			return create(json, GraphObject.class);
		}

		static <T extends GraphObject> T create(JSONObject json, Class<T> type) {
			return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
				switch (method.getName()) {
				case "cast":
					return create(json, (Class<? extends GraphObject>) args[0]);
				case "getProperty":
					return json.opt((String) args[0]);
				case "getInnerJSONObject":
					return json;
				case "toString":
					return json.toString();
				case "hashCode":
					return System.identityHashCode(proxy);
				case "equals":
					return proxy == args[0];
				}
				String name = method.getName().substring(3);
				Object value = json.opt(Character.toLowerCase(name.charAt(0)) + name.substring(1));
				if (value instanceof JSONArray && GraphObjectList.class.isAssignableFrom(method.getReturnType()))
					return new JsonList<GraphObject>((JSONArray) value, GraphObject.class);
				return value;
			}));
		}
	}

	/** A JSON array of objects as a GraphObjectList. */
	final class JsonList<T extends GraphObject> extends AbstractList<T> implements GraphObjectList<T> {
		private final JSONArray array;
		private final Class<T> type;

		JsonList(JSONArray array, Class<T> type) {
			this.array = array;
			this.type = type;
		}

		@Override
		public T get(int index) {
			return Factory.create(array.optJSONObject(index), type);
		}

		@Override
		public int size() {
			return array.length();
		}

		@Override
		public <U extends GraphObject> GraphObjectList<U> castToListOf(Class<U> graphObjectClass) {
			return new JsonList<U>(array, graphObjectClass);
		}
	}
}
