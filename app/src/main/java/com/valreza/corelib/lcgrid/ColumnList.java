/*
 * Keeps the grid's columns in XML order, one ColumnInfo per COLUMN child, and inherits size
 * settings from LayoutSizeSettings. findCell searches every column's body cells by name.
 * getHiddenFlag and getColumnX derive per-column values from the inherited sizes.
 */
package com.valreza.corelib.lcgrid;

import com.lanvatix.engine.parser.TBXML;

import java.util.ArrayList;

public class ColumnList extends LayoutSizeSettings {
    private ArrayList<ColumnInfo> columns;

    public ColumnList() {
        columns = new ArrayList<>();
    }

    @Override
    public void parseChild(String child, TBXML xmlParser, TBXML.TBXMLElement element, ItemRegistry itemRegistry) {
        // Other child names are skipped. Each column parses its own attributes and children before
        // it is appended.
        if(child.equals("COLUMN")) {
            ColumnInfo col = new ColumnInfo();
            col.parseAttributes(xmlParser, element);
            col.parseChildren(xmlParser, element, itemRegistry);
            columns.add(col);
        }
    }
    public int getColumnCount(){
        return columns.size();
    }
    public ColumnInfo getColumn(int index){
        // Indexes past the end give null, but a negative index still throws from ArrayList.get.
        if(columns.size() <= index) return null;
        return columns.get(index);
    }

    public CellInfo findCell(String name)
    {
        CellInfo res = null;
        // Columns are searched in order and the first body cell with a matching name wins. Every
        // body cell visited must have a non-null name, since getName() is dereferenced.
        for(int j = 0; j < getColumnCount(); j++){
            ColumnInfo column = getColumn(j);
            for(int i = 0; i < column.getBodyWidth() ; i++){
                res = column.getBodyCell(i);
                if(res.getName().equals(name))
                    break;
                // res is reset after each miss, so a search with no match returns null.
                res = null;
            }
            if(res != null) break;
        }
        return res;
    }

    // 1 when the column is hidden (no visible flag set for it)
    public int getHiddenFlag(int index) {
        return getVertVisible(index) == 0 ? 1 : 0;
    }

    // x of a column: the sizes of the visible columns before it
    public int getColumnX(int index) {
        // For sizes 100, 80 and 60, index 2 sums 180 and then subtracts the hidden offset at 2.
        int x = 0;
        for (int i = 0; i < index; i++) {
            x += getVertSize(i);
        }
        return x - getHiddenOffset(index);
    }
}
