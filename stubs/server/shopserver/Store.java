// Part of the shop backend's replacement (see ShopServer): the in-memory data, seeded from seed.json.
package shopserver;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

public class Store {
	private JsonObject data;

	public Store() {
		reset();
	}

	/** Puts the data back as seeded. */
	public synchronized void reset() {
		try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public JsonArray table(String name) {
		return data.getAsJsonArray(name);
	}

	/** The rows of the table whose fields, as text, equal the values (given as field, value, field, value...). */
	public List<JsonObject> where(String table, String... fieldsAndValues) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		next: for (JsonElement e : table(table)) {
			JsonObject row = e.getAsJsonObject();
			for (int i = 0; i < fieldsAndValues.length; i += 2) {
				JsonElement v = row.get(fieldsAndValues[i]);
				if (v == null || v.isJsonNull() || !v.getAsString().equals(fieldsAndValues[i + 1])) {
					continue next;
				}
			}
			rows.add(row);
		}
		return rows;
	}

	/** The first row whose field equals value, or null. */
	public JsonObject find(String table, String field, String value) {
		List<JsonObject> rows = where(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Adds the row with the next free id and returns that id. */
	public String insert(String table, JsonObject row) {
		int max = 0;
		for (JsonElement e : table(table)) {
			max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
		}
		String id = String.valueOf(max + 1);
		row.addProperty("id", id);
		table(table).add(row);
		return id;
	}

	/** A copy of the row with only the given fields. */
	public static JsonObject pick(JsonObject row, String... fields) {
		JsonObject out = new JsonObject();
		for (String k : fields) {
			out.add(k, row.get(k));
		}
		return out;
	}

	/** The member whose id is given, or null. */
	public JsonObject member(String id) {
		return find("members", "id", id);
	}

	/**
	 * Changes the member's balance (user_money) by delta and writes it to account_log: opt_type 1 and an
	 * unsigned amount for money in, opt_type 2 and "-amount" for money out.
	 */
	public void addMoney(JsonObject member, double delta, String desc) {
		member.addProperty("user_money", String.format("%.2f", member.get("user_money").getAsDouble() + delta));
		log("account_log", member, desc, "change_money", delta, String.format("%.2f", Math.abs(delta)));
	}

	/** Changes the member's 米钻 (user_point) by delta and writes it to point_log, as addMoney does. */
	public void addPoint(JsonObject member, int delta, String desc) {
		member.addProperty("user_point", String.valueOf(member.get("user_point").getAsInt() + delta));
		log("point_log", member, desc, "change_point", delta, String.valueOf(Math.abs(delta)));
	}

	private void log(String table, JsonObject member, String desc, String field, double delta, String amount) {
		JsonObject row = new JsonObject();
		row.add("member_id", member.get("id"));
		row.addProperty("desc", desc);
		row.addProperty("createtime", now());
		row.addProperty("opt_type", delta >= 0 ? 1 : 2);
		row.addProperty(field, delta >= 0 ? amount : "-" + amount);
		insert(table, row);
	}

	/** The time now in Unix seconds, as the app's timeStamp2Date reads it. */
	public static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** Unix seconds as "yyyy-MM-dd HH:mm:ss", for the lists that show the time as it is sent. */
	public static String date(String seconds) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(Long.parseLong(seconds) * 1000));
	}

	/** Page (from 1) of the rows, size rows a page; "" when the page is empty, as the app's lists read it. */
	public static JsonElement page(List<? extends JsonElement> rows, int page, int size) {
		JsonArray out = new JsonArray();
		for (int i = (Math.max(page, 1) - 1) * size; i < rows.size() && out.size() < size; i++) {
			out.add(rows.get(i));
		}
		return out.size() == 0 ? new JsonPrimitive("") : out;
	}
}
