package com.valreza.corelib.lcgrid;

import java.util.ArrayList;

/**
 * Stores row/column size and visibility settings from layout XML.
 */
public class LayoutSizeSettings extends BaseXmlHandler {
    // fields
    protected ArrayList<Integer> vertSizes = new ArrayList();
    protected ArrayList<Integer> horzSizes = new ArrayList();
    protected ArrayList<Integer> vertVisible = new ArrayList();
    protected ArrayList<Integer> horzVisible = new ArrayList();

    /**
     * Applies layout sizing and visibility attributes.
     *
     * @param name XML attribute name
     * @param value attribute value
     */
    @Override
    public void applyAttribute(String name, String value) {
        // Width and height for one direction append to the same list, so giving both concatenates
        // their values.
        if (name.equals("ly_vert_width")) {
            parseVertSizes(value);
            return;
        } else if (name.equals("ly_vert_height")) {
            parseVertSizes(value);
            return;
        } else if (name.equals("ly_horz_width")) {
            parseHorzSizes(value);
            return;
        } else if (name.equals("ly_horz_height")) {
            parseHorzSizes(value);
            return;
        } else if (name.equals("ly_vert_visible")) {
            parseVertVisible(value);
            return;
        } else if (name.equals("ly_horz_visible")) {
            parseHorzVisible(value);
            return;
        }
    }

    // split sizes for vertical layout
    public void parseVertSizes(String value) {
        // Values are appended, never replaced. "10,20,30" adds 10, 20 and 30, and spaces around
        // the numbers make parseInt throw.
        String[] parts = value.split(",");
        for (int i = 0; i < parts.length; i++) {
            this.vertSizes.add(Integer.parseInt(parts[i]));
        }
    }

    // split sizes for horizontal layout
    public void parseHorzSizes(String value) {
        String[] parts = value.split(",");
        for (int i = 0; i < parts.length; i++) {
            this.horzSizes.add(Integer.parseInt(parts[i]));
        }
    }

    // parse visibility flags for vertical layout
    public void parseVertVisible(String value) {
        String[] parts = value.split(",");
        for (String part : parts) {
            vertVisible.add(Integer.parseInt(part));
        }
    }

    public void parseHorzVisible(String value) {
        String[] parts = value.split(",");
        for (String part : parts) {
            horzVisible.add(Integer.parseInt(part));
        }
    }

    public int getVertVisible(int index) {
        // A missing visibility entry reads as 0, meaning hidden.
        if (this.vertVisible.size() <= index) {
            return 0;
        }
        return this.vertVisible.get(index).intValue();
    }

    /**
     * Updates visibility for both vertical and horizontal layouts.
     *
     * @param index column index
     * @param show true to show, false to hide
     */
    public void setVisible(int index, boolean show) {
        // Only existing entries change. An index beyond a list is ignored and the list never
        // grows.
        if (this.vertVisible.size() > index) {
            this.vertVisible.set(index, show ? 1 : 0);
        }

        if (this.horzVisible.size() > index) {
            this.horzVisible.set(index, show ? 1 : 0);
        }
    }

    public int getVertSize(int index) {
        // A missing size reads as 0.
        return this.vertSizes.size() <= index ? 0 : this.vertSizes.get(index).intValue();
    }

    // cumulative hidden width up to index
    public int getHiddenOffset(int index) {
        // Sums the sizes of hidden columns before index. With sizes 10,20,30 and visibility 1,0,1,
        // getHiddenOffset(2) and getHiddenOffset(3) both give 20. Columns with no visibility entry
        // count as hidden.
        int result = 0;
        for (int i = 0; i < this.vertSizes.size(); i++) {
            if (i >= index) {
                break;
            }

            if (getVertVisible(i) == 0) {
                result += this.vertSizes.get(i).intValue();
            }

        }
        return result;
    }
}
