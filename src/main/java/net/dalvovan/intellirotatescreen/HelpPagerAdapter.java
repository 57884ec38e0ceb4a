package net.dalvovan.intellirotatescreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Locale;

/**
 * The adapter for the view pager within the HELP inner-activity. 
 */
public class HelpPagerAdapter extends FragmentPagerAdapter
{
	/**
	 * The activity which controls the adapter.
	 */
	final HelpActivity activity;
	
	/**
	 * Constructor for a <code>HelpPagerAdapter</code>.
	 * 
	 * @param activity the activity which controls the adapter
	 * @param fm the fragment manager which is used to manage the <code>Fragments</code> in the adapter
	 */
	public HelpPagerAdapter(HelpActivity activity, FragmentManager fm)
	{
		super(fm);
        this.activity = activity;
	}

	@Override
	public Fragment getItem(int position)
	{
		Fragment fragment = null;
		try
		{
			Bundle args = new Bundle();
			// Positions 0 to 4 must stay in step with the count in getCount() and the titles in getPageTitle().
			switch(position)
			{
			case 0:
	        	fragment = new HelpWelcomeFragment();
				break;
			case 1:
				fragment = new HelpModesFragment();
				// "ShowFull" is set only for the three pages built on BaseMainSettingsFragment.
				args.putBoolean("ShowFull", true);
				fragment.setArguments(args);
				break;
			case 2:
				fragment = new HelpSettingsFragment();
				args.putBoolean("ShowFull", true);
				fragment.setArguments(args);
				break;
			case 3:
				fragment = new HelpUsageFragment();
				args.putBoolean("ShowFull", true);
				fragment.setArguments(args);
				break;
			case 4:
	        	fragment = new AboutFragment();
				break;
			}
			fragment.setArguments(args);
		}
		catch(Exception e)
		{
			ErrorLogger.logError(e, activity);
		}
		return fragment;
	}

	@Override
	public int getCount()
	{
		// The page count must equal the number of cases handled in getItem() and getPageTitle().
		return 5;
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
				return (activity.getString(R.string.title_help_welcome).toUpperCase(l));
			case 1:
				return (activity.getString(R.string.title_help_modes).toUpperCase(l));
			case 2:
				return (activity.getString(R.string.title_help_settings).toUpperCase(l));
			case 3:
				return (activity.getString(R.string.title_help_usage).toUpperCase(l));
			case 4:
				return (activity.getString(R.string.title_help_about).toUpperCase(l));
			}
		}
		catch(Exception e)
		{
			ErrorLogger.logError(e, activity);
		}
		// Returns null for any position outside 0..4 or when the string lookup fails.
		return null;
	}
}
