package net.dalvovan.intellirotatescreen;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;

/**
 * A listener for <code>ViewPager</code> which connects its actions directly with an <code>ActionBar</code>.
 */
class ActionBarPageListener extends ViewPager.SimpleOnPageChangeListener
{
	/**
	 * The activity which holds the connected <code>ViewPager</code> and <code>ActionBar</code>.
	 */
	final MainActivity activity;
	/**
	 * The action bar to be connected with the underlying <code>ViewPager</code> of the activity.
	 */
	private final ActionBar actionBar;
	
	/**
	 * Constructor for a listener.
	 * 
	 * @param activity the activity which holds the connected <code>ViewPager</code> and <code>ActionBar</code>
	 * @param actionBar the action bar to be connected with the underlying <code>ViewPager</code> of the activity
	 */
    ActionBarPageListener(MainActivity activity, ActionBar actionBar)
    {
        this.activity = activity;
    	this.actionBar = actionBar;
    }

	@Override
	public void onPageSelected(int position)
	{
		// The action bar item with the same index is selected, so tab order must match page order.
		actionBar.setSelectedNavigationItem(position);
	}
}
