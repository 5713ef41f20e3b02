/*
 * Tests the barcode look-up in ZXingCodeActivity, opened with the extras of the scan entry. Each
 * test sets the scan.code system property before scanning. A bar code lists its goods and fills
 * the edit box, a second code replaces the list, and a non-barcode value gives a toast.
 */
package com.daldetor.gongxiao.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.scan.ZXingCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Barcode look-up: the camera reads a code and the goods with that bar code are listed. */
public class ScanTest extends ShopTestBase {

	private ZXingCodeActivity scan() {
		// DaiGouJumpActivity's scan entry
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ZXingCodeActivity.class)
				.putExtra("BottomLine", "daigou").putExtra("userID", "1");
		return Robolectric.buildActivity(ZXingCodeActivity.class, in).setup().get();
	}

	@Test
	public void scannedBarcodeFindsItsGoods() throws Exception {
		login("1", "1");
		// Set before scan() builds the activity, because the first listing is expected after setup
		// with no click.
		System.setProperty("scan.code", "6901234560028");
		ZXingCodeActivity a = scan();
		final ListView list = (ListView) a.findViewById(R.id.goods_Lv);
		assertTrue(waitFor(() -> list.getAdapter() != null && FilterTest.names(list).equals("康师傅冰红茶 500ml;")));
		assertEquals("6901234560028", ((EditText) a.findViewById(R.id.zxing_edit)).getText().toString());
		// a second scan replaces the listed goods
		System.setProperty("scan.code", "6901234560035");
		// The property is changed first, so the rescan from bt1 meets the new code.
		a.findViewById(R.id.bt1).performClick();// the barcode button scans again
		assertTrue(waitFor(() -> FilterTest.names(list).equals("旺仔牛奶 245ml;")));
	}

	@Test
	public void aQrCodeIsNoBarcode() throws Exception {
		login("1", "1");
		System.setProperty("scan.code", "http://shop.example/x");
		scan();
		assertTrue(waitFor(() -> ShadowToast.showedToast("请扫描有效的条形码")));
	}
}
