/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's start screens.
 */
package shopserver;

class StartArea implements Area {

	public void register(ShopServer server, Store store) {
	}
}
