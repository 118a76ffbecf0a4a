/*
 * Empty class with no fields or methods.
 */
package com.valreza.corelib.lcgrid;

public class Placeholder {
}
