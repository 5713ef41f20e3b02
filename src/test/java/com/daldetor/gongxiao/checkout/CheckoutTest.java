/*
 * Drives the checkout screen on Robolectric against the test server's store, from picking
 * shipping, payment and coupons through submitting, then to the order-submitted and pay pages, and
 * checks the rows the server wrote. start runs an activity through its lifecycle. grid fails
 * unless a grid's adapter reaches an exact row count. pick clicks a grid item by building its view
 * from the adapter. Each test logs in first. The tests that reach the order-submitted page give
 * the application a tab host beforehand. Amounts are checked as the formatted text the screen
 * shows, such as ¥210.0元.
 */
package com.daldetor.gongxiao.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.AccountActivity;
import com.daldetor.gongxiao.page.ClassificationGoodsCart;
import com.daldetor.gongxiao.page.DaiGouJumpActivity;
import com.daldetor.gongxiao.page.OrderSubSuccessActivity;
import com.daldetor.gongxiao.shop.ShopManagement;
import com.daldetor.gongxiao.shop.ShopOrderTO;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Checkout (AccountActivity) up to the order-submitted page.
 */
public class CheckoutTest extends ShopTestBase {

	/**
	 * setup runs create, start and resume, so the views and any requests fired while they are
	 * built exist when the activity is returned.
	 */
	private static Activity start(Class<? extends Activity> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/**
	 * The count must match rows exactly, so a grid that loads more or fewer options fails here
	 * rather than at a later click on a wrong position.
	 */
	private static AbsListView grid(Activity a, int id, final int rows) throws Exception {
		final AbsListView g = (AbsListView) a.findViewById(id);
		assertTrue(waitFor(() -> g.getAdapter() != null && g.getAdapter().getCount() == rows));
		return g;
	}

	/**
	 * The item view is built fresh from the adapter instead of taken from a laid-out child, so it
	 * works before layout; the position also serves as the item id.
	 */
	private static void pick(AbsListView g, int position) {
		g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
	}

	@Test
	public void checkoutCreatesTheOrderAndOpensTheSubmittedPage() throws Exception {
		login("1", "1");
		// MainActivity's tab host, which the order-submitted path switches to the user centre
		((Myapplication) RuntimeEnvironment.getApplication()).setOnlyTabHost(new TabHost(RuntimeEnvironment.getApplication()));
		// 购物车里只留结算的两件商品（别的区也给用户 1 放了购物车商品）
		server.store.rows("cart").removeIf(c -> !c.optString("rec_id").matches("800[12]"));
		// The cart now holds only rec_ids 8001 and 8002, worth 200.00 of goods; with the first
		// shipping option's fee of 10.00 the due reads ¥210.0元.
		final Activity a = start(AccountActivity.class, new Intent());
		final TextView adr = (TextView) a.findViewById(R.id.spAccountAdrName);
		assertTrue(waitFor(() -> adr.getText().toString().equals("东直门内大街1号")));
		// Index 0 of each grid is what the order later records: the 10.00 shipping fee and the
		// payment name.
		pick(grid(a, R.id.spGridViewDistribution, 3), 0);
		pick(grid(a, R.id.spGridViewPay, 6), 0);
		final TextView due = (TextView) a.findViewById(R.id.spPriceD);
		assertTrue(waitFor(() -> due.getText().toString().equals("¥210.0元")));
		// 满额赠品活动：购物车 200 元够得着的那些（别的区也放了活动），其中有满 150 元送购物袋
		assertTrue(server.store.first("favourables", "act_id", "8001").getDouble("min_amount") <= 200);
		// Expects one gift row per favourable activity whose min_amount is at most the cart's 200,
		// counted from the store so activities seeded for other areas are included.
		grid(a, R.id.giftcartList, (int) server.store.rows("favourables").stream()
				.filter(f -> f.optDouble("min_amount") <= 200).count());
		// 赠品券把赠品放进购物车，红包减 10 元
		AbsListView coupons = grid(a, R.id.spGridViewCoupons, 2);
		// The first coupon adds the gift to user 1's cart, taking it from two rows to three; the
		// wait confirms that request landed before the bonus is picked.
		pick(coupons, 0);
		assertTrue(waitFor(() -> server.store.find("cart", "user_id", "1").size() == 3));
		// The second coupon is the 10.00 bonus: 210 − 10 leaves ¥200.0元 due.
		pick(coupons, 1);
		// 价格的回答可能乱序到达：都到了再提交
		assertTrue(waitFor(() -> due.getText().toString().equals("¥200.0元")) && waitForAnswers());
		// Read again after all answers are in, so a price answer arriving late and overwriting 200
		// would fail here.
		assertEquals("¥200.0元", due.getText().toString());
		a.findViewById(R.id.spAccountMsg).performClick();
		// 下单完成 = 服务器的回答到了、下单成功页已打开；页面可能已被别处（AppClose 的静态列表）关掉，
		// 所以不能拿 isFinishing 当作回答已到
		assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		assertTrue(a.isFinishing());

		JSONObject o = server.store.rows("orders").get(server.store.rows("orders").size() - 1);
		// goods_amount 200.00 plus shipping_fee 10.00, less the 10.00 bonus below, gives the 200
		// paid; pay_status is still 0 at submission.
		assertEquals("200.00 10.00 支付宝 0", o.getString("goods_amount") + " " + o.getString("shipping_fee") + " "
				+ o.getString("pay_name") + " " + o.getString("pay_status"));
		assertEquals("10.00", o.getString("bonus"));
		// Bonus 8001 is marked used, the order has three goods rows (the two cart items and the
		// gift), and user 1's cart is emptied.
		assertEquals("1", server.store.first("bonuses", "bonus_id", "8001").getString("used"));
		assertEquals(3, server.store.find("order_goods", "order_id", o.getString("order_id")).size());
		assertTrue(server.store.find("cart", "user_id", "1").isEmpty());

		// getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("com.daldetor.gongxiao.page.OrderSubSuccessActivity", next.getComponent().getClassName());
		// The submitted page receives the new order's order_sn under the orderNum extra.
		assertEquals(o.getString("order_sn"), next.getStringExtra("orderNum"));

		// 下单成功页：支付宝订单只给支付宝按钮，计费替身回答未支付
		Activity done = start(OrderSubSuccessActivity.class, next);
		assertEquals(android.view.View.GONE, done.findViewById(R.id.orderBtnBank).getVisibility());
		done.findViewById(R.id.orderBtnZFB).performClick();
		// The ZFB button starts the pay activity, whose amount line repeats the 200 due.
		Intent pay = shadowOf(done).getNextStartedActivity();
		assertEquals("com.daldetor.gongxiao.zfbPay.PayActivity", pay.getComponent().getClassName());
		Activity p = Robolectric.buildActivity(com.daldetor.gongxiao.zfbPay.PayActivity.class, pay).setup().get();
		assertEquals("金额：¥200.0元", ((TextView) p.findViewById(R.id.pay_money)).getText().toString());
		p.findViewById(R.id.pay_go).performClick();
		// The pay button leaves pay_status at 0 because the payment comes back unpaid.
		assertEquals("0", o.getString("pay_status"));
	}

	/** A cart of two sellers' goods gives each seller his order; the submitted page warns that they are paid apart. */
	@Test
	public void checkoutOfTwoSellersGoodsGivesEachHisOrder() throws Exception {
		login("1", "1");
		((Myapplication) RuntimeEnvironment.getApplication()).setOnlyTabHost(new TabHost(RuntimeEnvironment.getApplication()));
		// Empties user 1's cart so only the two goods added below reach checkout.
		server.store.rows("cart").removeIf(c -> c.optString("user_id").equals("1"));
		// 商品页的加入购物车：买家是 supplier 的签约代理，东北大米能买
		for (String id : new String[] { "13001", "6002" }) {
			// Each goods page needs its answers before the quantity 2 is typed and again after,
			// before the add button is clicked; each pass ends only once a cart row for that goods
			// id exists.
			Activity goods = start(ClassificationGoodsCart.class, new Intent().putExtra("id", id));
			assertTrue(waitForAnswers());
			((EditText) goods.findViewById(R.id.classificationGoodsCartET)).setText("2");
			assertTrue(waitForAnswers());
			goods.findViewById(R.id.classificationGoodsCartButton).performClick();
			assertTrue(waitFor(() -> !server.store.find("cart", "goods_id", id).isEmpty()));
		}
		final Activity a = start(AccountActivity.class, new Intent());
		assertTrue(waitFor(() -> ((TextView) a.findViewById(R.id.spAccountAdrName)).length() > 0));
		pick(grid(a, R.id.spGridViewDistribution, 3), 0);
		pick(grid(a, R.id.spGridViewPay, 6), 0);
		// The 75.6 due is the two orders' totals checked below, 70.00 + 5.60.
		assertTrue(waitFor(() -> ((TextView) a.findViewById(R.id.spPriceD)).getText().toString().equals("¥75.6元")) && waitForAnswers());
		a.findViewById(R.id.spAccountMsg).performClick();
		assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));

		List<JSONObject> orders = server.store.rows("orders");
		// Checkout writes one order per seller, the rice order before the tea order, so they are
		// the last two rows.
		JSONObject rice = orders.get(orders.size() - 2), tea = orders.get(orders.size() - 1);
		assertEquals("3 70.00 东北大米", rice.getString("supplier_id") + " " + rice.getString("total_amount") + " "
				+ server.store.first("order_goods", "order_id", rice.getString("order_id")).getString("goods_name"));
		assertEquals("7001 5.60 康师傅冰红茶 500ml", tea.getString("supplier_id") + " " + tea.getString("total_amount") + " "
				+ server.store.first("order_goods", "order_id", tea.getString("order_id")).getString("goods_name"));
		Intent next = shadowOf(a).getNextStartedActivity();
		// Both order_sn values are joined by a comma in that order, and the same string is kept in
		// the User preferences under wxsn.
		assertEquals(rice.getString("order_sn") + "," + tea.getString("order_sn"), next.getStringExtra("orderNum"));
		// 转账备注和支付页报的单号
		assertEquals(next.getStringExtra("orderNum"), a.getSharedPreferences("User", 0).getString("wxsn", ""));
		Activity done = start(OrderSubSuccessActivity.class, next);
		// Leaving through the index button with two separately paid orders raises a warning
		// dialog.
		done.findViewById(R.id.orderIndex).performClick();
		assertEquals("此订单含多个店铺商品，如返回，需在待支付列表内分别支付！", ((TextView) ShadowAlertDialog.getLatestDialog().getWindow()
				.findViewById(R.id.tv_dialog_message1)).getText().toString());

		// Switches to user 3 to reach the rice order from the seller side through the user
		// centre's shop management.
		login("3", "2");
		Activity center = userCenter();
		center.findViewById(R.id.usercenter_ShopManagement_button).performClick();
		Activity menu = Robolectric.buildActivity(ShopManagement.class, shadowOf(center).getNextStartedActivity()).setup().get();
		menu.findViewById(R.id.shopbt1).performClick();
		Intent listIntent = shadowOf(menu).getNextStartedActivity();
		// The list activity's class is read from the started intent, so the test follows whichever
		// screen the menu button opens.
		Activity list = Robolectric.buildActivity(Class.forName(listIntent.getComponent().getClassName()).asSubclass(Activity.class), listIntent).setup().get();
		ListView lv = list.findViewById(R.id.shoplistviewLo);
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0));
		// The last data row, footers skipped, is the order just placed; its status text and the
		// ooid it passes both identify the rice order.
		int row = lv.getAdapter().getCount() - lv.getFooterViewsCount() - 1;
		assertEquals("未确认未付款未发货", ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.tbpstatus)).getText().toString());
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		Intent detailIntent = shadowOf(list).getNextStartedActivity();
		assertEquals(rice.getString("order_id"), detailIntent.getStringExtra("ooid"));
		Activity detail = Robolectric.buildActivity(ShopOrderTO.class, detailIntent).setup().get();
		ListView goods = detail.findViewById(R.id.shop_orderTo_t4LV);
		assertTrue(waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 1));
		assertEquals("东北大米", ((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.shop_ordertoI_tv1)).getText().toString());
		// This detail action sets order_status to 1 and starts another screen, which is waited for
		// before the store is read.
		detail.findViewById(R.id.shop_orderToLL_t7_1).performClick();
		assertTrue(waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null));
		assertEquals("1", server.store.first("orders", "order_id", rice.getString("order_id")).getString("order_status"));
	}

	@Test
	public void depositOrderOffersEveryPaymentAndWeChatAnswersUnpaid() throws Exception {
		login("1", "1");
		// Opened directly with the extras checkout would pass; for payment id 9 all three pay
		// buttons show, while the first test's order shows only ZFB.
		Activity done = start(OrderSubSuccessActivity.class, new Intent().putExtra("paymentID", "9").putExtra("Pname", "定金+物流代收")
				.putExtra("Sname", "顺丰速运").putExtra("sub_order_count", "1").putExtra("orderNum", "2026120109001")
				.putExtra("Price", "¥56.7元").putExtra("depositF", "¥56.70元"));
		for (int id : new int[] { R.id.orderBtnWX, R.id.orderBtnZFB, R.id.orderBtnBank }) {
			assertEquals(android.view.View.VISIBLE, done.findViewById(id).getVisibility());
		}
		done.findViewById(R.id.orderBtnWX).performClick();
		// The WeChat button opens PActivity, whose pay button ends with the 支付未完成 toast.
		Activity wx = Robolectric.buildActivity(com.daldetor.gongxiao.simcpux.PActivity.class,
				shadowOf(done).getNextStartedActivity()).setup().get();
		wx.findViewById(R.id.pay_go).performClick();
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void submittingNeedsShippingAndPayment() throws Exception {
		login("1", "1");
		final Activity a = start(AccountActivity.class, new Intent());
		final TextView adr = (TextView) a.findViewById(R.id.spAccountAdrName);
		assertTrue(waitFor(() -> adr.getText().length() > 0));
		// The wait only ensures the shipping options loaded; none is picked, so submitting is
		// refused with a toast asking for one.
		grid(a, R.id.spGridViewDistribution, 3);
		a.findViewById(R.id.spAccountMsg).performClick();
		assertEquals("请选择配送方式", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingTheDaigouPageGivesTheSalesmanHisAccountBack() throws Exception {
		login("1", "1");
		// The preferences hold user 2 as the salesman before the purchase-for page opens for
		// customer 1.
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("User", 0).edit().putString("userID", "2").commit();
		Activity a = start(DaiGouJumpActivity.class, new Intent().putExtra("BottomLine", "daigou").putExtra("uName", "张三").putExtra("userID", "1"));
		assertEquals("张三", ((TextView) a.findViewById(R.id.daigou_name_tv)).getText().toString());
		// Backing out puts user 2 back under user_id and toasts that purchase-for was cancelled.
		a.findViewById(R.id.order_back).performClick();
		assertEquals("2", a.getSharedPreferences("User", 0).getString("user_id", ""));
		assertEquals("提示：已取消代购。代下商品只能从分类内下单！", ShadowToast.getTextOfLatestToast());
	}
}
