/*
 * Shared base for a settings-screen fragment. It loads rotation and floating-control settings
 * through a preferences-backed SettingsManager, shows them in whatever views the subclass layout
 * supplies, and writes user changes back. A subclass inflates its layout into rootView in
 * inflateViews; onCreateView then runs initFields and bindControls(false), which finds views,
 * fills them from storage and attaches listener objects that receive this fragment. onResume
 * reruns bindControls(true) to refresh values without attaching listeners again. Changes that
 * affect the running service stop it, store the new value and start it again, and the gravity
 * helpers also write the system auto-rotate settings when the default mode is SYSTEM.
 */
package net.dalvovan.intellirotatescreen;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

public abstract class BaseMainSettingsFragment extends Fragment
{
	// Resources
	protected Resources resources;
	/**
	 * Cached in initFields from the hosting activity and used to read and write the system
	 * rotation settings.
	 */
	protected ContentResolver contentResolver;
	protected SettingsManager settings;
	/**
	 * Targets MainService; the same intent is used for every stop and start.
	 */
	protected Intent serviceIntent;
	/**
	 * Set from the optional ShowFull argument; when true, showModeLayout and
	 * setFloatControlsVisible show every optional section regardless of mode or the floating
	 * toggle.
	 */
	protected boolean showFull;

	// States
	protected int busyDepth;

	// Controls: interactive
	Toast toast;
	/**
	 * Filled by bindControls with findViewById, so each may be null when the subclass layout lacks
	 * that view; every use checks for null first.
	 */
	protected ImageView allowedPortraitView, allowedPortraitInvView, allowedLandscapeLeftView, allowedLandscapeRightView, portraitView, portraitInvView, landscapeLeftView,
			landscapeRightView;
	protected TextView portraitLabel, portraitInvLabel, landscapeLeftLabel, landscapeRightLabel;
	/**
	 * Must be assigned by the subclass in inflateViews; every lookup in bindControls searches
	 * under it.
	 */
	protected View rootView;
	protected LinearLayout floatKeepLayout, floatSizeLayout, floatTransparencyLayout, floatAppearDurationLayout, floatDirectionLayout, directionLayout,
			allowedDirectionsLayout, accLayout, stabilityLayout;
	protected RadioGroup modeGroup;
	protected RadioGroup secondaryModeGroup;
	protected RadioGroup floatModeGroup;
	protected HorizontalScrollView floatModeScroll;
	protected ToggleButton accToggle;
	protected Button calibrateButton;

	/**
	 * The listeners' context: this fragment's activity.
	 */
	public Context getContext()
	{
		return getActivity();
	}

	protected void initFields()
	{
		try
		{
			resources = getResources();
			contentResolver = getActivity().getContentResolver();

			serviceIntent = new Intent(getActivity(), MainService.class);

			// The IntelliRotate preference file is opened in multi-process mode so it can be
			// shared by more than one process of the app; a new SettingsManager is built on each
			// call.
			settings = new SettingsManager(getActivity().getSharedPreferences("IntelliRotate", Context.MODE_MULTI_PROCESS), getActivity());

			// getArguments() returns null when no arguments were set, which throws here; the
			// fields assigned above keep their values and showFull stays at its default false.
			if (getArguments().containsKey("ShowFull"))
			{
				showFull = getArguments().getBoolean("ShowFull");
			}
			else
			{
				showFull = false;
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.logError(ex, getActivity());
		}
	}

	/**
	 * Stores gravity as on, and only when the stored default mode is SYSTEM also turns on the
	 * platform's accelerometer rotation; in other modes the system setting is left alone.
	 * DefaultMode.valueOf throws for a null or unknown stored name, which is logged after the
	 * gravity value has already been stored.
	 */
	protected void enableGravity()
	{
		try
		{
			settings.setSetting(SettingKey.SET_GRAVITY, Boolean.TRUE.toString());
			DefaultMode defaultMode = DefaultMode.valueOf(settings.getSetting(SettingKey.SET_DEFAULTMODE));

			if (DefaultMode.SYSTEM.equals(defaultMode))
			{
				SettingsManager.setAccelerometerRotation(contentResolver, true);
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.logError(ex, getActivity());
		}
	}

	protected void disableGravity()
	{
		try
		{
			settings.setSetting(SettingKey.SET_GRAVITY, Boolean.FALSE.toString());
			DefaultMode defaultMode = DefaultMode.valueOf(settings.getSetting(SettingKey.SET_DEFAULTMODE));

			if (DefaultMode.SYSTEM.equals(defaultMode))
			{
				// Auto-sets manual mode
				final int currentRotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
				// The rotation is read before auto-rotate is switched off, so the user rotation
				// set next keeps the screen in the orientation it was showing at that moment.
				SettingsManager.setAccelerometerRotation(contentResolver, false);
				SettingsManager.setUserRotation(contentResolver, currentRotation);
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.logError(ex, getActivity());
		}
	}

	/**
	 * Decides whether gravity rotation is on, re-applies it through enableGravity or
	 * disableGravity, and returns that decision for the accelerometer toggle. With no stored value
	 * the current system auto-rotate setting is adopted, and because the helpers store
	 * SET_GRAVITY, later calls read the stored value instead. Any exception that reaches this
	 * method returns false.
	 */
	protected boolean syncAccelerometer()
	{
		boolean accelerometerRotation = false;

		try
		{
			if (settings.getSetting(SettingKey.SET_GRAVITY) == null)
			{
				// Not stored yet: read from system
				accelerometerRotation = SettingsManager.isAccelerometerRotation(contentResolver);
			}
			else
			{
				// Boolean.valueOf treats anything other than a case-insensitive "true" as false.
				accelerometerRotation = Boolean.valueOf(settings.getSetting(SettingKey.SET_GRAVITY));
			}

			if (accelerometerRotation)
			{
				enableGravity();
			}
			else
			{
				disableGravity();
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.logError(ex, getActivity());
			accelerometerRotation = false;
		}

		return accelerometerRotation;
	}

	/**
	 * Must inflate the subclass layout and assign it to rootView; bindControls and onCreateView
	 * both rely on that field.
	 */
	protected abstract void inflateViews(LayoutInflater inflater, ViewGroup container);

	// Lifecycle
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		try
		{
			// busyDepth is non-zero while controls are filled programmatically here or in onResume(). The
			// finally block restores it even when binding throws.
			busyDepth++;

			// The base Fragment implementation returns no view and its result is ignored here; the
			// view comes from inflateViews.
			super.onCreateView(inflater, container, savedInstanceState);

			inflateViews(inflater, container);

			// initFields must run before bindControls because binding reads settings and
			// resources, which initFields assigns.
			initFields();
			bindControls(false);
		}
		catch (Exception ex)
		{
			ErrorLogger.logError(ex, getActivity());
		}
		finally
		{
			busyDepth--;
		}

		// Null if inflateViews did not assign rootView or threw before doing so.
		return rootView;
	}

	/**
	 * Cancels the toast last shown by this method, so repeated messages replace each other instead
	 * of queuing.
	 */
	protected void showToast(String message)
	{
		if (toast != null)
		{
			toast.cancel();
		}

		toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Resets all four direction icons to their plain drawable, then swaps in the bordered drawable
	 * for the given direction only. At most one icon shows as selected, and none if that
	 * direction's view is missing.
	 */
	protected void showOrientationIcons(ScreenDirection direction)
	{
		try
		{
			if (portraitView != null)
			{
				portraitView.setImageDrawable(getResources().getDrawable(R.drawable.portrait));
			}

			if (portraitInvView != null)
			{
				portraitInvView.setImageDrawable(getResources().getDrawable(R.drawable.portrait_inverted));
			}

			if (landscapeLeftView != null)
			{
				landscapeLeftView.setImageDrawable(getResources().getDrawable(R.drawable.landscape_left));
			}

			if (landscapeRightView != null)
			{
				landscapeRightView.setImageDrawable(getResources().getDrawable(R.drawable.landscape_right));
			}

			// A null direction makes the switch throw, which is caught and logged after the plain
			// icons are already set.
			switch (direction)
			{
			case PORTRAIT:
				if (portraitView != null)
				{
					portraitView.setImageDrawable(getResources().getDrawable(R.drawable.portrait_border));
				}
				break;

			case PORTRAIT_INV:
				if (portraitInvView != null)
				{
					portraitInvView.setImageDrawable(getResources().getDrawable(R.drawable.portrait_inverted_border));
				}
				break;

			case LANDSCAPE_LEFT:
				if (landscapeLeftView != null)
				{
					landscapeLeftView.setImageDrawable(getResources().getDrawable(R.drawable.landscape_left_border));
				}
				break;

			case LANDSCAPE_RIGHT:
				if (landscapeRightView != null)
				{
					landscapeRightView.setImageDrawable(getResources().getDrawable(R.drawable.landscape_right_border));
				}
				break;
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.logError(ex, getActivity());
		}
	}

	/**
	 * Applies a baseline, then per-mode overrides, then the showFull override. Traced: SYSTEM
	 * shows only the accelerometer section. MANUAL and AUTO keep the baseline, with direction,
	 * allowed directions and stability visible and the accelerometer section and calibrate button
	 * hidden. ABSOLUTE also hides the direction section and shows calibrate.
	 */
	protected void showModeLayout(DefaultMode defaultMode)
	{
		try
		{
			// Both groups are cleared before one of them is checked, so a mode selected in one
			// group never stays checked in the other; clearCheck and check also notify any
			// listener already attached to the group.
			if (modeGroup != null)
			{
				modeGroup.clearCheck();
			}

			if (secondaryModeGroup != null)
			{
				secondaryModeGroup.clearCheck();
			}

			if (accLayout != null)
			{
				accLayout.setVisibility(View.GONE);
			}

			if (directionLayout != null)
			{
				directionLayout.setVisibility(View.VISIBLE);
			}

			if (allowedDirectionsLayout != null)
			{
				allowedDirectionsLayout.setVisibility(View.VISIBLE);
			}

			if (calibrateButton != null)
			{
				calibrateButton.setVisibility(View.GONE);
			}

			if (stabilityLayout != null)
			{
				stabilityLayout.setVisibility(View.VISIBLE);
			}

			switch (defaultMode)
			{
			case SYSTEM:
				if (modeGroup != null)
				{
					modeGroup.check(R.id.rbMainModeSystem);
				}

				if (accLayout != null)
				{
					accLayout.setVisibility(View.VISIBLE);
				}

				if (directionLayout != null)
				{
					directionLayout.setVisibility(View.GONE);
				}

				if (allowedDirectionsLayout != null)
				{
					allowedDirectionsLayout.setVisibility(View.GONE);
				}

				if (stabilityLayout != null)
				{
					stabilityLayout.setVisibility(View.GONE);
				}
				break;

			case MANUAL:
				if (modeGroup != null)
				{
					modeGroup.check(R.id.rbMainModeManual);
				}
				break;

			case AUTO:
				if (secondaryModeGroup != null)
				{
					secondaryModeGroup.check(R.id.rbMainModeAuto);
				}
				break;

			case ABSOLUTE:
				if (secondaryModeGroup != null)
				{
					secondaryModeGroup.check(R.id.rbMainModeAbsolute);
				}

				if (directionLayout != null)
				{
					directionLayout.setVisibility(View.GONE);
				}

				if (calibrateButton != null)
				{
					calibrateButton.setVisibility(View.VISIBLE);
				}
				break;
			}

			// showFull changes only visibility; the radio selection made above is kept.
			if (showFull)
			{
				if (accLayout != null)
				{
					accLayout.setVisibility(View.VISIBLE);
				}

				if (directionLayout != null)
				{
					directionLayout.setVisibility(View.VISIBLE);
				}

				if (calibrateButton != null)
				{
					calibrateButton.setVisibility(View.VISIBLE);
				}

				if (allowedDirectionsLayout != null)
				{
					allowedDirectionsLayout.setVisibility(View.VISIBLE);
				}

				if (stabilityLayout != null)
				{
					stabilityLayout.setVisibility(View.VISIBLE);
				}
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.logError(ex, getActivity());
		}
	}

	/**
	 * Expects at least four entries, read as 0 portrait, 1 landscape left, 2 portrait inverted and
	 * 3 landscape right; true shows the plain icon, false the crossed one. A shorter array throws
	 * and is logged, leaving the remaining icons unchanged.
	 */
	protected void showAllowedIcons(boolean[] allowedValues)
	{
		try
		{
			if (allowedPortraitView != null)
			{
				allowedPortraitView.setImageDrawable(getResources().getDrawable(
						allowedValues[0] ? R.drawable.portrait : R.drawable.portrait_cross));
			}

			if (allowedLandscapeLeftView != null)
			{
				allowedLandscapeLeftView.setImageDrawable(getResources().getDrawable(
						allowedValues[1] ? R.drawable.landscape_left : R.drawable.landscape_left_cross));
			}

			if (allowedPortraitInvView != null)
			{
				allowedPortraitInvView.setImageDrawable(getResources().getDrawable(
						allowedValues[2] ? R.drawable.portrait_inverted : R.drawable.portrait_inverted_cross));
			}

			if (allowedLandscapeRightView != null)
			{
				allowedLandscapeRightView.setImageDrawable(getResources().getDrawable(
						allowedValues[3] ? R.drawable.landscape_right : R.drawable.landscape_right_cross));
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.logError(ex, getActivity());
		}
	}

	protected void toggleAllowedDirection(ScreenDirection direction)
	{
		try
		{
			// The array is indexed by the direction's quarter-turn count, so that count must
			// follow the same order that showAllowedIcons reads.
			boolean[] allowedValues = MainService.decodeBits(settings.getSetting(SettingKey.SET_ROTATEDIRECTIONS), 4);

			// A direction can only be toggled while its opposite is allowed
			if (!allowedValues[direction.opposite().getQuarterTurns()])
			{
				// Under this rule a direction and its opposite can never both end up disallowed:
				// turning one off needs the other on, and once it is off the other cannot be
				// turned off. For example, with portrait off, inverted portrait cannot be toggled
				// and this toast appears instead.
				Toast.makeText(getActivity(), resources.getString(R.string.text_toastMainSettingsAllowedDirectionFail), Toast.LENGTH_SHORT).show();
			}
			else
			{
				// The service is stopped before the stored directions change and started only
				// after they are saved; the icons update in between.
				getActivity().stopService(serviceIntent);

				allowedValues[direction.getQuarterTurns()] = !allowedValues[direction.getQuarterTurns()];
				showAllowedIcons(allowedValues);

				settings.setSetting(SettingKey.SET_ROTATEDIRECTIONS, MainService.encodeBits(allowedValues));

				getActivity().startService(serviceIntent);
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.logError(ex, getActivity());
		}
	}

	/**
	 * Null is ignored. The layout is updated first. SYSTEM stops the service and hands rotation to
	 * syncAccelerometer; any other mode reapplies the stored default direction through
	 * setDefaultDirection, which also restarts the service.
	 */
	protected void setDefaultMode(DefaultMode defaultMode)
	{
		if (defaultMode != null)
		{
			try
			{
				showModeLayout(defaultMode);

				// Must be stored before syncAccelerometer runs, because enableGravity and
				// disableGravity read the stored mode to decide whether to touch the system
				// settings.
				settings.setSetting(SettingKey.SET_DEFAULTMODE, defaultMode.toString());

				if (DefaultMode.SYSTEM.equals(defaultMode))
				{
					getActivity().stopService(serviceIntent);
					syncAccelerometer();
				}
				else
				{
					ScreenDirection direction = ScreenDirection.valueOf(settings.getSetting(SettingKey.SET_DEFAULTDIRECTION));
					setDefaultDirection(direction);
				}
			}
			catch (Exception ex)
			{
				ErrorLogger.logError(ex, getActivity());
			}
		}
	}

	protected void setDefaultDirection(ScreenDirection direction)
	{
		try
		{
			getActivity().stopService(serviceIntent);

			showOrientationIcons(direction);

			settings.setSetting(SettingKey.SET_DEFAULTDIRECTION, direction.toString());

			getActivity().startService(serviceIntent);
		}
		catch (Exception ex)
		{
			ErrorLogger.logError(ex, getActivity());
		}
	}

	/**
	 * showFull overrides a false argument, so the floating-control sections can be hidden only
	 * when showFull is off.
	 */
	protected void setFloatControlsVisible(boolean visible)
	{
		try
		{
			if (visible || showFull)
			{
				if (floatKeepLayout != null)
				{
					floatKeepLayout.setVisibility(View.VISIBLE);
				}

				if (floatSizeLayout != null)
				{
					floatSizeLayout.setVisibility(View.VISIBLE);
				}

				if (floatTransparencyLayout != null)
				{
					floatTransparencyLayout.setVisibility(View.VISIBLE);
				}

				if (floatAppearDurationLayout != null)
				{
					floatAppearDurationLayout.setVisibility(View.VISIBLE);
				}

				if (floatDirectionLayout != null)
				{
					floatDirectionLayout.setVisibility(View.VISIBLE);
				}

				if (floatModeScroll != null)
				{
					floatModeScroll.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				if (floatKeepLayout != null)
				{
					floatKeepLayout.setVisibility(View.GONE);
				}

				if (floatSizeLayout != null)
				{
					floatSizeLayout.setVisibility(View.GONE);
				}

				if (floatTransparencyLayout != null)
				{
					floatTransparencyLayout.setVisibility(View.GONE);
				}

				if (floatAppearDurationLayout != null)
				{
					floatAppearDurationLayout.setVisibility(View.GONE);
				}

				if (floatDirectionLayout != null)
				{
					floatDirectionLayout.setVisibility(View.GONE);
				}

				if (floatModeScroll != null)
				{
					floatModeScroll.setVisibility(View.GONE);
				}
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.logError(ex, getActivity());
		}
	}

	/**
	 * Finds each optional control in rootView and sets it from the stored setting; only when
	 * reactivate is false does it also attach the control's listener, so the resume pass keeps the
	 * first pass's listeners and only refreshes values. One try wraps the whole method, so an
	 * exception at any control skips binding of every control after it.
	 */
	protected void bindControls(boolean reactivate)
	{
		try
		{
			// The floating layouts are found first because the show-float toggle below calls
			// setFloatControlsVisible, which uses them.
			floatKeepLayout = (LinearLayout) rootView.findViewById(R.id.llMainSettingsFloatKeep);
			floatSizeLayout = (LinearLayout) rootView.findViewById(R.id.llMainSettingsFloatSize);
			floatTransparencyLayout = (LinearLayout) rootView.findViewById(R.id.llMainSettingsFloatTransparency);
			floatAppearDurationLayout = (LinearLayout) rootView.findViewById(R.id.llMainSettingsFloatAppearDuration);
			floatDirectionLayout = (LinearLayout) rootView.findViewById(R.id.llMainSettingsFloatDirection);
			stabilityLayout = (LinearLayout) rootView.findViewById(R.id.llMainSettingsStability);
			floatModeScroll = (HorizontalScrollView) rootView.findViewById(R.id.svMainSettingsFloatMode);

			TextView tvDelayHelp = (TextView) rootView.findViewById(R.id.tvHelpSettingsC);
			if (tvDelayHelp != null)
			{
				// Fills the %0% placeholder of the help text with the setting type's display
				// value.
				tvDelayHelp.setText(resources.getString(R.string.text_tvHelpSettingsC).replace("%0%", SettingType.SET_ROTATIONDELAY.getDisplayValue()));
			}

			SeekBar skbRotationDelay = (SeekBar) rootView.findViewById(R.id.skbMainSettingsDelay);
			if (skbRotationDelay != null)
			{
				SettingType delaySetting = SettingType.SET_ROTATIONDELAY;
				// The seek bar runs from 0 to the type's step count, and toPosition maps the
				// stored integer to a bar position; parseInt throws on a null or non-numeric
				// stored value.
				skbRotationDelay.setMax(delaySetting.steps);
				skbRotationDelay.setProgress(delaySetting.toPosition(Integer.parseInt(settings.getSetting(SettingKey.SET_ROTATIONDELAY))));

				// On a resume pass the listener from the first pass is already attached, so
				// setProgress above can notify it while busyDepth is raised.
				if (!reactivate)
				{
					skbRotationDelay.setOnSeekBarChangeListener(new DelaySeekListener(this, delaySetting));
				}
			}

			TextView tvFloatAppearDurationDelayHelp = (TextView) rootView.findViewById(R.id.tvHelpSettingsM);
			if (tvFloatAppearDurationDelayHelp != null)
			{
				tvFloatAppearDurationDelayHelp.setText(resources.getString(R.string.text_tvHelpSettingsM).replace("%0%",
						SettingType.SET_FLOATAPPEARDURATION.getDisplayValue()));
			}

			SeekBar skbFloatAppearDurationDelay = (SeekBar) rootView.findViewById(R.id.skbMainSettingsFloatAppearDuration);
			if (skbFloatAppearDurationDelay != null)
			{
				SettingType durationSetting = SettingType.SET_FLOATAPPEARDURATION;
				skbFloatAppearDurationDelay.setMax(durationSetting.steps);
				skbFloatAppearDurationDelay.setProgress(durationSetting.toPosition(Integer.parseInt(settings.getSetting(SettingKey.SET_FLOATAPPEARDURATION))));

				if (!reactivate)
				{
					skbFloatAppearDurationDelay.setOnSeekBarChangeListener(new FloatAppearDurationSeekListener(this, durationSetting));
				}
			}

			TextView tvStabilityHelp = (TextView) rootView.findViewById(R.id.tvHelpSettingsN);
			if (tvStabilityHelp != null)
			{
				tvStabilityHelp.setText(resources.getString(R.string.text_tvHelpSettingsN).replace("%0%", SettingType.SET_STABILITY.getDisplayValue()));
			}

			SeekBar skbStability = (SeekBar) rootView.findViewById(R.id.skbMainSettingsStability);
			if (skbStability != null)
			{
				SettingType stabilitySetting = SettingType.SET_STABILITY;
				skbStability.setMax(stabilitySetting.steps);
				skbStability.setProgress(stabilitySetting.toPosition(Integer.parseInt(settings.getSetting(SettingKey.SET_STABILITY))));

				if (!reactivate)
				{
					skbStability.setOnSeekBarChangeListener(new StabilitySeekListener(this, stabilitySetting));
				}
			}

			TextView tvSizeHelp = (TextView) rootView.findViewById(R.id.tvHelpSettingsG);
			if (tvSizeHelp != null)
			{
				tvSizeHelp.setText(resources.getString(R.string.text_tvHelpSettingsG).replace("%0%", SettingType.SET_FLOATSIZE.getDisplayValue()));
			}

			SeekBar skbFloatSize = (SeekBar) rootView.findViewById(R.id.skbMainSettingsFloatSize);
			if (skbFloatSize != null)
			{
				SettingType sizeSetting = SettingType.SET_FLOATSIZE;
				skbFloatSize.setMax(sizeSetting.steps);
				skbFloatSize.setProgress(sizeSetting.toPosition(Integer.parseInt(settings.getSetting(SettingKey.SET_FLOATSIZE))));

				if (!reactivate)
				{
					skbFloatSize.setOnSeekBarChangeListener(new FloatSizeSeekListener(this, sizeSetting));
				}
			}

			TextView tvTransparencyHelp = (TextView) rootView.findViewById(R.id.tvHelpSettingsL);
			if (tvTransparencyHelp != null)
			{
				tvTransparencyHelp.setText(resources.getString(R.string.text_tvHelpSettingsL).replace("%0%", SettingType.SET_FLOATTRANSPARENCY.getDisplayValue()));
			}

			SeekBar skbFloatTransparency = (SeekBar) rootView.findViewById(R.id.skbMainSettingsFloatTransparency);
			if (skbFloatTransparency != null)
			{
				SettingType transparencySetting = SettingType.SET_FLOATTRANSPARENCY;
				skbFloatTransparency.setMax(transparencySetting.steps);
				skbFloatTransparency.setProgress(transparencySetting.toPosition(Integer.parseInt(settings.getSetting(SettingKey.SET_FLOATTRANSPARENCY))));

				if (!reactivate)
				{
					skbFloatTransparency.setOnSeekBarChangeListener(new FloatTransparencySeekListener(this, transparencySetting));
				}
			}

			ToggleButton tbtnAutoStart = (ToggleButton) rootView.findViewById(R.id.tbtnMainSettingsAutoStart);
			if (tbtnAutoStart != null)
			{
				tbtnAutoStart.setChecked(Boolean.valueOf(settings.getSetting(SettingKey.SET_AUTOSTART)));

				if (!reactivate)
				{
					tbtnAutoStart.setOnClickListener(new AutoStartToggleListener(this));
				}
			}

			ToggleButton tbtnShowFloat = (ToggleButton) rootView.findViewById(R.id.tbtnMainSettingsFloat);
			if (tbtnShowFloat != null)
			{
				// Besides setting the toggle, the stored flag decides whether the floating-control
				// sections are shown.
				boolean value = Boolean.valueOf(settings.getSetting(SettingKey.SET_SHOWFLOAT));
				tbtnShowFloat.setChecked(value);
				setFloatControlsVisible(value);

				if (!reactivate)
				{
					tbtnShowFloat.setOnClickListener(new ShowFloatToggleListener(this));
				}
			}

			ToggleButton tbtnKeepFloatAbsolute = (ToggleButton) rootView.findViewById(R.id.tbtnMainSettingsFloatKeep);
			if (tbtnKeepFloatAbsolute != null)
			{
				tbtnKeepFloatAbsolute.setChecked(Boolean.valueOf(settings.getSetting(SettingKey.SET_KEEPFLOATABSOLUTE)));

				if (!reactivate)
				{
					tbtnKeepFloatAbsolute.setOnClickListener(new KeepFloatAbsoluteToggleListener(this));
				}
			}

			ToggleButton tbtnFloatDirection = (ToggleButton) rootView.findViewById(R.id.tbtnMainSettingsFloatDirection);
			if (tbtnFloatDirection != null)
			{
				tbtnFloatDirection.setChecked(Boolean.valueOf(settings.getSetting(SettingKey.SET_FLOATDIRECTION)));

				if (!reactivate)
				{
					tbtnFloatDirection.setOnClickListener(new FloatDirectionToggleListener(this));
				}
			}

			floatModeGroup = (RadioGroup) rootView.findViewById(R.id.rgMainFloatMode);
			if (floatModeGroup != null)
			{
				// RotationTrigger.valueOf throws for a null or unknown stored name, which ends the
				// binding pass.
				switch (RotationTrigger.valueOf(settings.getSetting(SettingKey.SET_FLOATDUALMODE)))
				{
				case MANUAL:
					floatModeGroup.check(R.id.rbMainFloatDualModeManual);
					break;

				case AUTO:
					floatModeGroup.check(R.id.rbMainFloatDualModeAuto);
					break;

				case BOTH:
					floatModeGroup.check(R.id.rbMainFloatDualModeBoth);
					break;

				case NONE:
					floatModeGroup.check(R.id.rbMainFloatDualModeNone);
					break;
				}

				if (!reactivate)
				{
					floatModeGroup.setOnCheckedChangeListener(new FloatDualModeListener(this));
				}
			}

			portraitView = (ImageView) rootView.findViewById(R.id.ivMainPortrait);
			portraitInvView = (ImageView) rootView.findViewById(R.id.ivMainPortraitInverted);
			landscapeLeftView = (ImageView) rootView.findViewById(R.id.ivMainLandscapeLeft);
			landscapeRightView = (ImageView) rootView.findViewById(R.id.ivMainLandscapeRight);

			portraitLabel = (TextView) rootView.findViewById(R.id.tvMainPortrait);
			portraitInvLabel = (TextView) rootView.findViewById(R.id.tvMainPortraitInverted);
			landscapeLeftLabel = (TextView) rootView.findViewById(R.id.tvMainLandscapeLeft);
			landscapeRightLabel = (TextView) rootView.findViewById(R.id.tvMainLandscapeRight);

			if (!reactivate)
			{
				// One listener serves all four direction icons; each view's tag carries its
				// ScreenDirection so the listener can tell which icon was clicked.
				OnClickListener oclOrientation = new OrientationTagClickListener(this);

				if (portraitView != null)
				{
					portraitView.setTag(ScreenDirection.PORTRAIT);
					portraitView.setOnClickListener(oclOrientation);
				}

				if (portraitInvView != null)
				{
					portraitInvView.setTag(ScreenDirection.PORTRAIT_INV);
					portraitInvView.setOnClickListener(oclOrientation);
				}

				if (landscapeLeftView != null)
				{
					landscapeLeftView.setTag(ScreenDirection.LANDSCAPE_LEFT);
					landscapeLeftView.setOnClickListener(oclOrientation);
				}

				if (landscapeRightView != null)
				{
					landscapeRightView.setTag(ScreenDirection.LANDSCAPE_RIGHT);
					landscapeRightView.setOnClickListener(oclOrientation);
				}
			}

			allowedPortraitView = (ImageView) rootView.findViewById(R.id.ivMainAllowedPortrait);
			allowedPortraitInvView = (ImageView) rootView.findViewById(R.id.ivMainAllowedPortraitInverted);
			allowedLandscapeLeftView = (ImageView) rootView.findViewById(R.id.ivMainAllowedLandscapeLeft);
			allowedLandscapeRightView = (ImageView) rootView.findViewById(R.id.ivMainAllowedLandscapeRight);

			if (!reactivate)
			{
				// A separate shared listener handles the allowed-direction icons, again keyed by
				// the ScreenDirection tag.
				OnClickListener oclAllowedOrientation = new OrientationApplyClickListener(this);

				if (allowedPortraitView != null)
				{
					allowedPortraitView.setTag(ScreenDirection.PORTRAIT);
					allowedPortraitView.setOnClickListener(oclAllowedOrientation);
				}

				if (allowedPortraitInvView != null)
				{
					allowedPortraitInvView.setTag(ScreenDirection.PORTRAIT_INV);
					allowedPortraitInvView.setOnClickListener(oclAllowedOrientation);
				}

				if (allowedLandscapeLeftView != null)
				{
					allowedLandscapeLeftView.setTag(ScreenDirection.LANDSCAPE_LEFT);
					allowedLandscapeLeftView.setOnClickListener(oclAllowedOrientation);
				}

				if (allowedLandscapeRightView != null)
				{
					allowedLandscapeRightView.setTag(ScreenDirection.LANDSCAPE_RIGHT);
					allowedLandscapeRightView.setOnClickListener(oclAllowedOrientation);
				}
			}

			modeGroup = (RadioGroup) rootView.findViewById(R.id.rgMainMode);
			secondaryModeGroup = (RadioGroup) rootView.findViewById(R.id.rgMainModeB);
			// The mode groups get their listeners before showModeLayout runs at the end, so even
			// on the first pass its clearCheck and check calls notify them while busyDepth is
			// raised.
			if (modeGroup != null && !reactivate)
			{
				modeGroup.setOnCheckedChangeListener(new SystemManualModeListener(this));
			}

			if (secondaryModeGroup != null && !reactivate)
			{
				secondaryModeGroup.setOnCheckedChangeListener(new AutoAbsoluteModeListener(this));
			}

			// These views are looked up before the final showModeLayout call, which changes their
			// visibility.
			directionLayout = (LinearLayout) rootView.findViewById(R.id.llMainSettingsDirection);
			allowedDirectionsLayout = (LinearLayout) rootView.findViewById(R.id.llMainSettingsAllowedDirections);

			calibrateButton = (Button) rootView.findViewById(R.id.btnMainSettingsCalibrate);
			if (calibrateButton != null && !reactivate)
			{
				calibrateButton.setOnClickListener(new ResetOriginListener(this));
			}

			accLayout = (LinearLayout) rootView.findViewById(R.id.llMainSettingsAcc);
			accToggle = (ToggleButton) rootView.findViewById(R.id.tbtnMainSettingsAcc);
			if (accToggle != null)
			{
				// syncAccelerometer also writes the gravity setting and, in SYSTEM mode, the
				// system rotation settings, so those writes happen on every bind, including each
				// resume.
				accToggle.setChecked(syncAccelerometer());

				if (!reactivate)
				{
					accToggle.setOnClickListener(new ServiceToggleListener(this));
				}
			}

			// These three calls redraw the mode sections, the selected direction and the allowed
			// directions from storage, after all their views have been found.
			showModeLayout(DefaultMode.valueOf(settings.getSetting(SettingKey.SET_DEFAULTMODE)));
			showOrientationIcons(ScreenDirection.valueOf(settings.getSetting(SettingKey.SET_DEFAULTDIRECTION)));
			showAllowedIcons(MainService.decodeBits(settings.getSetting(SettingKey.SET_ROTATEDIRECTIONS), 4));
		}
		catch (Exception ex)
		{
			ErrorLogger.logError(ex, getActivity());
		}
	}

	@Override
	public void onResume()
	{
		try
		{
			busyDepth++;

			super.onResume();
			// Refreshes every control from storage without adding listeners, so the screen matches
			// the stored settings again each time the fragment resumes.
			bindControls(true);
		}
		catch (Exception ex)
		{
			ErrorLogger.logError(ex, getActivity());
		}
		finally
		{
			busyDepth--;
		}
	}
}
