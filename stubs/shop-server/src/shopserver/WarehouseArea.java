/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's warehouse screens.
 */
package shopserver;

class WarehouseArea implements Area {

	public void register(ShopServer server, Store store) {
	}
}
