/*
 * Checks the route from the main screen's help menu item to the help screen: the started intent
 * targets HelpActivity, its pager holds five pages whose titles and some texts match, and the
 * return menu item finishes it.
 */
package net.dalvovan.intellirotatescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpScreenTest
{
	@Test
	public void helpMenuOpensFiveTitledPagesAndReturnCloses()
	{
		// Help is marked as already shown so the main screen's own start opens nothing, leaving
		// the menu click's intent as the next started activity.
		RuntimeEnvironment.getApplication().getSharedPreferences("IntelliRotate", Context.MODE_MULTI_PROCESS)
				.edit().putString("ShowHelp", "false").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.action_main_help);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());

		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
		// The title strip sits as the pager's first child, as the cast expects.
		PagerTitleStrip strip = (PagerTitleStrip) pager.getChildAt(0);
		assertEquals(5, pager.getAdapter().getCount());
		String[] titles = {"WELCOME", "MODES", "SETTINGS", "USAGE", "ABOUT"};
		for (int i = 0; i < titles.length; i++)
		{
			// Switching without animation and idling the main looper lets the pager settle and the
			// strip update before its text is read.
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			// The strip shows the previous, current and next titles; the middle one is the page's.
			assertEquals(titles[i], ((TextView) strip.getChildAt(1)).getText().toString());
			// Index 2 is the SETTINGS page, so its texts are read while it is the current page.
			if (i == 2)
			{
				assertEquals("Rotation delay in ms between checks (default 600)",
						((TextView) help.findViewById(R.id.tvHelpSettingsC)).getText().toString());
				assertEquals("Float transparency (default 50%)",
						((TextView) help.findViewById(R.id.tvHelpSettingsL)).getText().toString());
			}
		}
		// After the loop the ABOUT page, index 4, is current.
		assertEquals("IntelliRotate version 1.0", ((TextView) help.findViewById(R.id.tvHelpAboutAR)).getText().toString());

		shadowOf(help).clickMenuItem(R.id.action_help_return);
		assertTrue(help.isFinishing());
	}
}
