/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's fieldwork screens.
 */
package shopserver;

class FieldworkArea implements Area {

	public void register(ShopServer server, Store store) {
	}
}
