/*
 * Shows the about page with the app's version filled in. onCreateView inflates the layout and puts
 * the version name, read by getAppVersion from the package manager, into one text view. Both
 * methods pass any exception to ErrorLogger; onCreateView then returns a null view.
 */
package net.dalvovan.intellirotatescreen;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The ABOUT inner-inner-activity, a non-persistent fragment in the view pager of the HELP inner-activity.
 */
public class AboutFragment extends Fragment
{
	/**
	 * Returns the platform version of the app.
	 * 
	 * @return the platform version of the app
	 */
    public String getAppVersion()
	{
        String version = null;
        try
        {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version = pInfo.versionName;
            // A missing or empty version name becomes "", so the page shows nothing in place of
            // the version.
            if(version == null || version.length() <= 0)
            {
            	version = "";
            }
        }
        catch(Exception e)
        {
        	ErrorLogger.logError(e, getActivity());
        }
        return version;
	}
    
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        View rootView = null;
        try
        {
	        rootView = inflater.inflate(R.layout.fragment_help_about, container, false);
	        TextView tvHelpAboutAR = (TextView) rootView.findViewById(R.id.tvHelpAboutAR);
	        // The resource text carries a %ver% placeholder, e.g. a version name of 1.2 puts 1.2
	        // where %ver% stood.
	        tvHelpAboutAR.setText(getResources().getString(R.string.text_tvHelpAboutAR).replace("%ver%", getAppVersion()));
        }
        catch(Exception e)
        {
        	ErrorLogger.logError(e, getActivity());
        	rootView = null;
        }
        return rootView;
	}
}
