/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's leftover screens.
 */
package shopserver;

class LeftoverArea implements Area {

	public void register(ShopServer server, Store store) {
	}
}
