/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's wallet screens.
 */
package shopserver;

class WalletArea implements Area {

	public void register(ShopServer server, Store store) {
	}
}
