/*
 * Follows a leader's comment on a member's shop visit from both sides. User 2 opens the team, then
 * a member, then that member's one visit, writes and approves a comment, and the store row is
 * checked. Then the member, user 11001, opens the same visit from the user centre and sees it
 * read-only. count ignores header and footer rows and is 0 before an adapter exists. click returns
 * the intent the click started, consuming it so each later click reads its own.
 */
package com.daldetor.gongxiao.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.ShopTestBase;
import com.daldetor.gongxiao.page.patrolShopManage.PatrolShopManage;
import com.daldetor.gongxiao.page.patrolShopManage.PatrolShopManageDetails;
import com.daldetor.gongxiao.page.usercenter.DistributionActivity;
import com.daldetor.gongxiao.page.usercenter.Distribution_NewTeamItem;
import com.daldetor.gongxiao.page.usercenter.Distribution_NewTeam_leadComment;
import com.daldetor.gongxiao.page.usercenter.Distribution_Team;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The salesman (user 2) comments a team member's signed-out shop visit, with his location, from the team screens;
 * the member then sees it read-only under 上级点评.
 */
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
		// The member has one visit; clicking it opens the comment page, whose location text is
		// waited for before typing.
		assertTrue(waitFor(() -> count(member, R.id.teamitem_shop_Listview) == 1));
		Distribution_NewTeam_leadComment c = Robolectric.buildActivity(Distribution_NewTeam_leadComment.class,
				click(member, R.id.teamitem_shop_Listview, 0)).setup().get();
		TextView address = (TextView) c.findViewById(R.id.leadcomment_address);
		assertTrue(waitFor(() -> address.getText().toString().equals("北京市朝阳区建国路88号")));
		((TextView) c.findViewById(R.id.leadcomment_content)).setText("陈列不错");
		c.findViewById(R.id.leadcomment_resultYes).performClick();
		// Choosing yes before submitting gives is_true 1 on visit 11003, and the page finishes
		// once the answer is handled.
		c.findViewById(R.id.leadcomment_submit).performClick();
		assertTrue(waitFor(c::isFinishing));
		assertEquals("1", server.store.first("shop_inspection", "id", "11003").getString("is_true"));

		// the member's own 巡店管理 from 我的: the signed-out visit offers no 编辑/签退 and opens read-only with the comment
		login("11001", "1");
		Activity center = userCenter();
		center.findViewById(R.id.usercenter_PatrolShopManage_button).performClick();
		PatrolShopManage mine = Robolectric.buildActivity(PatrolShopManage.class, shadowOf(center).getNextStartedActivity()).setup().get();
		assertTrue(waitFor(() -> count(mine, R.id.ps_manmge_listview) == 1));
		ListView lv = (ListView) mine.findViewById(R.id.ps_manmge_listview);
		// The visit row hides its sign-out action; the details page, opened with source 详情_巡店管理,
		// shows the comment and location and hides submit.
		assertEquals(View.GONE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.ps_manage_itme_outshopclick).getVisibility());
		Intent open = click(mine, R.id.ps_manmge_listview, 0);
		assertEquals("详情_巡店管理", open.getStringExtra("source"));
		PatrolShopManageDetails d = Robolectric.buildActivity(PatrolShopManageDetails.class, open).setup().get();
		TextView comment = (TextView) d.findViewById(R.id.ps_manmgeDetails_leadCommentContent);
		assertTrue(waitFor(() -> comment.getText().toString().equals("上级点评：陈列不错")));
		assertEquals("地址：北京市朝阳区建国路88号", ((TextView) d.findViewById(R.id.ps_manmgeDetails_leadAddress)).getText().toString());
		assertEquals(View.GONE, d.findViewById(R.id.ps_manmgeDetails_submit).getVisibility());
	}
}
