/*
 * Four screen directions, each holding its number of clockwise quarter turns from PORTRAIT.
 * Rotating adds turns modulo 4 and maps the result back through fromIndex, which returns null for
 * any index outside 0 to 3.
 */
package net.dalvovan.intellirotatescreen;

public enum ScreenDirection {
	PORTRAIT(0), LANDSCAPE_LEFT(1), PORTRAIT_INV(2), LANDSCAPE_RIGHT(3);

	private int quarterTurns;

	private ScreenDirection(int quarterTurns) {
		this.quarterTurns = quarterTurns;
	}
	
	public static ScreenDirection fromIndex(int index) {
		ScreenDirection direction = null;
		switch (index) {
		case 0:
			direction = PORTRAIT;
			break;
		case 1:
			direction = LANDSCAPE_LEFT;
			break;
		case 2:
			direction = PORTRAIT_INV;
			break;
		case 3:
			direction = LANDSCAPE_RIGHT;
			break;
		}
		return direction;
	}
	
	public int getQuarterTurns() {
		return quarterTurns;
	}
	
	public ScreenDirection rotateClockwise(int quarterTurns) {
		int result = (this.getQuarterTurns() + quarterTurns) % 4;
		return ScreenDirection.fromIndex(result);
	}
	
	public ScreenDirection rotateCounterClockwise(int quarterTurns) {
		// Turning counter-clockwise adds the complement instead. For example, LANDSCAPE_LEFT (1)
		// turned back once gives (1 + 3) % 4 = 0, which is PORTRAIT.
		int result = (this.getQuarterTurns() + (4 - quarterTurns % 4)) % 4;
		return ScreenDirection.fromIndex(result);
	}	
	
	public int getIndex() {
		return quarterTurns;
	}
	
	public ScreenDirection opposite() {
		return this.rotateClockwise(2);
	}
}
