/*
 * Declares NO_VALUE as -1 for any class that implements or references this interface.
 */
package com.ixlevia.main;

public interface KeypadConstants {
    int NO_VALUE = -1;
}
