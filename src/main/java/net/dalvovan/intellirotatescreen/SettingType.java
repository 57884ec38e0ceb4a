package net.dalvovan.intellirotatescreen;

import java.text.DecimalFormat;

/**
 * An object representing a specific setting which has a minimum, a maximum, and a number of steps.
 */
public enum SettingType
{
	/**
	 * The time interval between the service receiving a sensor reading and rotating the screen.
	 */
	SET_ROTATIONDELAY(0, 600, 5000, 50),
	/**
	 * The size of the screen rotation button projected by the <code>Service</code>.
	 */
	SET_FLOATSIZE(0, 50, 100, 50),
	/**
	 * The minimum amount of time for which the projected screen rotation button should be visible.
	 */
	SET_FLOATAPPEARDURATION(0, 5000, 10000, 50),
	/**
	 * The transparency of the projected screen rotation button.
	 */
	SET_FLOATTRANSPARENCY(0, 128, 256, 64),
	/**
	 * The angle threshold below which further rotation of the phone is ignored.
	 */
	SET_STABILITY(0, 100, 300, 30);

	/**
	 * The minimum value of the setting.
	 */
	int minValue;
	/**
	 * The default value of the setting.
	 */
	int defaultValue;
	/**
	 * The maximum value of the setting.
	 */
	int maxValue;
	/**
	 * The number of steps between minimum and maximum.
	 */
	int steps;

	/**
	 * Constructor for a new setting.
	 * 
	 * @param minValue the minimum value of the new setting
	 * @param defaultValue the default value of the new setting
	 * @param maxValue the maximum value of the new setting
	 * @param steps the number of steps between minimum and maximum
	 */
	SettingType(int minValue, int defaultValue, int maxValue, int steps)
	{
		this.minValue = minValue;
		this.defaultValue = defaultValue;
		this.maxValue = maxValue;
		this.steps = steps;
	}
	
	
	/**
	 * Gets the display value of the default of the current setting.
	 * 
	 * @return the display value of the default of the current setting
	 */
	public String getDisplayValue()
	{
		// The value goes to a step position and back, so the display snaps to the step grid. For
		// SET_FLOATTRANSPARENCY 128 gives position 128*64/256 = 32 and shows "50%".
		return formatPosition(toPosition(defaultValue));
	}
	
	
	/**
	 * Checks whether a value is within the range of the current setting.
	 * 
	 * @param value the value to check
	 * @return true if the given value is smaller than the minimum or greater than the maximum
	 */
	public boolean isOutOfRange(int value)
	{
		// Both bounds are inclusive, so minValue and maxValue themselves count as in range.
		return value < minValue || value > maxValue;
	}
	

	/**
	 * Returns a valid value based on the given value for the current setting.
	 * 
	 * @param value the suggested value
	 * @return the valid value within the range of the current setting
	 */
	public int clampInteger(int value)
	{
			switch(this)
			{
			case SET_ROTATIONDELAY:
			case SET_FLOATSIZE:
			case SET_FLOATAPPEARDURATION:
				break;
			case SET_FLOATTRANSPARENCY:
				// Only the upper end is capped. maxValue is 256 but the result stays within
				// 0..255. Values below the minimum pass through unchanged.
				if(value > 255)
				{
					value = 255;
				}
				break;
			case SET_STABILITY:
				throw new ClassCastException("Cannot convert integer setting to double.");
			default:
				throw new NullPointerException("No such integer setting.");
			}
		return value;
	}


	/**
	 * Returns the angle associated with a raw value for the current setting.
	 * 
	 * @param position the raw value
	 * @return the angle in radian
	 */
	public double toRadians(int position)
	{
		switch(this)
		{
		case SET_ROTATIONDELAY:
		case SET_FLOATSIZE:
		case SET_FLOATAPPEARDURATION:
		case SET_FLOATTRANSPARENCY:
			throw new ClassCastException("Cannot convert double setting to integer.");
		case SET_STABILITY:
			// Maps 0..maxValue linearly onto 0..π/2. The default 100 of 300 gives π/6, which is 30
			// degrees.
			return (double) position / maxValue * Math.PI / 2.0;
		default:
			throw new NullPointerException("No such integer setting.");
		}
	}


	/**
	 * Returns the step position associated with a raw value.
	 * 
	 * @param raw the raw value
	 * @return the step position
	 */
	public int toPosition(int raw)
	{
		// Integer division truncates, and minValue must differ from maxValue. For SET_STABILITY a
		// raw value of 100 gives 100*30/300 = 10.
		return (raw - minValue) * steps / (maxValue- minValue);
	}


	/**
	 * Returns the raw value associated with a step position.
	 * 
	 * @param position the step position
	 * @return the raw value
	 */
	public int fromPosition(int position)
	{
		// This is the inverse of toPosition, and it is exact only when (maxValue - minValue) *
		// position divides by steps. For SET_FLOATSIZE position 25 gives 100*25/50 = 50.
		return minValue + (maxValue - minValue) * position / steps;
	}


	/**
	 * Prints a string representation of the given step position.
	 * 
	 * @param position the step position to print
	 * @return the string representation of the step position
	 */
	public String formatPosition(int position)
	{
		switch(this)
		{
		case SET_ROTATIONDELAY:
		case SET_FLOATSIZE:
		case SET_FLOATAPPEARDURATION:
			return String.valueOf(clampInteger(fromPosition(position)));
		case SET_FLOATTRANSPARENCY:
			// The "0%" pattern multiplies by 100, so a raw value of 128 of 256 prints "50%".
			return new DecimalFormat("0%").format((double)fromPosition(position) / maxValue);
		case SET_STABILITY:
			// The result is rounded to whole degrees, so a raw value of 100 prints "30".
			return new DecimalFormat("0").format(Math.toDegrees(toRadians(fromPosition(position))));
		default:
			throw new NullPointerException("No such integer setting.");
		}
	}
}
