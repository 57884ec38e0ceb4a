/*
 * Checks the pure rules without Android: SettingType's position scales, clamps, formats and kind
 * checks, the packing of allowed directions, ScreenDirection turns and Vector3 angles.
 */
package net.dalvovan.intellirotatescreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RulesTest
{
	@Test
	public void settingScalesMapPositionsAndValuesAtTheirEdges()
	{
		// Rotation delay is 100 ms per position, so position 50 is 5000.
		assertEquals(0, SettingType.SET_ROTATIONDELAY.toPosition(0));
		assertEquals(50, SettingType.SET_ROTATIONDELAY.toPosition(5000));
		assertEquals(5000, SettingType.SET_ROTATIONDELAY.fromPosition(50));
		assertEquals(0, SettingType.SET_FLOATTRANSPARENCY.fromPosition(0));
		// Transparency is 4 per position, so 64 gives 256, one past the 255 the clamp keeps.
		assertEquals(256, SettingType.SET_FLOATTRANSPARENCY.fromPosition(64));
		assertEquals(255, SettingType.SET_FLOATTRANSPARENCY.clampInteger(256));
		assertEquals(255, SettingType.SET_FLOATTRANSPARENCY.clampInteger(255));
		// Stability counts 0.3 degrees per stored unit, so 300 is 90 degrees, π/2.
		assertEquals(Math.PI / 2, SettingType.SET_STABILITY.toRadians(300), 1e-12);
		assertEquals(0.0, SettingType.SET_STABILITY.toRadians(0), 0.0);

		assertEquals("100%", SettingType.SET_FLOATTRANSPARENCY.formatPosition(64));
		// Stability stores 10 per position, so position 30 is 300, shown as 90; appear duration
		// stores 200 per position.
		assertEquals("90", SettingType.SET_STABILITY.formatPosition(30));
		assertEquals("10000", SettingType.SET_FLOATAPPEARDURATION.formatPosition(50));
		assertEquals("30", SettingType.SET_STABILITY.getDisplayValue());
	}

	/**
	 * Calling a helper of another kind, such as an integer clamp on the angle setting, throws
	 * ClassCastException.
	 */
	@Test(expected = ClassCastException.class)
	public void stabilityIsNoIntegerSetting()
	{
		SettingType.SET_STABILITY.clampInteger(10);
	}

	@Test(expected = ClassCastException.class)
	public void sizeIsNoAngle()
	{
		SettingType.SET_FLOATSIZE.toRadians(10);
	}

	@Test
	public void allowedDirectionBitsRoundTripWithTheFirstAsHighestBit()
	{
		// decodeBits reads a decimal string, the first element being the highest bit: "10" is
		// 1010, and "17", 10001, keeps only its low four bits, 0001.
		assertArrayEquals(new boolean[]{true, false, true, false}, MainService.decodeBits("10", 4));
		assertEquals("10", MainService.encodeBits(new boolean[]{true, false, true, false}));
		assertArrayEquals(new boolean[]{false, false, false, true}, MainService.decodeBits("17", 4));
	}

	@Test
	public void screenDirectionsTurnAndOppose()
	{
		assertEquals(ScreenDirection.LANDSCAPE_LEFT, ScreenDirection.PORTRAIT.rotateClockwise(1));
		assertEquals(ScreenDirection.PORTRAIT, ScreenDirection.LANDSCAPE_RIGHT.rotateClockwise(1));
		assertEquals(ScreenDirection.LANDSCAPE_RIGHT, ScreenDirection.PORTRAIT.rotateCounterClockwise(1));
		assertEquals(ScreenDirection.PORTRAIT_INV, ScreenDirection.PORTRAIT.rotateCounterClockwise(6));
		assertEquals(ScreenDirection.PORTRAIT_INV, ScreenDirection.PORTRAIT.opposite());
	}

	@Test
	public void vectorAnglesSpanZeroToPi()
	{
		// The PORTRAIT axis points along +y and LANDSCAPE_RIGHT's along -x; length does not change
		// an angle, and a zero vector gives 0.
		Vector3 down = new Vector3(0.0, -1.0, 0.0);
		assertEquals(Math.PI, down.angleToAxis(ScreenDirection.PORTRAIT), 1e-9);
		assertEquals(0.0, down.angleToAxis(ScreenDirection.PORTRAIT_INV), 1e-9);
		assertEquals(Math.PI / 2, down.angleToAxis(ScreenDirection.LANDSCAPE_LEFT), 1e-9);
		assertEquals(0.0, new Vector3(-2.0, 0.0, 0.0).angleToAxis(ScreenDirection.LANDSCAPE_RIGHT), 1e-9);
		assertEquals(0.0, new Vector3(0.0, 0.0, 0.0).angleTo(down), 0.0);
	}
}
