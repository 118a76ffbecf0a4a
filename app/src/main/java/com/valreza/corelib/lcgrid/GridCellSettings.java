package com.valreza.corelib.lcgrid;

import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;

/**
 * Cell-level layout settings (keys, range, highlighting, realtime updates).
 */
public class GridCellSettings extends BaseXmlHandler {
    /**
     * Numeric attributes here go through Integer.parseInt, so a non-numeric value throws
     * NumberFormatException and leaves the field unchanged.
     */
    private int realTrType = 0;
    private int updateType = 0;
    private int updateRow = 0;
    private String keyCellId = "";
    private boolean hasKeyCell = false;
    private boolean allowDuplicateKey = false;
    private int realCount = 1;
    private int rangeType = 1;
    private String rangeCellId = "";
    private String highlightColorCellId = "";
    private boolean useHighlightBc = false;
    private int[] highlightCodes;
    private int colorType = 0;
    /**
     * Default color until a realcolor attribute replaces it.
     */
    private int realColor = ResourceManager.getColor(29);

    /**
     * Applies a grid-cell attribute to the corresponding realtime or highlighting rule.
     *
     * @param name XML attribute name
     * @param value attribute value
     */
    @Override
    public void applyAttribute(String name, String value) {
        // Unrecognised attribute names are ignored.
        if (name.equals("realtrtype")) {
            realTrType = Integer.parseInt(value);
            return;
        } else if (name.equals("updatetype")) {
            updateType = Integer.parseInt(value);
            return;
        } else if (name.equals("updaterow")) {
            updateRow = Integer.parseInt(value);
            return;
        } else if (name.equals("keycellid")) {
            keyCellId = value;
            // The id is stored even when empty, but only a non-empty id sets hasKeyCell. A later
            // empty keycellid does not clear it.
            if (value == null || value.equals("")) {
                return;
            }

            hasKeyCell = true;
            return;
        } else if (name.equals("allowduplkey")) {
            // Only the exact string "1" allows duplicates. Any other value, such as "true",
            // disallows them.
            allowDuplicateKey = value.equals("1");
            return;
        } else if (name.equals("realcount")) {
            realCount = Integer.parseInt(value);
            return;
        } else if (name.equals("rangetype")) {
            rangeType = Integer.parseInt(value);
            return;
        } else if (name.equals("rangecellid")) {
            rangeCellId = value;
            return;
        } else if (name.equals("hlcolorcellid")) {
            highlightColorCellId = value;
            return;
        } else if (name.equals("usehighlightbc")) {
            // Comma-separated integer codes, for example "2,5" gives {2, 5}. A bad entry throws
            // before useHighlightBc is set.
            String[] vals = value.split(",");
            highlightCodes = new int[vals.length];
            for (int idx = 0; idx < vals.length; idx++) {
                highlightCodes[idx] = Integer.valueOf(vals[idx]);
            }

            useHighlightBc = true;
            return;
        } else if (name.equals("colortype")) {
            colorType = Integer.parseInt(value);
            return;
        } else if (name.equals("realcolor")) {
            realColor = Util.makeColor(value);
            return;
        }
    }

    /** @return real TR type */
    public int getRealTrType() {
        return realTrType;
    }

    /** @return realtime update type */
    public int getUpdateType() {
        return updateType;
    }

    /** @return row index to update */
    public int getUpdateRow() {
        return updateRow;
    }

    /** @return key cell id */
    public String getKeyCellId() {
        return keyCellId;
    }

    /** @return whether a key cell is configured */
    public boolean hasKeyCell() {
        return hasKeyCell;
    }

    /** @return whether duplicate keys are allowed */
    public boolean isAllowDuplicateKey() {
        return allowDuplicateKey;
    }

    /** @return real count */
    public int getRealCount() {
        return realCount;
    }

    /** @return range type */
    public int getRangeType() {
        return rangeType;
    }

    /** @return whether highlight background colors are enabled */
    public boolean isHighlightBcEnabled() {
        // The config flag defaults to true when it is absent, so the attribute alone enables
        // highlighting unless the config sets false.
        return useHighlightBc && ConfigUtil.getBoolean("common.hogarevcolor", true);
    }

    /** @return range cell id */
    public String getRangeCellId() {
        return rangeCellId;
    }

    /** @return highlight color cell id */
    public String getHighlightColorCellId() {
        return highlightColorCellId;
    }

    /**
     * Checks whether the given code should be highlighted.
     *
     * @param code code value
     * @return true if highlight is configured for the code
     */
    public boolean isHighlightedCode(int code) {
        // Null until a usehighlightbc attribute has been applied, so every code reads as not
        // highlighted.
        if (highlightCodes == null) {
            return false;
        }

        for (int item : highlightCodes) {
            if (code == item) {
                return true;
            }
        }

        return false;
    }

    /** @return color type */
    public int getColorType() {
        return colorType;
    }

    /** @return real color */
    public int getRealColor() {
        return realColor;
    }
}
