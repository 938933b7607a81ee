// Part of the shop backend's replacement (see ShopServer): home page, categories, products, checkout.
package shopserver;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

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
		s.route("member", "dailySign", req -> {
			JsonObject m = store.member(req.get("userid"));
			if (m == null) {
				return ShopServer.fail("用户不存在");
			}
			LocalDate today = LocalDate.now();
			String last = m.has("sign_date") ? m.get("sign_date").getAsString() : "";
			if (today.toString().equals(last)) {
				return ShopServer.fail("今天已经签到过了，明天再来吧");
			}
			// The streak goes on from yesterday's sign-in and starts again at 1 after a missed day.
			int num = today.minusDays(1).toString().equals(last) ? m.get("sign_num").getAsInt() + 1 : 1;
			int point = Math.min(num, SIGN_POINT_MAX);
			m.addProperty("sign_date", today.toString());
			m.addProperty("sign_num", num);
			store.addPoint(m, point, "每日签到");
			JsonObject r = new JsonObject();
			r.addProperty("signnum", String.valueOf(num));
			r.addProperty("signpoint", String.valueOf(point));
			r.add("user_point", m.get("user_point"));
			return ShopServer.ok(r, "签到成功");
		});
		s.route("category", "getcats", req -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : store.table("categories")) {
				JsonObject c = e.getAsJsonObject();
				boolean match = "1".equals(req.get("is_all"))
						? req.get("level").isEmpty() || req.get("level").equals(c.get("level").getAsString())
						: String.valueOf(req.getInt("pid", 0)).equals(c.get("pid").getAsString());
				if (match) {
					out.add(Store.pick(c, "id", "pid", "name", "level", "thumb"));
				}
			}
			return ShopServer.ok(out);
		});
		s.route("product", "index", req -> {
			String catid = String.valueOf(req.getInt("catid", 0));
			String keyword = req.get("keyword").trim();
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : store.table("products")) {
				JsonObject p = e.getAsJsonObject();
				if (("0".equals(catid) || inCategory(store, p.get("catid").getAsString(), catid))
						&& p.get("name").getAsString().contains(keyword)) {
					rows.add(Store.pick(p, "id", "name", "thumb", "price", "mktprice", "is_rec", "is_hot", "is_new"));
				}
			}
			final String sort = req.get("sort");
			if ("price".equals(sort)) {
				Comparator<JsonObject> byPrice = Comparator.comparing((JsonObject p) -> new BigDecimal(p.get("price").getAsString()));
				rows.sort("desc".equals(req.get("order")) ? byPrice.reversed() : byPrice);
			} else if ("is_rec".equals(sort) || "is_hot".equals(sort) || "is_new".equals(sort)) {
				// The flagged products come first, each group in the seeded order.
				rows.sort(Comparator.comparing((JsonObject p) -> !"1".equals(p.get(sort).getAsString())));
			}
			return ShopServer.ok(Store.page(rows, req.getInt("page", 1), 10));
		});
		s.route("product", "details", req -> {
			JsonObject p = store.find("products", "id", req.get("prodid"));
			if (p == null) {
				return ShopServer.fail("商品不存在或已下架");
			}
			JsonObject r = Store.pick(p, "id", "catid", "name", "thumb", "image", "price", "mktprice", "stock", "is_postage",
					"content");
			List<JsonObject> gallery = new ArrayList<JsonObject>();
			for (JsonElement g : p.getAsJsonArray("gallery")) {
				gallery.add(g.getAsJsonObject());
			}
			gallery.sort(Comparator.comparing((JsonObject g) -> g.get("listorder").getAsInt()));
			r.add("gallery", Store.page(gallery, 1, Integer.MAX_VALUE));
			r.add("attrs", new JsonArray());
			return ShopServer.ok(r);
		});
		s.route("order", "checkout", req -> {
			JsonObject refused = refuse(store, req, req.get("goodsid"));
			if (refused != null) {
				return refused;
			}
			JsonObject r = new JsonObject();
			r.addProperty("final_money", money(goodsMoney(store, req, req.get("goodsid"))));
			return ShopServer.ok(r);
		});
		s.route("shipping", "index", req -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : store.table("shippings")) {
				out.add(Store.pick(e.getAsJsonObject(), "id", "name", "price"));
			}
			return ShopServer.ok(out);
		});
		s.route("order", "submit", req -> {
			String goodsId = req.get("goods_id");
			JsonObject refused = refuse(store, req, goodsId);
			if (refused != null) {
				return refused;
			}
			JsonObject addr = store.find("addresses", "id", req.get("addr_id"));
			if (addr == null || !req.get("userid").equals(addr.get("member_id").getAsString())) {
				return ShopServer.fail("请选择收货地址");
			}
			JsonObject p = store.find("products", "id", goodsId);
			BigDecimal fee = BigDecimal.ZERO;
			// Free postage is the product's own; otherwise the chosen shipping method sets the fee.
			if (!"1".equals(p.get("is_postage").getAsString())) {
				JsonObject ship = store.find("shippings", "id", req.get("ship_id"));
				if (ship == null) {
					return ShopServer.fail("请选择配送方式");
				}
				fee = new BigDecimal(ship.get("price").getAsString());
			}
			JsonObject consignee = new JsonObject();
			consignee.add("consignee", addr.get("consignee"));
			consignee.add("mobile", addr.get("mobile"));
			JsonObject shown = AddressApi.show(store, addr);
			StringBuilder where = new StringBuilder();
			for (String k : new String[] { "province_name", "city_name", "district_name", "address" }) {
				if (!shown.get(k).getAsString().isEmpty()) {
					where.append(where.length() > 0 ? " " : "").append(shown.get(k).getAsString());
				}
			}
			consignee.addProperty("address", where.toString());
			JsonObject meta = new JsonObject();
			meta.addProperty("id", String.valueOf(maxMetaId(store) + 1));
			meta.addProperty("prod_id", goodsId);
			meta.addProperty("qty", String.valueOf(req.getInt("qty", 0)));
			meta.add("price", p.get("price"));
			meta.addProperty("is_comment", "0");
			JsonArray metas = new JsonArray();
			metas.add(meta);
			JsonObject o = new JsonObject();
			o.addProperty("member_id", req.get("userid"));
			o.addProperty("type", req.get("type"));
			o.addProperty("status", "1");
			o.addProperty("total_price", money(goodsMoney(store, req, goodsId).add(fee)));
			o.addProperty("shipping_fee", money(fee));
			o.addProperty("createtime", Store.now());
			o.add("consignee", consignee);
			o.add("meta", metas);
			o.add("boon_ids", new JsonArray());
			o.addProperty("use_point", "0");
			String id = store.insert("orders", o);
			// The order takes its goods from stock; cancelling it gives them back.
			p.addProperty("stock", String.valueOf(p.get("stock").getAsInt() - req.getInt("qty", 0)));
			o.addProperty("order_sn", LocalDate.now().toString().replace("-", "") + String.format("%04d", Integer.parseInt(id)));
			JsonObject r = new JsonObject();
			r.addProperty("order_id", id);
			r.add("order_sn", o.get("order_sn"));
			return ShopServer.ok(r, "下单成功");
		});
	}

	/** The most 米钻 one sign-in gives: day n of a streak gives n, up to this. */
	static final int SIGN_POINT_MAX = 7;

	/** Whether the category is cat or lies under it. */
	private static boolean inCategory(Store store, String cat, String ancestor) {
		for (int depth = 0; cat != null && depth < 10; depth++) {
			if (cat.equals(ancestor)) {
				return true;
			}
			JsonObject c = store.find("categories", "id", cat);
			cat = c == null ? null : c.get("pid").getAsString();
		}
		return false;
	}

	/** The refusal of an order for the product (checkout and submit), or null when it may go on. */
	private static JsonObject refuse(Store store, ShopServer.Request req, String goodsId) {
		if (store.member(req.get("userid")) == null) {
			return ShopServer.fail("请先登录");
		}
		JsonObject p = store.find("products", "id", goodsId);
		if (p == null) {
			return ShopServer.fail("商品不存在或已下架");
		}
		if (!"1".equals(req.get("type")) && !"2".equals(req.get("type"))) {
			return ShopServer.fail("订单类型错误");
		}
		int qty = req.getInt("qty", 0);
		if (qty < 1) {
			return ShopServer.fail("购买数量至少为1件");
		}
		if (qty > p.get("stock").getAsInt()) {
			return ShopServer.fail("库存不足");
		}
		return null;
	}

	/** Price times quantity. */
	private static BigDecimal goodsMoney(Store store, ShopServer.Request req, String goodsId) {
		BigDecimal price = new BigDecimal(store.find("products", "id", goodsId).get("price").getAsString());
		return price.multiply(BigDecimal.valueOf(req.getInt("qty", 0)));
	}

	private static String money(BigDecimal amount) {
		return amount.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
	}

	private static int maxMetaId(Store store) {
		int max = 0;
		for (JsonElement o : store.table("orders")) {
			for (JsonElement m : o.getAsJsonObject().getAsJsonArray("meta")) {
				max = Math.max(max, m.getAsJsonObject().get("id").getAsInt());
			}
		}
		return max;
	}

	private static JsonArray thumbs(Store store, String place) {
		JsonArray out = new JsonArray();
		for (JsonObject b : store.where("banners", "place", place)) {
			out.add(Store.pick(b, "thumb"));
		}
		return out;
	}

}
