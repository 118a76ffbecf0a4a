/*
 * Holds one ticker entry's key, label, suffix, unit, value and enabled flag as public fields,
 * filled by the constructor and emptied by clear.
 */
package com.valreza.mainlib.view.ticker;

public class TickerEntry
{
    public String key;

    public String label;

    public String value;

    public String unit;

    public String suffix;

    public boolean enabled;

    public TickerEntry(String key, String label, String suffix, String unit, String value, boolean enabled)
    {
        this.key = key;
        this.label = label;
        this.value = value;
        this.unit = unit;
        this.suffix = suffix;
        this.enabled = enabled;
    }

    /**
     * Nulls key and label but sets suffix, unit and value to empty strings, and leaves enabled
     * unchanged, so text fields can still be joined after clearing.
     */
    public void clear()
    {
        key = null;
        label = null;
        suffix = "";
        unit = "";
        value = "";
    }
}
