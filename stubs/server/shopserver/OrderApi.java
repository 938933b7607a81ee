// Part of the shop backend's replacement (see ShopServer): orders, payment, order lists and after-sales.
package shopserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class OrderApi {
	static void register(ShopServer s) {
		final Store store = s.store;
		s.route("order", "details", req -> {
			JsonObject o = order(store, req.get("userid"), req.get("orderid"));
			if (o == null) {
				return ShopServer.fail("订单不存在");
			}
			JsonObject r = new JsonObject();
			r.add("order_info", Store.pick(o, "id", "order_sn", "type", "status", "total_price", "shipping_fee",
					"use_point", "createtime"));
			r.add("consignee_info", o.get("consignee"));
			r.add("order_meta_info", metas(store, o));
			double point = 0;
			List<JsonObject> bound = bound(store, o);
			for (JsonObject b : bound) {
				point += b.get("gift_point").getAsDouble();
			}
			JsonObject boon = new JsonObject();
			boon.addProperty("get_point", String.valueOf((int) point));
			boon.addProperty("boon_nums", String.valueOf(bound.size()));
			r.add("order_boon_info", boon);
			return ShopServer.ok(r);
		});
		s.route("order", "pay", req -> {
			JsonObject o = order(store, req.get("userid"), req.get("orderid"));
			if (o == null || !"1".equals(o.get("type").getAsString())) {
				return ShopServer.fail("订单不存在");
			}
			if (!"1".equals(o.get("status").getAsString())) {
				return ShopServer.fail("订单不是待付款状态");
			}
			JsonObject m = store.member(req.get("userid"));
			double total = o.get("total_price").getAsDouble();
			if (m.get("user_money").getAsDouble() < total) {
				return ShopServer.fail("余额不足，请先充值");
			}
			store.addMoney(m, -total, "支付订单" + o.get("order_sn").getAsString());
			o.addProperty("status", "2");
			// The paid order brings a gift package (礼包), which goes to the member's backpack.
			JsonObject pkg = pkg(o);
			JsonObject gift = new JsonObject();
			gift.add("member_id", m.get("id"));
			gift.add("point_min", pkg.get("point_min"));
			gift.add("point_max", pkg.get("point_max"));
			gift.addProperty("createtime", Store.now());
			gift.addProperty("status", "0");
			store.insert("gifts", gift);
			JsonObject r = new JsonObject();
			r.add("order_id", o.get("id"));
			r.add("pkg_info", pkg);
			return ShopServer.ok(r, "支付成功");
		});
		s.route("group", "share", req -> {
			JsonObject o = order(store, req.get("userid"), req.get("orderid"));
			if (o == null || !"1".equals(o.get("type").getAsString())) {
				return ShopServer.fail("订单不存在");
			}
			int status = o.get("status").getAsInt();
			if (status < 2 || status > 4) {
				return ShopServer.fail("订单未支付");
			}
			int rate = req.getInt("rate", -1);
			if (rate < 0 || rate > 100) {
				return ShopServer.fail("共享比例应为0-100");
			}
			if (store.find("groups", "order_id", o.get("id").getAsString()) != null) {
				return ShopServer.fail("共享比例已设定，不能修改");
			}
			JsonObject g = new JsonObject();
			g.add("sender_id", o.get("member_id"));
			g.add("order_id", o.get("id"));
			g.add("order_sn", o.get("order_sn"));
			g.add("prod_id", AccountApi.firstMeta(o).get("prod_id"));
			g.add("max_point", pkg(o).get("point_max"));
			g.addProperty("share_rate", String.valueOf(rate));
			g.addProperty("max_rec_nums", "10");
			g.addProperty("createtime", Store.now());
			g.add("joins", new JsonArray());
			store.insert("groups", g);
			return ShopServer.ok(new JsonPrimitive(""), "开团成功");
		});
		s.route("order", "get_boons", req -> {
			JsonObject o = order(store, req.get("userid"), req.get("orderid"));
			if (o == null) {
				return ShopServer.fail("订单不存在");
			}
			JsonArray used = new JsonArray();
			JsonArray list = new JsonArray();
			for (JsonObject b : store.where("boons", "member_id", req.get("userid"))) {
				String on = b.get("order_id").getAsString();
				if (!"0".equals(b.get("is_open").getAsString()) || !(on.isEmpty() || on.equals(o.get("id").getAsString()))) {
					continue;
				}
				if (!on.isEmpty()) {
					used.add(b.get("id"));
				}
				JsonObject v = Store.pick(b, "id", "gift_point");
				v.add("username", store.member(b.get("sender_id").getAsString()).get("mobile"));
				v.addProperty("createtime", Store.date(b.get("createtime").getAsString()));
				list.add(v);
			}
			JsonObject r = new JsonObject();
			r.add("user_boon", used.size() == 0 ? new JsonPrimitive("") : used);
			r.add("list_boon", list.size() == 0 ? new JsonPrimitive("") : list);
			return ShopServer.ok(r);
		});
		s.route("order", "use_boon", req -> {
			JsonObject o = unpaidBoonOrder(store, req);
			if (o == null) {
				return ShopServer.fail("订单不是待付款的红包订单");
			}
			List<JsonObject> chosen = new ArrayList<JsonObject>();
			double point = 0;
			for (String id : req.get("boonids").split(",")) {
				if (id.trim().isEmpty()) {
					continue;
				}
				JsonObject b = store.find("boons", "id", id.trim());
				if (b == null || !req.get("userid").equals(b.get("member_id").getAsString())
						|| !"0".equals(b.get("is_open").getAsString())
						|| !(b.get("order_id").getAsString().isEmpty() || b.get("order_id").getAsString().equals(o.get("id").getAsString()))) {
					return ShopServer.fail("红包不可用");
				}
				chosen.add(b);
				point += b.get("gift_point").getAsDouble();
			}
			if (point > o.get("total_price").getAsDouble()) {
				return ShopServer.fail("红包超过订单金额");
			}
			for (JsonObject b : bound(store, o)) {
				b.addProperty("order_id", "");
			}
			JsonArray ids = new JsonArray();
			for (JsonObject b : chosen) {
				b.add("order_id", o.get("id"));
				ids.add(b.get("id"));
			}
			o.add("boon_ids", ids);
			return ShopServer.ok(new JsonPrimitive(""));
		});
		s.route("order", "boon_pay", req -> {
			JsonObject o = unpaidBoonOrder(store, req);
			if (o == null) {
				return ShopServer.fail("订单不是待付款的红包订单");
			}
			int usePoint = req.getInt("use_point", -1);
			if (usePoint < 0) {
				return ShopServer.fail("米钻数量不正确");
			}
			List<JsonObject> bound = bound(store, o);
			double due = o.get("total_price").getAsDouble();
			for (JsonObject b : bound) {
				due -= b.get("gift_point").getAsDouble();
			}
			if (usePoint < due) {
				return ShopServer.fail("红包和米钻不足以支付订单");
			}
			JsonObject m = store.member(req.get("userid"));
			int take = Math.min(usePoint, (int) Math.ceil(Math.max(due, 0)));
			if (m.get("user_point").getAsInt() < take) {
				return ShopServer.fail("米钻余额不足");
			}
			if (take > 0) {
				store.addPoint(m, -take, "支付红包订单" + o.get("order_sn").getAsString());
			}
			for (JsonObject b : bound) {
				b.addProperty("is_open", "1");
			}
			o.addProperty("use_point", String.valueOf(take));
			o.addProperty("status", "2");
			return ShopServer.ok(new JsonPrimitive(""), "支付成功");
		});
		s.route("memberorder", "index", req -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject o : orders(store, req.get("userid"), "1")) {
				if (!req.get("status").isEmpty() && !req.get("status").equals(o.get("status").getAsString())) {
					continue;
				}
				JsonObject v = Store.pick(o, "id", "order_sn", "status", "total_price", "createtime");
				v.add("order_meta", metas(store, o));
				rows.add(v);
			}
			// 待评价 asks without a page and has no load-more: then the whole list is sent.
			int page = req.getInt("page", 0);
			return ShopServer.ok(Store.page(rows, Math.max(page, 1), page == 0 ? Integer.MAX_VALUE : PAGE));
		});
		s.route("memberorder", "boon", req -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject o : orders(store, req.get("userid"), "2")) {
				JsonObject v = Store.pick(o, "status");
				v.add("order_id", o.get("id"));
				v.addProperty("createtime", Store.date(o.get("createtime").getAsString()));
				v.add("prod_info", metas(store, o).get(0).getAsJsonObject().get("prod_info"));
				v.add("order_info", Store.pick(o, "order_sn", "total_price"));
				rows.add(v);
			}
			return ShopServer.ok(Store.page(rows, req.getInt("page", 1), PAGE));
		});
		s.route("memberorder", "delivery", req -> receive(store, req, "1"));
		s.route("memberorder", "boon_delivery", req -> receive(store, req, "2"));
		s.route("memberorder", "cancel", req -> {
			JsonObject o = order(store, req.get("userid"), req.get("orderid"));
			if (o == null) {
				return ShopServer.fail("订单不存在");
			}
			if (!"1".equals(o.get("status").getAsString())) {
				return ShopServer.fail("只能取消待付款的订单");
			}
			for (JsonObject b : bound(store, o)) {
				b.addProperty("order_id", "");
			}
			o.add("boon_ids", new JsonArray());
			for (JsonElement e : o.getAsJsonArray("meta")) {
				JsonObject p = store.find("products", "id", e.getAsJsonObject().get("prod_id").getAsString());
				if (p != null) {
					p.addProperty("stock", String.valueOf(p.get("stock").getAsInt() + e.getAsJsonObject().get("qty").getAsInt()));
				}
			}
			o.addProperty("status", "7");
			return ShopServer.ok(new JsonPrimitive(""), "订单已取消");
		});
		s.route("memberorder", "commentadd", req -> {
			int degree = req.getInt("degree", 0);
			if (degree < 1 || degree > 5) {
				return ShopServer.fail("请先评分");
			}
			for (JsonObject o : orders(store, req.get("userid"), null)) {
				for (JsonElement e : o.getAsJsonArray("meta")) {
					JsonObject meta = e.getAsJsonObject();
					if (!meta.get("id").getAsString().equals(req.get("metaid"))) {
						continue;
					}
					if (!"4".equals(o.get("status").getAsString())) {
						return ShopServer.fail("订单未完成，不能评价");
					}
					if ("1".equals(meta.get("is_comment").getAsString())) {
						return ShopServer.fail("已经评价过了");
					}
					meta.addProperty("is_comment", "1");
					JsonObject c = new JsonObject();
					c.addProperty("member_id", req.get("userid"));
					c.add("order_id", o.get("id"));
					c.add("meta_id", meta.get("id"));
					c.add("prod_id", meta.get("prod_id"));
					c.addProperty("degree", String.valueOf(degree));
					c.addProperty("content", req.get("content"));
					c.addProperty("is_anonymous", "1".equals(req.get("is_anonymous")) ? "1" : "0");
					c.addProperty("createtime", Store.now());
					store.insert("comments", c);
					return ShopServer.ok(new JsonPrimitive(""), "评价成功");
				}
			}
			return ShopServer.fail("订单不存在");
		});
		s.route("memberorder", "back", req -> {
			JsonObject o = order(store, req.get("userid"), req.get("orderid"));
			if (o == null) {
				return ShopServer.fail("订单不存在");
			}
			if (!"4".equals(o.get("status").getAsString())) {
				return ShopServer.fail("只有已完成的订单可以申请退货");
			}
			if (req.get("reason").trim().isEmpty()) {
				return ShopServer.fail("请填写退货原因");
			}
			JsonObject r = new JsonObject();
			r.add("member_id", o.get("member_id"));
			r.add("order_id", o.get("id"));
			r.add("order_sn", o.get("order_sn"));
			r.addProperty("reason", req.get("reason").trim());
			r.addProperty("status", "0");
			r.addProperty("createtime", Store.now());
			store.insert("returns", r);
			o.addProperty("status", "5");
			return ShopServer.ok(new JsonPrimitive(""), "退货申请提交成功");
		});
		s.route("memberorder", "backlist", req -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject r : store.where("returns", "member_id", req.get("userid"))) {
				JsonObject o = store.find("orders", "id", r.get("order_id").getAsString());
				JsonObject v = Store.pick(r, "id", "order_id", "order_sn", "reason", "createtime");
				v.add("prod_name", metas(store, o).get(0).getAsJsonObject().getAsJsonObject("prod_info").get("name"));
				v.addProperty("status_text", RETURN_STATUS[r.get("status").getAsInt()]);
				rows.add(v);
			}
			rows.sort(Comparator.comparing((JsonObject v) -> -v.get("createtime").getAsLong()));
			return ShopServer.ok(Store.page(rows, 1, Integer.MAX_VALUE));
		});
		s.route("express", "search", req -> {
			JsonObject o = store.find("orders", "id", req.get("order_id"));
			List<JsonObject> events = store.where("express", "order_id", req.get("order_id"));
			if (o == null || events.isEmpty()) {
				return ShopServer.fail("暂无物流信息");
			}
			events.sort(Comparator.comparing((JsonObject e) -> e.get("time").getAsString()).reversed());
			JsonArray data = new JsonArray();
			for (JsonObject e : events) {
				JsonObject d = Store.pick(e, "time", "context");
				d.add("ftime", e.get("time"));
				data.add(d);
			}
			JsonObject r = new JsonObject();
			// As a carrier reports it: state 3 is signed for, 0 on the way; status 200 means found.
			r.addProperty("state", o.get("status").getAsInt() >= 4 ? "3" : "0");
			r.addProperty("status", "200");
			r.add("data", data);
			return ShopServer.ok(r);
		});
	}

	static final int PAGE = 10;
	static final String[] RETURN_STATUS = { "审核中", "已退货", "已拒绝" };

	/** The member's order with that id, or null. */
	static JsonObject order(Store store, String memberId, String orderId) {
		JsonObject o = store.find("orders", "id", orderId);
		return o != null && o.get("member_id").getAsString().equals(memberId) ? o : null;
	}

	/** The member's orders of the type (null: any), newest first. */
	static List<JsonObject> orders(Store store, String memberId, String type) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject o : store.where("orders", "member_id", memberId)) {
			if (type == null || type.equals(o.get("type").getAsString())) {
				rows.add(o);
			}
		}
		rows.sort(Comparator.comparing((JsonObject o) -> -o.get("createtime").getAsLong()));
		return rows;
	}

	/** The order's lines, each with its product (id, name, image). */
	static JsonArray metas(Store store, JsonObject order) {
		JsonArray out = new JsonArray();
		for (JsonElement e : order.getAsJsonArray("meta")) {
			JsonObject meta = e.getAsJsonObject().deepCopy();
			JsonObject p = store.find("products", "id", meta.get("prod_id").getAsString());
			if (p != null) {
				meta.add("prod_info", Store.pick(p, "id", "name", "image"));
			}
			out.add(meta);
		}
		return out;
	}

	/** The red packets bound to the order and not yet spent. */
	static List<JsonObject> bound(Store store, JsonObject order) {
		return store.where("boons", "order_id", order.get("id").getAsString(), "is_open", "0");
	}

	/** The gift package a paid ordinary order brings: 5% to 50% of its price. */
	static JsonObject pkg(JsonObject order) {
		double total = order.get("total_price").getAsDouble();
		JsonObject pkg = new JsonObject();
		pkg.addProperty("point_min", String.valueOf((int) (total * 0.05)));
		pkg.addProperty("point_max", String.valueOf((int) (total * 0.5)));
		return pkg;
	}

	static JsonObject unpaidBoonOrder(Store store, ShopServer.Request req) {
		JsonObject o = order(store, req.get("userid"), req.get("orderid"));
		return o != null && "2".equals(o.get("type").getAsString()) && "1".equals(o.get("status").getAsString()) ? o : null;
	}

	/** Receipt confirmed: a shipped order (status 3) of the type is done (4). */
	static JsonObject receive(Store store, ShopServer.Request req, String type) {
		JsonObject o = order(store, req.get("userid"), req.get("orderid"));
		if (o == null || !type.equals(o.get("type").getAsString())) {
			return ShopServer.fail("订单不存在");
		}
		if (!"3".equals(o.get("status").getAsString())) {
			return ShopServer.fail("订单未发货");
		}
		o.addProperty("status", "4");
		return ShopServer.ok(new JsonPrimitive(""), "确认收货成功");
	}
}
