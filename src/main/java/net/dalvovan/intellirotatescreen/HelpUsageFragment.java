package net.dalvovan.intellirotatescreen;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * The USAGE inner-inner-activity, a non-persistent fragment in the view pager of the HELP inner-activity.
 */
public class HelpUsageFragment extends BaseMainSettingsFragment
{
	@Override
	protected void inflateViews(LayoutInflater inflater, ViewGroup container)
	{
        // The layout is inflated without attaching to the container and stored in the inherited
        // rootView.
        rootView = inflater.inflate(R.layout.fragment_help_usage, container, false);
	}
}
