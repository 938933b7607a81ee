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
				JsonObject prod = view.getAsJsonObject("prod_info");
				if (!(prod == null ? "" : prod.get("name").getAsString()).contains(req.get("keyword"))) {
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
		s.route("group", "details", req -> {
			JsonObject g = store.find("groups", "id", req.get("groupid"));
			if (g == null) {
				return ShopServer.fail("团不存在");
			}
			JsonObject r = new JsonObject();
			JsonObject info = view(store, g);
			r.add("group_info", info);
			r.add("joins_memb", info.get("joins_memb"));
			JsonObject order = new JsonObject();
			order.add("id", g.get("order_id"));
			order.add("order_sn", g.get("order_sn"));
			r.add("order_info", order);
			return ShopServer.ok(r);
		});
		// Joins the group batch_id with one of the member's unused gifts, which becomes used.
		s.route("group", "add", req -> {
			JsonObject m = store.member(req.get("userid"));
			JsonObject g = store.find("groups", "id", req.get("batch_id"));
			if (m == null || g == null) {
				return ShopServer.fail("团不存在");
			}
			if (joined(g, req.get("userid"))) {
				return ShopServer.fail("您已经参加过这个团了");
			}
			if (g.getAsJsonArray("joins").size() >= g.get("max_rec_nums").getAsInt()) {
				return ShopServer.fail("这个团已满员");
			}
			JsonObject gift = PackApi.gift(store, req);
			if (gift == null) {
				return ShopServer.fail("礼包不可用");
			}
			int id = 0;
			for (JsonElement e : store.table("groups")) {
				for (JsonElement j : e.getAsJsonObject().getAsJsonArray("joins")) {
					id = Math.max(id, j.getAsJsonObject().get("id").getAsInt());
				}
			}
			JsonObject join = new JsonObject();
			join.addProperty("id", String.valueOf(id + 1));
			join.add("member_id", m.get("id"));
			join.add("gift_id", gift.get("id"));
			join.addProperty("createtime", Store.now());
			join.addProperty("get_point", "0");
			g.getAsJsonArray("joins").add(join);
			gift.addProperty("status", "1");
			return ShopServer.ok(null, "参团成功");
		});
		s.route("member", "friendAdd", req -> {
			JsonObject m = store.member(req.get("userid"));
			if (m == null) {
				return ShopServer.fail("用户不存在");
			}
			if (req.get("mobile").trim().isEmpty()) {
				return ShopServer.fail("请输入对方手机号");
			}
			JsonObject f = store.find("members", "mobile", req.get("mobile").trim());
			if (f == null) {
				return ShopServer.fail("该手机号还没有注册");
			}
			if (f == m) {
				return ShopServer.fail("不能添加自己为好友");
			}
			if (PackApi.isFriend(m, f)) {
				return ShopServer.fail("你们已经是好友了");
			}
			m.getAsJsonArray("friends").add(f.get("id"));
			f.getAsJsonArray("friends").add(m.get("id"));
			return ShopServer.ok(null, "添加好友成功");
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
		JsonObject prod = store.find("products", "id", g.get("prod_id").getAsString());
		if (prod != null) { // a product taken off the shop leaves its groups without prod_info
			v.add("prod_info", Store.pick(prod, "id", "name", "thumb"));
		}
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
