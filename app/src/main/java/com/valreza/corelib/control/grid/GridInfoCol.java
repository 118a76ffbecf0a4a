/*
 * Column layout for a grid: parses COLUMN elements into GridColumns and keeps all columns plus the
 * visible subset, in order. It owns the body-cell list and map that GridInfoCell.createCell fills
 * and that GridDataRow indexes into. Layout width and visibility attributes arrive as
 * comma-separated integers and go to the inherited InfoLayout setters. getColumn and
 * getColumnCount see only visible columns, so callers that iterate them skip hidden ones.
 */
package com.valreza.corelib.control.grid;

import com.valreza.corelib.control.CtlGrid;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.parser.TBXML.TBXMLAttribute;
import com.lanvatix.engine.parser.TBXML.TBXMLElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.meltelix.lib.__Memory;
import net.meltelix.lib.__String;

public class GridInfoCol extends InfoLayout {
	ArrayList<GridColumn> allColumns = new ArrayList<GridColumn>();
	ArrayList<GridColumn> visibleColumns = new ArrayList<GridColumn>();
	public Map<String, GridCell> m_mapBodyCellSearch = new HashMap<String, GridCell>();
	public ArrayList<GridCell> m_arrBodyCellSearch = new ArrayList<GridCell>();
	
	public GridInfoCol(CtlGrid parent) {
		setParent(parent);
	}
	
	@Override
	public void destroy() {
		for(GridColumn column : allColumns) {
			column.destroy();
		}
		allColumns.clear();
		allColumns = null;
		
		visibleColumns.clear();
		visibleColumns = null;
		
		m_mapBodyCellSearch.clear();
		m_mapBodyCellSearch = null;
		
		m_arrBodyCellSearch.clear();
		m_arrBodyCellSearch = null;
	}
	
	@Override
	public void setXMLAttribute(String name, String value) {
		if (name == null) return;
		// Splits value on commas into Integers, using 0 for a piece whose limit is zero or less.
		// This happens before the name is checked, so an unknown name is parsed and then dropped.
		final ArrayList rst = new ArrayList();
		rst.ensureCapacity(10);

		__Memory.split(value.toCharArray(), ',', new __Memory.__SplitDelegate(){
			@Override
			public boolean pickup(int idx, char[] cstr, int off, int len, int limit) {
				rst.add(limit <= 0 ? Integer.valueOf(0) : Integer.valueOf(__String.toint(cstr, off, limit)));
				return true;
			}
		});
		rst.trimToSize();
		Integer[] rst1 = new Integer[rst.size()]; rst.toArray(rst1);

		if (name.equals("ly_vert_width")) {
			setVSize(1, rst1);
		} else if (name.equals("ly_horz_width")) {
			setHSize(1, rst1);
		} else if (name.equals("ly_vert_visible")) {
			setVVis(rst1);
		} else if (name.equals("ly_horz_visible")) {
			setHVis(rst1);
		}
	}
	
	public void createXmlChilds(TBXML root, TBXMLElement element) {
		TBXMLElement child = element.firstChild;
		while(child != null) {
			if (root.elementName(child).equals("COLUMN")) {
				createXmlColumn(root, child);
			}
			child = child.nextSibling;
		}
	}
	
	public void createXmlColumn(TBXML root, TBXMLElement element) {
		GridColumn column = new GridColumn(this);
		TBXMLAttribute attribute = element.firstAttribute;
		while (attribute != null) {
			column.setXMLAttribute(root.attributeName(attribute), root.attributeValue(attribute));
			attribute = attribute.next;
		}
		column.createXmlChilds(root, element);
		// New columns join both lists, so right after parsing every column is visible, in XML
		// order.
		allColumns.add(column);
		visibleColumns.add(column);
	}
	
	/**
	 * Rebuilds the visible list from body cell names, after one updateVisible(0, 1) call per name.
	 * Each name that matches a body cell adds the column owning it, reached through cell,
	 * GridInfoCell, GridHeader and GridColumn. A name with no match adds no column but still
	 * passes its width to updateVisible. Two names from one column add that column twice. width
	 * must be at least as long as name.
	 */
	public void setVisibleColumn(String[] name, int[] width) {
		int nLenName = name.length, i, j;
		visibleColumns.clear();
		for (i = 0; i < nLenName; updateVisible(0, 1), i++);
		for (j = 0; j < nLenName; j++) {
			if (m_mapBodyCellSearch.get(name[j]) != null) {
				visibleColumns.add(m_mapBodyCellSearch.get(name[j]).infoCell.parent.parent);
			}
			updateVisible(width[j], 0);
		}
	}
	
	public int getColumnCount() {
		return visibleColumns.size();
	}
	
	public GridColumn getColumn(int idx) {
		return visibleColumns.get(idx);
	}
	
	/**
	 * Scans adjacent pairs of visible columns and remembers the right column each time it has more
	 * header rows of the given type than its left neighbour. For row counts 1, 2, 2 this gives
	 * index 1, so the result is that column's GridInfoRow summed over its 2 rows. With no increase
	 * it uses column 0; with no visible columns it returns 0.
	 */
	public int getSumHeight(int type) {
		int ret = 0;
		int colcount = visibleColumns.size()-1;
		int left = -1;
		int right = 0;
		int rightHIdx = 0;
		for (int i = 0; i < colcount; i++) {
			left = left + 1;
			right = right + 1;
			GridHeader header = getColumn(left).getHeader(type);
			GridHeader rheader = getColumn(right).getHeader(type);
			
			if (header != null && rheader != null) {
				if (header.getRowCount() < rheader.getRowCount()) {
					rightHIdx = right;
				}
			}
		}
		
		if (getColumnCount() > 0) {
			GridHeader header = getColumn(rightHIdx).getHeader(type);
			if (header != null && header.getInfoRow() != null) {
				ret = header.getInfoRow().getSumSize(header.getRowCount());
			}
		}
		return ret;
	}
	
	/**
	 * Returns the inherited vVisible list itself, so changes made by the caller change the
	 * layout's visibility data.
	 */
	public ArrayList<Integer> getVecVisV(){
		return vVisible;
	}
}
