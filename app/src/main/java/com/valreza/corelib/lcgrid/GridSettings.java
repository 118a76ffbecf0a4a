/*
 * Holds grid layout, cursor, border and colour settings parsed from key/value attributes. Fields
 * start with defaults, several of them colours fetched from ResourceManager when the instance is
 * created. applyAttribute then overwrites one field for each recognised key, and the getters
 * return the results. reset does nothing, so values persist on the instance until another
 * attribute overwrites them.
 */
package com.valreza.corelib.lcgrid;

import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;

public class GridSettings extends BaseXmlHandler {

    private String firstSortCellId = "";
    private int frozenRow = 0;
    private int frozenCol = 0;
    private int maxDataCount = 0;
    private boolean useBlockClr = true;
    /**
     * These default colours are fetched once per instance, at construction, through
     * ResourceManager.getColor.
     */
    private int blockClr = ResourceManager.getColor(13);
    private int blockCnt = 1;
    private int initRowSel = 0;
    private boolean useTopHeader = true;
    private boolean useFootHeader =false;
    private int initRowCount = 1;
    private String nextEventTr = "";
    /**
     * The cell background is kept as text and defaults to "16". A cellbg attribute replaces it as
     * given.
     */
    private String cellBg = String.valueOf(16);

    private int cursorStyle = 0;
    private int cursorColor = ResourceManager.getColor(14);
    /**
     * The border setting is text, defaulting to "1", not a parsed number.
     */
    private String border = "1";
    private int borderColor = ResourceManager.getColor(16);
    private int inlineColor = ResourceManager.getColor(11);

    private int paddingLeft=0;
    private int paddingRight=0;

    private int rowSpace=0;
    private int cnRadius=0;
    private int inlineCnRadius=0;
    private String gaData="";

    public GridSettings() {
    }
    @Override
    public void reset() {
    }
    @Override
    public void applyAttribute(String key, String value) {
        // Keys are matched case-sensitively. An unrecognised key changes nothing.
        if(key.equals("firstsortcellid")) {
            firstSortCellId = value;
        }
        else if(key.equals("frozenrow")) {
            // Integer keys such as frozenrow, maxdatacount or blockcnt throw NumberFormatException
            // on empty or non-numeric text, because these branches have no empty-value guard.
            frozenRow = Integer.parseInt(value);
        }
        else if(key.equals("frozencol")) {
            frozenCol = Integer.parseInt(value);
        }
        else if(key.equals("maxdatacount")) {
            maxDataCount = Integer.parseInt(value);
        }
        else if(key.equals("useblockclr")) {
            // Block colouring defaults to on, so any value other than "1", including "0" or
            // "true", turns it off.
            useBlockClr = value.equals("1");
        }
        else if(key.equals("blockclr")) {
            blockClr = Util.makeColor(value);
        }
        else if(key.equals("blockcnt")) {
            blockCnt = Integer.parseInt(value);
        }
        else if(key.equals("initrowsel")) {
            initRowSel = Integer.parseInt(value);
        }
        else if(key.equals("usetopheader")) {
            useTopHeader = value.equals("1");
        }
        else if(key.equals("usefootheader")) {
            useFootHeader = value.equals("1");
        }
        else if(key.equals("initrowcount")) {
            initRowCount = Integer.parseInt(value);
        }
        else if(key.equals("nexteventtr")) {
            nextEventTr = value;
        }
        else if(key.equals("cellbg")) {
            cellBg = value;
        }
        else if(key.equals("cursorstyle")) {
            // Only cursorstyle, cursorcolor and border skip null or empty values, so their
            // defaults survive a blank attribute.
            if (value == null || value.equals(""))
                return;
            // Integer.valueOf still throws on non-empty, non-numeric text such as "a".
            cursorStyle = Integer.valueOf(value);
        }
        else if(key.equals("cursorcolor")) {
            if (value == null || value.equals(""))
                return;
            cursorColor = Util.makeColor(value);
        }
        else if(key.equals("border")) {
            if (value == null || value.equals(""))
                return;
            border = value;
        }
        else if(key.equals("bordercolor")) {
            borderColor = Util.makeColor(value);
        }
        else if(key.equals("inlinecolor")) {
            inlineColor = Util.makeColor(value);
        }
        else if(key.equals("paddinginfo")) {
            // paddinginfo must be exactly two comma-separated integers. "4,8" sets left 4 and
            // right 8, while "4" or "4,8,2" leaves both unchanged. Integer.valueOf does not trim,
            // so "4, 8" throws NumberFormatException.
            String[] vs = value.split(",");
            if (vs.length == 2) {
                paddingLeft = Integer.valueOf(vs[0]);
                paddingRight = Integer.valueOf(vs[1]);
            }
        } else if (key.equals("rowspace")) {
            // Values that Util.isDigit rejects are silently skipped, leaving the field at 0.
            // Accepted values are passed through Util.getY before they are stored.
            if (Util.isDigit(value))
                rowSpace = Util.getY(Integer.parseInt(value));
        } else if (key.equals("cnradius")) {
            if (Util.isDigit(value))
                cnRadius = Util.getY(Integer.parseInt(value));
        } else if (key.equals("inlinecnradius")) {
            if (Util.isDigit(value))
                inlineCnRadius = Util.getY(Integer.parseInt(value));
        }
        else if (key.equals("gadata")) {
            gaData = value;
        }
    }

    public String getFirstSortCellId() {
        return firstSortCellId;
    }

    public int getFrozenRow() {
        return frozenRow;
    }

    public int getFrozenCol() {
        return frozenCol;
    }

    public int getMaxDataCount() {
        return maxDataCount;
    }

    public boolean isUseBlockClr() {
        return useBlockClr;
    }

    public int getBlockClr() {
        return blockClr;
    }

    public int getBlockCnt() {
        return blockCnt;
    }

    public int getInitRowSel() {
        return initRowSel;
    }

    public boolean isUseTopHeader() {
        return useTopHeader;
    }

    public boolean isUseFootHeader() {
        return useFootHeader;
    }

    public int getInitRowCount() {
        return initRowCount;
    }

    public String getNextEventTr() {
        return nextEventTr;
    }

    public String getCellBg() {
        return cellBg;
    }

    public int getCursorStyle() {
        return cursorStyle;
    }

    public int getCursorColor() {
        return cursorColor;
    }

    public String getBorder() {
        return border;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getInlineColor() {
        return inlineColor;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }
}
