package com.neusoft.html.parser.nodes;

import java.util.LinkedHashMap;
import java.util.Map;

/** An element's attributes, in document order. */
public class Attributes {
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public String get(String key) {
		return values.get(key.toLowerCase());
	}

	public void put(String key, String value) {
		values.put(key.toLowerCase(), value);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : values.entrySet()) {
			sb.append(' ').append(e.getKey()).append("=\"")
					.append(e.getValue().replace("\"", "&quot;")).append('"');
		}
		return sb.toString();
	}
}
