/*
 * Wraps one value for an infinite list row and compares values by their toString text.
 */
package com.valreza.corelib.component;

public class ListItemData {
    final LCCInfiniteListView listView;
    private Object value = null;

    public ListItemData(LCCInfiniteListView listView) {
        this.listView = listView;
    }

    public Object getValue() {
        return this.value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getValueString() {
        return valueToString(this.value);
    }

    private String valueToString(Object obj) {
        if (obj != null) {
            return obj.toString();
        }
        return null;
    }

    public int getIntValue() {
        return LCCUtil.convertInt(this.value);
    }

    /**
     * Comparison is by text, so Integer 5 equals "5"; a null own value never matches, not even
     * null.
     */
    public boolean valueEquals(Object other) {
        String myvalue = getValueString();
        if (myvalue == null) {
            return false;
        }
        return myvalue.equals(valueToString(other));
    }
}
