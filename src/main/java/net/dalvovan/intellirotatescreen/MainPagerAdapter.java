package net.dalvovan.intellirotatescreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Locale;

/**
 * The adapter for the view pager within the MAIN inner-activity. 
 */
public class MainPagerAdapter extends FragmentPagerAdapter
{
	/**
	 * The activity which controls the adapter.
	 */
	final MainActivity activity;
	
	/**
	 * Constructor for a <code>MainPagerAdapter</code>.
	 * 
	 * @param activity the activity which controls the adapter
	 * @param fm the fragment manager which is used to manage the <code>Fragments</code> in the adapter
	 */
	public MainPagerAdapter(MainActivity activity, FragmentManager fm)
	{
		super(fm);
        this.activity = activity;
	}

	@Override
	public Fragment getItem(int position)
	{
		try
		{
			Bundle args = new Bundle();
			Fragment fragment = null;
			// Only positions 0 and 1 are built. Any other position is logged and returns null.
			switch(position)
			{
			case 0:
				fragment = new MainBasicFragment();
				break;
			case 1:
				fragment = new MainAdvancedFragment();				
				break;
			}
			fragment.setArguments(args);
			return fragment;
		}
		catch(Exception e)
		{
			ErrorLogger.logError(e, activity);
		}
		return null;
	}

	@Override
	public int getCount()
	{
		// The page count must match the cases handled in getItem() and getPageTitle().
		return 2;
	}
	
	@Override
	public CharSequence getPageTitle(int position)
	{
		try
		{
			// Titles are uppercased with the default locale, so language-specific case rules
			// apply.
			Locale l = Locale.getDefault();
			switch(position)
			{
			case 0:
				return (activity.getString(R.string.title_main_basic).toUpperCase(l));
			case 1:
				return (activity.getString(R.string.title_main_advanced).toUpperCase(l));
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.logError(ex, activity);
		}
		return null;
	}
}
