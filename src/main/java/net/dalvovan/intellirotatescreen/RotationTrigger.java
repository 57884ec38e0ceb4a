package net.dalvovan.intellirotatescreen;

/**
 * The action trigger for the screen rotation.
 */
public enum RotationTrigger
{
	/**
	 * The screen rotation is triggered ONLY by user action.
	 */
	MANUAL,
	/**
	 * The screen rotation is triggered ONLY automatically.
	 */
	AUTO,
	/**
	 * The screen rotation is triggered BOTH automatically and by user action.
	 */
	BOTH,
	/**
	 * The screen rotation is NOT triggered in ANY manner.
	 */
	NONE
}
