/*
 * Basic settings page. On view creation it opens the help screen if SET_SHOWHELP is true and then
 * stores false. On each resume it starts the service through serviceIntent unless the stored
 * default mode is SYSTEM. settings, rootView and serviceIntent are inherited fields.
 */
package net.dalvovan.intellirotatescreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The BASIC settings inner-activity, a persistent fragment in the view pager of the MAIN inner-activity.
 */
public class MainBasicFragment extends BaseMainSettingsFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        try
        {
			super.onCreateView(inflater, container, savedInstanceState);
			if(Boolean.valueOf(settings.getSetting(SettingKey.SET_SHOWHELP)))
			{
				startActivity(new Intent(getActivity(), HelpActivity.class));
				// Writing false after the start shows help only once; if startActivity throws, the
				// flag stays true and help is tried again.
				settings.setSetting(SettingKey.SET_SHOWHELP, Boolean.FALSE.toString());
			}
        }
        catch(Exception e)
        {
        	ErrorLogger.logError(e, getActivity());
        }
        return rootView;
	}
	
	
	@Override
	protected void inflateViews(LayoutInflater inflater, ViewGroup container)
	{
        rootView = inflater.inflate(R.layout.fragment_main_basic, container, false);
	}
	

	@Override
	public void onResume()
	{
		try
		{
			super.onResume();
			// A stored name that is not a DefaultMode constant makes valueOf throw; the catch
			// below logs it and the service is not started.
			if(!DefaultMode.SYSTEM.equals(DefaultMode.valueOf(settings.getSetting(SettingKey.SET_DEFAULTMODE))))
			{
				getActivity().startService(serviceIntent);
			}
		}
		catch(Exception e)
		{
			ErrorLogger.logError(e, getActivity());
		}
	}
}
