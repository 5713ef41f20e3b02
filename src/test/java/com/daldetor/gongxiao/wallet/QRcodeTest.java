/*
 * Opens 我的二维码 from the distribution menu under Robolectric as user 2. It checks the ID, the invite
 * link and the QR picture loaded from the server, and that inviting a dealer opens registration
 * with a code extra.
 */
package com.daldetor.gongxiao.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.RegisteredActivity;
import com.daldetor.gongxiao.page.usercenter.DistributionActivity;
import com.daldetor.gongxiao.page.usercenter.QRcodeActivaty;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The distribution menu's 我的二维码: the salesman's ID, invite link and QR picture, and inviting a dealer. */
public class QRcodeTest extends ShopTestBase {

	@Test
	public void myQrCodeShowsTheInviteAndOpensRegistration() throws Exception {
		login("2", "1");
		DistributionActivity menu = Robolectric.buildActivity(DistributionActivity.class).setup().get();
		menu.findViewById(R.id.rltext1_distribution).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		QRcodeActivaty a = Robolectric.buildActivity(QRcodeActivaty.class, next).setup().get();
		ImageView img = (ImageView) a.findViewById(R.id.qrImg);
		// The picture becomes visible with a drawable only after the invite answer and the image
		// download.
		assertTrue(waitFor(() -> img.getVisibility() == View.VISIBLE && img.getDrawable() != null));
		// The request log shows the invite call for uid 2 and the fetch of that user's
		// invite_2.png.
		assertTrue(server.log.stream().anyMatch(l -> l.endsWith("a=invite&uid=2")));
		assertTrue(server.log.stream().anyMatch(l -> l.endsWith("/images/qrcode/invite_2.png")));
		assertEquals("2", ((TextView) a.findViewById(R.id.qrID)).getText().toString());
		assertEquals("http://shop.example/mobile/invite_m.html?inviteid=2", ((TextView) a.findViewById(R.id.qrURL)).getText().toString());
		a.findViewById(R.id.qrAddP).performClick();
		// qrAddP starts RegisteredActivity with the code extra "1".
		Intent reg = shadowOf(a).getNextStartedActivity();
		assertEquals(RegisteredActivity.class.getName(), reg.getComponent().getClassName());
		assertEquals("1", reg.getStringExtra("code"));
	}
}
