package com.daldetor.gongxiao;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for TabActivity: under Robolectric, LocalActivityManager can't start a tab's
 * activity (ActivityThread.startActivityNow fails inside the host), so this shadow builds it with
 * Robolectric's ActivityController, with the TabActivity as its parent, and hands back its window
 * for the TabHost to show. The app's code stays as it is. Robolectric's own shadows of TabActivity,
 * TabHost and TabSpec stand in for the real tab host with an unattached one; the three empty
 * shadows below put the real classes back (list all four in @Config shadows).
 */
@Implements(LocalActivityManager.class)
public class ShadowTabContent {

	@RealObject
	private LocalActivityManager real;
	private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
	private final Map<String, Intent> intents = new HashMap<>();
	private String current;

	/**
	 * As the platform's: the tab left is paused; a tab shown again with an equal intent (filterEquals)
	 * without FLAG_ACTIVITY_CLEAR_TOP resumes its activity, else that activity is destroyed and
	 * created anew from the new intent.
	 */
	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> c = started.get(id);
		if (current != null && !current.equals(id)) {
			started.get(current).pause();
		}
		if (c != null && (!intents.get(id).filterEquals(intent) || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
			(id.equals(current) ? c.pause() : c).stop().destroy();
			c = null;
		}
		if (c == null) {
			Activity parent = ReflectionHelpers.getField(real, "mParent");
			c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			shadowOf(c.get()).setParent(parent);
			c.create().start().postCreate(null).resume();
			started.put(id, c);
		} else if (!id.equals(current)) {
			c.resume();
		}
		intents.put(id, intent);
		current = id;
		return c.get().getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> c = started.get(id);
		return c == null ? null : c.get();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return getActivity(current);
	}

	@Implementation
	protected void dispatchResume() {
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
	}

	@Implementation
	protected void dispatchStop() {
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
	}

	/** Lets TabActivity find the TabHost of its layout. */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	/** Lets TabHost show its tabs' content. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** Lets a TabSpec keep its indicator and content. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
