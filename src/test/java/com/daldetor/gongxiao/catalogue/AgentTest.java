/*
 * Drives the agency application from a goods detail. After login it opens goods 6003 and checks
 * that the agent button shows and the price text is hidden. It then opens the agency popup, picks
 * the province level, confirms a region and submits. Last, it checks the stored agents row for
 * supplier 7001 and waits for the detail to show the applied label.
 */
package com.daldetor.gongxiao.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.ClassificationGoodsCart;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Agency application from the goods detail: terms of the supplier, region from the wheels, submit. */
public class AgentTest extends ShopTestBase {

	@Test
	public void appliesForAgencyOfTheSupplier() throws Exception {
		login("1", "1");
		final ClassificationGoodsCart a = GoodsDetailTest.open("6003");
		final TextView agent = (TextView) a.findViewById(R.id.gshop_agent);
		assertTrue(waitFor(() -> agent.getVisibility() == View.VISIBLE));
		// 未签约代理：价格不显示
		assertEquals("代理价签约后查看", ((TextView) a.findViewById(R.id.classificationgoodscartTV2)).getText().toString());
		agent.performClick();
		// The popup is read as the latest one the application shadow recorded, so it has to be
		// fetched straight after the click that opens it.
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		final View v = pw.getContentView();
		// 供应商没有区县级代理（"0.00"）：该选项隐藏
		assertTrue(waitFor(() -> v.findViewById(R.id.agent_area).getVisibility() == View.GONE));
		((RadioButton) v.findViewById(R.id.agent_province)).setChecked(true);
		v.findViewById(R.id.agent_btn_confirm).performClick();
		String province = ((TextView) v.findViewById(R.id.agent_address)).getText().toString();
		assertTrue(province.length() > 0);
		v.findViewById(R.id.agent_go).performClick();
		// The row is looked up twice: inside the wait until at least one exists, then again to
		// read the first row's fields.
		assertTrue(waitFor(() -> !server.store.find("agents", "supplier_id", "7001").isEmpty()));
		JSONObject row = server.store.find("agents", "supplier_id", "7001").get(0);
		assertEquals("1", row.getString("user_id"));
		assertEquals(province, row.getString("province"));
		assertEquals("1", row.getString("area"));
		// 详情重新读取：已申请
		assertTrue(waitFor(() -> agent.getText().toString().equals("已申请")));
	}
}
