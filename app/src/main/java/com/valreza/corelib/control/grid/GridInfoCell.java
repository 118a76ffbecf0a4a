/*
 * Holds the cells of one column section, both in order and by name. createCell builds a GridCell
 * from a CELL element's attributes, adds it and parses its children. For body sections it also
 * appends the cell to the column layout's shared body-cell list and map, setting its index to its
 * position there. GridDataRow uses that index to find the cell's data. decodeString is a separate
 * static helper.
 */
package com.valreza.corelib.control.grid;

import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.parser.TBXML.TBXMLAttribute;
import com.lanvatix.engine.parser.TBXML.TBXMLElement;

import java.util.ArrayList;
import java.util.HashMap;

public class GridInfoCell {
	GridHeader parent;
	ArrayList<GridCell> cells = new ArrayList<GridCell>();
	HashMap<String, GridCell> cellsByName = new HashMap<String, GridCell>();
	
	public GridInfoCell(GridHeader parent) {
		this.parent = parent;
	}
	
	public void destroy() {
		for(GridCell cell : cells) {
			cell.destroy();
		}
		cells.clear();
		cells = null;
		
		cellsByName.clear();
		cellsByName = null;
		parent = null;
	}
	
	public GridHeader getParent() {
		return parent;
	}
	
	public void createXmlChilds(TBXML root, TBXMLElement element) {
		TBXMLElement child = element.firstChild;
		while(child != null) {
			if (root.elementName(child).equals("CELL")) {
				createCell(root, child);
			}
			child = child.nextSibling;
		}
	}
	
	public void createCell(TBXML root, TBXMLElement element) {
		GridCell cell = new GridCell(this);
		TBXMLAttribute attribute = element.firstAttribute;
		while (attribute != null) {
			cell.setXMLAttribute(root.attributeName(attribute), root.attributeValue(attribute));
			attribute = attribute.next;
		}
		addCell(cell);
		cell.createXmlChilds(root, element);
		
		// size()-1 is the slot just appended, so the third body cell registered across all columns
		// gets index 2.
		if(parent.isHeader() == false){
			parent.getParent().getParent().m_mapBodyCellSearch.put(cell.getName(), cell);
			parent.getParent().getParent().m_arrBodyCellSearch.add(cell);
			cell.setIndex(parent.getParent().getParent().m_arrBodyCellSearch.size()-1);
		}
	}
	
	public void addCell(GridCell cell) {
		// Cells with a null or empty name are not kept here, and setCellLY runs only for kept
		// cells.
		if ((cell.getName() != null) && (cell.getName().equals("") == false)) {
			cell.setCellLY();
			cells.add(cell);
			cellsByName.put(cell.getName(), cell);
		}
	}
	
	public void removeAllCell() {
		// Only the ordered list is cleared; cellsByName keeps its entries, so getCell(String)
		// still finds the old cells.
		cells.clear();
	}
	
	public void removeCell(int idx) {
		cells.remove(idx);
	}
	
	public GridCell getCell(int idx) {
		return cells.get(idx);
	}
	
	public int getCellCount() {
		return cells.size();
	}
	
	public GridCell getCell(String name) {
		return cellsByName.get(name);
	}
	
	// decodes a string whose characters are XOR-masked, alternating keys from the end
	public static String decodeString(Object obj) {
    	// The argument must be a String; anything else fails the cast.
    	String mixStr = (String)obj;
    	int length = mixStr.length();
    	char[] arr = new char[length];
    	// Works backwards two characters at a time: the one at i is XORed with 0x74 and the one
    	// before it with 0x53. An odd length therefore puts 0x74 on the first character and an
    	// even length puts 0x53.
    	int i = length - 1;
    	while (i >= 0) {
    		arr[i] = (char)(mixStr.charAt(i) ^ 0x74);
    		int prev = i - 1;
    		if (prev < 0) {
    			break;
    		}
    		arr[prev] = (char)(mixStr.charAt(prev) ^ 0x53);
    		i -= 2;
    	}
    	return new String(arr);
    }
}
