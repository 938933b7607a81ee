// Part of the shop backend's replacement (see ShopServer): members, login, registration, password
// recovery, the profile, the Me tab's figures and the rules and service pages.
package shopserver;

import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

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
			for (JsonObject o : store.where("orders", "member_id", req.get("userid"), "type", "1")) {
				int status = o.get("status").getAsInt();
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
		s.route("member", "register", req -> {
			String mobile = req.get("mobile").trim();
			if ("".equals(mobile) || "".equals(req.get("password"))) {
				return ShopServer.fail("请输入手机号和密码");
			}
			if (store.find("members", "mobile", mobile) != null) {
				return ShopServer.fail("该手机号已注册");
			}
			JsonObject m = new JsonObject();
			m.addProperty("mobile", mobile);
			m.addProperty("password", req.get("password"));
			m.addProperty("nickname", req.get("nickname"));
			m.addProperty("avatar", "");
			m.addProperty("user_money", "0.00");
			m.addProperty("frozen_money", "0.00");
			m.addProperty("user_point", "0");
			m.addProperty("frozen_point", "0");
			m.addProperty("rec_money", "0.00");
			m.add("friends", new JsonArray());
			m.addProperty("sign_date", "");
			m.addProperty("sign_num", 0);
			store.insert("members", m);
			return ShopServer.ok(Store.pick(m, "id", "mobile", "nickname"), "注册成功");
		});
		// The text message's stand-in: a code made for this request, printed, and kept in mcodes with
		// the session whose cookie the reply sets; lostpwd checks it in that session.
		s.route("public", "get_password_mcode", req -> {
			String mobile = req.get("mobile");
			if (store.find("members", "mobile", mobile) == null) {
				return ShopServer.fail("该手机号未注册");
			}
			String session = req.cookie(SESSION);
			if (session == null) {
				session = UUID.randomUUID().toString().replace("-", "");
				req.setCookie(SESSION, session);
			}
			for (JsonObject old : store.where("mcodes", "session", session)) {
				store.table("mcodes").remove(old);
			}
			String code = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
			JsonObject row = new JsonObject();
			row.addProperty("session", session);
			row.addProperty("mobile", mobile);
			row.addProperty("mcode", code);
			row.addProperty("checked", "0");
			row.addProperty("createtime", Store.now());
			store.insert("mcodes", row);
			System.out.println("短信验证码 " + mobile + ": " + code);
			return ShopServer.ok(new JsonPrimitive(""), "验证码已发送");
		});
		s.route("member", "lostpwd", req -> {
			String session = req.cookie(SESSION);
			JsonObject row = session == null ? null : store.find("mcodes", "session", session);
			if (row == null) {
				return ShopServer.fail("请先获取验证码");
			}
			if (!row.get("mobile").getAsString().equals(req.get("mobile"))
					|| !row.get("mcode").getAsString().equals(req.get("mcode").trim())) {
				return ShopServer.fail("验证码错误");
			}
			row.addProperty("checked", "1");
			return ShopServer.ok(new JsonPrimitive(""), "验证成功");
		});
		// Only a mobile whose code was checked gets a new password; the check is used up.
		s.route("member", "resetpwd", req -> {
			JsonObject m = store.find("members", "mobile", req.get("mobile"));
			JsonObject checked = null;
			for (JsonObject row : store.where("mcodes", "mobile", req.get("mobile"))) {
				if ("1".equals(row.get("checked").getAsString())) {
					checked = row;
				}
			}
			if (m == null || checked == null) {
				return ShopServer.fail("请先验证手机号");
			}
			if ("".equals(req.get("password"))) {
				return ShopServer.fail("请输入密码");
			}
			m.addProperty("password", req.get("password"));
			store.table("mcodes").remove(checked);
			return ShopServer.ok(new JsonPrimitive(""), "密码已重置");
		});
		s.route("member", "editProfile", req -> {
			JsonObject m = store.member(req.get("userid"));
			if (m == null) {
				return ShopServer.fail("用户不存在");
			}
			if ("".equals(req.get("nickname").trim())) {
				return ShopServer.fail("请输入昵称");
			}
			m.addProperty("nickname", req.get("nickname"));
			return ShopServer.ok(Store.pick(m, "nickname"), "修改成功");
		});
		s.page("guize.html", page("退换规则", "<p>签收后7天内，商品未使用、包装完好，可申请退货；质量问题15天内可换货。</p>"
				+ "<p>在\u201c我的订单\u201d中申请售后，审核通过后按提示寄回商品，退款原路返回。</p>"));
		s.page("kefu.html", page("在线客服", "<p>您好，欢迎咨询！客服在线时间：每天 9:00-21:00。</p>"
				+ "<p>客服热线：400-000-0000</p>"));
	}

	private static final String SESSION = "JSESSIONID";

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3>" + body + "</body></html>";
	}

	static JsonObject firstMeta(JsonObject order) {
		return order.getAsJsonArray("meta").get(0).getAsJsonObject();
	}
}
