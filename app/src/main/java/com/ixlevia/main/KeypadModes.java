/*
 * Integer constants 0 to 4 naming keypad input modes.
 */
package com.ixlevia.main;

public interface KeypadModes {
	// Mode constants.
	int MODE_DEFAULT = 0;
	int MODE_SECURE = 1;
	int MODE_ALPHA = 2;
	int MODE_NUMERIC = 3;
	int MODE_SPECIAL = 4;
}
