// Part of the shop backend's replacement (see ShopServer): balance, 米钻, their logs and the promotion centre.
package shopserver;

import java.util.List;
import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class MoneyApi {
	/** 100 米钻 buy 1.00 of balance (point&a=exchange). */
	static final int POINTS_PER_YUAN = 100;
	/** 1.00 of promotion money buys 100 米钻 (Money&a=rec_money_transform). */
	static final int TRANSFORM_RATE = 100;

	static void register(ShopServer s) {
		final Store store = s.store;
		s.route("money", "getAccountLog", req -> log(store, "account_log", req.get("userid"), "change_money"));
		s.route("money", "getPointLog", req -> log(store, "point_log", req.get("userid"), "change_point"));
		s.route("point", "exchange", req -> {
			JsonObject m = store.member(req.get("userid"));
			if (m == null) {
				return ShopServer.fail("请先登录");
			}
			int point = req.getInt("point", 0);
			if (point <= 0) {
				return ShopServer.fail("请输入正确的米钻数量");
			}
			if (point > m.get("user_point").getAsInt()) {
				return ShopServer.fail("米钻不足");
			}
			store.addPoint(m, -point, "米钻兑换余额");
			store.addMoney(m, (double) point / POINTS_PER_YUAN, "米钻兑换余额");
			return ShopServer.ok(null, "兑换成功");
		});
		s.route("member", "rec_link", req -> {
			JsonObject m = store.member(req.get("member_id"));
			if (m == null) {
				return ShopServer.fail("请先登录");
			}
			String id = m.get("id").getAsString();
			JsonObject r = new JsonObject();
			r.addProperty("rec_url", "https://www.shopapp.example/index.php?m=member&a=register&rec_id=" + id);
			r.addProperty("qrcode", s.url() + "d/file/qrcode/" + id + ".png");
			r.add("rec_money", m.get("rec_money"));
			return ShopServer.ok(r);
		});
		// The promotion bonuses the member earned, newest first, with the time as it is shown.
		s.route("member", "member_bonus_list", req -> {
			return newestFirst(store.where("bonus", "member_id", req.get("member_id")), b -> {
				JsonObject from = store.member(b.get("from_id").getAsString());
				JsonObject r = Store.pick(b, "description", "get_bonus");
				r.addProperty("username", from == null ? null : from.get("mobile").getAsString());
				r.addProperty("create_time", Store.date(b.get("createtime").getAsString()));
				return r;
			});
		});
		s.route("Money", "rec_money_transform", req -> {
			JsonObject m = store.member(req.get("memberid"));
			if (m == null) {
				return ShopServer.fail("请先登录");
			}
			long cents;
			try {
				cents = Math.round(Double.parseDouble(req.get("recmoney").trim()) * 100);
			} catch (NumberFormatException e) {
				cents = 0;
			}
			if (cents <= 0) {
				return ShopServer.fail("请输入正确的金额");
			}
			long had = Math.round(m.get("rec_money").getAsDouble() * 100);
			if (cents > had) {
				return ShopServer.fail("推广奖金不足");
			}
			String prevPoint = m.get("user_point").getAsString();
			m.addProperty("rec_money", String.format("%.2f", (had - cents) / 100.0));
			store.addPoint(m, (int) (cents * TRANSFORM_RATE / 100), "推广奖金兑换米钻");
			JsonObject t = new JsonObject();
			t.addProperty("memb_id", m.get("id").getAsString());
			t.addProperty("createtime", Store.now());
			t.addProperty("remark", "推广奖金兑换米钻");
			t.addProperty("transform_rate", String.valueOf(TRANSFORM_RATE));
			t.addProperty("transform_rec_money", String.format("%.2f", cents / 100.0));
			t.addProperty("prev_point", prevPoint);
			t.addProperty("last_point", m.get("user_point").getAsString());
			t.addProperty("prev_rec_money", String.format("%.2f", had / 100.0));
			t.addProperty("last_rec_money", m.get("rec_money").getAsString());
			store.insert("transforms", t);
			return ShopServer.ok(null, "兑换成功");
		});
		// The member's conversions, newest first, with the time as it is shown.
		s.route("Money", "transform", req -> {
			return newestFirst(store.where("transforms", "memb_id", req.get("memberid")), t -> {
				JsonObject r = t.deepCopy();
				r.addProperty("createtime", Store.date(t.get("createtime").getAsString()));
				return r;
			});
		});
	}

	/** The member's entries of a log. */
	private static JsonObject log(Store store, String table, String member, String change) {
		return newestFirst(store.where(table, "member_id", member), r -> Store.pick(r, "desc", "createtime", "opt_type", change));
	}

	/** The rows as show makes them, newest first; "" when there are none, as the app's lists read it. */
	static JsonObject newestFirst(List<JsonObject> rows, Function<JsonObject, JsonObject> show) {
		JsonArray out = new JsonArray();
		for (int i = rows.size() - 1; i >= 0; i--) {
			out.add(show.apply(rows.get(i)));
		}
		return ShopServer.ok(out.size() == 0 ? new JsonPrimitive("") : out);
	}
}
