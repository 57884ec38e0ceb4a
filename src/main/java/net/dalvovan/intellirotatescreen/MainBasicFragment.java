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
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        try
        {
			super.a(inflater, container, savedInstanceState);
			// A missing setting reads as false. After the help is shown once, the flag is cleared
			// so later creations skip it.
			if(Boolean.valueOf(settings.get(SettingKey.SET_SHOWHELP)))
			{
				a(new Intent(c(), HelpActivity.class));
				settings.set(SettingKey.SET_SHOWHELP, Boolean.FALSE.toString());
			}
        }
        catch(Exception e)
        {
        	ErrorLogger.logError(e, c());
        }
        return rootView;
	}
	
	
	@Override
	protected void inflateViews(LayoutInflater inflater, ViewGroup container)
	{
        rootView = inflater.inflate(R.layout.fragment_main_basic, container, false);
	}
	

	@Override
	public void j()
	{
		try
		{
			super.j();
			// An unknown stored mode name makes valueOf throw, which is logged below. The service
			// is started only for modes other than SYSTEM.
			if(!DefaultMode.SYSTEM.equals(DefaultMode.valueOf(settings.get(SettingKey.SET_DEFAULTMODE))))
			{
				c().startService(serviceIntent);
			}
		}
		catch(Exception e)
		{
			ErrorLogger.logError(e, c());
		}
	}
}
