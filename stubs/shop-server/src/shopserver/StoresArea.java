/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's stores screens.
 */
package shopserver;

class StoresArea implements Area {

	public void register(ShopServer server, Store store) {
	}
}
