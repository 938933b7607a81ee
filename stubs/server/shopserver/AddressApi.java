// Part of the shop backend's replacement (see ShopServer): addresses and regions.
package shopserver;

public class AddressApi {
	static void register(ShopServer s) {
	}
}
