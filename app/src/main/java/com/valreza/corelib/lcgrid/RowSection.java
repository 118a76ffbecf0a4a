package com.valreza.corelib.lcgrid;

import com.lanvatix.engine.parser.TBXML;

/**
 * Row section including width spec and cell info list.
 */
public class RowSection extends BaseXmlHandler {
    private WidthSpec rowInfo;
    private CellInfoList cellInfo;
    private int rowCount = 0;

    /**
     * Applies row section attributes such as row count.
     *
     * @param name attribute name
     * @param value attribute value
     */
    @Override
    public void applyAttribute(String name, String value) {
        if (name.equals("rowcount")) {
            // A non-numeric rowcount throws NumberFormatException.
            rowCount = Integer.valueOf(value);
            return;
        }
    }

    /**
     * Parses row info and cell info children.
     *
     * @param name tag name
     * @param reader XML reader
     * @param element TB element
     * @param registry element registry
     */
    @Override
    public void parseChild(String name, TBXML reader, TBXML.TBXMLElement element, ItemRegistry registry) {
        // A repeated ROWINFO or CELLINFO replaces the earlier one.
        if (name.equals("ROWINFO")) {
            this.rowInfo = new WidthSpec();
            this.rowInfo.parseAttributes(reader, element);
        } else if (name.equals("CELLINFO")) {
            this.cellInfo = new CellInfoList();
            this.cellInfo.parseAttributes(reader, element);
            this.cellInfo.parseChildren(reader, element, registry);
        }
    }

    /** @return declared row count */
    public int getRowCount() {
        return rowCount;
    }

    /**
     * Returns cell rule by index.
     *
     * @param index cell index
     * @return CellInfo or null
     */
    public CellInfo getCell(int index) {
        // getCell and getCellCount require a CELLINFO child to have been parsed, because cellInfo
        // stays null until then.
        if (this.cellInfo.getCellCount() <= index) {
            return null;
        }
        return this.cellInfo.getCell(index);
    }

    /** @return number of cell rules */
    public int getCellCount() {
        return this.cellInfo.getCellCount();
    }

    /** @return row width specification */
    public WidthSpec getRowInfo() {
        // Null until a ROWINFO child has been parsed.
        return this.rowInfo;
    }
}
