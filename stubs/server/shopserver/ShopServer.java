// Replacement for the shop's backend (api.php), which can't be had: a small HTTP server on this machine
// with in-memory data seeded from seed.json and only the endpoints the app calls. Each answer is
// computed from the data and the request. Run alone: see README.
package shopserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ShopServer {
	/** One endpoint: answers the request with the whole reply (see ok and fail). */
	public interface Api {
		JsonObject handle(Request req);
	}

	public final Store store = new Store();
	private final Map<String, Api> routes = new HashMap<String, Api>();
	private final Map<String, String> pages = new HashMap<String, String>();
	/**
	 * For tests of the app's failure paths: endpoints ("m&a", lower case) answered instead with this text
	 * (an error page, not JSON), or, where it is null, with HTTP 502 as a failed gateway.
	 */
	public final Map<String, String> broken = new HashMap<String, String>();
	private HttpServer http;

	public ShopServer() {
		AccountApi.register(this);
		ShopApi.register(this);
		OrderApi.register(this);
		AddressApi.register(this);
		PackApi.register(this);
		GroupApi.register(this);
		MoneyApi.register(this);
	}

	/** m and a are matched without regard to case (the app writes both m=money and m=Money). */
	public void route(String m, String a, Api api) {
		routes.put((m + "&" + a).toLowerCase(), api);
	}

	/** A small HTML page answered at /name (the app's WebViews show these). */
	public void page(String name, String html) {
		pages.put(name, html);
	}

	public static JsonObject ok(JsonElement result) {
		return ok(result, "操作成功");
	}

	public static JsonObject ok(JsonElement result, String msg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("state", 1);
		reply.addProperty("msg", msg);
		reply.add("result", result == null ? JsonNull.INSTANCE : result);
		return reply;
	}

	public static JsonObject fail(String msg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("state", 0);
		reply.addProperty("msg", msg);
		return reply;
	}

	/** Starts on 127.0.0.1; port 0 takes a free one. */
	public static ShopServer start(int port) throws IOException {
		ShopServer server = new ShopServer();
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.http.createContext("/", server::exchange);
		server.http.start();
		return server;
	}

	/** The base URL, written like the app's default: with a trailing slash. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	private void exchange(HttpExchange ex) throws IOException {
		// As sent: a path that begins with // would otherwise be read as a host.
		String path = ex.getRequestURI().toString().replaceFirst("[?#].*", "");
		String page = pages.get(path.substring(path.lastIndexOf('/') + 1));
		byte[] body;
		int status = 200;
		if (path.startsWith("/d/file/") || path.startsWith("//d/file/")) {
			body = image(path);
			ex.getResponseHeaders().set("Content-Type", "image/png");
		} else {
			String reply = page != null ? page : answer(ex);
			if (reply == null) {
				status = 502;
				reply = "Bad Gateway";
			}
			body = reply.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", (page != null ? "text/html" : "application/json") + "; charset=utf-8");
		}
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The shop's pictures (/d/file/..., or //d/file/... below SERVERURL): a placeholder of one colour, told apart by its path. */
	private static byte[] image(String path) throws IOException {
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.9f));
		g.fillRect(0, 0, 120, 120);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private String answer(HttpExchange ex) throws IOException {
		try {
			Request req = new Request(ex.getRequestURI().getRawQuery(), readBody(ex.getRequestBody()),
					ex.getRequestHeaders().getFirst("Cookie"));
			String endpoint = (req.get("m") + "&" + req.get("a")).toLowerCase();
			if (broken.containsKey(endpoint)) {
				return broken.get(endpoint);
			}
			Api api = routes.get(endpoint);
			if (!ex.getRequestURI().getPath().endsWith("/api.php") || api == null) {
				return fail("未知接口").toString();
			}
			JsonObject reply;
			synchronized (store) {
				reply = api.handle(req);
			}
			for (String cookie : req.newCookies) {
				ex.getResponseHeaders().add("Set-Cookie", cookie);
			}
			return reply.toString();
		} catch (RuntimeException e) {
			e.printStackTrace();
			return fail("服务器错误").toString();
		}
	}

	private static String readBody(InputStream in) throws IOException {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The parameters of the query and the form body, and the cookies. */
	public static class Request {
		private final Map<String, String> params = new HashMap<String, String>();
		private final Map<String, String> cookies = new HashMap<String, String>();
		final java.util.List<String> newCookies = new java.util.ArrayList<String>();

		Request(String query, String body, String cookieHeader) {
			parse(query);
			parse(body);
			if (cookieHeader != null) {
				for (String c : cookieHeader.split(";")) {
					String[] kv = c.trim().split("=", 2);
					if (kv.length == 2) {
						cookies.put(kv[0], kv[1]);
					}
				}
			}
		}

		private void parse(String form) {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (String pair : form.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length == 2 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}

		/** The parameter, or "" when it is absent. */
		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		/** The parameter as a whole number, or def when it is absent or not a number. */
		public int getInt(String name, int def) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		public String cookie(String name) {
			return cookies.get(name);
		}

		public void setCookie(String name, String value) {
			newCookies.add(name + "=" + value + "; Path=/");
		}
	}

	public static void main(String[] args) throws IOException {
		ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("shop server at " + server.url());
	}
}
