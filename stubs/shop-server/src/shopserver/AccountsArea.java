/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's accounts screens.
 */
package shopserver;

class AccountsArea implements Area {

	public void register(ShopServer server, Store store) {
	}
}
