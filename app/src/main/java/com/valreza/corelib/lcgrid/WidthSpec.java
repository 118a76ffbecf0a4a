/*
 * Extends LayoutSizeSettings with index lookups over its inherited vertSizes list. It also keeps a
 * per-column autofit list taken from a comma-separated attribute.
 */
package com.valreza.corelib.lcgrid;

import java.util.ArrayList;
import java.util.Arrays;

public class WidthSpec extends LayoutSizeSettings {
    private ArrayList<String> autofitValues;

    public WidthSpec() {
        super();
        autofitValues = new ArrayList<>();
    }

    @Override
    public void applyAttribute(String key, String value) {
        // The base class sees every key first, autofit included.
        super.applyAttribute(key, value);
        if(key.equals("autofit")){
            // Each autofit attribute replaces the whole list rather than adding to it.
            autofitValues.clear();
            String[] lists = value.split(",");
            if(lists.length > 0)
                autofitValues.addAll(new ArrayList<>(Arrays.asList(lists)));
        }
    }
    public int getWidth(int i) {
        // Out-of-range indexes give 0, but a negative index still throws.
        if(vertSizes.size() <= i) return 0;
        return vertSizes.get(i);
    }
    /**
     * Sums the sizes before col, so sizes 10, 20 and 30 give 30 for col 2. A col past the end sums
     * all of them.
     */
    public int getOffset(int col) {
        int sum = 0;
        for(int i = 0; i < vertSizes.size(); i++) {
            if(i >= col) break;
            sum += vertSizes.get(i);
        }
        return sum;
    }

    public String getAutofitValue(int col) {
        // Columns beyond the list give null.
        if(autofitValues.size() <= col) return null;
        return autofitValues.get(col);
    }
}
