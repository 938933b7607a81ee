// Part of the shop backend's replacement (see ShopServer): members, login and the Me tab's figures.
package shopserver;

import com.google.gson.JsonObject;

public class AccountApi {
	static void register(ShopServer s) {
		final Store store = s.store;
		s.route("member", "login", req -> {
			JsonObject m = store.find("members", "mobile", req.get("mobile"));
			if (m == null || !m.get("password").getAsString().equals(req.get("password"))) {
				return ShopServer.fail("用户名或密码错误");
			}
			return ShopServer.ok(Store.pick(m, "id", "mobile", "nickname", "avatar"), "登录成功");
		});
		s.route("member", "getProfile", req -> {
			JsonObject m = store.member(req.get("userid"));
			if (m == null) {
				return ShopServer.fail("用户不存在");
			}
			JsonObject r = new JsonObject();
			r.add("meta_info", Store.pick(m, "user_money", "frozen_money", "user_point", "frozen_point", "nickname",
					"avatar", "mobile"));
			return ShopServer.ok(r);
		});
		s.route("memberorder", "stats", req -> {
			int[] counts = new int[4];
			for (JsonObject o : store.where("orders", "member_id", req.get("userid"))) {
				int status = o.get("status").getAsInt();
				if (!"1".equals(o.get("type").getAsString())) {
					continue;
				}
				if (status >= 1 && status <= 3) {
					counts[status - 1]++;
				} else if (status == 4 && !"1".equals(firstMeta(o).get("is_comment").getAsString())) {
					counts[3]++;
				}
			}
			JsonObject r = new JsonObject();
			r.addProperty("count_status_1", String.valueOf(counts[0]));
			r.addProperty("count_status_2", String.valueOf(counts[1]));
			r.addProperty("count_status_3", String.valueOf(counts[2]));
			r.addProperty("count_status_comment", String.valueOf(counts[3]));
			return ShopServer.ok(r);
		});
	}

	static JsonObject firstMeta(JsonObject order) {
		return order.getAsJsonArray("meta").get(0).getAsJsonObject();
	}
}
