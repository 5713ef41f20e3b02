/*
 * Tests the address screens against the server store's addresses table. Edits through
 * AddAddressActivity are confirmed by reading the stored row. The lists in AddressActivity and
 * AddressListActivity are driven with rows built by getView. The tests cover editing, adding with
 * required fields, moving the default, deleting, refusing an incomplete default, and the server's
 * message for an address id it lacks.
 */
package com.daldetor.gongxiao.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.AddAddressActivity;
import com.daldetor.gongxiao.page.AddressListActivity;
import com.daldetor.gongxiao.page.usercenter.AddressActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Addresses: list, edit, add, choose the default, delete. */
public class AddressesTest extends ShopTestBase {

	/**
	 * Builds the row with getView and passes it to performItemClick, so the click works whether or
	 * not the row is laid out; position serves as both position and id.
	 */
	private static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Returns only once the district spinner has entries, so callers can read or rely on its
	 * selection.
	 */
	private AddAddressActivity open(Intent next) throws Exception {
		final AddAddressActivity a = Robolectric.buildActivity(AddAddressActivity.class, next).setup().get();
		final Spinner district = (Spinner) a.findViewById(R.id.add_address_district);
		assertTrue(waitFor(() -> district.getAdapter() != null && district.getAdapter().getCount() > 0));
		return a;
	}

	@Test
	public void editAnAddressFromTheUserCentreList() throws Exception {
		login("1", "1");
		AddressActivity list = Robolectric.buildActivity(AddressActivity.class).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.UcAddresslist);
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2));
		TextView p = (TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.ucadrTextA);
		assertEquals("朝阳区", p.getText().toString());

		clickRow(lv, 1);
		AddAddressActivity edit = open(shadowOf(list).getNextStartedActivity());
		assertEquals("李四", ((EditText) edit.findViewById(R.id.add_address_name)).getText().toString());
		// The district spinner is expected to preselect the stored district, which is why open
		// waits for its entries.
		assertEquals("朝阳区", ((Spinner) edit.findViewById(R.id.add_address_district)).getSelectedItem());
		((EditText) edit.findViewById(R.id.add_address_detail)).setText("建国路99号");
		edit.findViewById(R.id.add_address_save).performClick();
		// After the stored row is checked, the finished editor is expected to have started
		// AddressActivity.
		assertTrue(waitFor(() -> edit.isFinishing()));
		assertEquals("建国路99号", server.store.first("addresses", "address_id", "8002").getString("address"));
		assertEquals(AddressActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addANewAddressNeedsEveryField() throws Exception {
		login("3", "2");
		AddAddressActivity add = open(new Intent().putExtra("from", "AddressListActivity"));
		((EditText) add.findViewById(R.id.add_address_name)).setText("王五");
		add.findViewById(R.id.add_address_save).performClick();
		// Only the name is filled, so the refusal toast is read at once, with no wait.
		assertEquals("请填写完整的收货信息", ShadowToast.getTextOfLatestToast());

		((EditText) add.findViewById(R.id.add_address_mobile)).setText("13700000003");
		((EditText) add.findViewById(R.id.add_address_detail)).setText("海淀路5号");
		add.findViewById(R.id.add_address_save).performClick();
		assertTrue(waitFor(() -> !server.store.find("addresses", "user_id", "3").isEmpty()));
		JSONObject row = server.store.find("addresses", "user_id", "3").get(0);
		// No spinner is touched, so the ids come from their initial selections, and is_default is
		// expected as "1".
		assertEquals("2/52/400 海淀路5号 1", row.getString("province") + "/" + row.getString("city") + "/"
				+ row.getString("district") + " " + row.getString("address") + " " + row.getString("is_default"));
	}

	@Test
	public void chooseTheDefaultAndDeleteAnAddress() throws Exception {
		login("1", "1");
		AddressListActivity a = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.addresslistID);
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2));
		// Selecting row 1 and pressing the button makes 8002 the default; 8001 is expected to drop
		// to "0" in the same save.
		clickRow(lv, 1);
		a.findViewById(R.id.addAddressBtn).performClick();
		assertTrue(waitFor(() -> a.isFinishing()));
		assertEquals("1", server.store.first("addresses", "address_id", "8002").getString("is_default"));
		assertEquals("0", server.store.first("addresses", "address_id", "8001").getString("is_default"));

		AddressListActivity b = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		final ListView lv2 = (ListView) b.findViewById(R.id.addresslistID);
		assertTrue(waitFor(() -> lv2.getAdapter() != null && lv2.getAdapter().getCount() == 2));
		// Calls the long-click listener directly with a built row, then confirms with the dialog's
		// positive button.
		lv2.getOnItemLongClickListener().onItemLongClick(lv2, lv2.getAdapter().getView(0, null, lv2), 0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> lv2.getAdapter().getCount() == 1));
		assertEquals(null, server.store.first("addresses", "address_id", "8001"));
	}

	@Test
	public void anIncompleteDefaultAddressIsNotSubmittedUntapped() throws Exception {
		login("1", "1");
		// Blanking the default address's district makes it incomplete without changing which
		// address is default.
		server.store.first("addresses", "address_id", "8001").put("district", "");
		AddressListActivity a = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.addresslistID);
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2));
		// Row 0 is built but not clicked, so the button is pressed with no row chosen by tap.
		lv.getAdapter().getView(0, null, lv);
		a.findViewById(R.id.addAddressBtn).performClick();
		assertEquals("收货地址不完整，请重新选择", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savingAnAddressThatIsGoneShowsTheServerMessage() throws Exception {
		login("1", "1");
		// Stores an address id, 8999, absent from the store, with name, phone and detail filled,
		// so the form passes its local check and the save reaches the server.
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("User", 0).edit()
				.putString("adrId", "8999").putString("addname", "张三").putString("addphone", "13800000001")
				.putString("addedit", "东直门内大街1号").commit();
		AddAddressActivity edit = open(new Intent());
		edit.findViewById(R.id.add_address_save).performClick();
		assertTrue(waitFor(() -> "地址不存在".equals(ShadowToast.getTextOfLatestToast())));
	}
}
