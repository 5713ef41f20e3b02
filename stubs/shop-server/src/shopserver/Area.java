/*
 * Part of the shop-server stand-in (see ShopServer): each area of the app registers its endpoints.
 */
package shopserver;

import java.util.Arrays;
import java.util.List;

public interface Area {

	void register(ShopServer server, Store store);

	List<Area> ALL = Arrays.asList(
			new StartArea(),
			new AccountsArea(),
			new HomeArea(),
			new CatalogueArea(),
			new StoresArea(),
			new CheckoutArea(),
			new OrdersArea(),
			new WalletArea(),
			new DistributionArea(),
			new SupplierArea(),
			new GoodsArea(),
			new WarehouseArea(),
			new FieldworkArea(),
			new TasksArea(),
			new InstructionsArea(),
			new ApplyArea(),
			new LeftoverArea()
	);
}
