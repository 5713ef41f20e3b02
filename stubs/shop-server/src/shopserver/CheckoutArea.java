/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's checkout screens.
 */
package shopserver;

class CheckoutArea implements Area {

	public void register(ShopServer server, Store store) {
	}
}
