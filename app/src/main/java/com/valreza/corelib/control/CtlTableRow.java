/*
 * Holds one row's cells in insertion order along with its size, top offset and visibility. destroy
 * clears and drops the list without calling destroy on the cells.
 */
package com.valreza.corelib.control;

import java.util.Vector;

public class CtlTableRow
{
	private float size = 0.0f;
	private float top = 0.0f;
	private boolean visible = true;
	Vector<Object> cells = new Vector<Object>();

	public CtlTableRow()
	{
	}

	public void destroy()
	{
		cells.clear();
		cells = null;
	}

	public void addCell(CtlTableCell cell)
	{
		cells.add(cell);
	}

	public int getCellCount()
	{
		return cells.size();
	}

	/**
	 * Unlike CtlTableColumn.getCell, an index out of range throws from Vector.get.
	 */
	public Object getCell(int index)
	{
		return cells.get(index);
	}

	public void clearCell()
	{
		cells.clear();
	}

	public void setSize(float size)
	{
		this.size = size;
	}

	public float getSize()
	{
		return size;
	}

	public void setTop(float top)
	{
		this.top = top;
	}

	public float getTop()
	{
		return top;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}
}
