/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's distribution screens.
 */
package shopserver;

class DistributionArea implements Area {

	public void register(ShopServer server, Store store) {
	}
}
