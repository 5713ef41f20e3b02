/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's apply screens.
 */
package shopserver;

class ApplyArea implements Area {

	public void register(ShopServer server, Store store) {
	}
}
