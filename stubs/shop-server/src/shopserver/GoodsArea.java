/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's goods screens.
 */
package shopserver;

class GoodsArea implements Area {

	public void register(ShopServer server, Store store) {
	}
}
