/*
 * Two int constants, 0 and 1, for a first and a second position.
 */
package com.ixlevia.main;

public interface TogglePositions {
    int POSITION_FIRST = 0x0000;

    int POSITION_SECOND = 0x0001;
}
