/*
 * Orders Float values from largest to smallest by negating their natural comparison.
 */
package com.valreza.corelib.shared;

import java.util.Comparator;

class DescendingFloatComparator implements Comparator<Float> {
    @Override
    public int compare(final Float lhs, final Float rhs) {
        return lhs.compareTo(rhs) * -1;
    }
}
