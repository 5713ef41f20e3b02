/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's home screens.
 */
package shopserver;

class HomeArea implements Area {

	public void register(ShopServer server, Store store) {
	}
}
