/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's instructions screens.
 */
package shopserver;

class InstructionsArea implements Area {

	public void register(ShopServer server, Store store) {
	}
}
