// Part of the shop backend's replacement (see ShopServer): home page, categories, products, checkout.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class ShopApi {
	static void register(ShopServer s) {
		final Store store = s.store;
		s.route("home", "info", req -> {
			JsonObject r = new JsonObject();
			r.add("banner_home", thumbs(store, "home"));
			r.add("banner_home_c", thumbs(store, "home_c"));
			JsonArray rec = new JsonArray();
			for (JsonObject p : store.where("products", "is_rec", "1")) {
				rec.add(Store.pick(p, "id", "name", "price", "thumb"));
			}
			r.add("rec_goods", rec.size() == 0 ? new JsonPrimitive("") : (JsonElement) rec);
			return ShopServer.ok(r);
		});
	}

	private static JsonArray thumbs(Store store, String place) {
		JsonArray out = new JsonArray();
		for (JsonObject b : store.where("banners", "place", place)) {
			out.add(Store.pick(b, "thumb"));
		}
		return out;
	}

}
