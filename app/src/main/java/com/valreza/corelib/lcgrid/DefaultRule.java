/*
 * Declares a RowSection subtype with no members, so it keeps RowSection's behaviour unchanged.
 */
package com.valreza.corelib.lcgrid;

public class DefaultRule extends RowSection {
}
