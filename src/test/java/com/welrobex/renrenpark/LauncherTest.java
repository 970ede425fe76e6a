/*
 * Checks that the package's launch intent opens MainActivity and that each of the four bottom tabs
 * switches the pager, clicking from the last tab back to the first. The two untitled tabs are
 * checked through the visible map search bar, and the other two through the title text.
 */
package com.welrobex.renrenpark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welrobex.renrenpark.activity.MainActivity;

public class LauncherTest extends AppTestBase {

	@Test
	public void launcherStartsMainWithFourTabs() {
		Intent launch = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.welrobex.renrenpark");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		settle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		int[] tabs = { R.id.rl_down_map, R.id.rl_down_chewei, R.id.rl_down_find, R.id.rl_down_me };
		String[] titles = { null, null, "发现", "我的" };
		// Going backwards ends on the map tab, so the final check can expect the map view to be
		// shown.
		for (int i = tabs.length - 1; i >= 0; i--) {
			click(main, tabs[i]);
			assertEquals(i, pager.getCurrentItem());
			if (titles[i] == null) {
				assertEquals(View.VISIBLE, main.findViewById(R.id.rl_map_search).getVisibility());
			} else {
				assertEquals(titles[i], text(main, R.id.tv_show_title));
			}
		}
		assertTrue(main.findViewById(R.id.map).isShown());
	}
}
