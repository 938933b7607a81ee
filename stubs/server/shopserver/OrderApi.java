// Part of the shop backend's replacement (see ShopServer): orders, payment, order lists and after-sales.
package shopserver;

public class OrderApi {
	static void register(ShopServer s) {
	}
}
