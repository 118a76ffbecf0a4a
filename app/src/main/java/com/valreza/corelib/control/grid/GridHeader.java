/*
 * Builds one section, header or body, of a grid column from XML. ROWINFO attributes go to the
 * GridInfoRow, and CELLINFO children become GridCells in the GridInfoCell. The header flag is read
 * by GridInfoCell.createCell to decide whether cells join the grid's body-cell list.
 */
package com.valreza.corelib.control.grid;

import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.parser.TBXML.TBXMLAttribute;
import com.lanvatix.engine.parser.TBXML.TBXMLElement;

public class GridHeader {
	boolean header = false; 
	GridColumn parent;
	GridInfoRow infoRow;
	int rowCount = 0;
	GridInfoCell infoCell = new GridInfoCell(this);
	
	public GridHeader(GridColumn parent, boolean header) {
		this.parent = parent;
		infoRow = new GridInfoRow(parent.getParent().getParent());
		this.header = header;
	}
	
	public void destroy() {
		parent = null;
		
		infoRow.destroy();
		infoRow = null;
		
		infoCell.destroy();
		infoCell = null;
	}
	
	public GridColumn getParent() {
		return parent;
	}
	
	public boolean isHeader() {
		return header;
	}
	
	public void setXMLAttribute(String name, String value) {
		if( name != null ) {
			// Only rowcount is used; any other attribute is ignored.
			if (name.equals("rowcount")) {
				setRowCount(value);
			}
		}
	}
	
	public void createXmlChilds(TBXML root, TBXMLElement element) {
		TBXMLElement child = element.firstChild;
		String name;
		while(child != null) {
			name = root.elementName(child);
			// Elements other than ROWINFO and CELLINFO are skipped.
			if (name.equals("ROWINFO")) {
				createXmlRowInfo(root, child);
			} else if (name.equals("CELLINFO")) {
				createXmlCellInfo(root, child);
			}
			child = child.nextSibling;
		}
	}
	
	public void createXmlRowInfo(TBXML root, TBXMLElement element) {
		TBXMLAttribute attribute = element.firstAttribute;
		while (attribute != null) {
			infoRow.setXMLAttribute(root.attributeName(attribute), root.attributeValue(attribute));
			attribute = attribute.next;
		}
	}
	
	public void createXmlCellInfo(TBXML root, TBXMLElement element) {
		infoCell.createXmlChilds(root, element);
	}
	
	public void setRowCount(String rowCount) {
		// Integer.valueOf throws NumberFormatException for a non-numeric value, so the rowcount
		// attribute must be an integer.
		this.rowCount = Integer.valueOf(rowCount);
	}
	
	public int getRowCount() {
		return rowCount;
	}
	
	public GridInfoRow getInfoRow() {
		return infoRow;
	}
	
	public GridInfoCell getInfoCell() {
		return infoCell;
	}
}
