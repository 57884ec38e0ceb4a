package net.dalvovan.intellirotatescreen;

/**
 * The button types of the floating buttons, which can be one of cw, anticw, both and calibrate.
 */
public enum FloatButtonAction
{
	/**
	 * Indicates the floating button is the button for clockwise rotation.
	 */
	CW,
	/**
	 * Indicates the floating button is the button for anti-clockwise rotation.
	 */
	ANTICW,
	/**
	 * Indicates the floating button is the button for both clockwise and anti-clockwise rotations.
	 */
	BOTH,
	/**
	 * Indicates the floating button is the button for recalibration.
	 */
	CALIBRATE
}
