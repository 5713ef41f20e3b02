/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's catalogue screens.
 */
package shopserver;

class CatalogueArea implements Area {

	public void register(ShopServer server, Store store) {
	}
}
