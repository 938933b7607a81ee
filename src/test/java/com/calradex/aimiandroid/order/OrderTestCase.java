/*
 * Gives the order tests small readers of server state. status reads an order's status field from
 * the store, fields joins chosen row values, and api sends a raw request to the running server's
 * api.php and parses the JSON reply.
 */
package com.calradex.aimiandroid.order;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.calradex.aimiandroid.AppTestCase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Order screens' tests: an order's status, a stored row's fields, the server's api. */
public abstract class OrderTestCase extends AppTestCase {
	protected static String status(String order) {
		return field("orders", order, "status");
	}

	protected static String fields(JsonObject row, String... keys) {
		StringBuilder s = new StringBuilder();
		for (String k : keys) {
			// Arrays are written as JSON text and other values as strings, separated by single
			// spaces; for example, values 9 and an empty array give "9 []".
			s.append(s.length() == 0 ? "" : " ").append(row.get(k).isJsonArray() ? row.get(k).toString() : row.get(k).getAsString());
		}
		return s.toString();
	}

	protected static JsonObject api(String query) throws Exception {
		try (InputStreamReader in = new InputStreamReader(new URL(server.url() + "api.php?" + query).openStream(),
				StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonObject();
		}
	}
}
