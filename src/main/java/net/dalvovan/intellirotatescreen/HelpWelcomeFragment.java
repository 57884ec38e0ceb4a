package net.dalvovan.intellirotatescreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The WELCOME inner-inner-activity, a non-persistent fragment in the view pager of the HELP inner-activity.
 */
public class HelpWelcomeFragment extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        View view = null;
        try
        {
	        // Inflated without attaching to the container.
	        view = inflater.inflate(R.layout.fragment_help_welcome, container, false);
        }
        catch(Exception e)
        {
        	ErrorLogger.logError(e, getActivity());
        	// If inflation fails, the error is logged and null is returned as the view.
        	view = null;
        }
        return view;
	}
}
