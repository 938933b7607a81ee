// Part of the shop backend's replacement (see ShopServer): balance, 米钻, their logs and the promotion centre.
package shopserver;

public class MoneyApi {
	static void register(ShopServer s) {
	}
}
