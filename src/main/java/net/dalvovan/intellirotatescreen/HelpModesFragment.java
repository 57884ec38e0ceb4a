package net.dalvovan.intellirotatescreen;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * The MODES inner-inner-activity, a non-persistent fragment in the view pager of the HELP inner-activity.
 */
public class HelpModesFragment extends BaseMainSettingsFragment
{
	@Override
	protected void inflateViews(LayoutInflater inflater, ViewGroup container)
	{
        // The layout is inflated without attaching to the container and kept in the inherited
        // rootView field.
        rootView = inflater.inflate(R.layout.fragment_help_modes, container, false);
	}
}
