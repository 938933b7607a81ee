// Part of the shop backend's replacement (see ShopServer): groups (团) and friends.
package shopserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class GroupApi {
	static void register(ShopServer s) {
		final Store store = s.store;
		s.route("group", "index", req -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : store.table("groups")) {
				JsonObject g = e.getAsJsonObject();
				if (!req.get("senderid").isEmpty() && !req.get("senderid").equals(g.get("sender_id").getAsString())) {
					continue;
				}
				if (!req.get("userid").isEmpty() && !joined(g, req.get("userid"))) {
					continue;
				}
				JsonObject view = view(store, g);
				if (!view.getAsJsonObject("prod_info").get("name").getAsString().contains(req.get("keyword"))) {
					continue;
				}
				rows.add(view);
			}
			String sort = req.get("sort");
			if ("latest".equals(sort)) {
				rows.sort(Comparator.comparing((JsonObject g) -> -g.get("createtime").getAsLong()));
			} else if ("price".equals(sort)) {
				rows.sort(Comparator.comparing((JsonObject g) -> -g.get("max_point").getAsDouble()));
			} else if ("support".equals(sort)) {
				rows.sort(Comparator.comparing((JsonObject g) -> -g.get("boon_nums").getAsInt()));
			}
			return ShopServer.ok(Store.page(rows, req.getInt("page", 1), req.getInt("rows", 10)));
		});
		s.route("member", "getFriends", req -> {
			JsonObject m = store.member(req.get("userid"));
			if (m == null) {
				return ShopServer.fail("用户不存在");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement id : m.getAsJsonArray("friends")) {
				rows.add(friend(store.member(id.getAsString())));
			}
			return ShopServer.ok(Store.page(rows, 1, Integer.MAX_VALUE));
		});
	}

	static boolean joined(JsonObject group, String memberId) {
		for (JsonElement j : group.getAsJsonArray("joins")) {
			if (memberId.equals(j.getAsJsonObject().get("member_id").getAsString())) {
				return true;
			}
		}
		return false;
	}

	/** A member as the app shows one: username is the mobile. */
	static JsonObject friend(JsonObject member) {
		JsonObject f = Store.pick(member, "id", "nickname", "avatar");
		f.add("username", member.get("mobile"));
		return f;
	}

	/** The group as the app reads it (GoodsBean.GoodsResult). */
	static JsonObject view(Store store, JsonObject g) {
		JsonObject v = Store.pick(g, "id", "max_point", "max_rec_nums", "share_rate", "order_sn", "createtime");
		JsonArray joins = g.getAsJsonArray("joins");
		v.addProperty("boon_nums", String.valueOf(joins.size()));
		v.addProperty("percent_rate", String.valueOf(Math.min(100, joins.size() * 100 / g.get("max_rec_nums").getAsInt())));
		JsonObject sender = friend(store.member(g.get("sender_id").getAsString()));
		v.add("memb_info", Store.pick(sender, "nickname", "username"));
		v.add("prod_info", Store.pick(store.find("products", "id", g.get("prod_id").getAsString()), "id", "name", "thumb"));
		JsonArray members = new JsonArray();
		for (JsonElement e : joins) {
			JsonObject j = e.getAsJsonObject();
			JsonObject m = friend(store.member(j.get("member_id").getAsString()));
			JsonObject info = Store.pick(j, "id", "createtime");
			info.addProperty("createtime", Store.date(j.get("createtime").getAsString()));
			m.add("join_info", info);
			m.add("get_point", j.get("get_point"));
			members.add(m);
		}
		v.add("joins_memb", members);
		return v;
	}
}
