/*
 * Rotation modes, stored in settings by name and read back with valueOf.
 */
package net.dalvovan.intellirotatescreen;

public enum DefaultMode {
	SYSTEM, MANUAL, AUTO, ABSOLUTE
}
