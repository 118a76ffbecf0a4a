package com.valreza.corelib.lcgrid;

import com.lanvatix.engine.parser.TBXML;

import java.util.ArrayList;

/**
 * Parses cell rule list from LC layout XML.
 */
public class CellInfoList extends BaseXmlHandler {
    // fields
    private ArrayList<CellInfo> cells = new ArrayList();

    /**
     * Parses a CELL entry into the appropriate CellInfo subtype.
     *
     * @param name tag name
     * @param reader XML reader
     * @param element TB element
     * @param registry element registry
     */
    @Override
    public void parseChild(String name, TBXML reader, TBXML.TBXMLElement element, ItemRegistry registry) {
        if (name.equals("CELL")) {
            // Parsed first as a plain CellInfo only to read its name for the registry lookup.
            CellInfo cellInfo = new CellInfo();
                cellInfo.parseAttributes(reader, element);
            ElementInfo elementInfo = registry.getItem(cellInfo.getName());
            // For CHANGE and LABEL the attributes are parsed again into the subtype, so the
            // subtype sees every attribute.
            if ("CHANGE".equals(elementInfo.getId())) {
                cellInfo = new TrendSignRule();
                    cellInfo.parseAttributes(reader, element);
            } else if ("LABEL".equals(elementInfo.getId())) {
                cellInfo = new SignedCellRule();
                    cellInfo.parseAttributes(reader, element);
            }

                // Children are parsed once, into whichever object was finally chosen.
                cellInfo.parseChildren(reader, element, registry);
            this.cells.add(cellInfo);
        }

    }

    /** @return number of cell rules */
    public int getCellCount() {
        return this.cells == null ? 0 : this.cells.size();
    }

    /**
     * Returns a cell rule by index.
     *
     * @param index cell index
     * @return CellInfo or null
     */
    public CellInfo getCell(int index) {
        // An index at or past the end gives null.
        return this.cells.size() <= index ? null : this.cells.get(index);
    }
}
