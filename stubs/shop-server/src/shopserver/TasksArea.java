/*
 * Part of the shop-server stand-in (see ShopServer): the endpoints of the app's tasks screens.
 */
package shopserver;

class TasksArea implements Area {

	public void register(ShopServer server, Store store) {
	}
}
