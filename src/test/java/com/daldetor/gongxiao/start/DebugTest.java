package com.daldetor.gongxiao.start;

import android.app.Activity;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.MainActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

public class DebugTest extends ShopTestBase {
	@Test
	public void debug() throws Exception {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("IDS " + m.findViewById(android.R.id.tabhost) + " / " + m.getTabHost() + " / " + m.findViewById(android.R.id.tabcontent) + " / " + Integer.toHexString(android.R.id.tabcontent) + " " + Integer.toHexString(android.R.id.tabhost) + " main " + m.findViewById(com.daldetor.gongxiao.R.id.main_tab_group));
		System.out.println("TABS " + m.getTabHost().getTabWidget().getTabCount() + " cur " + m.getTabHost().getCurrentTab() + " content " + m.getTabHost().getTabContentView() + " lam " + m.getLocalActivityManager().getClass() + " " + m.getLocalActivityManager().startActivity("x", new android.content.Intent(m, com.daldetor.gongxiao.page.UserCenterActivity.class)));
		System.out.println("CUR " + m.getLocalActivityManager().getCurrentActivity() + " child " + m.getTabHost().getCurrentView());
		waitFor(() -> false);
		System.out.println("LOG " + server.log);
	}
}
