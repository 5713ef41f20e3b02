/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's orders screens.
 */
package shopserver;

class OrdersArea implements Area {

	public void register(ShopServer server, Store store) {
	}
}
