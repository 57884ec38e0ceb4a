/*
 * Checks that the main screen starts with BASIC and ADVANCED action bar tabs and that choosing the
 * second tab turns the pager to page 1, where the delay seek bar is present.
 */
package net.dalvovan.intellirotatescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.ActionBar;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void startShowsBasicAndAdvancedTabsOverThePager()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActionBar actionBar = activity.getActionBar();
		assertEquals(2, actionBar.getTabCount());
		assertEquals("BASIC", actionBar.getTabAt(0).getText());
		assertEquals("ADVANCED", actionBar.getTabAt(1).getText());

		actionBar.getTabAt(1).select();
		// Idling runs the pending tab callback so the pager has moved before its current item is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		assertNotNull(activity.findViewById(R.id.skbMainSettingsDelay));
	}
}
