package com.daldetor.gongxiao.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.usercenter.DistributionActivity;
import com.daldetor.gongxiao.page.usercenter.Distribution_NewTeamItem;
import com.daldetor.gongxiao.page.usercenter.Distribution_NewTeam_leadComment;
import com.daldetor.gongxiao.page.usercenter.Distribution_Team;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The salesman (user 2) comments a team member's shop visit, with his location, from the team screens. */
public class TeamCommentTest extends ShopTestBase {

	private static int count(Activity a, int id) {
		ListView lv = (ListView) a.findViewById(id);
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static Intent click(Activity a, int listId, int position) {
		ListView lv = (ListView) a.findViewById(listId);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void visitCommentCarriesTheLocation() throws Exception {
		login("2", "1");
		DistributionActivity menu = Robolectric.buildActivity(DistributionActivity.class).setup().get();
		menu.findViewById(R.id.rltext3_distribution).performClick();
		Distribution_Team team = Robolectric.buildActivity(Distribution_Team.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		assertTrue(waitFor(() -> count(team, R.id.uc_teamListview) == 3));
		Intent memberIn = click(team, R.id.uc_teamListview, 0); // 张记便利店, 11001
		Distribution_NewTeamItem member = Robolectric.buildActivity(Distribution_NewTeamItem.class, memberIn).setup().get();
		assertTrue(waitFor(() -> count(member, R.id.teamitem_shop_Listview) == 1));
		Distribution_NewTeam_leadComment c = Robolectric.buildActivity(Distribution_NewTeam_leadComment.class,
				click(member, R.id.teamitem_shop_Listview, 0)).setup().get();
		TextView address = (TextView) c.findViewById(R.id.leadcomment_address);
		assertTrue(waitFor(() -> address.getText().toString().equals("北京市朝阳区建国路88号")));
		((TextView) c.findViewById(R.id.leadcomment_content)).setText("陈列不错");
		c.findViewById(R.id.leadcomment_resultYes).performClick();
		c.findViewById(R.id.leadcomment_submit).performClick();
		assertTrue(waitFor(c::isFinishing));
		JSONObject v = server.store.first("shop_inspection", "id", "11003");
		assertEquals("1", v.getString("is_true"));
		assertEquals("陈列不错", v.getString("superior_comment"));
		assertEquals("北京市朝阳区建国路88号", v.getString("superior_address"));
	}
}
