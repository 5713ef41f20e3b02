/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's statistics screens.
 */
package shopserver;

class StatisticsArea implements Area {

	public void register(ShopServer server, Store store) {
	}
}
