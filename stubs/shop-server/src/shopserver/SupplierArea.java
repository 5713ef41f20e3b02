/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's supplier screens.
 */
package shopserver;

class SupplierArea implements Area {

	public void register(ShopServer server, Store store) {
	}
}
